package com.calrenor.ms.gateway.security.client;

import com.calrenor.ms.gateway.core.json.BaseJsonObject;
import com.calrenor.ms.gateway.security.authentication.impl.MenuPermissions;
import com.calrenor.ms.gateway.security.client.service.RoleMenu;

import java.util.List;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "MS-ROLEAUTH",url = "${client.ms-roleauth}")
public interface RoleAuthFeignClient {
	@RequestMapping(value = "/workbench/role/listRoleIDByUserId", method = RequestMethod.GET)
	public BaseJsonObject<String[]> listRoleIDByUserId(@RequestParam(name = "userID", required = true) String userID);
	
	//获取用户角色授权 菜单、接口、当前用户的角色
	@RequestMapping(value = "/workbench/role/listRoleMenuOpt", method = RequestMethod.GET)
	public BaseJsonObject<List<RoleMenu>> listRoleMenuOpt();
	
	//获取菜单，权限
	@RequestMapping(value = "/workbench/menuPermissions/listUserMenuPermissions", method = RequestMethod.GET)
	public BaseJsonObject<List<MenuPermissions>> listMenuPermissions(@RequestParam(name = "userId", required = true) String userId);
		
	@RequestMapping(value = "/workbench/menuPermissions/listAllMenuPermissions", method = RequestMethod.GET)
	public BaseJsonObject<List<MenuPermissions>> listAllMenuPermissions();
		
	//增加菜单
	@RequestMapping(value = "/workbench/menuPermissions/addMenu", method = RequestMethod.POST)
	public BaseJsonObject<String> addMenu(@RequestParam(name = "url", required = true) String url,@RequestParam(name = "method", required = true) String method);
}
