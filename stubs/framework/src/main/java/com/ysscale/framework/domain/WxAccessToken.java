/*
 * Replacement of the maker's library com.ysscale.framework.domain.WxAccessToken (not served): a
 * WeChat access token with its lifetime in seconds and when it was fetched.
 */
package com.ysscale.framework.domain;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class WxAccessToken implements Serializable {
    private String access_token;
    private int expires_in;
    private Date create_time;
}
