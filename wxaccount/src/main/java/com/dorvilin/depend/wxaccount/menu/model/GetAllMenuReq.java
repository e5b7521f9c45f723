/*
 * Request for fetching every menu, default and conditional, into GetAllMenuRes. Like the delete
 * call, it has no fields and uses GET.
 */
package com.dorvilin.depend.wxaccount.menu.model;

import com.dorvilin.depend.wxaccount.WxaccountsChannel;
import com.dorvilin.depend.wxaccount.model.WxaccountsReq;

import lombok.Data;
import lombok.ToString;
import org.springframework.web.bind.annotation.RequestMethod;

@ToString
@Data
public class GetAllMenuReq implements WxaccountsReq<GetAllMenuRes> {

    @Override
    public String getUrl(WxaccountsChannel channel) {
        return channel.getUrl() + "/cgi-bin/menu/get?access_token={1}";
    }

    @Override
    public RequestMethod method() {
        return RequestMethod.GET;
    }
}
