/*
 * Token answer of the code exchange, which the refresh answer reuses unchanged. Its openid and
 * access_token feed the user info and token check requests.
 */
package com.dorvilin.depend.wxaccount.model.web;

import com.dorvilin.depend.wxaccount.model.WxaccountsRes;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 网页授权 access_token
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class SNSOauth2AccessTokenRes extends WxaccountsRes {
    private String access_token;
    private Integer expires_in;
    private String refresh_token;
    private String openid;
    private String scope;
}
