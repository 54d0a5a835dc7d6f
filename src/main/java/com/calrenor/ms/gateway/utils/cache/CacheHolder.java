/*
 * Static front for the Cache bean: get, put with a time-to-live in seconds, and remove each look
 * the bean up again through SpringBeanUtils and delegate to it. It therefore works only once the
 * Spring context is up.
 */
package com.calrenor.ms.gateway.utils.cache;

import com.calrenor.ms.gateway.utils.SpringBeanUtils;

/**
 * 缓存的静态入口
 */
public class CacheHolder {

    private CacheHolder() {
    }

    private static Cache getCache() {
        return SpringBeanUtils.getBean(Cache.class);
    }

    public static Object get(String name) {
        return getCache().get(name);
    }

    public static void put(String name, Object value, long seconds) {
        getCache().put(name, value, seconds);
    }

    public static void remove(String name) {
        getCache().remove(name);
    }
}
