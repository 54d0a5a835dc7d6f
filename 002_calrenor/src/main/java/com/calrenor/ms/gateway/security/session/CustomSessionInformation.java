package com.calrenor.ms.gateway.security.session;

import java.util.Date;

import org.springframework.security.core.session.SessionInformation;

public class CustomSessionInformation extends SessionInformation {
    private static final long serialVersionUID = 420L;

    private String client;

    public CustomSessionInformation(Object principal, String sessionId, Date lastRequest) {
        super(principal, sessionId, lastRequest);
    }

    public CustomSessionInformation(Object principal, String sessionId, Date lastRequest,String client) {
        super(principal, sessionId, lastRequest);
        this.client = client;
        System.out.println(this);
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    @Override
    public String toString() {
        return "CustomSessionInformation [client=" + client + ", SessionId=" + getSessionId()
                + "]";
    }
}
