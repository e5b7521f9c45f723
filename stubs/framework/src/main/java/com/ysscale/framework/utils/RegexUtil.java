/*
 * Replacement of the maker's library com.ysscale.framework.utils.RegexUtil (not served): the
 * checks the modules call.
 */
package com.ysscale.framework.utils;

import java.util.regex.Pattern;

public class RegexUtil {

    private static final Pattern NUMBER = Pattern.compile("\\d+");

    private static final Pattern JAVA_PACKAGE = Pattern.compile("([a-zA-Z_$][\\w$]*\\.)*[a-zA-Z_$][\\w$]*");

    /**
     * True when the text is digits only.
     */
    public static boolean isNumber(String text) {
        return text != null && NUMBER.matcher(text).matches();
    }

    /**
     * True when the text is a qualified Java name, such as com.example.MyJob.
     */
    public static boolean checkJavaPackage(String text) {
        return text != null && JAVA_PACKAGE.matcher(text).matches();
    }
}
