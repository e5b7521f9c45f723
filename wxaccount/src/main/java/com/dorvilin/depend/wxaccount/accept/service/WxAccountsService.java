/*
 * Declares the operations for one or more accounts, each routed by a sign to a matching client:
 * answering forwarded callbacks, and the web authorization steps of code exchange, token refresh,
 * user info and authorization check.
 */
package com.dorvilin.depend.wxaccount.accept.service;

import com.dorvilin.depend.wxaccount.accept.vo.AccessTokeRequest;
import com.dorvilin.depend.wxaccount.accept.vo.AuthCheckRequest;
import com.dorvilin.depend.wxaccount.accept.vo.RefreshTokenRequest;
import com.dorvilin.depend.wxaccount.accept.vo.UserinfoByCodeResponse;
import com.dorvilin.depend.wxaccount.accept.vo.UserinfoRequest;
import com.dorvilin.depend.wxaccount.client.WxaccountsClient;
import com.dorvilin.depend.wxaccount.model.WxaccountsRes;
import com.dorvilin.depend.wxaccount.model.web.SNSOauth2AccessTokenRes;
import com.dorvilin.depend.wxaccount.model.web.SNSOauth2RefreshTokenRes;
import com.dorvilin.depend.wxaccount.model.web.SNSUserinfoRes;

import javax.servlet.http.HttpServletRequest;

public interface WxAccountsService {

    /**
     * Returns the string to write back to the callback: the echostr, SUCCESS, or an encrypted
     * reply.
     */
    String accept(String sign, String msgSignature,
                  String signature, String timestamp,
                  String nonce, String echostr, HttpServletRequest request);

    /**授权code直接获取openid*/
    UserinfoByCodeResponse userinfoCode(AccessTokeRequest request);

    /**
     * Returns the raw token reply of a code exchange, with no user info lookup.
     */
    SNSOauth2AccessTokenRes accessToken(AccessTokeRequest request);

    SNSOauth2RefreshTokenRes refreshToken(RefreshTokenRequest request);

    SNSUserinfoRes userinfo(UserinfoRequest request);

    WxaccountsRes authCheck(AuthCheckRequest request);

    /**根据sign获取对应的WxaccountsClient*/
    WxaccountsClient wxaccountsClient(String sign);
}
