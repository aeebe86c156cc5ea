package com.calbevel.ARRISHomeAssure.parental_group;

import static com.calbevel.ARRISHomeAssure.parental.ParentalTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.model.NetworkMapData;
import com.calbevel.ARRISHomeAssure.testing.RouterStandIn;
import com.calbevel.SURFboardManager.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ParentalGroupFragmentTest {
    /**
     * Started by startMegha in the test and stopped in tearDown when set.
     */
    private RouterStandIn router;

    @After
    public void tearDown() {
        if (router != null) router.stop();
    }

    /**
     * A 4000-pixel-tall layout leaves room for every row's view holder, so
     * findViewHolderForAdapterPosition finds the rows.
     */
    private static void layout(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
    }

    /**
     * This opens the schedule editor from the profile editor's last started Intent, checks the
     * given day box and saves. isFinishing confirms that the save was accepted and the editor
     * closed.
     */
    private static void addSchedule(EditParentalProfileActivity editor, int day) {
        tap(editor.findViewById(R.id.ivAddBlockRule));
        AddBlockRulesActivity rules = Robolectric.buildActivity(AddBlockRulesActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        ((CheckBox) rules.findViewById(day)).setChecked(true);
        tap(rules.findViewById(R.id.saveButton));
        assertTrue(rules.isFinishing());
    }

    /** On RDK: create a profile with a device from the map, a schedule and a web keyword; edit, pause all, delete. */
    @Test
    public void createEditPauseAndDeleteProfile() throws Exception {
        router = startMegha();
        MainActivity host = dashboard(router, "owner@example.com");
        // On this build, the dashboard button tagged ParentalFragment opens a
        // ParentalGroupFragment.
        ParentalGroupFragment fragment = (ParentalGroupFragment) show(host, "ParentalFragment");

        tap(fragment.getView().findViewById(R.id.llCreateProfile));
        // The controller is kept so the editor can be paused and resumed before saving.
        ActivityController<EditParentalProfileActivity> ctl = Robolectric.buildActivity(EditParentalProfileActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        EditParentalProfileActivity editor = ctl.get();
        ((EditText) editor.findViewById(R.id.tvProfileName)).setText("Kids");

        tap(editor.findViewById(R.id.ivAddDeviceIcon));
        AddConnectedDeviceActivity picker = Robolectric.buildActivity(AddConnectedDeviceActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        RecyclerView devices = picker.findViewById(R.id.rvProfileDeviceList);
        // The device list is filled from the router's map reply, so the test waits for at least
        // one row.
        waitFor(() -> devices.getAdapter() != null && devices.getAdapter().getItemCount() > 0);
        layout(devices);
        tap(devices.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rlChooseDevice));
        // The chosen device's name is remembered and compared with the saved profile's first
        // device.
        String picked = ((TextView) devices.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.clintName)).getText().toString();
        tap(picker.findViewById(R.id.saveButton));

        addSchedule(editor, R.id.cbMonday);
        tap(editor.findViewById(R.id.ivAddWebKeyword));
        RecyclerView web = editor.findViewById(R.id.rvWebKeywordList);
        // The new keyword row needs a layout pass before its view holder exists.
        layout(web);
        ((EditText) web.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.etKeywordWeb)).setText("games");
        // The editor is paused and resumed after the keyword is typed, before Save is tapped.
        ctl.pause().resume();
        tap(editor.findViewById(R.id.saveButton));

        // The saved profile is read back from the application's scan results, which must hold only
        // this profile.
        assertEquals(1, AppStatusApplication.getScanResults().size());
        NetworkMapData profile = AppStatusApplication.getScanResults().get(0);
        assertEquals("Kids", profile.getName());
        assertEquals(picked, profile.getDevices().get(0).getTitle());
        // One schedule (Monday) so far.
        assertEquals(1, profile.getClients().size());
        assertEquals("games", profile.getIpAddresses().get(0));

        // edit: a second schedule is added to the one the profile has
        fragment.onResume();
        // The fragment is resumed so the list shows the new profile, and the list is then laid out
        // to reach its first row.
        RecyclerView profiles = fragment.getView().findViewById(R.id.parentalProfileList);
        layout(profiles);
        tap(profiles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rlPauseAll));
        // After Pause All, the row's label switches to the unpause text.
        assertEquals(host.getString(R.string.unpause_all_devices),
                ((TextView) profiles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvPauseAll)).getText().toString());
        tap(profiles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rlProfileName));
        // The edit Intent is kept, and the delete step reuses it to open the same profile again.
        Intent edit = shadowOf(host).getNextStartedActivity();
        editor = Robolectric.buildActivity(EditParentalProfileActivity.class, edit).setup().get();
        addSchedule(editor, R.id.cbFriday);
        tap(editor.findViewById(R.id.saveButton));
        // Monday plus the added Friday gives two schedules.
        assertEquals(2, AppStatusApplication.getScanResults().get(0).getClients().size());

        // delete
        editor = Robolectric.buildActivity(EditParentalProfileActivity.class, edit).setup().get();
        tap(editor.findViewById(R.id.rlDeleteButton));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok_button));
        // After the confirmed delete, no profiles remain.
        assertTrue(AppStatusApplication.getScanResults().isEmpty());
    }
}
