/*
 * Maps the public Cache methods onto abstract putCache, getCache, removeCache and existCache
 * hooks, passing each argument unchanged. clear, size and clearExpired get no body here, so a
 * concrete subclass must supply them along with the hooks.
 */
package com.calrenor.ms.gateway.utils.cache.impl;

import com.calrenor.ms.gateway.utils.cache.Cache;

import java.util.Date;

public abstract class AbstractCacheImpl implements Cache{
    public abstract void putCache(String name, Object value);

    public abstract void putCache(String name, Object value, Date expiredDate);

    public abstract void putCache(String name, Object value, long seconds);

    public abstract Object getCache(String name);

    public abstract void removeCache(String name);

    public abstract boolean existCache(String name);


    public void put(String name, Object value) {
        putCache(name, value);
    }

    public void put(String name, Object value, Date expiredDate) {
        putCache(name, value, expiredDate);
    }

    public void put(String name, Object value, long seconds) {
        putCache(name, value, seconds);
    }

    /**
     * Returns the name unchanged, so lookups reach the hooks with the same key that put stored.
     */
    private String getName(String name) {
        return name;
    }

    public Object get(String name) {
        return getCache(getName(name));
    }

    public void remove(String name) {
        removeCache(getName(name));
    }
    public boolean exist(String name) {
        return existCache(getName(name));
    }
}
