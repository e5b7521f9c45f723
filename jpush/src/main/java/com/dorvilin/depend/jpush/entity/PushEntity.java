/*
 * Holds the targets and text of one push and turns them into a JPush PushPayload. The payload
 * covers all platforms and carries the alert on both the Android and iOS notifications, with APNs
 * production chosen by the caller's flag.
 */
package com.dorvilin.depend.jpush.entity;

import cn.jpush.api.push.model.Options;
import cn.jpush.api.push.model.Platform;
import cn.jpush.api.push.model.PushPayload;
import cn.jpush.api.push.model.audience.Audience;
import cn.jpush.api.push.model.notification.AndroidNotification;
import cn.jpush.api.push.model.notification.IosNotification;
import cn.jpush.api.push.model.notification.Notification;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * One push: to the devices of the aliases (every device when there is none), with a title, a
 * content and optional extras.
 */
@Data
public class PushEntity {

    /**
     * A null or empty list makes bulid target every device instead of aliases.
     */
    private List<String> alias;

    private String title;

    private String content;

    /**
     * Starts as an empty map, so callers can put entries without setting it; a null set later is
     * replaced by an empty map in bulid.
     */
    private Map<String, String> extras = new HashMap<>();

    /**
     * 构建推送内容, environment 为 APNs 生产环境标识
     */
    public PushPayload bulid(boolean environment) {
        Map<String, String> extra = extras == null ? new HashMap<>() : extras;
        // Android gets the title and the content, iOS gets the content only, and the same extras
        // map goes to both.
        return PushPayload.newBuilder()
                .setPlatform(Platform.all())
                .setAudience(alias == null || alias.isEmpty() ? Audience.all() : Audience.alias(alias))
                .setNotification(Notification.newBuilder()
                        .setAlert(content)
                        .addPlatformNotification(AndroidNotification.newBuilder().setTitle(title).setAlert(content).addExtras(extra).build())
                        .addPlatformNotification(IosNotification.newBuilder().setAlert(content).addExtras(extra).build())
                        .build())
                .setOptions(Options.newBuilder().setApnsProduction(environment).build())
                .build();
    }
}
