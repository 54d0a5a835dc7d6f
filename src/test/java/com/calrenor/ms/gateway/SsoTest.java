/*
 * Tests the gateway's single sign-on end to end through the test support's Client, which keeps
 * cookies so later requests share one session. The first test logs in locally and lists and
 * switches scopes. The DJ tests use jwt and scope to build the token and encrypted scope a DJ
 * caller would send, and djLogin to drive the token endpoint. The portal test logs in from
 * cookies. Each outcome is checked through the authservice.* session keys in the JSON that
 * proxied(...) returns.
 */
package com.calrenor.ms.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calrenor.ms.gateway.security.boe.BoeProperties;
import com.calrenor.ms.gateway.security.dj.client.DjProperties;
import com.fasterxml.jackson.databind.JsonNode;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.jwt.JwtHelper;
import org.springframework.security.jwt.crypto.sign.MacSigner;

/** My scopes, DJ token login, BOE portal login. */
public class SsoTest extends GatewayTestSupport {

    @Autowired
    private DjProperties djProperties;

    @Autowired
    private BoeProperties boeProperties;

    /** the DJ system's token, signed with dj.signing-key */
    private String jwt(String userName) {
        // MacSigner signs with HMAC-SHA256 under the configured DJ signing key, so the gateway
        // must verify with that same key. Signing is deterministic, so calling jwt twice for one
        // user gives identical strings, which the assertions depend on.
        return JwtHelper.encode("{\"user_name\":\"" + userName + "\"}", new MacSigner(djProperties.getSigningKey()))
                .getEncoded();
    }

