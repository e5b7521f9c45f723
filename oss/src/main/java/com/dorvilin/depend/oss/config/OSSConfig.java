package com.dorvilin.depend.oss.config;

import lombok.Data;
import lombok.ToString;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Bound from com.dorvilin.oss: the OSS endpoint and the access key the clients sign with.
 */
@ConfigurationProperties(prefix = "com.dorvilin.oss")
@Data
@ToString
public class OSSConfig {
    private String endpoint;
    private String accessKeyId;
    private String secret;
}
