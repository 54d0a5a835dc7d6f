/*
 * Base class for the gateway's integration tests. Spring Boot starts the gateway on a random port,
 * and each test drives it over HTTP through Client objects, each with its own cookie store. A back
 * end at a fixed local address is reset and configured through its /stub endpoints. Before every
 * test, resetState resets that back end and clears the gateway's Cache, so sessions, failure
 * counts and cached login keys do not carry over between tests. Replies come back as Response
 * values holding status, raw body and headers, which tests read as text, JSON or single headers.
 */
package com.calrenor.ms.gateway;

import com.calrenor.ms.gateway.utils.cache.Cache;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.apache.catalina.Context;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.embedded.EmbeddedWebApplicationContext;
import org.springframework.boot.context.embedded.LocalServerPort;
import org.springframework.boot.context.embedded.tomcat.TomcatEmbeddedServletContainer;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;

/**
 * Starts the gateway on a random port against Redis, RabbitMQ and the stand-in back end
 * (scripts/services.sh), and talks to it over HTTP as a browser would.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class GatewayTestSupport {

    /**
     * Fixed address of the back end. Tests also call it directly, to script it through /stub and
     * to read what it recorded.
     */
    protected static final String BACK_END = "http://127.0.0.1:9900";

    protected static final ObjectMapper JSON = new ObjectMapper();

    /**
     * Port Spring Boot picked for RANDOM_PORT; url() puts it in front of relative paths.
     */
    @LocalServerPort
    protected int port;

    /**
     * The gateway's own Cache bean, so tests can clear it and read or seed entries.
     */
    @Autowired
    protected Cache cache;

    /**
     * Gives access to the embedded Tomcat, whose session manager captcha() reads.
     */
    @Autowired
    private EmbeddedWebApplicationContext server;

    @Before
    public void resetState() throws IOException {
        // Both resets run before each test, so dictionary changes, failure counters and one-time
        // login keys from an earlier test are gone.
        new Client().post(BACK_END + "/stub/reset");
        cache.clear();
    }

    /** sets a dictionary entry of the back end's MS-BASIC */
    protected void setDict(String typeCode, String dictCode, String dictName) throws IOException {
        // Sent by a fresh Client, which holds no XSRF cookie yet, so the POST carries no token
        // header.
        new Client().post(BACK_END + "/stub/dict", "typeCode", typeCode, "dictCode", dictCode, "dictName", dictName);
    }

    protected static String basic(String user, String password) {
        // Builds the HTTP Basic header value: Base64 of user:password in UTF-8. For example, user
        // a and password b give Basic YTpi.
        return "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
    }

    /** the captcha a user reads off /user/generateCaptchaImage: the one kept in the browser's session */
    protected String captcha(Client browser) throws IOException {
        // Fetching the image makes the gateway store a new captcha in this browser's session and
        // gives the browser its JSESSIONID cookie.
        browser.get("/user/generateCaptchaImage");
        // Takes the first child context of the Tomcat host, so this relies on the gateway being
        // that context.
        Context context = (Context) ((TomcatEmbeddedServletContainer) server.getEmbeddedServletContainer()).getTomcat()
                .getHost().findChildren()[0];
        // Reads the session attribute straight from Tomcat by the browser's session id, without
        // going through HTTP.
        return (String) context.getManager().findSession(browser.cookie("JSESSIONID")).getSession()
                .getAttribute("_session_captcha_");
    }

    /** the authService.* headers the proxied back end received */
    protected static JsonNode proxied(Client client) throws IOException {
        // /api/whoami is answered by the back end with the request headers it got, and this
        // returns that headers object; the tests read its keys in lower case.
        return client.get("/api/whoami").json().path("headers");
    }

    /** A browser: its own cookies (session, XSRF token), no redirects followed. */
    protected class Client {
        /**
         * Per-client cookie jar. It keeps JSESSIONID and XSRF-TOKEN between calls, so two Client
         * instances behave as two separate browsers.
         */
        private final BasicCookieStore cookies = new BasicCookieStore();
        /**
         * Redirects are not followed, so tests see the gateway's own status codes rather than the
         * page a redirect would lead to.
         */
        private final CloseableHttpClient http = HttpClients.custom().setDefaultCookieStore(cookies)
                .disableRedirectHandling().build();

        /** GET with HTTP Basic credentials: a login */
        public Response login(String user, String password, String path) throws IOException {
            // path may carry a query string, such as ?client=WX or ?captcha=..., which then goes
            // with the login request.
            return get(path, "Authorization", basic(user, password));
        }

        public Response get(String path, String... headers) throws IOException {
            // headers is a flat array of name, value pairs, consumed by send.
            return send(new HttpGet(url(path)), headers);
        }

        /** POST of form parameters (name, value, ...) with the XSRF token the gateway gave */
        public Response post(String path, String... params) throws IOException {
            HttpPost post = new HttpPost(url(path));
            List<NameValuePair> form = new ArrayList<>();
            // Parameters are read in pairs, so a trailing name without a value is dropped; for
            // example, (a, 1, b) posts only a=1.
            for (int i = 0; i + 1 < params.length; i += 2) {
                form.add(new BasicNameValuePair(params[i], params[i + 1]));
            }
            post.setEntity(new UrlEncodedFormEntity(form, StandardCharsets.UTF_8));
            // Copies the XSRF-TOKEN cookie into the X-XSRF-TOKEN header. Before any cookie has
            // been set, the POST goes out without it.
            String xsrf = cookie("XSRF-TOKEN");
            return send(post, xsrf == null ? new String[0] : new String[] { "X-XSRF-TOKEN", xsrf });
        }

        /**
         * Returns the value of the first stored cookie with exactly this name, or null if there is
         * none.
         */
        public String cookie(String name) {
            for (Cookie cookie : cookies.getCookies()) {
                if (cookie.getName().equals(name)) {
                    return cookie.getValue();
                }
            }
            return null;
        }

        private String url(String path) {
            // Absolute URLs, such as the back end's, pass through unchanged; bare paths go to the
            // gateway on localhost.
            return path.startsWith("http") ? path : "http://localhost:" + port + path;
        }

        private Response send(HttpRequestBase request, String... headers) throws IOException {
            // Headers are read in pairs, as in post, so an odd trailing entry is ignored.
            for (int i = 0; i + 1 < headers.length; i += 2) {
                request.addHeader(headers[i], headers[i + 1]);
            }
            HttpResponse response = http.execute(request);
            // Reading the whole entity here also releases the pooled connection for the next
            // request. A reply without a body gives an empty array.
            byte[] body = response.getEntity() == null ? new byte[0] : EntityUtils.toByteArray(response.getEntity());
            return new Response(response.getStatusLine().getStatusCode(), body, response.getAllHeaders());
        }
    }

    /**
     * One finished reply: status code, raw body bytes and all headers, usable after the connection
     * is released.
     */
    protected static class Response {
        public final int status;
        public final byte[] bytes;
        private final Header[] headers;

        Response(int status, byte[] bytes, Header[] headers) {
            this.status = status;
            this.bytes = bytes;
            this.headers = headers;
        }

        public String body() {
            return new String(bytes, StandardCharsets.UTF_8);
        }

        public JsonNode json() throws IOException {
            // Parses with the shared ObjectMapper; a body that is not JSON throws an IOException
            // subtype.
            return JSON.readTree(bytes);
        }

        /**
         * Header names match case-insensitively, the first match wins, and null means the header
         * is absent.
         */
        public String header(String name) {
            for (Header header : headers) {
                if (header.getName().equalsIgnoreCase(name)) {
                    return header.getValue();
                }
            }
            return null;
        }
    }
}
