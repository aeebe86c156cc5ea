/*
 * Tests the classic Wi-Fi speed-test fragment end to end. Each test starts a RouterStandIn with
 * chosen flags, then logs in and opens the section through SpeedTestScreens. It then clicks the
 * start/stop button and checks the fragment's views and the router's log. With the Wi-Fi flag on,
 * the run goes against the router's iperf server. With the flag off, the fragment starts
 * UDPDiscardProtocolService and reads TrafficStats, which the test drives by hand. The helpers
 * read results back: star and text read view state, while iperfRequests and count count request
 * lines in the router's log file.
 */
package com.calbevel.ARRISHomeAssure.wifi_speed_test;

import static com.calbevel.ARRISHomeAssure.wifi_speed_test.SpeedTestScreens.idle;
import static com.calbevel.ARRISHomeAssure.wifi_speed_test.SpeedTestScreens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbevel.ARRISHomeAssure.chart.touch.ChartView;
import com.calbevel.ARRISHomeAssure.dashboard.LoginActivityTest;
import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.speedTestServices.UDPDiscardProtocolService;
import com.calbevel.ARRISHomeAssure.testing.RouterStandIn;
import com.calbevel.SURFboardManager.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTrafficStats;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The classic Wi-Fi speed test, opened from the dashboard after login to the router stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WifiSpeedFragmentTest {
    private RouterStandIn router;

    @After
    public void stopRouter() {
        // router is still null if the test failed before starting one, so stop is only called on a
        // started router.
        if (router != null) router.stop();
    }

    private static int star(ImageView v) {
        // Gives the drawable resource id the star's image was created from, for comparison with
        // R.drawable.ic_star_on or ic_star_off.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private static String text(WifiSpeedFragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /** How many iperf requests with this ENABLE value the router got (waiting a little for one in flight). */
    private int iperfRequests(String enable) throws Exception {
        // Waits up to 5 s for at least one matching request, then counts. An expected count of 0
        // therefore always takes the full wait.
        idleUntil(5000, () -> count(enable) > 0);
        return count(enable);
    }

    private int count(String enable) {
        // Splitting on the logged request text gives one more piece than there are matches, e.g.
        // two matches give three pieces and a count of 2. The closing brace is escaped because
        // split takes a regex.
        return routerLog().split("\"ENABLE\": \"" + enable + "\"\\} -> Ok").length - 1;
    }

    private String routerLog() {
        // The path combines "RDK" with the router's port, so it only fits routers started with
        // that type.
        return LoginActivityTest.read("target/router-RDK-" + router.port + ".log");
    }

    @Test
    public void iperfTestAgainstTheRouterDrawsTheChartAndGivesStars() throws Exception {
        // Flags "1" and "0": the router offers the Wi-Fi speed test but not the WAN one.
        router = SpeedTestScreens.router("RDK", "1", "0");
        MainActivity main = SpeedTestScreens.login(router);
        final WifiSpeedFragment f = SpeedTestScreens.openSection(main, WifiSpeedFragment.class);
        f.getView().findViewById(R.id.startStopButton).performClick();
        // The test treats the start/stop button being enabled again as the end of the run, and
        // allows up to 30 s of real time for it.
        idleUntil(30000, () -> f.startStopButton.isEnabled());
        assertTrue("test ended", f.startStopButton.isEnabled());
        // Exactly one ENABLE 1 request, the one that starts the router's iperf server.
        assertEquals(1, iperfRequests("1"));
        assertEquals(1, iperfRequests("0")); // the router is told at the end
        LinearLayout chart = f.getView().findViewById(R.id.speed_test_chart_container);
        // The chart is added as the container's first child.
        assertTrue(chart.getChildAt(0) instanceof ChartView);
        // connected_speed_text must hold a plain number, so parsing it checks its form as well as
        // that it is above zero.
        assertTrue(Float.parseFloat(text(f, R.id.connected_speed_text)) > 0);
        // the loopback link is far faster than 25 Mbit/s: every star
        assertEquals(R.drawable.ic_star_on, star(f.ivStar4k));
        assertEquals(R.drawable.ic_star_on, star(f.ivStarEmail));
        // Drawing the window needs the NATIVE graphics mode set on the class.
        SpeedTestScreens.screenshot(main, "target/speedtest-chart.png");

        f.getView().findViewById(R.id.btnSave).performClick();
        idle(100);
        // The save screen is only recorded as started, not built, so its intent's extras are what
        // gets checked.
        Intent save = shadowOf(main).getNextStartedActivity();
        assertEquals(WifiSpeedSaveActivity.class.getName(), save.getComponent().getClassName());
        // getIntExtra returns the default 0 when the extra is missing, so this also proves
        // keySignal was set.
        assertEquals(4, save.getIntExtra("keySignal", 0));
        float speed = save.getFloatExtra("keySpeed", 0);
        // the speed shown is the one the router's iperf3 server measured sending (the test is a download)
        idleUntil(5000, () -> routerLog().contains("iperf3 server: sent"));
        Matcher server = Pattern.compile("iperf3 server: sent ([\\d.]+)").matcher(routerLog());
        assertTrue("no figure from the router's iperf3 server", server.find());
        // The tolerance is half the shown speed: a shown 800 accepts a router figure between 400
        // and 1200.
        assertTrue(server.group(1) + " vs " + speed, Math.abs(Float.parseFloat(server.group(1)) - speed) < 0.5 * speed);
    }

    @Test
    public void stopMidTestEndsItAndTellsTheRouter() throws Exception {
        router = SpeedTestScreens.router("RDK", "1", "0");
        MainActivity main = SpeedTestScreens.login(router);
        final WifiSpeedFragment f = SpeedTestScreens.openSection(main, WifiSpeedFragment.class);
        f.getView().findViewById(R.id.startStopButton).performClick();
        // Waits until the shown speed is neither "0" nor "0.0", that is, until samples arrive. It
        // then lets 2 s more of the run go by before stopping.
        idleUntil(15000, () -> !"0".equals(text(f, R.id.connected_speed_text)) && !"0.0".equals(text(f, R.id.connected_speed_text)));
        idle(2000);
        f.getView().findViewById(R.id.startStopButton).performClick();
        idle(500);
        // Stopping in mid-run sends the router one ENABLE 0 request.
        assertEquals(1, iperfRequests("0"));
        assertTrue(f.startStopButton.isEnabled());
        String shown = text(f, R.id.connected_speed_text);
        // 3 s more pass on both clocks; an unchanged text shows that no sample landed after the
        // stop.
        idle(3000);
        assertEquals("no samples after stop", shown, text(f, R.id.connected_speed_text));
        // Still one start and one stop: the stop did not cause a second pair of requests.
        assertEquals(1, iperfRequests("1"));
        assertEquals(1, iperfRequests("0"));

        // Save works on a stopped run's partial result too.
        f.getView().findViewById(R.id.btnSave).performClick(); // the stopped test's result can be saved
        idle(100);
        assertEquals("Save opens the save screen", WifiSpeedSaveActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void trafficTestWithoutTheRoutersCapability() throws Exception {
        // Both flags "0": the fragment falls back to the traffic test, and the router never gets
        // an iperf start request, which the last assert checks.
        router = SpeedTestScreens.router("RDK", "0", "0");
        MainActivity main = SpeedTestScreens.login(router);
        WifiSpeedFragment f = SpeedTestScreens.openSection(main, WifiSpeedFragment.class);
        // Listens on the standard discard port, 9, on loopback, so the test can receive what the
        // service sends there. The socket closes when the sampling is over.
        try (DatagramSocket discard = new DatagramSocket(9, InetAddress.getByName("127.0.0.1"))) {
            // The counter starts at 0, so every later value is the total sent since the start.
            ShadowTrafficStats.setTotalTxBytes(0);
            f.getView().findViewById(R.id.startStopButton).performClick();
            // The fragment only asks for the service. Robolectric records the intent without
            // running the service, so the test builds it below from that same intent.
            Intent started = shadowOf(main).getNextStartedService();
            assertEquals(UDPDiscardProtocolService.class.getName(), started.getComponent().getClassName());
            // The system runs the service the fragment asked for; it floods the gateway's discard port.
            Robolectric.buildService(UDPDiscardProtocolService.class, started).create().startCommand(0, 1);
            discard.setSoTimeout(5000);
            // Blocks until one datagram arrives, or throws SocketTimeoutException after 5 s. This
            // proves the service is sending before any sampling begins.
            discard.receive(new DatagramPacket(new byte[2048], 2048));
            // The phone's Wi-Fi counter: 16 Mbit/s (2,097,152 bytes a second in the code's units).
            for (int s = 1; s <= 12 && !f.startStopButton.isEnabled(); s++) {
                // The product stays within int: at s = 12 it is 25,165,824.
                ShadowTrafficStats.setTotalTxBytes(s * 2097152);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
        }
        assertTrue("test ended after ten samples", f.startStopButton.isEnabled());
        // When the run ends, the fragment stops the service it started.
        assertEquals(UDPDiscardProtocolService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
        // "16.0" is exactly the per-second growth set above, shown in the fragment's Mbit/s.
        assertEquals("16.0", text(f, R.id.connected_speed_text));
        // At 16 Mbit/s the HD star is on and the 4K star is off.
        assertEquals(R.drawable.ic_star_on, star(f.ivStarHD));
        assertEquals(R.drawable.ic_star_off, star(f.ivStar4k));
        // No iperf start request reached the router; this call waits its full 5 s because none
        // comes.
        assertEquals(0, iperfRequests("1"));
    }

    @Test
    public void wifiDropWhileIdleSendsNothing() throws Exception {
        router = SpeedTestScreens.router("RDK", "1", "0");
        MainActivity main = SpeedTestScreens.login(router);
        WifiSpeedFragment f = SpeedTestScreens.openSection(main, WifiSpeedFragment.class);
        // A Wi-Fi drop with no run in progress sends the router no stop request and leaves Save
        // disabled.
        SpeedTestScreens.wifiEvent(main, false);
        idle(1000);
        assertEquals(0, iperfRequests("0"));
        assertFalse(f.btnSave.isEnabled());
    }
}
