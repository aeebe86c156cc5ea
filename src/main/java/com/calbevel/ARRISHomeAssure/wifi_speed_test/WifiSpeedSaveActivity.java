/*
 * Saves a finished speed test under a location. The user either taps a room card in a four-column
 * grid or types a custom name, then presses save. Results arrive as intent extras, either in a
 * four-speed form for a new test or in a single-speed form. onSave runs the checks in
 * isSessionExpired, fills the record with date, signal and speeds, and inserts it through the
 * content resolver into the table that matches the fromNewTest flag. Typing rebuilds the grid as
 * not selectable and resets the selection, so a tapped card and a typed name never apply together.
 */
package com.calbevel.ARRISHomeAssure.wifi_speed_test;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.callbacks.SpeedTestResultListener;
import com.calbevel.ARRISHomeAssure.db.SURFboardDataBase;
import com.calbevel.ARRISHomeAssure.utils.HomeUtils;
import com.calbevel.SURFboardManager.R;

import java.util.ArrayList;

public class WifiSpeedSaveActivity extends com.calbevel.ARRISHomeAssure.BaseActivity implements SpeedTestResultListener {
    RecyclerView rcLocationList;

    EditText etSearchText;

    TextView tvTitle;

    Button saveBtn;

    private ArrayList<SpeedTestRecord> records = new ArrayList<>();
    private SpeedTestRecord selectedRecord = new SpeedTestRecord();
    /**
     * The speeds stay 0 when the intent carries no keySignal extra.
     */
    private float wifiDownloadSpeed = 0.f;
    private float wifiUploadSpeed = 0.f;
    private float internetDownloadSpeed = 0.f;
    private float internetUploadSpeed = 0.f;
    private int signalStrength;
    /**
     * Index of the tapped card, or -1 when none. onSave takes -1 to mean a typed custom name.
     */
    private int selectedIndex = -1;
    private boolean fromNewTest;
    private String locationName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_wifi_speed_save);

        ButterKnife.bind(this);

        tvTitle.setText(getResources().getString(R.string.speedtest_results));

        // The rest of the extras are read only when keySignal is present; otherwise fromNewTest
        // stays false and every speed stays 0. The intent must carry extras, since getExtras() is
        // dereferenced directly.
        if (this.getIntent().getExtras().get("keySignal") != null) {
            signalStrength = this.getIntent().getExtras().getInt("keySignal", 0);
            fromNewTest = this.getIntent().getExtras().getBoolean("fromNewSpeedTest", false);

            if (fromNewTest) {
                wifiDownloadSpeed = this.getIntent().getExtras().getFloat("wifiDownloadSpeed", 0.f);
                wifiUploadSpeed = this.getIntent().getExtras().getFloat("wifiUploadSpeed", 0.f);
                internetDownloadSpeed = this.getIntent().getExtras().getFloat("internetDownloadSpeed", 0.f);
                internetUploadSpeed = this.getIntent().getExtras().getFloat("internetUploadSpeed", 0.f);
            } else {
                // The single-speed form stores its value in wifiDownloadSpeed, which onSave later
                // writes with setSpeed.
                wifiDownloadSpeed = this.getIntent().getExtras().getFloat("keySpeed", 0.f);
            }
        }

        saveBtn.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));
        etSearchText.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));

        etSearchText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable etSearchTextEditable) {
                        boolean enableAdapter;
                        // Non-blank text keeps the trimmed name and makes the grid not selectable.
                        // Clearing the text makes the grid selectable again but leaves the
                        // previous locationName in place.
                        if(etSearchText.getText().toString().trim().length() > 0) {
                            locationName = etSearchText.getText().toString().trim();
                            enableAdapter = false;
                        } else
                            enableAdapter = true;

                        // Every keystroke rebuilds the grid and resets selectedIndex through
                        // reloadRecords.
                        reloadRecords(enableAdapter);
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) { }
                });

        HomeUtils.initRoomIcons();
    }

    @Override
    protected void onResume() {
        // The setText call below also fires the text watcher, which rebuilds the grid a second
        // time as selectable.
        reloadRecords(true);

        etSearchText.setText("");
        // Cleared after setText so that every return to the screen starts with no name and no
        // selection.
        locationName = "";
        selectedIndex = -1;
        super.onResume();
    }

    private void reloadRecords(boolean enableAdapter) {
        // A fresh adapter has no marked card, so the stored selection is dropped to match.
        selectedIndex = -1;
        records = HomeUtils.getRoomList();
        setupList(records, enableAdapter);
    }

    private void setupList(ArrayList<SpeedTestRecord> records, boolean enableAdapter) {
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 4);
        rcLocationList.setLayoutManager(layoutManager);
        rcLocationList.setItemAnimator(new DefaultItemAnimator());
        // This activity is the adapter's listener, so taps reach onResult.
        LocationAdapter adapter = new LocationAdapter(this, this,  records, enableAdapter);
        rcLocationList.setAdapter(adapter);
    }

    // returns the error message that keeps the result from being saved, or null
    private String isSessionExpired() {
        // The count is queried with the same fromNewTest flag, so the limit checked below applies
        // to the matching set of saved results.
        ArrayList<SpeedTestRecord> localRecords = new SpeedTestRecord().queryList(this, "ID DESC", fromNewTest);

        // The checks run in order and the first failure wins: no card and no text; 12 or more
        // saved results for the single-speed form; 20 or more for a new test; then a typed name
        // over 15 characters. For example, with no card selected, 3 saved results and a
        // 16-character name, only the last check fails.
        if(selectedIndex < 0 && etSearchText.getText().toString().trim().length() <= 0) {
            return getResources().getString(R.string.errorSpeedTestField);
        } else if (localRecords.size() >= 12 && !fromNewTest)
            return getResources().getString(R.string.wifi_speed_test_profile_max_alert);
        else if (localRecords.size() >= 20 && fromNewTest)
            return getResources().getString(R.string.new_wifi_speed_test_profile_max_alert);
        else if (selectedIndex < 0 && etSearchText.getText().toString().trim().length() > 15)
            return getResources().getString(R.string.max_15_char_error);

        return null;
    }

    @Override
    public void onResult(int index, SpeedTestRecord record) {
        // Keeps the adapter's own record object, which onSave then fills in and inserts.
        this.selectedIndex = index;
        this.selectedRecord = record;
    }

    public void goBack(View view) {
        finish();
    }

    public void onSave() {

        HomeUtils.hideKeyboard(this);

        String errorMessage = isSessionExpired();
        if(errorMessage == null) {
            // The new-test form writes all four speeds. The single-speed form writes
            // wifiDownloadSpeed as the record's speed. Both forms set the current date and the
            // signal level.
            if (fromNewTest) {
                selectedRecord.setCreatedDate(HomeUtils.getCurrentDate());
                selectedRecord.setSignalLevel(signalStrength);
                selectedRecord.setWifiDownloadSpeed(wifiDownloadSpeed);
                selectedRecord.setWifiUploadSpeed(wifiUploadSpeed);
                selectedRecord.setInternetDownloadSpeed(internetDownloadSpeed);
                selectedRecord.setInternetUploadSpeed(internetUploadSpeed);
            } else {
                selectedRecord.setCreatedDate(HomeUtils.getCurrentDate());
                selectedRecord.setSignalLevel(signalStrength);
                selectedRecord.setSpeed(wifiDownloadSpeed);
            }

            // A selected card keeps the record's own name and icon. Otherwise the typed name is
            // stored with the generic ic_other icon.
            if(selectedIndex >= 0) {
                if (!fromNewTest) {
                    // The table follows fromNewTest: speedTestUri for the single-speed form and
                    // newSpeedTestUri for a new test. toContentValues gets the same flag.
                    getContentResolver().insert(SURFboardDataBase.speedTestUri, selectedRecord.toContentValues(fromNewTest));
                } else
                    getContentResolver().insert(SURFboardDataBase.newSpeedTestUri, selectedRecord.toContentValues(fromNewTest));
            } else {
                if (!fromNewTest) {
                    selectedRecord.setDispName(locationName);
                    selectedRecord.setNameCode(R.drawable.ic_other);
                    getContentResolver().insert(SURFboardDataBase.speedTestUri, selectedRecord.toContentValues(fromNewTest));
                } else {
                    selectedRecord.setDispName(locationName);
                    selectedRecord.setNameCode(R.drawable.ic_other);
                    getContentResolver().insert(SURFboardDataBase.newSpeedTestUri, selectedRecord.toContentValues(fromNewTest));
                }
            }

            String msg = getResources().getText(R.string.changes_success_message).toString();
            // On success, the message goes to the app's helper with true. Validation errors below
            // pass false to the inherited helper instead.
            AppStatusApplication.getInstance().showSuccessMessage(this, msg, true);
        } else {
            showSuccessMessage(this,errorMessage, false);
        }
    }
}
