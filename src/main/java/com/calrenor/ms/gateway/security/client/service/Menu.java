/*
 * A menu that holds its list of operations, each with a request URL and a method; the list is null
 * until set.
 */
package com.calrenor.ms.gateway.security.client.service;

import java.util.List;

public class Menu {

	private List<MenuOperation> operationList;

	public List<MenuOperation> getOperationList() {
		return operationList;
	}

	public void setOperationList(List<MenuOperation> operationList) {
		this.operationList = operationList;
	}
}
