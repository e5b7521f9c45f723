/*
 * Answers callbacks forwarded for several accounts and serves the web authorization calls,
 * choosing the account's client by a sign string. A callback body is read and decrypted by the
 * matching client, then dispatched to a handler bean whose name the parsed message supplies. The
 * handler's reply is addressed back to the sender and encrypted. Each authorization method builds
 * one request object and executes it on the matching client. Clients are looked up from the Spring
 * context on first use and cached in a field that all calls share.
 */
package com.dorvilin.depend.wxaccount.accept.service.impl;

import com.dorvilin.depend.wxaccount.accept.service.WxAcceptService;
import com.dorvilin.depend.wxaccount.accept.service.WxAccountsService;
import com.dorvilin.depend.wxaccount.accept.vo.AccessTokeRequest;
import com.dorvilin.depend.wxaccount.accept.vo.AuthCheckRequest;
import com.dorvilin.depend.wxaccount.accept.vo.RefreshTokenRequest;
import com.dorvilin.depend.wxaccount.accept.vo.UserinfoByCodeResponse;
import com.dorvilin.depend.wxaccount.accept.vo.UserinfoRequest;
import com.dorvilin.depend.wxaccount.client.WxaccountsClient;
import com.dorvilin.depend.wxaccount.model.WxaccountsAccept;
import com.dorvilin.depend.wxaccount.model.WxaccountsRes;
import com.dorvilin.depend.wxaccount.model.WxaccountsResponse;
import com.dorvilin.depend.wxaccount.model.web.SNSAuthReq;
import com.dorvilin.depend.wxaccount.model.web.SNSOauth2AccessTokenReq;
import com.dorvilin.depend.wxaccount.model.web.SNSOauth2AccessTokenRes;
import com.dorvilin.depend.wxaccount.model.web.SNSOauth2RefreshTokenReq;
import com.dorvilin.depend.wxaccount.model.web.SNSOauth2RefreshTokenRes;
import com.dorvilin.depend.wxaccount.model.web.SNSUserinfoReq;
import com.dorvilin.depend.wxaccount.model.web.SNSUserinfoRes;
import com.ysscale.framework.utils.HttpKit;
import com.ysscale.framework.utils.JSONUtils;
import com.ysscale.framework.utils.MapXml;
import com.ysscale.framework.utils.SpringUtil;

