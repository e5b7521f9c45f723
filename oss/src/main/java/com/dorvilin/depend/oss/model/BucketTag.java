/*
 * Tags to set on one bucket, as key-value pairs.
 */
package com.dorvilin.depend.oss.model;

import java.util.Map;

import lombok.Data;

@Data
public class BucketTag {
    private String bucketName;
    private Map<String, String> tags;
}
