/*
 * Request to replace a bucket's canned ACL, for example from PublicRead to Private.
 */
package com.dorvilin.depend.oss.model;

import com.aliyun.oss.model.CannedAccessControlList;

import lombok.Data;

@Data
public class SetBucketCannedAccessControlList {
    private String bucketName;
    private CannedAccessControlList accessControlList;
}
