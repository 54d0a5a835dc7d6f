/*
 * A learning event is an Event with category "learning", plus a course id and an event type that
 * are set through setters after construction.
 */
package com.calrenor.ms.gateway.event;

import javax.servlet.http.HttpServletRequest;

public class LearningEvent extends Event {

	/**
	 * 课程
	 */
	private String courseID;

	/**
	 * 学习事件类型
	 */
	private String eventType;

	public LearningEvent(HttpServletRequest request, String origin) {
		// origin is stored as the event's client.
		super(request, origin, "learning");
	}

	public String getCourseID() {
		return courseID;
	}

	public void setCourseID(String courseID) {
		this.courseID = courseID;
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	@Override
	public String toString() {
		return "LearningEvent [courseID=" + courseID + ", eventType=" + eventType + ", toString()=" + super.toString() + "]";
	}

}
