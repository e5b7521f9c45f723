/*
 * Fallback message handler: it logs the unhandled packet as JSON and replies with text naming the
 * unsupported message type in upper case.
 */
package com.dorvilin.depend.wxaccount.accept.service.impl;

import com.dorvilin.depend.wxaccount.accept.service.WxAcceptService;
import com.dorvilin.depend.wxaccount.model.WxaccountsAccept;
import com.dorvilin.depend.wxaccount.model.WxaccountsResponse;
import com.dorvilin.depend.wxaccount.response.TextResponse;
import com.ysscale.framework.utils.JSONUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * WxAccountsServiceImpl injects this bean by this name as its default handler.
 */
@Service(value = "WX-DEFAULT")
public class DefaultWxAcceptServiceImpl implements WxAcceptService<WxaccountsAccept> {
    private static final Logger log = LoggerFactory.getLogger(DefaultWxAcceptServiceImpl.class);

    @Override
    public WxaccountsResponse accept(WxaccountsAccept accept) {
        log.warn("未知类型数据包：{}", JSONUtils.objectJsonParse(accept));
        // Example: a type of link gives the reply 暂不支持该[LINK]消息类型!
        return new TextResponse("暂不支持该[" + accept.getMsgType().toUpperCase() + "]消息类型!");
    }
}
