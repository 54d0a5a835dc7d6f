/*
 * Handles token logins on /user/oauth/dj/token. It reads a JWT from "token", or from
 * "access_token" when that is empty, checks its HMAC signature with the configured key, and maps
 * the claims to UserInfo. It then loads the user through UserFeignClient, caches a random one-time
 * key for 600 seconds together with the username, system, scope and token, and authenticates that
 * key through the shared manager. On success it calls the optional handler and redirects to the
 * configured success URI with the token. On failure it redirects to a DJ_PORTAL address from the
 * dictionary service when one exists, and otherwise rethrows.
 */
package com.calrenor.ms.gateway.security.dj;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calrenor.ms.gateway.core.json.BaseJsonObject;
import com.calrenor.ms.gateway.security.client.BasicFeignClient;
import com.calrenor.ms.gateway.security.client.UserFeignClient;
import com.calrenor.ms.gateway.security.client.service.Dict;
import com.calrenor.ms.gateway.security.client.service.LoginUser;
import com.calrenor.ms.gateway.security.dj.bean.UserInfo;
import com.calrenor.ms.gateway.security.dj.client.DjProperties;
import com.calrenor.ms.gateway.security.filter.AuthenticationMsgException;
import com.calrenor.ms.gateway.utils.SpringBeanUtils;
import com.calrenor.ms.gateway.utils.cache.CacheHolder;

import java.io.IOException;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.jwt.Jwt;
import org.springframework.security.jwt.JwtHelper;
import org.springframework.security.jwt.crypto.sign.MacSigner;
import org.springframework.security.web.authentication.AbstractAuthenticationProcessingFilter;
import org.springframework.security.web.authentication.AuthenticationFailureHandler;
import org.springframework.security.web.authentication.AuthenticationSuccessHandler;

public class DjAuthenticationFilter extends AbstractAuthenticationProcessingFilter {

  private ObjectMapper objectMapper;

  private DjProperties djProperties;

  public DjAuthenticationFilter(final PasswordEncoder passwordEncoder,
      final Oauth2LoginSuccessHandler oauth2LoginSuccessHandler, final DjProperties djProperties) {
    // Only requests matching this path are processed; all others pass on down the chain untouched.
    super("/user/oauth/dj/token");
    this.djProperties = djProperties;
    objectMapper = new ObjectMapper();
    // Claims with no matching UserInfo field are ignored instead of making parsing fail.
    objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    super.setAuthenticationSuccessHandler(new AuthenticationSuccessHandler() {
      @Override
      public void onAuthenticationSuccess(HttpServletRequest request,
          HttpServletResponse response, Authentication authentication) throws IOException, ServletException {
        if (oauth2LoginSuccessHandler != null){
          oauth2LoginSuccessHandler.onSuccess(request, response, authentication);
        }
        String successUrl = request.getParameter("successUrl");
        // With successUrl "/home?a=1" the redirect becomes successUri + "/home?a=1&token=T". With
        // no successUrl it becomes successUri + "?token=T".
        if(successUrl ==null){
          successUrl = "";
        }

        String token = request.getParameter("token");
        if (token == null || "".equals(token)) {
          token = request.getParameter("access_token");
        }
        response.sendRedirect(
            djProperties.getSuccessUri() + successUrl + (successUrl.contains("?") ? "&" : "?") +  "token=" + token);
      }
    });

    super.setAuthenticationFailureHandler(new AuthenticationFailureHandler() {
      @Override
      public void onAuthenticationFailure(HttpServletRequest request,
          HttpServletResponse response, AuthenticationException exception)
          throws IOException, ServletException {
        // The dictionary is fetched through Feign on every failure. The first entry coded
        // DJ_PORTAL supplies the base address in its name.
        BasicFeignClient basicFeignClient =  SpringBeanUtils.getBean(BasicFeignClient.class);
        List<Dict>  dictList= basicFeignClient.findDict(new String[]{"AUTHORIZATION_DATA"}).getData();
        if (dictList != null && dictList.size() > 0) {
          Optional<Dict> optional = dictList.stream().filter(item ->
              "DJ_PORTAL".equals(item.getDictCode())
          ).findFirst();

          if (optional.isPresent()) {
            String token = request.getParameter("token");
            if (token == null || "".equals(token)) {
              token = request.getParameter("access_token");
            }
            response.sendRedirect(optional.get().getDictName() +"/#/index?access_token=" + token);
            return;
          }
        }
        // With no portal entry, the original exception leaves the handler instead of a response
        // being written.
        throw exception;
      }
    });
  }

  @Override
  public Authentication attemptAuthentication(HttpServletRequest request,
      HttpServletResponse response) throws AuthenticationException, IOException {
    String token = request.getParameter("token");
    if (token == null || "".equals(token)) {
      token = request.getParameter("access_token");
    }

    UserInfo userInfo;
    // Any exception from decoding, verifying or mapping the claims becomes an
    // AuthenticationMsgException, which reaches the failure handler.
    try {
      Jwt user = JwtHelper.decodeAndVerify(token, new MacSigner(djProperties.getSigningKey()));
      userInfo = objectMapper.readValue(user.getClaims(), UserInfo.class);
    } catch (Exception e) {
      e.printStackTrace();
      throw new AuthenticationMsgException("令牌无效");
    }
    // The Feign client is looked up from the Spring context on each request rather than injected.
    UserFeignClient userFeignClient = SpringBeanUtils.getBean(UserFeignClient.class);
    BaseJsonObject<LoginUser> baseJsonObject = userFeignClient.getLoginUserByUserName(userInfo.getUser_name());
    if (baseJsonObject.getData() == null) {
      throw new AuthenticationMsgException("用户不存在");
    }
    // one-time login key; the cached entries expire after 600 seconds
    String uidCache = DigestUtils.md5Hex(UUID.randomUUID().toString()).replace("-", "");
    // All four entries share the key as prefix, so each one can be reached from the key alone. The
    // key then acts as the principal name.
    CacheHolder.put(uidCache + "_auto_valid_once_dj", baseJsonObject.getData().getUserName(), 600L);
    CacheHolder.put(uidCache + "_auto_valid_once_dj_systemcode", request.getParameter("system"), 600L);
    CacheHolder.put(uidCache + "_auto_valid_once_dj_scope", request.getParameter("scope"), 600L);
    CacheHolder.put(uidCache + "_auto_valid_once_dj_token", token, 600L);
    // The credential is the MD5 hex of the password the user service returned, and the provider
    // then checks it with BCrypt.
    UsernamePasswordAuthenticationToken authenticationToken = new UsernamePasswordAuthenticationToken(
        uidCache, DigestUtils.md5Hex(baseJsonObject.getData().getPasswd()));
    return this.getAuthenticationManager().authenticate(authenticationToken);
  }
}
