/*
 * Serializable, mutable holder of one authenticated user's identity, account state, permission
 * scopes and role data, exposed through IAuthenticatedUser. The constructors fill only a few
 * identity fields and the password. Everything else starts null or 0 and is set afterwards through
 * setters, as AbstraAuthenticateAction does. No setter copies its argument, so arrays and the
 * extension object are shared with whoever passed them in or reads them.
 */
package com.calrenor.ms.gateway.security.authentication.impl;

import com.calrenor.ms.gateway.security.authentication.IAuthenticatedUser;

import java.io.Serializable;

public class AuthenticatedUserImpl implements IAuthenticatedUser, Serializable {

	/**
	 * Kept fixed so that serialized instances stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = -7044837867554106829L;

	private String accountID;//账户id
	private String entityID;//操作员id
	private String loginID;//账号
	private String password;
	private String userName;//操作员名称
	private String name;//账册名称
	private String departID;//组织id
	/**
	 * This is a primitive, so an unset state reads as 0; this class attaches no meaning of its own
	 * to the values.
	 */
	private int state;//账号状态
	private String[] scopeCodes;//分权范围
	private String[] unitScopeCodes;//分单元范围
	private String[] sysIdentityCodes;//系统身份 
	/**
	 * Also a primitive, so callers convert a missing count to 0 before setting it.
	 */
	private int loginNum;//登录次数
	private String zhengToon;//证通标识
	private String zhengtoonToonNo;//证通标识编号
	private String[] roleIds;//角色标识
	private String scope;//授权数据范围
	private String systemCode;//系统编码
	private String userCode;//用户身份编码
	
	//第三方扩展账户信息
	private Object extendAccountInfo;

	@Override
	public Object getExtendAccountInfo() {
		return extendAccountInfo;
	}

	@Override
	public void setExtendAccountInfo(Object extendAccountInfo) {
		this.extendAccountInfo = extendAccountInfo;
	}

	public AuthenticatedUserImpl(String loginID, String userName, String password) {
		this.loginID = loginID;
		this.userName = userName;
		this.password = password;
	}

	/**
	 * Mind the parameter order: userName comes before password here, but after it in the
	 * five-argument constructor below.
	 */
	public AuthenticatedUserImpl(String entityID, String loginID, String userName, String password) {
		this.entityID = entityID;
		this.loginID = loginID;
		this.userName = userName;
		this.password = password;
	}

	/**
	 * departID is set only by this constructor or by setDepartID.
	 */
	public AuthenticatedUserImpl(String entityID, String loginID, String password, String userName, String departID) {
		this.entityID = entityID;
		this.loginID = loginID;
		this.password = password;
		this.userName = userName;
		this.departID = departID;
	}

	@Override
	public String getLoginID() {
		return loginID;
	}

	public void setLoginID(String loginID) {
		this.loginID = loginID;
	}

	@Override
	public String getEntityID() {
		return entityID;
	}

	@Override
	public String getPassword() {
		return password;
	}

	@Override
	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public String getDepartID() {
		return departID;
	}

	public void setDepartID(String departID) {
		this.departID = departID;
	}

	public void setEntityID(String entityID) {
		this.entityID = entityID;
	}

	@Override
	public String[] getScopeCodes() {
		// Returns the internal array itself, so changes made by a caller show on this user; the
		// same holds for the other array getters.
		return scopeCodes;
	}

	public void setScopeCodes(String[] scopeCodes) {
		this.scopeCodes = scopeCodes;
	}

	@Override
	public String[] getUnitScopeCodes() {
		return unitScopeCodes;
	}

	public void setUnitScopeCodes(String[] unitScopeCodes) {
		this.unitScopeCodes = unitScopeCodes;
	}

	@Override
	public String[] getSysIdentityCodes() {
		return sysIdentityCodes;
	}

	public void setSysIdentityCodes(String[] sysIdentityCodes) {
		this.sysIdentityCodes = sysIdentityCodes;
	}

	@Override
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getAccountID() {
		return accountID;
	}

	public void setAccountID(String accountID) {
		this.accountID = accountID;
	}

	@Override
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	@Override
	public int getLoginNum() {
		return loginNum;
	}

	public void setLoginNum(int loginNum) {
		this.loginNum = loginNum;
	}

	@Override
	public String getZhengToon() {
		return zhengToon;
	}

	public void setZhengToon(String zhengToon) {
		this.zhengToon = zhengToon;
	}

	@Override
	public String getZhengtoonToonNo() {
		return zhengtoonToonNo;
	}

	public void setZhengtoonToonNo(String zhengtoonToonNo) {
		this.zhengtoonToonNo = zhengtoonToonNo;
	}

	@Override
	public String[] getRoleIds() {
		return roleIds;
	}

	public void setRoleIds(String[] roleIds) {
		this.roleIds = roleIds;
	}

	@Override
	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	@Override
	public String getSystemCode() {
		return systemCode;
	}

	public void setSystemCode(String systemCode) {
		this.systemCode = systemCode;
	}

	@Override
	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}
}
