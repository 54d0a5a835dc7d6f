/*
 * Resolves a login user from an AES-encrypted string of the form "user name, separator, date". The
 * user name is accepted only when the date equals today's date. The user is then looked up by name
 * through the user client. On the returned record, the password is replaced with a BCrypt hash of
 * the MD5 hex of the raw encrypted login string.
 */
package com.calrenor.ms.gateway.security.authentication.impl;

import com.calrenor.ms.gateway.core.json.BaseJsonObject;
import com.calrenor.ms.gateway.security.client.UserFeignClient;
import com.calrenor.ms.gateway.security.client.service.LoginUser;
import com.calrenor.ms.gateway.security.config.AutoLoginPro;
import com.calrenor.ms.gateway.utils.AESUtil;
import com.calrenor.ms.gateway.utils.SpringBeanUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;

public class CsLoginidAuthenticateAction extends AbstraAuthenticateAction {

    @Override
    BaseJsonObject<LoginUser> getLoginUser(String login) {

        AutoLoginPro autoLoginPro = SpringBeanUtils.getBean(AutoLoginPro.class);
        // 登录信息为 autologin.key 加密的 "用户名#yyyyMMdd"
        String loginStr = "";
        // If decryption fails, loginStr stays empty and the split yields a single element, so
        // userName stays empty and the lookup below runs with an empty name.
        try {
            loginStr = AESUtil.decrypt(login);
        } catch (Exception e) {
            // 不是本方式的登录信息
        }

        String splitStr = autoLoginPro.getSplitStr();
        // A null or empty configured separator falls back to "#". String.split treats the
        // separator as a regular expression.
        String[] strArray = loginStr.split(splitStr != null && !splitStr.equals("") ? splitStr : "#");

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String userName = "";
        // For "alice#" followed by today's date as yyyyMMdd, element 0 is "alice" and element 1
        // matches. The date is compared in the JVM's default time zone, so a string built for the
        // previous day is rejected.
        if (strArray.length > 1 && strArray[1].equals(sdf.format(new Date()))) {
            userName = strArray[0];
        }

        UserFeignClient userFeignClient = SpringBeanUtils.getBean(UserFeignClient.class);
        BaseJsonObject<LoginUser> baseJsonObject = userFeignClient.getLoginUserByUserName(userName);
        BCryptPasswordEncoder bCryptPasswordEncoder = new BCryptPasswordEncoder();
        if (baseJsonObject.getData() != null) {
            // BCrypt salts each call, so the stored hash differs on every login even for the same
            // input.
            baseJsonObject.getData().setPasswd(bCryptPasswordEncoder.encode(DigestUtils.md5Hex(login)));
        }

        return baseJsonObject;
    }

}
