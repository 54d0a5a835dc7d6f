/*
 * Copies user attributes kept in the HTTP session onto the request that Zuul forwards downstream,
 * as headers named after the same session keys, plus the session id and the tenancy host. It runs
 * as a pre filter with order 1, after the repeat-submit filter at order 0. It steps aside when an
 * earlier filter has already stopped the forward.
 */
package com.calrenor.ms.gateway.zullfilter;

import com.calrenor.ms.gateway.TenancyConfiguration;
import com.netflix.zuul.ZuulFilter;
import com.netflix.zuul.context.RequestContext;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.servlet.http.HttpServletRequest;

/**
 * @Description 将用户信息设置到header中
 */
public class AccessUserNameFilter extends ZuulFilter{

	@Override
	public Object run() {
		// 设置头信息
		RequestContext ctx = RequestContext.getCurrentContext();
		HttpServletRequest request = ctx.getRequest();
		// request.getSession() creates a session when none exists, so a request without one gets a
		// new session and null attribute values.
		String userID = (String)request.getSession().getAttribute("authService.USERID");
		String name = (String)request.getSession().getAttribute("authService.USERNAME");
		String loginID = (String)request.getSession().getAttribute("authService.LOGINID");
		String departID = (String)request.getSession().getAttribute("authService.DEPARTID");
		String scopeCode = (String)request.getSession().getAttribute("authService.SCOPECODE");
		String unitScopeCode = (String)request.getSession().getAttribute("authService.UNITSCOPECODE");
		String roles = (String)request.getSession().getAttribute("authService.ROLES");
		String systemCode = (String)request.getSession().getAttribute("authService.systemCode");
		String token = (String)request.getSession().getAttribute("authService.systemToken");
		String userCode = (String)request.getSession().getAttribute("authService.userCode");
		String userScope = (String)request.getSession().getAttribute("authService.userScope");
		
		String sessionID = request.getSession().getId();

		// The name is Base64-encoded from its UTF-8 bytes so that non-ASCII characters survive in
		// an HTTP header; a null or empty name gives an empty header value.
		String base64Name = "";
		if(name != null && !"".equals(name)){
			base64Name = Base64.getEncoder().encodeToString(name.getBytes(StandardCharsets.UTF_8));	
		}
		// All other values are forwarded unencoded, and nulls are passed to addZuulRequestHeader
		// as they are.
		ctx.addZuulRequestHeader("authService.USERID", userID);
		ctx.addZuulRequestHeader("authService.USERNAME", base64Name);
		ctx.addZuulRequestHeader("authService.LOGINID", loginID);
		ctx.addZuulRequestHeader("authService.DEPARTID", departID);
		ctx.addZuulRequestHeader("authService.SCOPECODE", scopeCode);
		ctx.addZuulRequestHeader("authService.UNITSCOPECODE", unitScopeCode);
		ctx.addZuulRequestHeader("authService.ROLES", roles);
		ctx.addZuulRequestHeader("authService.HOST", TenancyConfiguration.getTenancy());
		ctx.addZuulRequestHeader("authService.SESSIONID", sessionID);
		ctx.addZuulRequestHeader("authService.systemCode", systemCode);
		ctx.addZuulRequestHeader("authService.systemToken", token);
		ctx.addZuulRequestHeader("authService.userCode", userCode);
		ctx.addZuulRequestHeader("authService.userScope", userScope);
		
		return null;
	}

	@Override
	public boolean shouldFilter() {
		RequestContext ctx = RequestContext.getCurrentContext();
		// sendZuulResponse is false when an earlier pre filter, such as the repeat-submit check,
		// has already answered the request itself.
		if (!ctx.sendZuulResponse()) {
			return false;
		}
		else{
			return true;
		}
	}

	@Override
	public int filterOrder() {
		return 1;
	}

	@Override
	public String filterType() {
		return "pre";
	}  
	
}
