/*
 * Supplies Spring Security with the role attributes a request needs. On first use it asks
 * IResourceService for a map from "antPattern#METHOD" keys to role names, gives entries with no
 * roles anonymous access, and keeps the map in a static field shared by all instances. For each
 * request it first records the Host header as the tenancy. It then scans the keys for an Ant
 * pattern that matches the request URL and also has an entry for the request's own HTTP method.
 */
package com.calrenor.ms.gateway.security.access;

import com.calrenor.ms.gateway.TenancyConfiguration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.access.SecurityConfig;
import org.springframework.security.web.FilterInvocation;
import org.springframework.security.web.access.intercept.FilterInvocationSecurityMetadataSource;
import org.springframework.security.web.util.matcher.AntPathRequestMatcher;
import org.springframework.security.web.util.matcher.RequestMatcher;
import org.springframework.stereotype.Service;

/**
 * <pre>
 * 自定义安全数据源：
 * 数据源加载配置：资源+权限（资源路径+方法HttpMethod 权限+HttpMethod） 
 * </pre>
 */

@Service
public class CustomInvocationSecurityMetadataSourceService implements FilterInvocationSecurityMetadataSource {
    /**
     * Volatile and static so that a fully built map, once assigned, is seen by every thread; null
     * means the map has not been loaded yet.
     */
    private static volatile Map<String, Collection<ConfigAttribute>> resourceMap = null;
    
    @Autowired
    private IResourceService resourceService;

    /**
     * 一次加载资源配置，重复使用
     */
    private void loadResourceDefine() {

        // 加载完成后再发布，其它线程不会看到未填满的资源表
        Map<String, Collection<ConfigAttribute>> loadedMap = new HashMap<String, Collection<ConfigAttribute>>();
        // Keys look like "/user_admin#GET", as both resource services build them. A null or empty
        // result leaves the map empty, and every request then gets null attributes.
        Map<String, String[]> allResource = resourceService.findAll();
        if (allResource != null && allResource.size() > 0) {
            Set<Map.Entry<String, String[]>> entrySet = allResource.entrySet();
            Iterator<Map.Entry<String, String[]>> iterator = entrySet.iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, String[]> entry = iterator.next();
                List<ConfigAttribute> createList = null;

                if (entry.getValue() == null) {
                    //-------若未指定所需角色，则允许匿名访问--------
                    createList = new ArrayList<ConfigAttribute>();
                    createList.add(new SecurityConfig("IS_AUTHENTICATED_ANONYMOUSLY"));
                } else {
                    // Each role name becomes one SecurityConfig attribute, in array order.
                    createList = SecurityConfig.createList(entry.getValue());
                }
                loadedMap.put(entry.getKey(), createList);
            }
        }
        resourceMap = loadedMap;
    }

    /**
     * 
     * 参数对象其实是请求URL：
     * 拿到所有配置信息，遍历，然后进行匹配
     *
     */
    public Collection<ConfigAttribute> getAttributes(Object object) throws IllegalArgumentException {
        FilterInvocation fi = (FilterInvocation) object;
        
        TenancyConfiguration.setTenancy(fi.getRequest().getHeader("host"));

        if (resourceMap == null) {
            loadResourceDefine();
        }
        
        Iterator<String> ite = resourceMap.keySet().iterator();
        while (ite.hasNext()) {
            String resURL = ite.next();
            // split[0] is the Ant pattern, e.g. "/user_admin" for "/user_admin#GET"; it is paired
            // with the request's method when the attributes are looked up.
            String[] split = resURL.split("#");
            RequestMatcher requestMatcher = new AntPathRequestMatcher(split[0]);
            
            // 只取为本次请求方法配置的资源，其它方法的同一路径不影响匹配
            if (requestMatcher.matches(fi.getHttpRequest()) && resourceMap.containsKey(split[0] + "#" + fi.getRequest().getMethod())) {
                // Example: a POST that matches "/user_admin" returns the "/user_admin#POST" entry
                // only if that key exists; otherwise the scan moves on to the next key.
                return resourceMap.get(split[0] + "#" + fi.getRequest().getMethod());
            }
        }
        // Null means no configured rule covers this URL and method.
        return null;
    }

    public Collection<ConfigAttribute> getAllConfigAttributes() {
        return new ArrayList<ConfigAttribute>();
    }

    public boolean supports(Class<?> clazz) {
        return true;
    }

}
