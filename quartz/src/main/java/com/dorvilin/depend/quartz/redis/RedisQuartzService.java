package com.dorvilin.depend.quartz.redis;

import com.dorvilin.depend.quartz.model.RedisExpireKey;

import java.util.List;

/**
 * Job keys are built as TIME_TASK:simple:batchNo and lock keys as TIME_TASK_LOCK:simple:batchNo.
 * The expiry check splits keys on ':', so simple and batchNo should not contain one.
 */
public interface RedisQuartzService {
    /**
     * 1. 新增任务
     * @param simple 业务简称
     * @param batchNo 批号
     * @param content 明细
     * @param minutes key 过期时间
     */
    boolean createJob(String simple,String batchNo,Object content,Integer minutes);

    /**
     * 2. 删除任务
     * @param simple 业务简称
     * @param batchNos 任务批号集合
     */
    boolean removeJob(String simple,String... batchNos);

    /**
     * 3. 单个查询
     * @param simple 业务简称
     * @param batchNos 任务批号集合
     */
    List queryJob(String simple,String... batchNos);

    /**
     * 4. 批量查询
     * @param jobKeys redis key 集合
     */
    List queryJobs(List<String> jobKeys);

    /**
     * 5. 监听redis 过期key 被动查询执行 此方法主动校验key是否合法 合法返回keys
     * @param expireKey 被过期的key
     */
    RedisExpireKey checkJobKeys(String expireKey);

    /**
     * 6. 锁状态
     * @param simple 业务简称
     * @param batchNo 任务批号
     */
    String lockTimetask(String simple,String batchNo);


    /**
     * 7. 解锁状态
     * @param simple 业务简称
     * @param batchNo 任务批号
     */
    boolean unlockTimetask(String simple,String batchNo);

}
