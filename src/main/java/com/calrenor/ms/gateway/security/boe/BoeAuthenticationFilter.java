/*
 * A servlet filter on "/user/oauth/boe/portal" that signs a user in from the boeType and boeToken
 * cookies. Normally the token is exchanged for a user code by posting it to the configured
 * authByToken endpoint through HttpCaller. When the type is FOR_TEST and testing is enabled, the
 * token itself is taken as the user code. The user code is resolved through the user client, and
 * the user name is cached under a random key with the "_auto_valid_once_dj" suffix. That key and
 * the MD5 hex of the stored password then go to the authentication manager, matching the key
 * suffix and password hashing that DjLoginAuthenticateAction uses. Success is delegated to
 * Oauth2LoginSuccessHandler, and failures are rethrown.
 */
package com.calrenor.ms.gateway.security.boe;

import com.boe.csb.sdk.ContentBody;
import com.boe.csb.sdk.HttpCaller;
import com.boe.csb.sdk.HttpCallerException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calrenor.ms.gateway.core.json.BaseJsonObject;
import com.calrenor.ms.gateway.security.authentication.CustomUserDatails;
import com.calrenor.ms.gateway.security.authentication.IAuthenticatedUser;
import com.calrenor.ms.gateway.security.client.BizFeignClient;
import com.calrenor.ms.gateway.security.client.UserFeignClient;
import com.calrenor.ms.gateway.security.client.service.LoginUser;
import com.calrenor.ms.gateway.security.dj.Oauth2LoginSuccessHandler;
import com.calrenor.ms.gateway.security.filter.AuthenticationMsgException;
import com.calrenor.ms.gateway.utils.SpringBeanUtils;
import com.calrenor.ms.gateway.utils.cache.CacheHolder;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.web.authentication.AbstractAuthenticationProcessingFilter;
import org.springframework.security.web.authentication.AuthenticationFailureHandler;
import org.springframework.security.web.authentication.AuthenticationSuccessHandler;
import org.springframework.util.StringUtils;

public class BoeAuthenticationFilter extends AbstractAuthenticationProcessingFilter {

    private BoeProperties boeProperties;

    /**
     * Configured in the constructor to ignore unknown JSON fields. It is used both to write the
     * token request and to read the token response.
     */
    private ObjectMapper objectMapper;

    private static final String TEST_BOE_TYPE = "FOR_TEST";    // 认证方式：用于技术人员测试

    public BoeAuthenticationFilter(PasswordEncoder passwordEncoder,Oauth2LoginSuccessHandler oauth2LoginSuccessHandler, BoeProperties boeProperties) {
        // Passing the path to the superclass makes this filter act only on requests to that URL.
        super("/user/oauth/boe/portal");
        this.boeProperties = boeProperties;
        this.objectMapper = new ObjectMapper();
        // Extra fields in the authentication service's response would otherwise make readValue
        // fail.
        this.objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        super.setAuthenticationSuccessHandler(new AuthenticationSuccessHandler() {
            @Override
            public void onAuthenticationSuccess(HttpServletRequest request, HttpServletResponse response, Authentication authentication) throws IOException, ServletException {
                // A null delegate is tolerated; the exam check below then runs on its own.
                if(oauth2LoginSuccessHandler != null){
                    oauth2LoginSuccessHandler.onSuccess(request, response, authentication);
                }

                // A missing url parameter is treated as an empty string, so only the exact value
                // "exam" enters the branch.
                String successUrl = request.getParameter("url");
                if(successUrl == null){
                    successUrl = "";
                }
                if(successUrl.equals("exam")){
                    // The casts require the principal to be a CustomUserDatails whose extended
                    // account info is an IAuthenticatedUser; otherwise a ClassCastException is
                    // thrown.
                    CustomUserDatails principal = (CustomUserDatails) authentication.getPrincipal();
                    IAuthenticatedUser extendAccountInfo = (IAuthenticatedUser) principal.getExtendAccountInfo();

                    BizFeignClient bizFeignClient = SpringBeanUtils.getBean(BizFeignClient.class);
                    Map<String,String> result = bizFeignClient.listProcessingExam(extendAccountInfo.getUserCode()).getData();
                    if(result != null){
                        String examUrl = result.get("examUrl");
                        if(examUrl != null){
                            return;
                        }
                    }
                }
            }
        });

        super.setAuthenticationFailureHandler(new AuthenticationFailureHandler() {
            @Override
            public void onAuthenticationFailure(HttpServletRequest request, HttpServletResponse response, AuthenticationException exception){
                    // The exception is rethrown rather than turned into a response, so it
                    // propagates out of the filter.
                    throw exception;
            }
        });
    }

