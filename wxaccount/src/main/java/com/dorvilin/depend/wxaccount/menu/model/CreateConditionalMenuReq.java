/*
 * Request body for creating a conditional (per-audience) menu. It carries the top-level buttons
 * plus a match rule, and its generic parameter ties the reply to CreateConditionalMenuRes.
 */
package com.dorvilin.depend.wxaccount.menu.model;

import com.dorvilin.depend.wxaccount.WxaccountsChannel;
import com.dorvilin.depend.wxaccount.menu.entity.Button;
import com.dorvilin.depend.wxaccount.menu.entity.Matchrule;
import com.dorvilin.depend.wxaccount.model.WxaccountsReq;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

import java.util.List;

@ToString
@Data
@AllArgsConstructor
@NoArgsConstructor
public class CreateConditionalMenuReq implements WxaccountsReq<CreateConditionalMenuRes> {

    @ApiModelProperty(value = "一级菜单数组，个数应为1~3个",name = "button",required = true)
    private List<Button.NewButton> button;
    @ApiModelProperty(value = "菜单匹配规则",name = "matchrule",required = true)
    private Matchrule matchrule;

    @Override
    public String getUrl(WxaccountsChannel channel) {
        // The access token is not inserted here; the {1} placeholder stays in the returned string
        // after the channel's base URL.
        return channel.getUrl() + "/cgi-bin/menu/addconditional?access_token={1}";
    }
}
