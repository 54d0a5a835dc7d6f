/*
 * An Event built from a servlet request and client name with the fixed kind "login", plus a
 * settable eventType for which LOGIN, LOGOUT and TIMEOUT constants are given.
 */
package com.calrenor.ms.gateway.event;

import javax.servlet.http.HttpServletRequest;

public class LoginEvent extends Event{
	
	public static final String EVENT_TYPE_LOGIN = "LOGIN";
	public static final String EVENT_TYPE_LOGOUT = "LOGOUT";
	public static final String EVENT_TYPE_TIMEOUT = "TIMEOUT";
	
	/**
	 * 登录类型
	 */
	private String eventType;
	
	/**
	 * eventType stays null here until setEventType is called.
	 */
	public LoginEvent(HttpServletRequest request, String client) {
		super(request, client, "login");

	}
	
	public String getEventType() {
		return eventType;
	}
	
	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	@Override
	public String toString() {
		return "LoginEvent [eventType=" + eventType + ", toString()=" + super.toString() + "]";
	}

}
