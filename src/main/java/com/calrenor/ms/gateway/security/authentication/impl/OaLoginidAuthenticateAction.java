/*
 * Resolves an encrypted OA login string to a user. The string is AES-decrypted and split on '|',
 * and its first part becomes the user name only if UserFeignClient.checkToken accepts the original
 * string. The looked-up user then gets a BCrypt hash of the MD5 hex of that string as its
 * password.
 */
package com.calrenor.ms.gateway.security.authentication.impl;

import com.calrenor.ms.gateway.core.json.BaseJsonObject;
import com.calrenor.ms.gateway.security.client.UserFeignClient;
import com.calrenor.ms.gateway.security.client.service.LoginUser;
import com.calrenor.ms.gateway.utils.AESUtil;
import com.calrenor.ms.gateway.utils.SpringBeanUtils;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;

/**
 * OA登录，根据登录信息获取用户信息
 *
 */
public class OaLoginidAuthenticateAction extends AbstraAuthenticateAction {

	@Override
	BaseJsonObject<LoginUser> getLoginUser(String login) {
		// Any decryption, token or remote-call failure is caught below and leaves this initial
		// value in place, so the user-name lookup still runs.
		String userName = "";
		UserFeignClient userFeignClient = SpringBeanUtils.getBean(UserFeignClient.class);
		
		try {
			String[] ids = AESUtil.decrypt(login).split("\\|");
			
			if (ids.length > 0) {// 认证参数分隔
				if (userFeignClient.checkToken(login).getData()) {// token认证
					userName = ids[0];
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		BaseJsonObject<LoginUser> baseJsonObject = userFeignClient.getLoginUserByUserName(userName);
		
		// 以登录信息的MD5作为密码，加密后写回用户对象
		BCryptPasswordEncoder pwdEncoder = new BCryptPasswordEncoder();
		if (baseJsonObject.getData() != null) {
			// Replaces the fetched password, so a later BCrypt match passes only for the MD5 hex
			// of the same login string.
			baseJsonObject.getData().setPasswd(pwdEncoder.encode(DigestUtils.md5Hex(login)));
		}
		return baseJsonObject;
	}
}
