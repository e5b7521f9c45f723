/*
 * Download request: an object and the local file it is written to.
 */
package com.dorvilin.depend.oss.model;

import lombok.Data;

@Data
public class FilePushObject {
    private String bucketName;
    private String objectName;
    /**
     * 本地文件路径
     */
    private String fileName;
}
