/*
 * Replacement of the maker's library's delivery of Redis key-expiry events (not served): a
 * listener container on the keyevent expired channel, which turns the notifications on and hands
 * each expired key to every RedisKeyExpireListener bean.
 */
package com.dorvilin.db.redis.invalid;

import java.nio.charset.StandardCharsets;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.Message;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.listener.KeyExpirationEventMessageListener;
import org.springframework.data.redis.listener.RedisMessageListenerContainer;

@Configuration
public class RedisKeyExpireConfiguration {

    @Bean
    public RedisMessageListenerContainer redisKeyExpireContainer(RedisConnectionFactory connectionFactory) {
        RedisMessageListenerContainer container = new RedisMessageListenerContainer();
        container.setConnectionFactory(connectionFactory);
        return container;
    }

    @Bean
    public KeyExpirationEventMessageListener redisKeyExpireDispatcher(RedisMessageListenerContainer redisKeyExpireContainer,
                                                                      ObjectProvider<RedisKeyExpireListener> listeners) {
        return new KeyExpirationEventMessageListener(redisKeyExpireContainer) {
            @Override
            public void onMessage(Message message, byte[] pattern) {
                String expiredKey = new String(message.getBody(), StandardCharsets.UTF_8);
                listeners.orderedStream().forEach(listener -> listener.onMessage(message, pattern, expiredKey));
            }
        };
    }
}
