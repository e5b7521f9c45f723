/*
 * Request to send a code, carrying the account, a language and an optional code id.
 */
package com.dorvilin.depend.message.domain;

import com.ysscale.framework.em.Language;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.ToString;

import org.apache.commons.lang.StringUtils;

@Data
@ToString
public class VerifySendReq extends AbstractVerifyCode{

    @ApiModelProperty(value = "国家语言 默认国家第一种语言",name = "lang",required = true)
    private String lang;

    @ApiModelProperty(value = "验证码Id",name = "msgId")
    private String msgId;

    /**
     * A blank lang is replaced with the Simplified Chinese value and written back into the field,
     * so later reads return it directly.
     */
    public String getLang() {
        if(StringUtils.isBlank(lang))
            lang = Language.简体中文.getLang();
        return lang;
    }
}
