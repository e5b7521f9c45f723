/*
 * Bucket to create; the storage class and ACL may stay null, as newBucket shows.
 */
package com.dorvilin.depend.oss.model;

import com.aliyun.oss.model.CannedAccessControlList;
import com.aliyun.oss.model.StorageClass;

import lombok.Data;

@Data
public class CreateBucket {
    private String bucketName;
    private StorageClass storageClass;
    private CannedAccessControlList accessControlList;
}
