/*
 * Sets up the gateway's Spring Security filter chain and its authentication manager. Class names
 * for the resource service, role service and authenticate actions come from AuthServerProperties,
 * and those classes are created by reflection. configure(HttpSecurity) places the custom filters
 * around the stock Basic, concurrent-session and authorization filters, and sets path rules,
 * logout, CSRF and the per-user session cap. configure(AuthenticationManagerBuilder) adds one
 * provider per authenticate action. The dj and boe token filters authenticate through the manager
 * that is exposed as a bean, and they share the optional success handler.
 */
package com.calrenor.ms.gateway.security.config;

import com.calrenor.ms.gateway.AuthServerProperties;
import com.calrenor.ms.gateway.security.access.IResourceService;
import com.calrenor.ms.gateway.security.authentication.CustomAuthenticationUserDetailsService;
import com.calrenor.ms.gateway.security.authentication.CustomWebAuthenticationDetailsSource;
import com.calrenor.ms.gateway.security.authentication.IAuthenticateAction;
import com.calrenor.ms.gateway.security.authentication.IAuthenticateRoles;
import com.calrenor.ms.gateway.security.boe.BoeAuthenticationFilter;
import com.calrenor.ms.gateway.security.boe.BoeProperties;
import com.calrenor.ms.gateway.security.dj.DjAuthenticationFilter;
import com.calrenor.ms.gateway.security.dj.Oauth2LoginSuccessHandler;
import com.calrenor.ms.gateway.security.dj.client.DjProperties;
import com.calrenor.ms.gateway.security.entrypoint.BaseAuthenticationEntryPoint;
import com.calrenor.ms.gateway.security.entrypoint.CaptchaEntryPoint;
import com.calrenor.ms.gateway.security.entrypoint.RealNameAuthEntryPoint;
import com.calrenor.ms.gateway.security.filter.ActiveFilter;
import com.calrenor.ms.gateway.security.filter.CaptchaFilter;
import com.calrenor.ms.gateway.security.filter.CustomBasicAuthenticationFilter;
import com.calrenor.ms.gateway.security.filter.CustomConcurrentSessionFilter;
import com.calrenor.ms.gateway.security.filter.CustomSecurityFilter;
import com.calrenor.ms.gateway.security.filter.RealNameAuthFilter;
import com.calrenor.ms.gateway.security.logout.CustomLogoutSuccessHandler;
import com.calrenor.ms.gateway.security.session.CustomSessionInformationExpiredStrategy;
import com.calrenor.ms.gateway.security.session.CustomSessionRegistryImpl;

import java.util.Arrays;
import java.util.HashSet;

import javax.servlet.Filter;
import javax.servlet.http.HttpServletRequest;

import org.springframework.amqp.core.FanoutExchange;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.security.SecurityProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.dao.DaoAuthenticationProvider;
import org.springframework.security.config.annotation.authentication.builders.AuthenticationManagerBuilder;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;
import org.springframework.security.core.session.SessionRegistry;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.web.access.intercept.FilterSecurityInterceptor;
import org.springframework.security.web.authentication.www.BasicAuthenticationFilter;
import org.springframework.security.web.csrf.CookieCsrfTokenRepository;
import org.springframework.security.web.session.ConcurrentSessionFilter;
import org.springframework.security.web.util.matcher.AntPathRequestMatcher;
import org.springframework.security.web.util.matcher.RequestMatcher;
import org.springframework.util.Assert;

@Configuration
@Order(SecurityProperties.ACCESS_OVERRIDE_ORDER)
public class SecurityConfig extends WebSecurityConfigurerAdapter {

  /**
   * This filter is placed just ahead of FilterSecurityInterceptor, so it runs after every
   * authentication filter in the chain.
   */
  @Autowired
  private CustomSecurityFilter mySecurityFilter;
  /**
   * Optional, so it may be null. It is handed as is to both token filters, and
   * DjAuthenticationFilter checks for null before calling it.
   */
  @Autowired(required = false)
  private Oauth2LoginSuccessHandler djLoginSessionHandler;
  @Autowired
  private DjProperties djProperties;
  @Autowired
  private BoeProperties boeProperties;

