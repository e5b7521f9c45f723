/*
 * Request to check a code: the account fields from AbstractVerifyCode plus the id and value of the
 * code to verify.
 */
package com.dorvilin.depend.message.domain;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class VerifyCheckReq extends AbstractVerifyCode{

    @ApiModelProperty(value = "验证码Id",name = "msgId",required = true)
    private String msgId;

    @ApiModelProperty(value = "验证码",name = "msgCode",required = true)
    private String msgCode;

}
