package com.calrenor.ms.gateway.security.filter;

import com.calrenor.ms.gateway.AuthServerConstants;
import com.calrenor.ms.gateway.AuthServerProperties;
import com.calrenor.ms.gateway.utils.SpringBeanUtils;
import com.calrenor.ms.gateway.utils.cache.CacheHolder;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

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
        String userName = CustomBasicAuthenticationFilter.getLoginUserName(request);
        if (userName != null) {
            AuthServerProperties authServerProperties = SpringBeanUtils.getBean(AuthServerProperties.class);
            if (authServerProperties.isCaptcha() || CacheHolder.get(CustomBasicAuthenticationFilter.FAIL_LOGIN_KEY
                    + userName + CustomBasicAuthenticationFilter.CAPTCHA_KEY_SUFFIX) != null) {
                String error = checkCaptcha(request, authServerProperties.getCaptchaTimeout());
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
     * 校验验证码，验证码只能使用一次；通过返回 null，否则返回错误信息
     */
    private String checkCaptcha(HttpServletRequest request, int captchaTimeout) {
        HttpSession session = request.getSession();
        String requestCaptcha = request.getParameter(AuthServerConstants.REQUEST_KEY_CAPTCHA);
        String sessionCaptcha = (String) session.getAttribute(AuthServerConstants.SESSION_KEY_CAPTCHA);
        Object generateTime = session.getAttribute(AuthServerConstants.SESSION_KEY_CAPTCHA_TIME);
        session.removeAttribute(AuthServerConstants.SESSION_KEY_CAPTCHA);
        session.removeAttribute(AuthServerConstants.SESSION_KEY_CAPTCHA_TIME);
        if (requestCaptcha == null || sessionCaptcha == null || !requestCaptcha.equalsIgnoreCase(sessionCaptcha)) {
            return "验证码校验失败。";
        }
        try {
            long time = System.currentTimeMillis()
                    - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(String.valueOf(generateTime)).getTime();
            if (time / 1000 > captchaTimeout) {
                return "验证码已超时。";
            }
        } catch (ParseException e) {
            return "验证码校验失败。";
        }
        return null;
    }
}
