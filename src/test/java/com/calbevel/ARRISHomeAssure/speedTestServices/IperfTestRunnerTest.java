package com.calbevel.ARRISHomeAssure.speedTestServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.calbevel.ARRISHomeAssure.callbacks.ToggleListener;
import com.calbevel.ARRISHomeAssure.links.AppConstants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The iperf3 client against Debian's real iperf3 server. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class IperfTestRunnerTest {

    static class Recorder implements ToggleListener {
        final List<Double> upload = new ArrayList<>(), download = new ArrayList<>();
        boolean uploadDone, ended;

        public void onEnabledChanged(boolean b) { ended = true; }
        public void onLevelChanged(double d) { download.add(d); }
        public void onActiveChanged(boolean b) { uploadDone = true; }
        public void onThresholdChanged(double d) { upload.add(d); }
    }

    private JSONObject run(int type, Recorder rec) throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Process server = new ProcessBuilder("iperf3", "-s", "-1", "-J", "-B", "127.0.0.1", "-p", "" + port).start();
        AppConstants.routerAddress = "127.0.0.1";
        AppConstants.speedTestPort = port;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new IperfTestRunner(activity, 3, 2, type, rec).start();
        long end = System.currentTimeMillis() + 20000;
        while (!rec.uploadDone && !rec.ended && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("server finished", server.waitFor(10, TimeUnit.SECONDS));
        String json = read(server.getInputStream());
        assertEquals(json, 0, server.exitValue());
        return new JSONObject(json);
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        in.transferTo(b);
        return b.toString("UTF-8");
    }

    @Test
    public void uploadSendsToServerAndReportsEachSecond() throws Exception {
        Recorder rec = new Recorder();
        JSONObject result = run(0, rec);
        assertTrue(rec.uploadDone);
        assertEquals(3, rec.upload.size());
        assertTrue(rec.download.isEmpty());
        JSONObject start = result.getJSONObject("start").getJSONObject("test_start");
        assertEquals(2, start.getInt("num_streams"));
        assertEquals(0, start.getInt("reverse"));
        double serverMbps = result.getJSONObject("end").getJSONObject("sum_received").getDouble("bits_per_second") / 1e6;
        double clientMbps = (rec.upload.get(0) + rec.upload.get(1) + rec.upload.get(2)) / 3;
        assertTrue(serverMbps + " vs " + clientMbps, Math.abs(serverMbps - clientMbps) < 0.5 * serverMbps);
    }

    @Test
    public void downloadIsReverseModeAndEndsTheTest() throws Exception {
        Recorder rec = new Recorder();
        JSONObject result = run(1, rec);
        assertTrue(rec.ended);
        assertEquals(3, rec.download.size());
        assertTrue(rec.upload.isEmpty());
        assertEquals(1, result.getJSONObject("start").getJSONObject("test_start").getInt("reverse"));
        double serverMbps = result.getJSONObject("end").getJSONObject("sum_sent").getDouble("bits_per_second") / 1e6;
        assertTrue(serverMbps > 0 && rec.download.get(1) > 0);
    }
}
