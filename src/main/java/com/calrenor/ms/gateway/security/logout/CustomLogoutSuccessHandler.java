/*
 * Finishes a logout by publishing a logout event, clearing user attributes from the HTTP session,
 * and answering with a JSON success body. The session attributes cleared here are among those that
 * the gateway's header filter copies onto forwarded requests.
 */
package com.calrenor.ms.gateway.security.logout;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.calrenor.ms.gateway.core.json.JsonSuccessObject;
import com.calrenor.ms.gateway.core.json.ResponesCode;
import com.calrenor.ms.gateway.event.EventSender;
import com.calrenor.ms.gateway.event.LoginEvent;
import com.calrenor.ms.gateway.utils.SpringBeanUtils;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.http.HttpStatus;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.logout.LogoutSuccessHandler;

/**
 * @Description 退出成功处理
 */
public class CustomLogoutSuccessHandler implements LogoutSuccessHandler {

	public void onLogoutSuccess(HttpServletRequest request, HttpServletResponse response,
			Authentication authentication) throws IOException, ServletException {
		String client = request.getParameter("client");
		// The client request parameter is passed through as given and is null when absent.
		LoginEvent loginEvent = new LoginEvent(request, client);
		loginEvent.setEventType(LoginEvent.EVENT_TYPE_LOGOUT);
		// The sender bean is fetched from the Spring context at call time, so the context must be
		// running when a logout completes.
		SpringBeanUtils.getBean(EventSender.class).send(loginEvent);
		//移除session
		request.getSession().removeAttribute("authService.USERID");
		request.getSession().removeAttribute("authService.LOGINID");
		request.getSession().removeAttribute("authService.USERNAME");
		request.getSession().removeAttribute("authService.DEPARTID");
		request.getSession().removeAttribute("authService.SCOPECODE");
		JsonSuccessObject<String> successObject = new JsonSuccessObject<String>();
		successObject.setMessage("logout success");
		//logout success code
		successObject.setCode(ResponesCode.SUCCESS);
		// Status, encoding and content type are set before the writer is obtained, so that the
		// writer uses UTF-8.
		response.setStatus(HttpStatus.OK.value());
		response.setCharacterEncoding("UTF-8");
		response.setContentType("application/json");
		ObjectMapper objectMapper = new ObjectMapper();
		response.getWriter().write(objectMapper.writeValueAsString(successObject));
		response.getWriter().flush();
	}

}
