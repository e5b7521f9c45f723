/*
 * Job-level operations on a TJobInfo, each a direct call to QuartzService. The names differ
 * between the two layers: start adds the job with its cron trigger, trigger fires it once, pause
 * stops its triggers, resume calls pauseresumeJob and remove deletes it. Only checkJob swallows
 * the SystemException; the others pass it to the caller.
 */
package com.dorvilin.depend.quartz.service.impl;

import com.dorvilin.depend.quartz.pojo.TJobInfo;
import com.dorvilin.depend.quartz.service.MTaskService;
import com.dorvilin.depend.quartz.service.QuartzService;
import com.ysscale.framework.exception.SystemException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Each operation goes through the QuartzService operation of the same purpose.
 */
@Service
public class MTaskServiceImpl implements MTaskService {

    private static final Logger log = LoggerFactory.getLogger(MTaskServiceImpl.class);

    @Autowired
    private QuartzService quartzService;

    /**
     * A scheduler failure counts as not scheduled.
     */
    @Override
    public boolean checkJob(TJobInfo param) {
        try {
            return quartzService.check(param);
        } catch (SystemException e) {
            // Logged here because the boolean result alone cannot show that the check failed
            // rather than found nothing.
            log.error("check job err --> {}", e.getMsg(), e);
            return false;
        }
    }

    @Override
    public boolean startJob(TJobInfo param) throws SystemException {
        // Fails with SystemException if the class path or cron is invalid or the job is already
        // scheduled.
        return quartzService.addJob(param);
    }

    @Override
    public boolean removeJob(TJobInfo param) throws SystemException {
        return quartzService.delJob(param);
    }

    @Override
    public boolean triggerJob(TJobInfo param) throws SystemException {
        // Maps to QuartzService.startJob, which fires an already scheduled job once.
        return quartzService.startJob(param);
    }

    @Override
    public boolean pauseJob(TJobInfo param) throws SystemException {
        // Maps to stopJob, which pauses the job's triggers rather than deleting the job.
        return quartzService.stopJob(param);
    }

    @Override
    public boolean resumeJob(TJobInfo param) throws SystemException {
        return quartzService.pauseresumeJob(param);
    }
}
