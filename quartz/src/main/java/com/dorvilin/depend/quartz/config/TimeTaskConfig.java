/*
 * Binds task retry and lock settings from properties under com.dorvilin.depend.quartz.timetask,
 * defaulting to 10 retries spaced 360 seconds apart.
 */
package com.dorvilin.depend.quartz.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * The lock-time default of 1000 * 30 gives 30000, which is 30 seconds in milliseconds.
 */
@Configuration
@ConfigurationProperties(prefix = "com.dorvilin.depend.quartz.timetask")
@Data
public class TimeTaskConfig {

    /**
     * 最大重试次数 默认 10 次
     */
    private Integer maxRetryCount = 10;

    /**
     * 重试间隔秒数, 默认 360
     */
    private Integer retryIntervalSecond = 360;
    /**
     * 定时任务锁时间 默认30s
     */
    private Integer timetaskLockTime = 1000 * 30;
}
