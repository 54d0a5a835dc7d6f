/*
 * Resolves a user from a one-time cache key passed as login. It reads the unique id stored under
 * the key with suffix "_auto_valid_once_zhengtoon", removes the entry, and fetches the user
 * through getZhengtoonUser. Unlike the union-id variant, the password set on a found user is a
 * BCrypt hash of the MD5 hex of the unique id, not of the key. A missing or empty id gives a new,
 * empty response object.
 */
package com.calrenor.ms.gateway.security.authentication.impl;

import com.calrenor.ms.gateway.core.json.BaseJsonObject;
import com.calrenor.ms.gateway.security.client.UserFeignClient;
import com.calrenor.ms.gateway.security.client.service.LoginUser;
import com.calrenor.ms.gateway.utils.SpringBeanUtils;
import com.calrenor.ms.gateway.utils.cache.CacheHolder;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;

public class ZhengtoonAuthenticateAction extends AbstraAuthenticateAction {

    @Override
    BaseJsonObject<LoginUser> getLoginUser(String login) {
        //缓存写入的uid
        String uid = login;
        //获取用户唯一标识
        String uniqueId = (String) CacheHolder.get(uid + "_auto_valid_once_zhengtoon");
        //移除缓存
        CacheHolder.remove(uid + "_auto_valid_once_zhengtoon");
        // Both null and the empty string count as an absent or already consumed key.
        if (uniqueId != null && !"".equals(uniqueId)) {
            UserFeignClient userFeignClient = SpringBeanUtils.getBean(UserFeignClient.class);
            BaseJsonObject<LoginUser> baseJsonObject = userFeignClient.getZhengtoonUser(uniqueId);
            //加密
            if (baseJsonObject.getData()!=null) {
                BCryptPasswordEncoder bCryptPasswordEncoder = new BCryptPasswordEncoder();
                // A fresh BCrypt salt is used on each call, so two logins with the same unique id
                // produce different stored hashes.
                baseJsonObject.getData().setPasswd(bCryptPasswordEncoder.encode(DigestUtils.md5Hex(uniqueId)));
            }
            // When getData is null, the response goes back untouched and no password is set.
            return baseJsonObject;
        }

        return new BaseJsonObject<>();
    }

}
