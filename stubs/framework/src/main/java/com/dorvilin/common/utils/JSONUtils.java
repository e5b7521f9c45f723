/*
 * Replacement of the maker's library com.dorvilin.common.utils.JSONUtils (not served): the
 * members the modules call, over Jackson.
 */
package com.dorvilin.common.utils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

public class JSONUtils {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS)
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

    /**
     * The object as JSON; null for null.
     */
    public static String objectToJSON(Object object) {
        try {
            return object == null ? null : MAPPER.writeValueAsString(object);
        } catch (Exception e) {
            throw new IllegalArgumentException("对象无法转为 JSON", e);
        }
    }

    /**
     * The JSON read as the type; null for null.
     */
    public static <T> T jsonToObject(String json, Class<T> type) {
        try {
            return json == null ? null : MAPPER.readValue(json, type);
        } catch (Exception e) {
            throw new IllegalArgumentException("JSON 无法转为 " + type.getSimpleName(), e);
        }
    }
}
