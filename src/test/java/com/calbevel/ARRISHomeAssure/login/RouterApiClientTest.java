/*
 * Checks how RouterApiClient turns HTTP replies into callback results, using a local HttpServer
 * that answers every path with a fixed status, headers and body. Each test sets the router type,
 * starts the server through serve, builds a client with a tag string, and sends a request. It then
 * pumps the main looper until the recorder callback has stored a result. setUp sets the
 * application's static request queue to null before each test, and tearDown stops the server.
 */
package com.calbevel.ARRISHomeAssure.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.DeviceModels.DeviceType;
import com.calbevel.SURFboardManager.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Replies as the client reads them: an XML captcha answer, a refused INTEL login, an XML reply with a charset, a filter result. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RouterApiClientTest {
    private HttpServer server;
    private Activity activity;
    private AppPreferences prefs;
    private String result;
    private int results;
    /**
     * Keeps the latest result and counts calls, so a test can tell a single answer from several.
     */
    private final TaskCallback recorder = (tag, r) -> { result = r; results++; };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        prefs = new AppPreferences(activity);
        AppStatusApplication.requestQueue = null;
    }

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    /** A one-path HTTP server answering with the given status, headers and body. */
    private String serve(int code, String body, String... headers) throws Exception {
        // Port 0 has the OS pick a free port, which is read back below to build the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The request body is read fully before the reply is sent.
            ex.getRequestBody().readAllBytes();
            // Headers are given as name, value pairs, e.g. "Content-Type", "text/xml", so the loop
            // steps by two.
            for (int i = 0; i < headers.length; i += 2) ex.getResponseHeaders().add(headers[i], headers[i + 1]);
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            // The length comes from the UTF-8 bytes. For the empty 401 body it is 0, which makes
            // HttpServer send the reply chunked.
            ex.sendResponseHeaders(code, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        // Every test URL ends in /loginAction?, and the INTEL login test appends arg=x to it.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/loginAction?";
    }

    /** Sends, then runs the main looper until the callback has answered (and a moment more). */
    private String await(Runnable send) throws Exception {
        send.run();
        // Pumps the main looper every 20 ms until a result arrives or 10000 ms of real time pass.
        // The callback is only reached while the looper is idled.
        for (long end = System.currentTimeMillis() + 10000; result == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The extra 200 ms and idle give a second, unwanted callback time to land, so a count of 1
        // is meaningful.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    private RouterApiClient login(String url) {
        return new RouterApiClient(activity, recorder, url, "LOGIN_HOSTNAME_7580TAG", "wait");
    }

    @Test
    public void anAcceptedCaptchaInAnXmlReplyIsOneSuccess() throws Exception {
        prefs.setRouterType(DeviceType.RDK_DEVICE);
        String url = serve(200, "<response><STATUS>Ok</STATUS></response>", "Content-Type", "application/xml");
        RouterApiClient client = new RouterApiClient(activity, recorder, url, "PARM_CAPTCHA_INFO_DATA", "wait");
        // All three flags are false and the body is XML. The reply's Ok status under the captcha
        // tag must yield the success message exactly once.
        await(() -> client.invokePostRequestWithOutParams(false, false, false, "<request/>"));
        assertEquals(activity.getString(R.string.changes_success_message), result);
        assertEquals(1, results);
    }

    @Test
    public void anIntelLoginRefusedWith401ReadsAsWrongCredentials() throws Exception {
        prefs.setRouterType(DeviceType.INTEL_DEVICE);
        String url = serve(401, "", "Content-Type", "text/xml");
        // A 401 on an INTEL login maps to the wrong-credentials message, and the empty body is not
        // an obstacle to that.
        assertEquals(activity.getString(R.string.invalid_credentials_error_message), await(() -> login(url + "arg=x").invokeGetRequest(false, false)));
    }

    @Test
    public void anXmlReplyWithACharsetIsReadAsXml() throws Exception {
        prefs.setRouterType(DeviceType.INTEL_DEVICE);
        // The charset suffix must not stop the reply from being read as XML. Its error status
        // under this tag comes back as Unsupported.
        String url = serve(200, "<response><STATUS>error</STATUS></response>", "Content-Type", "text/xml; charset=UTF-8");
        RouterApiClient client = new RouterApiClient(activity, recorder, url, "PARENT_BLOCK_DEVICES", "wait");
        assertEquals("Unsupported", await(() -> client.invokeGetRequest(false, false)));
    }

    @Test
    public void aFilterResultComesLaterWithoutHoldingTheMainThread() throws Exception {
        prefs.setRouterType(DeviceType.SBR_DEVICE);
        String url = serve(200, "<response><STATUS>Ok</STATUS></response>", "Content-Type", "text/xml");
        RouterApiClient client = new RouterApiClient(activity, recorder, url, "ParentalControlFilter", "wait");
        // sent is taken on the Robolectric clock, which idleFor advances. longest tracks the real
        // time of the slowest single idle.
        long sent = SystemClock.uptimeMillis(), longest = 0;
        client.invokePostRequestWithOutParams(false, false, false, "<request/>");
        for (long end = System.currentTimeMillis() + 10000; result == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            long t = System.nanoTime();
            // Each round moves the clock 20 ms, so reaching the 3000 ms checked below takes at
            // least 150 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            longest = Math.max(longest, System.nanoTime() - t);
        }
        assertEquals(activity.getString(R.string.changes_success_message), result);
        assertTrue(SystemClock.uptimeMillis() - sent >= 3000); // still reported 3 s later
        // 1000000000 ns is one second. No single 20 ms idle may block that long, so the delay
        // before the result has to come from posted work rather than a sleep on the main thread.
        assertTrue("main thread held " + longest / 1000000 + " ms", longest < 1000000000L);
    }
}
