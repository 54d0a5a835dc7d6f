package com.calrenor.ms.gateway.security.authentication.impl;

import com.calrenor.ms.gateway.core.json.BaseJsonObject;
import com.calrenor.ms.gateway.security.authentication.IAuthenticateRoles;
import com.calrenor.ms.gateway.security.authentication.IAuthenticatedUser;
import com.calrenor.ms.gateway.security.client.RoleAuthFeignClient;
import com.calrenor.ms.gateway.utils.SpringBeanUtils;

import java.util.ArrayList;

public class UserNameAuthenticateRolesImpl implements IAuthenticateRoles {

	@Override
	public AuthorizedRoles doDetails(IAuthenticatedUser user) {
		AuthorizedRoles authorizedDetails = new AuthorizedRoles();

		ArrayList<String> userRoles = new ArrayList<String>();

		String entityID = user.getEntityID();

		String[] sysIdentityCodes = user.getSysIdentityCodes();// 用户拥有的系统身份
		if (sysIdentityCodes != null) {
			for (String identity : sysIdentityCodes) {
				userRoles.add(identity);
				userRoles.add("ROLE_" + identity);
			}
		}

		RoleAuthFeignClient roleAuthClient = SpringBeanUtils.getBean(RoleAuthFeignClient.class);
		BaseJsonObject<String[]> roleResult = roleAuthClient.listRoleIDByUserId(entityID);
		if (roleResult.getData() != null) {
			for (String roleID : roleResult.getData()) {
				userRoles.add(roleID);
			}
		}
		authorizedDetails.setUserRoles(userRoles);
		return authorizedDetails;
	}
}
