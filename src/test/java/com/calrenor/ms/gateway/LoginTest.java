/*
 * Exercises the gateway's login handling over HTTP. It covers Basic-auth password login and what
 * it puts in the session, and the alternative ways that reuse the Basic login with special login
 * names and an MD5 as password. It also covers refusals for account states, the session captcha,
 * and counting of failed logins. Some tests prepare state outside the gateway first, through
 * setDict on the back end or CacheHolder entries, and then check the outcome with proxied(), which
 * shows the session user as headers the back end received.
 */
package com.calrenor.ms.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calrenor.ms.gateway.security.config.AutoLoginPro;
import com.calrenor.ms.gateway.utils.cache.CacheHolder;
import com.fasterxml.jackson.databind.JsonNode;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** Password login, the other login ways, account states, captcha, failed-login rules. */
public class LoginTest extends GatewayTestSupport {

    /** the OA token of zhangsan, AES-encrypted with autologin.key */
    private static final String OA_TOKEN = "hjq+TsgUzz2B/YuUmSjsjg==";

    /**
     * Gives the configured autologin.key, so vendor() encrypts with the key the gateway is set up
     * with.
     */
    @Autowired
    private AutoLoginPro autoLoginPro;

    /** a vendor (CS) login: "user#yyyyMMdd", AES-encrypted with autologin.key */
    private String vendor(String plain) throws Exception {
        // Uses the raw UTF-8 bytes of the key, which AES accepts only at 16, 24 or 32 bytes. The
        // result is Base64, not hex.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(autoLoginPro.getKey().getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void passwordLoginFillsTheSessionAndHintsBinding() throws Exception {
        Client browser = new Client();
        // Before any login, /user answers 401.
        assertEquals(401, browser.get("/user").status);

        JsonNode user = browser.login("zhangsan", "pass123", "/user").json();
        assertTrue(user.path("authenticated").asBoolean());
        assertTrue("3 logins reach loginNumBind", user.path("bind").asBoolean());
        // The session's user id, login id and scope code reach the back end as headers.
        JsonNode session = proxied(browser);
        assertEquals("u2", session.path("authservice.userid").asText());
        assertEquals("zhangsan", session.path("authservice.loginid").asText());
        assertEquals("/0/2/", session.path("authservice.scopecode").asText());

        assertFalse("a Zhengtoon-bound user is not asked to bind",
                new Client().login("admin", "admin123", "/user").json().path("bind").asBoolean());
        // A wrong password still yields a JSON body, carrying code 5000.
        JsonNode wrong = new Client().login("zhangsan", "wrong", "/user").json();
        assertEquals("5000", wrong.path("code").asText());
    }

    @Test
    public void rolesComeFromTheRoleServiceOrTheUserByDictMode() throws Exception {
        // The comma appended by rolesOf makes R_TEACHER, match a whole role name. For example, a
        // header R_TEACHER,ROLE_ADMIN becomes R_TEACHER,ROLE_ADMIN, and a longer name starting
        // with R_TEACHER would not match.
        assertTrue(rolesOf("zhangsan", "pass123").contains("R_TEACHER,"));
        assertTrue("any role makes an admin", rolesOf("zhangsan", "pass123").contains("ROLE_ADMIN"));

        // Changing the back end's dictionary switches where roles come from on the next login;
        // resetState undoes it before other tests.
        setDict("AUTHORIZATION_DATA", "SSO_LOGIN", "true");
        assertFalse("SSO mode: the user's own roleIds, none", rolesOf("zhangsan", "pass123").contains("ADMIN"));
        String admin = rolesOf("admin", "admin123");
        assertTrue(admin.contains("R_DJ") && admin.contains("ROLE_ADMIN"));
    }

    private String rolesOf(String user, String password) throws Exception {
        Client browser = new Client();
        browser.login(user, password, "/user");
        // The roles header is comma-separated, and the extra comma makes every entry end in one.
        return proxied(browser).path("authservice.roles").asText() + ",";
    }

    @Test
    public void eachLoginWayLogsInTheUserItNames() throws Exception {
        // A mobile number as login name logs into the account it belongs to, with the normal
        // password.
        assertEquals("zhangsan", loginIdAfter("13800000002", "pass123"));

        // The vendor text carries today's date as yyyyMMdd, so it only works on the day it is
        // made. The password is the MD5 hex of the encrypted string.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        String vendor = vendor("zhangsan#" + today);
        assertEquals("zhangsan", loginIdAfter(vendor, DigestUtils.md5Hex(vendor)));
        // The same text with a past date is refused with 401.
        String stale = vendor("zhangsan#20000101");
        assertEquals(401, new Client().login(stale, DigestUtils.md5Hex(stale), "/user").status);
        // Plain Base64 of the same text, without encryption, is refused.
        String unkeyed = Base64.getEncoder().encodeToString(("zhangsan#" + today).getBytes(StandardCharsets.UTF_8));
        assertEquals("needs autologin.key", 401, new Client().login(unkeyed, DigestUtils.md5Hex(unkeyed), "/user").status);

        // The OA token and an openid each log in with the MD5 hex of themselves as password.
        assertEquals("zhangsan", loginIdAfter(OA_TOKEN, DigestUtils.md5Hex(OA_TOKEN)));
        assertEquals("zhangsan", loginIdAfter("openid-zhangsan", DigestUtils.md5Hex("openid-zhangsan")));

        // A login name is resolved through the cache key name_auto_valid_once_wx, whose value
        // leads to the account. The entry lives 60 seconds, and a second login with the same name
        // then fails.
        CacheHolder.put("uid1_auto_valid_once_wx", "union-zhangsan", 60);
        assertEquals("zhangsan", loginIdAfter("uid1", DigestUtils.md5Hex("uid1")));
        assertEquals("the key is used once", 401, new Client().login("uid1", DigestUtils.md5Hex("uid1"), "/user").status);

        // For the _zhengtoon key the password is the MD5 of the cached value, not of the login
        // name, and it resolves to a different account.
        CacheHolder.put("uid2_auto_valid_once_zhengtoon", "zt-admin", 60);
        assertEquals("admin", loginIdAfter("uid2", DigestUtils.md5Hex("zt-admin")));
    }

