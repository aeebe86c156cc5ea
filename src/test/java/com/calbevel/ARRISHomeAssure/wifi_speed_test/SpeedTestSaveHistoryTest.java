/*
 * Robolectric tests of WifiSpeedSaveActivity and both history screens, with no router involved.
 * openSave builds the save screen from an intent in one of two shapes: the older flow passes one
 * speed, and the newer flow passes Wi-Fi and internet download and upload speeds. Saved rows are
 * read back through SpeedTestRecord.queryList for the chosen flow, so each test checks both the
 * dialog shown and what reached storage. Rows saved earlier in a test stay there for its later
 * steps, so counts build up.
 */
package com.calbevel.ARRISHomeAssure.wifi_speed_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbevel.ARRISHomeAssure.db.SURFboardDataBase;
import com.calbevel.ARRISHomeAssure.wifi_speedtest_new.WifiSpeedTestNewHistoryActivity;
import com.calbevel.SURFboardManager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Saving a result under a room or a typed name, and both history screens. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SpeedTestSaveHistoryTest {

    /**
     * Runs the main looper's due tasks without moving its clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Throws if there is no latest dialog, if it is not an android.app.AlertDialog, or if it has
     * no messageTextView.
     */
    private static String dialogText() {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) d.findViewById(R.id.messageTextView)).getText().toString();
    }

    /**
     * Signal level 3 is always sent, and getSignalLevel later reads it back. In the new flow the
     * other speeds are derived: 50 gives Wi-Fi upload 25, internet download 50 and internet upload
     * 12.5.
     */
    private static WifiSpeedSaveActivity openSave(boolean fromNew, float speed) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WifiSpeedSaveActivity.class)
                .putExtra("keySignal", 3).putExtra("fromNewSpeedTest", fromNew);
        if (fromNew) {
            i.putExtra("wifiDownloadSpeed", speed).putExtra("wifiUploadSpeed", speed / 2)
                    .putExtra("internetDownloadSpeed", speed).putExtra("internetUploadSpeed", speed / 4);
        } else {
            i.putExtra("keySpeed", speed);
        }
        WifiSpeedSaveActivity a = Robolectric.buildActivity(WifiSpeedSaveActivity.class, i).setup().get();
        idle();
        return a;
    }

    /**
     * order goes to queryList as given, so "ID ASC" returns rows by ID. fromNew picks which flow's
     * records come back.
     */
    private static ArrayList<SpeedTestRecord> rows(boolean fromNew, String order) {
        return new SpeedTestRecord().queryList(RuntimeEnvironment.getApplication(), order, fromNew);
    }

    @Test
    public void saveUnderRoomOrTypedNameAndSortAndDeleteInHistory() {
        WifiSpeedSaveActivity save = openSave(false, 42.5f);
        RecyclerView rooms = save.findViewById(R.id.rcLocationList);
        // Picks child 1 of the room list. The check below expects st_bedroom, so that position
        // must hold the bedroom entry.
        rooms.getChildAt(1).findViewById(R.id.rlTopView).performClick();
        save.findViewById(R.id.saveButton).performClick();
        idle();
        idle();
        assertEquals(save.getString(R.string.changes_success_message), dialogText());

        save = openSave(false, 12f);
        EditText name = save.findViewById(R.id.etSearchText);
        // This name is 16 characters and is refused with max_15_char_error, while "Attic" at 5
        // characters is accepted.
        name.setText("A name too long!");
        save.findViewById(R.id.saveButton).performClick();
        idle();
        assertEquals(save.getString(R.string.max_15_char_error), dialogText());
        name.setText("Attic");
        save.findViewById(R.id.saveButton).performClick();
        idle();
        assertEquals(save.getString(R.string.changes_success_message), dialogText());

        // In ID order the room save comes first, with speed 42.5 and signal 3 from openSave,
        // followed by Attic.
        ArrayList<SpeedTestRecord> saved = rows(false, "ID ASC");
        assertEquals(2, saved.size());
        assertEquals(save.getString(R.string.st_bedroom), saved.get(0).getDispName());
        assertEquals(42.5f, saved.get(0).getSpeed(), 0.001);
        assertEquals(3, saved.get(0).getSignalLevel());
        assertEquals("Attic", saved.get(1).getDispName());

        WifiSpeedHistoryActivity history = Robolectric.buildActivity(WifiSpeedHistoryActivity.class).setup().get();
        idle();
        RecyclerView list = history.findViewById(R.id.rcLocationHistoryList);
        // In its default order the history lists Attic, the later save, first.
        assertEquals("Attic", ((TextView) list.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        ((Spinner) history.findViewById(R.id.spOrderBy)).setSelection(2);
        idle();
        list = history.findViewById(R.id.rcLocationHistoryList);
        assertEquals("42.5 Mbps", ((TextView) list.getChildAt(0).findViewById(R.id.tvSpeed)).getText().toString());
        list.getChildAt(0).findViewById(R.id.ivDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.ok_button).performClick();
        idle();
        // After the confirmed delete, both the adapter and storage hold only Attic.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Attic", rows(false, "ID ASC").get(0).getDispName());
        assertEquals(1, rows(false, "ID ASC").size());
    }

    @Test
    public void newTestsKeepAtMostTwentyResults() {
        // 19 rows go straight in through the content resolver at newSpeedTestUri. The save below
        // makes 20, and the next one is refused with the max alert, leaving the count at 20.
        for (int i = 0; i < 19; i++) {
            SpeedTestRecord r = new SpeedTestRecord("Room " + i);
            r.setCreatedDate(new java.util.Date());
            RuntimeEnvironment.getApplication().getContentResolver().insert(SURFboardDataBase.newSpeedTestUri, r.toContentValues(true));
        }
        WifiSpeedSaveActivity save = openSave(true, 50f);
        ((EditText) save.findViewById(R.id.etSearchText)).setText("Twentieth");
        save.findViewById(R.id.saveButton).performClick();
        idle();
        assertEquals(save.getString(R.string.changes_success_message), dialogText());
        save = openSave(true, 50f);
        ((EditText) save.findViewById(R.id.etSearchText)).setText("One more");
        save.findViewById(R.id.saveButton).performClick();
        idle();
        assertEquals(save.getString(R.string.new_wifi_speed_test_profile_max_alert), dialogText());
        assertEquals(20, rows(true, "ID ASC").size());
    }

    @Test
    public void newHistorySortsAndDeletesBySwipe() {
        // Saves 30, 90 and 60 in that order, each named "Room " followed by its integer speed.
        for (float speed : new float[]{30f, 90f, 60f}) {
            WifiSpeedSaveActivity save = openSave(true, speed);
            ((EditText) save.findViewById(R.id.etSearchText)).setText("Room " + (int) speed);
            save.findViewById(R.id.saveButton).performClick();
        idle();
        }
        WifiSpeedTestNewHistoryActivity history = Robolectric.buildActivity(WifiSpeedTestNewHistoryActivity.class).setup().get();
        idle();
        ListView list = history.findViewById(R.id.listViewNewLocationHistory);
        assertEquals(3, list.getAdapter().getCount());
        // The default order puts Room 60, the last one saved, first.
        assertEquals("Room 60", title(list, 0));
        Spinner sort = history.findViewById(R.id.spOrderBy);
        sort.setSelection(4); // fastest internet download
        idle();
        assertEquals("Room 90", title(list, 0));
        assertEquals("Room 60", title(list, 1));
        assertEquals("Room 30", title(list, 2));

        // After the sort, row 0 is Room 90. The swipe opens its menu, whose first child deletes it
        // once OK is confirmed.
        View row = list.getChildAt(0);
        swipeLeft(list, row);
        // The menu revealed by the swipe is the row's second child. A scroll offset above zero
        // shows the row moved aside.
        ViewGroup menu = (ViewGroup) ((ViewGroup) row).getChildAt(1);
        assertTrue("menu shown", row.getScrollX() > 0);
        menu.getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.ok_button).performClick();
        idle();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Room 60", title(list, 0));
        assertEquals(2, rows(true, "ID ASC").size());
    }

    private static String title(ListView list, int i) {
        // Measures and lays out the list at a fixed 1080 by 1800, so getChildAt returns rows bound
        // to the current data, including after a sort.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1800);
        return ((TextView) list.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString();
    }

    private static void swipeLeft(ListView list, View row) {
        // All events share down time t and sit at the row's vertical centre: down at x 900, twelve
        // moves in 50-pixel steps from 850 to 300, then up at 300. That makes a 600-pixel leftward
        // drag.
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 900, y, 0));
        for (int x = 850; x >= 300; x -= 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 300, y, 0));
    }
}
