/*
 * Acts as the gateway's Spring Boot entry point and also serves a small set of session-backed
 * endpoints for the signed-in user, captchas, heap figures and client network checks. The /user
 * call copies account details from the authenticated principal into session attributes. The scope
 * endpoints later read those attributes and rebuild the allowed scope list through the Feign
 * clients and the scope-role lookup. Captcha generation and validation share two session
 * attributes: the code and its creation time, saved as text to the second. The bean methods supply
 * the Zuul properties, two filters, a Redis template with JSON values and a Redis-backed cache.
 */
package com.calrenor.ms.gateway;

import com.calrenor.ms.gateway.core.json.BaseJsonObject;
import com.calrenor.ms.gateway.core.json.JsonErrorObject;
import com.calrenor.ms.gateway.core.json.JsonMapObject;
import com.calrenor.ms.gateway.core.json.JsonObject;
import com.calrenor.ms.gateway.core.json.JsonSuccessObject;
import com.calrenor.ms.gateway.security.authentication.CustomUserDatails;
import com.calrenor.ms.gateway.security.authentication.IAuthenticatedUser;
import com.calrenor.ms.gateway.security.client.BasicFeignClient;
import com.calrenor.ms.gateway.security.client.UserFeignClient;
import com.calrenor.ms.gateway.security.client.service.Dict;
import com.calrenor.ms.gateway.security.client.service.LoginUser;
import com.calrenor.ms.gateway.security.client.service.UserOrgInfo;
import com.calrenor.ms.gateway.security.dj.bean.ResultOrg;
import com.calrenor.ms.gateway.security.dj.client.BoeModule;
import com.calrenor.ms.gateway.security.dj.client.DjClientConfiguration;
import com.calrenor.ms.gateway.security.dj.client.DjProperties;
import com.calrenor.ms.gateway.utils.SpringBeanUtils;
import com.calrenor.ms.gateway.utils.VerifyCodeUtils;
import com.calrenor.ms.gateway.utils.cache.Cache;
import com.calrenor.ms.gateway.utils.cache.impl.RedisCacheImpl;
import com.calrenor.ms.gateway.zullfilter.AccessUserNameFilter;
import com.calrenor.ms.gateway.zullfilter.RepeatSubmitFilter;

import io.prometheus.client.hotspot.DefaultExports;
import io.prometheus.client.spring.boot.EnablePrometheusEndpoint;
import io.prometheus.client.spring.boot.EnableSpringBootMetricsCollector;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.Principal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.web.servlet.ServletComponentScan;
import org.springframework.boot.web.support.SpringBootServletInitializer;
import org.springframework.cloud.client.discovery.EnableDiscoveryClient;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.cloud.netflix.feign.EnableFeignClients;
import org.springframework.cloud.netflix.zuul.EnableZuulProxy;
import org.springframework.cloud.netflix.zuul.filters.ZuulProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Primary;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.serializer.GenericJackson2JsonRedisSerializer;
import org.springframework.data.redis.serializer.StringRedisSerializer;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Runs as both the application class and a controller, so the handlers below and the beans
 * declared here live in one class; run() is invoked once the context has started.
 */
@SpringBootApplication
@EnableDiscoveryClient
@EnableZuulProxy
@EnableFeignClients
@Controller
@EnablePrometheusEndpoint
@EnableSpringBootMetricsCollector
@ServletComponentScan
public class UiApplication extends SpringBootServletInitializer implements CommandLineRunner {

    /**
     * Supplies the captcha length and the captcha timeout, which is compared against elapsed whole
     * seconds.
     */
    @Autowired
    private AuthServerProperties authServerProperties;
    @Autowired
    private UserFeignClient userFeignClient;
    @Autowired
    private BasicFeignClient basicFeignClient;

    /**
     * Resolves a user's scope roles for a given system code in getScopeMapList.
     */
    @Autowired
    private DjClientConfiguration djClientConfiguration;
    /**
     * Holds the module list, whose URL prefix is matched against the system code, and the user
     * names that get a default scope.
     */
    @Autowired
    private DjProperties djProperties;

