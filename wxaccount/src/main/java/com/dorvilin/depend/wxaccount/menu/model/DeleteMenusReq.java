/*
 * Request for deleting all menus. It has no body fields, so only the URL and the GET method
 * describe the call.
 */
package com.dorvilin.depend.wxaccount.menu.model;

import com.dorvilin.depend.wxaccount.WxaccountsChannel;
import com.dorvilin.depend.wxaccount.model.WxaccountsReq;
import com.dorvilin.depend.wxaccount.model.WxaccountsRes;

import lombok.Data;
import lombok.ToString;
import org.springframework.web.bind.annotation.RequestMethod;

@ToString
@Data
public class DeleteMenusReq implements WxaccountsReq<WxaccountsRes> {

    @Override
    public String getUrl(WxaccountsChannel channel) {
        return channel.getUrl() + "/cgi-bin/menu/delete?access_token={1}";
    }

    /**
     * GET fits a request with no fields: there is nothing to send in a body.
     */
    @Override
    public RequestMethod method() {
        return RequestMethod.GET;
    }
}
