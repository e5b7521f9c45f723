/*
 * Binds the properties under com.ysscale.phone into a Spring bean that holds the access key fields
 * plus a code save time, which defaults to 5.
 */
package com.dorvilin.depend.message.config;

import com.dorvilin.component._interface.domain.AliAccessKey;

import lombok.Data;
import lombok.ToString;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * Binding also fills the fields inherited from AliAccessKey, because Spring binds through the
 * setters of the whole class.
 */
@Configuration
@EnableConfigurationProperties
@ConfigurationProperties(prefix = "com.ysscale.phone")
@Data
@ToString
public class PhoneConfig extends AliAccessKey {
    // 保存时间
    private Integer saveTime = 5;
}
