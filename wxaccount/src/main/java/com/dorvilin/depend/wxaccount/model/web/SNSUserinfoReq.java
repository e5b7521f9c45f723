/*
 * Fetches a user's profile with a GET, passing the web access token and openid from its fields.
 * The URL always asks for lang zh_CN, and no field can change it.
 */
package com.dorvilin.depend.wxaccount.model.web;

import com.dorvilin.depend.wxaccount.WxaccountsChannel;
import com.dorvilin.depend.wxaccount.model.WxaccountsReq;

import lombok.Data;

import org.springframework.web.bind.annotation.RequestMethod;

@Data
public class SNSUserinfoReq implements WxaccountsReq<SNSUserinfoRes> {
    private String openid;
    private String access_token;

    @Override
    public String getUrl(WxaccountsChannel channel) {
        return channel.getUrl() + "/sns/userinfo?access_token={access_token}&openid={openid}&lang=zh_CN";
    }

    @Override
    public RequestMethod method() {
        return RequestMethod.GET;
    }
}
