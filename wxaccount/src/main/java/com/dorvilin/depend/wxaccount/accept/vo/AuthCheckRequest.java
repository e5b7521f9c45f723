/*
 * Request body for checking a web-authorization token: the account's sign, the user's openid and
 * the token itself, with access_token kept in snake_case as the documented name.
 */
package com.dorvilin.depend.wxaccount.accept.vo;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 检验网页授权access_token是否有效
 */
@Data
public class AuthCheckRequest {
    @ApiModelProperty(value = "公众号标识", name = "sign", required = true)
    private String sign;
    @ApiModelProperty(value = "用户openid", name = "openid", required = true)
    private String openid;
    @ApiModelProperty(value = "网页授权access_token", name = "access_token", required = true)
    private String access_token;
}
