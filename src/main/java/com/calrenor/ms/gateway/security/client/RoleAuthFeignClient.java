/*
 * Declares a Feign client bound to the URL in property client.ms-roleauth. It reads role IDs,
 * role-to-menu relations and menu permission lists, and registers a URL and method pair. Spring
 * builds the HTTP implementation from the annotations, sending arguments as query parameters and
 * decoding replies into BaseJsonObject wrappers.
 */
package com.calrenor.ms.gateway.security.client;

import com.calrenor.ms.gateway.core.json.BaseJsonObject;
import com.calrenor.ms.gateway.security.authentication.impl.MenuPermissions;
import com.calrenor.ms.gateway.security.client.service.RoleMenu;

import java.util.List;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "MS-ROLEAUTH", url = "${client.ms-roleauth}")
public interface RoleAuthFeignClient {
    /**
     *
     * @param userID 用户ID
     * @return 角色ID
     */
    @RequestMapping(method = RequestMethod.GET, value = "/workbench/role/listRoleIDByUserId")
    BaseJsonObject<String[]> listRoleIDByUserId(@RequestParam(name = "userID", required = true)String userID);

    /**
     * 查询角色与菜单的权限关系
     */
    @RequestMapping(method = RequestMethod.GET, value = "/workbench/role/listRoleMenuOpt")
    BaseJsonObject<List<RoleMenu>> listRoleMenuOpt();

    /**
     * This lookup is keyed only by userId, while listMenuPermissionsDj below needs systemCode,
     * userCode, userScope and token. Both decode into the same MenuPermissions list type.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/workbench/menuPermissions/listUserMenuPermissions")
    BaseJsonObject<List<MenuPermissions>> listMenuPermissions(@RequestParam(name = "userId", required = true)String userId);

    /**
     * The token is an ordinary query parameter here, not a header, so it is part of the request
     * URL.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/workbench/dj/listUserMenuPermissions")
    BaseJsonObject<List<MenuPermissions>> listMenuPermissionsDj(@RequestParam(name = "systemCode", required = true)String systemCode,@RequestParam(name = "userCode", required = true)String userCode,@RequestParam(name = "userScope", required = true)String userScope,@RequestParam(name = "token", required = true)String token);

    /**
     * 查询所有菜单权限列表
     */
    @RequestMapping(method = RequestMethod.GET, value = "/workbench/menuPermissions/listAllMenuPermissions")
    BaseJsonObject<List<MenuPermissions>> listAllMenuPermissions();


    /**
     * This is a POST whose url and method values travel as query parameters; the reply carries a
     * single String inside the wrapper.
     */
    @RequestMapping(method = RequestMethod.POST, value = "/workbench/menuPermissions/addMenu")
    BaseJsonObject<String> addMenu(@RequestParam(name = "url", required = true) String url,
                                   @RequestParam(name = "method", required = true) String method);
}
