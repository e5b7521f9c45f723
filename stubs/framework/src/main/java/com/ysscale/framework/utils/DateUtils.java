/*
 * Replacement of the maker's library com.ysscale.framework.utils.DateUtils (not served): the
 * members the modules call.
 */
package com.ysscale.framework.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    /**
     * The date as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getCString(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }
}
