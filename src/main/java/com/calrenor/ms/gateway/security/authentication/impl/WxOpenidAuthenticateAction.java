/*
 * Looks up a user by the open id passed as login, through getUserByWxOpenid with an empty first
 * argument. It replaces a found user's password with a BCrypt hash of the MD5 hex of that same
 * open id.
 */
package com.calrenor.ms.gateway.security.authentication.impl;

import com.calrenor.ms.gateway.core.json.BaseJsonObject;
import com.calrenor.ms.gateway.security.client.UserFeignClient;
import com.calrenor.ms.gateway.security.client.service.LoginUser;
import com.calrenor.ms.gateway.utils.SpringBeanUtils;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;

public class WxOpenidAuthenticateAction extends AbstraAuthenticateAction {

    @Override
    BaseJsonObject<LoginUser> getLoginUser(String login) {

        UserFeignClient userFeignClient = SpringBeanUtils.getBean(UserFeignClient.class);
        BaseJsonObject<LoginUser> baseJsonObject = userFeignClient.getUserByWxOpenid("", login);
        BCryptPasswordEncoder bCryptPasswordEncoder = new BCryptPasswordEncoder();
        if (baseJsonObject.getData() != null) {
            // When no user is found, the response is returned unchanged with null data. A new salt
            // makes each returned hash different.
            baseJsonObject.getData().setPasswd(bCryptPasswordEncoder.encode(DigestUtils.md5Hex(login)));
        }

        return baseJsonObject;
    }

}
