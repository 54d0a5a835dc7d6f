/*
 * Holds a login configuration as plain getter/setter beans in three nested groups (login modes,
 * login security and multi-factor), plus Integer code constants. Values arrive through setters,
 * for example when UserFeignClient.getLoginConfig decodes a reply. check() validates only the
 * LoginMode group. It throws RuntimeException if both password and SMS login are disabled, or if
 * either is enabled with an empty account list. loginMode must be set before check() runs.
 */
package com.calrenor.ms.gateway.security.client.service;

public class LoginConfig {

    public static final String CONFIG_CODE = "LOGIN_CONFIG";

    /**
     * These are Integer codes for account kinds. check() tests only whether the account arrays are
     * empty, never which of these codes they contain.
     */
    public static final Integer LOGIN_USE_ACCOUNT_LOGINNAME = 1;
    public static final Integer LOGIN_USE_ACCOUNT_MOBILE = 2;
    public static final Integer LOGIN_USE_ACCOUNT_EMAIL = 3;
    public static final Integer LOGIN_USE_ACCOUNT_CUSTOM = 20;

    public static final Integer SECOND_CHECK_MODE_CAPTCHA = 1;
    public static final Integer SECOND_CHECK_MODE_CUSTOM2 = 20;

    public static final Integer MULTI_FACTOR_AUTH_MODE_MFA = 1;
    public static final Integer MULTI_FACTOR_AUTH_MODE_SMS = 2;

    /**
     * check() compares flags to these values with equals. A flag that is null, or any other
     * number, matches neither, so it counts as neither enabled nor disabled.
     */
    public static final Integer STATUS_ENABLE_YES = 1;
    public static final Integer STATUS_ENABLE_NO = 2;

    /**
     * All three groups start as null. check() calls getLoginMode() without a null test, so calling
     * it before setLoginMode throws NullPointerException.
     */
    private LoginConfig.LoginMode loginMode;
    private LoginConfig.LoginSecurity loginSecurity;
    private LoginConfig.MultiFactor multiFactor;

    public LoginMode getLoginMode() {
        return loginMode;
    }

    public void setLoginMode(LoginMode loginMode) {
        this.loginMode = loginMode;
    }

    public LoginSecurity getLoginSecurity() {
        return loginSecurity;
    }

    public void setLoginSecurity(LoginSecurity loginSecurity) {
        this.loginSecurity = loginSecurity;
    }

    public MultiFactor getMultiFactor() {
        return multiFactor;
    }

    public void setMultiFactor(MultiFactor multiFactor) {
        this.multiFactor = multiFactor;
    }

    public static class LoginMode {
        /**
         * The flags take STATUS_ENABLE_YES or STATUS_ENABLE_NO. Of them, check() reads only this
         * one and enableSmsLogin.
         */
        private Integer enablePasswordLogin;

        private Integer enableSmsLogin;

        private Integer enableThirdPartyLogin;

        /**
         * These arrays hold account codes. check() requires a non-empty array for each login kind
         * whose flag is STATUS_ENABLE_YES.
         */
        private Integer [] passwordLoginUseAccount;

        private Integer [] smsLoginUseAccount;

        private Integer smsValidCodeExpiredMinutes;

        private Integer smsValidCodeSendIntervalMinutes;

        private Integer enableWeixinLogin;

        private Integer enableDingtalkLogin;

        public Integer getEnablePasswordLogin() {
            return enablePasswordLogin;
        }

        public void setEnablePasswordLogin(Integer enablePasswordLogin) {
            this.enablePasswordLogin = enablePasswordLogin;
        }

        public Integer getEnableSmsLogin() {
            return enableSmsLogin;
        }

        public void setEnableSmsLogin(Integer enableSmsLogin) {
            this.enableSmsLogin = enableSmsLogin;
        }

        public Integer getEnableThirdPartyLogin() {
            return enableThirdPartyLogin;
        }

        public void setEnableThirdPartyLogin(Integer enableThirdPartyLogin) {
            this.enableThirdPartyLogin = enableThirdPartyLogin;
        }

        public Integer[] getPasswordLoginUseAccount() {
            return passwordLoginUseAccount;
        }

        /**
         * The setter keeps the caller's array reference, not a copy, so later writes to that array
         * change what check() sees.
         */
        public void setPasswordLoginUseAccount(Integer[] passwordLoginUseAccount) {
            this.passwordLoginUseAccount = passwordLoginUseAccount;
        }

        public Integer[] getSmsLoginUseAccount() {
            return smsLoginUseAccount;
        }

        /**
         * Like the password setter, this stores the given array reference directly.
         */
        public void setSmsLoginUseAccount(Integer[] smsLoginUseAccount) {
            this.smsLoginUseAccount = smsLoginUseAccount;
        }

