/*
 * Captures a user event when it is constructed: the given category and client, the user, login and
 * session ids from any existing HTTP session, the caller's IP address and the current time.
 * Subclasses pass a fixed category and add their own fields. The base values have no setters, so
 * they are fixed once the constructor returns.
 */
package com.calrenor.ms.gateway.event;

import com.calrenor.ms.gateway.UiApplication;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 用户事件：记录事件类别、客户端、用户、会话、IP 与时间
 */
public class Event {

	private String category;

	private String client;

	private String userID;

	private String loginID;

	private String sessionID;

	private String ip;

	private Date time;

	public Event(HttpServletRequest request, String client, String category) {
		this.category = category;
		this.client = client;
		// getSession(false) never creates a session, so without one userID, loginID and sessionID
		// stay null.
		HttpSession session = request.getSession(false);
		if (session != null) {
			// These attribute keys match the ones CustomBasicAuthenticationFilter writes to the
			// session on a successful login.
			this.userID = (String) session.getAttribute("authService.USERID");
			this.loginID = (String) session.getAttribute("authService.LOGINID");
			this.sessionID = session.getId();
		}
		this.ip = UiApplication.getIpAddr(request);
		// The time is taken at construction, not when the event is sent.
		this.time = new Date();
	}

	public String getCategory() {
		return category;
	}

	public String getClient() {
		return client;
	}

	public String getUserID() {
		return userID;
	}

	public String getLoginID() {
		return loginID;
	}

	public String getSessionID() {
		return sessionID;
	}

	public String getIp() {
		return ip;
	}

	public Date getTime() {
		return time;
	}

	@Override
	public String toString() {
		return "Event [category=" + category + ", client=" + client + ", userID=" + userID + ", loginID=" + loginID
				+ ", sessionID=" + sessionID + ", ip=" + ip + ", time=" + time + "]";
	}

}
