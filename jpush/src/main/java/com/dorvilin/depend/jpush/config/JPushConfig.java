package com.dorvilin.depend.jpush.config;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "com.dorvilin.jpush")
@EnableConfigurationProperties
@Data
public class JPushConfig {

    private String appKey;

    private String masterSecret;

    /**
     * Defaults to true when com.dorvilin.jpush.environment is unset, and is passed unchanged to
     * PushEntity.bulid.
     */
    private boolean environment = true;



}
