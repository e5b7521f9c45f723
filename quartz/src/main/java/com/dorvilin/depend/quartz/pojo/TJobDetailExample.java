/*
 * Filters on t_job_detail for the mapper; each method appends one condition to its group and
 * returns the group for chaining.
 */
package com.dorvilin.depend.quartz.pojo;

import java.util.Date;

public class TJobDetailExample extends AbstractExample<TJobDetailExample.Criteria> {

    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends GeneratedCriteria {

        public Criteria andIdGreaterThan(Integer value) {
            addCriterion("id >", value, "id");
            return this;
        }

        public Criteria andJobIdEqualTo(Integer value) {
            addCriterion("job_id =", value, "jobId");
            return this;
        }

        /**
         * Strict: a run that started exactly at the given date is not matched.
         */
        public Criteria andExecuteStarttimeLessThan(Date value) {
            addCriterion("execute_starttime <", value, "executeStarttime");
            return this;
        }

        /**
         * The state here is a string, "0" success and "1" failure, as TJobDetail records it.
         */
        public Criteria andExecuteStateEqualTo(String value) {
            addCriterion("execute_state =", value, "executeState");
            return this;
        }

        public Criteria andStateEqualTo(String value) {
            addCriterion("state =", value, "state");
            return this;
        }
    }
}
