/*
 * Exercises SgHttpClient.get against a JDK HttpServer bound to a free local port. In the first
 * test the handler records the Cookie header it receives and sets a new sid; in the second it
 * answers 500 with no body so the failure path logs. Replies reach the JsonCallback through the
 * main looper, so each test idles the looper in a bounded loop until the callback has recorded a
 * status.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brasaren.newfiveseven.integration.model.NetAccountModel;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The account's cookie works both ways: it is sent, and cookies the reply sets replace the ones of
 * the same name (a member site hands out its session at login that way). A logged exchange hides
 * the values of its query, form and cookies.
 */
@RunWith(RobolectricTestRunner.class)
public class SgHttpClientTest {

    @Test
    public void sendsTheAccountCookieAndKeepsTheCookiesTheReplySets() throws Exception {
        // Written on the server's thread and read on the test thread, hence an AtomicReference.
        AtomicReference<String> sent = new AtomicReference<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", ex -> {
            sent.set(ex.getRequestHeaders().getFirst("Cookie"));
            // Only the name and value reach the account: sid=1 becomes sid=2 in place, a=1 stays
            // first, and Path and HttpOnly are dropped.
            ex.getResponseHeaders().add("Set-Cookie", "sid=2; Path=/; HttpOnly");
            byte[] body = "{\"Status\":1}".getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            NetAccountModel account = new NetAccountModel();
            account.setCookie("a=1; sid=1");
            AtomicReference<Integer> status = new AtomicReference<>();
            // The test expects 1, the Status field of the body, to reach onResponse rather than
            // the HTTP 200.
            new SgHttpClient().get("http://localhost:" + server.getAddress().getPort() + "/Member/MobileLogin", account, new JsonCallback(null) {
                @Override
                public void onResponse(int code, org.json.JSONObject response) {
                    status.set(code);
                }
            });
            // At most 1000 rounds of idling plus a 10 ms sleep, about 10 s. If the callback never
            // fires, status stays null and the next assert fails.
            for (int i = 0; i < 1000 && status.get() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(Integer.valueOf(1), status.get());
            assertEquals("a=1; sid=1", sent.get());
            assertEquals("a=1; sid=2", account.getCookie());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aLoggedExchangeHidesTheQueryValues() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", ex -> {
            // A response length of -1 sends the 500 with no body.
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        server.start();
        try {
            AtomicReference<Integer> status = new AtomicReference<>();
            new SgHttpClient().get("http://localhost:" + server.getAddress().getPort() + "/x?token=abc&page=2", new NetAccountModel(), new JsonCallback(null) {
                @Override
                public void onHttpError(int code, String content, Throwable e) {
                    status.set(code);
                }
            });
            for (int i = 0; i < 1000 && status.get() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(Integer.valueOf(500), status.get());
            // The first line logged under BaseEvent is the exchange. It is also used as the
            // assertion message, so a failure prints it.
            String line = ShadowLog.getLogsForTag("BaseEvent").get(0).msg;
            // Every query value is masked, page=2 as well as token, while the parameter names stay
            // readable.
            assertTrue(line, line.contains("urlGetParams=token=***&page=***"));
        } finally {
            server.stop(0);
        }
    }
}
