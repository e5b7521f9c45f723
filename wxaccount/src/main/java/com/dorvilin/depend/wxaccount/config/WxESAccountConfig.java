package com.dorvilin.depend.wxaccount.config;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * Bound from com.dorvilin.wxaccount.es.
 */
@Configuration
@ConfigurationProperties(prefix = "com.dorvilin.wxaccount.es")
@EnableConfigurationProperties
@Data
@EqualsAndHashCode(callSuper = true)
public class WxESAccountConfig extends WxAccountConfig {
}
