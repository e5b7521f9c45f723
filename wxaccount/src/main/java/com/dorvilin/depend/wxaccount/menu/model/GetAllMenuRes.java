/*
 * Reply to the fetch-all call, holding the default menu and the list of conditional menus next to
 * the shared result fields.
 */
package com.dorvilin.depend.wxaccount.menu.model;

import com.dorvilin.depend.wxaccount.menu.entity.ConditionalMenu;
import com.dorvilin.depend.wxaccount.menu.entity.Menu;
import com.dorvilin.depend.wxaccount.model.WxaccountsRes;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.ToString;

import java.util.List;

@ToString
@Data
public class GetAllMenuRes extends WxaccountsRes {

    /**
     * Stays null if the reply leaves it unset, so callers should check before iterating.
     */
    @ApiModelProperty(value = "个性化自定义菜单列表",name = "conditionalmenu")
    private List<ConditionalMenu.GetConditionalMenu> conditionalmenu;

    @ApiModelProperty(value = "所有菜单列表",name = "menu")
    private Menu.AllMenu menu;


}
