/*
 * Mutable holder for the details of one recorded operation: where and from which IP it came, who
 * made it, its parameters, module, time, method, terminal, group, type, result and failure text.
 * There is no logic beyond plain getter and setter pairs with no checks, so every field stays null
 * until its setter is called.
 */
package com.calrenor.ms.gateway.security.client.service;

import java.util.Date;

public class Logger {
  private String loggerId;

  private String loggerUrl;

  private String loggerIp;

  private String userName;
  
  	private String params;
  	private String moduleCode;
  	/**
  	 * The setter stores the caller's Date object itself and the getter hands back that same
  	 * object, so changing the Date afterwards also changes the value this object holds.
  	 */
  	private Date operateDate;
	private String loginID;
	private String method;
	private String userTerminal;
	private String operateGroup;
	private String operateType;
	/**
	 * This is an Integer rather than an int, so an unset result reads as null rather than 0, and
	 * callers must check for null before unboxing.
	 */
	private Integer operateResult;
	private String failedLog;
	
	
	

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getLoginID() {
		return loginID;
	}

	public void setLoginID(String loginID) {
		this.loginID = loginID;
	}

	public Date getOperateDate() {
		return operateDate;
	}

	public void setOperateDate(Date operateDate) {
		this.operateDate = operateDate;
	}

	public String getLoggerId() {
		return loggerId;
	}

	public void setLoggerId(String loggerId) {
		this.loggerId = loggerId;
	}

	public String getLoggerUrl() {
		return loggerUrl;
	}

	public void setLoggerUrl(String loggerUrl) {
		this.loggerUrl = loggerUrl;
	}

	public String getLoggerIp() {
		return loggerIp;
	}

	public void setLoggerIp(String loggerIp) {
		this.loggerIp = loggerIp;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getModuleCode() {
		return moduleCode;
	}

	public void setModuleCode(String moduleCode) {
		this.moduleCode = moduleCode;
	}

	public String getUserTerminal() {
		return userTerminal;
	}

	public void setUserTerminal(String userTerminal) {
		this.userTerminal = userTerminal;
	}

	public String getOperateGroup() {
		return operateGroup;
	}

	public void setOperateGroup(String operateGroup) {
		this.operateGroup = operateGroup;
	}

	public String getOperateType() {
		return operateType;
	}

	public void setOperateType(String operateType) {
		this.operateType = operateType;
	}

	public Integer getOperateResult() {
		return operateResult;
	}

	public void setOperateResult(Integer operateResult) {
		this.operateResult = operateResult;
	}

	public String getFailedLog() {
		return failedLog;
	}

	public void setFailedLog(String failedLog) {
		this.failedLog = failedLog;
	}


	


  
}
