/*
 * Spring configuration that exposes one JPushSendClient bean, built from the bound JPushConfig
 * credentials. The component scan covers this package and its subpackages, which is how
 * JPushConfig becomes available for injection.
 */
package com.dorvilin.depend.jpush;

import cn.jiguang.common.ClientConfig;
import cn.jpush.api.JPushClient;

import com.dorvilin.depend.jpush.client.JPushSendClient;
import com.dorvilin.depend.jpush.config.JPushConfig;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ComponentScan
public class JPushConfiguration {

    @Bean
    public JPushSendClient pushSendClient(@Autowired JPushConfig jPushConfig) {
        // Master secret comes first and app key second. This JPushClient is reachable only through
        // the returned sender.
        JPushClient jPushClient = new JPushClient(jPushConfig.getMasterSecret(), jPushConfig.getAppKey(), null, ClientConfig.getInstance());
        return new JPushSendClient(jPushClient,jPushConfig);
    }
}
