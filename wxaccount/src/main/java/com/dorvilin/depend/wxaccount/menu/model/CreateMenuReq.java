/*
 * Request body for replacing the account's default menu with the given top-level buttons. Its
 * reply type is plain WxaccountsRes, so only the shared result fields come back.
 */
package com.dorvilin.depend.wxaccount.menu.model;

import com.dorvilin.depend.wxaccount.WxaccountsChannel;
import com.dorvilin.depend.wxaccount.menu.entity.Button;
import com.dorvilin.depend.wxaccount.model.WxaccountsReq;
import com.dorvilin.depend.wxaccount.model.WxaccountsRes;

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
public class CreateMenuReq implements WxaccountsReq<WxaccountsRes> {

    /**
     * The 1 to 3 entry count in the description is documentation only; this class checks neither
     * the list size nor null.
     */
    @ApiModelProperty(value = "一级菜单数组，个数应为1~3个",name = "button",required = true)
    private List<Button.NewButton> button;


    @Override
    public String getUrl(WxaccountsChannel channel) {
        return channel.getUrl() + "/cgi-bin/menu/create?access_token={1}";
    }
}
