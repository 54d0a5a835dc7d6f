/*
 * Returns a fixed map in which only GET on "/user_admin" is configured, needing the ADMIN role,
 * under the key "/user_admin#GET" built from HttpMethod.GET.
 */
package com.calrenor.ms.gateway.security.access.impl;

import com.calrenor.ms.gateway.security.access.IResourceService;

import java.util.HashMap;

import org.springframework.http.HttpMethod;

/**
 * <pre>
 * 使用假数据
 *  
 * </pre>
 */

public class MockResourceService implements IResourceService {

    @Override
    public HashMap<String, String[]> findAll() {
        HashMap<String, String[]> res = new HashMap<String, String[]>();

        String[] roles1 = new String[1];
        roles1[0] = "ADMIN";

        res.put("/user_admin#" + HttpMethod.GET, roles1);

        return res;

    }

}
