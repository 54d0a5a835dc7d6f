/*
 * Resolves a user from a one-time cache key passed as login. It reads the union id stored under
 * the key with suffix "_auto_valid_once_wx", deletes that entry, and looks the user up by the
 * union id. A found user's password becomes a BCrypt hash of the MD5 hex of the cache key, not of
 * the union id. A missing or empty union id yields a new, empty response object.
 */
package com.calrenor.ms.gateway.security.authentication.impl;

import com.calrenor.ms.gateway.core.json.BaseJsonObject;
import com.calrenor.ms.gateway.security.client.UserFeignClient;
import com.calrenor.ms.gateway.security.client.service.LoginUser;
import com.calrenor.ms.gateway.utils.SpringBeanUtils;
import com.calrenor.ms.gateway.utils.cache.CacheHolder;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;

public class WxUnionIdAuthenticateAction extends AbstraAuthenticateAction {

    @Override
    BaseJsonObject<LoginUser> getLoginUser(String login) {

        String uid = login;

        String wxUnionId = (String) CacheHolder.get(uid + "_auto_valid_once_wx");
        // The entry is removed before it is checked, so the key works once even if the lookup
        // finds nobody.
        CacheHolder.remove(uid + "_auto_valid_once_wx");

        if (wxUnionId != null && !wxUnionId.equals("")) {
            UserFeignClient userFeignClient = SpringBeanUtils.getBean(UserFeignClient.class);
            BaseJsonObject<LoginUser> baseJsonObject = userFeignClient.getUserByWxUnionId(wxUnionId);
            if (baseJsonObject.getData() != null) {
                BCryptPasswordEncoder bCryptPasswordEncoder = new BCryptPasswordEncoder();
                // The hashed value is the login key itself. A second call with the same key never
                // reaches here because the entry is already gone.
                baseJsonObject.getData().setPasswd(
                    bCryptPasswordEncoder.encode(DigestUtils.md5Hex(login))
                );
            }

            // A response with null data is passed back as is.
            return baseJsonObject;
        }

        return new BaseJsonObject<>();
    }

}
