/*
 * The getter and setter keep the underscore, so the bound bean property name is user_name.
 */
package com.calrenor.ms.gateway.security.dj.bean;

/**
 * DJ 令牌（JWT）中的用户信息
 */
public class UserInfo {

  private String user_name;

  public String getUser_name() {
    return user_name;
  }

  public void setUser_name(String user_name) {
    this.user_name = user_name;
  }
}
