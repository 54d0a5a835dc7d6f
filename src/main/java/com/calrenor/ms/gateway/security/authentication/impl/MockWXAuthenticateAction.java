/*
 * Fixed-user authentication that accepts only "wx". Other names are rejected with a user-not-found
 * message. "wx" yields a user with login ID "wx", user name "gr", and a BCrypt hash of "wx" as the
 * password.
 */
package com.calrenor.ms.gateway.security.authentication.impl;

import com.calrenor.ms.gateway.security.authentication.IAuthenticateAction;
import com.calrenor.ms.gateway.security.authentication.IAuthenticatedUser;
import com.calrenor.ms.gateway.security.filter.AuthenticationMsgException;

import org.springframework.security.core.AuthenticationException;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;

public class MockWXAuthenticateAction implements IAuthenticateAction {

@Override
public IAuthenticatedUser doAuthenticate(String userName) throws AuthenticationException {
	if (!userName.equals("wx")) {
		throw new AuthenticationMsgException("用户不存在: " + userName);
	}
	
	//此处必须是加密后的密码，否则DaoAuthenticationProvider类的additionalAuthenticationChecks方法中密码匹配时会不通过
	BCryptPasswordEncoder pwdEncoder = new BCryptPasswordEncoder();
	
	// The three-argument constructor takes login ID, user name and password in that order, so "wx"
	// becomes the login ID that MockAuthenticateRolesImpl matches when granting ADMIN.
	return new AuthenticatedUserImpl("wx","gr",pwdEncoder.encode("wx"));
	
	}
}