    /**
     * Returns an empty map when the caller is not an Authentication or has no extended account
     * info. Otherwise it fills the session and reports "authenticated" and "bind".
     */
    @GetMapping("/user")
    @ResponseBody
    public Map<String,Object> user(Principal user, HttpServletRequest request) {
        Map<String,Object> result = new HashMap<>();
        if(user instanceof Authentication){
            Authentication authentication = ((Authentication) user);
            CustomUserDatails principal = (CustomUserDatails) authentication.getPrincipal();
            IAuthenticatedUser extendAccountInfo = (IAuthenticatedUser)(principal.getExtendAccountInfo());
            // Spring's Object-based isEmpty is true for null, so a principal without extended info
            // returns before any session attribute is written.
            if(StringUtils.isEmpty(extendAccountInfo)){
                return result;
            }
            // These attribute names are what getUserScopeList and setCurrentScope read back;
            // renaming any of them breaks those endpoints.
            request.getSession().setAttribute("authService.LOGINID", extendAccountInfo.getLoginID());
            request.getSession().setAttribute("authService.USERID", extendAccountInfo.getEntityID());
            request.getSession().setAttribute("authService.USERNAME", extendAccountInfo.getName());
            request.getSession().setAttribute("authService.DEPARTID", extendAccountInfo.getDepartID());
            // Only the first scope code is stored, and an empty string is stored when the array is
            // null or empty, so later reads never see null here.
            request.getSession().setAttribute("authService.SCOPECODE", extendAccountInfo.getScopeCodes() != null && extendAccountInfo.getScopeCodes().length > 0 ? extendAccountInfo.getScopeCodes()[0] : "");
            request.getSession().setAttribute("authService.UNITSCOPECODE", extendAccountInfo.getUnitScopeCodes() != null && extendAccountInfo.getUnitScopeCodes().length > 0 ? extendAccountInfo.getUnitScopeCodes()[0] : "");
            // Authorities are stored as one comma-joined string, for example "ROLE_A,ROLE_B".
            request.getSession().setAttribute("authService.ROLES", principal.getAuthorities().stream().map(GrantedAuthority::getAuthority).collect(Collectors.joining(",")));
            request.getSession().setAttribute("TOON_NO", extendAccountInfo.getZhengtoonToonNo());
            result.put("authenticated",authentication.isAuthenticated());
            result.put("bind",Boolean.FALSE);

            // 未绑定时，登录次数达到配置值则提示绑定
            if(StringUtils.isEmpty(extendAccountInfo.getZhengToon())){
                // Applies only to accounts whose linked-account field is empty. The threshold
                // comes from the "loginNumBind" entry of the AUTHORIZATION dictionary, and
                // parseInt throws if that entry is not numeric. Example: a threshold of "3" and a
                // login count of 3 gives bind=true; a count of 2 leaves it false. A missing
                // dictionary or entry also leaves it false.
                List<Dict> dictList = basicFeignClient.findDict(new String[]{"AUTHORIZATION"}).getData();
                if(dictList!=null && dictList.size() > 0){
                    Optional<Dict> optional = dictList.stream()
                            .filter(item -> "loginNumBind".equals(item.getDictCode())).findFirst();
                    if(optional.isPresent()){
                        String loginNumBind = optional.get().getDictName();
                        if(extendAccountInfo.getLoginNum() >= Integer.parseInt(loginNumBind)){
                            result.put("bind",Boolean.TRUE);
                        }
                    }
                }
            }

        }
        return result;
    }

    /**
     * 我的范围
     * @param request
     * @return
     */
    @GetMapping("/user/listScope")
    @ResponseBody
    public JsonMapObject getUserScopeList(HttpServletRequest request) {
        // Answers with the scope list under "result" and the session's current scope code under
        // "current".
        JsonMapObject result = new JsonMapObject();
        String loginID = (String) request.getSession().getAttribute("authService.LOGINID");
        String systemCode = (String) request.getSession().getAttribute("authService.systemCode");
        String userScope = (String) request.getSession().getAttribute("authService.userScope");
        // getData() is dereferenced directly, so the user lookup must return data for the
        // session's login id.
        BaseJsonObject<LoginUser> userResult = userFeignClient.getLoginUserByUserName(loginID);
        LoginUser loginUser = userResult.getData();
        // The session's userScope is put on the user object because the fallback branch of
        // getScopeMapList queries organizations by it.
        loginUser.setScope(userScope);
        String currentScope = (String) request.getSession().getAttribute("authService.SCOPECODE");
        result.put("result",getScopeMapList(systemCode,loginUser));
        result.put("current",currentScope);
        return result;
    }

