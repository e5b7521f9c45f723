/*
 * Request body for refreshing a web-authorization token: the account's sign plus the refresh_token
 * issued with the earlier token.
 */
package com.dorvilin.depend.wxaccount.accept.vo;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 刷新网页授权access_token
 */
@Data
public class RefreshTokenRequest {
    @ApiModelProperty(value = "公众号标识", name = "sign", required = true)
    private String sign;
    @ApiModelProperty(value = "刷新令牌", name = "refresh_token", required = true)
    private String refresh_token;
}
