package com.calrenor.ms.gateway.security.client;

import com.calrenor.ms.gateway.core.json.BaseJsonObject;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "ms-classes",url = "${client.ms-classes}")
public interface BizFeignClient {
	@RequestMapping(value = "/workbench/points/addPoints",method=RequestMethod.POST)
	public String addPoints(@RequestParam(name="type",required=true) String type, 
						  @RequestParam(name="action",required=true)String action ,@RequestParam(name="userID",required=true) String userID ,
						  @RequestParam(name="businessID",required=true) String businessID, 
						  @RequestParam(name="businessName",required=true) String businessName); 
	
	@RequestMapping(value = "/workbench/course/realAuth",method=RequestMethod.GET)
	public BaseJsonObject<Boolean> realAuthCourse(@RequestParam(name="courseID") String courseID);
}
