/*
 * Declares a key-value cache addressed by name, with optional expiry by date or by seconds, plus
 * purging of expired entries.
 */
package com.calrenor.ms.gateway.utils.cache;

import java.util.Date;

public interface Cache {

    void put(String name, Object value);

    void put(String name, Object value, Date expiredDate);

    void put(String name, Object value, long seconds);

    Object get(String name);

    void remove(String name);

    void clear();

    int size();

    void clearExpired();

    boolean exist(String name);
}
