/*
 * String constants for one points type and the login action codes grouped under it. The action
 * values equal the names of the POINTS_ACTION_LOGIN enum constants.
 */
package com.calrenor.ms.gateway.security.client.service;

public class Points {
	public static final String POINTS_TYPE_WZFW = "WZFW";//文章服务积分
	//--------以下是WZFW类下的登录积分------------------------
	public static final String POINTS_ACTION_PC = "PC";//PC电脑端登录
	public static final String POINTS_ACTION_WX = "WX";//微信登录
	public static final String POINTS_ACTION_BJT = "BJT";
	public static final String POINTS_ACTION_FPT = "FPT";
	public static final String POINTS_ACTION_LNDXPD = "LNDXPD";
}
