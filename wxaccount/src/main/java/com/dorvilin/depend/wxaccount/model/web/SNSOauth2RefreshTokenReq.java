/*
 * Renews a web access token from a refresh_token with a GET. {appid} comes from the account and
 * {refresh_token} from the field, and the answer has the same fields as the code exchange.
 */
package com.dorvilin.depend.wxaccount.model.web;

import com.dorvilin.depend.wxaccount.WxaccountsChannel;
import com.dorvilin.depend.wxaccount.model.WxaccountsReq;

import lombok.Data;

import org.springframework.web.bind.annotation.RequestMethod;

@Data
public class SNSOauth2RefreshTokenReq implements WxaccountsReq<SNSOauth2RefreshTokenRes> {
    private String refresh_token;

    @Override
    public String getUrl(WxaccountsChannel channel) {
        return channel.getUrl() + "/sns/oauth2/refresh_token?appid={appid}&grant_type=refresh_token&refresh_token={refresh_token}";
    }

    @Override
    public RequestMethod method() {
        return RequestMethod.GET;
    }
}
