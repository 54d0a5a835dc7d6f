/*
 * Declares a Feign client for the URL in property client.ms-ouser. Its methods look up LoginUser
 * records by several keys, change account state, check a token, bind or verify a user, list
 * organizations and read the login configuration. Arguments go as query parameters unless
 * annotated as a header or body, and replies decode into BaseJsonObject wrappers. The decoded
 * LoginConfig is an instance of the class in this package's service subpackage.
 */
package com.calrenor.ms.gateway.security.client;

import com.calrenor.ms.gateway.core.json.BaseJsonObject;
import com.calrenor.ms.gateway.security.client.service.LoginConfig;
import com.calrenor.ms.gateway.security.client.service.LoginUser;
import com.calrenor.ms.gateway.security.client.service.UserOrgInfo;

import java.util.List;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "MS-OUSER", url = "${client.ms-ouser}")
public interface UserFeignClient {

    /**
     * 根据用户名查询登录用户信息
     * @param userName
     */
    @RequestMapping(method = RequestMethod.GET, value = "/workbench/user/getLoginUser")
    BaseJsonObject<LoginUser> getLoginUserByUserName(@RequestParam(name = "userName", required = true)String userName);

    /**
     * 根据手机号查询登录用户信息
     * @param mobile
     */
    @RequestMapping(method = RequestMethod.GET, value = "/workbench/user/getLoginUserBySafeMobile")
    BaseJsonObject<LoginUser> getLoginUserBySafeMobile(@RequestParam(name = "mobile", required = true) String mobile);

    /**
     * 修改帐号动态状态
     * @param accountIds
     * @param state
     */
    @PutMapping(value = "/workbench/user/account/updateAccountState")
    BaseJsonObject<Object> updateAccountState(@RequestParam(name = "accountIds", required = true)String[] accountIds, @RequestParam(name = "state", required = true)Integer state);

    /**
     * This overload calls the same endpoint as the one above, plus a lockEndTime query parameter.
     * That value is a plain String, so its format is whatever the server parses, and the
     * annotation does not mark it required.
     */
    @PutMapping(value = "/workbench/user/account/updateAccountState")
    BaseJsonObject<Object> updateAccountState(@RequestParam(name = "accountIds", required = true)String[] accountIds, @RequestParam(name = "state", required = true)Integer state, @RequestParam(name ="lockEndTime")String lockEndTime);

    /**
     * 根据微信帐号获取用户信息
     * @param wxAppid
     * @param wxOpenid
     */
    @RequestMapping(method = RequestMethod.GET, value = "/feign/user/getUserByWxOpenid")
    BaseJsonObject<LoginUser> getUserByWxOpenid(@RequestParam(name = "wxAppid", required = true) String wxAppid,
            @RequestParam(name = "wxOpenid", required = true) String wxOpenid);

    /**
     * Unlike the other methods, the token is sent as the raw request body rather than as a query
     * parameter.
     */
    @RequestMapping(method = RequestMethod.POST, value = "/open/ssologin/checkToken")
    BaseJsonObject<Boolean> checkToken(@RequestBody String token);

    /**
     * Takes no arguments and only decodes the reply into LoginConfig; that class's check() is not
     * run by this call.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/workbench/systemconfig/getLoginConfig")
    BaseJsonObject<LoginConfig> getLoginConfig();

    @RequestMapping(method = RequestMethod.GET, value = "/workbench/user/getBjouUser")
    BaseJsonObject<LoginUser> getBjouUser(@RequestParam(name = "userName", required = true) String userName);

    @RequestMapping(method = RequestMethod.GET, value = "/workbench/user/getZhengtoonUser")
    BaseJsonObject<LoginUser> getZhengtoonUser(@RequestParam(name = "uniqueId", required = true) String uniqueId);

    @RequestMapping(method = RequestMethod.GET, value = "/workbench/user/getUserByWxUnionId")
    BaseJsonObject<LoginUser> getUserByWxUnionId(@RequestParam(name = "wxUnionId", required = true) String wxUnionId);

    /**
     * The user ID goes in a request header named authService.USERID, while uniqueId and mobile go
     * as query parameters. Neither query parameter sets required.
     */
    @RequestMapping(method = RequestMethod.POST, value="/workbench/user/bindZhengtoonUser")
    BaseJsonObject<Object> bindZhengtoonUser(@RequestParam(name = "uniqueId") String uniqueId,@RequestParam(name = "mobile") String mobile, @RequestHeader("authService.USERID") String userId);

    /**
     * Uses the same authService.USERID header as bindZhengtoonUser. Its position among the
     * arguments does not matter, because each value is bound by its own annotation.
     */
    @RequestMapping(method = RequestMethod.POST, value="/workbench/user/realNameAuth")
    BaseJsonObject<Object> realNameAuth(@RequestHeader("authService.USERID") String userId,@RequestParam(name = "toonNo") String toonNo, @RequestParam(name = "certNo") String certNo);

    /**
     * A pageSize is sent alongside the ID array, but no page number is sent.
     */
    @RequestMapping(method = RequestMethod.GET,value = "/workbench/organization/listOrgByPage")
    BaseJsonObject<List<UserOrgInfo>> listOrgInfo(@RequestParam("searchOrgIDs") String[] searchOrgIDs,@RequestParam("pageSize") Integer pageSize);

    @RequestMapping(method = RequestMethod.GET, value = "/workbench/user/getLoginUserByUserCode")
    BaseJsonObject<LoginUser> getLoginUserByUserCode(@RequestParam(name = "userCode") String userCode);
}
