/*
 * Holds the list of role names a user has; the list is null until it is set.
 */
package com.calrenor.ms.gateway.security.authentication.impl;

import java.util.List;

/**
 * 用户拥有的角色
 */
public class AuthorizedRoles {

	private List<String> userRoles;

	public List<String> getUserRoles() {
		return userRoles;
	}

	public void setUserRoles(List<String> userRoles) {
		this.userRoles = userRoles;
	}
}
