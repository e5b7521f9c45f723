/*
 * Reply to the match test, carrying the menu the tested user would see alongside the shared result
 * fields.
 */
package com.dorvilin.depend.wxaccount.menu.model;

import com.dorvilin.depend.wxaccount.menu.entity.Menu;
import com.dorvilin.depend.wxaccount.model.WxaccountsRes;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.ToString;

@ToString()
@Data
public class TryMatchRes extends WxaccountsRes {

    @ApiModelProperty(value = "测试个性化菜单匹配结果",name = "menu")
    private Menu.TryMatchMenu menu;
}
