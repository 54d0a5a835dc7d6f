/*
 * Runs the gateway under the mock profile with captcha checking forced on and a one-second captcha
 * timeout, so each login here carries a captcha read from the session. The static resource map is
 * cleared before and after each test, since the tests share one JVM.
 */
package com.calrenor.ms.gateway;

import static org.junit.Assert.assertEquals;

import com.calrenor.ms.gateway.security.access.CustomInvocationSecurityMetadataSourceService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.util.ReflectionTestUtils;

/** The mock profile (demo users gr and wx, built-in resource list) with the captcha always on. */
@ActiveProfiles("mock")
@TestPropertySource(properties = { "service.authentication.captcha=true", "service.authentication.captcha-timeout=1" })
public class MockProfileTest extends GatewayTestSupport {

    /** the resources are loaded once per JVM: load this profile's own, and let the others load theirs */
    @Before
    @After
    public void forgetLoadedResources() {
        // Setting the field through the class, not an instance, targets the static field.
        ReflectionTestUtils.setField(CustomInvocationSecurityMetadataSourceService.class, "resourceMap", null);
    }

    private Response loginWithCaptcha(Client browser, String user, String password, String path) throws Exception {
        // captcha() fetches a new image first, so the answer is fresh and stored in the same
        // session the login uses.
        return browser.login(user, password, path + "?captcha=" + captcha(browser));
    }

    @Test
    public void mockUsersLogInWithTheCaptcha() throws Exception {
        Client gr = new Client();
        // Without a captcha parameter, even correct demo credentials are refused.
        assertEquals("验证码校验失败。", gr.login("gr", "gr", "/user").json().path("message").asText());
        assertEquals(200, loginWithCaptcha(gr, "gr", "gr", "/user").status);
        // The first demo user may not open /user_admin; the second demo user may, as the next
        // lines show.
        assertEquals(403, gr.get("/user_admin").status);

        Client wx = new Client();
        assertEquals("wx", loginWithCaptcha(wx, "wx", "wx", "/user_admin").json().path("name").asText());
        assertEquals(401, loginWithCaptcha(new Client(), "gr", "wrong", "/user").status);
    }

    @Test
    public void aStaleCaptchaIsRefused() throws Exception {
        Client browser = new Client();
        String captcha = captcha(browser);
        // Sleeps well past the one-second captcha timeout, so the captcha has gone stale.
        Thread.sleep(2500);
        assertEquals("验证码已超时。", browser.get("/user/validateCaptcha?captcha=" + captcha).json().path("message").asText());

        // A fresh captcha left to expire is also refused by the login itself, with the same
        // message.
        captcha = captcha(browser);
        Thread.sleep(2500);
        assertEquals("验证码已超时。",
                browser.login("gr", "gr", "/user?captcha=" + captcha).json().path("message").asText());
    }
}
