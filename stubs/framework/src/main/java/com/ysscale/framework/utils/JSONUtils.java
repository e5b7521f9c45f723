/*
 * Replacement of the maker's library com.ysscale.framework.utils.JSONUtils (not served): the
 * members the modules call, over Jackson.
 */
package com.ysscale.framework.utils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

public class JSONUtils {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS)
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

    /**
     * The object as JSON; null when it cannot be written.
     */
    public static String objectToJson(Object object) {
        try {
            return MAPPER.writeValueAsString(object);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The object as JSON, for logs; null when it cannot be written.
     */
    public static String objectJsonParse(Object object) {
        return objectToJson(object);
    }

    /**
     * A copy of the bean as another type, property by property through JSON; null for null.
     */
    public static <T> T beanToBean(Object bean, Class<T> type) {
        return bean == null ? null : MAPPER.convertValue(bean, type);
    }
}
