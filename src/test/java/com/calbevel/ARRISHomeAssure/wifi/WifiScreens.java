/*
 * Shared Robolectric steps that drive the app the way a user would, against a router started by
 * RouterStandIn. login writes the router type and other preferences before LoginActivity is built,
 * fills in and submits the form, and builds MainActivity from the intent that login starts.
 * openWifi builds on login and taps into the Wi-Fi section. Both depend on idleUntil, which keeps
 * draining the main looper so request callbacks can run, and on nextStarted, which waits for the
 * intent an activity started.
 */
package com.calbevel.ARRISHomeAssure.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.calbevel.ARRISHomeAssure.dashboard.LoginActivity;
import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.testing.RouterStandIn;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.DeviceModels;
import com.calbevel.SURFboardManager.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Test steps shared by the Wi-Fi tests: log in to the router stand-in and open the Wi-Fi section. */
public final class WifiScreens {
    /**
     * Only static helpers live here, so the class cannot be instantiated.
     */
    private WifiScreens() {
    }

    /**
     * Checks done before each pass, then idles the main looper and sleeps 50 ms of real time so
     * work on other threads can move on. On timeout it returns without failing, so callers assert
     * afterwards. If done is already true, nothing is idled. A condition that is never true, as in
     * idleUntil(() -> false, 300), turns it into a plain wait.
     */
    public static void idleUntil(BooleanSupplier done, long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The screen the activity opened next, waited for while requests finish. */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        // A one-element array lets the lambda keep the intent it read. getNextStartedActivity
        // removes the intent from the queue, so it has to be stored on the same pass that sees it.
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 15000);
        // The wait above gives up after 15 s, and this assertion turns that timeout into a failed
        // test.
        assertNotNull("no screen opened", next[0]);
        return next[0];
    }

    /** Logs in with the stand-in's admin login, as the user does, and opens the dashboard. */
    public static MainActivity login(RouterStandIn router) throws Exception {
        // Grants fine location on the application's shadow, so permission checks the app makes
        // during the run pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        // The enum constant is picked by name: type "RDK" gives RDK_DEVICE. A type with no
        // matching constant makes valueOf throw IllegalArgumentException.
        prefs.setRouterType(DeviceModels.DeviceType.valueOf(router.type + "_DEVICE"));
        prefs.setTimeZoneStatus(true);
        prefs.setChangePasswordStatus(true); // the password wizard was done before
        // setup() runs the activity through create, start and resume, so its views exist before
        // the fields are filled in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.userName_editText)).setText("admin");
        ((TextView) login.findViewById(R.id.password_editText)).setText("password");
        login.findViewById(R.id.login_button_layout).performClick();
        Intent next = nextStarted(login);
        // Login has to lead to MainActivity. Its intent is then reused to build the dashboard, so
        // whatever login put in that intent reaches it.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** Logs in and opens the dashboard's Wi-Fi section, once its networks have loaded. */
    public static WifiSettingFragment openWifi(RouterStandIn router) throws Exception {
        MainActivity main = login(router);
        // The section button is found by its tag inside llDashboardSections, so this string must
        // match the tag the dashboard sets.
        main.findViewById(R.id.llDashboardSections).findViewWithTag("WifiSettingFragment").performClick();
        // Waits until the container holds a WifiSettingFragment whose view exists and whose
        // network list has more than one row. WifiSettingsTest counts the footer as one of those
        // rows.
        idleUntil(() -> {
            android.app.Fragment f = main.getFragmentManager().findFragmentById(R.id.dashboardContainer);
            ListView list = !(f instanceof WifiSettingFragment) || f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.wifi_details_list);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 1;
        }, 15000);
        // There is no type check here. If the wait timed out with another fragment in the
        // container, this cast throws ClassCastException.
        return (WifiSettingFragment) main.getFragmentManager().findFragmentById(R.id.dashboardContainer);
    }
}
