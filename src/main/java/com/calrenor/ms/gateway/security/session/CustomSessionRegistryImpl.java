/*
 * Session registry for Spring Security's concurrent-session control that tags each session with
 * the client named by the request's client parameter. It keeps two concurrent maps in step:
 * principal to its session ids, and session id to its CustomSessionInformation. getAllSessions
 * returns only sessions whose client matches the current request's, so session limits apply per
 * client rather than per user. Outside a request, the client falls back to pc.
 */
package com.calrenor.ms.gateway.security.session;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.servlet.http.HttpServletRequest;

import org.springframework.security.core.session.SessionInformation;
import org.springframework.security.core.session.SessionRegistry;
import org.springframework.util.StringUtils;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 会话登记：记录会话的登录客户端，同一用户的会话按客户端（pc、wx…）分别计数
 */
public class CustomSessionRegistryImpl implements SessionRegistry {

    /** principal -> sessionId */
    private final ConcurrentMap<Object, Set<String>> principals = new ConcurrentHashMap<>();

    /** sessionId -> CustomSessionInformation */
    private final ConcurrentMap<String, CustomSessionInformation> sessionIds = new ConcurrentHashMap<>();

    @Override
    public List<Object> getAllPrincipals() {
        // Returns a copy, so later registrations do not change it.
        return new ArrayList<>(principals.keySet());
    }

    /**
     * 当前请求客户端下该用户的会话
     */
    @Override
    public List<SessionInformation> getAllSessions(Object principal, boolean includeExpiredSessions) {
        List<SessionInformation> list = new ArrayList<>();
        Set<String> sessionsUsedByPrincipal = principals.get(principal);
        if (sessionsUsedByPrincipal == null) {
            return list;
        }
        // Example: on a request with client=wx, the user's pc sessions are left out and do not
        // count against the wx limit.
        String client = currentClient();
        for (String sessionId : sessionsUsedByPrincipal) {
            CustomSessionInformation sessionInformation = sessionIds.get(sessionId);
            // A session id with no information entry is skipped; expired sessions are included
            // only when asked for.
            if (sessionInformation != null && client.equals(sessionInformation.getClient())
                    && (includeExpiredSessions || !sessionInformation.isExpired())) {
                list.add(sessionInformation);
            }
        }
        return list;
    }

    @Override
    public SessionInformation getSessionInformation(String sessionId) {
        return sessionIds.get(sessionId);
    }

    @Override
    public void refreshLastRequest(String sessionId) {
        SessionInformation info = getSessionInformation(sessionId);
        if (info != null) {
            info.refreshLastRequest();
        }
    }

    @Override
    public void registerNewSession(String sessionId, Object principal) {
        // Re-registering an existing id first removes the old entry and its link to the principal,
        // so the id moves to the new principal.
        if (getSessionInformation(sessionId) != null) {
            removeSessionInformation(sessionId);
        }
        // The client is read at registration, so it stays fixed for the session's lifetime.
        sessionIds.put(sessionId, new CustomSessionInformation(principal, sessionId, new Date(), currentClient()));
        principals.compute(principal, (key, sessionsUsedByPrincipal) -> {
            // compute keeps the create-and-add step atomic per principal. The copy-on-write set
            // lets getAllSessions iterate while sessions are being added.
            Set<String> sessions = sessionsUsedByPrincipal == null ? new CopyOnWriteArraySet<>() : sessionsUsedByPrincipal;
            sessions.add(sessionId);
            return sessions;
        });
    }

    @Override
    public void removeSessionInformation(String sessionId) {
        SessionInformation info = sessionIds.remove(sessionId);
        if (info == null) {
            return;
        }
        // 在同一原子操作中移除会话与空集合，不会丢掉同时登记的新会话
        principals.computeIfPresent(info.getPrincipal(), (key, sessionsUsedByPrincipal) -> {
            sessionsUsedByPrincipal.remove(sessionId);
            // Returning null removes the principal's entry once its last session is gone.
            return sessionsUsedByPrincipal.isEmpty() ? null : sessionsUsedByPrincipal;
        });
    }

    /**
     * 当前请求的登录客户端，默认 pc
     */
    private static String currentClient() {
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        HttpServletRequest request = attributes == null ? null : attributes.getRequest();
        String client = request == null ? null : request.getParameter("client");
        // Example: client=WX is stored as wx; a blank or missing value gives pc.
        return StringUtils.hasText(client) ? client.toLowerCase() : "pc";
    }
}
