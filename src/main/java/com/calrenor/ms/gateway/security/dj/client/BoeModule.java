/*
 * A module entry bound from the dj.modules configuration list. It holds the URL prefix that
 * identifies the module and the code of the organization the module belongs to.
 */
package com.calrenor.ms.gateway.security.dj.client;

/**
 * DJ 模块：系统编码（模块地址前缀）与所属组织编码
 */
public class BoeModule {

  private String moduleUrlPrefix;

  private String orgCode;

  public String getModuleUrlPrefix() {
    return moduleUrlPrefix;
  }

  public void setModuleUrlPrefix(String moduleUrlPrefix) {
    this.moduleUrlPrefix = moduleUrlPrefix;
  }

  public String getOrgCode() {
    return orgCode;
  }

  public void setOrgCode(String orgCode) {
    this.orgCode = orgCode;
  }
}
