/*
 * Request parameters for token authentication. The client id and secret are fixed at construction;
 * the token and its type are set afterwards.
 */
package com.calrenor.ms.gateway.security.boe;

/**
 * 统一认证：令牌认证请求参数
 */
public class AuthTokenRequest {

    private String clientId;
    private String clientSecret;
    private String token;
    private String type;

    /**
     * token and type stay null until their setters run.
     */
    public AuthTokenRequest(String clientId, String clientSecret) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
