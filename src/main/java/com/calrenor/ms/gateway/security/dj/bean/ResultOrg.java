/*
 * One scope organization id, as returned in the list from DjClientConfiguration.listScopeRole.
 */
package com.calrenor.ms.gateway.security.dj.bean;

/**
 * DJ 系统返回的用户范围组织
 */
public class ResultOrg {

  private String orgId;

  public String getOrgId() {
    return orgId;
  }

  public void setOrgId(String orgId) {
    this.orgId = orgId;
  }
}
