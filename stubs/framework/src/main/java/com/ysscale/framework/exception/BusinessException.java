/*
 * Replacement of the maker's library com.ysscale.framework.exception.BusinessException (not
 * served): a refused request.
 */
package com.ysscale.framework.exception;

public class BusinessException extends CommonException {

    public BusinessException(String msg) {
        super(msg);
    }
}
