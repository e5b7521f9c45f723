/*
 * Contract for a handler that turns one parsed incoming message of type T into the reply sent
 * back.
 */
package com.dorvilin.depend.wxaccount.accept.service;

import com.dorvilin.depend.wxaccount.model.WxaccountsAccept;
import com.dorvilin.depend.wxaccount.model.WxaccountsResponse;

public interface WxAcceptService<T extends WxaccountsAccept> {

    /**
     * 微信接受回调信息事件分发处理
     * @param accept 微信转发消息
     * @return 返回解析响应消息
     */
    WxaccountsResponse accept(T accept);

}
