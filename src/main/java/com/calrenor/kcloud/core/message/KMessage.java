/*
 * Serializable message carrying a string body and an optional headers object whose only field is a
 * tenancy string; addTenancyHeader creates the headers on first use and returns the same message
 * so calls can be chained.
 */
package com.calrenor.kcloud.core.message;

import java.io.Serializable;

public class KMessage implements Serializable {
	private static final long serialVersionUID = -6626497429858159334L;
	
	private KMessageHeaders headers;
	private String body;

	public KMessage() {
		super();
	}

	public KMessage(String body) {
		super();
		this.body = body;
	}

	public KMessage(KMessageHeaders headers, String body) {
		super();
		this.headers = headers;
		this.body = body;
	}

	/**
	 * Existing headers are reused, so nothing else on them is replaced; otherwise a new one is
	 * made, so headers is non-null after this returns.
	 */
	public KMessage addTenancyHeader(String tenancy) {
		KMessageHeaders headers = this.getHeaders() == null ? new KMessageHeaders() : this.getHeaders();
		headers.setTenancy(tenancy);
		this.headers = headers;
		return this;
	}
	
	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public KMessageHeaders getHeaders() {
		return headers;
	}

	public void setHeaders(KMessageHeaders headers) {
		this.headers = headers;
	}

	static class KMessageHeaders implements Serializable {
		private static final long serialVersionUID = 1L;
		
		private String tenancy;

		public String getTenancy() {
			return tenancy;
		}

		public void setTenancy(String tenancy) {
			this.tenancy = tenancy;
		}
	}

}
