package com.calrenor.ms.gateway.security.authentication;

import org.springframework.security.core.AuthenticationException;

/**
 * 
 * 自定义认证接口
 */
public interface IAuthenticateAction {
    /**
     * 通过用户名查询用户信息
     * 
     * @param userName
     * @throws AuthenticationException
     */
    public IAuthenticatedUser doAuthenticate(String userName) throws AuthenticationException;
}
