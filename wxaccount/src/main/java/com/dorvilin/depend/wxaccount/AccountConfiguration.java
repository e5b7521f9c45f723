/*
 * Builds two WxaccountsClient beans, one from the ES account config and one from the OA account
 * config. Both share the same REST template config and access-token cache service. It also
 * supplies a default in-memory AccountCertUtilsService, which keys each cached token by joining
 * its sign parts.
 */
package com.dorvilin.depend.wxaccount;

import com.dorvilin.component._interface.AccountCertUtilsService;
import com.dorvilin.depend.wxaccount.client.WxaccountsClient;
import com.dorvilin.depend.wxaccount.config.WxESAccountConfig;
import com.dorvilin.depend.wxaccount.config.WxOAAccountConfig;
import com.dorvilin.security.component.tools.restemplate.SRestTemplateConfig;
import com.ysscale.framework.domain.WxAccessToken;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;

@ComponentScan
@Configuration
public class AccountConfiguration {

    /**
     * Marked primary, so an unqualified WxaccountsClient injection receives this ES client, and
     * the OA client must be requested by the name "oaaccountsClient".
     */
    @Primary
    @Bean("esaccountsClient")
    public WxaccountsClient esaccountsClient(@Autowired WxESAccountConfig accountConfig,
                                             @Autowired SRestTemplateConfig restTemplateConfig,
                                             @Autowired AccountCertUtilsService accountCertUtilsService){
        return new WxaccountsClient(accountConfig,restTemplateConfig,accountCertUtilsService);
    }

    @Bean("oaaccountsClient")
    public WxaccountsClient oaaccountsClient(@Autowired WxOAAccountConfig accountConfig,
                                             @Autowired SRestTemplateConfig restTemplateConfig,
                                             @Autowired AccountCertUtilsService accountCertUtilsService){
        return new WxaccountsClient(accountConfig,restTemplateConfig,accountCertUtilsService);
    }

    /**
     * Registered only when the context has no other AccountCertUtilsService bean, so any such bean
     * replaces this map-based cache.
     */
    @Bean
    @ConditionalOnMissingBean
    public AccountCertUtilsService accountCertUtilsService(){
        return new AccountCertUtilsService() {
            // Each instance holds its own map, so cached tokens live only in this process's
            // memory.
            Map<String,WxAccessToken> accessTokenConcurrentHashMap = new ConcurrentHashMap<>();

            @Override
            public WxAccessToken getAccesstoken(String... dirSign) {
                if(dirSign == null || dirSign.length == 0){
                    return null;
                }
                // The parts are joined with no separator, so ("ab","c") and ("a","bc") produce the
                // same key "abc" and share one entry.
                String key = "";
                for(String sign: dirSign){
                    key += sign;
                }
                WxAccessToken wxAccessToken = accessTokenConcurrentHashMap.get(key);
                if(Objects.isNull(wxAccessToken)){
                    return null;
                }
                // Whole seconds since the token's creation time. For example, a token created 7000
                // s ago with expires_in 7200 is returned, but one created 7300 s ago yields null.
                // An expired entry stays in the map until it is overwritten or removed.
                int time = (int)((System.currentTimeMillis() - wxAccessToken.getCreate_time().getTime())/1000);
                if (time > wxAccessToken.getExpires_in()){
                    return null;
                }
                return wxAccessToken;
            }

            @Override
            public void saveAccesstoken(WxAccessToken accesstoken, String... dirSign) {
                if(dirSign == null || dirSign.length == 0){
                    return;
                }
                if(Objects.isNull(accesstoken)){
                    return;
                }
                String key = "";
                for(String sign: dirSign){
                    key += sign;
                }
                // A token saved again under the same joined key replaces the earlier one.
                accessTokenConcurrentHashMap.put(key,accesstoken);
            }

            public void removeAccesstoken(String... dirSign) {
                if(dirSign == null || dirSign.length == 0){
                    return;
                }
                String key = "";
                for(String sign: dirSign){
                    key += sign;
                }
                // Removing a key that has no entry leaves the map unchanged.
                accessTokenConcurrentHashMap.remove(key);
            }
        };
    }

}
