/*
 * Runs the time zone wizard test once for each router type: RDK, INTEL and SBR. Each parameter row
 * gives the type, the text typed into the search box, the value expected in the router log, and
 * the screen expected after the wizard. The test logs in and opens the wizard, then picks a zone
 * in SelectTimeZoneActivity through the search and confirms it. It then checks the next screen,
 * the stored time zone status, and that the router's log holds TIME_ZONE with the row's value.
 */
package com.calbevel.ARRISHomeAssure.wizard;

import static com.calbevel.ARRISHomeAssure.dashboard.LoginActivityTest.idleUntil;
import static com.calbevel.ARRISHomeAssure.dashboard.LoginActivityTest.login;
import static com.calbevel.ARRISHomeAssure.dashboard.LoginActivityTest.next;
import static com.calbevel.ARRISHomeAssure.dashboard.LoginActivityTest.read;
import static com.calbevel.ARRISHomeAssure.dashboard.LoginActivityTest.startApp;
import static com.calbevel.ARRISHomeAssure.dashboard.LoginActivityTest.waitForDetection;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.dashboard.LoginActivity;
import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.testing.RouterStandIn;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.DeviceModels;
import com.calbevel.SURFboardManager.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** The time zone step after the first login: the list, a search and pick, DST, and the send. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(sdk = 35)
public class TimeZoneWizardTest {
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> types() {
        // Each search text must narrow the list to a single row. RDK goes on to MainActivity,
        // while INTEL and SBR go to the non-RDK password wizard.
        return Arrays.asList(new Object[][]{
                {"RDK", "paris", "\"Europe/Paris\"", MainActivity.class},
                {"INTEL", "pacific", "\"5\"", WizardChangePasswordNonRDK.class},
                {"SBR", "pacific", "Pacific Time", WizardChangePasswordNonRDK.class}});
    }

    /**
     * The runner fills these from one row through the constructor, in the row's order. The {0} in
     * the name puts the type into each test's name.
     */
    private final String type, search, sent;
    private final Class<?> after;
    private RouterStandIn router;

    public TimeZoneWizardTest(String type, String search, String sent, Class<?> after) {
        this.type = type;
        this.search = search;
        this.sent = sent;
        this.after = after;
    }

    @After
    public void stopRouter() {
        if (router != null) router.stop();
    }

    @Test
    public void pickAZoneAndSendIt() throws Exception {
        router = RouterStandIn.start(type);
        AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        LoginActivity login = (LoginActivity) startApp(prefs, true);
        // The device type is looked up by name, so each row's type needs a matching _DEVICE
        // constant.
        waitForDetection(prefs, DeviceModels.DeviceType.valueOf(type + "_DEVICE"));
        login(login, "admin", "password");
        Intent wizardIntent = next(login);
        if (type.equals("RDK")) {
            // The stand-in reports a zone, so login went on; with none set it opens the wizard so.
            AppStatusApplication.timeZonePrompt = login.getString(R.string.time_zone_automatic);
            AppStatusApplication.selectedTimeZoneIndex = 0;
            wizardIntent = new Intent(RuntimeEnvironment.getApplication(), TimeZoneWizardActivity.class);
        }
        assertEquals(TimeZoneWizardActivity.class.getName(), wizardIntent.getComponent().getClassName());
        ActivityController<TimeZoneWizardActivity> wizard = Robolectric.buildActivity(TimeZoneWizardActivity.class, wizardIntent).setup();
        wizard.get().findViewById(R.id.rlSelectTimeZone).performClick();
        Intent listIntent = shadowOf(wizard.get()).getNextStartedActivity();
        SelectTimeZoneActivity list = Robolectric.buildActivity(SelectTimeZoneActivity.class, listIntent).setup().get();
        RecyclerView rows = list.findViewById(R.id.rcLocationList);
        // The test waits until the list holds more than one row, so the search has something to
        // narrow.
        idleUntil(10000, () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 1);
        ((EditText) list.findViewById(R.id.etSearchText)).setText(search);
        // The condition never holds, so this only lets 300 pass for the search filter to run
        // before the row count is read.
        idleUntil(300, () -> false);
        assertEquals(1, rows.getAdapter().getItemCount());
        // A RecyclerView creates no child views until it is measured and laid out. A 1000 by 1000
        // layout makes the single row exist for getChildAt(0).
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        rows.getChildAt(0).findViewById(R.id.rlTopView).performClick();
        list.findViewById(R.id.saveButton).performClick();
        // Saving closes the list screen.
        assertTrue(list.isFinishing());

        // Pause and resume play the return from the list screen, so the wizard shows the picked
        // zone on resume.
        wizard.pause().resume();
        String picked = ((TextView) wizard.get().findViewById(R.id.tvTimeZoneSelect)).getText().toString();
        // The label is lower-cased because every search text is lower case. On failure, the
        // message shows the label.
        assertTrue(picked, picked.toLowerCase().contains(search));
        idleUntil(100, () -> false); // a moment between taps (the buttons ignore a double tap)
        wizard.get().findViewById(R.id.ok_continue_layout).performClick();
        Intent next = next(wizard.get());
        assertEquals(after.getName(), next.getComponent().getClassName());
        assertTrue(prefs.getTimeZoneStatus());
        // The router's log path is built from the type and the port. It must contain both
        // TIME_ZONE and the row's expected value.
        String log = read("target/router-" + type + "-" + router.port + ".log");
        assertTrue(log, log.contains("TIME_ZONE") && log.contains(sent));
    }
}
