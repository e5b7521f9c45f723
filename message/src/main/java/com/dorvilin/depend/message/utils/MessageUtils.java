/*
 * Sends a notification by the route the environment allows. The MessageSend overload either mails
 * or texts directly when the SystemUtils state check is true, or otherwise posts the message as
 * JSON to a discovered remote service. The SysNotice overload builds the MessageSend and delegates
 * to it.
 */
package com.dorvilin.depend.message.utils;

import com.dorvilin.component._interface.domain.SysNotice;
import com.dorvilin.depend.message.domain.MessageSend;
import com.ysscale.framework.utils.HttpUtils;
import com.ysscale.framework.utils.JSONUtils;
import com.ysscale.framework.utils.SystemUtils;

import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cloud.client.ServiceInstance;
import org.springframework.cloud.client.discovery.DiscoveryClient;

public class MessageUtils {

    private static final Logger log = LoggerFactory.getLogger(MessageUtils.class);

    /**
     * 发送即时短信
     *
     * @param discoveryClient
     * @param messageSend     短信电子邮件信息
     * @return
     */

    public static boolean sendMsg(DiscoveryClient discoveryClient, MessageSend messageSend) {
        if (Objects.isNull(messageSend) || StringUtils.isBlank(messageSend.getAccount())) {
            return false;
        }
        if (SystemUtils.checkBaiduState()) {
            // An account containing "@" goes to email. The content is split on "|", so "svc|boom"
            // becomes a source and a message for EmailUtils.
            if (messageSend.getAccount().contains("@")) {
                return EmailUtils.sendHtmlMail(messageSend.getAccount(), messageSend.getSubject(), messageSend.getContent().split("\\|"));
            }
            return PhoneMessage.sendExpMsg(messageSend.getAccount(), messageSend.getContent());
        }
        if (Objects.nonNull(discoveryClient)) {
            // Only the first registered instance is used; no other instance is tried.
            List<ServiceInstance> instances = discoveryClient.getInstances("server-interview");
            if (instances == null || instances.isEmpty()) {
                return false;
            }
            String uri = instances.get(0).getUri().toString();
            String post = HttpUtils.post(uri + "/interview/send/msg", JSONUtils.objectToJson(messageSend));
            // parseBoolean makes any reply other than "true", in any letter case, count as
            // failure.
            return Boolean.parseBoolean(post);
        }
        return false;
    }


    /**
     * 发送短信
     *
     * @param discoveryClient
     * @param notice
     * @param msg
     * @return
     */

    public static boolean sendMsg(DiscoveryClient discoveryClient, SysNotice notice, String... msg) {
        // A notice whose state is false is dropped without sending.
        if (!notice.isState()) {
            return false;
        }
        MessageSend messageSend = new MessageSend();
        messageSend.setAccount(notice.getAccount());
        // Two strings are read as subject and content. Otherwise only the first string is used as
        // content, so at least one must be given.
        if (msg.length == 2) {
            messageSend.setSubject(msg[0]);
            messageSend.setContent(msg[1]);
        } else {
            messageSend.setContent(msg[0]);
        }
        return MessageUtils.sendMsg(discoveryClient, messageSend);
    }

}
