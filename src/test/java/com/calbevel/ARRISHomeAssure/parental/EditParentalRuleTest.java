/*
 * Runs the parental-rule editor against a RouterStandIn. The tests change an existing rule, add a
 * scheduled rule for a map device, delete it, and check the time pickers. Before each read of
 * NetworkDevice.rules the test fetches the block list again, so ruleFor() scans the router's
 * current rules. The editor is opened by the extra each caller uses: an existing ParentalEntry
 * under parentalBlockedDevices, or a map NetworkNode under parentalBlockedDevicesNew.
 */
package com.calbevel.ARRISHomeAssure.parental;

import static com.calbevel.ARRISHomeAssure.parental.ParentalTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.links.RouterRequestBuilder;
import com.calbevel.ARRISHomeAssure.model.NetworkDevice;
import com.calbevel.ARRISHomeAssure.networkmap_eco.NetworkNode;
import com.calbevel.ARRISHomeAssure.testing.RouterStandIn;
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
public class EditParentalRuleTest {
    private RouterStandIn router;

    @After
    public void tearDown() {
        if (router != null) router.stop();
    }

    /**
     * Compares the MAC, ignoring case, with each entry's getUpdatedDate() value. The first match
     * is returned, and null means no rule, which the removal check relies on.
     */
    private static ParentalEntry ruleFor(String mac) {
        for (ParentalEntry e : NetworkDevice.rules) {
            if (mac.equalsIgnoreCase(e.getUpdatedDate())) return e;
        }
        return null;
    }

    /**
     * Every later read of the rules depends on the save having finished, so the helper waits until
     * the success message appears.
     */
    private static void saveAndConfirm(EditParentalRule editor) throws Exception {
        tap(editor.findViewById(R.id.ivSave));
        waitForMessage(editor, R.string.changes_success_message);
    }

    /** On RDK: a listed rule is changed to always-blocked, a map device gets a schedule, then it is removed. */
    @Test
    public void blockAlwaysScheduleAndRemove() throws Exception {
        router = RouterStandIn.start("RDK");
        MainActivity host = dashboard(router);
        ParentalFragment fragment = (ParentalFragment) show(host, "ParentalFragment");
        RecyclerView list = fragment.getView().findViewById(R.id.rcParentalList);
        // The rule list holds two rules before any change. Item 0, tapped below, is the
        // Work-Laptop rule.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Without a measure and layout pass the RecyclerView has no view holders to click.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(EditParentalRule.class.getName(), open.getComponent().getClassName());

        // change: Work-Laptop from a schedule to always blocked
        EditParentalRule editor = Robolectric.buildActivity(EditParentalRule.class, open).setup().get();
        ((SwitchCompat) editor.findViewById(R.id.scBlockDevice)).setChecked(true);
        saveAndConfirm(editor);
        get(host, new RouterRequestBuilder(host).parentalBlockDevicesUrl(), "PARENT_BLOCK_DEVICES");
        // After saving, the rule for this MAC carries the always-blocked text as its keyword.
        assertEquals(host.getString(R.string.txt_always_blocked), ruleFor("02:5e:00:00:00:12").getKeyword());

        // block on a schedule: a device opened from the network map, Monday and Friday 10:00-19:00
        NetworkNode node = new NetworkNode();
        node.setTitle("Game-Console");
        // Fully qualified because the model package's NetworkDevice, imported above, has the same
        // simple name.
        com.calbevel.ARRISHomeAssure.networkmap_eco.NetworkDevice device = new com.calbevel.ARRISHomeAssure.networkmap_eco.NetworkDevice();
        device.setMacAddress("02:5e:00:00:00:14");
        node.setDevice(device);
        editor = Robolectric.buildActivity(EditParentalRule.class,
                new Intent(host, EditParentalRule.class).putExtra("parentalBlockedDevicesNew", node)).setup().get();
        ((CheckBox) editor.findViewById(R.id.cbEveryday)).setChecked(false);
        ((CheckBox) editor.findViewById(R.id.cbMonday)).setChecked(true);
        ((CheckBox) editor.findViewById(R.id.cbFriday)).setChecked(true);
        saveAndConfirm(editor);
        get(host, new RouterRequestBuilder(host).parentalBlockDevicesUrl(), "PARENT_BLOCK_DEVICES");
        ParentalEntry added = ruleFor("02:5e:00:00:00:14");
        // No times are picked in this test, so the editor's default window of 10:00 to 19:00 is
        // expected back in these two getters.
        assertEquals("10:00", added.getDeviceName());
        assertEquals("19:00", added.getMacAddress());
        // The chosen days come back together in the keyword.
        assertTrue(added.getKeyword().contains("Monday") && added.getKeyword().contains("Friday"));

        // remove it again
        editor = Robolectric.buildActivity(EditParentalRule.class,
                new Intent(host, EditParentalRule.class).putExtra("parentalBlockedDevices", added)).setup().get();
        // Delete asks for confirmation first, and the rule is removed only after OK is tapped.
        tap(editor.findViewById(R.id.rlDelete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(confirm.findViewById(R.id.ok_button));
        waitForMessage(editor, R.string.changes_success_message);
        get(host, new RouterRequestBuilder(host).parentalBlockDevicesUrl(), "PARENT_BLOCK_DEVICES");
        assertNull(ruleFor("02:5e:00:00:00:14"));
        // The list is back to the two rules it held at the start.
        assertEquals(2, NetworkDevice.rules.size());
    }

    /**
     * Tapping the field opens a TimePickerDialog. The time is set on the dialog and its positive
     * button applies it to the field.
     */
    private static void pickTime(android.view.View field, int hour, int minute) {
        tap(field);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** On RDK: an end of 19:30, then a start of 23:10, moves the end to 23:59 and the rule saves. */
    @Test
    public void lateStartMovesTheEndToTheEndOfTheDay() throws Exception {
        router = RouterStandIn.start("RDK");
        MainActivity host = dashboard(router);
        NetworkNode node = new NetworkNode();
        node.setTitle("Game-Console");
        com.calbevel.ARRISHomeAssure.networkmap_eco.NetworkDevice device = new com.calbevel.ARRISHomeAssure.networkmap_eco.NetworkDevice();
        device.setMacAddress("02:5e:00:00:00:14");
        node.setDevice(device);
        EditParentalRule editor = Robolectric.buildActivity(EditParentalRule.class,
                new Intent(host, EditParentalRule.class).putExtra("parentalBlockedDevicesNew", node)).setup().get();
        // The end is set first, so the start of 23:10 is later than the end of 19:30. The editor
        // is expected to move the end to 23:59 instead of keeping a window that ends before it
        // starts.
        pickTime(editor.findViewById(R.id.lvEndTime), 19, 30);
        pickTime(editor.findViewById(R.id.lvStartTime), 23, 10);
        assertEquals("23:59", ((TextView) editor.findViewById(R.id.tvEndTime)).getText().toString());
        // The adjusted window still saves successfully.
        saveAndConfirm(editor);
    }
}
