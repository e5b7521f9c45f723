/*
 * Target object together with the ACL and storage class that fileManage applies to it.
 */
package com.dorvilin.depend.oss.model;

import com.aliyun.oss.model.CannedAccessControlList;
import com.aliyun.oss.model.StorageClass;

import lombok.Data;

@Data
public class FileManagerObject {
    private String bucketName;
    private String objectName;
    private CannedAccessControlList accessControlList;
    private StorageClass storageClass;
}
