package com.dorvilin.depend.wxaccount.accept.event.model;

import com.dorvilin.depend.wxaccount.model.WxaccountsAccept;
import lombok.Data;

/**
 * 用户取消关注公众号事件  UNSUBSCRIBE
 */
@Data
public class UnSubscribeEventAccept extends WxaccountsAccept {

}
