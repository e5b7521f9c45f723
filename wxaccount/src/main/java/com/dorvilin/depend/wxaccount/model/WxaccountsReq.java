package com.dorvilin.depend.wxaccount.model;

import com.dorvilin.depend.wxaccount.WxaccountsChannel;

import org.springframework.web.bind.annotation.RequestMethod;

/**
 * A WeChat API call answered with T. The URL's variables are filled by the client: {1} with the
 * account's access token, {appid} and {secret} from the account, any other by the request's own
 * field of that name. A POST sends the request itself as JSON.
 */
public interface WxaccountsReq<T extends WxaccountsRes> {

    String getUrl(WxaccountsChannel channel);

    default RequestMethod method() {
        return RequestMethod.POST;
    }
}
