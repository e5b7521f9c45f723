/*
 * Separator strings shared for account lists, phone area codes and template fields.
 */
package com.dorvilin.depend.message.utils;

public interface MessageSplitConstent {
    /**
     * ;分隔
     */
    String ACCOUNT_SPLIT = ";";
    /**
     * 国外 -分隔
     */
    String PHONE_AREA_SPLIT = "-";
    /**
     * ,分隔
     */
    String FIELD_SPLIT = ",";
}
