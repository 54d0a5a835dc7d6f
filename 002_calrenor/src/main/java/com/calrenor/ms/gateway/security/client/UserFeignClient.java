package com.calrenor.ms.gateway.security.client;

import com.calrenor.ms.gateway.core.json.BaseJsonObject;
import com.calrenor.ms.gateway.security.client.service.LoginConfig;
import com.calrenor.ms.gateway.security.client.service.LoginUser;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "MS-OUSER",url = "${client.ms-ouser}")
public interface UserFeignClient {
	 
	@RequestMapping(value = "/workbench/user/getLoginUser", method = RequestMethod.GET)
	public BaseJsonObject<LoginUser> getLoginUserByUserName(
			@RequestParam(name = "userName", required = true) String userName);
	
	//通过安全手机获取用户
	@RequestMapping(value = "/workbench/user/getLoginUserBySafeMobile", method = RequestMethod.GET)
	public BaseJsonObject<LoginUser> getLoginUserBySafeMobile(
			@RequestParam(name = "mobile", required = true) String mobile);
	
	@PutMapping("/workbench/user/account/updateAccountState")
	public BaseJsonObject<Object> updateAccountState(@RequestParam("accountIds") String[] accountIds,@RequestParam("state") Integer state);

	@PutMapping("/workbench/user/account/updateAccountState")
	public BaseJsonObject<Object> updateAccountState(@RequestParam("accountIds") String[] accountIds,@RequestParam("state") Integer state,
			@RequestParam("lockEndTime") String lockEndTime);
	
	@RequestMapping(value = "/feign/user/getUserByWxOpenid", method = RequestMethod.GET)
	public BaseJsonObject<LoginUser> getUserByWxOpenid(@RequestParam("wxAppid") String wxAppid,@RequestParam("wxOpenid") String wxOpenid);
	
	@RequestMapping(value = "/open/ssologin/checkToken", method = RequestMethod.POST)
	public BaseJsonObject<Boolean> checkToken(@RequestBody String token);
	
	//获取登陆设置
	@RequestMapping(value = "/workbench/systemconfig/getLoginConfig", method = RequestMethod.GET)
	public BaseJsonObject<LoginConfig> getLoginConfig();
	
	@RequestMapping(value = "/workbench/user/getUserByWxUnionId", method = RequestMethod.GET)
	public BaseJsonObject<LoginUser> getUserByWxUnionId(@RequestParam(name = "wxUnionId", required = true) String wxUnionId);
}
