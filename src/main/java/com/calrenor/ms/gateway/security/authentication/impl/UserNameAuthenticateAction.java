/*
 * Plain user-name login: getLoginUser passes the login string unchanged to
 * UserFeignClient.getLoginUserByUserName, fetching the client bean from the Spring context on each
 * call. AbstraAuthenticateAction then does the state checks and builds the user.
 */
package com.calrenor.ms.gateway.security.authentication.impl;

import com.calrenor.ms.gateway.core.json.BaseJsonObject;
import com.calrenor.ms.gateway.security.client.UserFeignClient;
import com.calrenor.ms.gateway.security.client.service.LoginUser;
import com.calrenor.ms.gateway.utils.SpringBeanUtils;

/**
 * 用户名登录，根据登录信息获取用户信息
 * 
 * @see com.calrenor.ms.gateway.security.authentication.impl.AbstraAuthenticateAction
 */
public class UserNameAuthenticateAction extends AbstraAuthenticateAction {

	@Override
	BaseJsonObject<LoginUser> getLoginUser(String login) {
		UserFeignClient userFeignClient = SpringBeanUtils.getBean(UserFeignClient.class);
		return userFeignClient.getLoginUserByUserName(login);
	}
}
