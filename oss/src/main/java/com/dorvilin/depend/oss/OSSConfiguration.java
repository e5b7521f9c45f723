/*
 * Spring configuration that registers one OSSConfig bean and five OSS client beans, each built
 * from that config. The class is a full @Configuration, so the ossConfig() calls inside the other
 * bean methods go through Spring's proxy and return the same singleton. As a result, all clients
 * read one shared configuration, while @ComponentScan also picks up components in this package and
 * below.
 */
package com.dorvilin.depend.oss;

import com.dorvilin.depend.oss.client.OSSBucketClient;
import com.dorvilin.depend.oss.client.OSSDownLoadClient;
import com.dorvilin.depend.oss.client.OSSFileManagerClient;
import com.dorvilin.depend.oss.client.OSSImageProcessClient;
import com.dorvilin.depend.oss.client.OSSUpLoadClient;
import com.dorvilin.depend.oss.config.OSSConfig;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@ComponentScan
@Configuration
public class OSSConfiguration {
    @Bean
    public OSSConfig ossConfig() {
        return new OSSConfig();
    }
    @Bean
    public OSSBucketClient ossBucketClient() {
        return new OSSBucketClient(ossConfig());
    }
    @Bean
    public OSSUpLoadClient ossFileClient() {
        return new OSSUpLoadClient(ossConfig());
    }
    @Bean
    public OSSDownLoadClient ossDownLoadClient() {
        return new OSSDownLoadClient(ossConfig());
    }
    @Bean
    public OSSFileManagerClient ossFileManagerClient() {
        return new OSSFileManagerClient(ossConfig());
    }
    @Bean
    public OSSImageProcessClient ossImageProcessClient() {
        return new OSSImageProcessClient(ossConfig());
    }
}
