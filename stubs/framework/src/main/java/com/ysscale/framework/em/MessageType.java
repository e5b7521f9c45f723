/*
 * Replacement of the maker's library com.ysscale.framework.em.MessageType (not served): the kinds
 * of message, each with the short name of its templates.
 */
package com.ysscale.framework.em;

public enum MessageType {
    邮件("email"),
    短信("sms");

    private final String mouldSimple;

    MessageType(String mouldSimple) {
        this.mouldSimple = mouldSimple;
    }

    public String getMouldSimple() {
        return mouldSimple;
    }
}
