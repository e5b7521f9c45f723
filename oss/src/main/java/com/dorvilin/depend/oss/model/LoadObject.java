/*
 * Addresses one object; sign alone selects a key prefix for deletion.
 */
package com.dorvilin.depend.oss.model;

import lombok.Data;

@Data
public class LoadObject {
    private String bucketName;
    private String objectName;
    /**
     * 文件名前缀
     */
    private String sign;
}
