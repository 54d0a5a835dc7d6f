package com.calrenor.ms.gateway.security.authentication.impl;

import com.calrenor.ms.gateway.core.json.BaseJsonObject;
import com.calrenor.ms.gateway.security.client.UserFeignClient;
import com.calrenor.ms.gateway.security.client.service.LoginUser;
import com.calrenor.ms.gateway.security.config.AutoLoginPro;
import com.calrenor.ms.gateway.utils.SpringBeanUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;

/**
 * 厂商登录，根据登录信息获取用户信息
 *
 */
public class CsLoginidAuthenticateAction extends AbstraAuthenticateAction {

	@Override
	BaseJsonObject<LoginUser> getLoginUser(String login) {
		AutoLoginPro autoLoginPro = SpringBeanUtils.getBean(AutoLoginPro.class);

		String userName = "";
		String uids = new String(Base64.decodeBase64(login));
		String splitStr = autoLoginPro.getSplitStr();
		// 参数分割符
		if (splitStr == null || splitStr.equals("")) {
			splitStr = "#";
		}
		String[] ids = uids.split(splitStr);
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

		if (ids.length > 1) {// 认证参数分隔
			if (ids[1].equals(sdf.format(new Date()))) {// 时间认证
				userName = ids[0];
			}

		}

		UserFeignClient userFeignClient = SpringBeanUtils.getBean(UserFeignClient.class);
		BaseJsonObject<LoginUser> baseJsonObject = userFeignClient.getLoginUserByUserName(userName);
		
		// 以登录信息的MD5作为密码，加密后写回用户对象
		BCryptPasswordEncoder pwdEncoder = new BCryptPasswordEncoder();
		if (baseJsonObject.getData() != null) {
			baseJsonObject.getData().setPasswd(pwdEncoder.encode(DigestUtils.md5Hex(login)));
		}
		return baseJsonObject;
	}
}
