/*
 * Replacement of the maker's library com.dorvilin.common.exception.ProfessionalException (not served).
 */
package com.dorvilin.common.exception;

public class ProfessionalException extends GeneralException {

    public ProfessionalException(String jsl, String msg) {
        super(jsl, msg);
    }

    public ProfessionalException(String jsl, Object... messages) {
        super(jsl, messages);
    }

    public ProfessionalException(GeneralException exception) {
        super(exception);
    }

    public ProfessionalException(String msg) {
        super(msg);
    }
}
