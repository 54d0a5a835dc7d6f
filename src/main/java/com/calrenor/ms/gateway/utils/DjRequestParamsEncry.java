/*
 * Builds an MD5 hex signature from a token, a timestamp and parameter strings. It rejects a call
 * whose timestamp, in seconds, is more than five minutes from the server clock.
 */
package com.calrenor.ms.gateway.utils;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.util.DigestUtils;
import org.springframework.util.StringUtils;

/**
 * 对接口接收Json接收参数做校验管理
 *
 */
public class DjRequestParamsEncry {


    public static String ecrpty(String elearningToken,String timestamp,List<String> params) {
        if(StringUtils.isEmpty(elearningToken)){
            throw new RuntimeException("elearningToken 不能为空");
        }
        if (StringUtils.isEmpty(timestamp)) {
            throw new RuntimeException("时间戳：timestamp 不能为空");
        }
        long currentTime = System.currentTimeMillis() / 1000;
        // A non-numeric timestamp makes parseLong throw NumberFormatException.
        long differ = currentTime - Long.parseLong(timestamp);
        if (Math.abs(differ) > 5 * 60) {
            throw new RuntimeException("接口已过期");
        }
        // The caller's list is changed: the token is appended and the whole list is sorted in
        // place, then joined with no separator, e.g. ["b","a"] plus token "t" hashes "abt".
        params.add(elearningToken);
        Collections.sort(params);
        String res = params.stream().collect(Collectors.joining());
        return DigestUtils.md5DigestAsHex(res.getBytes(StandardCharsets.UTF_8));
    }
}
