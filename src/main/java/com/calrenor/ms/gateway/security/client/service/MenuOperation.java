/*
 * One menu operation: a request URL and an HTTP method string, kept exactly as given with no
 * validation.
 */
package com.calrenor.ms.gateway.security.client.service;

public class MenuOperation {

	private String reqUrl;

	private String reqMethod;

	public String getReqUrl() {
		return reqUrl;
	}

	public void setReqUrl(String reqUrl) {
		this.reqUrl = reqUrl;
	}

	public String getReqMethod() {
		return reqMethod;
	}

	public void setReqMethod(String reqMethod) {
		this.reqMethod = reqMethod;
	}
}
