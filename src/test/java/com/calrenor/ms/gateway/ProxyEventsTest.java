/*
 * Checks what the gateway does around proxying. It covers the user headers added to forwarded
 * requests, refusal of a repeated POST, and the login, visit, learning and logout events published
 * to the userEvent fanout exchange. It also covers logout, a few utility endpoints, and telling
 * internet addresses from private ones. Events are read back by binding a temporary queue to the
 * exchange and parsing each KMessage body as JSON.
 */
package com.calrenor.ms.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calrenor.kcloud.core.message.KMessage;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;
import org.springframework.amqp.core.AmqpAdmin;
import org.springframework.amqp.core.BindingBuilder;
import org.springframework.amqp.core.FanoutExchange;
import org.springframework.amqp.core.Queue;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;

/** The proxy, events, logout and the small endpoints. */
public class ProxyEventsTest extends GatewayTestSupport {

    /**
     * Declares, empties and binds the test queue.
     */
    @Autowired
    private AmqpAdmin amqpAdmin;

    @Autowired
    private RabbitTemplate rabbitTemplate;

    /**
     * The exchange the user events arrive on; each bound queue receives a copy of every event.
     */
    @Autowired
    private FanoutExchange userEvent;

    @Test
    public void theProxyHandsTheUserOnAsHeaders() throws Exception {
        Client browser = new Client();
        browser.login("zhangsan", "pass123", "/user");
        JsonNode headers = proxied(browser);
        assertEquals("u2", headers.path("authservice.userid").asText());
        // The user name header is Base64 of UTF-8, so non-ASCII names survive in a header value.
        assertEquals("张三", new String(Base64.getDecoder().decode(headers.path("authservice.username").asText()),
                StandardCharsets.UTF_8));
        // Requests reach the gateway as localhost with a port, and the port is stripped.
        assertEquals("the tenancy host, without the port", "localhost", headers.path("authservice.host").asText());
        assertTrue(headers.path("authservice.roles").asText().contains("R_TEACHER"));
        // An anonymous call under /api/open may set authService.HOST itself, and that value is
        // passed on.
        assertEquals("a service's call names its tenancy", "tenant-a", new Client()
                .get("/api/open/whoami", "authService.HOST", "tenant-a").json().path("headers").path("authservice.host").asText());
    }

    @Test
    public void theSamePostTwiceWithinTwoSecondsIsRefused() throws Exception {
        Client browser = new Client();
        browser.login("zhangsan", "pass123", "/user");
        // The back end echoes the method, so POST means the request was forwarded.
        assertEquals("POST", browser.post("/api/form", "a", "1").json().path("method").asText());
        // An identical repeat right away is stopped with code 10003, while different parameters
        // count as a new request.
        assertEquals("10003", browser.post("/api/form", "a", "1").json().path("code").asText());
        assertEquals("changed parameters pass", "POST", browser.post("/api/form", "a", "2").json().path("method").asText());
    }

    @Test
    public void loginVisitLearningAndLogoutArePublished() throws Exception {
        // Non-durable, exclusive and not auto-deleted; it is purged so messages left from an
        // earlier run are not read as events.
        Queue queue = new Queue("gateway.test.events", false, true, false);
        amqpAdmin.declareQueue(queue);
        amqpAdmin.purgeQueue(queue.getName(), false);
        // Bound before any request, because a fanout exchange drops messages when no queue is
        // bound to it.
        amqpAdmin.declareBinding(BindingBuilder.bind(queue).to(userEvent));

        Client browser = new Client();
        browser.login("zhangsan", "pass123", "/user?client=pc");
        // The visit event takes origin as its client. The reads below rely on the events arriving
        // in the order of these requests.
        browser.get("/user/event/visit?origin=wx&page=home");
        browser.get("/user/event/learning?origin=pc&courseID=C1&eventType=start");
        browser.get("/logout?client=pc");

        JsonNode login = event(queue);
        assertEquals("the tenancy header", "localhost", login.path("tenancy").asText());
        assertEquals("login", login.path("category").asText());
        assertEquals("LOGIN", login.path("eventType").asText());
        assertEquals("u2", login.path("userID").asText());
        assertEquals("zhangsan", login.path("loginID").asText());
        // The login event carries the session id.
        assertFalse(login.path("sessionID").asText().isEmpty());
        JsonNode visit = event(queue);
        assertEquals("localhost", visit.path("tenancy").asText());
        assertEquals("visit", visit.path("category").asText());
        assertEquals("home", visit.path("page").asText());
        assertEquals("wx", visit.path("client").asText());
        assertEquals("u2", visit.path("userID").asText());
        JsonNode learning = event(queue);
        assertEquals("learning", learning.path("category").asText());
        assertEquals("C1", learning.path("courseID").asText());
        assertEquals("LOGOUT", event(queue).path("eventType").asText());
    }

    /** the event of the next KMessage, with its tenancy header */
    private JsonNode event(Queue queue) throws Exception {
        // Waits up to five seconds; with no message, receiveAndConvert returns null and the next
        // line throws.
        KMessage message = (KMessage) rabbitTemplate.receiveAndConvert(queue.getName(), 5000);
        ObjectNode event = (ObjectNode) JSON.readTree(message.getBody());
        // valueToTree turns the KMessage into JSON to reach its headers, and the tenancy header is
        // copied into the event node, so assertions see body and header together.
        return event.set("tenancy", JSON.valueToTree(message).path("headers").path("tenancy"));
    }

    @Test
    public void logoutAnswersAndClearsTheSessionUser() throws Exception {
        Client browser = new Client();
        browser.login("zhangsan", "pass123", "/user");
        // /api/open/whoami answers with or without a session, so it shows the userid header both
        // before and after logout.
        assertEquals("u2", browser.get("/api/open/whoami").json().path("headers").path("authservice.userid").asText());

        JsonNode answer = browser.get("/logout").json();
        assertEquals("logout success", answer.path("message").asText());
        assertEquals("2000", answer.path("code").asText());
        // After logout the header is empty, and the protected /api/whoami needs a login again.
        assertEquals("", browser.get("/api/open/whoami").json().path("headers").path("authservice.userid").asText());
        assertEquals(401, browser.get("/api/whoami").status);
    }

    @Test
    public void smallEndpointsAnswer() throws Exception {
        Client browser = new Client();
        // /open/mem answers without a login, and /prometheus serves JVM metrics.
        assertTrue(browser.get("/open/mem").body().startsWith("totalMemory:"));
        assertTrue(browser.get("/prometheus").body().contains("jvm_"));
        browser.login("zhangsan", "pass123", "/user");
        // After login, /courses serves the home page content.
        assertTrue("forwarded to the home page", browser.get("/courses").body().contains("<h1>Security</h1>"));
    }

    @Test
    public void isInternetTellsOutsideFromPrivateAddresses() throws Exception {
        assertTrue(isInternet("8.8.8.8"));
        assertTrue(isInternet("172.32.0.1, 10.0.0.1"));
        assertEquals(false, isInternet("192.168.1.5"));
        assertEquals(false, isInternet("172.20.1.1"));
        assertEquals(false, isInternet("10.1.2.3"));
        assertEquals("the first of several proxies", false, isInternet("10.0.0.1, 8.8.8.8"));
    }

    private boolean isInternet(String forwardedFor) throws Exception {
        // The answer's data field holds the boolean.
        return new Client().get("/user/isInternet", "X-Forwarded-For", forwardedFor).json().path("data").asBoolean();
    }
}
