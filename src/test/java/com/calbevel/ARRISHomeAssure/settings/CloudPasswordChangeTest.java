package com.calbevel.ARRISHomeAssure.settings;

import static com.calbevel.ARRISHomeAssure.settings.SettingsTestSupport.dialogMessage;
import static com.calbevel.ARRISHomeAssure.settings.SettingsTestSupport.tap;
import static com.calbevel.ARRISHomeAssure.settings.SettingsTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.calbevel.ARRISHomeAssure.account.CloudAccount;
import com.calbevel.ARRISHomeAssure.account.CloudAccountManager;
import com.calbevel.ARRISHomeAssure.account.CloudResponseListener;
import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.testing.RouterStandIn;
import com.calbevel.SURFboardManager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** With a signed-in cloud account on an RDK router, the settings password change changes the account's password too. */
@RunWith(RobolectricTestRunner.class)
public class CloudPasswordChangeTest {

    /**
     * Signs in through the app's account manager and blocks until either callback fires, returning
     * 0 on success or the code passed to onError.
     */
    private static int signIn(String email, String password) throws Exception {
        // A one-element array lets the anonymous listener write the result the method then reads;
        // -1 stands for no answer yet.
        final int[] outcome = {-1};
        CloudAccountManager.getInstance().signIn(email, password, new CloudResponseListener() {
            @Override
            public void onSuccess(CloudAccount account) {
                outcome[0] = 0;
            }

            @Override
            public void onError(int error) {
                outcome[0] = error;
            }
        });
        waitFor(10000, () -> outcome[0] != -1);
        return outcome[0];
    }

    @Test
    public void settingsChangeOfRouterPasswordChangesCloudPassword() throws Exception {
        System.setProperty("cloud.accounts", "admin@example.com:password1");
        SettingsTestSupport.startCloud();
        RouterStandIn router = RouterStandIn.start("RDK");
        try {
            MainActivity main = SettingsTestSupport.login(router);
            // The account starts with the same password the router login used.
            assertTrue(signIn("admin@example.com", "password1") == 0);
            tap(SettingsTestSupport.open(main, "AppSettingsFragment").getView().findViewById(R.id.btChangePassword));
            ChangeCredentialsActivity screen = Robolectric.buildActivity(ChangeCredentialsActivity.class,
                    SettingsTestSupport.nextStarted(main)).setup().get();
            ((EditText) screen.findViewById(R.id.edit_old_password)).setText("password");
            ((EditText) screen.findViewById(R.id.edit_password)).setText("Cloudy123!");
            ((EditText) screen.findViewById(R.id.edt_re_password)).setText("Cloudy123!");
            tap(screen.findViewById(R.id.saveButton));
            waitFor(15000, () -> ShadowDialog.getLatestDialog() != null
                    && dialogMessage().equals(screen.getString(R.string.changes_success_message)));

            // The old password now fails with code 4 and the new one is accepted, which shows the
            // change reached the cloud account.
            assertTrue(signIn("admin@example.com", "password1") == 4);
            assertTrue(signIn("admin@example.com", "Cloudy123!") == 0);
        } finally {
            router.stop();
        }
    }
}
