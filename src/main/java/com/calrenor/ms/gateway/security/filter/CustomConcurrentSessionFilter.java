/*
 * Adds no behaviour of its own: it hands the registry and the expired-session strategy to Spring's
 * ConcurrentSessionFilter, which checks each request's session against the registry.
 */
package com.calrenor.ms.gateway.security.filter;

import org.springframework.security.core.session.SessionRegistry;
import org.springframework.security.web.session.ConcurrentSessionFilter;
import org.springframework.security.web.session.SessionInformationExpiredStrategy;

/**
 * 并发会话控制：已被挤下线的会话交由 expiredStrategy 应答
 */
public class CustomConcurrentSessionFilter extends ConcurrentSessionFilter {

    public CustomConcurrentSessionFilter(SessionRegistry sessionRegistry,
            SessionInformationExpiredStrategy sessionInformationExpiredStrategy) {
        super(sessionRegistry, sessionInformationExpiredStrategy);
    }
}
