package com.dorvilin.depend.quartz.exp;

import com.dorvilin.common.exception.GeneralException;
import com.dorvilin.common.exception.ProfessionalException;

/**
 * Exceptions of this module; getApplication tags every one with "depend-quartz".
 */
public class DependQuartzException extends ProfessionalException {

    public DependQuartzException(DependQuartzInternational initernational) {
        super(initernational.getJsl(), initernational.getDescription());
    }

    /**
     * For entries whose description holds %s; the messages are passed instead of the description.
     */
    public DependQuartzException(DependQuartzInternational initernational, Object... messages) {
        super(initernational.getJsl(), messages);
    }

    public DependQuartzException(GeneralException exception) {
        super(exception);
    }

    public DependQuartzException(String jsl, String initernational) {
        super(jsl, initernational);
    }

    public DependQuartzException(String initernational) {
        super(initernational);
    }

    @Override
    public String getApplication() {
        return "depend-quartz";
    }
}
