/*
 * Header of a passive reply to a push; subclasses set msgType and add a body.
 */
package com.dorvilin.depend.wxaccount.model;

import lombok.Data;

/**
 * A passive reply to a push.
 */
@Data
public class WxaccountsResponse {
    private String toUserName;
    private String fromUserName;
    private Long createTime;
    private String msgType;

    /**
     * 回复给推送的发送方: 收发双方互换, 时间为当前秒数
     */
    public void addResponse(WxaccountsAccept accept) {
        // Swapping the names turns the push's addressee into the reply's sender: a push from oUser
        // to gh_test is answered from gh_test to oUser.
        this.toUserName = accept.getFromUserName();
        this.fromUserName = accept.getToUserName();
        this.createTime = System.currentTimeMillis() / 1000;
    }
}
