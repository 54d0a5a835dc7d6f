/*
 * Rejects a POST that repeats the same URI and parameters within two seconds of the previous POST
 * in the same session. A canonical, hashed form of the parameters and the time of each POST are
 * stored in the session under keys derived from the URI and method, and the next POST is compared
 * against them. Zuul answers a repeat directly with a JSON error. Because this filter has order 0,
 * the header filter that follows sees the stopped forward and skips.
 */
package com.calrenor.ms.gateway.zullfilter;

import com.calrenor.ms.gateway.core.json.JsonErrorObject;
import com.calrenor.ms.gateway.core.json.ResponesCode;
import com.google.gson.Gson;
import com.netflix.zuul.ZuulFilter;
import com.netflix.zuul.context.RequestContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.util.WebUtils;

/**
 * @Description 校验POST请求不重复提交
 */
public class RepeatSubmitFilter extends ZuulFilter{
	
	/** Token数据在Session中保持的前缀 */
	private static final String TOKEN_KEY_PREFIX = "RepeatSubmitToken#";

	/** Token数据在Session中保持的时间戳后缀 */
	private static final String TOKEN_KEY_SUFFIX_TIMESTAMP = "_timestamp";

	/** Token数据在Session中保持的数据后缀 */
	private static final String TOKEN_KEY_SUFFIX_DATA = "_data";

	/** Token数据在Session中保持的过期时间 */
	private static int EXPIRED_TIMESTAMP = 2000;
	
	@Override
	public Object run() {
		// 判断是否重复提交
		RequestContext ctx = RequestContext.getCurrentContext();
		HttpServletRequest request = ctx.getRequest();
		
		String requestURI = request.getRequestURI();
		String method = request.getMethod();
		
		Map<String, String[]>  parameterMap= request.getParameterMap();
		
		// Requests without query or form parameters are neither checked nor recorded.
		if(parameterMap == null || parameterMap.isEmpty()){
			return null;
		}
		
		StringBuilder requestParams = new StringBuilder();
		
        Set<String> keySet = parameterMap.keySet();
        Iterator<String> iterator = keySet.iterator();
        List<String> params = new ArrayList<String>();
        while(iterator.hasNext()){
            params.add(iterator.next());
        }
        // Names and each name's values are sorted so that the same parameters in any order give
        // one string, e.g. b=2&a=1&a=0 becomes "a=[0, 1];b=[2];".
        Collections.sort(params);
        for (String param : params) {  
            // The values array is cloned so that sorting does not reorder the request's own array.
            String[] values = parameterMap.get(param).clone();  
            Arrays.sort(values);
            requestParams.append(param).append('=').append(Arrays.asList(values)).append(';');
        } 
		
		String sessionKey = DigestUtils.md5Hex(TOKEN_KEY_PREFIX + requestURI + "#" + method + TOKEN_KEY_SUFFIX_DATA);
		String timeKey = DigestUtils.md5Hex(TOKEN_KEY_PREFIX + requestURI + "#" + method + TOKEN_KEY_SUFFIX_TIMESTAMP);

		String currentParams = DigestUtils.md5Hex(requestParams.toString());
		// Holding the session mutex makes the read, compare and write atomic against concurrent
		// requests of the same session.
		synchronized (WebUtils.getSessionMutex(request.getSession())) {
			String previousParams = (String) request.getSession().getAttribute(sessionKey);

			Long previousTimeStamp = (Long) request.getSession().getAttribute(timeKey);
		
			long currentTime = System.currentTimeMillis();

			// The new hash and time are stored before the check, even for a rejected repeat, so
			// each rapid resubmission restarts the window: posts at 0, 1500 and 3000 ms are all
			// rejected.
			request.getSession().setAttribute(sessionKey,currentParams);
			request.getSession().setAttribute(timeKey, currentTime);

			if (previousParams != null && previousParams.equalsIgnoreCase(currentParams) && previousTimeStamp != null) {
				//判断时间间隔小于指定时间，重复提交
				if((currentTime - previousTimeStamp) < EXPIRED_TIMESTAMP){
					ctx.setSendZuulResponse(false);
					// The rejection still carries HTTP 200; only the code in the JSON body signals
					// the failure.
					ctx.setResponseStatusCode(HttpServletResponse.SC_OK);
					JsonErrorObject<Object> jsonErrorObject = new JsonErrorObject<Object>("请勿重复提交");
					jsonErrorObject.setCode(ResponesCode.ERROR_REPEAT_SUBMIT);
					ctx.getResponse().setContentType("application/json;charset=UTF-8");
					ctx.setResponseBody(new Gson().toJson(jsonErrorObject));
				}
			}
		}
		return null;
	}
	

	@Override
	public boolean shouldFilter() {
		RequestContext ctx = RequestContext.getCurrentContext();
		HttpServletRequest request = ctx.getRequest();
		String method = request.getMethod();
		if (RequestMethod.POST.toString().equalsIgnoreCase(method)) {
			return true;
		}
		return false;
	}

	@Override
	public int filterOrder() {
		return 0;
	}

	@Override
	public String filterType() {
		return "pre";
	}  
	
}
