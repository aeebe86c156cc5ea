/*
 * Runs each login test three times, once for each router type (RDK, INTEL and SBR), against a
 * RouterStandIn started as that type. startApp presets AppPreferences so the splash opens either
 * the login screen or the get-started wizard. waitForDetection idles until the app has stored the
 * expected router type, and only then does a test enter credentials. The static helpers take
 * everything they need as arguments and keep no state of their own. The tests cover router
 * detection, a successful login and the screen it opens, wrong and empty credentials, auto-login
 * on the next app start and after 30 seconds in the background, and a router with no time zone
 * set.
 */
package com.calbevel.ARRISHomeAssure.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.calbevel.ARRISHomeAssure.testing.RouterStandIn;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.DeviceModels;
import com.calbevel.ARRISHomeAssure.utils.HomeUtils;
import com.calbevel.ARRISHomeAssure.wizard.GetStartedActivity;
import com.calbevel.ARRISHomeAssure.wizard.TimeZoneWizardActivity;
import com.calbevel.SURFboardManager.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

/** Router login from the app's start, against the router stand-in as each router type. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(sdk = 35)
public class LoginActivityTest {
    /**
     * The type is used as the run name, so each run is labelled RDK, INTEL or SBR.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> types() {
        return Arrays.asList(new Object[][]{{"RDK"}, {"INTEL"}, {"SBR"}});
    }

    /**
     * One of the three parameter values, passed in by the runner through the constructor.
     */
    private final String type;
    private RouterStandIn router;
    /**
     * Set by startApp and later read by the assertions and the detection wait.
     */
    private AppPreferences prefs;

    public LoginActivityTest(String type) {
        this.type = type;
    }

    @After
    public void stopRouter() {
        if (router != null) router.stop();
    }

    /**
     * Checks done every 50 ms of real time and moves the main looper 50 ms forward each round,
     * until done holds or ms of real time have passed. A timeout does not fail here, so callers
     * assert afterwards.
     */
    public static void idleUntil(long ms, java.util.function.BooleanSupplier done) throws InterruptedException {
        // The app's clock moves on with the wait, so its delayed steps run too.
        for (long end = System.currentTimeMillis() + ms; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        // A last idle runs whatever is due at the moment the loop stops.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen the activity opened, waiting for the router's answers on the way. */
    public static Intent next(Activity a) throws InterruptedException {
        // A one-element array lets the lambda keep the intent it found.
        Intent[] got = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda must store it;
        // another call would give the next intent or null.
        idleUntil(15000, () -> (got[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertNotNull("no screen opened after " + a.getClass().getSimpleName(), got[0]);
        return got[0];
    }

    /**
     * Builds and sets up whichever activity class the intent names, so callers get the screen the
     * app chose. A missing class becomes an AssertionError that fails the test.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** App start with the EULA accepted: the splash opens login (set-up router) or the wizard. */
    private Activity startApp(boolean setUp, String... routerOptions) throws Exception {
        // Extra options go to the router start, such as --data with a seed file.
        router = RouterStandIn.start(type, routerOptions);
        prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        return startApp(prefs, setUp);
    }

    /**
     * setComplete(setUp) decides which of the two screens the splash opens; the EULA flag and
     * current version code are set first.
     */
    public static Activity startApp(AppPreferences prefs, boolean setUp) {
        prefs.setAcceptEulaDone("1");
        prefs.setAppVersionCode(HomeUtils.getVersionCode(RuntimeEnvironment.getApplication()));
        prefs.setComplete(setUp);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The splash's started intent is opened directly, because Robolectric does not launch it.
        return open(shadowOf(splash).getNextStartedActivity());
    }

    private DeviceModels.DeviceType expected() {
        // Maps RDK to RDK_DEVICE and likewise for the others; valueOf throws for a type that has
        // no such constant.
        return DeviceModels.DeviceType.valueOf(type + "_DEVICE");
    }

    private void waitForDetection() throws InterruptedException {
        waitForDetection(prefs, expected());
    }

    public static void waitForDetection(AppPreferences prefs, DeviceModels.DeviceType type) throws InterruptedException {
        // Waits up to 20 seconds for the stored router type to parse as the expected one.
        idleUntil(20000, () -> DeviceModels.parseDeviceType(prefs.getRouterType()) == type);
        // Then idles a further 1.5 seconds with a condition that never holds, so the steps that
        // follow detection can run.
        idleUntil(1500, () -> false);
    }

    public static void login(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.userName_editText)).setText(user);
        ((EditText) login.findViewById(R.id.password_editText)).setText(password);
        // The click runs the listener at once, but the router requests it starts finish later, so
        // callers idle or wait afterwards.
        login.findViewById(R.id.login_button_layout).performClick();
    }

    @Test
    public void alreadySetUpDetectsTheRouterType() throws Exception {
        // With setup not complete, the splash opens the get-started wizard.
        GetStartedActivity getStarted = (GetStartedActivity) startApp(false);
        getStarted.findViewById(R.id.alreadySetLayout).performClick();
        LoginActivity login = open(shadowOf(getStarted).getNextStartedActivity());
        waitForDetection();
        assertEquals(expected(), DeviceModels.parseDeviceType(prefs.getRouterType()));
        // A login screen reached from the wizard shows its back button.
        assertTrue(login.findViewById(R.id.backButton_login).getVisibility() == View.VISIBLE);
    }

    @Test
    public void loginReadsDeviceInfoAndOpensTheNextScreen() throws Exception {
        LoginActivity login = (LoginActivity) startApp(true);
        waitForDetection();
        login(login, "admin", "password");
        Intent next = next(login);
        // RDK goes straight to the dashboard; the other types open the time zone wizard.
        assertEquals((type.equals("RDK") ? MainActivity.class : TimeZoneWizardActivity.class).getName(), next.getComponent().getClassName());
        // The serial from the router's device info is stored at login time.
        assertEquals("HR10A0001234", prefs.getDeviceInfoSerialAtLoginTime());
        // "1" marks a logged-in user; the failed-login test expects "0".
        assertEquals("1", prefs.getUserLogin());
    }

    @Test
    public void wrongPasswordShowsTheError() throws Exception {
        LoginActivity login = (LoginActivity) startApp(true);
        waitForDetection();
        login(login, "admin", "wrong-password");
        TextView error = login.findViewById(R.id.tv_error_message);
        // The error is filled in after the router answers, so the test waits up to ten seconds for
        // any text.
        idleUntil(10000, () -> error.getText().length() > 0);
        assertEquals(login.getString(R.string.invalid_credentials_error_message), error.getText().toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.rl_errorLayout).getVisibility());
        assertEquals("0", prefs.getUserLogin());
    }

    @Test
    public void emptyFieldsShowTheFieldErrors() throws Exception {
        LoginActivity login = (LoginActivity) startApp(true);
        waitForDetection();
        login(login, "", "");
        // Idles two seconds so that any request started by mistake would have time to open a
        // screen.
        idleUntil(2000, () -> false);
        assertEquals(login.getString(R.string.error_field_required, login.getString(R.string.username)),
                String.valueOf(((EditText) login.findViewById(R.id.userName_editText)).getError()));
        assertEquals(login.getString(R.string.error_field_required, login.getString(R.string.password)),
                String.valueOf(((EditText) login.findViewById(R.id.password_editText)).getError()));
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void autoLoginLogsInFromTheStartNextTime() throws Exception {
        LoginActivity login = (LoginActivity) startApp(true);
        waitForDetection();
        ((CheckBox) login.findViewById(R.id.auto_login_checkbox)).setChecked(true);
        login(login, "admin", "password");
        next(login);
        assertTrue(prefs.isAutoLogin());
        // Next start of the app, with the router type forgotten: the box is ticked, the fields
        // filled, and after detection the login runs by itself.
        prefs.setRouterType(DeviceModels.DeviceType.NONE);
        // A new splash reads the stored preferences, including the auto-login choice.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        LoginActivity again = open(shadowOf(splash).getNextStartedActivity());
        assertTrue(((CheckBox) again.findViewById(R.id.auto_login_checkbox)).isChecked());
        assertEquals("password", ((EditText) again.findViewById(R.id.password_editText)).getText().toString());
        // No login call here: next only waits for the automatic login to open a screen.
        Intent next = next(again);
        assertEquals((type.equals("RDK") ? MainActivity.class : TimeZoneWizardActivity.class).getName(), next.getComponent().getClassName());
    }

    @Test
    public void backAfterThirtySecondsLogsInAgain() throws Exception {
        LoginActivity login = (LoginActivity) startApp(true);
        waitForDetection();
        ((CheckBox) login.findViewById(R.id.auto_login_checkbox)).setChecked(true);
        login(login, "admin", "password");
        // Keeps the controller so the test can drive the screen's lifecycle.
        org.robolectric.android.controller.ActivityController<Activity> screen =
                Robolectric.buildActivity((Class<Activity>) Class.forName(next(login).getComponent().getClassName())).setup();
        shadowOf(screen.get()).getNextStartedActivity(); // on RDK the dashboard opens the password wizard
        screen.pause().stop();
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(31)); // the app sent to the background
        // Coming back after more than 30 seconds opens the login screen again.
        screen.restart().start().resume();
        Intent relogin = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), relogin.getComponent().getClassName());
        LoginActivity again = open(relogin);
        Intent next = next(again);
        // The re-login opens the same screen the user left.
        assertEquals(screen.get().getClass().getName(), next.getComponent().getClassName());
        // After the re-login this flag reads "0".
        assertEquals("0", prefs.getUserAutoLoginPost30sec());
    }

    /** A router with no time zone set: login opens the time zone wizard and the login screen closes. */
    @Test
    public void routerWithoutTimeZoneOpensTheWizardAndClosesLogin() throws Exception {
        // Writes a copy of the seed under target with time_zone emptied, then starts the router
        // with it through --data.
        java.nio.file.Path seed = Paths.get("target", "no-time-zone-seed.json");
        // If the seed cannot be read, read returns an empty string and the JSONObject constructor
        // throws, so the test fails here.
        Files.write(seed, new org.json.JSONObject(read("stubs/router/seed.json")).put("time_zone", "").toString().getBytes());
        LoginActivity login = (LoginActivity) startApp(true, "--data", seed.toAbsolutePath().toString());
        waitForDetection();
        login(login, "admin", "password");
        assertEquals(TimeZoneWizardActivity.class.getName(), next(login).getComponent().getClassName());
        // The login screen must finish once the wizard opens.
        assertTrue("login screen left open", login.isFinishing());
    }

    /**
     * Returns the file's text, or an empty string on any failure.
     */
    public static String read(String path) {
        try {
            return new String(Files.readAllBytes(Paths.get(path)));
        } catch (Exception e) {
            return "";
        }
    }
}
