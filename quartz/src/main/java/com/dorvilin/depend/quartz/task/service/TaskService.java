/*
 * Declares scheduler control for stored jobs by id. It can start or end one job, or a batch given
 * as one id string with one result per id, and it can trigger, pause or resume a single job.
 */
package com.dorvilin.depend.quartz.task.service;

import com.dorvilin.depend.quartz.entity.JobExecuteRes;
import com.ysscale.framework.exception.CommonException;

import java.util.List;

public interface TaskService {

  Boolean startJob(Integer id) throws CommonException;

  List<JobExecuteRes> startJobs(String ids) throws CommonException;

  Boolean endJob(Integer id) throws CommonException;

  List<JobExecuteRes> endJobs(String ids) throws CommonException;


  boolean triggerJob(Integer id) throws CommonException;

  boolean pauseJob(Integer id) throws CommonException;

  boolean resumeJob(Integer id) throws CommonException;
}
