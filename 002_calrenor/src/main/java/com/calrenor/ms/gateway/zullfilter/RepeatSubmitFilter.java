package com.calrenor.ms.gateway.zullfilter;

import com.calrenor.ms.gateway.core.json.JsonErrorObject;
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

public class RepeatSubmitFilter extends ZuulFilter {

    private static final String TOKEN_KEY_PREFIX = "RepeatSubmitToken#";
    private static final String TOKEN_KEY_SUFFIX_TIMESTAMP = "_timestamp";
    private static final String TOKEN_KEY_SUFFIX_DATA = "_data";

    private static int EXPIRED_TIMESTAMP = 2000;

    @Override
    public Object run() {

        RequestContext ctx = RequestContext.getCurrentContext();
        HttpServletRequest request = ctx.getRequest();
        String requestURI = request.getRequestURI();
        String method = request.getMethod();

        Map<String, String[]> parameterMap = request.getParameterMap();
        if (parameterMap != null && !parameterMap.isEmpty()) {
            StringBuilder requestParams = new StringBuilder();

            Set<String> keySet = parameterMap.keySet();
            Iterator<String> iterator = keySet.iterator();
            List<String> params = new ArrayList<>();
            while (iterator.hasNext()) {
                params.add(iterator.next());
            }

            Collections.sort(params);
            for (String param : params) {
                String[] values = parameterMap.get(param);
                Arrays.sort(values);

                requestParams.append(param).append("=").append(Arrays.asList(values)).append(";");
            }

            String sessionKey = TOKEN_KEY_PREFIX + requestURI + "#" + method + TOKEN_KEY_SUFFIX_DATA;
            String timeKey = TOKEN_KEY_PREFIX + requestURI + "#" + method + TOKEN_KEY_SUFFIX_TIMESTAMP;

            String md5Hex = DigestUtils.md5Hex(requestParams.toString());
            String value = (String) request.getSession().getAttribute(sessionKey);
            Long timestamp = (Long) request.getSession().getAttribute(timeKey);
            long current = System.currentTimeMillis();

            request.getSession().setAttribute(sessionKey, md5Hex);
            request.getSession().setAttribute(timeKey, current);

            if (value != null && value.equalsIgnoreCase(md5Hex) && timestamp != null
                    && (current - timestamp) < EXPIRED_TIMESTAMP) {
                ctx.setSendZuulResponse(false);
                ctx.setResponseStatusCode(HttpServletResponse.SC_OK);

                JsonErrorObject<Object> jsonErrorObject = new JsonErrorObject<>("请勿重复提交");
                jsonErrorObject.setCode("10003");
                ctx.getResponse().setContentType("text/html;charset=UTF-8");
                ctx.setResponseBody(new Gson().toJson(jsonErrorObject));
            }

            return null;
        }else{
            return null;
        }
    }

    @Override
    public boolean shouldFilter() {
        RequestContext ctx = RequestContext.getCurrentContext();
        HttpServletRequest request = ctx.getRequest();
        String method = request.getMethod();

        // 只拦截POST类型的请求的重复请求
        return RequestMethod.POST.toString().equalsIgnoreCase(method);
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
