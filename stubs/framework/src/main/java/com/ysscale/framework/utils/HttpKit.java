/*
 * Replacement of the maker's library com.ysscale.framework.utils.HttpKit (not served): reading a
 * request's body.
 */
package com.ysscale.framework.utils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;

import org.springframework.util.StreamUtils;

public class HttpKit {

    /**
     * The request's body as UTF-8 text; empty when it cannot be read.
     */
    public static String readData(HttpServletRequest request) {
        try {
            return StreamUtils.copyToString(request.getInputStream(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
