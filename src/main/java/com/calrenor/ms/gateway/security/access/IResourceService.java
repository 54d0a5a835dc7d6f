/*
 * Source of the map from "path#METHOD" keys to required role names.
 */
package com.calrenor.ms.gateway.security.access;

import java.util.Map;

/**
 * 资源服务接口
 */
public interface IResourceService {
    public Map<String, String[]> findAll();
}
