package com.calrenor.ms.gateway.security.entrypoint;

/**
 * 未实名认证的应答，与登录失败的应答格式相同
 */
public class RealNameAuthEntryPoint extends BaseAuthenticationEntryPoint {

}
