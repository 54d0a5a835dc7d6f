/*
 * After a token login, copies the principal's extended account information into HTTP session
 * attributes, mostly under "authService.*" names, so later requests can read it from the session.
 * The principal must be a CustomUserDatails whose extended info is an IAuthenticatedUser, or the
 * casts fail. The bean name matches SecurityConfig's optional handler field, which both token
 * filters receive.
 */
package com.calrenor.ms.gateway.security.dj;

import com.calrenor.ms.gateway.security.authentication.CustomUserDatails;
import com.calrenor.ms.gateway.security.authentication.IAuthenticatedUser;

import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component("djLoginSessionHandler")
public class DjLoginSessionHandler implements Oauth2LoginSuccessHandler {

  @Override
  public void onSuccess(HttpServletRequest request,
      HttpServletResponse response, Authentication authentication) {
    // 在session里放用户的信息。
    CustomUserDatails principal = (CustomUserDatails) authentication.getPrincipal();
    IAuthenticatedUser extendAccountInfo = (IAuthenticatedUser) principal
        .getExtendAccountInfo();
    // StringUtils.isEmpty(Object) is true for null or "". When the extended info is missing,
    // nothing is written to the session.
    if (StringUtils.isEmpty(extendAccountInfo)) {
      return;
    }
    // getSession() creates a session if the request has none.
    request.getSession().setAttribute("authService.LOGINID", extendAccountInfo.getLoginID());
    request.getSession().setAttribute("authService.USERID", extendAccountInfo.getEntityID());
    request.getSession().setAttribute("authService.USERNAME", extendAccountInfo.getName());
    request.getSession().setAttribute("authService.DEPARTID", extendAccountInfo.getDepartID());
    // Only the first scope code is kept. ["A","B"] stores "A", while a null or empty array stores
    // "".
    request.getSession().setAttribute("authService.SCOPECODE",
        extendAccountInfo.getScopeCodes() != null && extendAccountInfo.getScopeCodes().length > 0
            ? extendAccountInfo.getScopeCodes()[0] : "");
    request.getSession().setAttribute("authService.UNITSCOPECODE",
        extendAccountInfo.getUnitScopeCodes() != null
            && extendAccountInfo.getUnitScopeCodes().length > 0
            ? extendAccountInfo.getUnitScopeCodes()[0] : "");
    // Authorities are joined with commas, for example "ROLE_ADMIN,ROLE_USER".
    request.getSession().setAttribute("authService.ROLES",
        principal.getAuthorities().stream().map(GrantedAuthority::getAuthority)
            .collect(Collectors.joining(",")));
    request.getSession().setAttribute("TOON_NO",
        extendAccountInfo.getZhengtoonToonNo());
    request.getSession().setAttribute("authService.systemCode",
        extendAccountInfo.getSystemCode());
    request.getSession().setAttribute("authService.userCode",
        extendAccountInfo.getUserCode());
    request.getSession().setAttribute("authService.userScope",
        extendAccountInfo.getScope());
    // The same token fallback the filter uses, so the session keeps the token the login was made
    // with.
    String token = request.getParameter("token");
    if (token == null || "".equals(token)) {
      token = request.getParameter("access_token");
    }
    request.getSession().setAttribute("authService.systemToken",
        token);
  }
}
