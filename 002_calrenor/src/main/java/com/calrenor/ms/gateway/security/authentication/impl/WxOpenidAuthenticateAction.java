package com.calrenor.ms.gateway.security.authentication.impl;

import com.calrenor.ms.gateway.core.json.BaseJsonObject;
import com.calrenor.ms.gateway.security.client.UserFeignClient;
import com.calrenor.ms.gateway.security.client.service.LoginUser;
import com.calrenor.ms.gateway.utils.SpringBeanUtils;
import com.calrenor.ms.gateway.utils.cache.CacheHolder;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;

/**
 * 根据登录信息获取的微信用户信息
 * 
 */
public class WxOpenidAuthenticateAction extends AbstraAuthenticateAction {

	@Override
	BaseJsonObject<LoginUser> getLoginUser(String login) {
		String wxOpenid = (String) CacheHolder.get(login + "_auto_valid_once_wx");
		CacheHolder.remove(login + "_auto_valid_once_wx");

		if (wxOpenid ==null || wxOpenid.equals("")) {
			return new BaseJsonObject<LoginUser>();
		}
		UserFeignClient userFeignClient = SpringBeanUtils.getBean(UserFeignClient.class);
		BaseJsonObject<LoginUser> baseJsonObject = userFeignClient.getUserByWxOpenid("", wxOpenid);
		
		// 以登录信息的MD5作为密码，加密后写回用户对象
		BCryptPasswordEncoder pwdEncoder = new BCryptPasswordEncoder();
		if (baseJsonObject.getData() != null) {
			baseJsonObject.getData().setPasswd(pwdEncoder.encode(DigestUtils.md5Hex(login)));
		}
		return baseJsonObject;
	}
}
