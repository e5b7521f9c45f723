/*
 * Stores time-task entries in Redis under keys made of a prefix, the business short name and the
 * batch number joined by colons, each with an expiry in minutes. It also reads, deletes and parses
 * those keys. Execution is driven by expiry: when a key lapses, checkJobKeys turns the expired key
 * back into its two parts for TimeTaskExpirationListener. A separate key family under the lock
 * prefix is set by lockTimetask with the configured lock time and deleted by unlockTimetask.
 */
package com.dorvilin.depend.quartz.redis.impl;

import com.dorvilin.db.redis.pipeliend.StringRedisPipelinedService;
import com.dorvilin.depend.quartz.QuartzRedisContent;
import com.dorvilin.depend.quartz.config.TimeTaskConfig;
import com.dorvilin.depend.quartz.model.RedisExpireKey;
import com.dorvilin.depend.quartz.redis.RedisQuartzService;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RedisQuartzServiceImpl implements RedisQuartzService {

    @Autowired
    private StringRedisPipelinedService stringRedisPipelinedService;

    @Autowired
    private TimeTaskConfig timeTaskConfig;

    @Override
    public boolean createJob(String simple, String batchNo, Object content, Integer minutes) {
        // minutes must be non-null because longValue is called on it; true is returned without
        // looking at the outcome of the insert.
        stringRedisPipelinedService.insert(QuartzRedisContent.PREFIX_TIME_TASK + ":"+simple + ":"+batchNo,content,minutes.longValue(), TimeUnit.MINUTES);
        return true;
    }

    @Override
    public boolean removeJob(String simple, String... batchNos) {
        // A null or empty batchNos skips the Redis call, yet true is still returned.
        if(batchNos != null && batchNos.length>0){
            List<String> jobKeys = Optional.ofNullable(Arrays.asList(batchNos)).orElse(Collections.emptyList())
                    .stream().map(batchNo -> QuartzRedisContent.PREFIX_TIME_TASK + ":" + simple + ":"+batchNo).collect(Collectors.toList());
            stringRedisPipelinedService.delete(jobKeys);
        }
        return true;
    }

    @Override
    public List queryJob(String simple, String... batchNos) {
        // Keys are built exactly as createJob builds them; with no batch numbers the result is
        // null rather than an empty list.
        if(batchNos != null && batchNos.length>0){
            List<String> jobKeys = Optional.ofNullable(Arrays.asList(batchNos)).orElse(Collections.emptyList())
                    .stream().map(batchNo -> QuartzRedisContent.PREFIX_TIME_TASK + ":" + simple + ":"+batchNo).collect(Collectors.toList());
            return queryJobs(jobKeys);
        }
        return null;
    }

    @Override
    public List queryJobs(List<String> jobKeys) {
        // Callers pass full keys here, such as the ones queryJob forms; no prefix is added.
        return stringRedisPipelinedService.find(jobKeys);
    }

    @Override
    public RedisExpireKey checkJobKeys(String expireKey) {
        // Only keys under the time-task prefix are parsed, and any other expired key yields null,
        // which the listener ignores. When the prefix holds no colon, a key that createJob made
        // for simple "ord" and batch "B1" splits into [prefix, "ord", "B1"], so indices 1 and 2
        // give the short name and the batch number.
        if(StringUtils.isNotBlank(expireKey) && expireKey.startsWith(QuartzRedisContent.PREFIX_TIME_TASK)){
            String[] split = expireKey.split(":");
            return new RedisExpireKey(split[1],split[2]);
        }
        return null;
    }

    /**
     * Writes batchNo under the lock key, using timeTaskConfig's lock time as the timeout, and
     * returns the value getAndSet hands back, cast to String.
     */
    @Override
    public String lockTimetask(String simple,String batchNo) {
        // 添加KEY
        return (String)stringRedisPipelinedService.getAndSet(QuartzRedisContent.PREFIX_TIME_TASK_LOCK + ":"+simple + ":" + batchNo,batchNo, timeTaskConfig.getTimetaskLockTime().intValue());
    }

    @Override
    public boolean unlockTimetask(String simple,String batchNo) {
        // Deletes the same lock key that lockTimetask builds; true is returned regardless.
        stringRedisPipelinedService.delete(QuartzRedisContent.PREFIX_TIME_TASK_LOCK + ":"+simple + ":" + batchNo);
        return true;
    }


}
