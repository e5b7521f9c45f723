/*
 * Collects the filter a mapper turns into SQL: callers take a criteria group from createCriteria,
 * chain and* methods that append condition/value pairs, and add further groups with or. The order
 * of calls matters, because only the first group is registered automatically.
 */
package com.dorvilin.depend.quartz.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * The shared part of the MyBatis-generator-style *Example classes: criteria ORed together, each
 * an AND of criterions, and an order clause. The mapper XML's Example_Where_Clause reads them.
 */
public abstract class AbstractExample<C extends AbstractExample.GeneratedCriteria> {

    protected String orderByClause;

    /**
     * Each element is one group; the group's conditions are ANDed and the groups ORed.
     */
    protected List<C> oredCriteria = new ArrayList<>();

    public void setOrderByClause(String orderByClause) {
        this.orderByClause = orderByClause;
    }

    public String getOrderByClause() {
        return orderByClause;
    }

    public List<C> getOredCriteria() {
        return oredCriteria;
    }

    /**
     * Appends a group as given, with no check that it holds any condition.
     */
    public void or(C criteria) {
        oredCriteria.add(criteria);
    }

    /**
     * Only the first group created is added to the list; a second createCriteria call returns a
     * group that stays out of the query unless it is passed to or().
     */
    public C createCriteria() {
        C criteria = createCriteriaInternal();
        if (oredCriteria.size() == 0) {
            oredCriteria.add(criteria);
        }
        return criteria;
    }

    protected abstract C createCriteriaInternal();

    public abstract static class GeneratedCriteria {
        protected List<Criterion> criteria = new ArrayList<>();

        /**
         * False for a group with no conditions.
         */
        public boolean isValid() {
            return criteria.size() > 0;
        }

        public List<Criterion> getCriteria() {
            return criteria;
        }

        /**
         * Rejects null so an unset filter value fails at once instead of becoming a comparison
         * with SQL null, which matches no row.
         */
        protected void addCriterion(String condition, Object value, String property) {
            if (value == null) {
                throw new RuntimeException("Value for " + property + " cannot be null");
            }
            criteria.add(new Criterion(condition, value));
        }
    }

    public static class Criterion {
        private final String condition;
        private final Object value;
        private final boolean singleValue;
        private final boolean listValue;

        /**
         * A List value marks the criterion as a list (for "in"); any other value is single, so
         * exactly one of the two flags is true.
         */
        protected Criterion(String condition, Object value) {
            this.condition = condition;
            this.value = value;
            this.listValue = value instanceof List<?>;
            this.singleValue = !listValue;
        }

        public String getCondition() {
            return condition;
        }

        public Object getValue() {
            return value;
        }

        public boolean isSingleValue() {
            return singleValue;
        }

        public boolean isListValue() {
            return listValue;
        }
    }
}
