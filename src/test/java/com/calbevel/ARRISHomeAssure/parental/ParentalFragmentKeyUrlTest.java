package com.calbevel.ARRISHomeAssure.parental;

import static com.calbevel.ARRISHomeAssure.parental.ParentalTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.links.RouterRequestBuilder;
import com.calbevel.ARRISHomeAssure.model.DeviceInfoRecord;
import com.calbevel.ARRISHomeAssure.testing.RouterStandIn;
import com.calbevel.SURFboardManager.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ParentalFragmentKeyUrlTest {
    /**
     * Started in setUp and stopped in tearDown; it stays null if setUp fails before starting it.
     */
    private RouterStandIn router;
    private MainActivity host;
    private ParentalFragmentKeyUrl fragment;

    /** The seed's filters, with their times as the whole hours the app reads back (hour = "8", not "08:00"). */
    @Before
    public void setUp() throws Exception {
        // The path is relative to the working directory, and the stub file itself is only read;
        // all edits happen on the in-memory JSON.
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/router/seed.json")), StandardCharsets.UTF_8));
        // The first seeded website gets a DATE_TIME whose time parts are plain hours, the form the
        // app reads back.
        seed.getJSONArray("PARENT_URL_FILTER").getJSONObject(0).put("DATE_TIME", "62,8,15");
        // This assumes the seed holds exactly one website filter: with i = 2 and 3 appended, the
        // waitFor below expects 3 rows, and the add test expects the new website at index 3.
        for (int i = 2; i <= 3; i++) { // three websites in all
            seed.getJSONArray("PARENT_URL_FILTER").put(new JSONObject().put("IDX", "" + i).put("DATA", "www.site" + i + ".com").put("DATE_TIME", "127,0,23"));
        }
        // The keyword filter is likewise assumed to be the seed's only one, since setUp waits for
        // exactly one keyword row.
        seed.getJSONArray("PARENT_KEYWORD_FILTER").getJSONObject(0).put("DATE_TIME", "127,0,23");
        // The rewritten seed goes under target/ and replaces the previous run's copy.
        Path data = Paths.get("target", "parental-seed.json");
        Files.write(data, seed.toString().getBytes(StandardCharsets.UTF_8));
        router = RouterStandIn.start("INTEL", "--data", data.toAbsolutePath().toString());
        host = dashboard(router);
        // show taps the dashboard button tagged with this name and returns the fragment once it is
        // visible.
        fragment = (ParentalFragmentKeyUrl) show(host, "ParentalFragmentKeyUrl");
        RecyclerView urls = fragment.getView().findViewById(R.id.rcWebsiteUrlList);
        RecyclerView keys = fragment.getView().findViewById(R.id.rcKeyList);
        // The adapters are checked for null first, because they are set only after the router's
        // replies arrive.
        waitFor(() -> urls.getAdapter() != null && keys.getAdapter() != null
                && urls.getAdapter().getItemCount() == 3 && keys.getAdapter().getItemCount() == 1);
    }

    @After
    public void tearDown() {
        if (router != null) router.stop();
    }

    /**
     * This waits up to 10 s for the message dialog and then presses its OK, so the next save does
     * not find the previous dialog still showing.
     */
    private static void saveExpecting(Activity editor, int message) throws Exception {
        tap(editor.findViewById(R.id.saveButton));
        waitForMessage(editor, message);
    }

    /** Add a website with days and hours; empty and invalid addresses get the app's errors. */
    @Test
    public void addWebsiteWithScheduleAndErrors() throws Exception {
        tap(fragment.getView().findViewById(R.id.rlAddURL));
        Intent open = shadowOf(host).getNextStartedActivity();
        // The editor receives the current website count, 3, under parentalUrlSize.
        assertEquals(3, open.getIntExtra("parentalUrlSize", -1));
        // Robolectric records started activities without running them, so the editor is built from
        // the captured Intent.
        EditParentalRuleURL editor = Robolectric.buildActivity(EditParentalRuleURL.class, open).setup().get();
        EditText url = editor.findViewById(R.id.edtValue);

        // Each invalid entry is saved in turn and must produce its own error: an empty field, an
        // address with a space, and text the editor does not accept as a website.
        saveExpecting(editor, R.string.zeroError);
        url.setText("www.bad site.com");
        saveExpecting(editor, R.string.url_space_error);
        url.setText("not_a_website");
        saveExpecting(editor, R.string.valid_url_error);

        url.setText("www.example.org");
        ((CheckBox) editor.findViewById(R.id.cbEveryday)).setChecked(false);
        ((CheckBox) editor.findViewById(R.id.cbSaturday)).setChecked(true);
        // The start time is set through the hours picker dialog: the wheel is set to 8 and
        // confirmed with OK, which the label must show as 08:00.
        tap(editor.findViewById(R.id.lvStartTime));
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.parent_control_sbg_7580_hours_picker_hours_picker)).setValue(8);
        tap(picker.findViewById(R.id.parent_control_sbg_7580_hours_picker_comp_ok_button));
        assertEquals("08:00", ((TextView) editor.findViewById(R.id.tvStartTime)).getText().toString());
        saveExpecting(editor, R.string.changes_success_message);

        get(host, new RouterRequestBuilder(host).parentalUrlFilterUrl(), "PARENT_URL_FILTER_ALL");
        // The three seeded websites plus the new one; the new website is expected last, at index
        // 3.
        assertEquals(4, AppStatusApplication.getInstance().getSecondaryItems().size());
        DeviceInfoRecord added = AppStatusApplication.getInstance().getSecondaryItems().get(3);
        assertEquals("www.example.org", added.getMac());
        // Commas and spaces are stripped so that a one-day selection compares equal to the
        // Saturday string.
        assertEquals(host.getString(R.string.parentalcontrols_addedit_restrict_bysaturday), added.getFirmware().replace(",", "").trim());
        // The stored start is the whole hour 8, not the 08:00 the editor displays.
        assertTrue(added.getSerial().startsWith("8"));
    }

    /** A second hours picker closed with OK, its wheel left alone, sets the hour it shows, not the one picked before. */
    @Test
    public void endPickerLeftAloneSetsItsOwnHour() throws Exception {
        tap(fragment.getView().findViewById(R.id.rlAddURL));
        EditParentalRuleURL editor = Robolectric.buildActivity(EditParentalRuleURL.class, shadowOf(host).getNextStartedActivity()).setup().get();
        tap(editor.findViewById(R.id.lvStartTime));
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker wheel = picker.findViewById(R.id.parent_control_sbg_7580_hours_picker_hours_picker);
        wheel.setValue(8);
        // NumberPicker.setValue does not notify the change listener, so the test invokes the
        // listener by hand, as a real turn of the wheel would.
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, 0, 8); // as the wheel reports a turn
        tap(picker.findViewById(R.id.parent_control_sbg_7580_hours_picker_comp_ok_button));
        assertEquals("08:00", ((TextView) editor.findViewById(R.id.tvStartTime)).getText().toString());

        // The end picker is confirmed without touching its wheel; it must give the 00:00 it
        // displays, not the 8 that the start picker's listener reported.
        tap(editor.findViewById(R.id.lvEndTime));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.parent_control_sbg_7580_hours_picker_comp_ok_button));
        assertEquals("00:00", ((TextView) editor.findViewById(R.id.tvEndTime)).getText().toString());
    }

    /** Every website of the router gets its row on the screen. */
    @Test
    public void everyWebsiteShowsItsRow() throws Exception {
        RecyclerView urls = fragment.getView().findViewById(R.id.rcWebsiteUrlList);
        // getChildCount counts bound row views, so this checks that all three rows are actually
        // laid out, not only that the adapter reports 3 items.
        waitFor(() -> urls.getChildCount() == 3);
    }

    /** A keyword is added, an over-long one refused, and the listed one deleted. */
    @Test
    public void addAndDeleteKeyword() throws Exception {
        tap(fragment.getView().findViewById(R.id.rlAddKeyword));
        EditParentalRuleKey editor = Robolectric.buildActivity(EditParentalRuleKey.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        EditText key = editor.findViewById(R.id.edtValue);
        key.setText("");
        saveExpecting(editor, R.string.zeroError);
        key.setText("abcdefghijklmnopqrstuvwxyz0123456789");
        // A 36-character keyword is refused with the length error.
        saveExpecting(editor, R.string.max_char_validation);
        key.setText("gambling");
        saveExpecting(editor, R.string.changes_success_message);
        get(host, new RouterRequestBuilder(host).parentalKeywordFilterUrl(), "PARENT_KEYWORD_FILTER_ALL");
        // The seeded keyword plus the newly saved one.
        assertEquals(2, AppStatusApplication.getInstance().getPrimaryItems().size());

        RecyclerView keys = fragment.getView().findViewById(R.id.rcKeyList);
        // An explicit measure and layout creates the view holders; without them,
        // findViewHolderForAdapterPosition returns null.
        keys.measure(0, 0);
        keys.layout(0, 0, 1000, 2000);
        // Position 0 is the seeded keyword, which the editor must show as casino.
        keys.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        editor = Robolectric.buildActivity(EditParentalRuleKey.class, open).setup().get();
        assertEquals("casino", ((EditText) editor.findViewById(R.id.edtValue)).getText().toString());
        tap(editor.findViewById(R.id.rlDelete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Deleting asks for confirmation first; the success message appears only after OK.
        tap(confirm.findViewById(R.id.ok_button));
        waitForMessage(editor, R.string.changes_success_message);
        get(host, new RouterRequestBuilder(host).parentalKeywordFilterUrl(), "PARENT_KEYWORD_FILTER_ALL");
        assertEquals(1, AppStatusApplication.getInstance().getPrimaryItems().size());
        // Only the keyword added earlier remains.
        assertEquals("gambling", AppStatusApplication.getInstance().getPrimaryItems().get(0).getModel());
    }
}
