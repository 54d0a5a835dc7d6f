/*
 * An authentication exception that carries a message and, optionally, the login name that failed.
 * CaptchaFilter and CustomBasicAuthenticationFilter set that name after construction.
 */
package com.calrenor.ms.gateway.security.filter;

import org.springframework.security.core.SpringSecurityCoreVersion;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

/**
 * 带提示信息的认证异常，userName 为认证失败的登录名
 * （继承 UsernameNotFoundException：未找到用户时其余认证方式继续尝试，提示信息不被隐藏）
 */
public class AuthenticationMsgException extends UsernameNotFoundException {

    private static final long serialVersionUID = SpringSecurityCoreVersion.SERIAL_VERSION_UID;

    private String userName;

    /**
     * userName stays null until setUserName is called.
     */
    public AuthenticationMsgException(String msg) {
        super(msg);
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
