/*
 * Answers every subscribe event with the same text reply. The accept argument is never read, so
 * each subscriber gets an identical welcome.
 */
package com.dorvilin.app;

import com.dorvilin.depend.wxaccount.accept.event.model.SubscribeEventAccept;
import com.dorvilin.depend.wxaccount.accept.service.WxAcceptService;
import com.dorvilin.depend.wxaccount.model.WxaccountsResponse;
import com.dorvilin.depend.wxaccount.response.TextResponse;

import org.springframework.stereotype.Service;

/**
 * 用户关注公众号时回复欢迎语
 */
@Service("WX-EVENT-SUBSCRIBE")
public class SubscribeWelcomeService implements WxAcceptService<SubscribeEventAccept> {

    @Override
    public WxaccountsResponse accept(SubscribeEventAccept accept) {
        // A new TextResponse is built on each call.
        return new TextResponse("欢迎关注！回复任意内容开始使用。");
    }
}
