/*
 * Pairs a role ID with its list of Menu objects, and merges the operations of every menu into one
 * list on request.
 */
package com.calrenor.ms.gateway.security.client.service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoleMenu {

	private String roleID;

	private List<Menu> menuList;

	public String getRoleID() {
		return roleID;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public List<Menu> getMenuList() {
		return menuList;
	}

	public void setMenuList(List<Menu> menuList) {
		this.menuList = menuList;
	}
	
	/**
	 * Null menus and menus with a null operation list are skipped. For example, menus holding 2
	 * and 3 operations give a list of 5. A null or empty menuList returns an immutable empty list,
	 * while any other input returns a new ArrayList.
	 */
	public List<MenuOperation> getMenuOptList(){
		List<MenuOperation> optList = new ArrayList<>();
		if(menuList == null || menuList.isEmpty()) {
			return Collections.emptyList();
		}
		for(Menu m : menuList) {
			if(m == null || m.getOperationList() == null) {
				continue;
			}
			optList.addAll(m.getOperationList());
		}
		return optList;
	}
}
