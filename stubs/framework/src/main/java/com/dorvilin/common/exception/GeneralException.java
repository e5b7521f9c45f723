/*
 * Replacement of the maker's library com.dorvilin.common.exception.GeneralException (not
 * served): an exception with a JSL code and a message, tagged with its application.
 */
package com.dorvilin.common.exception;

import java.util.Arrays;
import java.util.stream.Collectors;

public class GeneralException extends Exception {

    private final String jsl;

    public GeneralException(String jsl, String msg) {
        super(msg);
        this.jsl = jsl;
    }

    /**
     * The message is the code followed by the values it is raised with.
     */
    public GeneralException(String jsl, Object... messages) {
        this(jsl, jsl + ": " + Arrays.stream(messages).map(String::valueOf).collect(Collectors.joining(", ")));
    }

    public GeneralException(GeneralException exception) {
        super(exception.getMessage(), exception);
        this.jsl = exception.getJsl();
    }

    public GeneralException(String msg) {
        this(null, msg);
    }

    public String getJsl() {
        return jsl;
    }

    public String getApplication() {
        return "general";
    }
}
