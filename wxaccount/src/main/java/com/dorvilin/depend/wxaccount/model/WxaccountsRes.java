/*
 * Base class for WeChat answers, which the response types here extend to inherit checkResult.
 */
package com.dorvilin.depend.wxaccount.model;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * The error fields every WeChat answer may carry.
 */
@Data
public class WxaccountsRes {
    @ApiModelProperty(value = "错误码, 0 或无为成功", name = "errcode")
    private Integer errcode;
    @ApiModelProperty(value = "错误信息", name = "errmsg")
    private String errmsg;

    /**
     * 请求是否成功
     */
    public boolean checkResult() {
        // A null errcode counts as success, so an answer that carries no errcode at all passes.
        return errcode == null || errcode == 0;
    }
}