    /**
     * Builds the list of scope maps the user may choose from, keyed by SCOPE_CODE,
     * UNIT_SCOPE_CODE, ORGANIZATION_NAME and possibly BOE_ORG_ID. Local mode uses the user's own
     * scope list. Otherwise the list is looked up by system code, and a configured user name
     * overrides the result.
     */
    private List<Map<String,String>> getScopeMapList(String systemCode,LoginUser loginUser){
        boolean local = false;
        List<Dict> dictList = basicFeignClient.findDict(new String[]{"AUTHORIZATION_DATA"}).getData();
        if(dictList!=null && dictList.size() > 0){
            Dict dict = dictList.stream()
                    .filter(item -> "SSO_LOGIN".equals(item.getDictCode())).findFirst().orElseGet(() -> new Dict());
            // Local mode is chosen only when the SSO_LOGIN entry reads exactly "false". A missing
            // entry becomes an empty Dict and keeps remote mode.
            if("false".equals(dict.getDictName())){
                local = true;
            }
        }
        List<Map<String,String>> scopeMapList = new ArrayList<>();
        if(local){
            scopeMapList = loginUser.getScopeMapList();
        }else{
            // In remote mode with an empty or null system code, no lookup happens, and the list
            // stays empty unless the configured-user rule below applies.
            if(!(systemCode == null || "".equals(systemCode))){
                List<ResultOrg> scopeRoleList = djClientConfiguration.listScopeRole(loginUser.getUserCode(),systemCode);
                // With no module whose prefix equals the system code, an empty BoeModule is used,
                // and its org code is what gets passed on.
                String orgCode = djProperties.getModules().stream().filter(item
                        -> item.getModuleUrlPrefix().equals(systemCode)).findFirst().orElseGet(() -> new BoeModule()).getOrgCode();
                if(!scopeRoleList.isEmpty()){
                    List<String> orgIds = scopeRoleList.stream().map(ResultOrg::getOrgId).collect(Collectors.toList());
                    scopeMapList = basicFeignClient.listOrgByBoe(orgIds.toArray(new String[orgIds.size()]),orgCode).getData();
                }
                // The fallback runs only when the role-based lookup produced nothing. It then
                // queries organizations by the session scope, and only if the user has at least
                // one role and that scope has text.
                if (scopeMapList==null || scopeMapList.isEmpty()){
                    scopeMapList = new ArrayList<>();
                    List<String> roleIds = basicFeignClient.listRoleByUserName(loginUser.getUserName()).getData();
                    if (roleIds != null && roleIds.size()>0 && StringUtils.hasText(loginUser.getScope())){
                        List<Map<String,String>> tempList = basicFeignClient.listOrgByBoe(new String[]{loginUser.getScope()},orgCode).getData();
                        if(tempList!=null){
                            scopeMapList.addAll(tempList);
                        }
                    }
                }
            }
            //配置中的用户赋予默认范围权限
            if (djProperties.getUser().contains(loginUser.getUserName())) {
                // For user names listed in the properties, the computed list is replaced by a
                // single entry built from the first organization of the "-1" query, with unit
                // scope "/0/". That entry has no BOE_ORG_ID key.
                scopeMapList.clear();
                List<UserOrgInfo> orgList = userFeignClient.listOrgInfo(new String[] { "-1" }, -1).getData();
                Map<String, String> map = new HashMap<>();
                map.put("SCOPE_CODE", orgList.get(0).getScopeCode());
                map.put("ORGANIZATION_NAME", orgList.get(0).getOrganizationName());
                map.put("UNIT_SCOPE_CODE", "/0/");
                scopeMapList.add(map);
            }
        }
        return scopeMapList;
    }

