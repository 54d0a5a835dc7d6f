/*
 * Declares a Feign client for the service at the URL in property client.ms-classes. Each method is
 * one HTTP call whose arguments become query parameters and whose reply is decoded into the
 * declared return type.
 */
package com.calrenor.ms.gateway.security.client;

import com.calrenor.ms.gateway.core.json.BaseJsonObject;

import java.util.Map;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "MS-BIZ", url = "${client.ms-classes}")
public interface BizFeignClient {
    /**
     * 查询是否有正在进行的考试
     */
    @RequestMapping(method = RequestMethod.GET, value = "/portal/open/exam/listExamUrl")
    BaseJsonObject<Map<String, String>> listProcessingExam(@RequestParam(name = "usercode", required = true)String usercode);

	/**
	 * All five values travel as query parameters on a POST with no body. The reply comes back as a
	 * raw String rather than a BaseJsonObject, so the caller must interpret it itself.
	 */
	@RequestMapping(value = "/workbench/points/addPoints",method=RequestMethod.POST)
	public String addPoints(@RequestParam(name="type",required=true) String type, 
						  @RequestParam(name="action",required=true)String action ,@RequestParam(name="userID",required=true) String userID ,
						  @RequestParam(name="businessID",required=true) String businessID, 
						  @RequestParam(name="businessName",required=true) String businessName); 
	
	/**
	 * The reply's Boolean is wrapped in BaseJsonObject, so the caller must unwrap it and handle a
	 * missing value.
	 */
	@RequestMapping(value = "/workbench/course/realAuth",method=RequestMethod.GET)
	public BaseJsonObject<Boolean> realAuthCourse(@RequestParam(name="courseID") String courseID);
}
