/*
 * Holder for the menu-button model. NewButton is the JSON shape of one button, used both when
 * creating a menu and when reading it back, and it nests itself through sub_button for
 * second-level entries.
 */
package com.dorvilin.depend.wxaccount.menu.entity;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import lombok.Data;

/**
 * 菜单按钮
 */
public class Button {

    /**
     * 创建菜单时的按钮, 也是查询菜单时返回的按钮
     */
    @Data
    public static class NewButton {
        @ApiModelProperty(value = "菜单的响应动作类型，如 click、view、miniprogram", name = "type")
        private String type;
        @ApiModelProperty(value = "菜单标题", name = "name", required = true)
        private String name;
        @ApiModelProperty(value = "click等点击类型必须，菜单KEY值", name = "key")
        private String key;
        @ApiModelProperty(value = "view、miniprogram类型必须，网页链接", name = "url")
        private String url;
        @ApiModelProperty(value = "media_id类型和view_limited类型必须", name = "media_id")
        private String media_id;
        @ApiModelProperty(value = "miniprogram类型必须，小程序的appid", name = "appid")
        private String appid;
        @ApiModelProperty(value = "miniprogram类型必须，小程序的页面路径", name = "pagepath")
        private String pagepath;
        /**
         * Each entry is another NewButton, so the same fields describe first- and second-level
         * buttons.
         */
        @ApiModelProperty(value = "二级菜单数组，个数应为1~5个", name = "sub_button")
        private List<NewButton> sub_button;
    }
}
