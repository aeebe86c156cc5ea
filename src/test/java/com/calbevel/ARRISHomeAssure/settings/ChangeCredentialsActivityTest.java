package com.calbevel.ARRISHomeAssure.settings;

import static com.calbevel.ARRISHomeAssure.settings.SettingsTestSupport.dialogMessage;
import static com.calbevel.ARRISHomeAssure.settings.SettingsTestSupport.nextStarted;
import static com.calbevel.ARRISHomeAssure.settings.SettingsTestSupport.tap;
import static com.calbevel.ARRISHomeAssure.settings.SettingsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.testing.RouterStandIn;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.SURFboardManager.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

/** Changing the router's admin credentials from the settings page, against the router stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ChangeCredentialsActivityTest {
    /**
     * Null until a test starts one, hence the null check in stop, which also runs after a test
     * that failed early.
     */
    private RouterStandIn router;

    @After
    public void stop() {
        if (router != null) router.stop();
    }

    /**
     * Creates whatever activity class the started intent names, with that intent as its extras, so
     * the test gets the screen the app chose for the router type and then checks which one it is.
     */
    private Activity openFromSettings(MainActivity main) throws Exception {
        tap(SettingsTestSupport.open(main, "AppSettingsFragment").getView().findViewById(R.id.btChangePassword));
        Intent next = nextStarted(main);
        return (Activity) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    private static void fill(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * The error text the app set on the field, or null when there is none.
     */
    private static CharSequence error(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getError();
    }

    private String routerLog() throws Exception {
        return new String(Files.readAllBytes(Paths.get("target", "router-" + router.type + "-" + router.port + ".log")));
    }

    @Test
    public void rdkPasswordWithTheAppsErrorsThenChanged() throws Exception {
        router = RouterStandIn.start("RDK");
        Activity screen = openFromSettings(SettingsTestSupport.login(router));
        assertTrue(screen instanceof ChangeCredentialsActivity);

        // Login used "password", so any other old password is refused with an error on that field.
        fill(screen, R.id.edit_old_password, "wrong1234");
        tap(screen.findViewById(R.id.saveButton));
        assertEquals(screen.getString(R.string.error_old_password), error(screen, R.id.edit_old_password).toString());

        fill(screen, R.id.edit_old_password, "password");
        // Both new fields match, but "short" has five characters, so the password rule is the one
        // that fails.
        fill(screen, R.id.edit_password, "short");
        fill(screen, R.id.edt_re_password, "short");
        tap(screen.findViewById(R.id.saveButton));
        assertEquals(screen.getString(R.string.pwdRule3), error(screen, R.id.edit_password).toString());

        fill(screen, R.id.edit_password, "NewPass#2024");
        // The two new passwords differ only in their last digit, so the error lands on the retype
        // field.
        fill(screen, R.id.edt_re_password, "NewPass#2025");
        tap(screen.findViewById(R.id.saveButton));
        assertEquals(screen.getString(R.string.error_retype_password), error(screen, R.id.edt_re_password).toString());

        fill(screen, R.id.edt_re_password, "NewPass#2024");
        tap(screen.findViewById(R.id.saveButton));
        waitFor(15000, () -> ShadowDialog.getLatestDialog() != null
                && dialogMessage().equals(screen.getString(R.string.changes_success_message)));
        assertEquals("NewPass#2024", new AppPreferences(screen).getDefLoginPasswd());
        assertTrue(routerLog().contains("ADMIN_LOGIN") && routerLog().contains("-> Ok"));
    }

    @Test
    public void sbrUserNameChanged() throws Exception {
        router = RouterStandIn.start("SBR");
        Activity screen = openFromSettings(SettingsTestSupport.login(router));
        assertTrue(screen instanceof ChangeCredentialsActivitySBR);
        // The type spinner starts at its first entry, and the test fills the user-name fields
        // without moving it.
        assertEquals(0, ((Spinner) screen.findViewById(R.id.sp_type)).getSelectedItemPosition());

        fill(screen, R.id.edit_username, "owner");
        fill(screen, R.id.edit_Re_username, "owner2");
        tap(screen.findViewById(R.id.saveButton));
        assertEquals(screen.getString(R.string.error_retype_username), error(screen, R.id.edit_Re_username).toString());

        fill(screen, R.id.edit_Re_username, "owner");
        tap(screen.findViewById(R.id.saveButton));
        // Once both names match, the retype error is cleared before the success dialog arrives.
        assertNull(error(screen, R.id.edit_Re_username));
        waitFor(15000, () -> ShadowDialog.getLatestDialog() != null
                && dialogMessage().equals(screen.getString(R.string.changes_success_message)));
        assertEquals("owner", new AppPreferences(screen).getDefLoginUsername());
    }
}
