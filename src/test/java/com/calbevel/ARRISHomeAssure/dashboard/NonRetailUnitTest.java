/*
 * Runs one login against a RouterStandIn started once for each of the RDK and INTEL types with a
 * CUST_ID of 12. It then checks that the app shows a dialog, sends a logout request and starts no
 * further activity. The helpers from LoginActivityTest must be called in order: store the router
 * type, start the app, wait for detection, then log in. Only after that are the dialog and the
 * router's log polled.
 */
package com.calbevel.ARRISHomeAssure.dashboard;

import static com.calbevel.ARRISHomeAssure.dashboard.LoginActivityTest.idleUntil;
import static com.calbevel.ARRISHomeAssure.dashboard.LoginActivityTest.login;
import static com.calbevel.ARRISHomeAssure.dashboard.LoginActivityTest.read;
import static com.calbevel.ARRISHomeAssure.dashboard.LoginActivityTest.startApp;
import static com.calbevel.ARRISHomeAssure.dashboard.LoginActivityTest.waitForDetection;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.calbevel.ARRISHomeAssure.testing.RouterStandIn;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.DeviceModels;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/**
 * A unit not for retail (CUST_ID header other than 24; the app reads that header on RDK and INTEL
 * replies only) gets the unsupported dialog after login, and the app logs out of it.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(sdk = 35)
public class NonRetailUnitTest {
    /**
     * Each row becomes one run of the class, and the name pattern labels that run with its type
     * string.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> types() {
        return Arrays.asList(new Object[][]{{"RDK"}, {"INTEL"}});
    }

    /**
     * RDK or INTEL. It is passed to RouterStandIn as is, and with _DEVICE appended it becomes the
     * DeviceType constant name, e.g. INTEL becomes INTEL_DEVICE.
     */
    private final String type;
    private RouterStandIn router;

    public NonRetailUnitTest(String type) {
        this.type = type;
    }

    @After
    public void stopRouter() {
        if (router != null) router.stop();
    }

    @Test
    public void unsupportedDialogAndLogout() throws Exception {
        // "--cust-id 12" makes the router report a customer id other than 24, which is what marks
        // the unit as not for retail.
        router = RouterStandIn.start(type, "--cust-id", "12");
        AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        // Detection passes over such a unit, so the type is one the app knew from before.
        DeviceModels.DeviceType known = DeviceModels.DeviceType.valueOf(type + "_DEVICE");
        // Stored before startApp, so the app begins with this type and waitForDetection below can
        // expect the same value.
        prefs.setRouterType(known);
        LoginActivity login = (LoginActivity) startApp(prefs, true);
        waitForDetection(prefs, known);
        login(login, "admin", "password");
        // The null check is needed because getLatestDialog has nothing to return until some dialog
        // has been shown. The test only proceeds once that dialog is showing.
        idleUntil(10000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The router's log path is built from the type and its port. The test reads that file to
        // see which requests the app sent.
        String log = "target/router-" + type + "-" + router.port + ".log";
        // The logout request can reach the router after the dialog appears, so the log is polled
        // before the assertion.
        idleUntil(5000, () -> read(log).contains("/logoutAction"));
        assertTrue(read(log).contains("/logoutAction"));
        // No started activity means the app stayed on the login screen instead of moving on after
        // login.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }
}
