/*
 * Starts a Spring Boot application that scans the quartz module and the db packages, with test
 * jobs beside it. OkJob's run does nothing, FailingJob's run always throws a BusinessException,
 * and the echoTimeTask service either returns its parameter's text or throws a
 * DependQuartzException when the fail flag is set.
 */
package com.dorvilin.depend.quartz;

import com.dorvilin.depend.quartz.exp.DependQuartzException;
import com.dorvilin.depend.quartz.handle.AbstractJob;
import com.dorvilin.depend.quartz.handle.TimeTaskJob;
import com.ysscale.framework.exception.BusinessException;

import lombok.Data;

import org.quartz.JobExecutionContext;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.stereotype.Service;

/**
 * The module as a using application starts it, with that application's jobs.
 */
@SpringBootApplication(scanBasePackages = {"com.dorvilin.depend.quartz", "com.dorvilin.db"})
public class QuartzTestApp {

    public static class OkJob extends AbstractJob {
        @Override
        public void run(JobExecutionContext context) {
        }
    }

    public static class FailingJob extends AbstractJob {
        @Override
        public void run(JobExecutionContext context) throws BusinessException {
            throw new BusinessException("库存同步失败");
        }
    }

    @Service("echoTimeTask")
    public static class EchoTimeTask implements TimeTaskJob<EchoTimeTask.Param, String> {
        @Override
        public String execute(Param param) throws DependQuartzException {
            if (param.isFail()) {
                throw new DependQuartzException("echo failed");
            }
            // Plain string concatenation, so the text "hi" gives "echo hi" and a null text gives
            // "echo null".
            return "echo " + param.getText();
        }

        @Data
        public static class Param {
            private String text;
            private boolean fail;
        }
    }
}
