/*
 * Replacement of the maker's library com.ysscale.framework.utils.RegexUtil (not served): the
 * checks the modules call.
 */
package com.ysscale.framework.utils;

import java.util.regex.Pattern;

public class RegexUtil {

    private static final Pattern NUMBER = Pattern.compile("\\d+");

    /**
     * True when the text is digits only.
     */
    public static boolean isNumber(String text) {
        return text != null && NUMBER.matcher(text).matches();
    }
}
