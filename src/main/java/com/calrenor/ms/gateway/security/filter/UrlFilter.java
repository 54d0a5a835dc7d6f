/*
 * Checks requests whose URI contains "workbench" against menu permissions held by a remote role
 * service, before letting them reach the rest of the filter chain. For such a request it first
 * registers the URL and method with that service, then loads the full permission list. If that
 * list is non-empty, it also loads the list for the session's user id. A URL found in the full
 * list passes only if the user's list has an entry for the same URL whose operation type is empty
 * or equals the HTTP method, ignoring case. A refusal, or any exception during the check, sends
 * 403 and stops the chain.
 */
package com.calrenor.ms.gateway.security.filter;

import com.calrenor.ms.gateway.security.authentication.impl.MenuPermissions;
import com.calrenor.ms.gateway.security.client.RoleAuthFeignClient;

import java.io.IOException;
import java.util.List;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;

@WebFilter(filterName = "urlfilter", urlPatterns = "/*")
public class UrlFilter implements Filter {
    private Log logger = LogFactory.getLog(getClass());
    @Autowired
    private RoleAuthFeignClient roleAuthFeignClient;

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {

    }


    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {

        HttpServletRequest rq = (HttpServletRequest) request;
        String requestUrl = rq.getRequestURI();
        // A one-element array lets the lambda below set the flag, since captured locals must be
        // effectively final.
        boolean[] refused = { false };
        try {
            // The dict list path is exempt even under "workbench", so it always reaches the chain
            // unchecked.
            if (requestUrl.contains("workbench") && !requestUrl.contains("dicttype/findDictList")){
                //增加菜单
                roleAuthFeignClient.addMenu(requestUrl,rq.getMethod());
                List<MenuPermissions> menuPermissions = roleAuthFeignClient.listAllMenuPermissions().getData();
                // With a null or empty full list no URL is restricted, and the request continues.
                if (menuPermissions != null && !menuPermissions.isEmpty()) {
                    // A missing session attribute makes toString throw, which the catch below
                    // turns into a 403.
                    String userId = rq.getSession().getAttribute("authService.USERID").toString();
                    String method = rq.getMethod();

                    if (StringUtils.hasText(userId)) {
                        List<MenuPermissions> data = roleAuthFeignClient.listMenuPermissions(userId).getData();
                        // Only the log message depends on this check; both branches go on to the
                        // permission comparison.
                        if (Pattern.matches("[A-Za-z0-9_]+",method)){
                            logger.info("requestUrl: " + requestUrl+", method: "+method);
                        }else {
                            logger.info("unauthorized > requestUrl: " + requestUrl+", method: "+method);
                        }
                            // The stream is lazy, so once an item refuses, the remaining items are
                            // skipped. If the full list held "/workbench/a" twice, sendError still
                            // runs only once.
                            menuPermissions.stream().filter(item -> !refused[0]).forEach(item -> {
                                if (requestUrl.equals(item.getRequestUrl())) {
                                    // Example: for GET /workbench/x, a user entry with that URL
                                    // and an empty type matches, and so does one with type "get".
                                    // One with type "post" does not.
                                    MenuPermissions rs = data.stream().filter(d ->
                                            d.getRequestUrl().equals(item.getRequestUrl()) && (StringUtils.isEmpty(d.getOperationType())
                                                    || (StringUtils.hasText(d.getOperationType()) && d.getOperationType().equalsIgnoreCase(method))))
                                            .findFirst().orElse(null);
                                    if (rs == null) {
                                        refused[0] = true;
                                        logger.info("无访问权限，userId: " + userId + ", url: " + requestUrl + ", method: " + method);
                                        HttpServletResponse httpResp = (HttpServletResponse) response;
                                        try {
                                            httpResp.sendError(HttpServletResponse.SC_FORBIDDEN, "无访问权限!");
                                        } catch (IOException ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            } catch(Exception e){
                // Failures from the remote calls, the cast or the session also deny, rather than
                // let the request through.
                e.printStackTrace();
                // 无法校验菜单权限时拒绝访问
                refused[0] = true;
                ((HttpServletResponse) response).sendError(HttpServletResponse.SC_FORBIDDEN, "无访问权限!");
            }

        // After sendError the response is committed, so passing it down the chain must be skipped.
        if (refused[0]) {
            return;
        }
        chain.doFilter(request, response);

    }

    @Override
    public void destroy() {

    }
}
