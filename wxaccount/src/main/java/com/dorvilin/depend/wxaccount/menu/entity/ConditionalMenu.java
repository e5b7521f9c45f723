/*
 * Holder for the conditional-menu model. GetConditionalMenu pairs the shared NewButton list with
 * the Matchrule that selects users and the menuid that identifies the menu.
 */
package com.dorvilin.depend.wxaccount.menu.entity;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import lombok.Data;

/**
 * 个性化菜单
 */
public class ConditionalMenu {

    /**
     * 查询菜单时返回的个性化菜单
     */
    @Data
    public static class GetConditionalMenu {
        @ApiModelProperty(value = "菜单按钮", name = "button")
        private List<Button.NewButton> button;
        @ApiModelProperty(value = "菜单匹配规则", name = "matchrule")
        private Matchrule matchrule;
        @ApiModelProperty(value = "个性化菜单编号", name = "menuid")
        private String menuid;
    }
}
