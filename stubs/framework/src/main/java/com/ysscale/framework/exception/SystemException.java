/*
 * Replacement of the maker's library com.ysscale.framework.exception.SystemException (not
 * served): a failure of the system underneath, such as the scheduler.
 */
package com.ysscale.framework.exception;

public class SystemException extends CommonException {

    public SystemException(String msg) {
        super(msg);
    }
}
