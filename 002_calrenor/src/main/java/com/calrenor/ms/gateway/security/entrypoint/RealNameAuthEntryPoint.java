package com.calrenor.ms.gateway.security.entrypoint;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.calrenor.ms.gateway.core.json.JsonErrorObject;
import com.calrenor.ms.gateway.core.json.JsonObject;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.AuthenticationEntryPoint;

/**
 * 未实名认证的应答
 */
public class RealNameAuthEntryPoint implements AuthenticationEntryPoint {

    @Override
    public void commence(HttpServletRequest request, HttpServletResponse response, AuthenticationException authException)
            throws IOException, ServletException {
        JsonObject<String> jsonObject = new JsonErrorObject<>();
        jsonObject.setMessage(authException.getMessage());
        response.setContentType("application/json");
        response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
        ObjectMapper om = new ObjectMapper();
        om.writeValue(response.getOutputStream(), jsonObject);
    }

}