    private String loginIdAfter(String login, String password) throws Exception {
        Client browser = new Client();
        // Each way is identified by the login id the back end receives afterwards.
        assertEquals(200, browser.login(login, password, "/user").status);
        return proxied(browser).path("authservice.loginid").asText();
    }

    @Test
    public void accountStatesAreRefusedWithTheirMessage() throws Exception {
        // Formats the same millisecond value as the locked account's lockEndTime, in the JVM's
        // default time zone, with the pattern the message uses.
        String lockEndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(4102444800000L));
        // Each login name selects an account state in the back end data; the off state is reported
        // the same way as a wrong password.
        assertEquals("lockEndTime of the data file", "账号已被锁定，请在" + lockEndTime + "后再试。", refusal("locked"));
        assertEquals("账号已被冻结，请联系客服。", refusal("frozen"));
        assertEquals("账号或密码错误。", refusal("off"));
        assertEquals("账号未激活。", refusal("inactive"));
    }

    private String refusal(String user) throws Exception {
        // Every state answers 401 with a JSON message.
        Response response = new Client().login(user, "pass123", "/user");
        assertEquals(401, response.status);
        return response.json().path("message").asText();
    }

    @Test
    public void captchaIsDrawnAndCheckedOnce() throws Exception {
        Client browser = new Client();
        Response image = browser.get("/user/generateCaptchaImage");
        // Checks the image/jpeg content type and the FF D8 start-of-image marker of a JPEG.
        assertEquals("image/jpeg", image.header("Content-Type"));
        assertEquals((byte) 0xFF, image.bytes[0]);
        assertEquals((byte) 0xD8, image.bytes[1]);

        // This endpoint returns an empty body, so tests read the answer from the session instead.
        assertEquals("the answer is not handed out", "", browser.get("/user/generateCaptchaNum").body());
        String captcha = captcha(browser);
        // The stored captcha has four characters.
        assertEquals(4, captcha.length());
        assertEquals("验证码校验失败。", browser.get("/user/validateCaptcha?captcha=0000").json().path("message").asText());
        // A lower-cased answer passes, so the check ignores case; success is code 2000.
        assertEquals("2000", browser.get("/user/validateCaptcha?captcha=" + captcha.toLowerCase()).json().path("code").asText());
        // After a successful check the session captcha is gone, so even the right answer now fails
        // with 5000.
        assertEquals("used once", "5000",
                browser.get("/user/validateCaptcha?captcha=" + captcha).json().path("code").asText());
    }

    @Test
    public void repeatedFailuresAskForCaptchaThenLockTheAccount() throws Exception {
        Client browser = new Client();
        // The first failure reports Spring Security's Bad credentials text, and no captcha is
        // asked for yet.
        assertEquals("Bad credentials", browser.login("lisi", "wrong", "/user").json().path("message").asText());
        browser.login("lisi", "wrong", "/user");

        // After two failures even the right password is refused without a captcha, and data true
        // tells the page to show one.
        JsonNode noCaptcha = browser.login("lisi", "pass123", "/user").json();
        assertEquals("验证码校验失败。", noCaptcha.path("message").asText());
        assertEquals("captcha flag", "true", noCaptcha.path("data").asText());

        // Two more failures, now with valid captchas, make four in all and lock the account.
        for (int i = 0; i < 2; i++) {
            assertEquals(401, browser.login("lisi", "wrong", "/user?captcha=" + captcha(browser)).status);
        }
        // The lock is written to the user record in the back end, read here directly.
        JsonNode stored = new Client().get(BACK_END + "/workbench/user/getLoginUser?userName=lisi").json().path("data");
        assertEquals(4, stored.path("state").asInt());
        assertTrue("locked for lockDurationMinutes", stored.path("lockEndTime").asLong() > System.currentTimeMillis());

        // While locked, the correct password with a valid captcha is refused with the lock
        // message, and data still asks for a captcha.
        JsonNode locked = browser.login("lisi", "pass123", "/user?captcha=" + captcha(browser)).json();
        assertTrue(locked.path("message").asText().startsWith("账号已被锁定，请在"));
        assertEquals("true", locked.path("data").asText());
    }

    @Test
    public void successClearsTheFailureCount() throws Exception {
        new Client().login("wangwu", "wrong", "/user");
        // The counter lives in the gateway cache under FAIL_LOGIN_USERNAME plus the login name.
        // assertEquals compares boxed objects here, so the stored value must be the Integer 1.
        assertEquals(1, CacheHolder.get("FAIL_LOGIN_USERNAMEwangwu"));
        assertEquals(200, new Client().login("wangwu", "pass123", "/user").status);
        // A successful login removes the key rather than setting it to zero.
        assertNull(CacheHolder.get("FAIL_LOGIN_USERNAMEwangwu"));
    }
}
