/*
 * Assigns roles by a fixed rule: a user whose login ID is "wx" gets the single role ADMIN. Every
 * other user gets an AuthorizedRoles with no roles set.
 */
package com.calrenor.ms.gateway.security.authentication.impl;

import com.calrenor.ms.gateway.security.authentication.IAuthenticateRoles;
import com.calrenor.ms.gateway.security.authentication.IAuthenticatedUser;

import java.util.ArrayList;

public class MockAuthenticateRolesImpl implements IAuthenticateRoles {

	@Override
	public AuthorizedRoles doDetails(IAuthenticatedUser user) {
		AuthorizedRoles authorizedDetails = new AuthorizedRoles();
		if (user.getLoginID().equals("wx")) {
			ArrayList<String> userRoles = new ArrayList<String>();
			userRoles.add("ADMIN");
			authorizedDetails.setUserRoles(userRoles);
		}
		return authorizedDetails;
	}

}
