/*
 * Declares control of the Quartz Scheduler and of single jobs in it. This covers scheduler access,
 * start, the started check and shutdown, and per-job add, stop, start, delete and pause/resume. It
 * also covers pausing or resuming all jobs at once.
 */
package com.dorvilin.depend.quartz.service;

import com.dorvilin.depend.quartz.pojo.TJobInfo;
import com.ysscale.framework.exception.SystemException;

import org.quartz.Scheduler;

public interface QuartzService {

    Scheduler scheduler();

    boolean start() throws SystemException;

    boolean isStarted() throws SystemException;

    boolean shutdown() throws SystemException;

    boolean check(TJobInfo param) throws SystemException;

    boolean addJob(TJobInfo param) throws SystemException;

    boolean stopJob(TJobInfo param) throws SystemException;

    boolean startJob(TJobInfo param) throws SystemException;

    boolean delJob(TJobInfo param) throws SystemException;

    boolean pauseresumeJob(TJobInfo param) throws SystemException;

    boolean pauseAll() throws SystemException;

    boolean resumeAll() throws SystemException;

}
