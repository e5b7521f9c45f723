/*
 * Names several objects in one bucket to delete together.
 */
package com.dorvilin.depend.oss.model;

import java.util.List;

import lombok.Data;

@Data
public class DelObjects {
    private String bucketName;
    private List<String> objectName;
}
