/*
 * Checks that logging in to an RDK router whose admin user name is an e-mail address, with no
 * cloud account behind it, leads to the cloud migration screen and from there to the account
 * wizard. The test copies the router seed data, sets MSO_CONFIG_FILE to ECO, swaps in the e-mail
 * credentials, and starts a RouterStandIn on the copy. Preferences then mark the router as RDK
 * with the time zone already done. Each started intent is read back from the activity's shadow,
 * and the next screen is built from it.
 */
package com.calbevel.ARRISHomeAssure.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.calbevel.ARRISHomeAssure.dashboard.LoginActivity;
import com.calbevel.ARRISHomeAssure.settings.SettingsTestSupport;
import com.calbevel.ARRISHomeAssure.testing.RouterStandIn;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.DeviceModels;
import com.calbevel.SURFboardManager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/** A router whose admin login is a cloud e-mail: logging in checks the cloud, and with no account yet offers the move. */
@RunWith(RobolectricTestRunner.class)
public class CloudMigrationActivityTest {

    @Test
    public void loginWithEmailWithoutCloudAccountOffersMigrationThenAccountWizard() throws Exception {
        // These are plain string replacements. If the seed file's spacing or key order differs
        // from these literals, nothing is replaced and the router keeps its default login, so the
        // patterns must match the file character for character.
        String seed = new String(Files.readAllBytes(Paths.get("stubs/router/seed.json")))
                .replace("\"MSO_CONFIG_FILE\": \"\"", "\"MSO_CONFIG_FILE\": \"ECO\"")
                .replace("\"USERNAME\": \"admin\", \"PASSWORD\": \"password\"", "\"USERNAME\": \"home@example.com\", \"PASSWORD\": \"Router123!\"");
        // The patched copy goes into a temp file so the shared seed stays as it is. Its path
        // reaches the router through the --data argument.
        File ecoSeed = File.createTempFile("eco-seed", ".json");
        Files.write(ecoSeed.toPath(), seed.getBytes());
        RouterStandIn router = RouterStandIn.start("RDK", "--data", ecoSeed.getPath());
        // The finally block stops the router even when an assertion fails, so it is not left
        // running.
        try {
            // These preferences must be set before the activity is built, because setup() runs its
            // creation at once.
            AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
            prefs.setRouterType(DeviceModels.DeviceType.RDK_DEVICE);
            prefs.setTimeZoneStatus(true);
            prefs.setAutoLogin(true);
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ((TextView) login.findViewById(R.id.userName_editText)).setText("home@example.com");
            ((TextView) login.findViewById(R.id.password_editText)).setText("Router123!");
            login.findViewById(R.id.login_button_layout).performClick();

            // A one-element array lets the lambda store the intent it found, since a lambda can
            // only capture effectively final locals.
            final Intent[] next = {null};
            // getNextStartedActivity also removes the intent from the shadow's queue. Keeping it
            // here means the assertions below read the same intent.
            SettingsTestSupport.waitFor(20000, () -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
            assertEquals(CloudMigrationActivity.class.getName(), next[0].getComponent().getClassName());
            assertEquals("home@example.com", next[0].getStringExtra("Current user name"));
            assertFalse(ShadowDialog.getLatestDialog().isShowing()); // "Not now" comes back to a usable login screen

            // The migration screen is built from the exact intent login sent, so it sees the user
            // name extra checked above.
            CloudMigrationActivity migration = Robolectric.buildActivity(CloudMigrationActivity.class, next[0]).setup().get();
            migration.findViewById(R.id.migration_continue_button).performClick();
            Intent wizard = shadowOf(migration).getNextStartedActivity();
            assertEquals(CloudAccountManagementActivity.class.getName(), wizard.getComponent().getClassName());
            // The password typed at login must reach the wizard's intent as an extra.
            assertEquals("Router123!", wizard.getStringExtra("Current router password"));
        } finally {
            router.stop();
        }
    }
}
