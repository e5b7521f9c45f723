/*
 * Filters on t_job_info; both conditions are exact string matches and chain with AND within one
 * group.
 */
package com.dorvilin.depend.quartz.pojo;


public class TJobInfoExample extends AbstractExample<TJobInfoExample.Criteria> {

    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends GeneratedCriteria {

        public Criteria andTaskStateEqualTo(String value) {
            addCriterion("task_state =", value, "taskState");
            return this;
        }

        public Criteria andStateEqualTo(String value) {
            addCriterion("state =", value, "state");
            return this;
        }
    }
}
