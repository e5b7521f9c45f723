/*
 * Replacement of the maker's library com.ysscale.framework.utils.CodeUtils (not served):
 * verification codes.
 */
package com.ysscale.framework.utils;

import java.security.SecureRandom;

public class CodeUtils {

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * A random code of six digits.
     */
    public static String getCode6() {
        return String.format("%06d", RANDOM.nextInt(1000000));
    }
}
