/*
 * Drives the speed-test screens through the steps a user takes. router() writes a seed file with
 * the chosen speed-test flags and starts a RouterStandIn on it. login() fills in and submits the
 * login screen, then builds the MainActivity it launches. openSection() taps the dashboard's
 * speed-test section and announces a connected Wi-Fi. Callers use them in that order, and all
 * three work through the static AppConstants.speedTestPort and the application's AppPreferences;
 * idle and idleUntil move the main looper in 50 ms steps alongside real time, so replies from the
 * router's threads can arrive between steps.
 */
package com.calbevel.ARRISHomeAssure.wifi_speed_test;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbevel.ARRISHomeAssure.dashboard.LoginActivity;
import com.calbevel.ARRISHomeAssure.links.AppConstants;
import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.DeviceModels;
import com.calbevel.ARRISHomeAssure.testing.RouterStandIn;
import com.calbevel.SURFboardManager.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared steps of the speed-test screen tests: the router, the dashboard section, the phone's Wi-Fi. */
public class SpeedTestScreens {

    /** The router stand-in with the given speed-test capabilities ("1" or "0"). */
    public static RouterStandIn router(String type, String wifiSpeedTest, String wanSpeedTest) throws Exception {
        // Only the exact text "WIFI_SPEED_TEST": "1" (and its WAN twin) with this spacing is
        // replaced, so the seed must hold both flags as "1" in that form; if it doesn't, replace
        // leaves the text as it is and the router keeps the seed's own values.
        String seed = new String(Files.readAllBytes(Paths.get("stubs/router/seed.json")), StandardCharsets.UTF_8)
                .replace("\"WIFI_SPEED_TEST\": \"1\"", "\"WIFI_SPEED_TEST\": \"" + wifiSpeedTest + "\"")
                .replace("\"WAN_SPEED_TEST\": \"1\"", "\"WAN_SPEED_TEST\": \"" + wanSpeedTest + "\"");
        // The file name carries both flags, e.g. Wi-Fi "1" and WAN "0" give
        // target/seed-speed-10.json. Tests with different flags therefore never overwrite each
        // other's seed, and tests with the same flags rewrite the same file with the same
        // contents.
        File file = new File("target/seed-speed-" + wifiSpeedTest + wanSpeedTest + ".json");
        Files.write(file.toPath(), seed.getBytes(StandardCharsets.UTF_8));
        // a port of its own for the router's iperf server, so no earlier test's server is in the way
        try (ServerSocket free = new ServerSocket(0)) {
            // Binding port 0 lets the system choose an unused port. The socket closes at the end
            // of the try block, so the port is free again before the router starts. The static
            // field keeps the port for later readers, including the test that blocks it on
            // purpose.
            AppConstants.speedTestPort = free.getLocalPort();
        }
        // The rewritten seed is passed by absolute path after --data.
        return RouterStandIn.start(type, "--data", file.getAbsolutePath());
    }

    /** Logs in to the router as the user does and opens the dashboard that login goes to. */
    public static MainActivity login(RouterStandIn router) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        // The enum constant is the router's type plus "_DEVICE", e.g. "RDK" gives RDK_DEVICE.
        // valueOf throws IllegalArgumentException for a type with no such constant.
        prefs.setRouterType(DeviceModels.DeviceType.valueOf(router.type + "_DEVICE"));
        prefs.setTimeZoneStatus(true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.userName_editText)).setText("admin");
        ((TextView) login.findViewById(R.id.password_editText)).setText("password");
        // The click only starts the login work, and its outcome is posted later, so the loop below
        // polls for the activity it starts.
        login.findViewById(R.id.login_button_layout).performClick();
        Intent next = null;
        // Polls for up to 15 s of real time. Each round idles the main looper and sleeps 50 ms, so
        // the router's replies can be posted and handled. The loop stops as soon as an activity
        // has been started.
        for (long end = System.currentTimeMillis() + 15000; next == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(login).getNextStartedActivity();
        }
        // On timeout the test fails here with a clear message, rather than later on a null intent.
        assertNotNull("login opened no screen", next);
        // The dashboard is built from the very intent that login sent, so it receives every extra
        // login put on it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // About 300 ms of idling lets the dashboard's first work settle before it is returned.
        idle(300);
        return main;
    }

    /** Clicks the dashboard's speed-test section and returns the fragment it shows. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T openSection(MainActivity main, Class<T> expected) throws Exception {
        ViewGroup sections = main.findViewById(R.id.llDashboardSections);
        // The section button is found by its tag, not by its position among the sections.
        View button = sections.findViewWithTag("WifiSpeedFragment");
        assertNotNull("no speed-test section", button);
        button.performClick();
        idle(300);
        Fragment f = main.getFragmentManager().findFragmentById(R.id.dashboardContainer);
        // On a mismatch the message names the fragment actually shown, e.g. the other kind of
        // speed-test fragment.
        if (!expected.isInstance(f)) throw new AssertionError("section shows " + f);
        // A connected Wi-Fi broadcast follows the opening, so the fragment sees the phone on Wi-Fi
        // before any test starts.
        wifiEvent(main, true);
        return (T) f;
    }

    /** The phone's Wi-Fi connection change, as the system broadcasts it. */
    public static void wifiEvent(Activity activity, boolean connected) {
        // Both branches build a Wi-Fi NetworkInfo; they differ only in the CONNECTED or
        // DISCONNECTED state.
        NetworkInfo ni = connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        // The info rides on a CONNECTIVITY_ACTION broadcast. The main looper is then idled so
        // registered receivers run before this returns.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, ni));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for about ms of real time, its clock moving with the real one. */
    public static void idle(long ms) throws InterruptedException {
        // A condition that never holds makes idleUntil use its full time.
        idleUntil(ms, () -> false);
    }

    /**
     * Runs until done returns true or ms of real time pass. Each round moves the looper's clock 50
     * ms and sleeps 50 ms, keeping both clocks roughly together. done is checked before every
     * round, so a condition that already holds idles nothing. A timeout returns silently, and
     * callers assert afterwards.
     */
    public static void idleUntil(long ms, BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Draws the activity's window into a PNG (needs the native graphics mode). */
    public static void screenshot(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out at a fixed 1080 by 1920 pixels gives every screenshot the same
        // size as the bitmap below.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The parent folders are created first so that FileOutputStream can open the path.
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
