/*
 * Holds the Redis key prefixes for saved time tasks and for their locks.
 */
package com.dorvilin.depend.quartz;

public interface QuartzRedisContent {

    /**
     * 时间任务保存前缀
     */
    public static final String PREFIX_TIME_TASK = "TIME_TASK";


    /**
     * 时间任务保存 锁前缀
     */
    public static final String PREFIX_TIME_TASK_LOCK = "TIME_TASK_LOCK";
}
