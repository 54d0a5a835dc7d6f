package com.calrenor.ms.gateway.security.client;

import com.calrenor.ms.gateway.core.json.BaseJsonObject;
import com.calrenor.ms.gateway.security.client.service.Dict;
import com.calrenor.ms.gateway.security.client.service.Logger;

import java.util.List;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "MS-BASIC",url = "${client.ms-basic}")
public interface BasicFeignClient {
	@RequestMapping(value = "/workbench/logger",method = RequestMethod.POST)
	public void addLoggerInfo(@RequestBody Logger logger);
	
	@RequestMapping(value = "/workbench/dicttype/findDict",method=RequestMethod.GET)
	public BaseJsonObject<List<Dict>> findDict(@RequestParam(name="typeCodes") String[] typeCodes);
}
