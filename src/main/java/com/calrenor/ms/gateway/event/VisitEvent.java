/*
 * A visit event is an Event with category "visit", plus the visited page, which is set after
 * construction.
 */
package com.calrenor.ms.gateway.event;

import javax.servlet.http.HttpServletRequest;

public class VisitEvent extends Event {

	/**
	 * 访问页面
	 */
	private String page;

	public VisitEvent(HttpServletRequest request, String origin) {
		// origin is stored as the event's client.
		super(request, origin, "visit");
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	@Override
	public String toString() {
		return "VisitEvent [page=" + page + ", toString()=" + super.toString() + "]";
	}

}
