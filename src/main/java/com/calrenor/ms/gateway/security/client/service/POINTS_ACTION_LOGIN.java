package com.calrenor.ms.gateway.security.client.service;

/**
 * 使用 登录 POINTS_TYPE_WZFW 积分
 *
 */
public enum POINTS_ACTION_LOGIN {
	/**
	 * Each constant's name() equals the matching POINTS_ACTION_* string in Points.
	 */
	PC,
	WX,
	BJT,
	FPT,
	LNDXPD;
}
