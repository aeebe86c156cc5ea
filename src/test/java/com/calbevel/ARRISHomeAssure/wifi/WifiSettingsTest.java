/*
 * Robolectric tests of the dashboard's Wi-Fi section. Each test starts a RouterStandIn of a given
 * type, then logs in and opens the section through WifiScreens. A change made on an edit screen is
 * checked twice: by the message the screen shows once the save finishes, and by opening the
 * section again so the values come back from the router. The @After method stops the router after
 * every test, including one that failed.
 */
package com.calbevel.ARRISHomeAssure.wifi;

import static com.calbevel.ARRISHomeAssure.wifi.WifiScreens.idleUntil;
import static com.calbevel.ARRISHomeAssure.wifi.WifiScreens.nextStarted;
import static com.calbevel.ARRISHomeAssure.wifi.WifiScreens.openWifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.calbevel.ARRISHomeAssure.testing.RouterStandIn;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.SURFboardManager.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The Wi-Fi section of the dashboard against the router stand-in (RDK). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class WifiSettingsTest {
    /**
     * Assigned by each test as its first step. It stays null if start itself threw.
     */
    private RouterStandIn router;

    @After
    public void stopRouter() {
        // The null check covers a test that failed before start returned.
        if (router != null) router.stop();
    }

    /**
     * Builds a fresh row view from the adapter instead of reading the list's children, so it works
     * even when the list has not been laid out.
     */
    private static View row(WifiSettingFragment f, int listId, int position) {
        ListView list = f.getView().findViewById(listId);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if it is not
     * found in parent.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The message of the latest dialog, or "" while none with a message shows. */
    static String dialogText() {
        // Only the newest dialog is read. Callers compare its text against what they expect, so
        // any other dialog simply reads as a mismatch.
        Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d == null ? null : d.findViewById(R.id.messageTextView);
        return t == null ? "" : t.getText().toString();
    }

    @Test
    public void homeNetworksAndRadiosAreShownWithThePasswordHidden() throws Exception {
        router = RouterStandIn.start("RDK");
        WifiSettingFragment f = openWifi(router);
        ListAdapter networks = ((ListView) f.getView().findViewById(R.id.wifi_details_list)).getAdapter();
        // Network rows are counted through the adapter rather than through laid-out children.
        assertEquals("band steering shows the bands as one network; the footer", 2, networks.getCount());
        View home = row(f, R.id.wifi_details_list, 0);
        assertTrue(text(home, R.id.networkitem_radiolabel).contains("HomeNet"));
        assertTrue(text(home, R.id.networkitem_SecModelabel).endsWith("WPA2-PSK (AES)"));
        EditText password = home.findViewById(R.id.networkitem_password);
        assertEquals("blue-kettle-42", password.getText().toString());
        // The password starts masked by PasswordTransformationMethod. The show/hide click switches
        // to some other transformation, and the test checks only that it is no longer the password
        // one.
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        home.findViewById(R.id.networkitem_showhidepassword).performClick();
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        // Row 1 of the radio list is the 5 GHz radio in the router's data, built fresh through the
        // adapter.
        View radio = row(f, R.id.wifi_radio_list, 1);
        assertEquals("5GHz band (802.11ac)", text(radio, R.id.radioName));
        assertEquals("Channel: 36", text(radio, R.id.radioChannel));
    }

    @Test
    public void bandSteeringTurnedOffReachesTheRouterAndComesBackOnReload() throws Exception {
        router = RouterStandIn.start("RDK");
        WifiSettingFragment f = openWifi(router);
        SwitchCompat steering = f.getView().findViewById(R.id.bandsteering_switch);
        assertTrue(steering.isChecked());
        // Turning the switch off asks for confirmation first, so the dialog's message is checked
        // before OK is pressed.
        steering.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(f.getString(R.string.disable_bandSteering_message), dialogText());
        dialog.findViewById(R.id.ok_button).performClick();
        // The change counts as sent once the app has stored "0" as the band steering value in
        // AppPreferences.
        idleUntil(() -> "0".equals(new AppPreferences(f.getActivity()).getBandSteering()), 10000);

        // The stored value is set back to "1". The reloaded switch can then show off only if that
        // state comes from the router rather than from preferences.
        new AppPreferences(f.getActivity()).setBandSteering("1");
        WifiSettingFragment reloaded = openWifi(router);
        assertFalse(((SwitchCompat) reloaded.getView().findViewById(R.id.bandsteering_switch)).isChecked());
    }

    @Test
    public void bandSteeringRefusedByTheRouterPutsTheSwitchBack() throws Exception {
        router = RouterStandIn.start("RDK");
        WifiSettingFragment f = openWifi(router);
        SwitchCompat steering = f.getView().findViewById(R.id.bandsteering_switch);
        steering.performClick();
        // Feeds the failure reply straight into onTaskResult without waiting for a real request,
        // so the test controls the router's answer.
        f.onTaskResult("BandSteering", f.getString(R.string.failed_to_update));
        // After the refusal the switch is back on and the stored value is still "1", so the failed
        // change leaves neither the view nor the preferences changed.
        assertTrue(steering.isChecked());
        assertEquals("1", new AppPreferences(f.getActivity()).getBandSteering());
    }

    @Test
    public void sbrNetworksAreShownAndANewNameIsSaved() throws Exception {
        // Type "SBR" makes login store SBR_DEVICE, so the same screens run in that router mode.
        router = RouterStandIn.start("SBR");
        WifiSettingFragment f = openWifi(router);
        View home = row(f, R.id.wifi_details_list, 0);
        assertTrue(text(home, R.id.networkitem_radiolabel).contains("HomeNet"));
        home.findViewById(R.id.networkdetails_edit).performClick();
        // The edit screen is built from the intent the fragment started, as the real screen would
        // be.
        EditHomeNetwork screen = Robolectric.buildActivity(EditHomeNetwork.class, nextStarted(f.getActivity())).setup().get();
        ((EditText) screen.findViewById(R.id.add_edit_wifi_ssid)).setText("HomeNet-Up");
        screen.findViewById(R.id.saveButton).performClick();
        // Polls for the message that ends a save. The assertion on the next line turns a timeout
        // into a failure.
        idleUntil(() -> dialogText().equals(screen.getString(R.string.manual_connection_message)), 10000);
        assertEquals(screen.getString(R.string.manual_connection_message), dialogText());
        WifiSettingFragment reloaded = openWifi(router);
        // The label starts with the SSID followed by a space. Checking for the trailing space
        // rules out a longer name that merely begins with "HomeNet-Up".
        assertTrue(text(row(reloaded, R.id.wifi_details_list, 0), R.id.networkitem_radiolabel).startsWith("HomeNet-Up "));
    }

    @Test
    public void editHomeNetworkRejectsAnEmptyOrShortPasswordAndSavesANewOne() throws Exception {
        router = RouterStandIn.start("RDK");
        WifiSettingFragment f = openWifi(router);
        row(f, R.id.wifi_details_list, 0).findViewById(R.id.networkdetails_edit).performClick();
        Intent edit = nextStarted(f.getActivity());
        assertEquals(EditHomeNetwork.class.getName(), edit.getComponent().getClassName());
        EditHomeNetwork screen = Robolectric.buildActivity(EditHomeNetwork.class, edit).setup().get();
        EditText password = screen.findViewById(R.id.add_edit_wifi_password);
        assertEquals("blue-kettle-42", password.getText().toString());

        // The error is set as the text changes, before any save. Both the empty text and the
        // five-character "short" get the same message.
        password.setText("");
        assertEquals(screen.getString(R.string.passaphrase_min_8_char), password.getError().toString());
        password.setText("short");
        assertEquals(screen.getString(R.string.passaphrase_min_8_char), password.getError().toString());
        // Saving while the password is invalid is refused with the ssid_pass_invalid dialog.
        screen.findViewById(R.id.saveButton).performClick();
        assertEquals(screen.getString(R.string.ssid_pass_invalid), dialogText());

        // At 15 characters this password clears the error, and the save goes through.
        password.setText("green-teapot-77");
        screen.findViewById(R.id.saveButton).performClick();
        idleUntil(() -> dialogText().equals(screen.getString(R.string.manual_connection_message)), 10000);
        assertEquals(screen.getString(R.string.manual_connection_message), dialogText());

        WifiSettingFragment reloaded = openWifi(router);
        assertEquals("green-teapot-77", ((EditText) row(reloaded, R.id.wifi_details_list, 0).findViewById(R.id.networkitem_password)).getText().toString());
    }

    @Test
    public void editRadioSendsTheChosenChannel() throws Exception {
        router = RouterStandIn.start("RDK");
        WifiSettingFragment f = openWifi(router);
        row(f, R.id.wifi_radio_list, 0).findViewById(R.id.edit_radio_txt).performClick();
        Intent edit = nextStarted(f.getActivity());
        assertEquals(EditWiFiRadio.class.getName(), edit.getComponent().getClassName());
        EditWiFiRadio screen = Robolectric.buildActivity(EditWiFiRadio.class, edit).setup().get();
        // The channel spinner fills only after the screen has loaded, so the test waits up to 3 s
        // for it to have entries.
        idleUntil(() -> ((Spinner) screen.findViewById(R.id.edit_radio_channelSpinner)).getCount() > 0, 3000);
        Spinner channel = screen.findViewById(R.id.edit_radio_channelSpinner);
        // The selected item equals the String "6", so the spinner's items are channel numbers held
        // as strings.
        assertEquals("6", channel.getSelectedItem());
        // Position 11 is expected to be channel 11. The check after the reload at the end confirms
        // it.
        channel.setSelection(11);
        // A never-true condition turns this into a 300 ms wait that idles the looper, so the
        // spinner's selection callback runs before save is pressed.
        idleUntil(() -> false, 300);
        screen.findViewById(R.id.saveButton).performClick();
        idleUntil(() -> dialogText().equals(screen.getString(R.string.manual_connection_message)), 10000);
        assertEquals(screen.getString(R.string.manual_connection_message), dialogText());

        WifiSettingFragment reloaded = openWifi(router);
        assertEquals("Channel: 11", text(row(reloaded, R.id.wifi_radio_list, 0), R.id.radioChannel));
    }

    @Test
    public void guestNetworksAreListedSharedBySmsAndEdited() throws Exception {
        router = RouterStandIn.start("RDK");
        WifiSettingFragment f = openWifi(router);
        f.getView().findViewById(R.id.rlGuestNetwork).performClick();
        // The wait dialog must be showing right after the click, before anything is idled.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        ListView guests = f.getView().findViewById(R.id.guest_wifi_list);
        idleUntil(() -> guests.getAdapter() != null, 10000);
        assertFalse("the wait dialog is gone once the guest list loads", wait.isShowing());
        assertEquals(View.VISIBLE, guests.getVisibility());
        // The two guest networks may come back in either order, so HomeNet-Guest is taken from row
        // 0 if it is there and from row 1 otherwise.
        int at = text(guests.getAdapter().getView(0, null, guests), R.id.tvGuestWifiName).equals("HomeNet-Guest") ? 0 : 1;
        View guest = guests.getAdapter().getView(at, null, guests);
        assertEquals("HomeNet-Guest", text(guest, R.id.tvGuestWifiName));

        guest.findViewById(R.id.shareLayout).performClick();
        // Choosing item 0 of the share list starts an ACTION_SENDTO intent to "smsto:" with no
        // number, carrying the guest name and password in sms_body.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The SMS intent is read directly without waiting, because choosing the item starts it
        // during the click.
        Intent sms = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("HomeNet-Guest") && sms.getStringExtra("sms_body").contains("welcome-guest"));

        guest.findViewById(R.id.networkGuest_details_edit).performClick();
        Intent edit = nextStarted(f.getActivity());
        assertEquals(EditGuestNetwork.class.getName(), edit.getComponent().getClassName());
        EditGuestNetwork screen = Robolectric.buildActivity(EditGuestNetwork.class, edit).setup().get();
        ((EditText) screen.findViewById(R.id.add_edit_wifi_ssid)).setText("Visitors");
        screen.findViewById(R.id.saveButton).performClick();
        idleUntil(() -> dialogText().equals(screen.getString(R.string.manual_connection_message)), 10000);
        assertEquals(screen.getString(R.string.manual_connection_message), dialogText());

        WifiSettingFragment reloaded = openWifi(router);
        reloaded.getView().findViewById(R.id.rlGuestNetwork).performClick();
        ListView again = reloaded.getView().findViewById(R.id.guest_wifi_list);
        idleUntil(() -> again.getAdapter() != null, 10000);
        // Both rows are joined because their order is not fixed, and the assertion message prints
        // the names if the check fails.
        String names = text(again.getAdapter().getView(0, null, again), R.id.tvGuestWifiName) + ","
                + text(again.getAdapter().getView(1, null, again), R.id.tvGuestWifiName);
        assertTrue(names, names.contains("Visitors"));
    }

    @Test
    public void homeNetworkControlOpensFromTheWifiSection() throws Exception {
        router = RouterStandIn.start("RDK");
        WifiSettingFragment f = openWifi(router);
        f.getView().findViewById(R.id.rlHomeNetworkController).performClick();
        Intent next = nextStarted(f.getActivity());
        assertEquals(HomeNetworkController.class.getName(), next.getComponent().getClassName());
        HomeNetworkController screen = Robolectric.buildActivity(HomeNetworkController.class, next).setup().get();
        // Two seconds of idling let the screen's startup requests and checks finish before the
        // title and dialogs are read.
        idleUntil(() -> false, 2000);
        assertEquals("Home Network Control", text(screen.getWindow().getDecorView(), R.id.toolbarTitle));
        // The phone is on the router it logged in to, so the gateway check shows no error.
        Dialog last = ShadowDialog.getLatestDialog();
        assertTrue(last == null || !last.isShowing() || last.findViewById(R.id.tvConnectionErrorTitle) == null);
        screen.findViewById(R.id.bckButton).performClick();
        // The back button finishes the screen rather than opening another one.
        assertTrue(screen.isFinishing());
    }
}