  /**
   * 用户事件广播队列(如：修改密码)，这里只负责创建路由器，队列名称由用户自行创建
   */
  @Bean
  public FanoutExchange userEvent() {
    // A fanout exchange sends each message to every queue bound to it and ignores routing keys, so
    // each consumer binds its own queue.
    return new FanoutExchange("userEventExchange");
  }

  /**
   * Marking the override as a bean puts the manager built from
   * configure(AuthenticationManagerBuilder) in the context, and the dj and boe filters
   * authenticate through that same manager.
   */
  @Override
  @Bean
  protected AuthenticationManager authenticationManager() throws Exception {
    return super.authenticationManager();
  }

  @Bean
  public SessionRegistry sessionRegistry() {
    return new CustomSessionRegistryImpl();
  }

  @Bean
  public AuthServerProperties authServerProperties() {
    return new AuthServerProperties();
  }

  @Bean
  public Filter captchaFilter() {
    return new CaptchaFilter(new CaptchaEntryPoint());
  }

  @Bean
  public Filter realNameAuthFilter() {
    return new RealNameAuthFilter(new RealNameAuthEntryPoint());
  }

  @Bean
  public Filter activeFilter() {
    return new ActiveFilter(new BaseAuthenticationEntryPoint());
  }

  /**
   * Fails at startup with IllegalArgumentException when no class name is set. The named class
   * needs an accessible no-arg constructor and must implement IResourceService, or the cast fails.
   */
  @Bean
  public IResourceService resourceService()
      throws InstantiationException, IllegalAccessException, ClassNotFoundException {
    Assert.notNull(authServerProperties().getResourceService(), "A ResourceService is required");
    return (IResourceService) Class.forName(authServerProperties().getResourceService())
        .newInstance();
  }

  /**
   * Created in the same way as resourceService. Every user-details service built in
   * configure(AuthenticationManagerBuilder) receives this role service.
   */
  @Bean
  public IAuthenticateRoles authenticateRoles()
      throws InstantiationException, IllegalAccessException, ClassNotFoundException {
    Assert.notNull(authServerProperties().getRoleService(), "A RoleService is required");
    return (IAuthenticateRoles) Class.forName(authServerProperties().getRoleService())
        .newInstance();
  }

  /**
   * Decides which requests must carry a CSRF token. A POST under .../wx/open/portal/... is exempt,
   * a POST to /user/save is checked, and GET, HEAD, TRACE and OPTIONS are never checked.
   */
  private static final class CsrfRequestMatcher implements RequestMatcher {

    private final HashSet<String> allowedMethods = new HashSet<>(
        Arrays.asList("GET", "HEAD", "TRACE", "OPTIONS"));
    /**
     * A null method makes the pattern match requests of any HTTP method.
     */
    private AntPathRequestMatcher unprotectedMatcher = new AntPathRequestMatcher(
        "/**/wx/open/portal/*", null);

    @Override
    public boolean matches(HttpServletRequest request) {
      if (unprotectedMatcher.matches(request)) {
        return false;
      }
      // The comparison is case-sensitive against upper-case method names.
      return !allowedMethods.contains(request.getMethod());
    }
  }

