/*
 * Replacement of the maker's library com.dorvilin.common.exception.TechnologyException (not served).
 */
package com.dorvilin.common.exception;

public class TechnologyException extends GeneralException {

    public TechnologyException(String jsl, String msg) {
        super(jsl, msg);
    }

    public TechnologyException(String jsl, Object... messages) {
        super(jsl, messages);
    }

    public TechnologyException(GeneralException exception) {
        super(exception);
    }

    public TechnologyException(String msg) {
        super(msg);
    }
}
