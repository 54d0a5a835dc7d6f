/*
 * Stores cache entries in Redis through the injected redisTemplate, using the cache name itself as
 * the Redis key. Expiry is left to Redis, either as a TTL in seconds or as an absolute date, so
 * clearExpired has nothing to do. clear and size act on every key the pattern * matches in the
 * connected database.
 */
package com.calrenor.ms.gateway.utils.cache.impl;

import java.util.Date;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

/**
 * Redis 分布式缓存，键即缓存名称
 */
@Component
@SuppressWarnings({"rawtypes", "unchecked"})
public class RedisCacheImpl extends AbstractCacheImpl {

    @Autowired
    @Qualifier("redisTemplate")
    private RedisTemplate redisTemplate;

    @Override
    public void putCache(String name, Object value) {
        redisTemplate.opsForValue().set(name, value);
    }

    @Override
    public void putCache(String name, Object value, Date expiredDate) {
        // The value is written first and the absolute expiry (EXPIREAT) second; if the date is
        // already past, Redis removes the key at once.
        redisTemplate.opsForValue().set(name, value);
        redisTemplate.expireAt(name, expiredDate);
    }

    @Override
    public void putCache(String name, Object value, long seconds) {
        // Value and TTL are sent together in one SET.
        redisTemplate.opsForValue().set(name, value, seconds, TimeUnit.SECONDS);
    }

    @Override
    public Object getCache(String name) {
        return redisTemplate.opsForValue().get(name);
    }

    @Override
    public void removeCache(String name) {
        redisTemplate.delete(name);
    }

    @Override
    public boolean existCache(String name) {
        return redisTemplate.hasKey(name);
    }

    @Override
    public void clear() {
        redisTemplate.delete(redisTemplate.keys("*"));
    }

    @Override
    public int size() {
        Set keys = redisTemplate.keys("*");
        // A null key set is counted as an empty cache.
        return keys == null ? 0 : keys.size();
    }

    @Override
    public void clearExpired() {
        // Redis 自动删除过期的键
    }
}
