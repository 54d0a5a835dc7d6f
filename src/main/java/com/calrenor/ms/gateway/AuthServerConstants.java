/*
 * Shared gateway constants: session attribute keys, most under the authService. prefix, captcha
 * session and request keys, scope lookup keys, two custom status codes and a separator string. The
 * values are plain literals, so code that reads and writes the same attribute must use the same
 * constant.
 */
package com.calrenor.ms.gateway;

public class AuthServerConstants {

    /**
     * A multi-character delimiter, so a lone '_' or '#' inside a part is not taken as a boundary.
     */
    public static final String SPLITER = "_#_";


    /**
     * Standard HTTP Host header name, which TenancyConfiguration's filter falls back to when its
     * authService.HOST header is absent or empty; that header name equals SESSION_KEY_HOST.
     */
    public static final String HOST_HEADER_KEY = "host";

    /**
     * 验证码错误
     */
    public static final int SC_CAPTCHA_FAIL = 10001;
    /**
     * 账号多样化错误
     */
    public static final int SC_MULTIPLE_ACCOUNT = 10002;

    /**
     * 当前登录用户的id
     */
    public static final String SESSION_KEY_USERID = "authService.USERID";

    /**
     * 当前登录用户名
     */
    public static final String SESSION_KEY_USERNAME = "authService.USERNAME";

    /**
     * 当前登录用户的loginID
     */
    public static final String SESSION_KEY_LOGINID = "authService.LOGINID";

    /**
     * Uses the same authService. prefix as the other per-login keys.
     */
    public static final String SESSION_KEY_DEPARTID = "authService.DEPARTID";

    /**
     * 当前登录人所属单位的Scope
     */
    public static final String SESSION_KEY_SCOPECODE = "authService.SCOPECODE";

    /**
     * 当前登录人所属单位的UnitScope
     */
    public static final String SESSION_KEY_UNITSCOPECODE = "authService.UNITSCOPECODE";

    /**
     * 当前登录人所拥有的角色标识
     */
    public static final String SESSION_KEY_ROLES = "authService.ROLES";

    /**
     * 当前的Host
     */
    public static final String SESSION_KEY_HOST = "authService.HOST";

    /**
     * Captcha keys use underscore-wrapped names rather than the authService. prefix, and the
     * captcha value and its generation time are kept as two separate session attributes.
     */
    public static final String SESSION_KEY_CAPTCHA = "_session_captcha_";

    public static final String SESSION_KEY_CAPTCHA_TIME = "_captcha_generateTime_";

    public static final String REQUEST_KEY_CAPTCHA = "captcha";

    public static final String SCOPE_CODE_KEY = "SCOPE_CODE";

    public static final String UNIT_SCOPE_CODE_KEY = "UNIT_SCOPE_CODE";

    /**
     * The value is ORGANIZATION_NAME rather than a SCOPE_NAME literal, so lookups through this
     * constant use that key.
     */
    public static final String SCOPE_NAME_KEY = "ORGANIZATION_NAME";

    /**
     * 当前用户sessionId
     */
    public static final String SESSION_KEY_ID = "authService.SESSIONID";

    /**
     * Unlike most session keys here, this one has no authService. prefix.
     */
    public static final String SESSION_KEY_TOON_NO = "TOON_NO";
    /**
     * dip 系统编码
     */
    public static final String SESSION_KEY_SYSTEM_CODE = "authService.systemCode";
    /**
     * dip用户身份
     */
    public static final String SESSION_KEY_USER_CODE = "authService.userCode";
    /**
     * dip访问令牌
     */
    public static final String SESSION_KEY_SYSTEM_TOKEN = "authService.systemToken";
    /**
     * 用户授权数据范围
     */
    public static final String SESSION_KEY_USER_SCOPE = "authService.userScope";


}
