/*
 * Replacement of the maker's library com.ysscale.framework.exception.CommonException (not
 * served): an exception with a message for the caller.
 */
package com.ysscale.framework.exception;

public class CommonException extends Exception {

    private final String msg;

    public CommonException(String msg) {
        super(msg);
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
