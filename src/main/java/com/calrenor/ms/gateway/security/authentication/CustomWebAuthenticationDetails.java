/*
 * Adds to the standard web authentication details a lower-cased client name taken from the
 * "client" request parameter, which defaults to "pc" when missing or blank. It also records the
 * request's Host header as the tenancy while it is being built.
 */
package com.calrenor.ms.gateway.security.authentication;

import com.calrenor.ms.gateway.TenancyConfiguration;

import javax.servlet.http.HttpServletRequest;

import org.springframework.security.core.SpringSecurityCoreVersion;
import org.springframework.security.web.authentication.WebAuthenticationDetails;
import org.springframework.util.StringUtils;

/**
 * 自定义验证信息：
 * pc：代表pc版Web（默认）
 */
public class CustomWebAuthenticationDetails  extends WebAuthenticationDetails{

	private static final long serialVersionUID = SpringSecurityCoreVersion.SERIAL_VERSION_UID;

	private String client;

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public CustomWebAuthenticationDetails(HttpServletRequest request) {
        super(request);
        this.client = request.getParameter("client");
        TenancyConfiguration.setTenancy(request.getHeader("host"));
        // Example: "client=APP" gives "app", while "client=" with only spaces has no text and
        // gives "pc".
        if(StringUtils.hasText(client)){
            this.client = this.client.toLowerCase();
        }
        else{
            this.client = "pc";
        }
    }
}