    /**
     * 设置范围
     * @param request
     * @param scopeCode 范围编码
     * @return
     */
    @GetMapping("/user/setScope")
    @ResponseBody
    public JsonObject<Object> setCurrentScope(HttpServletRequest request,@RequestParam(name = "scopeCode",required = true) String scopeCode) {
        //我的范围
        String loginID = (String) request.getSession().getAttribute("authService.LOGINID");
        String systemCode = (String) request.getSession().getAttribute("authService.systemCode");
        String userScope = (String) request.getSession().getAttribute("authService.userScope");
        BaseJsonObject<LoginUser> userResult = userFeignClient.getLoginUserByUserName(loginID);
        LoginUser loginUser = userResult.getData();
        loginUser.setScope(userScope);
        // Recomputes the allowed scopes the same way as getUserScopeList, so a scope code is
        // accepted only if it is in that list.
        List<Map<String,String>> scopeMapList = getScopeMapList(systemCode,loginUser);
        boolean isContains = false;
        String unitScopeCode = "";
        String scope="";
        for (Map<String, String> map : scopeMapList) {
            // Each entry must hold a non-null SCOPE_CODE, because equals is called on it. The loop
            // does not stop at a match, so the last matching entry supplies the unit scope and org
            // id.
            if (map.get("SCOPE_CODE").equals(scopeCode)) {
                isContains = true;
                unitScopeCode = map.get("UNIT_SCOPE_CODE");
                scope=map.get("BOE_ORG_ID");
            }
        }
        // On a match, the session's current scope, unit scope and userScope are all replaced. A
        // missing BOE_ORG_ID stores null as userScope, which then skips the fallback lookup in
        // later calls.
        if (isContains) {
            request.getSession().setAttribute("authService.SCOPECODE", scopeCode);
            request.getSession().setAttribute("authService.UNITSCOPECODE", unitScopeCode);
            request.getSession().setAttribute("authService.userScope", scope);
            return new JsonSuccessObject<>();
        } else {
            return new JsonErrorObject<Object>("当前用户无" + scopeCode + "范围权限");
        }
    }

    /**
     * 获取堆内存信息
     * @param request
     * @return
     */
    @GetMapping("/open/mem")
    @ResponseBody
    public String memory(HttpServletRequest request) {
        // Reports heap figures in whole mebibytes, with integer division truncating each value.
        MemoryMXBean memoryMXBean = ManagementFactory.getMemoryMXBean();
        MemoryUsage memoryUsage = memoryMXBean.getHeapMemoryUsage();
        long totalMemorySize = memoryUsage.getCommitted();
        long maxMemorySize = memoryUsage.getMax();
        long usedMemorySize = memoryUsage.getUsed();
        // Here "free" means committed minus used, not max minus used. Example: 512 MiB committed
        // and 200 MiB used print freeMemory:312M. The JVM reports max as -1 when it is undefined,
        // which prints 0M.
        return "totalMemory:"
                + totalMemorySize / (1024L * 1024L)
                + "M "
                + "freeMemory:"
                + (totalMemorySize - usedMemorySize) / (1024L * 1024L)
                + "M "
                + "maxMemory:"
                + maxMemorySize / (1024L * 1024L)
                + "M "
                + "usedMemory:"
                + usedMemorySize / (1024L * 1024L)
                + "M";
    }

    /**
     * Returns the Principal object itself, so the response shows whatever the serializer exposes
     * of it.
     */
    @GetMapping("/user_admin")
    @ResponseBody
    public Principal user(Principal user) {
        return user;
    }

    /**
     * 生成验证码图片
     * @param request
     * @param response
     * @param model
     */
    @GetMapping("/user/generateCaptchaImage")
    public void generateCaptchaNumImage(HttpServletRequest request, HttpServletResponse response, Model model) throws IOException {
        //生成随机字串
        String captcha = VerifyCodeUtils.generateVerifyCode(authServerProperties.getCaptchaSize());
        //存入session
        request.getSession().setAttribute("_session_captcha_", captcha);
        // The time is stored as text to the second; validateCaptchaImage parses it with the same
        // pattern, so the two formats must stay identical.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        request.getSession().setAttribute("_captcha_generateTime_",  dateFormat.format(new Date()));
        // The content type is set before the 120x40 image is written to the response stream.
        response.setContentType("image/jpeg");
        //生成图片
        VerifyCodeUtils.outputImage(120, 40, response.getOutputStream(), captcha);
    }

    /**
     * Does the same as the image endpoint, storing a fresh code and time in the session, but draws
     * no image.
     */
    @GetMapping("/user/generateCaptchaNum")
    @ResponseBody
    public String generateCaptchaNum(HttpServletRequest request, HttpServletResponse response, Model model) {
        //生成随机字串
        String captcha = VerifyCodeUtils.generateVerifyCode(authServerProperties.getCaptchaSize());
        //存入session
        request.getSession().setAttribute("_session_captcha_", captcha);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        request.getSession().setAttribute("_captcha_generateTime_",  dateFormat.format(new Date()));
        // Always returns an empty string, so the code itself never leaves the session through this
        // endpoint.
        return "";
    }

