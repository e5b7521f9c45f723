/*
 * Request body for removing one conditional menu by the id a CreateConditionalMenuRes returned.
 * The reply is the plain shared result.
 */
package com.dorvilin.depend.wxaccount.menu.model;

import com.dorvilin.depend.wxaccount.WxaccountsChannel;
import com.dorvilin.depend.wxaccount.model.WxaccountsReq;
import com.dorvilin.depend.wxaccount.model.WxaccountsRes;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@ToString
@Data
@AllArgsConstructor
@NoArgsConstructor
public class DeleteConditionalMenuReq implements WxaccountsReq<WxaccountsRes> {

    /**
     * Takes the menuid string from a create reply as is; no format check happens here.
     */
    @ApiModelProperty(value = "个性化菜单编号",name = "menuid",required = true)
    private String menuid;

    @Override
    public String getUrl(WxaccountsChannel channel) {
        return channel.getUrl() + "/cgi-bin/menu/delconditional?access_token={1}";
    }
}
