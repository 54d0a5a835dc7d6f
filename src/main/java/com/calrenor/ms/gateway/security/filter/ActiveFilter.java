/*
 * Rejects Basic-authentication logins for accounts whose state is not-active, before the rest of
 * the chain runs. It uses CustomBasicAuthenticationFilter.getLoginUserName to detect a login
 * attempt and looks the user up through UserFeignClient. For a not-active account it passes an
 * AuthenticationMsgException to the entry point instead of continuing.
 */
package com.calrenor.ms.gateway.security.filter;

import com.calrenor.ms.gateway.security.client.UserFeignClient;
import com.calrenor.ms.gateway.security.client.service.LoginUser;
import com.calrenor.ms.gateway.utils.SpringBeanUtils;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.web.AuthenticationEntryPoint;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * 登录时拒绝未激活的账号
 */
public class ActiveFilter extends OncePerRequestFilter {

    private AuthenticationEntryPoint authenticationEntryPoint;

    public ActiveFilter(AuthenticationEntryPoint authenticationEntryPoint) {
        this.authenticationEntryPoint = authenticationEntryPoint;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
            throws ServletException, IOException {
        // A null name means there is no Basic header, the header cannot be decoded, or the user is
        // already authenticated under that name, so no remote lookup is made.
        String userName = CustomBasicAuthenticationFilter.getLoginUserName(request);
        if (userName != null) {
            LoginUser loginUser = SpringBeanUtils.getBean(UserFeignClient.class).getLoginUserByUserName(userName)
                    .getData();
            // An unknown user (null data) passes through and is left to normal authentication.
            if (loginUser != null && loginUser.getState() == LoginUser.STATE_NOTACTIVE) {
                authenticationEntryPoint.commence(request, response, new AuthenticationMsgException("账号未激活。"));
                // Returning here skips chain.doFilter, so no authentication is attempted after the
                // rejection response.
                return;
            }
        }
        chain.doFilter(request, response);
    }
}
