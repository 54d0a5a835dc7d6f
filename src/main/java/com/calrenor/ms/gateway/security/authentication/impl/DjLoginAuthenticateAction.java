/*
 * Turns a one-time cache key into a login user. The login value is a prefix under which an earlier
 * step stored the user name, system code, scope and token, each with its own suffix;
 * BoeAuthenticationFilter writes the user-name entry this way. All four entries are read and then
 * removed before any check, so a key serves a single attempt even when it fails. A found user gets
 * the cached system code and scope. Its password is replaced with a BCrypt hash of the MD5 hex of
 * its own stored password, which is the same MD5 value BoeAuthenticationFilter submits as the
 * credential. An empty or missing user name yields a new, empty response object.
 */
package com.calrenor.ms.gateway.security.authentication.impl;

import com.calrenor.ms.gateway.core.json.BaseJsonObject;
import com.calrenor.ms.gateway.security.client.UserFeignClient;
import com.calrenor.ms.gateway.security.client.service.LoginUser;
import com.calrenor.ms.gateway.utils.EncryptUtil;
import com.calrenor.ms.gateway.utils.SpringBeanUtils;
import com.calrenor.ms.gateway.utils.cache.CacheHolder;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.util.StringUtils;

public class DjLoginAuthenticateAction extends AbstraAuthenticateAction {

    @Override
    BaseJsonObject<LoginUser> getLoginUser(String login) {

        String uid = login;

        String userName = (String) CacheHolder.get(uid + "_auto_valid_once_dj");
        String systemCode = (String) CacheHolder.get(uid + "_auto_valid_once_dj_systemcode");
        String scope = (String) CacheHolder.get(uid + "_auto_valid_once_dj_scope");
        String token = (String) CacheHolder.get(uid + "_auto_valid_once_dj_token");
        CacheHolder.remove(uid + "_auto_valid_once_dj");
        CacheHolder.remove(uid + "_auto_valid_once_dj_systemcode");
        CacheHolder.remove(uid + "_auto_valid_once_dj_scope");
        CacheHolder.remove(uid + "_auto_valid_once_dj_token");

        // Only a non-empty cached user name triggers a lookup. An expired or already used key ends
        // at the empty object below.
        if (userName != null && !userName.equals("")) {
            UserFeignClient userFeignClient = SpringBeanUtils.getBean(UserFeignClient.class);
            BaseJsonObject<LoginUser> baseJsonObject = userFeignClient.getLoginUserByUserName(userName);
            // The MD5 hex of the stored password matches the credential BoeAuthenticationFilter
            // builds with DigestUtils.md5Hex on the same password.
            if (baseJsonObject.getData() != null) {
                BCryptPasswordEncoder bCryptPasswordEncoder = new BCryptPasswordEncoder();
                baseJsonObject.getData().setPasswd(
                    bCryptPasswordEncoder.encode(DigestUtils.md5Hex(baseJsonObject.getData().getPasswd()))
                );
            }
            // When no user is found, the response is returned before any system code or scope is
            // applied.
            if (baseJsonObject.getData() == null) {
                return baseJsonObject;
            }

            baseJsonObject.getData().setSystemCode(systemCode);
            if (StringUtils.hasText(scope)) {
                String orgId;
                try {
                    // The scope is expected to start with the three-character prefix "SCT". The
                    // rest is decrypted with the cached token as key. A scope shorter than three
                    // characters throws here and lands in the catch below.
                    orgId = EncryptUtil.hexDecrypt2String(scope.substring("SCT".length()), token);
                    baseJsonObject.getData().setScope(orgId);
                } catch (Exception e) {
                    e.printStackTrace();
                    // On any decryption failure, the raw scope, prefix included, is stored instead
                    // of an organisation id.
                    orgId = scope; // 确保在捕获异常时 orgId 也被赋值
                    baseJsonObject.getData().setScope(orgId);
                }
            }

            return baseJsonObject;
        }

        return new BaseJsonObject<>();
    }

}
