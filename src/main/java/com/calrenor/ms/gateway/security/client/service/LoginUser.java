/*
 * Mutable holder for one user's identity and account data, as plain getter and setter pairs with
 * no validation. It also declares constants: five numeric account states for the state field, and
 * two string identity codes. Collections and arrays are stored and returned as the caller's own
 * objects, so changes made outside after a setter call show through here.
 */
package com.calrenor.ms.gateway.security.client.service;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class LoginUser {

	/**
	 * The five state codes run from 1 to 5. None of them is 0, the default for the int state
	 * field, so a freshly built object matches no state until setState is called.
	 */
	public static final int STATE_ON = 1;
	public static final int STATE_OFF = 2;
	public static final int STATE_NOTACTIVE = 3;
	public static final int STATE_LOCKED = 4;
	public static final int STATE_FROZEN = 5;
	
	/**
	 * sysIdentityCodes is a List, so one user can carry more than one of these codes, for example
	 * both USER and ADMIN.
	 */
	public static final String SYS_IDENTITY_USER = "USER";//系统用户
	public static final String SYS_IDENTITY_ADMIN = "ADMIN";//系统管理员

	private String orgID;

	private String userID;
	
	private String accountID;

	private String userName;
	
	private String name;

	private String passwd;

	private String wxAppID;

	private String wxOpenID;

	private Date registDate;

	private Date activeDate;

	/**
	 * This is a primitive int, so it can never be null. An unset state reads as 0, which is
	 * outside the STATE_ range.
	 */
	private int state;

	/**
	 * Each entry is a map of String to String. The setter keeps the given list itself, so edits
	 * the caller makes to that list later are visible through the getter.
	 */
	private List<Map<String, String>> scopeMapList;
	
	private List<String> sysIdentityCodes;
	
	private Date lockEndTime;
	
	/**
	 * As an Integer, an unset count is null rather than 0, so callers doing arithmetic on it must
	 * handle null first.
	 */
	private Integer loginNum;
	
	private String zhengToon;
	
	private String zhengtoonToonNo;
	
	private String client;

	private String userCode;

	private String systemCode;

	private String scope;

	/**
	 * The array passed to the setter is stored as-is and the getter returns the same array, so
	 * writing to its elements changes this user's role IDs.
	 */
	private String[] roleIds;

	public String getOrgID() {
		return orgID;
	}

	public void setOrgID(String orgID) {
		this.orgID = orgID;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getAccountID() {
		return accountID;
	}

	public void setAccountID(String accountID) {
		this.accountID = accountID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getWxAppID() {
		return wxAppID;
	}

	public void setWxAppID(String wxAppID) {
		this.wxAppID = wxAppID;
	}

	public String getWxOpenID() {
		return wxOpenID;
	}

	public void setWxOpenID(String wxOpenID) {
		this.wxOpenID = wxOpenID;
	}

	public Date getRegistDate() {
		return registDate;
	}

	public void setRegistDate(Date registDate) {
		this.registDate = registDate;
	}

	public Date getActiveDate() {
		return activeDate;
	}

	public void setActiveDate(Date activeDate) {
		this.activeDate = activeDate;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<String> getSysIdentityCodes() {
		return sysIdentityCodes;
	}

	public void setSysIdentityCodes(List<String> sysIdentityCodes) {
		this.sysIdentityCodes = sysIdentityCodes;
	}

	public List<Map<String, String>> getScopeMapList() {
		return scopeMapList;
	}

	public void setScopeMapList(List<Map<String, String>> scopeMapList) {
		this.scopeMapList = scopeMapList;
	}

	public Date getLockEndTime() {
		return lockEndTime;
	}

	public void setLockEndTime(Date lockEndTime) {
		this.lockEndTime = lockEndTime;
	}

	public Integer getLoginNum() {
		return loginNum;
	}

	public void setLoginNum(Integer loginNum) {
		this.loginNum = loginNum;
	}

	public String getZhengToon() {
		return zhengToon;
	}

	public void setZhengToon(String zhengToon) {
		this.zhengToon = zhengToon;
	}

	public String getZhengtoonToonNo() {
		return zhengtoonToonNo;
	}

	public void setZhengtoonToonNo(String zhengtoonToonNo) {
		this.zhengtoonToonNo = zhengtoonToonNo;
	}

	public String getClient() {
		return client;
	}

	public void setClient(String client) {
		this.client = client;
	}
	
	
	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getSystemCode() {
		return systemCode;
	}

	public void setSystemCode(String systemCode) {
		this.systemCode = systemCode;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public String[] getRoleIds() {
		return roleIds;
	}

	public void setRoleIds(String[] roleIds) {
		this.roleIds = roleIds;
	}
}
