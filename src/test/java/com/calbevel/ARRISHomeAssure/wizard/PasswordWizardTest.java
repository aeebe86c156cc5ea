/*
 * Drives the admin password step of the setup wizard against a RouterStandIn of three types: INTEL
 * through a full login, SBR for the skip button, and RDK from the dashboard. loginTo starts the
 * router, runs the app from its start, waits for the detected type, and logs in with the default
 * credentials. It leaves the router and preferences in fields that the After method and the
 * assertions use. The non-RDK screen is checked for its error texts and for saving the new
 * password, after which a second login goes straight to the dashboard. The RDK screen is started
 * for a result by the dashboard and hands its result back.
 */
package com.calbevel.ARRISHomeAssure.wizard;

import static com.calbevel.ARRISHomeAssure.dashboard.LoginActivityTest.idleUntil;
import static com.calbevel.ARRISHomeAssure.dashboard.LoginActivityTest.login;
import static com.calbevel.ARRISHomeAssure.dashboard.LoginActivityTest.next;
import static com.calbevel.ARRISHomeAssure.dashboard.LoginActivityTest.open;
import static com.calbevel.ARRISHomeAssure.dashboard.LoginActivityTest.startApp;
import static com.calbevel.ARRISHomeAssure.dashboard.LoginActivityTest.waitForDetection;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.calbevel.ARRISHomeAssure.dashboard.LoginActivity;
import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** The admin password step of the setup wizard. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PasswordWizardTest {
    /**
     * Set by loginTo. It is still null if a test fails before that point, which stopRouter allows
     * for.
     */
    private RouterStandIn router;
    private AppPreferences prefs;

    @After
    public void stopRouter() {
        if (router != null) router.stop();
    }

    /** Logs in from the app's start and returns the screen login opens. */
    private Intent loginTo(String type) throws Exception {
        router = RouterStandIn.start(type);
        prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        LoginActivity login = (LoginActivity) startApp(prefs, true);
        // The device type is looked up by name, so each type string needs a matching constant such
        // as INTEL_DEVICE, or valueOf throws.
        waitForDetection(prefs, DeviceModels.DeviceType.valueOf(type + "_DEVICE"));
        // With the time zone marked as done, login goes past that step to the password step under
        // test.
        prefs.setTimeZoneStatus(true);
        login(login, "admin", "password");
        return next(login);
    }

    /**
     * Fills both password fields and presses the set button. The assertions read the field errors
     * right after this returns.
     */
    private static void type(Activity a, String password, String retype) {
        ((EditText) a.findViewById(R.id.rdk_new_password_edit)).setText(password);
        ((EditText) a.findViewById(R.id.rdk_retype_edit)).setText(retype);
        a.findViewById(R.id.rlLySetPasswordButton).performClick();
    }

    /**
     * String.valueOf turns a missing error into the text "null", so a field without an error fails
     * the comparison instead of throwing.
     */
    private static String error(Activity a, int id) {
        return String.valueOf(((EditText) a.findViewById(id)).getError());
    }

    @Test
    public void weakOrMismatchedPasswordsShowErrorsThenTheRouterTakesTheNewOneAndLoginSkipsTheWizard() throws Exception {
        WizardChangePasswordNonRDK wizard = open(loginTo("INTEL"));
        // Five characters break a password rule, and the error lands on the new-password field.
        type(wizard, "short", "short");
        assertEquals(wizard.getString(R.string.pwdRule3), error(wizard, R.id.rdk_new_password_edit));
        // With a strong password but a retype that differs in its last character, the error moves
        // to the retype field.
        type(wizard, "NewPass123", "NewPass124");
        assertEquals(wizard.getString(R.string.error_retype_password), error(wizard, R.id.rdk_retype_edit));
        type(wizard, "NewPass123", "NewPass123");
        // The test idles up to 10000 until the confirmation dialog is showing and has its OK
        // button, and only then clicks it.
        idleUntil(10000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.ok_button) != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ok_button).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
        // The new password is kept as the default login password, and isComplete is set once the
        // step ends.
        assertEquals("NewPass123", prefs.getDefLoginPasswd());
        assertTrue(prefs.isComplete());

        // A fresh start with the same preferences shows that after the wizard, logging in with the
        // new password goes straight to MainActivity.
        LoginActivity again = (LoginActivity) startApp(prefs, true);
        waitForDetection(prefs, DeviceModels.DeviceType.INTEL_DEVICE);
        login(again, "admin", "NewPass123");
        assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());
    }

    @Test
    public void skipGoesToTheDashboard() throws Exception {
        loginTo("SBR");
        // The wizard is built directly rather than from the login intent. The preferences left by
        // loginTo still apply.
        WizardChangePasswordNonRDK wizard = Robolectric.buildActivity(WizardChangePasswordNonRDK.class).setup().get();
        wizard.findViewById(R.id.skipButton).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
        assertTrue(prefs.isComplete());
    }

    @Test
    public void dashboardOfAnRdkRouterOnTheDefaultPasswordStartsTheWizardWhichSetsIt() throws Exception {
        // The intent from the RDK login opens the dashboard, which, with the router still on the
        // default password, starts the RDK wizard for a result.
        ActivityController<MainActivity> dashboard = Robolectric.buildActivity(MainActivity.class, loginTo("RDK")).setup();
        MainActivity main = dashboard.get();
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        WizardRDKChangePasswordActivity wizard = open(started);
        // The dashboard is paused and stopped, as it would be under the wizard, so its restart
        // path runs later.
        dashboard.pause().stop();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(40)); // the user takes 40 s over the step, the app in front
        type(wizard, "NewPass123", "NewPass123");
        idleUntil(10000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.ok_button) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        // The wizard reports success both by RESULT_OK and by a true "result" extra.
        assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());
        assertTrue(shadowOf(wizard).getResultIntent().getBooleanExtra("result", false));
        assertEquals("NewPass123", prefs.getDefLoginPasswd());
        // Restart, then result delivery, then resume follows the platform's order when returning
        // to an activity, so the result is handled before onResume.
        dashboard.restart();
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, shadowOf(wizard).getResultIntent());
        dashboard.resume();
        assertTrue(prefs.getChangePasswordStatus());
        assertFalse(main.isFinishing()); // still on the dashboard, not sent to the login
    }
}
