/*
 * Base for request objects that works out two things from the account: the key a stored code is
 * looked up under, and whether the code goes by mail or SMS. Both checks only test for an "@", and
 * both throw if account is null.
 */
package com.dorvilin.depend.message.domain;

import com.ysscale.framework.em.MessageType;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import org.apache.commons.lang.StringUtils;

@Data
public class AbstractVerifyCode {
    @ApiModelProperty(value = "手机号码必填",name = "areaCode")
    private String areaCode;
    @ApiModelProperty(value = "手机或邮箱",name = "account",required = true)
    private String account;

    /**
     * 组成手机的 key  国内手机海外手机区分
     */
    public String getVerifyKey(){
        if(account.contains("@")){
            return account;
        } else {
            // A non-blank code other than 0086 is put in front, so 0044 and 7700 give 00447700; a
            // blank code or 0086 keeps the bare number.
            if (StringUtils.isNotBlank(areaCode) && !"0086".equals(areaCode)) {
                return areaCode + account;
            } else {
                return account;
            }
        }
    }

    /**
     * 获取发送类型 短信 或 邮件
     */
    public String getType(){
        String type = null;
        if(account.contains("@")){
            type = MessageType.邮件.getMouldSimple();
        } else {
            type = MessageType.短信.getMouldSimple();
        }
        return type;
    }

}
