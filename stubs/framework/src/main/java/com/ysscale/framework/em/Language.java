/*
 * Replacement of the maker's library com.ysscale.framework.em.Language (not served): the
 * languages by their code.
 */
package com.ysscale.framework.em;

public enum Language {
    简体中文("zh_CN");

    private final String lang;

    Language(String lang) {
        this.lang = lang;
    }

    public String getLang() {
        return lang;
    }
}
