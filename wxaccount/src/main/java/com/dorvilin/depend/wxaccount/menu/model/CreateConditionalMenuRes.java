/*
 * Reply to the conditional-menu create call, adding the new menu's id to the shared result fields.
 */
package com.dorvilin.depend.wxaccount.menu.model;

import com.dorvilin.depend.wxaccount.model.WxaccountsRes;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Equality and hash use only menuid; inherited fields are ignored.
 */
@EqualsAndHashCode(callSuper = false)
@ToString()
@Data
public class CreateConditionalMenuRes extends WxaccountsRes {

    @ApiModelProperty(value = "个性化菜单编号",name = "menuid")
    private String menuid;
}
