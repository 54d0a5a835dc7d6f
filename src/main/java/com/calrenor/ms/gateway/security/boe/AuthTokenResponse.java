/*
 * Response of token authentication: an integer result code and a nested UserData that carries the
 * user code. data is null unless it is set, so read getData() before calling getUserCode().
 */
package com.calrenor.ms.gateway.security.boe;

/**
 * 统一认证：令牌认证响应
 */
public class AuthTokenResponse {

    private int resultCode;
    private UserData data;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public UserData getData() {
        return data;
    }

    public void setData(UserData data) {
        this.data = data;
    }

    public static class UserData {
        private String userCode;

        public String getUserCode() {
            return userCode;
        }

        public void setUserCode(String userCode) {
            this.userCode = userCode;
        }
    }
}
