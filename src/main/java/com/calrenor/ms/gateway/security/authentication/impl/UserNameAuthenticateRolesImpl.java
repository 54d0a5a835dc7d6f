/*
 * Builds the role list for an authenticated user. Each system identity code is added twice, bare
 * and with a "ROLE_" prefix. Role ids come from the role service when the AUTHORIZATION_DATA
 * dictionary holds an SSO_LOGIN entry named "false"; otherwise they come from the user object.
 * When at least one role id is found, "ADMIN" and "ROLE_ADMIN" are added before the ids, unless
 * "ROLE_ADMIN" is already present.
 */
package com.calrenor.ms.gateway.security.authentication.impl;

import com.calrenor.ms.gateway.core.json.BaseJsonObject;
import com.calrenor.ms.gateway.security.authentication.IAuthenticateRoles;
import com.calrenor.ms.gateway.security.authentication.IAuthenticatedUser;
import com.calrenor.ms.gateway.security.client.BasicFeignClient;
import com.calrenor.ms.gateway.security.client.RoleAuthFeignClient;
import com.calrenor.ms.gateway.security.client.service.Dict;
import com.calrenor.ms.gateway.utils.SpringBeanUtils;

import java.util.ArrayList;
import java.util.List;

public class UserNameAuthenticateRolesImpl implements IAuthenticateRoles {

    @Override
    public AuthorizedRoles doDetails(IAuthenticatedUser user) {
        AuthorizedRoles authorizedDetails = new AuthorizedRoles();
        ArrayList<String> userRoles = new ArrayList<>();

        String entityID = user.getEntityID();

        String[] sysIdentityCodes = user.getSysIdentityCodes();
        if (sysIdentityCodes != null) {
            // Identity "X" contributes "X" and "ROLE_X". Duplicates are not filtered anywhere in
            // this method.
            for (String identity : sysIdentityCodes) {
                userRoles.add(identity);
                userRoles.add("ROLE_" + identity);
            }
        }

        // 角色数据是否本地获取
        boolean local = false;
        BasicFeignClient basicFeignClient = SpringBeanUtils.getBean(BasicFeignClient.class);
        List<Dict> dictList = basicFeignClient.findDict(new String[]{"AUTHORIZATION_DATA"}).getData();
        if (dictList != null && dictList.size() > 0) {
            // Without an SSO_LOGIN entry, a freshly constructed Dict is tested instead of failing.
            Dict dict = dictList.stream().filter(item -> "SSO_LOGIN".equals(item.getDictCode()))
                .findFirst()
                .orElseGet(() -> new Dict());
            if ("false".equals(dict.getDictName())) {
                local = true;
            }
        }

        String[] roleIds;
        if (local) {
            RoleAuthFeignClient roleAuthClient = SpringBeanUtils.getBean(RoleAuthFeignClient.class);
            // The entity id is used as the user id. A null data array from the service adds no
            // role ids.
            BaseJsonObject<String[]> roleResult = roleAuthClient.listRoleIDByUserId(entityID);
            roleIds = roleResult.getData();
        } else {
            roleIds = user.getRoleIds();
        }

        // With identities ["ADMIN"] and role ids ["r1"], the result is ["ADMIN", "ROLE_ADMIN",
        // "r1"]. With no identities and ids ["r1"], it is ["ADMIN", "ROLE_ADMIN", "r1"] as well.
        if (roleIds != null && roleIds.length > 0) {
            if (!userRoles.contains("ROLE_ADMIN")) {
                userRoles.add("ADMIN");
                userRoles.add("ROLE_ADMIN");
            }
            for (String roleID : roleIds) {
                userRoles.add(roleID);
            }
        }

        authorizedDetails.setUserRoles(userRoles);
        return authorizedDetails;
    }

}
