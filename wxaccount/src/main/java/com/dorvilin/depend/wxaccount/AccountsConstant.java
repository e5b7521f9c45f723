/*
 * Holds string and numeric constants shared across the WeChat account module.
 */
package com.dorvilin.depend.wxaccount;

public interface AccountsConstant {
    String WX_MINI_ACCESS_TOKEN_SIGN = "WX-MINI-ACCESS-TOKEN";
    int ACCESS_TOKEN_ERROR_30_TIME = 30;
    String WX_DEFAULT_ACCEPT = "WX-DEFAULT";
    String SCAN_SUBSCRIBE = "qrscene";
}
