/*
 * Lists the WeChat API base URLs by channel, each paired with a short sign. Callers choose a
 * constant and read its URL as the request host.
 */
package com.dorvilin.depend.wxaccount;

/**
 * 微信通道
 */
public enum WxaccountsChannel {
    主通道("master","https://api.weixin.qq.com"),
    通用容灾通道("second","https://api2.weixin.qq.com"),
    上海地区备用通道("sh","https://sh.api.weixin.qq.com");

    private String sign;
    private String url;
    WxaccountsChannel(String sign,String url){
        this.sign = sign;
        this.url = url;
    }

    public String getSign() {
        return sign;
    }

    public String getUrl() {
        return url;
    }
}
