package com.dorvilin.depend.wxaccount.accept.event.model;

import com.dorvilin.depend.wxaccount.model.WxaccountsAccept;
import lombok.Data;

/**
 * 用户关注公众号事件  SUBSCRIBE
 */
@Data
public class SubscribeEventAccept extends WxaccountsAccept {

}
