/*
 * Replacement of the maker's library com.dorvilin.db.redis.pipeliend.StringRedisPipelinedService
 * (not served): string values in Redis, over Spring Data Redis.
 */
package com.dorvilin.db.redis.pipeliend;

import com.dorvilin.common.utils.JSONUtils;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

@Service
public class StringRedisPipelinedService {

    @Autowired
    private StringRedisTemplate redisTemplate;

    /**
     * Keeps the content (a string as it is, anything else as JSON) under the key for the time.
     */
    public void insert(String key, Object content, long time, TimeUnit unit) {
        String value = content instanceof String ? (String) content : JSONUtils.objectToJSON(content);
        redisTemplate.opsForValue().set(key, value == null ? "" : value, time, unit);
    }

    public void delete(List<String> keys) {
        redisTemplate.delete(keys);
    }

    public void delete(String... keys) {
        redisTemplate.delete(Arrays.asList(keys));
    }

    /**
     * The values of the keys, in their order; null where a key is missing.
     */
    public List<String> find(List<String> keys) {
        return redisTemplate.opsForValue().multiGet(keys);
    }

    /**
     * Sets the value, kept for the milliseconds, and returns the value it replaced (null if none).
     */
    public Object getAndSet(String key, String value, int milliseconds) {
        String old = redisTemplate.opsForValue().getAndSet(key, value);
        redisTemplate.expire(key, milliseconds, TimeUnit.MILLISECONDS);
        return old;
    }
}
