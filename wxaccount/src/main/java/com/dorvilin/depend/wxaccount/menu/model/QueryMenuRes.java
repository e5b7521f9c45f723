/*
 * Reply to the current-menu query: an open flag plus the menu details.
 */
package com.dorvilin.depend.wxaccount.menu.model;

import com.dorvilin.depend.wxaccount.menu.entity.Menu;
import com.dorvilin.depend.wxaccount.model.WxaccountsRes;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.ToString;

@ToString()
@Data
public class QueryMenuRes extends WxaccountsRes {

    /**
     * A primitive int, so an unset value reads as 0, which the description treats as menu not
     * open.
     */
    @ApiModelProperty(value = "菜单是否开启，0代表未开启，1代表开启",name = "is_menu_open")
    private int is_menu_open;

    @ApiModelProperty(value = "菜单信息",name = "selfmenu_info")
    private Menu.QueryMenu selfmenu_info;

}
