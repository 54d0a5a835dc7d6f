/*
 * Plain unit tests, without a Spring context, of helper classes called directly. They cover the
 * LoginConfig check, the parameter signing of DjRequestParamsEncry, the conversion of binding
 * errors into one JSON error object, and reading tenancy hosts from a YAML file at a fixed path.
 * All inputs are built in memory except in the tenancy test, which writes a real file and removes
 * it afterwards.
 */
package com.calrenor.ms.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeFalse;

import com.calrenor.ms.gateway.core.json.JsonBindingErrorObject;
import com.calrenor.ms.gateway.security.client.service.LoginConfig;
import com.calrenor.ms.gateway.utils.DjRequestParamsEncry;
import com.calrenor.ms.gateway.utils.tenancy.TenancyPropertiesUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.springframework.util.DigestUtils;
import org.springframework.validation.BeanPropertyBindingResult;
import org.springframework.validation.BindingResult;

/** The library calls. */
public class LibraryCallsTest {

    /**
     * Builds a LoginConfig holding only a login mode. Going by the assertions below, 1 enables a
     * login way and 2 disables it; each way also takes the account types it accepts, where null or
     * empty means none.
     */
    private static LoginConfig loginConfig(int password, Integer[] passwordAccounts, int sms, Integer[] smsAccounts) {
        LoginConfig.LoginMode mode = new LoginConfig.LoginMode();
        mode.setEnablePasswordLogin(password);
        mode.setPasswordLoginUseAccount(passwordAccounts);
        mode.setEnableSmsLogin(sms);
        mode.setSmsLoginUseAccount(smsAccounts);
        LoginConfig config = new LoginConfig();
        config.setLoginMode(mode);
        return config;
    }

    /**
     * Passes only when check throws a RuntimeException with exactly this message. If check returns
     * normally, fail() throws an AssertionError, which is not a RuntimeException and so is not
     * caught here.
     */
    private static void assertRefused(LoginConfig config, String message) {
        try {
            config.check();
            fail("accepted");
        } catch (RuntimeException e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void loginConfigCheckNeedsAUsableLoginMode() {
        Integer[] accounts = { LoginConfig.LOGIN_USE_ACCOUNT_LOGINNAME };
        // Password login on with one account type and SMS login off is accepted, even with a null
        // SMS account list, so a disabled way's accounts are not required.
        loginConfig(1, accounts, 2, null).check();
        // Both ways off is refused even though account types are given.
        assertRefused(loginConfig(2, accounts, 2, accounts), "保存失败：密码登录和短信登录至少要启用一个");
        // An empty array counts as no account type, just as null does in the next case.
        assertRefused(loginConfig(1, new Integer[0], 2, null), "保存失败：密码登录使用账号至少需要启用一个");
        assertRefused(loginConfig(2, null, 1, null), "保存失败：短信登录使用账号至少需要启用一个");
    }

    @Test
    public void djParamsAreSignedWithTheTokenInSortedOrder() {
        // Current time in seconds, so the call falls inside the allowed window.
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        // Expected signature: the parameters plus the token are sorted and joined, giving ab,
        // token, z, which become abtokenz; its MD5 is then taken as lower-case hex.
        assertEquals(DigestUtils.md5DigestAsHex("abtokenz".getBytes(StandardCharsets.UTF_8)),
                DjRequestParamsEncry.ecrpty("token", now, new ArrayList<>(Arrays.asList("z", "ab"))));
        try {
            // A timestamp 301 seconds old is past the limit and refused.
            DjRequestParamsEncry.ecrpty("token", String.valueOf(System.currentTimeMillis() / 1000 - 301),
                    new ArrayList<>());
            fail("accepted");
        } catch (RuntimeException e) {
            assertEquals("接口已过期", e.getMessage());
        }
        try {
            // An empty token is refused with its own message.
            DjRequestParamsEncry.ecrpty("", now, new ArrayList<>());
            fail("accepted");
        } catch (RuntimeException e) {
            assertEquals("elearningToken 不能为空", e.getMessage());
        }
    }

    @Test
    public void bindingErrorsBecomeOneMessage() {
        // Two field errors against a LoginConfig target. The message joins field name and error
        // text, each pair ending in a semicolon, in the order the errors were added.
        BindingResult result = new BeanPropertyBindingResult(new LoginConfig(), "loginConfig");
        result.rejectValue("loginMode", "required", "不能为空");
        result.rejectValue("loginSecurity", "required", "不能为空");
        JsonBindingErrorObject error = new JsonBindingErrorObject(result);
        // Binding errors carry code 5500.
        assertEquals("5500", error.getCode());
        assertEquals("loginMode不能为空;loginSecurity不能为空;", error.getMessage());
        try {
            // An empty error list is refused, so the object can only be built from actual errors.
            new JsonBindingErrorObject(Collections.emptyList());
            fail("accepted");
        } catch (RuntimeException e) {
            assertEquals("BindingResult not error", e.getMessage());
        }
    }

    @Test
    public void tenancyHostsAreReadFromTheEnvFile() throws Exception {
        // The utility reads this fixed path. The test is skipped rather than touch a file already
        // there.
        File file = new File("/home/env/tenancy.yaml");
        assumeFalse("a real tenancy file is left alone", file.exists());
        // With no file present the result is an empty list, not an exception.
        assertEquals(Collections.emptyList(), TenancyPropertiesUtils.getTenancy());
        // Remembers whether this test created the directory, so cleanup removes only what it made.
        boolean madeDir = file.getParentFile().mkdirs();
        try {
            Files.write(file.toPath(), "teancy:\n  a:\n    host: a.example.com\n  b:\n    host: b.example.com\n"
                    .getBytes(StandardCharsets.UTF_8));
            // Hosts come back in the order of their entries in the YAML map.
            assertEquals(Arrays.asList("a.example.com", "b.example.com"), TenancyPropertiesUtils.getTenancy());
        } finally {
            // Runs even when an assertion fails, so later runs find no file and are not skipped.
            Files.delete(file.toPath());
            if (madeDir) {
                Files.delete(file.getParentFile().toPath());
            }
        }
    }
}
