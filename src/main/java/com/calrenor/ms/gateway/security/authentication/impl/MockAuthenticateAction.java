/*
 * Fixed-user authentication that knows only the login "gr". Any other name is rejected with a
 * user-not-found message. For "gr" it returns a user whose login ID, user name and password are
 * all "gr", with the password stored BCrypt-encoded.
 */
package com.calrenor.ms.gateway.security.authentication.impl;

import com.calrenor.ms.gateway.security.authentication.IAuthenticateAction;
import com.calrenor.ms.gateway.security.authentication.IAuthenticatedUser;
import com.calrenor.ms.gateway.security.filter.AuthenticationMsgException;

import org.springframework.security.core.AuthenticationException;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;

public class MockAuthenticateAction implements IAuthenticateAction {

	@Override
	public IAuthenticatedUser doAuthenticate(String userName) throws AuthenticationException {
		// A null userName throws NullPointerException here rather than the message exception.
		if (!userName.equals("gr")) {
			throw new AuthenticationMsgException("用户不存在: " + userName);
		}

		// 此处必须是加密后的密码，否则DaoAuthenticationProvider.additionalAuthenticationChecks()会不通过
		BCryptPasswordEncoder pwdEncoder = new BCryptPasswordEncoder();
		// Each call encodes with a fresh random salt, so the stored hash differs every time yet
		// still matches "gr".
		return new AuthenticatedUserImpl("gr", "gr", pwdEncoder.encode("gr"));

	}
}
