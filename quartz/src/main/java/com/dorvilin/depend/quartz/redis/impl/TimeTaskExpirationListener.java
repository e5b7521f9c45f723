/*
 * Runs the time task whose Redis key has just expired. RedisQuartzService.checkJobKeys parses the
 * expired key, and any key it rejects is ignored. For an accepted key, the task detail is looked
 * up by the key's execute batch number through TimingSchedulingService.timeTaskDetail and then
 * passed to its execute method.
 */
package com.dorvilin.depend.quartz.redis.impl;

import com.dorvilin.db.redis.invalid.RedisKeyExpireListener;
import com.dorvilin.depend.quartz.entity.QueryTimeTaskDetailByIdOrBatchNoRequest;
import com.dorvilin.depend.quartz.model.RedisExpireKey;
import com.dorvilin.depend.quartz.model.TimetaskDeatilDo;
import com.dorvilin.depend.quartz.redis.RedisQuartzService;
import com.dorvilin.depend.quartz.service.TimingSchedulingService;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.connection.Message;
import org.springframework.stereotype.Service;

@Service
public class TimeTaskExpirationListener implements RedisKeyExpireListener {

    private static final Logger log = LoggerFactory.getLogger( TimeTaskExpirationListener.class );

    @Autowired
    private RedisQuartzService redisQuartzService;

    @Autowired
    private TimingSchedulingService timingSchedulingService;


    /**
     * Called on each expiry notification; message and pattern go unused, and only the expired key
     * string matters.
     */
    public void onMessage(Message message, byte[] pattern, String expiredKey) {
        RedisExpireKey redisExpireKey = redisQuartzService.checkJobKeys(expiredKey);
        // 只处理定时任务的过期key
        if(Objects.nonNull(redisExpireKey)){
            // 1. 查询明细
            TimetaskDeatilDo timetaskDeatilDo = timingSchedulingService.timeTaskDetail(new QueryTimeTaskDetailByIdOrBatchNoRequest(null,redisExpireKey.getExecuteBatchNo()));
            // A missing detail is only logged and nothing is executed for that key.
            if(Objects.nonNull(timetaskDeatilDo)){
                timingSchedulingService.execute(timetaskDeatilDo);
            }else{
                log.error("失效 {} 未查询到任务明细详情",expiredKey);
            }
        }
    }
}
