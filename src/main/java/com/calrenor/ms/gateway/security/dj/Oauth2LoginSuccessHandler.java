/*
 * Callback that DjAuthenticationFilter invokes after successful authentication, before it
 * redirects, with the request, response and resulting Authentication.
 */
package com.calrenor.ms.gateway.security.dj;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.Authentication;

public interface Oauth2LoginSuccessHandler {

  public void onSuccess(HttpServletRequest request,
      HttpServletResponse response, Authentication authentication);
}
