/*
 * Binds settings under the service.authentication prefix into a mutable bean through Spring Boot
 * property binding, which fills the fields through the setters; code that uses the settings reads
 * them back through the getters. A key that is absent keeps its default: captcha off, one maximum
 * session, a captcha size of 4, a captcha timeout of 5000 and empty lists. The nested Csrf type
 * holds its own list of matchers.
 */
package com.calrenor.ms.gateway;

import java.util.ArrayList;
import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "service.authentication")
public class AuthServerProperties {

    private boolean captcha = false;

    private int maximumSessions = 1;

    private List<String> authenticateAction = new ArrayList<>();

    private String resourceService;

    private String roleService;

    private int captchaSize = 4;

    /**
     * The default is 5 * 1000, which evaluates to 5000.
     */
    private int captchaTimeout = 5 * 1000;

    /**
     * There is no default, so getCsrf returns null unless some csrf key is bound.
     */
    private Csrf csrf;

    private List<String> realAuthUrl = new ArrayList<>();

    public boolean isCaptcha() {
        return captcha;
    }

    public void setCaptcha(boolean captcha) {
        this.captcha = captcha;
    }

    public int getMaximumSessions() {
        return maximumSessions;
    }

    public void setMaximumSessions(int maximumSessions) {
        this.maximumSessions = maximumSessions;
    }

    public List<String> getAuthenticateAction() {
        // Returns the internal list itself, so a caller that changes it changes this bean.
        return authenticateAction;
    }

    public void setAuthenticateAction(List<String> authenticateAction) {
        // Copies into a fresh ArrayList, so later changes to the caller's list do not reach this
        // bean; a null argument makes the ArrayList constructor throw NullPointerException.
        this.authenticateAction = new ArrayList<>(authenticateAction);
    }

    public String getResourceService() {
        return resourceService;
    }

    public void setResourceService(String resourceService) {
        this.resourceService = resourceService;
    }

    public String getRoleService() {
        return roleService;
    }

    public void setRoleService(String roleService) {
        this.roleService = roleService;
    }

    public int getCaptchaSize() {
        return captchaSize;
    }

    public void setCaptchaSize(int captchaSize) {
        this.captchaSize = captchaSize;
    }

    public int getCaptchaTimeout() {
        return captchaTimeout;
    }

    public void setCaptchaTimeout(int captchaTimeout) {
        this.captchaTimeout = captchaTimeout;
    }

    public Csrf getCsrf() {
        return csrf;
    }

    public void setCsrf(Csrf csrf) {
        this.csrf = csrf;
    }

    public static class Csrf {
        /**
         * Stays null until a matcher list is bound.
         */
        private List<String> ignoringAntMatchers;

        public List<String> getIgnoringAntMatchers() {
            return ignoringAntMatchers;
        }

        public void setIgnoringAntMatchers(List<String> ignoringAntMatchers) {
            this.ignoringAntMatchers = ignoringAntMatchers;
        }
    }

    public List<String> getRealAuthUrl() {
        return realAuthUrl;
    }

    public void setRealAuthUrl(List<String> realAuthUrl) {
        // Unlike setAuthenticateAction, this stores the caller's list reference without copying
        // it.
        this.realAuthUrl = realAuthUrl;
    }
}
