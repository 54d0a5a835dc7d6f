/*
 * Binds the dj.* configuration: the service URL, the redirect target after a successful login, the
 * module list, the user list and the JWT signing key. It is registered as a component so that
 * DjClientConfiguration can inject it, and Spring Boot fills the fields through the setters.
 */
package com.calrenor.ms.gateway.security.dj.client;

import java.util.ArrayList;
import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * DJ 单点登录配置
 */
@Component
@ConfigurationProperties(prefix = "dj")
public class DjProperties {

  private String url;             // DJ 系统地址
  private String successUri;      // 登录成功跳转地址
  /**
   * modules and user default to empty lists, so their getters return a non-null list when the
   * properties are absent.
   */
  private List<BoeModule> modules = new ArrayList<>();
  private List<String> user = new ArrayList<>();  // 赋予默认范围权限的用户
  private String signingKey;      // DJ 令牌（JWT）的签名密钥

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getSuccessUri() {
    return successUri;
  }

  public void setSuccessUri(String successUri) {
    this.successUri = successUri;
  }

  public List<BoeModule> getModules() {
    return modules;
  }

  public void setModules(List<BoeModule> modules) {
    this.modules = modules;
  }

  public List<String> getUser() {
    return user;
  }

  public void setUser(List<String> user) {
    this.user = user;
  }

  public String getSigningKey() {
    return signingKey;
  }

  public void setSigningKey(String signingKey) {
    this.signingKey = signingKey;
  }
}
