/*
 * Turns a failed authentication into a 401 response with a JSON error body. The exception's
 * message becomes the body's message. For an AuthenticationMsgException that carries a user name,
 * a cached value keyed on that name is copied into the data field, and the name is then cleared on
 * the exception.
 */
package com.calrenor.ms.gateway.security.entrypoint;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.calrenor.ms.gateway.core.json.JsonErrorObject;
import com.calrenor.ms.gateway.core.json.JsonObject;
import com.calrenor.ms.gateway.security.filter.AuthenticationMsgException;
import com.calrenor.ms.gateway.utils.cache.CacheHolder;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.AuthenticationEntryPoint;

public class BaseAuthenticationEntryPoint implements AuthenticationEntryPoint {

    @Override
    public void commence(HttpServletRequest request, HttpServletResponse response, AuthenticationException authException)
            throws IOException, ServletException {
        JsonObject<String> jsonObject = new JsonErrorObject<>();
        jsonObject.setMessage(authException.getMessage());
        if(authException instanceof AuthenticationMsgException) {
            AuthenticationMsgException msg = (AuthenticationMsgException)authException;

            // The key joins a fixed prefix, the user name and a fixed suffix; e.g. name bob gives
            // FAIL_LOGIN_USERNAMEbob_capatca. With no cached entry, data stays unset and toString
            // is never reached.
            if(msg.getUserName() != null && CacheHolder.get("FAIL_LOGIN_USERNAME" + msg.getUserName() + "_capatca") != null) {
                jsonObject.setData(CacheHolder.get("FAIL_LOGIN_USERNAME" + msg.getUserName() + "_capatca").toString());
            }
            // Runs whether or not a cached value was found.
            msg.setUserName(null);
        }
        response.setContentType("application/json");
        response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);

        ObjectMapper om = new ObjectMapper();
        // Writing the body commits the response, so the content type and status must be set before
        // this call.
        om.writeValue(response.getOutputStream(), jsonObject);
    }

}
