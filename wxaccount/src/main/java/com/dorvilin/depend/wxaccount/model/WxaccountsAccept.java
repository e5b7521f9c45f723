package com.dorvilin.depend.wxaccount.model;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

/**
 * A message or event that WeChat pushes to the account.
 */
@Data
public class WxaccountsAccept {
    @ApiModelProperty(value = "开发者微信号", name = "toUserName")
    private String toUserName;
    @ApiModelProperty(value = "发送方帐号（一个OpenID）", name = "fromUserName")
    private String fromUserName;
    @ApiModelProperty(value = "消息创建时间 （整型）", name = "createTime")
    private Long createTime;
    @ApiModelProperty(value = "消息类型", name = "msgType")
    private String msgType;
    @ApiModelProperty(value = "事件类型", name = "event")
    private String event;
    @ApiModelProperty(value = "消息id", name = "msgId")
    private Long msgId;

    /**
     * 处理该消息的 WxAcceptService bean 名称: 事件为 WX-EVENT-事件类型, 消息为 WX-MSG-消息类型, 如 WX-EVENT-SUBSCRIBE
     */
    public String listenServiceName() {
        return StringUtils.isNotBlank(event) ? "WX-EVENT-" + event.toUpperCase() : "WX-MSG-" + String.valueOf(msgType).toUpperCase();
    }
}
