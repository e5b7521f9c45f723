/*
 * GET request that checks a web access token against an openid. Its two fields fill the URL
 * variables of the same names, and the answer carries only the error fields.
 */
package com.dorvilin.depend.wxaccount.model.web;

import com.dorvilin.depend.wxaccount.WxaccountsChannel;
import com.dorvilin.depend.wxaccount.model.WxaccountsReq;
import com.dorvilin.depend.wxaccount.model.WxaccountsRes;

import lombok.Data;

import org.springframework.web.bind.annotation.RequestMethod;

@Data
public class SNSAuthReq implements WxaccountsReq<WxaccountsRes> {
    private String openid;
    private String access_token;

    @Override
    public String getUrl(WxaccountsChannel channel) {
        return channel.getUrl() + "/sns/auth?access_token={access_token}&openid={openid}";
    }

    @Override
    public RequestMethod method() {
        return RequestMethod.GET;
    }
}
