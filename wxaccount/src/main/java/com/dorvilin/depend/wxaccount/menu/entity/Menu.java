/*
 * Holder for menu read models. AllMenu and TryMatchMenu reuse NewButton, while QueryMenu describes
 * the current menu with its own SelfMenuButton shape.
 */
package com.dorvilin.depend.wxaccount.menu.entity;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import lombok.Data;

/**
 * 菜单
 */
public class Menu {

    /**
     * 查询菜单时返回的默认菜单
     */
    @Data
    public static class AllMenu {
        @ApiModelProperty(value = "菜单按钮", name = "button")
        private List<Button.NewButton> button;
        @ApiModelProperty(value = "菜单编号", name = "menuid")
        private String menuid;
    }

    /**
     * 测试个性化菜单匹配结果
     */
    @Data
    public static class TryMatchMenu {
        @ApiModelProperty(value = "匹配到的菜单按钮", name = "button")
        private List<Button.NewButton> button;
    }

    /**
     * 当前使用的自定义菜单
     */
    @Data
    public static class QueryMenu {
        @ApiModelProperty(value = "菜单按钮", name = "button")
        private List<SelfMenuButton> button;
    }

    /**
     * 当前菜单的按钮, 二级菜单在 sub_button.list 中
     */
    @Data
    public static class SelfMenuButton {
        private String type;
        private String name;
        private String key;
        private String url;
        private String value;
        /**
         * Unlike NewButton, children sit inside a wrapper object rather than in a direct list.
         */
        private SelfMenuSubButton sub_button;
    }

    /**
     * Wrapper whose list holds child SelfMenuButtons, so one button class serves both levels.
     */
    @Data
    public static class SelfMenuSubButton {
        private List<SelfMenuButton> list;
    }
}
