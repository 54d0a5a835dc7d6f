/*
 * Resolves the login argument as a safe mobile number. getLoginUser fetches the UserFeignClient
 * bean from the Spring context on every call and asks it for the matching LoginUser, while the
 * inherited doAuthenticate does all the checks and builds the user.
 */
package com.calrenor.ms.gateway.security.authentication.impl;

import com.calrenor.ms.gateway.core.json.BaseJsonObject;
import com.calrenor.ms.gateway.security.client.UserFeignClient;
import com.calrenor.ms.gateway.security.client.service.LoginUser;
import com.calrenor.ms.gateway.utils.SpringBeanUtils;

/**
 * 根据用户手机号获取用户信息
 * 
 *
 */
public class AccountSafeAuthenticateAction extends AbstraAuthenticateAction {

	@Override
	BaseJsonObject<LoginUser> getLoginUser(String mobile) {
		UserFeignClient userFeignClient = SpringBeanUtils.getBean(UserFeignClient.class);
		return userFeignClient.getLoginUserBySafeMobile(mobile);
	}

}
