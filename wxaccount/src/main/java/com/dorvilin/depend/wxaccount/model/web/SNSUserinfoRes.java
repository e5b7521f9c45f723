/*
 * Profile answer of the user info request, with the error fields inherited, so callers test
 * checkResult before reading openid or nickname.
 */
package com.dorvilin.depend.wxaccount.model.web;

import com.dorvilin.depend.wxaccount.model.WxaccountsRes;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 网页授权拉取的用户信息
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class SNSUserinfoRes extends WxaccountsRes {
    private String openid;
    private String nickname;
    private Integer sex;
    private String province;
    private String city;
    private String country;
    private String headimgurl;
    private List<String> privilege;
    private String unionid;
}
