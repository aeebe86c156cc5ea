/*
 * Logs in through LoginActivity against a RouterStandIn started as RDK, then drives the
 * MainActivity dashboard that opens. loginToDashboard presets the router type, time zone status
 * and registration preference and grants fine location. It then polls the main looper for up to 15
 * seconds for the started intent and expects that intent to name MainActivity. The tests open each
 * visible tagged dashboard section and go back, log out and look for the logout request in the
 * router's log, and let the inactivity timeout expire to see the session-expired dialog.
 */
package com.calbevel.ARRISHomeAssure.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbevel.ARRISHomeAssure.BaseActivity;
import com.calbevel.ARRISHomeAssure.testing.RouterStandIn;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.DeviceModels;
import com.calbevel.SURFboardManager.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/** The dashboard reached by logging in to the router stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MainActivityTest {
    private RouterStandIn router;

    @After
    public void stopRouter() {
        // Null when a test failed before starting the router.
        if (router != null) router.stop();
    }

    /**
     * Runs due main-looper tasks every 50 ms of real time for ms. Unlike idleFor it does not move
     * the clock, so delayed tasks run only once real time makes them due.
     */
    public static void idle(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Logs in as the user does and opens the screen login goes to: the dashboard. */
    public static MainActivity loginToDashboard(RouterStandIn router) throws Exception {
        // Fine location is granted before any screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        // Stores the type the router was started as, mapping RDK to RDK_DEVICE.
        prefs.setRouterType(DeviceModels.DeviceType.valueOf(router.type + "_DEVICE"));
        prefs.setTimeZoneStatus(true);
        prefs.setDoNotShowRegistration("1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.userName_editText)).setText("admin");
        ((TextView) login.findViewById(R.id.password_editText)).setText("password");
        login.findViewById(R.id.login_button_layout).performClick();
        Intent next = null;
        // Each round idles the looper so router replies posted to the main thread are handled,
        // then checks whether login has started a screen.
        for (long end = System.currentTimeMillis() + 15000; next == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(login).getNextStartedActivity();
        }
        assertNotNull("login opened no screen", next);
        // With these preferences, login must open the dashboard; any other screen fails here.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Gives the dashboard's first work 300 ms of real time to settle.
        idle(300);
        return main;
    }

    private static Fragment shown(MainActivity main) {
        // Section fragments are placed in dashboardContainer, and HomeFragment is expected there
        // after going back.
        return main.getFragmentManager().findFragmentById(R.id.dashboardContainer);
    }

    @Test
    public void eachSectionOpensFromTheDashboard() throws Exception {
        router = RouterStandIn.start("RDK");
        MainActivity main = loginToDashboard(router);
        ViewGroup sections = main.findViewById(R.id.llDashboardSections);
        int opened = 0;
        for (int i = 0; i < sections.getChildCount(); i++) {
            View button = sections.getChildAt(i);
            // Only visible buttons with a tag count; the tag is compared with the tag of the
            // fragment that opens.
            if (button.getTag() == null || button.getVisibility() != View.VISIBLE) continue;
            button.performClick();
            idle(300);
            Fragment section = shown(main);
            assertEquals(button.getTag(), section.getTag());
            assertTrue(section.isAdded());
            // Going back must show HomeFragment again, so each section starts from the home
            // screen.
            main.onBackPressed();
            idle(100);
            assertTrue("back from " + button.getTag() + " shows " + shown(main), shown(main) instanceof HomeFragment);
            opened++;
        }
        // Fails if no button qualified, so the loop cannot pass without opening anything.
        assertTrue("no section offered", opened > 0);
        assertEquals(View.GONE, sections.findViewWithTag("ParentalFragmentKeyUrl").getVisibility()); // INTEL's web filters only
    }

    @Test
    public void logoutTellsTheRouterAndReturnsToLogin() throws Exception {
        router = RouterStandIn.start("RDK");
        MainActivity main = loginToDashboard(router);
        main.findViewById(R.id.btLogout).performClick();
        // Allows 1.5 seconds for the logout request and for the login screen to be started.
        idle(1500);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // "0" marks the user as logged out.
        assertEquals("0", new AppPreferences(main).getUserLogin());
        // The router's log file is named after its type and port, and the logout must have reached
        // the router.
        String log = new String(Files.readAllBytes(Paths.get("target/router-RDK-" + router.port + ".log")), StandardCharsets.UTF_8);
        assertTrue(log.contains("/logoutAction"));
    }

    @Test
    public void expiredSessionReturnsToLoginWithTheAppsMessage() throws Exception {
        router = RouterStandIn.start("RDK");
        MainActivity main = loginToDashboard(router);
        // Moves the clock one second past BaseActivity.inactivityTimeoutMs, so the inactivity
        // timeout fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BaseActivity.inactivityTimeoutMs + 1000));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(R.id.messageTextView);
        assertEquals(main.getString(R.string.session_expired_error_message), message.getText().toString());
        // Pressing OK on the expired-session dialog starts the login screen.
        dialog.findViewById(R.id.ok_button).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
