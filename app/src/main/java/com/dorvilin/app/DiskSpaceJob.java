/*
 * Computes the usable share of the file system that holds the working directory and fails the run
 * below 5%. Otherwise it logs that share under the name of the trigger's key.
 */
package com.dorvilin.app;

import com.dorvilin.depend.quartz.handle.AbstractJob;
import com.ysscale.framework.exception.BusinessException;

import java.io.File;

import org.quartz.JobExecutionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 定时检查磁盘空间: 可用空间低于 5% 时本次执行失败, 运行明细记下剩余比例
 */
public class DiskSpaceJob extends AbstractJob {

    private static final Logger log = LoggerFactory.getLogger(DiskSpaceJob.class);

    @Override
    public void run(JobExecutionContext context) throws BusinessException {
        File root = new File(".").getAbsoluteFile();
        // The percent is rounded down: 4.9 GB usable of 100 GB gives 4, so the run fails. A total
        // of 0 makes this long division throw ArithmeticException.
        long percent = root.getUsableSpace() * 100 / root.getTotalSpace();
        if (percent < 5) {
            // Throwing leaves before the log line, so a failing run logs nothing here.
            throw new BusinessException("磁盘可用空间不足：" + percent + "%");
        }
        log.info("任务[ {} ]磁盘可用空间 {}%", context.getTrigger().getKey().getName(), percent);
    }
}