    @Override
    public Authentication attemptAuthentication(HttpServletRequest request, HttpServletResponse response)
            throws AuthenticationException, IOException{
        Cookie[] cookies = request.getCookies();
        String boeType = "";
        String boeToken = "";
        if(cookies != null){
            // If a cookie name appears twice, the later cookie's value wins.
            for (Cookie cookie : cookies){
                switch (cookie.getName()){
                    case "boeType":
                        boeType = cookie.getValue();
                        break;
                    case "boeToken":
                        boeToken = cookie.getValue();
                        break;
                }
            }
        }

        // This is a plain RuntimeException, not an AuthenticationException, so the failure handler
        // above is not involved.
        if(StringUtils.isEmpty(boeType) || StringUtils.isEmpty(boeToken)){
            throw new RuntimeException("认证失败");
        }

        // 根据用户身份令牌开始认证，获取用户信息
        String userCode;
        // Both conditions are required. With testEnabled false, a FOR_TEST cookie goes through the
        // normal token exchange.
        if(boeType.equals(TEST_BOE_TYPE) && boeProperties.isTestEnabled()){
            // 用于测试，token为用户code
            userCode = boeToken;
        }else{
            // 统一认证
            AuthTokenRequest authTokenRequest = new AuthTokenRequest(boeProperties.getClientId(), boeProperties.getClientSecret());
            authTokenRequest.setToken(boeToken);
            authTokenRequest.setType(boeType);

            // 认证请求参数
            String requestJson;
            try {
                requestJson = objectMapper.writeValueAsString(authTokenRequest);
            } catch (JsonProcessingException e) {
                throw new RuntimeException("认证令牌请求参数Json序列化错误", e);
            }

            // 认证请求
            String resultResponse = null;
            try {
                ContentBody body = new ContentBody(requestJson);
                // The call targets service "UC_authByToken" version "1.0.0" and passes the
                // configured access key and secret key.
                resultResponse = HttpCaller.doPost(boeProperties.getAuthByToken(), "UC_authByToken", "1.0.0", body, boeProperties.getAccessKey(), boeProperties.getSecretKey());
            } catch (HttpCallerException e) {
                throw new RuntimeException("接口调用异常:" + boeProperties.getAuthByToken(), e);
            }

            // 认证响应
            AuthTokenResponse authTokenResponse = null;
            // A null response leaves authTokenResponse null, which the check below rejects.
            if (resultResponse != null) {
                try {
                    authTokenResponse = objectMapper.readValue(resultResponse, AuthTokenResponse.class);
                } catch (IOException e) {
                    throw new RuntimeException("认证响应参数Json反序列化错误", e);
                }
            }

            // Any result code other than 200 fails. The message carries the type and the raw
            // response, but never the request body.
            if (authTokenResponse == null || authTokenResponse.getResultCode() != 200) {
                // 请求参数含客户端密钥与令牌，不写入异常信息
                throw  new RuntimeException("认证错误：" + boeType + " 错误内容：" + resultResponse);
            }

            userCode = authTokenResponse.getData().getUserCode();
        }

        UserFeignClient userFeignClient = SpringBeanUtils.getBean(UserFeignClient.class);
        BaseJsonObject<LoginUser> baseJsonObject = userFeignClient.getLoginUserByUserCode(userCode);
        if (baseJsonObject.getData() == null) {
            throw new AuthenticationMsgException("用户不存在");
        }

        // 根据用户名登录认证
        String uidCache = DigestUtils.md5Hex(UUID.randomUUID().toString()).replace("-", "");
        // The lifetime passed is 10 * 60 = 600. The entry is removed by DjLoginAuthenticateAction
        // when it is read.
        CacheHolder.put(uidCache + "_auto_valid_once_dj", baseJsonObject.getData().getUserName(), 10 * 60L);
        // The principal is the cache key, not the user name. The credential is the MD5 hex of the
        // stored password.
        UsernamePasswordAuthenticationToken authenticationToken = new UsernamePasswordAuthenticationToken(uidCache, DigestUtils.md5Hex(baseJsonObject.getData().getPasswd()));
        return this.getAuthenticationManager().authenticate(authenticationToken);
    }

}
