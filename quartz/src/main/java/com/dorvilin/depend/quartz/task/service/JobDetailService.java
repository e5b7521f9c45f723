/*
 * Declares the job-definition operations: paging and fetching job records, adding, updating and
 * deleting them, and paging or clearing their execution detail records. Add, update, delete and
 * clear declare CommonException for rejected input or job state.
 */
package com.dorvilin.depend.quartz.task.service;

import com.dorvilin.common.model.db.Page;
import com.dorvilin.depend.quartz.entity.JobDetailPageRes;
import com.dorvilin.depend.quartz.entity.JobDetailVo;
import com.dorvilin.depend.quartz.entity.JobInfoPageRes;
import com.dorvilin.depend.quartz.entity.JobInfoRes;
import com.dorvilin.depend.quartz.entity.JobInfoVo;
import com.dorvilin.depend.quartz.entity.JobPageQuery;
import com.ysscale.framework.exception.CommonException;

//任务功能
public interface JobDetailService {

  Page<JobInfoPageRes> showJob(JobPageQuery pageQuery);

  JobInfoRes getJob(Integer id);

  Boolean addJob(JobInfoVo jobInfo) throws CommonException;

  Boolean updateJob(JobInfoVo jobInfo) throws CommonException;

  Boolean delJob(Integer id) throws CommonException;

  Page<JobDetailPageRes> showJobDetail(JobPageQuery pageQuery);

  Boolean clearJobDetail(JobDetailVo jobDetail) throws CommonException;
}
