/*
 * Bucket and object name pair, used for upload and for stream and byte downloads.
 */
package com.dorvilin.depend.oss.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class SimplePushObject {
    private String bucketName;
    private String objectName;
}