import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class WxAccountsServiceImpl implements WxAccountsService {
    private static final Logger log = LoggerFactory.getLogger(WxAccountsServiceImpl.class);

    /**
     * Filled from the application context by wxaccountsClient and reloaded while it is still null
     * or empty; only the values are used for matching, never the bean-name keys.
     */
    private Map<String, WxaccountsClient> wxaccountsClientMap;

    /**
     * Used when no handler bean exists for the message and when the chosen handler returns null.
     */
    @Autowired @Qualifier(value = "WX-DEFAULT")
    private WxAcceptService defaultAcceptService;

    /**
     * Returns echostr for a blank body, the literal SUCCESS when no client matches the sign or
     * decrypt returns null, and otherwise the encrypted reply.
     */
    @Override
    public String accept(
            String sign,String msgSignature,
            String signature,String timestamp,
            String nonce,String echostr,HttpServletRequest request) {
        //接受微信转发消息
        String body = HttpKit.readData(request);
        // The body is parsed as XML only for this log line, and that parse runs even when debug is
        // off, because Java evaluates the arguments before the call.
        log.debug("接受到微信转发信息如下：\nmsgSignature：{}，\nsignature：{}，\ntimestamp：{}，\nnonce：{}，\nechostr：{}，\nbody：{}",
                msgSignature,signature,timestamp,nonce,echostr, MapXml.parseXml(body));
        if (StringUtils.isBlank(body)) {
            return echostr;
        } else {
            // When this is null, SUCCESS is returned and the body is never decrypted.
            WxaccountsClient client = wxaccountsClient(sign);
            if (Objects.isNull(client))
                return "SUCCESS";
            //解析报文
            WxaccountsAccept accept = client.decrypt(msgSignature, timestamp, nonce, request.getParameter("encrypt_type"), body);
            log.debug("微信转发信息内容：{}",JSONUtils.objectJsonParse(accept));
            // When decrypt returns null, SUCCESS is returned and no handler runs.
            if (Objects.isNull(accept)) {
                return "SUCCESS";
            } else {
                Object handler = null;
                try {
                    // The bean name comes from the message itself through listenServiceName; a
                    // missing bean throws, and the exception is logged and leaves handler null, so
                    // the default handler is chosen.
                    handler = SpringUtil.getBean(accept.listenServiceName());
                } catch (Exception e) {
                    log.error("Not Found Accept [{}]", accept.getMsgType());
                }
                // A bean found under that name must implement WxAcceptService, or this cast throws
                // ClassCastException.
                WxAcceptService acceptService = Objects.nonNull(handler) ? (WxAcceptService) handler : defaultAcceptService;
                WxaccountsResponse response = acceptService.accept(accept);
                // A handler may return null; the default reply then names the message type as
                // unsupported.
                if (Objects.isNull(response)) {
                    response = defaultAcceptService.accept(accept);
                }
                // 设置接收消息者和发送消息
                response.addResponse(accept);
                log.debug("应答微信信息内容：{}",JSONUtils.objectJsonParse(response));
                // The reply is encrypted with the same timestamp and nonce that arrived with the
                // request.
                return client.encryt(response, timestamp, nonce);
            }
        }
    }

    /**
     * Exchanges the code for a token, then fetches user info with the returned openid and token.
     * Example: a null token reply gives errcode 40029 with invalid code, and a null user-info
     * reply gives 40003 with invalid openid.
     */
    @Override
    public UserinfoByCodeResponse userinfoCode(AccessTokeRequest request) {
        //通过code获取openid
        SNSOauth2AccessTokenReq getOpenidByCodeReq = new SNSOauth2AccessTokenReq();
        getOpenidByCodeReq.setCode(request.getCode());
        // An unmatched sign makes wxaccountsClient return null, so this execute call throws
        // NullPointerException.
        SNSOauth2AccessTokenRes accessTokenRes = wxaccountsClient(request.getSign()).execute(getOpenidByCodeReq);
        UserinfoByCodeResponse response = new UserinfoByCodeResponse();
        if (Objects.nonNull(accessTokenRes)) {
            if (accessTokenRes.checkResult()) {
                //获取用戶信息
                response.setAccessTokenRes(accessTokenRes);
                SNSUserinfoReq snsUserinfoReq = new SNSUserinfoReq();
                snsUserinfoReq.setOpenid(accessTokenRes.getOpenid());
                snsUserinfoReq.setAccess_token(accessTokenRes.getAccess_token());
                SNSUserinfoRes userinfoRes = wxaccountsClient(request.getSign()).execute(snsUserinfoReq);
                if (Objects.nonNull(userinfoRes)) {
                    // The user-info errcode and errmsg are copied even on failure, while the token
                    // reply set above stays in the response.
                    response.setErrcode(userinfoRes.getErrcode());
                    response.setErrmsg(userinfoRes.getErrmsg());
                    // The user info is only set when its own reply succeeded.
                    if (userinfoRes.checkResult()) {
                        response.setUserinfoRes(userinfoRes);
                    }
                } else {
                    response.setErrcode(40003);
                    response.setErrmsg("invalid openid");
                }
            } else {
                // Builds a new response from the failed token reply with JSONUtils.beanToBean,
                // discarding the empty one created above.
                response = JSONUtils.beanToBean(accessTokenRes, UserinfoByCodeResponse.class);
            }
        } else {
            response.setErrcode(40029);
            response.setErrmsg("invalid code");
        }
        return response;
    }

    @Override
    public SNSOauth2AccessTokenRes accessToken(AccessTokeRequest request) {
        // Same request as the first step of userinfoCode, but the token reply is returned as it
        // comes back.
        SNSOauth2AccessTokenReq getOpenidByCodeReq = new SNSOauth2AccessTokenReq();
        getOpenidByCodeReq.setCode(request.getCode());
        return wxaccountsClient(request.getSign()).execute(getOpenidByCodeReq);
    }

    @Override
    public SNSOauth2RefreshTokenRes refreshToken(RefreshTokenRequest request) {
        // Only the refresh token is set on the request; the sign picks which client executes it.
        SNSOauth2RefreshTokenReq oauth2RefreshTokenReq = new SNSOauth2RefreshTokenReq();
        oauth2RefreshTokenReq.setRefresh_token(request.getRefresh_token());
        return wxaccountsClient(request.getSign()).execute(oauth2RefreshTokenReq);
    }

    @Override
    public SNSUserinfoRes userinfo(UserinfoRequest request) {
        // Takes the openid and access token from an earlier code exchange rather than from a code.
        SNSUserinfoReq snsUserinfoReq = new SNSUserinfoReq();
        snsUserinfoReq.setOpenid(request.getOpenid());
        snsUserinfoReq.setAccess_token(request.getAccess_token());
        return wxaccountsClient(request.getSign()).execute(snsUserinfoReq);
    }

    @Override
    public WxaccountsRes authCheck(AuthCheckRequest request) {
        // Sends the openid and access token for checking; the WxaccountsRes result is returned
        // without inspection.
        SNSAuthReq authReq = new SNSAuthReq();
        authReq.setOpenid(request.getOpenid());
        authReq.setAccess_token(request.getAccess_token());
        return wxaccountsClient(request.getSign()).execute(authReq);
    }

    /**
     * Loads the client beans on first use, then returns the first one whose checksign accepts
     * sign, in the map's iteration order. It returns null when no client exists or none matches,
     * and when several accept the same sign the first one found wins.
     */
    @Override
    public WxaccountsClient wxaccountsClient(String sign) {
        if (wxaccountsClientMap == null || wxaccountsClientMap.isEmpty()) {
            wxaccountsClientMap = SpringUtil.getApplicationContext().getBeansOfType(WxaccountsClient.class);
        }
        // The context may hold no WxaccountsClient beans; then every call retries the load and
        // returns null.
        if (wxaccountsClientMap == null || wxaccountsClientMap.isEmpty()) {
            return null;
        }
        for (WxaccountsClient wxaccountsClient : wxaccountsClientMap.values()) {
            if (wxaccountsClient.checksign(sign)) {
                return wxaccountsClient;
            }
        }
        // No client accepts the sign.
        return null;
    }
}
