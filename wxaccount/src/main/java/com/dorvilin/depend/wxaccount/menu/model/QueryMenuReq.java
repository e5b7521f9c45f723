/*
 * Request for the currently active menu info, decoded into QueryMenuRes. It has no fields and uses
 * GET.
 */
package com.dorvilin.depend.wxaccount.menu.model;

import com.dorvilin.depend.wxaccount.WxaccountsChannel;
import com.dorvilin.depend.wxaccount.model.WxaccountsReq;

import org.springframework.web.bind.annotation.RequestMethod;

public class QueryMenuReq implements WxaccountsReq<QueryMenuRes> {

    @Override
    public String getUrl(WxaccountsChannel channel) {
        // Unlike the other menu calls, this path sits directly under /cgi-bin rather than
        // /cgi-bin/menu.
        return channel.getUrl() + "/cgi-bin/get_current_selfmenu_info?access_token={1}";
    }

    @Override
    public RequestMethod method() {
        return RequestMethod.GET;
    }
}
