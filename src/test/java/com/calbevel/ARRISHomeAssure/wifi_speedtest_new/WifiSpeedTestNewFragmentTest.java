/*
 * Tests the four-phase speed-test fragment through the dashboard, with both router flags on. The
 * phases are Wi-Fi upload, Wi-Fi download, internet upload and internet download. The tests follow
 * getTestState: 3 right after start is clicked, 1 during the Wi-Fi phases, 2 during the internet
 * phases, 0 when idle. They also check the title, then read the results panel, where mbps parses
 * the shown figures and measured pulls the router's own figures from its log. Other tests cancel
 * before the router answers, feed samples straight into onSpeedMeasured to check the chart, and
 * hold the iperf port so a Wi-Fi phase gets no samples.
 */
package com.calbevel.ARRISHomeAssure.wifi_speedtest_new;

import static com.calbevel.ARRISHomeAssure.wifi_speed_test.SpeedTestScreens.idle;
import static com.calbevel.ARRISHomeAssure.wifi_speed_test.SpeedTestScreens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.links.AppConstants;
import com.calbevel.ARRISHomeAssure.testing.RouterStandIn;
import com.calbevel.ARRISHomeAssure.wifi_speed_test.SpeedTestScreens;
import com.calbevel.ARRISHomeAssure.wifi_speed_test.WifiSpeedSaveActivity;
import com.calbevel.SURFboardManager.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The four-phase speed test, opened from the dashboard after login to the router stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WifiSpeedTestNewFragmentTest {
    private RouterStandIn router;

    @After
    public void stopRouter() {
        if (router != null) router.stop();
    }

    private static int mbps(View save, int id) {
        String s = ((TextView) save.findViewById(id)).getText().toString();
        // Strips the " Mbps" suffix and parses an int, so a figure shown with decimals or another
        // unit throws NumberFormatException.
        return Integer.parseInt(s.replace(" Mbps", ""));
    }

    private String routerLog() throws Exception {
        // Same log file the classic test reads, named after the type and the router's port.
        return new String(Files.readAllBytes(Paths.get("target/router-RDK-" + router.port + ".log")), StandardCharsets.UTF_8);
    }

    private static double measured(String log, String phase) {
        // Takes the first "internet speed test <phase>: N Mbit/s" line. The whole log serves as
        // the assert's message, so a failure prints it.
        Matcher m = Pattern.compile("internet speed test " + phase + ": ([0-9.]+) Mbit/s").matcher(log);
        assertTrue(log, m.find());
        return Double.parseDouble(m.group(1));
    }

    @Test
    public void wifiThenInternetTestShowsResultsAndTestsAgain() throws Exception {
        // Flags "1" and "1": the router offers both the Wi-Fi and the WAN test, so all four phases
        // run.
        router = SpeedTestScreens.router("RDK", "1", "1");
        MainActivity main = SpeedTestScreens.login(router);
        final WifiSpeedTestNewFragment f = SpeedTestScreens.openSection(main, WifiSpeedTestNewFragment.class);
        final View save = f.getView().findViewById(R.id.speedTestSave);
        TextView title = f.getView().findViewById(R.id.tvTestTitle);
        f.getView().findViewById(R.id.startStopButton).performClick();
        // State 1 comes with the Wi-Fi upload title, which the next line checks.
        idleUntil(10000, () -> f.getTestState() == 1);
        assertEquals(main.getString(R.string.speedTestWiFiUploadTitle), title.getText().toString());
        // The waits follow the phase order: the Wi-Fi download title, then state 2 with the
        // internet upload title. Each wait returns silently on timeout, so the asserts after them
        // catch a phase that never came.
        idleUntil(25000, () -> title.getText().toString().equals(main.getString(R.string.speedTestWiFiDownloadTitle)));
        idleUntil(25000, () -> f.getTestState() == 2);
        assertEquals(main.getString(R.string.speedTestInternetUploadTitle), title.getText().toString());
        SpeedTestScreens.screenshot(main, "target/speedtest-gauge.png");
        // The results panel becoming visible marks the end, and state 0 confirms the fragment is
        // idle again.
        idleUntil(40000, () -> save.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, save.getVisibility());
        assertEquals(0, f.getTestState());
        SpeedTestScreens.screenshot(main, "target/speedtest-results.png");
        // the internet figures shown are the ones the router measured
        String log = routerLog();
        // The shown figures are whole Mbps while the router logs decimals, so a gap of up to 1
        // allows for rounding.
        assertTrue(Math.abs(mbps(save, R.id.tvInternetDownload) - measured(log, "downstream")) <= 1);
        assertTrue(Math.abs(mbps(save, R.id.tvInternetUpload) - measured(log, "upstream")) <= 1);
        assertTrue(mbps(save, R.id.tvWiFiDownload) > 0);
        assertTrue(mbps(save, R.id.tvWiFiUpload) > 0);
        // The router was told to stop its iperf server and to run its internet speed test, and it
        // answered Ok to both.
        assertTrue(log.contains("\"ENABLE\": \"0\"} -> Ok")); // the router's iperf server stopped
        assertTrue(log.contains("OOKLA_SPEED_TEST {\"ENABLE\": \"1\"} -> Ok"));

        save.findViewById(R.id.btnSave).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WifiSpeedSaveActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(4, intent.getIntExtra("keySignal", 0));
        // A saved download above 200 ties the extra to the run's measured figure rather than to a
        // default of 0.
        assertTrue(intent.getFloatExtra("internetDownloadSpeed", 0) > 200);

        // Test again returns to the start button. A new run reaching state 1 shows the fragment
        // can run again, and the last click stops it so no phase runs on after the test.
        save.findViewById(R.id.btnTestAgain).performClick();
        idle(1000);
        f.getView().findViewById(R.id.startStopButton).performClick();
        idleUntil(10000, () -> f.getTestState() == 1);
        assertEquals(1, f.getTestState());
        f.getView().findViewById(R.id.startStopButton).performClick();
        idle(1000);
    }

    @Test
    public void stopBeforeTheRouterAnswersStartsNoPhase() throws Exception {
        router = SpeedTestScreens.router("RDK", "1", "1");
        MainActivity main = SpeedTestScreens.login(router);
        WifiSpeedTestNewFragment f = SpeedTestScreens.openSection(main, WifiSpeedTestNewFragment.class);
        View start = f.getView().findViewById(R.id.startStopButton);
        start.performClick();
        // Straight after the click, before the router answers, the fragment sits in state 3 with
        // no phase started.
        assertEquals(3, f.getTestState());
        // A second click in state 3 cancels. 4 s later the state is 0, the phone-to-gateway
        // progress is gone and the button reads run_speed_test again.
        start.performClick();
        idle(4000);
        assertEquals(0, f.getTestState());
        assertEquals(View.GONE, f.getView().findViewById(R.id.iPerf_PhoneToGWProgress).getVisibility());
        assertEquals(main.getString(R.string.run_speed_test), ((TextView) start).getText().toString());
    }

    @Test
    public void chartScrollsWithTheSamplesAndALateSampleAfterLeavingIsDropped() throws Exception {
        router = SpeedTestScreens.router("RDK", "1", "1");
        MainActivity main = SpeedTestScreens.login(router);
        WifiSpeedTestNewFragment f = SpeedTestScreens.openSection(main, WifiSpeedTestNewFragment.class);
        // 25 samples of 10 are fed in directly, with no network involved.
        for (int i = 0; i < 25; i++) f.onSpeedMeasured(10); // under the gauge's first step: plotted at once
        View chart = ((ViewGroup) f.getView().findViewById(R.id.speed_test_chart_container)).getChildAt(0);
        // The chart alone is measured, laid out and drawn at 400 by 200 into its own bitmap.
        chart.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 400, 200);
        Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));
        // Counts pixels exactly equal to graphBlueLineColor. More than 100 of them means the line
        // is still drawn in view after 25 samples.
        int line = main.getColor(R.color.graphBlueLineColor), drawn = 0;
        for (int x = 0; x < 400; x++) for (int y = 0; y < 200; y++) if (bitmap.getPixel(x, y) == line) drawn++;
        assertTrue("line pixels: " + drawn, drawn > 100); // the latest samples stay in view

        // The late sample falls due after the back press has removed the fragment; the test passes
        // if that causes no failure and the fragment is no longer added.
        f.onSpeedMeasured(50); // over the scale: plotted a second later
        main.onBackPressed();
        idle(1500);
        assertFalse(f.isAdded());
    }

    @Test
    public void aWifiPhaseWithoutSamplesStillEndsInResultsThatSave() throws Exception {
        router = SpeedTestScreens.router("RDK", "1", "1");
        MainActivity main = SpeedTestScreens.login(router);
        WifiSpeedTestNewFragment f = SpeedTestScreens.openSection(main, WifiSpeedTestNewFragment.class);
        View save = f.getView().findViewById(R.id.speedTestSave);
        // the router's iperf server can't take its port, and what holds it hangs up at once
        try (ServerSocket taken = new ServerSocket(AppConstants.speedTestPort, 50, InetAddress.getByName("127.0.0.1"))) {
            // Accepts each connection and closes it at once, so the phone connects but gets no
            // data. Closing the socket at the end of the try block makes accept throw, which ends
            // the thread.
            new Thread(() -> {
                try {
                    while (true) taken.accept().close();
                } catch (java.io.IOException closed) {
                }
            }).start();
            f.getView().findViewById(R.id.startStopButton).performClick();
            // A far longer wait than the full run's, since the results only show once the Wi-Fi
            // phase has given up.
            idleUntil(60000, () -> save.getVisibility() == View.VISIBLE);
        }
        assertEquals(View.VISIBLE, save.getVisibility());
        // With no samples the Wi-Fi upload figure is 0, yet the results still show and can be
        // saved.
        assertEquals(0, mbps(save, R.id.tvWiFiUpload));
        save.findViewById(R.id.btnSave).performClick();
        // The save screen is built from the launched intent so that its own save flow can run.
        WifiSpeedSaveActivity saving = Robolectric.buildActivity(WifiSpeedSaveActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((ViewGroup) saving.findViewById(R.id.rcLocationList)).getChildAt(1).findViewById(R.id.rlTopView).performClick();
        saving.findViewById(R.id.saveButton).performClick();
        idle(500);
        // Success is shown in a dialog, read through SettingsTestSupport.dialogMessage.
        assertEquals(saving.getString(R.string.changes_success_message), com.calbevel.ARRISHomeAssure.settings.SettingsTestSupport.dialogMessage());
    }
}
