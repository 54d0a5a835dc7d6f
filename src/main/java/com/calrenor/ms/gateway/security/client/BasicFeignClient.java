/*
 * Declares a Feign client that Spring implements as HTTP calls against the base URL in property
 * client.ms-basic. Each method maps to one endpoint and sends its arguments as query parameters,
 * except the logger, which goes as the request body. Replies are decoded into BaseJsonObject
 * wrappers, or discarded for the void method.
 */
package com.calrenor.ms.gateway.security.client;

import com.calrenor.ms.gateway.core.json.BaseJsonObject;
import com.calrenor.ms.gateway.security.client.service.Dict;
import com.calrenor.ms.gateway.security.client.service.Logger;
import com.calrenor.ms.gateway.security.client.service.UserOrgInfo;

import java.util.List;
import java.util.Map;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "MS-BASIC", url = "${client.ms-basic}")
public interface BasicFeignClient {
    /**
     * 记录日志
     */
    @RequestMapping(method = RequestMethod.POST, value = "/workbench/logger")
    void addLoggerInfo(@RequestBody Logger logger);

    /**
     * 根据type查询数据字典项列表
     */
    @RequestMapping(method = RequestMethod.GET, value = "/workbench/dicttype/findDict")
    BaseJsonObject<List<Dict>> findDict(@RequestParam("typeCodes") String[] typeCode);

    /**
     * 查询岗位角色
     */
    @RequestMapping(method = RequestMethod.POST, value = "/workbench/dj/listRolePosition")
    BaseJsonObject<List<String>> listRolePosition(@RequestParam("positionIds") String[] positionIds);

    /**
     * 根据用户名查询角色code
     */
    @RequestMapping(method = RequestMethod.POST, value = "/workbench/dj/listRoleByUserName")
    BaseJsonObject<List<String>> listRoleByUserName(@RequestParam("userName")String userName);

    /**
     * 查询Boe组织
     */
    @RequestMapping(method = RequestMethod.POST, value = "/workbench/dj/listOrgByBoe")
    BaseJsonObject<List<Map<String, String>>> listOrgByBoe(@RequestParam("boeOrgIds") String[] boeOrgIds,@RequestParam("belongModule") String belongModule);

    /**
     * 查询用户机构信息列表
     */
    @RequestMapping(method = RequestMethod.GET, value = "/workbench/user/listUserOrg")
    BaseJsonObject<List<UserOrgInfo>> listUserOrg(@RequestParam(name = "searchUserIds") String[] searchUserIds);
}
