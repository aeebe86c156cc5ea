package com.calbevel.ARRISHomeAssure.parental;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.links.AppConstants;
import com.calbevel.ARRISHomeAssure.links.RouterRequestBuilder;
import com.calbevel.ARRISHomeAssure.login.RouterApiClient;
import com.calbevel.ARRISHomeAssure.login.TaskCallback;
import com.calbevel.ARRISHomeAssure.testing.RouterStandIn;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.DeviceModels;

import java.util.concurrent.Callable;

/** Login and waiting for the parental tests, done with the app's own client as LoginActivity does. */
public final class ParentalTestSupport {
    private ParentalTestSupport() {
    }

    /** Clicks a view and runs the posted work (ButterKnife re-enables its clicks in a posted task). */
    public static void tap(android.view.View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs posted work until cond holds, for at most 10 s. */
    public static void waitFor(Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(50);
        }
    }

    /** Logs in as admin/password the way LoginActivity does for the given router type; returns the reply. */
    public static String login(Activity activity, DeviceModels.DeviceType type) throws Exception {
        AppPreferences prefs = new AppPreferences(activity);
        prefs.setRouterType(type);
        final String[] reply = {null};
        TaskCallback cb = (tag, result) -> reply[0] = result;
        String auth = AppStatusApplication.getInstance().buildAuthHeader("admin", "password", false).trim();
        String wait = "wait";
        switch (type) {
            case RDK_DEVICE:
                AppStatusApplication.getInstance().setFriendlyName(RouterRequestBuilder.argParam + auth
                        + RouterRequestBuilder.cacheBusterSuffix + AppConstants.jsonQuerySuffix);
                new RouterApiClient(activity, cb, new RouterRequestBuilder(activity).loginUrl(),
                        "LOGIN_HOSTNAME_7580TAG", wait).invokePostRequestWithParams(false, false, true);
                break;
            case INTEL_DEVICE:
                new RouterApiClient(activity, cb, new RouterRequestBuilder(activity).loginUrl() + RouterRequestBuilder.argParam
                        + auth + RouterRequestBuilder.cacheBusterSuffix, "LOGIN_HOSTNAME_7580TAG", wait).invokeGetRequest(false, false);
                break;
            default:
                AppStatusApplication.getInstance().setGatewayName("admin");
                AppStatusApplication.getInstance().setGatewayAddress("password");
                new RouterApiClient(activity, cb, new RouterRequestBuilder(activity).loginUrl(),
                        "LOGIN_HOSTNAME_7580TAG", wait).invokePostRequestWithParams(false, false, true);
                break;
        }
        waitFor(() -> reply[0] != null);
        return reply[0];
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

    /** The dashboard after login, for a router with the given capabilities (none: plain router). */
    public static MainActivity dashboard(com.calbevel.ARRISHomeAssure.model.CapabilityInfo... capabilities) {
        com.calbevel.ARRISHomeAssure.model.NetworkDevice.rules.clear(); // the app's session stores outlive a test
        com.calbevel.ARRISHomeAssure.model.NetworkDevice.rulesByName.clear();
        com.calbevel.ARRISHomeAssure.model.RuleRegistry.clearAll();
        AppStatusApplication.deviceList.clear();
        AppStatusApplication.deviceList.addAll(java.util.Arrays.asList(capabilities));
        return org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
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

    /** Opens a dashboard section and returns its fragment once it is shown. */
    public static Fragment show(MainActivity host, String screen) throws Exception {
        host.navigateToScreen(screen);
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
