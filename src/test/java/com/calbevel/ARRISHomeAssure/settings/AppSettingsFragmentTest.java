package com.calbevel.ARRISHomeAssure.settings;

import static com.calbevel.ARRISHomeAssure.settings.SettingsTestSupport.dialogMessage;
import static com.calbevel.ARRISHomeAssure.settings.SettingsTestSupport.nextStarted;
import static com.calbevel.ARRISHomeAssure.settings.SettingsTestSupport.pressDialogOk;
import static com.calbevel.ARRISHomeAssure.settings.SettingsTestSupport.tap;
import static com.calbevel.ARRISHomeAssure.settings.SettingsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.dashboard.SplashScreenActivity;
import com.calbevel.ARRISHomeAssure.links.RouterRequestBuilder;
import com.calbevel.ARRISHomeAssure.networkmap_eco.FriendlyName;
import com.calbevel.ARRISHomeAssure.testing.RouterStandIn;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.DeviceModels;
import com.calbevel.SURFboardManager.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The settings page, opened from the dashboard after logging in to the router stand-in (RDK). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AppSettingsFragmentTest {
    /**
     * Started fresh for each test in openSettings and stopped in stop, so each test talks to its
     * own process on its own free port.
     */
    private RouterStandIn router;
    private MainActivity main;
    private View page;
    private AppPreferences prefs;

    @Before
    public void openSettings() throws Exception {
        router = RouterStandIn.start("RDK");
        main = SettingsTestSupport.login(router);
        // The fragment's root view, through which every id lookup in the tests goes; open has
        // already waited for this view to exist, so getView is not null here.
        page = SettingsTestSupport.open(main, "AppSettingsFragment").getView();
        // Built on the dashboard activity, so it reads the same stored values the app writes and
        // tests can check what a tap saved.
        prefs = new AppPreferences(main);
    }

    @After
    public void stop() {
        router.stop();
    }

    /**
     * Returns the shown text of a TextView on the settings page; the cast fails if the id names
     * some other widget.
     */
    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void checksFirmwareAndInstallsTheNewOne() throws Exception {
        tap(page.findViewById(R.id.btCheckUpdates));
        waitFor(10000, () -> ShadowDialog.getLatestDialog() != null
                && dialogMessage().equals(main.getString(R.string.settings_firmware_available, "1.3.0")));
        assertEquals(main.getString(R.string.settings_current_firmware, "1.2.3"), text(R.id.currentFirmwareVersion));

        pressDialogOk(); // "Yes": the router is told to install it
        // Asking for the install is followed by a logout warning, and the page shows its
        // installing text.
        waitFor(10000, () -> dialogMessage().equals(main.getString(R.string.firmware_upgrade_logout_alert)));
        assertEquals(View.VISIBLE, page.findViewById(R.id.firmware_updates_install_txt).getVisibility());

        pressDialogOk();
        tap(page.findViewById(R.id.btCheckUpdates));
        waitFor(10000, () -> dialogMessage().equals(main.getString(R.string.settings_firmware_current)));
        assertEquals(main.getString(R.string.settings_current_firmware, "1.3.0"), text(R.id.currentFirmwareVersion));
    }

    /**
     * Calls the fragment's task callback directly with an error status under the FIRMWARE key,
     * with no network involved, and expects the generic unable-to-fetch message instead of the
     * firmware-is-current one.
     */
    @Test
    public void firmwareCheckRefusedIsNotReportedAsCurrent() {
        ((AppSettingsFragment) main.getFragmentManager().findFragmentByTag("AppSettingsFragment"))
                .onTaskResult("FIRMWARE", "{\"RESPONSE\": {\"STATUS\": \"error\"}}"); // the stand-in's refusal
        assertEquals(main.getString(R.string.unable_to_fetch_information), dialogMessage());
    }

    @Test
    public void remoteConfigWithDefaultPasswordOffersCredentialsAndAutoLoginIsKept() throws Exception {
        SwitchCompat remote = page.findViewById(R.id.remote_config_switch);
        tap(remote);
        String message = main.getString(R.string.change_default_credentials_remote_congif_7580);
        // Switching remote configuration on while the default password is still in use shows the
        // change-credentials prompt, and the switch stays off with the stored flag at "0".
        waitFor(10000, () -> ShadowDialog.getLatestDialog() != null && dialogMessage().equals(message));
        assertFalse(remote.isChecked());
        assertEquals("0", prefs.getRemoteEnable());
        pressDialogOk();
        // OK on that prompt starts the RDK credentials screen.
        assertEquals(ChangeCredentialsActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        SwitchCompat autoLogin = page.findViewById(R.id.automatic_login_switch);
        // Reading the value first makes the check hold whichever way auto-login started.
        boolean before = prefs.isAutoLogin();
        tap(autoLogin);
        assertEquals(!before, prefs.isAutoLogin());
    }

    @Test
    public void changePasswordOpensTheScreenOfTheRouterType() {
        // Each row pairs a router type with the credentials screen expected for it: RDK and Intel
        // share one screen, while SBR and SBG each have their own.
        Object[][] cases = {{DeviceModels.DeviceType.RDK_DEVICE, ChangeCredentialsActivity.class},
                {DeviceModels.DeviceType.INTEL_DEVICE, ChangeCredentialsActivity.class},
                {DeviceModels.DeviceType.SBR_DEVICE, ChangeCredentialsActivitySBR.class},
                {DeviceModels.DeviceType.SBG_DEVICE, ChangeCredentialsActivitySBG.class}};
        for (Object[] c : cases) {
            // The same open page is reused, so the test relies on the button choosing its screen
            // from the stored type at tap time. nextStarted consumes each intent, so every round
            // sees only its own.
            prefs.setRouterType((DeviceModels.DeviceType) c[0]);
            tap(page.findViewById(R.id.btChangePassword));
            assertEquals(((Class<?>) c[1]).getName(), nextStarted(main).getComponent().getClassName());
        }
    }

    @Test
    public void steeringFriendlyNameAndWebPage() throws Exception {
        tap(page.findViewById(R.id.web_login_button));
        Intent web = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(new RouterRequestBuilder(main).routerUrl(), web.getDataString());

        assertEquals(View.VISIBLE, page.findViewById(R.id.rlHNCControl).getVisibility()); // as the router told at login
        String steeringUrl = "https://127.0.0.1:" + router.port + "/getData?key=HNC_CLIENT_STEERING_ALL";
        tap(page.findViewById(R.id.hnc_steering_control_button));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edtSteerParameters)).setText(steeringUrl);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.save_button));
        waitFor(10000, () -> dialogMessage().equals(main.getString(R.string.changes_success_message)));
        assertEquals(steeringUrl, prefs.getHncSteeringControlUrl());
        assertEquals(steeringUrl, text(R.id.textViewHNCControlURL));
        pressDialogOk();

        tap(page.findViewById(R.id.imgEdit));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edtFriendlyName)).setText("Hall router");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.save_button));
        // Reloads the stored friendly names into the static map, keyed by MAC address, so the name
        // saved through the dialog can be looked up by the router's MAC from preferences.
        new FriendlyName().loadAll(main, null);
        assertEquals("Hall router", FriendlyName.friendlyNames.get(prefs.getMacAddress()));
    }

    @Test
    public void eraseClearsTheAppDataAndNamesAndStartsAgain() {
        tap(page.findViewById(R.id.imgEdit));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edtFriendlyName)).setText("Hall router");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.save_button));
        new FriendlyName().loadAll(main, null);
        // Login stored a non-empty default password, so an empty one after the erase shows that
        // the erase ran.
        assertFalse(prefs.getDefLoginPasswd().isEmpty());
        // Erase first asks for confirmation; nothing is cleared until OK is pressed.
        tap(page.findViewById(R.id.erase_device_history_button));
        assertEquals(main.getString(R.string.settings_erase_confirm), dialogMessage());
        pressDialogOk();
        assertTrue(prefs.getDefLoginPasswd().isEmpty());
        assertTrue(FriendlyName.friendlyNames.isEmpty());
        // A reload from storage still finds no names, so the erase removed the stored names and
        // not only the in-memory map.
        new FriendlyName().loadAll(main, null);
        assertTrue(FriendlyName.friendlyNames.isEmpty());
        // After the erase, the app starts again at the splash screen and the dashboard finishes.
        assertEquals(SplashScreenActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
