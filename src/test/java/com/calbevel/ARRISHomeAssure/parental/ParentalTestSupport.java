package com.calbevel.ARRISHomeAssure.parental;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;

import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.login.RouterApiClient;
import com.calbevel.ARRISHomeAssure.settings.SettingsTestSupport;
import com.calbevel.ARRISHomeAssure.testing.RouterStandIn;
import com.calbevel.ARRISHomeAssure.utils.DeviceModels;

import java.util.concurrent.Callable;

/** Login through the login screen, the dashboard's sections and waiting, for the parental tests. */
public final class ParentalTestSupport {
    private ParentalTestSupport() {
    }

    /** Clicks a view and runs the posted work (ButterKnife re-enables its clicks in a posted task). */
    public static void tap(android.view.View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs posted work until cond holds, the looper's clock moving with the real one, for at most 10 s. */
    public static void waitFor(Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (cond.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(50);
        }
    }

    /** Logs in on the login screen as the user does, for the given router type; returns the dashboard it opens. */
    public static MainActivity login(Activity activity, DeviceModels.DeviceType type) throws Exception {
        return SettingsTestSupport.login(type, "admin");
    }

    /** How many requests naming key the stand-in has answered so far (from its log). */
    public static int served(RouterStandIn router, String key) throws Exception {
        java.nio.file.Path log = java.nio.file.Paths.get("target", "router-" + router.type + "-" + router.port + ".log");
        int n = 0;
        for (String line : java.nio.file.Files.readAllLines(log)) {
            if (line.contains(key)) n++;
        }
        return n;
    }

    /** The dashboard after logging in to the router stand-in as the user does, as admin or the given user. */
    public static MainActivity dashboard(RouterStandIn router, String... user) throws Exception {
        return SettingsTestSupport.login(DeviceModels.DeviceType.valueOf(router.type + "_DEVICE"), user.length > 0 ? user[0] : "admin");
    }

    /**
     * The router stand-in as a MEGHA build, whose admin login is the cloud account owner@example.com; the
     * login signs into that account too, so the cloud stand-in runs as well.
     */
    public static RouterStandIn startMegha() throws Exception {
        System.setProperty("cloud.accounts", "owner@example.com:password");
        SettingsTestSupport.startCloud();
        return RouterStandIn.start("RDK", "--capability", "MSO_CONFIG_FILE=MEGHA", "--admin-user", "owner@example.com");
    }

    /** The text of the app's message dialog on screen, or "" when none is showing. */
    public static String shownMessage() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.TextView m = d == null || !d.isShowing() ? null
                : d.findViewById(com.calbevel.SURFboardManager.R.id.messageTextView);
        return m == null ? "" : m.getText().toString();
    }

    /** Waits for the app's message dialog to show the given string, then presses its OK as the user does. */
    public static void waitForMessage(Activity activity, int message) throws Exception {
        waitFor(() -> activity.getString(message).equals(shownMessage()));
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.calbevel.SURFboardManager.R.id.ok_button));
    }

    /** Taps the dashboard's button of a section, as the user does, and returns its fragment once it is shown. */
    public static Fragment show(MainActivity host, String screen) throws Exception {
        android.view.View button = host.findViewById(com.calbevel.SURFboardManager.R.id.llDashboardSections).findViewWithTag(screen);
        if (button.getVisibility() != android.view.View.VISIBLE) throw new AssertionError("the dashboard offers no " + screen);
        tap(button);
        waitFor(() -> host.getFragmentManager().findFragmentByTag(screen) != null
                && host.getFragmentManager().findFragmentByTag(screen).isVisible());
        return host.getFragmentManager().findFragmentByTag(screen);
    }

    /** Sends a GET as the screens do and waits for its reply, so the parsers fill the app's stores. */
    public static String get(Activity activity, String url, String tag) throws Exception {
        final String[] reply = {null};
        new RouterApiClient(activity, (t, r) -> reply[0] = r, url, tag, "wait").invokeGetRequest(false, false);
        waitFor(() -> reply[0] != null);
        return reply[0];
    }
}
