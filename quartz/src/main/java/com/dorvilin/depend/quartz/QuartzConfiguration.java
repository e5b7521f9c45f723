/*
 * Spring configuration for the quartz module, which registers MyBatis mappers from the mapper
 * package and scans this package for components.
 */
package com.dorvilin.depend.quartz;

import com.ysscale.framework.utils.SpringUtil;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@MapperScan(basePackages = "com.dorvilin.depend.quartz.mapper")
@ComponentScan
public class QuartzConfiguration {

    /**
     * Registers a SpringUtil only when the context holds none, so an application's own instance
     * wins.
     */
    @Bean
    @ConditionalOnMissingBean
    public SpringUtil springUtil(){
        return  new SpringUtil();
    }
}
