/*
 * Combined answer for a code exchange, holding the web-authorization token result and the user's
 * profile on top of the fields inherited from WxaccountsRes. equals and hashCode also compare
 * those inherited fields.
 */
package com.dorvilin.depend.wxaccount.accept.vo;

import com.dorvilin.depend.wxaccount.model.WxaccountsRes;
import com.dorvilin.depend.wxaccount.model.web.SNSOauth2AccessTokenRes;
import com.dorvilin.depend.wxaccount.model.web.SNSUserinfoRes;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * code 换取的网页授权 access_token 与用户信息
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class UserinfoByCodeResponse extends WxaccountsRes {
    @ApiModelProperty(value = "网页授权access_token", name = "accessTokenRes")
    private SNSOauth2AccessTokenRes accessTokenRes;
    @ApiModelProperty(value = "用户信息", name = "userinfoRes")
    private SNSUserinfoRes userinfoRes;
}
