package com.calrenor.ms.gateway;

import feign.RequestInterceptor;
import feign.RequestTemplate;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.boot.web.servlet.ServletRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * 用于控制微服务的租户编码
 */
@Configuration
public class TenancyConfiguration {
    public static final String HOST_HEADER = "authService.HOST";

    /**
     * 使用 ThreadLocal 进行隔离线程
     */
    private static ThreadLocal<String> tenancyLocal = new ThreadLocal<>();
    /**
     * 创建传递租户的 feign 拦截器
     * @return TenancyFeignRequestInterceptor
     */
    @Bean
    public TenancyFeignRequestInterceptor tenancyFeignInterceptor() {
        return new TenancyFeignRequestInterceptor();
    }

    /**
     * 创建选择租户的FILTER，请将FILTER的位置顺序放靠前，应当在路由FILTER之前
     * @return MyCatSchemaSelector
     */
    @Bean
    public FilterRegistrationBean myCatSchemaSelector() {
        FilterRegistrationBean registration = new FilterRegistrationBean(new MyCatSchemaSelector(),
                new ServletRegistrationBean[0]);
        registration.addUrlPatterns("/*");
        registration.setName("myCatSchemaSelector");
        registration.setOrder(1);
        return registration;
    }

    /**
     * 创建租户编码的FILTER
     */
    public static class MyCatSchemaSelector extends OncePerRequestFilter {
        @Override
        protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response,
                FilterChain filterChain) throws ServletException, IOException {
            String header = request.getHeader(AuthServerConstants.HOST_HEADER_KEY);
            setTenancy(header);
            try {
                filterChain.doFilter(request, response);
            } finally {
                tenancyLocal.remove();
            }
        }
    }

    /**
     * 使用feign调用微服务时，通过参数传递租户的拦截器
     */
    public static class TenancyFeignRequestInterceptor implements RequestInterceptor {
        @Override
        public void apply(RequestTemplate template) {
            template.header(HOST_HEADER, getTenancy());
        }
    }

    public static void setTenancy(String host) {
        if (host == null || "".equals(host)) {
            host = "";
        } else {
            // 去掉协议前缀
            if (host.indexOf("://") != -1) {
                host = host.substring(host.indexOf("://") + "://".length(),
                        host.length());
            }

            // 去掉端口
            if (host.indexOf(":") != -1) {
                host = host.substring(0, host.lastIndexOf(":"));
            }
        }
        tenancyLocal.set(host);
    }

    public static String getTenancy() {
        return tenancyLocal.get();
    }

}