        public Integer getSmsValidCodeExpiredMinutes() {
            return smsValidCodeExpiredMinutes;
        }

        public void setSmsValidCodeExpiredMinutes(Integer smsValidCodeExpiredMinutes) {
            this.smsValidCodeExpiredMinutes = smsValidCodeExpiredMinutes;
        }

        public Integer getSmsValidCodeSendIntervalMinutes() {
            return smsValidCodeSendIntervalMinutes;
        }

        public void setSmsValidCodeSendIntervalMinutes(Integer smsValidCodeSendIntervalMinutes) {
            this.smsValidCodeSendIntervalMinutes = smsValidCodeSendIntervalMinutes;
        }

        public Integer getEnableWeixinLogin() {
            return enableWeixinLogin;
        }

        public void setEnableWeixinLogin(Integer enableWeixinLogin) {
            this.enableWeixinLogin = enableWeixinLogin;
        }

        public Integer getEnableDingtalkLogin() {
            return enableDingtalkLogin;
        }

        public void setEnableDingtalkLogin(Integer enableDingtalkLogin) {
            this.enableDingtalkLogin = enableDingtalkLogin;
        }
    }

    /**
     * check() validates none of these values, so any of them, including null, is accepted exactly
     * as set.
     */
    public static class LoginSecurity {
        private Integer addFailTimesForCheck;

        private Integer checkMode;

        private Integer lockControlTimeMinutes;

        private Integer addFailTimesForLock;

        private Integer lockDurationMinutes;

        public Integer getAddFailTimesForCheck() {
            return addFailTimesForCheck;
        }

        public void setAddFailTimesForCheck(Integer addFailTimesForCheck) {
            this.addFailTimesForCheck = addFailTimesForCheck;
        }

        public Integer getCheckMode() {
            return checkMode;
        }

        public void setCheckMode(Integer checkMode) {
            this.checkMode = checkMode;
        }

        public Integer getLockControlTimeMinutes() {
            return lockControlTimeMinutes;
        }

        public void setLockControlTimeMinutes(Integer lockControlTimeMinutes) {
            this.lockControlTimeMinutes = lockControlTimeMinutes;
        }

        public Integer getAddFailTimesForLock() {
            return addFailTimesForLock;
        }

        public void setAddFailTimesForLock(Integer addFailTimesForLock) {
            this.addFailTimesForLock = addFailTimesForLock;
        }

        public Integer getLockDurationMinutes() {
            return lockDurationMinutes;
        }

        public void setLockDurationMinutes(Integer lockDurationMinutes) {
            this.lockDurationMinutes = lockDurationMinutes;
        }
    }

    /**
     * check() does not validate this group, so enable and authMode may be any Integer or null.
     */
    public static class MultiFactor {
        private Integer enable;

        private Integer authMode;

        public Integer getEnable() {
            return enable;
        }

        public void setEnable(Integer enable) {
            this.enable = enable;
        }

        public Integer getAuthMode() {
            return authMode;
        }

        public void setAuthMode(Integer authMode) {
            this.authMode = authMode;
        }
    }

    /**
     * The rules run in the order below. The first one broken throws a RuntimeException with its
     * save-failure message, and the method returns normally if none is broken.
     */
    public void check() {
        Integer enablePasswordLogin = getLoginMode().getEnablePasswordLogin();
        Integer enableSmsLogin = getLoginMode().getEnableSmsLogin();

        // Worked cases: password=2 with sms=2 fails here. Password=2 with sms=null passes, because
        // null does not equal 2, and the later rules are skipped because neither flag equals 1.
        if (STATUS_ENABLE_NO.equals(enablePasswordLogin) && STATUS_ENABLE_NO.equals(enableSmsLogin)) {
            throw new RuntimeException("保存失败：密码登录和短信登录至少要启用一个");
        }

        // The enclosing class may read the nested class's private array directly. A null array and
        // a length-0 array are both rejected.
        if (STATUS_ENABLE_YES.equals(enablePasswordLogin) &&
                (getLoginMode().passwordLoginUseAccount == null || getLoginMode().passwordLoginUseAccount.length == 0)) {
            throw new RuntimeException("保存失败：密码登录使用账号至少需要启用一个");
        }

        // Example: sms=1 with an empty smsLoginUseAccount fails here even if the password settings
        // are valid. sms=1 with the array {2} passes whatever code it holds.
        if (STATUS_ENABLE_YES.equals(enableSmsLogin)
                && (getLoginMode().smsLoginUseAccount == null || getLoginMode().smsLoginUseAccount.length == 0)) {
            throw new RuntimeException("保存失败：短信登录使用账号至少需要启用一个");
        }
    }
}
