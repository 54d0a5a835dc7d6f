/*
 * Plain data record that links one role to one menu, together with a request URL, an operation
 * type and a creation time. It holds no logic beyond getters and setters.
 */
package com.calrenor.ms.gateway.security.authentication.impl;

import java.util.Date;

/**
 * 角色与菜单关系
 * 
 *
 */
public class MenuPermissions {

	/**
	 * 关系主键
	 */
	private String menuPermissionsId;
	
	/**
	 * 菜单主键
	 */
	private String menuId;
	
	/**
	 * 角色 主键
	 */
	private String roleId;
	
	/**
	 * 请求地址
	 */
	private String requestUrl;
	
	/**
	 * 操作描述
	 */
	private String requestDesc;
	
	/**
	 * 操作类型:0：增 1：删 2：改 3：查
	 */
	private String operationType;
	
	/**
	 * 创建时间
	 */
	private Date crtDate;

	/**
	 * Leaves every field null so an instance can be built empty and filled through setters.
	 */
	public MenuPermissions() {
		super();
	}
	
	/**
	 * Arguments follow the field declaration order and are all stored as given, with no checks.
	 */
	public MenuPermissions(String menuPermissionsId, String menuId, String roleId, String requestUrl,
			String requestDesc, String operationType, Date crtDate) {
		super();
		this.menuPermissionsId = menuPermissionsId;
		this.menuId = menuId;
		this.roleId = roleId;
		this.requestUrl = requestUrl;
		this.requestDesc = requestDesc;
		this.operationType = operationType;
		this.crtDate = crtDate;
	}

	public String getMenuPermissionsId() {
		return menuPermissionsId;
	}

	public void setMenuPermissionsId(String menuPermissionsId) {
		this.menuPermissionsId = menuPermissionsId;
	}

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public String getRequestUrl() {
		return requestUrl;
	}

	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}

	/**
	 * The operation type is held as a String code rather than a number, so comparisons need string
	 * equality, such as against "0".
	 */
	public String getOperationType() {
		return operationType;
	}

	public void setOperationType(String operationType) {
		this.operationType = operationType;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRequestDesc() {
		return requestDesc;
	}

	public void setRequestDesc(String requestDesc) {
		this.requestDesc = requestDesc;
	}

	/**
	 * Returns the stored Date itself, so mutating it changes this record; setCrtDate likewise
	 * keeps the caller's instance.
	 */
	public Date getCrtDate() {
		return crtDate;
	}

	public void setCrtDate(Date crtDate) {
		this.crtDate = crtDate;
	}
	
}
