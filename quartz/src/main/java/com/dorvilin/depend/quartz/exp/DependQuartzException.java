/*
 * Module exception that builds a ProfessionalException from a DependQuartzInternational entry, a
 * wrapped GeneralException, or raw code and message strings.
 */
package com.dorvilin.depend.quartz.exp;

import com.dorvilin.common.exception.GeneralException;
import com.dorvilin.common.exception.ProfessionalException;

public class DependQuartzException extends ProfessionalException {

    public DependQuartzException(DependQuartzInternational international) {
        super(international.getJsl(), international.getDescription());
    }

    /**
     * The entry's description is not passed here; only its code and the given arguments reach the
     * superclass.
     */
    public DependQuartzException(DependQuartzInternational international, Object... messages) {
        super(international.getJsl(), messages);
    }

    public DependQuartzException(GeneralException exception) {
        super(exception);
    }

    public DependQuartzException(String jsl, String msg) {
        super(jsl, msg);
    }

    public DependQuartzException(String msg) {
        super(msg);
    }

    @Override
    public String getApplication() {
        return "depend-quartz";
    }
}
