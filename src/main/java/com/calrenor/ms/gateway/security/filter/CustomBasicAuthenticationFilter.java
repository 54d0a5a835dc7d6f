/*
 * Extends Spring's Basic authentication filter with counting of failed logins and bookkeeping
 * after a successful one. Each counted failure raises a per-user counter in CacheHolder. Using
 * limits from the remote LoginConfig, it may also set the captcha flag that CaptchaFilter reads,
 * or lock the account through UserFeignClient. On success it clears both cache entries, stores the
 * ids in the session and sends a LoginEvent.
 */
package com.calrenor.ms.gateway.security.filter;

import com.calrenor.ms.gateway.event.EventSender;
import com.calrenor.ms.gateway.event.LoginEvent;
import com.calrenor.ms.gateway.security.authentication.CustomUserDatails;
import com.calrenor.ms.gateway.security.authentication.IAuthenticatedUser;
import com.calrenor.ms.gateway.security.client.UserFeignClient;
import com.calrenor.ms.gateway.security.client.service.LoginConfig;
import com.calrenor.ms.gateway.security.client.service.LoginUser;
import com.calrenor.ms.gateway.utils.SpringBeanUtils;
import com.calrenor.ms.gateway.utils.cache.CacheHolder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.AuthenticationEntryPoint;
import org.springframework.security.web.authentication.www.BasicAuthenticationFilter;

/**
 * Basic 登录：记录登录失败次数，达到配置次数后要求验证码、锁定账号；登录成功发送登录事件
 */
public class CustomBasicAuthenticationFilter extends BasicAuthenticationFilter {

    /**
     * Prefix of the failure-counter key; the full key is this prefix followed by the login name.
     */
    public static final String FAIL_LOGIN_KEY = "FAIL_LOGIN_USERNAME";

    /**
     * Appended to the counter key to form the captcha flag key that CaptchaFilter reads.
     */
    public static final String CAPTCHA_KEY_SUFFIX = "_capatca";

    public CustomBasicAuthenticationFilter(AuthenticationManager authenticationManager,
            AuthenticationEntryPoint authenticationEntryPoint) {
        super(authenticationManager, authenticationEntryPoint);
    }

    /**
     * 本次请求为 Basic 登录时返回登录名，否则返回 null
     */
    public static String getLoginUserName(HttpServletRequest request) {
        String header = request.getHeader("Authorization");
        // The scheme check ignores case; substring(6) then skips the six characters of "basic ".
        if (header == null || !header.toLowerCase().startsWith("basic ")) {
            return null;
        }
        String token;
        try {
            // A malformed Base64 value returns null instead of throwing, so callers treat the
            // request as not being a login.
            token = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int delim = token.indexOf(':');
        // Example: the decoded text "alice:secret" gives alice; a value with no colon is taken
        // whole as the name.
        String userName = delim == -1 ? token : token.substring(0, delim);
        Authentication existing = SecurityContextHolder.getContext().getAuthentication();
        // If the same non-anonymous user is already authenticated, the header is not a new login.
        // A different name still counts as a login.
        if (existing != null && existing.isAuthenticated() && !(existing instanceof AnonymousAuthenticationToken)
                && existing.getName().equals(userName)) {
            return null;
        }
        return userName;
    }

    @Override
    protected void onSuccessfulAuthentication(HttpServletRequest request, HttpServletResponse response,
            Authentication authResult) throws IOException {
        // Clears both the counter and the captcha flag, so the next failure starts again from one.
        CacheHolder.remove(FAIL_LOGIN_KEY + authResult.getName());
        CacheHolder.remove(FAIL_LOGIN_KEY + authResult.getName() + CAPTCHA_KEY_SUFFIX);
        // 登录事件从 session 中取用户信息
        IAuthenticatedUser extendAccountInfo = (IAuthenticatedUser) ((CustomUserDatails) authResult.getPrincipal())
                .getExtendAccountInfo();
        // Assumes the principal is a CustomUserDatails whose extension is an IAuthenticatedUser.
        // These attributes must be set before the LoginEvent is built, because Event's constructor
        // reads them from the session.
        request.getSession().setAttribute("authService.USERID", extendAccountInfo.getEntityID());
        request.getSession().setAttribute("authService.LOGINID", extendAccountInfo.getLoginID());
        LoginEvent loginEvent = new LoginEvent(request, request.getParameter("client"));
        loginEvent.setEventType(LoginEvent.EVENT_TYPE_LOGIN);
        SpringBeanUtils.getBean(EventSender.class).send(loginEvent);
    }

    @Override
    protected void onUnsuccessfulAuthentication(HttpServletRequest request, HttpServletResponse response,
            AuthenticationException failed) throws IOException {
        String userName = getLoginUserName(request);
        if (userName == null) {
            return;
        }
        // Spring calls this method before the entry point, so the name is already on the exception
        // when the failure response is built.
        if (failed instanceof AuthenticationMsgException) {
            ((AuthenticationMsgException) failed).setUserName(userName);
        }
        UserFeignClient userFeignClient = SpringBeanUtils.getBean(UserFeignClient.class);
        LoginConfig loginConfig = userFeignClient.getLoginConfig().getData();
        LoginConfig.LoginSecurity security = loginConfig == null ? null : loginConfig.getLoginSecurity();
        // Without a login security config or a lock control time, the failure is not counted at
        // all.
        if (security == null || security.getLockControlTimeMinutes() == null) {
            return;
        }
        String failKey = FAIL_LOGIN_KEY + userName;
        // The window in seconds is the TTL for both cache entries; for example, 30 minutes gives
        // 1800 seconds.
        long controlSeconds = security.getLockControlTimeMinutes() * 60L;
        int times;
        // 同一用户的并发失败登录逐个计数
        synchronized (CustomBasicAuthenticationFilter.class) {
            // The read-increment-write runs under one class-wide lock shared by all users, so two
            // concurrent failures cannot read the same count. Example: no entry gives 1, and a
            // stored 2 gives 3.
            Object failTimes = CacheHolder.get(failKey);
            times = failTimes == null ? 1 : Integer.parseInt(failTimes.toString()) + 1;
            CacheHolder.put(failKey, times, controlSeconds);
        }

        // 失败次数达到二次校验次数：要求验证码
        if (security.getAddFailTimesForCheck() != null && times >= security.getAddFailTimesForCheck()
                && LoginConfig.SECOND_CHECK_MODE_CAPTCHA.equals(security.getCheckMode())) {
            // Requires captcha mode and a count at or above addFailTimesForCheck; with a threshold
            // of 3, the third failure sets the flag.
            CacheHolder.put(failKey + CAPTCHA_KEY_SUFFIX, Boolean.TRUE, controlSeconds);
        }
        // 失败次数达到锁定次数：锁定账号
        if (security.getAddFailTimesForLock() != null && times >= security.getAddFailTimesForLock()) {
            // Every failure at or beyond the lock threshold locks the account again with a fresh
            // end time.
            LoginUser loginUser = userFeignClient.getLoginUserByUserName(userName).getData();
            if (loginUser != null && loginUser.getAccountID() != null) {
                // A missing lock duration counts as 0 minutes, so the lock end time is now.
                int lockMinutes = security.getLockDurationMinutes() == null ? 0 : security.getLockDurationMinutes();
                // Example: 15 minutes adds 900000 ms to the current time, which is formatted in
                // the JVM's default time zone.
                String lockEndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        .format(new Date(System.currentTimeMillis() + lockMinutes * 60000L));
                userFeignClient.updateAccountState(new String[] { loginUser.getAccountID() }, LoginUser.STATE_LOCKED,
                        lockEndTime);
            }
        }
    }
}
