/*
 * Shows saved speed-test history in a vertical list backed by SpeedHistoryAdapter, loading records
 * newest first by ID on creation. Choosing an entry in the order spinner reruns the query with
 * another sort and builds a new adapter through isSessionExpired. ButterKnife.bind assigns the
 * views, so it must run before any use of tvTitle or the list.
 */
package com.calbevel.ARRISHomeAssure.wifi_speed_test;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.BaseActivity;
import com.calbevel.ARRISHomeAssure.utils.HomeUtils;
import com.calbevel.SURFboardManager.R;

import java.util.ArrayList;

public class WifiSpeedHistoryActivity extends BaseActivity implements ItemActionListener {
    RecyclerView rcLocationHistoryList;

    TextView tvTitle;

    private SpeedHistoryAdapter adapter;
    private ArrayList<SpeedTestRecord> records = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_wifi_speed_history);

        ButterKnife.bind(this);
        // Runs before the first row is bound, since binding looks up room icons through HomeUtils.
        HomeUtils.initRoomIcons();

        tvTitle.setText(getResources().getString(R.string.speedtest_history));

        records = new SpeedTestRecord().queryList(this, "ID DESC", false);

        isSessionExpired();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any delete dialog the adapter still has open. The adapter is set in onCreate, so
        // it is non-null here.
        adapter.dismissDialog();
    }

    // binds the current record list to the history list
    private void isSessionExpired() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        rcLocationHistoryList.setLayoutManager(layoutManager);
        rcLocationHistoryList.setItemAnimator(new DefaultItemAnimator());
        // A new adapter is built on every call because each query replaces records with a fresh
        // list rather than changing it in place.
        adapter = new SpeedHistoryAdapter(this, this,  records);
        rcLocationHistoryList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemAction(int recordID, int index) { }

    public void goBack(View view) {
        finish();
    }

    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // Position 0 sorts newest first by ID, 1 sorts by name alphabetically ignoring case, and 2
        // sorts fastest first. Any other position returns without rebuilding the list.
        switch (pos) {
            case 0:
                records = new SpeedTestRecord().queryList(this, "ID DESC", false);
                break;

            case 1:
                records = new SpeedTestRecord().queryList(this, "dispName COLLATE NOCASE ASC", false);
                break;

            case 2:
                records = new SpeedTestRecord().queryList(this, "speed DESC", false);
                break;

            default:
                return;
        }

        isSessionExpired();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reports this screen's name to the application singleton each time the screen returns to
        // the foreground.
        AppStatusApplication.getInstance().setCurrentScreen(this, "Wifi Speed Test History Screen", null);
    }
}
