/*
 * Exchanges a web authorization code for a token with a GET. The client fills {appid} and {secret}
 * from the account and {code} from the field, and the answer is SNSOauth2AccessTokenRes.
 */
package com.dorvilin.depend.wxaccount.model.web;

import com.dorvilin.depend.wxaccount.WxaccountsChannel;
import com.dorvilin.depend.wxaccount.model.WxaccountsReq;

import lombok.Data;

import org.springframework.web.bind.annotation.RequestMethod;

@Data
public class SNSOauth2AccessTokenReq implements WxaccountsReq<SNSOauth2AccessTokenRes> {
    private String code;

    @Override
    public String getUrl(WxaccountsChannel channel) {
        return channel.getUrl() + "/sns/oauth2/access_token?appid={appid}&secret={secret}&code={code}&grant_type=authorization_code";
    }

    @Override
    public RequestMethod method() {
        return RequestMethod.GET;
    }
}