    /**
     * Checks for expiry first, then compares codes. Only a successful check removes the two
     * session attributes, so after a wrong guess the same code stays valid until it expires.
     */
    @GetMapping("/user/validateCaptcha")
    @ResponseBody
    public JsonObject<Object> validateCaptchaImage(HttpServletRequest request, HttpServletResponse response, Model model) {
        String requestCaptcha = request.getParameter("captcha");
        String sessionCaptcha = (String)request.getSession().getAttribute("_session_captcha_");
        Object generateTimeAttr = request.getSession().getAttribute("_captcha_generateTime_");
        String generateTime = generateTimeAttr == null ? null : generateTimeAttr.toString();
        // With no stored time, the expiry check is skipped, and the code check alone decides.
        if(!StringUtils.isEmpty(generateTime)){
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date generateDate = null;
            try {
                generateDate = dateFormat.parse(generateTime);
                Date date = new Date();
                String nowDate = dateFormat.format(date);
                // The current time is cut to whole seconds by formatting and parsing, so both
                // values are second-aligned. Example: generated at 10:00:00 with a timeout of 60,
                // a check at 10:01:01 gives 61 > 60 and returns the timeout error, while 10:01:00
                // passes.
                long time = dateFormat.parse(nowDate).getTime() - generateDate.getTime();
                if(time/1000 > authServerProperties.getCaptchaTimeout()){
                    return new JsonErrorObject<Object>("验证码已超时。");
                }
            } catch (ParseException e) {
                return new JsonErrorObject<Object>("验证码校验失败。");
            }
        }

        // The comparison ignores case, and an empty or missing code on either side fails.
        if (StringUtils.isEmpty(requestCaptcha) || StringUtils.isEmpty(sessionCaptcha) || !requestCaptcha.toUpperCase().equals(sessionCaptcha.toUpperCase())) {
            return new JsonErrorObject<Object>("验证码校验失败。");
        }
        // 从session中移除
        request.getSession().removeAttribute("_session_captcha_");
        request.getSession().removeAttribute("_captcha_generateTime_");
        return new JsonSuccessObject<Object>("验证码校验成功。");
    }

    @GetMapping("/user/isInternet")
    @ResponseBody
    public JsonObject<Object> getInternet(HttpServletRequest request, HttpServletResponse response, Model model) throws IOException {
        String ip = getIpAddr(request);
        // Only the last alternative carries the end anchor, and find() is used, so an address
        // matches when it starts with any listed prefix: loopback, localhost, the 10, 172.16–31
        // and 192.168 private ranges, or the additional 21.9 prefix.
        String reg = "^(127\\.0\\.0\\.1)|^(localhost)|^(21\\.9\\.\\d{1,3}\\.\\d{1,3})|^(10\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})|^(172\\.((1[6-9])|(2\\d)|(3[01]))\\.\\d{1,3}\\.\\d{1,3})|^(192\\.168\\.\\d{1,3}\\.\\d{1,3})$";
        Pattern p = Pattern.compile(reg);//复合模式
        Matcher matcher = p.matcher(ip);
        // The endpoint returns the negation, so true means the client address matched none of the
        // listed prefixes.
        Boolean result = matcher.find();
        return new JsonSuccessObject<Object>(!result);
    }