  @Override
  protected void configure(HttpSecurity http) throws Exception {

    // One entry point instance is shared by httpBasic and the extended basic filter.
    BaseAuthenticationEntryPoint entryPoint = new BaseAuthenticationEntryPoint();
    CustomBasicAuthenticationFilter basicAuthenticationFilterExtFilter = new CustomBasicAuthenticationFilter(
        authenticationManagerBean(), entryPoint);
    basicAuthenticationFilterExtFilter.setAuthenticationDetailsSource(new CustomWebAuthenticationDetailsSource());

    // The filter checks sessions against the same registry that sessionManagement fills, so
    // sessions expired there are caught here.
    CustomConcurrentSessionFilter customConcurrentSessionFilter = new CustomConcurrentSessionFilter(
        sessionRegistry(), new CustomSessionInformationExpiredStrategy());

    // These properties supply the CSRF ignore patterns (an empty array when the csrf section is
    // null) and the maximum sessions per user used at the end of the chain.
    AuthServerProperties authServerProperties = authServerProperties();

    // Turns off the X-Frame-Options header so gateway pages can be shown inside frames.
    http.headers().frameOptions().disable();

    http.httpBasic().authenticationEntryPoint(entryPoint).and()
        .addFilterBefore(djAuthenticationFilter(), CustomConcurrentSessionFilter.class)
        .addFilterBefore(boeAuthenticationFilter(), CustomConcurrentSessionFilter.class)
        .addFilterBefore(mySecurityFilter, FilterSecurityInterceptor.class)
        .addFilterBefore(realNameAuthFilter(), BasicAuthenticationFilter.class)
        .addFilterBefore(captchaFilter(), BasicAuthenticationFilter.class)
        .addFilterBefore(activeFilter(), CustomBasicAuthenticationFilter.class)
        .addFilterBefore(basicAuthenticationFilterExtFilter, BasicAuthenticationFilter.class)
        .addFilterBefore(customConcurrentSessionFilter, ConcurrentSessionFilter.class).logout()
        .invalidateHttpSession(false).logoutSuccessHandler(new CustomLogoutSuccessHandler())
        .logoutRequestMatcher(new AntPathRequestMatcher("/logout", "GET")).and().authorizeRequests()
        .antMatchers("/", "/login", "/user/generateCaptchaNum", "/user/generateCaptchaImage",
            "/user/isInternet", "/user/validateCaptcha", "/user/event/visit", "/user/oauth",
            "/user/rnauth", "/user/oauthH5", "/user/rnauthH5")
        .permitAll().antMatchers("/**/open/**/**", "/**/open/**").permitAll()
        .antMatchers("/**/workbench/**/**", "/**/workbench/**").hasRole("ADMIN").anyRequest()
        .authenticated().and().csrf()
        .requireCsrfProtectionMatcher(new CsrfRequestMatcher())
	    .ignoringAntMatchers(authServerProperties.getCsrf() != null ? authServerProperties.getCsrf()
	        .getIgnoringAntMatchers().toArray(new String[0]) : new String[0])
        .csrfTokenRepository(CookieCsrfTokenRepository.withHttpOnlyFalse()).and().sessionManagement()
        .maximumSessions(authServerProperties.getMaximumSessions()).sessionRegistry(
            sessionRegistry());
  }

  @Override
  protected void configure(AuthenticationManagerBuilder auth) throws Exception {

    Assert.notNull(authServerProperties().getAuthenticateAction(),
        "A AuthenticateAction is required");

    // Adds one provider per configured class, in list order. ProviderManager moves on to the next
    // provider after most authentication failures, so a user not found by the first action is
    // tried by the next.
    for (int i = 0; i < authServerProperties().getAuthenticateAction().size(); i++) {
      DaoAuthenticationProvider defaultAuthenticationProvider = new DaoAuthenticationProvider();
      // Lets UsernameNotFoundException pass through as it is, instead of becoming
      // BadCredentialsException.
      defaultAuthenticationProvider.setHideUserNotFoundExceptions(false);
      IAuthenticateAction authenticateAction = (IAuthenticateAction) Class.forName(
          authServerProperties().getAuthenticateAction().get(i)).newInstance();
      defaultAuthenticationProvider
          .setUserDetailsService(new CustomAuthenticationUserDetailsService(authenticateAction,
              authenticateRoles()));
      // Each provider checks the presented credential with BCrypt against the password that the
      // user-details service returns.
      defaultAuthenticationProvider.setPasswordEncoder(new BCryptPasswordEncoder());
      auth.authenticationProvider(defaultAuthenticationProvider);
    }
  }

  @Bean
  public DjAuthenticationFilter djAuthenticationFilter() throws Exception {
    DjAuthenticationFilter djAuthenticationFilter = new DjAuthenticationFilter(
        new BCryptPasswordEncoder(), djLoginSessionHandler, djProperties);
    // The filter authenticates the token it builds through the shared manager, so the providers
    // from configure(AuthenticationManagerBuilder) apply.
    djAuthenticationFilter.setAuthenticationManager(authenticationManager());

    return djAuthenticationFilter;
  }

  @Bean
  public BoeAuthenticationFilter boeAuthenticationFilter() throws Exception {
    // Same setup as the dj filter, with the same success handler but its own properties.
    BoeAuthenticationFilter boeAuthenticationFilter = new BoeAuthenticationFilter(
        new BCryptPasswordEncoder(), djLoginSessionHandler, boeProperties);
    boeAuthenticationFilter.setAuthenticationManager(authenticationManager());

    return boeAuthenticationFilter;
  }

}
