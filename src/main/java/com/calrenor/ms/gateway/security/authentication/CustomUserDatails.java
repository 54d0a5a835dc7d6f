/*
 * A Spring Security user that also carries an untyped extension object with further account data.
 * After a successful login, CustomBasicAuthenticationFilter casts that object to
 * IAuthenticatedUser to read the entity and login ids.
 */
package com.calrenor.ms.gateway.security.authentication;

import java.util.Collection;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.SpringSecurityCoreVersion;
import org.springframework.security.core.userdetails.User;

/**
 * 登录用户信息，附带查询到的用户扩展信息
 */
public class CustomUserDatails extends User {

    /**
     * The serial version follows the Spring Security core version.
     */
    private static final long serialVersionUID = SpringSecurityCoreVersion.SERIAL_VERSION_UID;

    private Object extendAccountInfo;

    public CustomUserDatails(String username, String password, Collection<? extends GrantedAuthority> authorities) {
        super(username, password, authorities);
    }

    public Object getExtendAccountInfo() {
        return extendAccountInfo;
    }

    public void setExtendAccountInfo(Object extendAccountInfo) {
        this.extendAccountInfo = extendAccountInfo;
    }
}
