/*
 * Bucket listing filter: name prefix, paging marker, page size, tag.
 */
package com.dorvilin.depend.oss.model;

import lombok.Data;

@Data
public class QueryBucket {
    private String prefix;
    private String marker;
    private Integer maxKeys;
    /**
     * 标签 key-value
     */
    private String tagKeyVal;
}