    /** the DJ system's scope parameter: SCT + hex of the org id, AES-encrypted with the token's MD5 */
    private static String scope(String orgId, String token) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // MD5 gives a 16-byte key, so this is AES-128 keyed by the whole token text. A different
        // token therefore yields a scope the gateway cannot decrypt.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(DigestUtils.md5(token), "AES"));
        // With ECB and PKCS5 padding, a 6-byte org id such as BOE002 fills one 16-byte block,
        // which becomes 32 hex characters after the SCT prefix.
        return "SCT" + Hex.encodeHexString(cipher.doFinal(orgId.getBytes(StandardCharsets.UTF_8)));
    }

    private Client djLogin(String user, String scope) throws Exception {
        Client browser = new Client();
        String token = jwt(user);
        // A null scope falls back to org BOE002 encrypted under this same token. This keeps the
        // token and the scope consistent with each other.
        Response response = browser.get("/user/oauth/dj/token?system=dip&successUrl=home&token=" + token + "&scope="
                + (scope == null ? scope("BOE002", token) : scope));
        assertEquals(302, response.status);
        // Success redirects to successUrl on the app host at port 8080 and appends the same token.
        assertEquals("http://localhost:8080/home?token=" + token, response.header("Location"));
        return browser;
    }

    @Test
    public void localScopesCanBeListedAndChosen() throws Exception {
        Client browser = new Client();
        browser.login("zhangsan", "pass123", "/user");
        JsonNode scopes = browser.get("/user/listScope").json();
        assertEquals(2, scopes.path("result").size());
        // After a local login, zhangsan holds two scopes and /0/2/ is the current one.
        assertEquals("/0/2/", scopes.path("current").asText());

        // 2000 is the success code. The new scope must then show up in the session, with userscope
        // following the chosen scope code.
        assertEquals("2000", browser.get("/user/setScope?scopeCode=/0/3/").json().path("code").asText());
        JsonNode session = proxied(browser);
        assertEquals("/0/3/", session.path("authservice.scopecode").asText());
        assertEquals("BOE003", session.path("authservice.userscope").asText());
        assertEquals("当前用户无/0/1/范围权限", browser.get("/user/setScope?scopeCode=/0/1/").json().path("message").asText());
    }

    @Test
    public void ssoScopesComeFromTheDjSystem() throws Exception {
        // Turning on this dictionary flag makes listScope answer from the DJ login instead of from
        // the local scope tables.
        setDict("AUTHORIZATION_DATA", "SSO_LOGIN", "true");
        JsonNode dj = djLogin("zhangsan", null).get("/user/listScope").json().path("result");
        assertEquals(1, dj.size());
        assertEquals("/0/2/", dj.get(0).path("SCOPE_CODE").asText());

        Client noDjScopes = djLogin("wangwu", scope("BOE003", jwt("wangwu")));
        assertEquals("a user with roles keeps his own scope", "/0/3/",
                noDjScopes.get("/user/listScope").json().path("result").get(0).path("SCOPE_CODE").asText());

        Client configured = new Client();
        configured.login("admin", "admin123", "/user");
        JsonNode fixed = configured.get("/user/listScope").json().path("result");
        assertEquals("dj.user gets the default scope", 1, fixed.size());
        // For this user the scope list uses the UNIT_SCOPE_CODE key rather than SCOPE_CODE.
        assertEquals("/0/", fixed.get(0).path("UNIT_SCOPE_CODE").asText());
    }

    @Test
    public void djTokenLoginFillsTheSession() throws Exception {
        Client browser = djLogin("zhangsan", null);
        JsonNode session = proxied(browser);
        assertEquals("zhangsan", session.path("authservice.loginid").asText());
        assertEquals("dip", session.path("authservice.systemcode").asText());
        assertEquals("U0002", session.path("authservice.usercode").asText());
        assertEquals("BOE002", session.path("authservice.userscope").asText());
        assertEquals(jwt("zhangsan"), session.path("authservice.systemtoken").asText());

        assertEquals("a scope that does not decrypt is kept as sent", "SCTnothex",
                proxied(djLogin("zhangsan", "SCTnothex")).path("authservice.userscope").asText());

        // Without successUrl and for a user the gateway does not know, the login is sent back to
        // the DJ portal with the token as access_token.
        Response unknown = new Client().get("/user/oauth/dj/token?system=dip&token=" + jwt("nobody"));
        assertEquals(302, unknown.status);
        assertEquals("http://localhost:9900/dj/portal/#/index?access_token=" + jwt("nobody"), unknown.header("Location"));

        // Replaces only the part after the last dot, which is the signature, so the header and
        // payload still parse but the signature check fails.
        String unsigned = jwt("zhangsan").replaceAll("[^.]*$", "c2lnbmF0dXJl");
        assertEquals("an unsigned token goes back to the portal", "http://localhost:9900/dj/portal/#/index?access_token="
                + unsigned, new Client().get("/user/oauth/dj/token?system=dip&token=" + unsigned).header("Location"));
    }

    @Test
    public void boePortalLoginChecksTheToken() throws Exception {
        Client tester = new Client();
        assertEquals("FOR_TEST is off by default", 500,
                tester.get("/user/oauth/boe/portal", "Cookie", "boeType=FOR_TEST; boeToken=U0002").status);
        // Test mode is switched off again in finally so that later requests see the default.
        boeProperties.setTestEnabled(true);
        try {
            assertEquals(200, tester.get("/user/oauth/boe/portal", "Cookie", "boeType=FOR_TEST; boeToken=U0002").status);
        } finally {
            boeProperties.setTestEnabled(false);
        }
        assertEquals("zhangsan", proxied(tester).path("authservice.loginid").asText());

        Client portal = new Client();
        // A PORTAL cookie whose token is accepted logs the client in as admin.
        assertEquals(200, portal.get("/user/oauth/boe/portal?url=exam", "Cookie", "boeType=PORTAL; boeToken=boe-token-1").status);
        assertEquals("admin", proxied(portal).path("authservice.loginid").asText());

        Response badToken = new Client().get("/user/oauth/boe/portal", "Cookie", "boeType=PORTAL; boeToken=forged");
        assertEquals(500, badToken.status);
        assertTrue(badToken.body().contains("invalid token"));
        // With neither cookie present, the portal endpoint answers 500.
        assertEquals("missing cookies", 500, new Client().get("/user/oauth/boe/portal").status);
    }
}
