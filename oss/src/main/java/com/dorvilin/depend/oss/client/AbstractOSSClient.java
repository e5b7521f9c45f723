/*
 * Base for the OSS client beans: its constructor builds one OSS SDK client from the endpoint and
 * credentials in the given OSSConfig and hands it to subclasses through the protected ossClient
 * field.
 */
package com.dorvilin.depend.oss.client;

import com.aliyun.oss.OSS;
import com.aliyun.oss.OSSClientBuilder;
import com.dorvilin.depend.oss.config.OSSConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractOSSClient {
    private final static Logger log = LoggerFactory.getLogger(AbstractOSSClient.class);

    private OSSConfig ossConfig;

    protected OSS ossClient;

    public AbstractOSSClient(OSSConfig ossConfig) {
        this.ossConfig = ossConfig;
        this.ossClient = new OSSClientBuilder().build(ossConfig.getEndpoint(), ossConfig.getAccessKeyId(), ossConfig.getSecret());
    }
}
