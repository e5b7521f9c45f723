/*
 * Match rule of a conditional menu, with one String per criterion and snake_case names that match
 * the JSON keys.
 */
package com.dorvilin.depend.wxaccount.menu.entity;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 个性化菜单匹配规则, 未填的项不参与匹配
 */
@Data
public class Matchrule {
    @ApiModelProperty(value = "用户标签的id", name = "tag_id")
    private String tag_id;
    /**
     * Codes are held as strings, for example sex "1" or client_platform_type "2", not as numbers.
     */
    @ApiModelProperty(value = "性别：男（1）女（2）", name = "sex")
    private String sex;
    @ApiModelProperty(value = "国家信息", name = "country")
    private String country;
    @ApiModelProperty(value = "省份信息", name = "province")
    private String province;
    @ApiModelProperty(value = "城市信息", name = "city")
    private String city;
    @ApiModelProperty(value = "客户端版本：IOS(1), Android(2), Others(3)", name = "client_platform_type")
    private String client_platform_type;
    @ApiModelProperty(value = "语言信息", name = "language")
    private String language;
}
