/*
 * Request for testing which conditional menu a given user would see, with the result decoded into
 * TryMatchRes.
 */
package com.dorvilin.depend.wxaccount.menu.model;

import com.dorvilin.depend.wxaccount.WxaccountsChannel;
import com.dorvilin.depend.wxaccount.model.WxaccountsReq;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@ToString
@Data
@AllArgsConstructor
@NoArgsConstructor
public class TryMatchReq implements WxaccountsReq<TryMatchRes> {

    /**
     * Accepts either the follower's OpenID or their WeChat account name, as the description says;
     * nothing here tells the two apart.
     */
    @ApiModelProperty(value = "user_id可以是粉丝的OpenID，也可以是粉丝的微信号",name = "user_id")
    private String user_id;

    @Override
    public String getUrl(WxaccountsChannel channel) {
        return channel.getUrl() + "/cgi-bin/menu/trymatch?access_token={1}";
    }
}
