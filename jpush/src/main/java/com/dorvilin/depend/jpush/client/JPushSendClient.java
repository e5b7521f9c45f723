/*
 * Sends one push per call. The request entity is logged as JSON, turned into a payload using the
 * configured environment flag, sent through the injected JPushClient, and the response is logged
 * and returned.
 */
package com.dorvilin.depend.jpush.client;

import cn.jpush.api.JPushClient;
import cn.jpush.api.push.PushResult;
import cn.jpush.api.push.model.PushPayload;

import com.dorvilin.depend.jpush.config.JPushConfig;
import com.dorvilin.depend.jpush.entity.PushEntity;
import com.ysscale.framework.utils.JSONUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JPushSendClient {

    private static final Logger log = LoggerFactory.getLogger(JPushSendClient.class);

    private JPushClient jPushClient;

    private JPushConfig jPushConfig;

    public JPushSendClient(JPushClient jPushClient, JPushConfig jPushConfig) {
        this.jPushClient = jPushClient;
        this.jPushConfig = jPushConfig;
    }


    public PushResult execute(PushEntity pushEntity) {
        log.debug("PushEntity 推送参数如下: {}", JSONUtils.objectToJson(pushEntity));
        // This call sits outside the try block, so an exception thrown while building the payload
        // reaches the caller.
        PushPayload pushPayload = pushEntity.bulid(jPushConfig.isEnvironment());
        // Any send failure is logged and swallowed, and the caller then gets this freshly
        // constructed PushResult instead of an exception.
        PushResult pushResult = new PushResult();
        try {
            pushResult = jPushClient.sendPush(pushPayload);
        } catch (Exception e) {
            log.error("应用[ {} ]推送异常：{}",jPushConfig.getAppKey(),e.getMessage(),e);
        }
        log.debug("PushEntity 推送响应结果如下: {}", JSONUtils.objectToJson(pushResult));
        return pushResult;
    }
}
