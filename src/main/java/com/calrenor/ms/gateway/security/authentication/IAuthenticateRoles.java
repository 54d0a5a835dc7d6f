/*
 * Resolves the roles of an already looked-up user into an AuthorizedRoles.
 */
package com.calrenor.ms.gateway.security.authentication;

import com.calrenor.ms.gateway.security.authentication.impl.AuthorizedRoles;

/**
 * 自定义查询用户角色权限接口
 */
public interface IAuthenticateRoles {
    public AuthorizedRoles doDetails(IAuthenticatedUser authenticatedUser);
}
