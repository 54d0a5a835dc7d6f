/*
 * User organization info: a scope code and an organization name, both plain strings that the
 * getters return unchanged.
 */
package com.calrenor.ms.gateway.security.client.service;

public class UserOrgInfo {

	private String scopeCode;

	private String organizationName;

	public String getScopeCode() {
		return scopeCode;
	}

	public void setScopeCode(String scopeCode) {
		this.scopeCode = scopeCode;
	}

	public String getOrganizationName() {
		return organizationName;
	}

	public void setOrganizationName(String organizationName) {
		this.organizationName = organizationName;
	}
}
