/*
 * Requires a captcha on Basic-authentication logins when captcha is enabled globally, or when
 * CustomBasicAuthenticationFilter has flagged the user after repeated failures. The flag is a
 * CacheHolder entry keyed by FAIL_LOGIN_KEY, the login name and CAPTCHA_KEY_SUFFIX. A failed check
 * sends an AuthenticationMsgException naming the user to the entry point and stops the chain, so
 * the credentials are never checked.
 */
package com.calrenor.ms.gateway.security.filter;

import com.calrenor.ms.gateway.AuthServerConstants;
import com.calrenor.ms.gateway.AuthServerProperties;
import com.calrenor.ms.gateway.UiApplication;
import com.calrenor.ms.gateway.core.json.JsonObject;
import com.calrenor.ms.gateway.core.json.ResponesCode;
import com.calrenor.ms.gateway.utils.SpringBeanUtils;
import com.calrenor.ms.gateway.utils.cache.CacheHolder;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.web.AuthenticationEntryPoint;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * 登录验证码校验：开启验证码或该用户登录失败次数达到要求时，登录须提交正确且未超时的验证码
 */
public class CaptchaFilter extends OncePerRequestFilter {

    private AuthenticationEntryPoint authenticationEntryPoint;

    public CaptchaFilter(AuthenticationEntryPoint authenticationEntryPoint) {
        this.authenticationEntryPoint = authenticationEntryPoint;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
            throws ServletException, IOException {
        // With no login name the request is not a new Basic login, so no captcha is needed.
        String userName = CustomBasicAuthenticationFilter.getLoginUserName(request);
        if (userName != null) {
            AuthServerProperties authServerProperties = SpringBeanUtils.getBean(AuthServerProperties.class);
            // Example: for user alice the flag key is FAIL_LOGIN_USERNAMEalice_capatca, with no
            // separator between the parts.
            if (authServerProperties.isCaptcha() || CacheHolder.get(CustomBasicAuthenticationFilter.FAIL_LOGIN_KEY
                    + userName + CustomBasicAuthenticationFilter.CAPTCHA_KEY_SUFFIX) != null) {
                String error = checkCaptcha(request);
                if (error != null) {
                    AuthenticationMsgException exception = new AuthenticationMsgException(error);
                    exception.setUserName(userName);
                    authenticationEntryPoint.commence(request, response, exception);
                    return;
                }
            }
        }
        chain.doFilter(request, response);
    }

    /**
     * 按 /user/validateCaptcha 的规则校验验证码，验证码只能使用一次；通过返回 null，否则返回错误信息
     */
    private String checkCaptcha(HttpServletRequest request) {
        JsonObject<Object> result = SpringBeanUtils.getBean(UiApplication.class).validateCaptchaImage(request, null, null);
        // Both captcha attributes are removed whether validation passed or not. Each captcha can
        // therefore be checked only once, and a retry needs a new one.
        request.getSession().removeAttribute(AuthServerConstants.SESSION_KEY_CAPTCHA);
        request.getSession().removeAttribute(AuthServerConstants.SESSION_KEY_CAPTCHA_TIME);
        // Success means the result code equals ResponesCode.SUCCESS; any other code returns the
        // result's message as the error.
        return ResponesCode.SUCCESS.equals(result.getCode()) ? null : result.getMessage();
    }
}
