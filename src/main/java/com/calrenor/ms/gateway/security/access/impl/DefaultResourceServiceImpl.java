/*
 * Builds the resource-to-roles map from the role, menu and operation list returned by
 * RoleAuthFeignClient. Each operation of each role gives a key of its request URL and method
 * joined by "#", and that role's ID is added to the key's array. A null or empty list from the
 * client, or a role with no operations, adds nothing.
 */
package com.calrenor.ms.gateway.security.access.impl;

import com.calrenor.ms.gateway.core.json.BaseJsonObject;
import com.calrenor.ms.gateway.security.access.IResourceService;
import com.calrenor.ms.gateway.security.client.RoleAuthFeignClient;
import com.calrenor.ms.gateway.security.client.service.MenuOperation;
import com.calrenor.ms.gateway.security.client.service.RoleMenu;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class DefaultResourceServiceImpl implements IResourceService{

    @Autowired
    private RoleAuthFeignClient roleAuthClient;
    
    @Override
	public Map<String, String[]> findAll() {

        HashMap<String, String[]> resRolesMap = new HashMap<>();
        
        // A remote call on every findAll; the metadata source calls findAll only while its map is
        // still unloaded.
        BaseJsonObject<List<RoleMenu>> roleMenuResult = roleAuthClient.listRoleMenuOpt();
        List<RoleMenu> roleMenuList = roleMenuResult.getData();

        if (roleMenuList != null && !roleMenuList.isEmpty()) {
        	//遍历角色
            for (RoleMenu roleMenu : roleMenuList) {
                String roleID = roleMenu.getRoleID();
                List<MenuOperation> optList = roleMenu.getMenuOptList();
                
                if ( optList != null && !optList.isEmpty() ) {
                    //遍历资源
                    for (MenuOperation opt : optList) {
                        putRoles(resRolesMap, opt.getReqUrl() + "#" + opt.getReqMethod(), roleID);
                    }
                }
            }
        }
        
        return resRolesMap;
    }

    /**
     * Grows the array by copying it into one that is one slot longer, so roles keep the order of
     * first appearance, and a role already present leaves the map unchanged. Example: key "/a#GET"
     * holding ["R1"] becomes ["R1","R2"] after adding "R2", and adding "R1" again returns early.
     */
    private void putRoles(HashMap<String, String[]> resRolesMap, String key, String value) {
        String[] roles = resRolesMap.get(key);
        String[] newRoles = null;
        if (roles == null) {
            newRoles = new String[] { value };
            resRolesMap.put(key, newRoles);
        } else {
            if (Arrays.asList(roles).contains(value)) {
                return;
            }
            newRoles = new String[roles.length + 1];
            System.arraycopy(roles, 0, newRoles, 0, roles.length);
            newRoles[newRoles.length - 1] = value;
        }
        resRolesMap.put(key, newRoles);
    }

}
