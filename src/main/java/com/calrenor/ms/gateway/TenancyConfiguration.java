/*
 * Carries a per-request tenancy string through the service. A servlet filter takes it from the
 * authService.HOST header, or from the standard Host header if that is missing, normalises it and
 * stores it in a thread-local for the request. A Feign interceptor copies that value onto outgoing
 * calls under authService.HOST, so the next service's filter picks up the same tenancy. The
 * thread-local is removed after the chain, even on exception, so a pooled thread does not carry it
 * into its next request.
 */
package com.calrenor.ms.gateway;

import feign.RequestInterceptor;
import feign.RequestTemplate;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * 多租户查询Filter 以及 Feign 拦截器 将Host的Header信息提供给数据源进行识别
 */
@Configuration
public class TenancyConfiguration {

    public static final String HOST_HEADER = "authService.HOST";

    /**
     * Static and shared by the filter and interceptor, but each value is visible only on the
     * thread that set it.
     */
    private static ThreadLocal<String> tenancyLocal = new ThreadLocal<String>();

    @Bean
    public TenancyFeignRequestInterceptor tenancyFeignInterceptor() {
        return new TenancyFeignRequestInterceptor();
    }

    @Bean
    public FilterRegistrationBean myCatSchemaSelector() {
        FilterRegistrationBean registration = new FilterRegistrationBean(
                new MyCatSchemaSelector());
        registration.addUrlPatterns("/*");
        registration.setName("myCatSchemaSelector");
        // Order 1 puts it ahead of filters with higher order values, so they and the handlers can
        // read the tenancy.
        registration.setOrder(1);
        return registration;
    }

    public static class MyCatSchemaSelector extends OncePerRequestFilter {
        @Override
        protected void doFilterInternal(HttpServletRequest request,
                                        HttpServletResponse response, FilterChain filterChain)
                throws ServletException, IOException {
            // 经网关或 Feign 调用而来的请求，租户在 HOST_HEADER 中
            String header = request.getHeader(HOST_HEADER);
            if (header == null || "".equals(header)) {
                header = request.getHeader(AuthServerConstants.HOST_HEADER_KEY);
            }
            setTenancy(header);
            try {
                filterChain.doFilter(request, response);
            } finally {
                tenancyLocal.remove();
            }
        }
    }

    public static class TenancyFeignRequestInterceptor implements RequestInterceptor {
        @Override
        public void apply(RequestTemplate template) {
            // Runs on the calling thread, so the value is only present when the call is made
            // inside a request the filter has handled.
            template.header(HOST_HEADER, getTenancy());
        }
    }

    public static void setTenancy(String host) {
        if (host == null || "".equals(host)) {
            host = "";
        } else {
            if (host.indexOf("://") != -1) {
                host = host.substring(host.indexOf("://") + "://".length(),
                        host.length());
            }
            if (host.indexOf(':') != -1) {
                host = host.substring(0, host.lastIndexOf(':'));
            }

        }
        tenancyLocal.set(host);
    }

    public static String getTenancy() {
        return tenancyLocal.get();
    }

}
