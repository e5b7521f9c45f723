/*
 * Carries a QR-code scan event, adding the scene key and ticket to the fields inherited from
 * WxaccountsAccept.
 */
package com.dorvilin.depend.wxaccount.accept.event.model;

import com.dorvilin.depend.wxaccount.model.WxaccountsAccept;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 用户扫描二维码事件  SCAN
 * 用户扫描二维码后会触发事件
 */
@Data
public class ScanEventAccept extends WxaccountsAccept {

    /**
     * Kept as a String, so an unsigned 32-bit scene_id above Integer.MAX_VALUE still fits.
     */
    @ApiModelProperty(name = "eventKey", value = "事件KEY值，是一个32位无符号整数，即创建二维码时的二维码scene_id")
    private String eventKey;
    @ApiModelProperty(name = "ticket", value = "二维码的ticket，可用来换取二维码图片")
    private String ticket;
}
