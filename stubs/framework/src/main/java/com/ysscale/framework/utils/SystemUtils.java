/*
 * Replacement of the maker's library com.ysscale.framework.utils.SystemUtils (not served): the
 * internet check.
 */
package com.ysscale.framework.utils;

import java.net.HttpURLConnection;
import java.net.URL;

public class SystemUtils {

    /**
     * True when www.baidu.com answers over HTTP within three seconds, so the internet is reached.
     */
    public static boolean checkBaiduState() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://www.baidu.com").openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            connection.getResponseCode();
            connection.disconnect();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
