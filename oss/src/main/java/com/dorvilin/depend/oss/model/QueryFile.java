/*
 * Paged listing within one bucket by prefix, marker and maxKeys.
 */
package com.dorvilin.depend.oss.model;

import lombok.Data;

@Data
public class QueryFile {
    private String bucketName;
    private String prefix;
    private String marker;
    private Integer maxKeys;
}
