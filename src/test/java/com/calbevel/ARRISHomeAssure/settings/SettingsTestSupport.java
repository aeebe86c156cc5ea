package com.calbevel.ARRISHomeAssure.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calbevel.ARRISHomeAssure.account.CloudAccountManager;
import com.calbevel.ARRISHomeAssure.dashboard.LoginActivity;
import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.testing.RouterStandIn;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.DeviceModels;
import com.calbevel.SURFboardManager.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Login to the router stand-in and waiting, for the settings and extender tests. */
public final class SettingsTestSupport {
    private SettingsTestSupport() {
    }

    /** Runs posted work, the app's clock going on with the real one, until cond holds, for at most the given time. */
    public static void waitFor(long ms, Callable<Boolean> cond) throws Exception {
        for (long end = System.currentTimeMillis() + ms; ; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (cond.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
        }
    }

    /**
     * Clicks a view and runs the posted work. ButterKnife's debounce re-enables clicks through a
     * static handler of the first test's main looper, so it is re-enabled here first.
     */
    public static void tap(View view) {
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in as admin/password on the login screen, as the user does, and opens the dashboard it starts. */
    public static MainActivity login(RouterStandIn router) throws Exception {
        return login(DeviceModels.DeviceType.valueOf(router.type + "_DEVICE"), "admin");
    }

    /** The same for a router of the given type and admin user (a cloud account's e-mail where the router takes one). */
    public static MainActivity login(DeviceModels.DeviceType type, String user) throws Exception {
        AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        prefs.setRouterType(type);
        prefs.setTimeZoneStatus(true);
        prefs.setChangePasswordStatus(true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.userName_editText)).setText(user);
        ((TextView) login.findViewById(R.id.password_editText)).setText("password");
        login.findViewById(R.id.login_button_layout).performClick();
        final Intent[] next = {null};
        waitFor(15000, () -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
    }

    /** Starts the cloud stand-in stubs/cloud/cloud.py on a free port and points the app at it (before the app first asks for the cloud); returns its log. */
    public static java.io.File startCloud() throws Exception {
        int port;
        try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
            port = s.getLocalPort();
        }
        java.io.File log = new java.io.File("target/cloud-" + port + ".log");
        Process cloud = new ProcessBuilder("python3", "stubs/cloud/cloud.py", String.valueOf(port)).redirectErrorStream(true)
                .redirectOutput(log).start();
        Runtime.getRuntime().addShutdownHook(new Thread(cloud::destroy));
        CloudAccountManager.cloudApiUrl = "http://127.0.0.1:" + port + "/cpe/prod";
        return log;
    }

    /** Opens a dashboard section by its name and returns its fragment. */
    public static Fragment open(MainActivity main, String screen) throws Exception {
        main.navigateToScreen(screen);
        waitFor(2000, () -> main.getFragmentManager().findFragmentByTag(screen) != null
                && main.getFragmentManager().findFragmentByTag(screen).getView() != null);
        return main.getFragmentManager().findFragmentByTag(screen);
    }

    /** The message of the app's alert dialog shown last, or "" when the last one is not such a dialog. */
    public static String dialogMessage() {
        assertNotNull("no dialog", ShadowDialog.getLatestDialog());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.messageTextView);
        return message == null ? "" : message.getText().toString();
    }

    /** Presses the OK button of the app's alert dialog shown last. */
    public static void pressDialogOk() {
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok_button));
    }

    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
