/*
 * Request body for exchanging a web-authorization code for an access token, naming the account by
 * its sign.
 */
package com.dorvilin.depend.wxaccount.accept.vo;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * code换取网页授权access_token
 */
@Data
public class AccessTokeRequest {
    @ApiModelProperty(value = "公众号标识", name = "sign", required = true)
    private String sign;
    @ApiModelProperty(value = "网页授权code", name = "code", required = true)
    private String code;
}
