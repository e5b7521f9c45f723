/*
 * Replacement of the maker's library
 * com.dorvilin.security.component.tools.restemplate.SRestTemplateConfig (not served): the
 * RestTemplate the clients call outside servers with.
 */
package com.dorvilin.security.component.tools.restemplate;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.client.RestTemplate;

@Configuration
public class SRestTemplateConfig {

    @Bean
    public RestTemplate restTemplate() {
        return new RestTemplate();
    }
}
