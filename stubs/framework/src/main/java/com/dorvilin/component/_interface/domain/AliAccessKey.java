/*
 * Replacement of the maker's library com.dorvilin.component._interface.domain.AliAccessKey (not
 * served): an Aliyun access key.
 */
package com.dorvilin.component._interface.domain;

import lombok.Data;

@Data
public class AliAccessKey {

    private String accessKeyId;

    private String accessKeySecret;
}
