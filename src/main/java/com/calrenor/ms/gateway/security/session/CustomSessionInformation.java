package com.calrenor.ms.gateway.security.session;

import java.util.Date;

import org.springframework.security.core.SpringSecurityCoreVersion;
import org.springframework.security.core.session.SessionInformation;

/**
 * @Description session信息
 */
public class CustomSessionInformation extends SessionInformation {

	/**
	 * Tied to the Spring Security version, so serialized instances only load with the same library
	 * version.
	 */
	private static final long serialVersionUID = SpringSecurityCoreVersion.SERIAL_VERSION_UID;

	/**
	 * 登录客户端
	 */
	private String client;
	
	/**
	 * Creates a new instance with application-specific state.
	 *
	 * @param principal   the principal representing the user who owns this session
	 * @param sessionId   the session identifier
	 * @param lastRequest the last time the session was used
	 */
	public CustomSessionInformation(Object principal, String sessionId, Date lastRequest) {
		// Leaves client null. getAllSessions compares against a non-null client, so such sessions
		// are never counted.
		super(principal, sessionId, lastRequest);
	}
	
	public CustomSessionInformation(Object principal, String sessionId, Date lastRequest, String client) {
		super(principal, sessionId, lastRequest);
		this.client = client;
	}

	public String getClient() {
		return this.client;
	}

	public void setClient(String client) {
		this.client = client;
	}

	@Override
	public String toString() {
		return "CustomSessionInformation [client=" + client + ", SessionId=" + getSessionId() + "]";
	}
}
