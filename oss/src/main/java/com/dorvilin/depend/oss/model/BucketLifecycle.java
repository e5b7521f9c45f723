/*
 * Holds lifecycle rules for one bucket. Each rule carries an id, a key prefix, a type and a value
 * whose class follows the type.
 */
package com.dorvilin.depend.oss.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
public class BucketLifecycle {
    private String bucketName;
    private List<Lifecycle> lifecycles;

    /**
     * 一条规则: val 按规则类型为天数(Integer)或日期(Date)
     */
    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Lifecycle {
        private String ruleId;
        private String matchPrefix;
        private RuleType ruleType;
        /**
         * The test passes an Integer for 最后修改时间 and 分片时间, and a Date for the other two.
         */
        private Object val;
    }

    public enum RuleType {
        最后修改时间, 创建文件时间, 分片时间, 分片时间前
    }
}
