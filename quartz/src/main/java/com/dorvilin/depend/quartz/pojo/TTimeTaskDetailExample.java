/*
 * Filters on t_time_task_detail for the mapper; methods append conditions ANDed within one group.
 */
package com.dorvilin.depend.quartz.pojo;

import java.util.List;

public class TTimeTaskDetailExample extends AbstractExample<TTimeTaskDetailExample.Criteria> {

    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends GeneratedCriteria {

        /**
         * The List value makes Criterion mark this as a list condition, as "id in" needs.
         */
        public Criteria andIdIn(List<Integer> value) {
            addCriterion("id in", value, "id");
            return this;
        }

        public Criteria andTaskIdEqualTo(Integer value) {
            addCriterion("task_id =", value, "taskId");
            return this;
        }

        public Criteria andTaskIdIn(List<Integer> value) {
            addCriterion("task_id in", value, "taskId");
            return this;
        }

        public Criteria andExecuteBatchNoEqualTo(String value) {
            addCriterion("execute_batch_no =", value, "executeBatchNo");
            return this;
        }

        /**
         * An Integer here, unlike the string execute state of t_job_detail.
         */
        public Criteria andExecuteStateEqualTo(Integer value) {
            addCriterion("execute_state =", value, "executeState");
            return this;
        }
    }
}
