/*
 * Passive text reply: the constructor fixes msgType to text and takes the body, and addResponse
 * supplies the addresses and time.
 */
package com.dorvilin.depend.wxaccount.response;

import com.dorvilin.depend.wxaccount.model.WxaccountsResponse;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 回复文本消息
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class TextResponse extends WxaccountsResponse {
    private String content;

    public TextResponse(String content) {
        setMsgType("text");
        this.content = content;
    }
}
