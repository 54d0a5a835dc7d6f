/*
 * Handles a session that has been expired by a later login on another device. It answers with HTTP
 * 401 and a JSON error body that carries the multiple-account code.
 */
package com.calrenor.ms.gateway.security.session;

import com.calrenor.ms.gateway.AuthServerConstants;
import com.calrenor.ms.gateway.core.json.JsonErrorObject;
import com.calrenor.ms.gateway.core.json.JsonObject;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.web.session.SessionInformationExpiredEvent;
import org.springframework.security.web.session.SessionInformationExpiredStrategy;

public class CustomSessionInformationExpiredStrategy implements SessionInformationExpiredStrategy {

    @Override
    public void onExpiredSessionDetected(SessionInformationExpiredEvent event) throws IOException, ServletException {
        HttpServletResponse response = event.getResponse();
        // 10002 不是有效的 HTTP 状态码，放在应答的 code 中
        JsonObject<String> jsonObject = new JsonErrorObject<>();
        jsonObject.setMessage("相同的账号已在其它设备上登录，请重新登录。");
        jsonObject.setCode(String.valueOf(AuthServerConstants.SC_MULTIPLE_ACCOUNT));
        // Headers must be set before the body is written, because writing may commit the response.
        response.setContentType("application/json;charset=UTF-8");
        response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
        new ObjectMapper().writeValue(response.getOutputStream(), jsonObject);
        // Flushing commits the status and body immediately, so nothing later in the request can
        // overwrite them.
        response.flushBuffer();
    }
}
