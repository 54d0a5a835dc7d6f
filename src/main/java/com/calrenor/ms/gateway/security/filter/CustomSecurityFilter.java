/*
 * Per-request authorization. It asks CustomInvocationSecurityMetadataSourceService for the
 * attributes configured for the request and, when there are any, requires a match before
 * continuing the chain. A request with no attributes passes unchecked. Denial is signalled by
 * throwing AccessDeniedException, so the response depends on whatever handles that exception
 * further out.
 */
package com.calrenor.ms.gateway.security.filter;

import com.calrenor.ms.gateway.security.access.CustomInvocationSecurityMetadataSourceService;

import java.io.IOException;
import java.util.Collection;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.FilterInvocation;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * 资源访问控制：按资源服务配置的 URL 与角色判断当前用户能否访问
 */
@Component
public class CustomSecurityFilter extends OncePerRequestFilter {

    @Autowired
    private CustomInvocationSecurityMetadataSourceService securityMetadataSource;

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
            throws ServletException, IOException {
        Collection<ConfigAttribute> attributes = securityMetadataSource
                .getAttributes(new FilterInvocation(request, response, chain));
        if (attributes != null && !attributes.isEmpty()) {
            decide(SecurityContextHolder.getContext().getAuthentication(), attributes);
        }
        chain.doFilter(request, response);
    }

    /**
     * 资源允许匿名访问，或用户拥有资源所需的任一角色时放行
     */
    private void decide(Authentication authentication, Collection<ConfigAttribute> attributes) {
        for (ConfigAttribute attribute : attributes) {
            // The anonymous marker lets everyone through, even with no authentication.
            if ("IS_AUTHENTICATED_ANONYMOUSLY".equals(attribute.getAttribute())) {
                return;
            }
            // A null authentication can pass only through the anonymous marker.
            if (authentication != null) {
                // The match is exact string equality: attribute ROLE_ADMIN passes only a user who
                // holds authority ROLE_ADMIN.
                for (GrantedAuthority authority : authentication.getAuthorities()) {
                    if (attribute.getAttribute().equals(authority.getAuthority())) {
                        return;
                    }
                }
            }
        }
        // Reached only when no attribute matched. The exception leaves doFilterInternal, so
        // chain.doFilter is never called.
        throw new AccessDeniedException("无访问权限");
    }
}
