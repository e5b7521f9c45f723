/*
 * Declares per-job control over a job definition: checking it, then starting, removing,
 * triggering, pausing and resuming it, which may throw SystemException.
 */
package com.dorvilin.depend.quartz.service;

import com.dorvilin.depend.quartz.pojo.TJobInfo;
import com.ysscale.framework.exception.SystemException;

public interface MTaskService {

    boolean checkJob(TJobInfo param);

    boolean startJob(TJobInfo param) throws SystemException;

    boolean removeJob(TJobInfo param) throws SystemException;

    boolean triggerJob(TJobInfo param) throws SystemException;

    boolean pauseJob(TJobInfo param) throws SystemException;

    boolean resumeJob(TJobInfo param) throws SystemException;
}
