/*
 * Holds the "boe.sso" settings that Spring Boot binds and BoeAuthenticationFilter reads. These are
 * the token endpoint, client id and secret, access and secret keys, a redirect URL, and the
 * test-mode flag. Every getter and setter is synchronized on the instance, so a value set during
 * binding is visible to request threads that read it later.
 */
package com.calrenor.ms.gateway.security.boe;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 统一认证配置
 */
@Component
@ConfigurationProperties(prefix = "boe.sso")
public class BoeProperties {

    /**
     * Endpoint that BoeAuthenticationFilter posts the boeToken to in order to obtain a user code.
     */
    private String authByToken;     // 认证令牌获取身份Url
    private String clientId;        // 客户端Id
    private String clientSecret;    // 客户端密钥
    /**
     * Passed together with secretKey to HttpCaller.doPost on each token exchange.
     */
    private String accessKey;       // 配置接口中心用，ApiCenter
    private String secretKey;       // 私钥
    private String redirectUrl;     // 跳转路径
    /**
     * When true, a FOR_TEST cookie type lets the boeToken cookie be used directly as the user
     * code.
     */
    private boolean testEnabled;    // 是否允许测试认证方式（FOR_TEST），默认不允许

    /**
     * Synchronization here and in the setters means a reader sees the most recently set value.
     */
    public synchronized String getAuthByToken() {
        return authByToken;
    }

    public synchronized void setAuthByToken(String authByToken) {
        this.authByToken = authByToken;
    }

    public synchronized String getClientId() {
        return clientId;
    }

    public synchronized void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public synchronized String getClientSecret() {
        return clientSecret;
    }

    public synchronized void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public synchronized String getAccessKey() {
        return accessKey;
    }

    public synchronized void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public synchronized String getSecretKey() {
        return secretKey;
    }

    public synchronized void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public synchronized String getRedirectUrl() {
        return redirectUrl;
    }

    public synchronized void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public synchronized boolean isTestEnabled() {
        return testEnabled;
    }

    public synchronized void setTestEnabled(boolean testEnabled) {
        this.testEnabled = testEnabled;
    }

}
