package com.dorvilin.depend.message;

import com.dorvilin.component._interface.VerifyCodeSaveService;
import com.dorvilin.depend.message.factory.MsgFactory;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * Component scanning covers this package and its subpackages, so the config classes below are
 * picked up.
 */
@Configuration
@ComponentScan
public class EPMessageConfiguration {

    /**
     * A fallback code store, created only when no other VerifyCodeSaveService bean exists. Codes
     * live in this process's memory (MsgFactory) and do not expire.
     */
    @Bean
    @ConditionalOnMissingBean
    public VerifyCodeSaveService verifyCodeSaveService() {
        return new VerifyCodeSaveService() {
            @Override
            public boolean saveCode(String key, String code, int saveTime) {
                return MsgFactory.getInstance().put(key, code);
            }

            @Override
            public String getCode(String key, boolean del) {
                return MsgFactory.getInstance().get(key, del);
            }
        };
    }
}
