/*
 * Replacement of the maker's library com.dorvilin.component._interface.AccountCertUtilsService
 * (not served): where account access tokens are kept, by the signs that name them.
 */
package com.dorvilin.component._interface;

import com.ysscale.framework.domain.WxAccessToken;

public interface AccountCertUtilsService {

    /**
     * The token kept under the signs while it is still valid, else null.
     */
    WxAccessToken getAccesstoken(String... dirSign);

    void saveAccesstoken(WxAccessToken accesstoken, String... dirSign);
}
