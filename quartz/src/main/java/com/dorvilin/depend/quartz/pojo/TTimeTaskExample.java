/*
 * Filters on t_time_task for the mapper; each method appends one condition ANDed within its group.
 */
package com.dorvilin.depend.quartz.pojo;

import java.util.List;

public class TTimeTaskExample extends AbstractExample<TTimeTaskExample.Criteria> {

    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends GeneratedCriteria {

        public Criteria andIdNotEqualTo(Integer value) {
            addCriterion("id <>", value, "id");
            return this;
        }

        public Criteria andIdIn(List<Integer> value) {
            addCriterion("id in", value, "id");
            return this;
        }

        /**
         * The value is bound as given, so a caller adds any % wildcards itself; "abc" alone
         * matches only the exact text "abc".
         */
        public Criteria andTaskNameLike(String value) {
            addCriterion("task_name like", value, "taskName");
            return this;
        }

        /**
         * Exact match, as opposed to the pattern match below.
         */
        public Criteria andSimpleEqualTo(String value) {
            addCriterion("simple =", value, "simple");
            return this;
        }

        public Criteria andSimpleLike(String value) {
            addCriterion("simple like", value, "simple");
            return this;
        }

        public Criteria andDescriptionLike(String value) {
            addCriterion("description like", value, "description");
            return this;
        }
    }
}
