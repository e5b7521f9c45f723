/*
 * Replacement of the maker's library com.ysscale.framework.em.DataStateEnum (not served): the
 * state of a stored row.
 */
package com.ysscale.framework.em;

public enum DataStateEnum {
    NORMAL("0");

    private final String state;

    DataStateEnum(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }
}
