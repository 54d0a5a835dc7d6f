/*
 * Checks the gateway's access rules end to end with real logins. The tests cover role-guarded URL
 * patterns and method-specific guards, the workbench menu permission check, one session per user
 * and client type, and the real-name gate on certain courses. Every test builds fresh Clients
 * after resetState, so the only sessions are the ones it creates itself.
 */
package com.calrenor.ms.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Resource access, menu permissions, one session per client, the real-name gate. */
public class GuardTest extends GatewayTestSupport {

    /**
     * Logs in with HTTP Basic on /user and fails at once unless that returns 200, so later
     * assertions always run on an authenticated browser.
     */
    private Client loggedIn(String user, String password) throws Exception {
        Client browser = new Client();
        assertEquals(200, browser.login(user, password, "/user").status);
        return browser;
    }

    @Test
    public void urlsAreGuardedByTheRoleServicesRoles() throws Exception {
        // teacher passes the role guard on the lessons URL and plain does not, as the assertions
        // below show.
        Client teacher = loggedIn("zhangsan", "pass123");
        Client plain = loggedIn("lisi", "pass123");
        assertEquals(200, teacher.get("/api/teacher/lessons").status);
        assertEquals("/api/*/lessons, guarded for POST only, does not open GET", 403,
                plain.get("/api/teacher/lessons").status);
        // With no session at all the answer is 401 rather than 403, which separates not logged in
        // from not allowed.
        assertEquals("anonymous: the entry point answers", 401, new Client().get("/api/teacher/lessons").status);

        assertEquals(403, plain.get("/user_admin").status);
        // /user_admin answers with the current user as JSON, so its name field shows who is logged
        // in.
        assertEquals("zhangsan", teacher.get("/user_admin").json().path("name").asText());
    }

    @Test
    public void onlyTheGuardedMethodNeedsTheRole() throws Exception {
        Client plain = loggedIn("lisi", "pass123");
        // A POST to the same URL family passes for a user without the role. The XSRF header comes
        // from the cookie the login set.
        assertEquals("no attribute for POST", 200, plain.post("/api/teacher/notes", "a", "1").status);
    }

    @Test
    public void workbenchNeedsAdminAndTheMenuPermission() throws Exception {
        assertEquals(403, loggedIn("lisi", "pass123").get("/api/workbench/report").status);

        Client admin = loggedIn("admin", "admin123");
        assertEquals(200, admin.get("/api/workbench/report").status);
        // Admin passes the role check but lacks the menu permission for this URL, so the gateway
        // refuses it with its own JSON message.
        Response refused = admin.get("/api/workbench/salaries");
        assertEquals(403, refused.status);
        assertEquals("无访问权限!", refused.json().path("message").asText());
        // The back end lists each path it was reached on; the gateway forwards /api/workbench/...
        // as /echo/workbench/..., and the refused URL must be absent.
        String reached = new Client().get(BACK_END + "/stub/echoed").body();
        assertTrue(reached.contains("/echo/workbench/report"));
        assertFalse("a refused request is not passed on", reached.contains("/echo/workbench/salaries"));
        // Even a refused URL gets added to the back end's menu permission list.
        assertTrue("the URL is recorded as a menu", new Client()
                .get(BACK_END + "/workbench/menuPermissions/listAllMenuPermissions").body().contains("/api/workbench/salaries"));
    }

    @Test
    public void aSecondLoginOnTheSameClientEndsTheFirst() throws Exception {
        // One account, three sessions: two on the default client type and one with client=WX,
        // which counts as a separate type.
        Client firstPc = loggedIn("wangwu", "pass123");
        Client phone = new Client();
        assertEquals(200, phone.login("wangwu", "pass123", "/user?client=WX").status);
        Client secondPc = loggedIn("wangwu", "pass123");

        // The later login of the same client type ends this session, which now answers 401 with
        // code 10002.
        Response expired = firstPc.get("/user");
        assertEquals(401, expired.status);
        assertEquals("10002", expired.json().path("code").asText());
        assertEquals("相同的账号已在其它设备上登录，请重新登录。", expired.json().path("message").asText());
        assertEquals("pc and wx coexist", 200, phone.get("/user").status);
        assertEquals(200, secondPc.get("/user").status);
    }

    @Test
    public void realNameCoursesNeedAToonNumber() throws Exception {
        Client unverified = loggedIn("wangwu", "pass123");
        // Course C100 needs real-name verification, which this account lacks, so playing it is
        // refused with 401.
        Response refused = unverified.get("/api/course/play?courseID=C100");
        assertEquals(401, refused.status);
        assertEquals("请先进行实名认证。", refused.json().path("message").asText());
        // The gate depends on both the course and the URL: another course, or another URL with the
        // same course, passes.
        assertEquals("course without real-name auth", 200, unverified.get("/api/course/play?courseID=C200").status);
        assertEquals("URL outside real-auth-url", 200, unverified.get("/api/other?courseID=C100").status);
        assertEquals("session holds TOON_NO", 200, loggedIn("admin", "admin123").get("/api/course/play?courseID=C100").status);
    }
}
