package com.dorvilin.depend.wxaccount.config;

import com.dorvilin.depend.wxaccount.WxaccountsChannel;

import lombok.Data;

/**
 * One WeChat account: the sign its callback path names (/accept/{sign}), its appid and secret,
 * the Token and EncodingAESKey of its message encryption, and the API channel.
 */
@Data
public abstract class WxAccountConfig {
    private String sign;
    private String appid;
    private String secret;
    private String token;
    private String encodingAESKey;
    private WxaccountsChannel channel = WxaccountsChannel.主通道;
}
