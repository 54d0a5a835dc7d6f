/*
 * Blocks courses that need real-name authentication for sessions without a TOON_NO. A request is
 * rejected only when it has a courseID, matches a configured real-auth URL pattern, has no TOON_NO
 * in the session, and the business service reports that the course needs real-name authentication.
 * A rejection goes to the entry point and stops the chain.
 */
package com.calrenor.ms.gateway.security.filter;

import com.calrenor.ms.gateway.AuthServerConstants;
import com.calrenor.ms.gateway.AuthServerProperties;
import com.calrenor.ms.gateway.security.client.BizFeignClient;
import com.calrenor.ms.gateway.utils.SpringBeanUtils;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.web.AuthenticationEntryPoint;
import org.springframework.security.web.util.matcher.AntPathRequestMatcher;
import org.springframework.util.StringUtils;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * 实名认证：需要实名认证的课程，未实名认证（会话中无 TOON_NO）时拒绝访问
 */
public class RealNameAuthFilter extends OncePerRequestFilter {

    private AuthenticationEntryPoint authenticationEntryPoint;

    public RealNameAuthFilter(AuthenticationEntryPoint authenticationEntryPoint) {
        this.authenticationEntryPoint = authenticationEntryPoint;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
            throws ServletException, IOException {
        String courseID = request.getParameter("courseID");
        // Because of short-circuit order, the remote realAuthCourse call runs only after the local
        // checks pass. request.getSession() here creates a session if none exists.
        if (StringUtils.hasText(courseID) && isRealAuthUrl(request)
                && !StringUtils.hasText((String) request.getSession().getAttribute(AuthServerConstants.SESSION_KEY_TOON_NO))
                && Boolean.TRUE.equals(SpringBeanUtils.getBean(BizFeignClient.class).realAuthCourse(courseID).getData())) {
            authenticationEntryPoint.commence(request, response, new AuthenticationMsgException("请先进行实名认证。"));
            return;
        }
        chain.doFilter(request, response);
    }

    private boolean isRealAuthUrl(HttpServletRequest request) {
        for (String url : SpringBeanUtils.getBean(AuthServerProperties.class).getRealAuthUrl()) {
            if (new AntPathRequestMatcher(url).matches(request)) {
                return true;
            }
        }
        return false;
    }
}
