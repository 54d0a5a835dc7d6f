/*
 * Calls the DJ service over HTTP, using a RestTemplate created with this component and the base
 * URL from DjProperties.
 */
package com.calrenor.ms.gateway.security.dj.client;

import com.calrenor.ms.gateway.core.json.BaseJsonObject;
import com.calrenor.ms.gateway.security.dj.bean.ResultOrg;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

/**
 * DJ 系统接口调用
 */
@Component
public class DjClientConfiguration {

  @Autowired
  private DjProperties djProperties;

  private RestTemplate restTemplate = new RestTemplate();

  /**
   * 查询用户在该系统中的范围组织
   */
  public List<ResultOrg> listScopeRole(String userCode, String systemCode) {
    // The URI template placeholders are filled in order from userCode and systemCode. The body is
    // read as a BaseJsonObject that wraps a list of ResultOrg.
    List<ResultOrg> orgList = restTemplate.exchange(
        djProperties.getUrl() + "/scopeRole?userCode={userCode}&systemCode={systemCode}", HttpMethod.GET, null,
        new ParameterizedTypeReference<BaseJsonObject<List<ResultOrg>>>() {
        }, userCode, systemCode).getBody().getData();
    // A null data field becomes an empty list, so callers can iterate over the result without a
    // null check.
    return orgList == null ? new ArrayList<>() : orgList;
  }
}
