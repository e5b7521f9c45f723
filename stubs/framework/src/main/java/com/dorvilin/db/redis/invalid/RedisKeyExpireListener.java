/*
 * Replacement of the maker's library com.dorvilin.db.redis.invalid.RedisKeyExpireListener (not
 * served): told of every Redis key that expires, by RedisKeyExpireConfiguration.
 */
package com.dorvilin.db.redis.invalid;

import org.springframework.data.redis.connection.Message;

public interface RedisKeyExpireListener {

    void onMessage(Message message, byte[] pattern, String expiredKey);
}
