/*
 * Drives the device-detail screen of the network map against a RouterStandIn started for each
 * router type, covering parental rules, renaming, trusted devices and pausing. details() starts
 * the router, logs a dashboard in, fetches device info, opens the map fragment and waits for its
 * first group. open() then builds the detail activity from the child node with the given title,
 * passed under the same extra key the map row uses. details() must run before open() because it
 * sets the list field that open() reads. tearDown stops the router after each test so the next
 * test can start its own.
 */
package com.calbevel.ARRISHomeAssure.networkmap_eco;

import static com.calbevel.ARRISHomeAssure.parental.ParentalTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.links.RouterRequestBuilder;
import com.calbevel.ARRISHomeAssure.model.NetworkDevice;
import com.calbevel.ARRISHomeAssure.parental.EditParentalRule;
import com.calbevel.ARRISHomeAssure.parental.EditParentalRuleSBR;
import com.calbevel.ARRISHomeAssure.testing.RouterStandIn;
import com.calbevel.ARRISHomeAssure.utils.DeviceModels.DeviceType;
import com.calbevel.SURFboardManager.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NWDetailActivityTest {
    private RouterStandIn router;
    /**
     * Set by details() and read by open(), so every device opened within one test comes from the
     * same loaded map.
     */
    private ExpandableListView list;

    @After
    public void tearDown() {
        if (router != null) router.stop();
    }

    /** Logs in, loads the map in the plain list and opens the details of the named device as its row does. */
    private NWDetailActivity details(String type, DeviceType deviceType, String name) throws Exception {
        // Kept in the field so that tearDown stops it even when an assertion later in the test
        // fails.
        router = RouterStandIn.start(type);
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        login(host, deviceType);
        get(host, new RouterRequestBuilder(host).deviceInfoUrl(), "DEVICE_INFO");
        NetworkMapExpandableFragment fragment = NetworkMapExpandableFragmentTest.open(host);
        list = fragment.getView().findViewById(R.id.rcNetworkDetails);
        // The map loads asynchronously, so opening a device before the first group exists would
        // find no children to search.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        return open(name);
    }

    private NWDetailActivity open(String name) {
        NetworkNode node = null;
        // Only the children of group 0 are searched, and there is no break. With duplicate titles
        // the last match wins, and an unknown name leaves node null.
        for (NetworkNode child : ((NetworkNode) list.getExpandableListAdapter().getGroup(0)).getChildren()) {
            if (child.getTitle().equals(name)) node = child;
        }
        return Robolectric.buildActivity(NWDetailActivity.class, new Intent().putExtra("keyNwObject", node)).setup().get();
    }

    private static void confirm() throws Exception {
        // Takes the most recently shown dialog, which is the confirmation raised by the control
        // tapped just before.
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.ok_button));
    }

    /** On RDK: the paused device shows its always-on rule, which opens in the rule editor; a new name is kept in the app's database. */
    @Test
    public void rdkShowsRuleAndRenames() throws Exception {
        NWDetailActivity activity = details("RDK", DeviceType.RDK_DEVICE, "Kids-Tablet");
        TextView detail = activity.findViewById(R.id.tvBlockedDetail);
        // The rule text appears only after the screen has read the rules, so the test waits for
        // the start of the all-day range instead of reading it at once.
        waitFor(() -> detail.getText().toString().startsWith("12:00 AM - 11:59 PM"));
        assertTrue(activity.findViewById(R.id.parentPanel).isShown());
        assertEquals("HR-1000", ((TextView) activity.findViewById(R.id.tvConnectedWifi)).getText().toString());
        tap(activity.findViewById(R.id.tvEdit));
        // The edit link only starts the editor, so the test checks the class the intent targets
        // and does not run the editor.
        assertEquals(EditParentalRule.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        tap(activity.findViewById(R.id.ivEditName));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtFriendlyName)).setText("Tablet of Kim");
        tap(dialog.findViewById(R.id.save_button));
        assertEquals("Tablet of Kim", ((TextView) activity.findViewById(R.id.tvDeviceName)).getText().toString());
        // Clearing the static map and then reloading it from the database shows that the new name
        // was stored, not only kept in memory.
        FriendlyName.friendlyNames.clear();
        new FriendlyName().loadAll(activity, null);
        assertEquals("Tablet of Kim", FriendlyName.friendlyNames.get("02:5e:00:00:00:13"));
    }

    /** On INTEL: trust a device in the free slot; at the limit, pick one to remove. */
    @Test
    public void intelTrustsDeviceAndFreesSlotAtLimit() throws Exception {
        NWDetailActivity activity = details("INTEL", DeviceType.INTEL_DEVICE, "Work-Laptop");
        SwitchCompat trusted = activity.findViewById(R.id.scTrustedMacDevice);
        // The device starts untrusted. Switching it on raises a confirmation, which confirm()
        // accepts.
        assertFalse(trusted.isChecked());
        trusted.performClick();
        confirm();
        // Trusting fills slot 2: the MAC now maps to "2" and the entry keyed by "2" is gone.
        waitFor(() -> "2".equals(NetworkDevice.aliasesByName.get("02:5e:00:00:00:12")) && !NetworkDevice.aliasesByName.containsKey("2"));

        // Both slots are now taken, so switching on a second device raises a choice of which
        // trusted MAC to drop, and the first choice lists the MAC held in slot 1.
        SwitchCompat other = open("Game-Console").findViewById(R.id.scTrustedMacDevice);
        other.performClick();
        Dialog pick = ShadowDialog.getLatestDialog();
        assertEquals("02:5e:00:00:00:11", ((TextView) pick.findViewById(R.id.radioButton1)).getText().toString());
        tap(pick.findViewById(R.id.ok_button));
        // Dropping that MAC gives slot 1 back under the key "1". The new device is not added, so
        // its switch stays off.
        waitFor(() -> "1".equals(NetworkDevice.aliasesByName.get("1")) && !NetworkDevice.aliasesByName.containsKey("02:5e:00:00:00:11"));
        assertFalse(other.isChecked());
    }

    /** On INTEL: pause and resume the device's internet. */
    @Test
    public void intelPausesAndResumesInternet() throws Exception {
        NWDetailActivity activity = details("INTEL", DeviceType.INTEL_DEVICE, "Alex-Phone");
        Button pause = activity.findViewById(R.id.btnPauseInternet);
        // The button is shown, labelled pause, only once the device's state is known.
        waitFor(() -> pause.isShown() && pause.getText().toString().equals(activity.getString(R.string.pause)));
        tap(pause);
        waitFor(() -> pause.getText().toString().equals(activity.getString(R.string.unpause)));
        // While the device is paused, rulesByName holds a rule keyed by its MAC. Resuming removes
        // that rule.
        assertTrue(NetworkDevice.rulesByName.containsKey("02:5e:00:00:00:11"));
        tap(pause);
        waitFor(() -> pause.getText().toString().equals(activity.getString(R.string.pause)));
        assertFalse(NetworkDevice.rulesByName.containsKey("02:5e:00:00:00:11"));
    }

    /** On SBR: the map lists the devices under the router; a device's rule button opens the SBR rule editor with it. */
    @Test
    public void sbrOpensDeviceRuleEditor() throws Exception {
        NWDetailActivity activity = details("SBR", DeviceType.SBR_DEVICE, "Kids-Tablet");
        assertEquals("02:5e:00:00:00:13", ((TextView) activity.findViewById(R.id.tvMacAddress)).getText().toString());
        // The rule button starts the SBR editor and hands it the tapped device's NetworkNode as a
        // serializable extra, which the title check below confirms.
        tap(activity.findViewById(R.id.btnTrustedDevice));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditParentalRuleSBR.class.getName(), next.getComponent().getClassName());
        assertEquals("Kids-Tablet", ((NetworkNode) next.getSerializableExtra("parentalBlockedDevices")).getTitle());
    }
}