    /**
     * 支持所有WEB服务器，将优先从nginx用x-forwarded-for参数获取请求的真实IP地址
     * @param request
     * @return
     */
    public static String getIpAddr(HttpServletRequest request) {
        // Tries the proxy headers in a fixed order, x-forwarded-for, then Proxy-Client-IP, then
        // WL-Proxy-Client-IP. A null, empty or "unknown" value moves on to the next one, and the
        // socket address is the last resort.
        String ipAddress = request.getHeader("x-forwarded-for");
        if (ipAddress == null || ipAddress.length() == 0 || "unknown".equalsIgnoreCase(ipAddress)) {
            ipAddress = request.getHeader("Proxy-Client-IP");
        }
        if (ipAddress == null || ipAddress.length() == 0 || "unknown".equalsIgnoreCase(ipAddress)) {
            ipAddress = request.getHeader("WL-Proxy-Client-IP");
        }
        if (ipAddress == null || ipAddress.length() == 0 || "unknown".equalsIgnoreCase(ipAddress)) {
            ipAddress = request.getRemoteAddr();
            // A loopback socket address is swapped for this host's first usable IPv4 address, or
            // for an empty string if none is found.
            if (ipAddress.equals("127.0.0.1")) {
                // 根据网卡取本机配置的IP
                ipAddress = getHostAddress();
            }
        }
        // 对于通过多个代理的情况，第一个IP为客户端真实IP,多个IP按照','分割
        if (ipAddress != null && ipAddress.length() > 15) { // "***.***.***.***".length()
            // = 15
            if (ipAddress.indexOf(",") > 0) {
                ipAddress = ipAddress.substring(0, ipAddress.indexOf(","));
            }
        }
        return ipAddress;
    }

    /**
     * Returns the first IPv4 address found on an interface that is up, not loopback and not
     * virtual. It returns an empty string when nothing qualifies or when enumerating the
     * interfaces throws.
     */
    public static String getHostAddress() {
        InetAddress inet = null;
        try {
            Enumeration<NetworkInterface> allNetInterfaces = NetworkInterface.getNetworkInterfaces();
            while (allNetInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = allNetInterfaces.nextElement();
                if (networkInterface.isLoopback() || networkInterface.isVirtual() || !networkInterface.isUp()) {
                    continue;
                }
                Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    inet = addresses.nextElement();
                    if (inet != null && inet instanceof Inet4Address) {
                        return inet.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    //无扩展名的路径转发到首页
    @GetMapping(value = { "/{path:[^\\.]*}" })
    public String redirect() {
        // The pattern matches a single path segment with no dot, so routes like "/orders" are
        // forwarded to the root page, while file requests such as "/app.js" are not.
        return "forward:/";
    }

    /**
     * Registers the filter as a bean so it takes part in the Zuul filter chain.
     */
    @Bean
    public AccessUserNameFilter accessUserNameFilter(){
        return new AccessUserNameFilter();
    }

    @Bean
    public RepeatSubmitFilter repeatSubmitFilter(){
        return new RepeatSubmitFilter();
    }

    public static void main(String[] args) {
        SpringApplication.run(UiApplication.class, args);
    }

    /**
     * Marked primary and refresh-scoped, and bound to the "zuul" prefix, so route settings are
     * rebuilt from configuration after a refresh instead of staying fixed at startup.
     */
    @Bean
    @Primary
    @RefreshScope
    @ConfigurationProperties("zuul")
    public ZuulProperties zuulProperties() {
        return new ZuulProperties();
    }

    @Override
    public void run(String... args) throws Exception {
        // Registers the Prometheus hotspot collectors for JVM metrics once the application has
        // started.
        DefaultExports.initialize();
    }



    /**
     * Creates a string-keyed template, then replaces its value serializer with JSON. Values are
     * therefore stored as JSON, while keys and hash keys stay plain strings.
     */
    @Bean
    public RedisTemplate<String, String> redisTemplate(RedisConnectionFactory connectionFactory) {
        StringRedisTemplate redisTemplate = new StringRedisTemplate(connectionFactory);
        setRedisTemplate(redisTemplate);
        redisTemplate.afterPropertiesSet();
        return redisTemplate;
    }

    /**
     * Takes any template and sets its serializers, then reinitializes it, so serializer changes
     * only take effect because afterPropertiesSet runs after them.
     */
    public void setRedisTemplate(RedisTemplate redisTemplate){
        GenericJackson2JsonRedisSerializer jackson2JsonRedisSerializer = new GenericJackson2JsonRedisSerializer();
        redisTemplate.setValueSerializer(jackson2JsonRedisSerializer);
        redisTemplate.setKeySerializer(new StringRedisSerializer());
        redisTemplate.setHashKeySerializer(new StringRedisSerializer());
        redisTemplate.afterPropertiesSet();
    }

    /**
     * Used only when no other Cache bean exists. It fetches the RedisCacheImpl bean through the
     * static helper, so that bean must already be available in the context.
     */
    @Bean
    @ConditionalOnMissingBean(Cache.class)
    public Cache cache() {
        // 自带分布式缓存
        return SpringBeanUtils.getBean(RedisCacheImpl.class);
    }
}
