/*
 * Maps comma-separated template names to the parameters by position, so "a,b" with ("1","2") gives
 * {a=1, b=2}. There must be at least as many params as names.
 */
package com.dorvilin.depend.message.utils;

import java.util.HashMap;
import java.util.Map;

public class JSONParseMessageTemplateUtil {

    public static Map<String, String> getTemplateParam(String template, String... param) {
        Map<String, String> map = new HashMap<>();
        String[] templates = template.split(MessageSplitConstent.FIELD_SPLIT);
        for (int i = 0; i < templates.length; i++) {
            map.put(templates[i], param[i]);
        }
        return map;
    }

}
