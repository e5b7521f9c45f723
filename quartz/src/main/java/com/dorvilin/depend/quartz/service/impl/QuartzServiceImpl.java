/*
 * Wraps the injected Quartz Scheduler so that every operation goes through run, which turns
 * scheduler, class-loading and unchecked failures into a SystemException carrying the operation's
 * label. A job has to be added with addJob (job plus cron trigger) before stopJob, startJob,
 * pauseresumeJob or delJob can act on it, and check reports whether it is present.
 */
package com.dorvilin.depend.quartz.service.impl;

import com.dorvilin.depend.quartz.pojo.TJobInfo;
import com.dorvilin.depend.quartz.service.QuartzService;
import com.ysscale.framework.exception.SystemException;

import java.util.UUID;

import org.quartz.CronScheduleBuilder;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * A job's Quartz identity is its id: the job key and its cron trigger are both named by it, and
 * so is a manual trigger (in a group of its own), because AbstractJob records each run under the
 * trigger's name.
 */
@Service
public class QuartzServiceImpl implements QuartzService {

    private static final Logger log = LoggerFactory.getLogger(QuartzServiceImpl.class);

    @Autowired
    private Scheduler scheduler;

    /**
     * Lets the lambdas throw the checked scheduler and class-loading exceptions so run can catch
     * them in one place.
     */
    private interface SchedulerCall {
        boolean call() throws SchedulerException, ClassNotFoundException;
    }

    private static boolean run(String what, SchedulerCall call) throws SystemException {
        try {
            return call.call();
        } catch (SchedulerException | ClassNotFoundException | RuntimeException e) {
            log.error("{} 异常：{}", what, e.getMessage(), e);
            // Only the message reaches SystemException; the stack trace is logged just above.
            throw new SystemException(what + "异常：" + e.getMessage());
        }
    }

    /**
     * Default group, named by the id as text; a null id gives the name "null".
     */
    private static JobKey jobKey(TJobInfo param) {
        return JobKey.jobKey(String.valueOf(param.getId()));
    }

    @Override
    public Scheduler scheduler() {
        return scheduler;
    }

    @Override
    public boolean start() throws SystemException {
        return run("启动调度器", () -> {
            scheduler.start();
            return true;
        });
    }

    @Override
    public boolean isStarted() throws SystemException {
        return run("查询调度器", scheduler::isStarted);
    }

    @Override
    public boolean shutdown() throws SystemException {
        return run("关闭调度器", () -> {
            // The no-argument shutdown does not wait for running jobs to finish.
            scheduler.shutdown();
            return true;
        });
    }

    @Override
    public boolean check(TJobInfo param) throws SystemException {
        // True whenever the job exists, whether it is paused or not.
        return run("查询任务", () -> scheduler.checkExists(jobKey(param)));
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean addJob(TJobInfo param) throws SystemException {
        return run("添加任务", () -> {
            // Class.forName throws ClassNotFoundException for an unknown path, which run turns
            // into a SystemException.
            JobDetail jobDetail = JobBuilder.newJob((Class<? extends Job>) Class.forName(param.getClazzPath()))
                    .withIdentity(jobKey(param)).withDescription(param.getJobName()).build();
            // The trigger shares the id as its name in the default group, so scheduling the same
            // id a second time fails because the job already exists.
            Trigger trigger = TriggerBuilder.newTrigger().withIdentity(String.valueOf(param.getId()))
                    .withSchedule(CronScheduleBuilder.cronSchedule(param.getCron())).build();
            scheduler.scheduleJob(jobDetail, trigger);
            return true;
        });
    }

    @Override
    public boolean stopJob(TJobInfo param) throws SystemException {
        return run("暂停任务", () -> {
            // Pauses the triggers the job has now; a manual trigger added later by startJob still
            // fires, as the test relies on.
            scheduler.pauseJob(jobKey(param));
            return true;
        });
    }

    /**
     * Runs a scheduled job once, now.
     */
    @Override
    public boolean startJob(TJobInfo param) throws SystemException {
        return run("触发任务", () -> {
            // Quartz would also refuse a trigger for a missing job; checking first gives the
            // not-started message instead.
            if (!scheduler.checkExists(jobKey(param))) {
                throw new SchedulerException("任务未启动");
            }
            // The random group lets the trigger carry the job's id as its name without clashing
            // with the cron trigger's key; with no schedule set, it fires once and then completes.
            scheduler.scheduleJob(TriggerBuilder.newTrigger()
                    .withIdentity(String.valueOf(param.getId()), "MANUAL_" + UUID.randomUUID())
                    .forJob(jobKey(param)).startNow().build());
            return true;
        });
    }

    @Override
    public boolean delJob(TJobInfo param) throws SystemException {
        // deleteJob also removes the job's triggers and returns false if no such job exists.
        return run("删除任务", () -> scheduler.deleteJob(jobKey(param)));
    }

    @Override
    public boolean pauseresumeJob(TJobInfo param) throws SystemException {
        return run("恢复任务", () -> {
            scheduler.resumeJob(jobKey(param));
            return true;
        });
    }

    @Override
    public boolean pauseAll() throws SystemException {
        return run("暂停全部任务", () -> {
            scheduler.pauseAll();
            return true;
        });
    }

    @Override
    public boolean resumeAll() throws SystemException {
        return run("恢复全部任务", () -> {
            scheduler.resumeAll();
            return true;
        });
    }
}
