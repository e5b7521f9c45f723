/*
 * Exposes HTTP endpoints that pass every request unchanged to WxAccountsService and return its
 * result. The /accept/{sign} path takes WeChat callback pushes. The remaining POST endpoints take
 * JSON bodies for the web-authorization steps: exchanging a code, refreshing a token, fetching
 * user info and checking a token.
 */
package com.dorvilin.depend.wxaccount.accept.controller;

import com.dorvilin.depend.wxaccount.accept.service.WxAccountsService;
import com.dorvilin.depend.wxaccount.accept.vo.AccessTokeRequest;
import com.dorvilin.depend.wxaccount.accept.vo.AuthCheckRequest;
import com.dorvilin.depend.wxaccount.accept.vo.RefreshTokenRequest;
import com.dorvilin.depend.wxaccount.accept.vo.UserinfoByCodeResponse;
import com.dorvilin.depend.wxaccount.accept.vo.UserinfoRequest;
import com.dorvilin.depend.wxaccount.model.WxaccountsRes;
import com.dorvilin.depend.wxaccount.model.web.SNSOauth2AccessTokenRes;
import com.dorvilin.depend.wxaccount.model.web.SNSOauth2RefreshTokenRes;
import com.dorvilin.depend.wxaccount.model.web.SNSUserinfoRes;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 公众号接口
 */
@RestController
@RequestMapping
@Api(description = "微信调度接口")
public class WxAccountsController {

    /**
     * The single service that every endpoint below delegates to.
     */
    @Autowired
    private WxAccountsService accountsService;

    /**
     * GET and POST share this path, and every query parameter is optional. A request carrying only
     * signature and echostr therefore reaches the same method as one carrying msg_signature. The
     * path sign and the raw servlet request are forwarded to the service as they are.
     */
    @ApiOperation(value = "/accept",notes = "接收公众号信息")
    @RequestMapping(value = "/accept/{sign}", method = {RequestMethod.POST,RequestMethod.GET})
    public String access(@PathVariable("sign") String sign,
                  @RequestParam(value = "msg_signature", required = false) String msgSignature,
                  @RequestParam(value = "signature", required = false) String signature,
                  @RequestParam(value = "timestamp", required = false) String timestamp,
                  @RequestParam(value = "nonce", required = false) String nonce,
                  @RequestParam(value = "echostr", required = false) String echostr,
                  HttpServletRequest request) {
        return accountsService.accept(sign,msgSignature,signature,timestamp,nonce,echostr,request);
    }

    /**
     * Takes the same request type as /access_token but returns user info in one call, covering
     * both the code exchange and the info fetch.
     */
    @ApiOperation(value = "/userinfo_code",notes = "code换取网页授权access_token后 拉取用户信息")
    @PostMapping("/userinfo_code")
    public UserinfoByCodeResponse userinfoCode(@RequestBody AccessTokeRequest request){
        return accountsService.userinfoCode(request);
    }

    @ApiOperation(value = "/access_token",notes = "code换取网页授权access_token")
    @PostMapping("/access_token")
    public SNSOauth2AccessTokenRes accessToken(@RequestBody AccessTokeRequest request){
        return accountsService.accessToken(request);
    }


    /**
     * Takes a RefreshTokenRequest and returns the service's refreshed-token result directly.
     */
    @ApiOperation(value = "/refresh_token",notes = "刷新access_token（如果需要）")
    @PostMapping("/refresh_token")
    public SNSOauth2RefreshTokenRes refreshToken(@RequestBody RefreshTokenRequest request){
        return accountsService.refreshToken(request);
    }


    /**
     * Fetches user info with a UserinfoRequest, with no code exchange first.
     */
    @ApiOperation(value = "/userinfo",notes = "拉取用户信息")
    @PostMapping("/userinfo")
    public SNSUserinfoRes userinfo(@RequestBody UserinfoRequest request){
        return accountsService.userinfo(request);
    }


    /**
     * Returns the base WxaccountsRes type, since checking a token yields only the common result
     * fields.
     */
    @ApiOperation(value = "/auth_check",notes = "检验授权凭证（access_token）是否有效")
    @PostMapping("/auth_check")
    public WxaccountsRes authCheck(@RequestBody AuthCheckRequest request){
        return accountsService.authCheck(request);
    }

}
