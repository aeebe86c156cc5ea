/*
 * Lets the user pick a Wi-Fi network from a fresh scan, type its passphrase, and save the choice
 * before opening ConnectionSuccessActivity. onCreate builds the scan receiver and passes this
 * activity to HomeUtils.updateLocationState as the WifiToggleListener. A true onSecondaryChanged
 * starts a scan, and its result broadcast fills scanResults, ssidPositions and the spinner;
 * dismissScanUi then unregisters the receiver, so each scan delivers one list. Saved 2.4 GHz and 5
 * GHz SSIDs found in the scan are pinned at the top and preselected, except in manual activation.
 * onClick checks the selection, writes the passphrase and the band-specific SSID to
 * AppPreferences, and moves on.
 */
package com.calbevel.ARRISHomeAssure.wizard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.adapter.WifiNetworkAdapter;
import com.calbevel.ARRISHomeAssure.callbacks.WifiToggleListener;
import com.calbevel.ARRISHomeAssure.logging.AppLogger;
import com.calbevel.ARRISHomeAssure.model.SortableItem;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.HomeUtils;
import com.calbevel.ARRISHomeAssure.utils.password.PasswordVisibility;
import com.calbevel.SURFboardManager.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceConnectionActivity extends Activity implements View.OnClickListener,
        WifiToggleListener {

    private static final String TAG = DeviceConnectionActivity.class.getName();
    private WifiManager wifiManager;
    /**
     * Latest list from getScanResults; ssidPositions and onClick index into it, so it must stay
     * the same list those positions were built from.
     */
    private List<ScanResult> scanResults;
    private Spinner ssidSpinner;
    private EditText passphraseField;
    private TextView showPassKeyText;
    private ImageButton backButton;
    private RelativeLayout continueLayout;
    private RelativeLayout passphraseLayout;
    private BroadcastReceiver scanReceiver;
    private ProgressDialog progressDialog;
    private ArrayList<SortableItem> networks = new ArrayList<SortableItem>();
    /**
     * Size of the last scan list; if getScanResults throws, it keeps the value from the previous
     * scan.
     */
    private int scanCount = 0;
    /**
     * Written by the spinner listener and by the scan receiver; onClick treats null, empty or the
     * placeholder prompt as no choice.
     */
    private String selectedSsid = null;
    /**
     * Security code from getSecurityType (0, 1 or 2); the scan loop overwrites it many times, and
     * the value left after the last selection is forwarded to the next screen.
     */
    private int networkType = 0;
    /**
     * Side output of getSecurityType, read right after each call and before the next one.
     */
    String radioBand = "";
    /**
     * Maps each listed SSID to its index in scanResults; startWifiScan clears it before every
     * scan.
     */
    HashMap<String, Integer> ssidPositions = new HashMap<String, Integer>();
    /**
     * Set when the saved SSID for that band appears in the scan; decides whether saved entries are
     * pinned.
     */
    private boolean hasSavedSsid24 = false;
    private boolean hasSavedSsid5 = false;

    /*
     * 0: WEP network 1: WPA/WPA2 network 2: any other network
     * Also stores the result's band in radioBand.
     */
    private int getSecurityType(ScanResult result) {
        String capablities = result.capabilities;
        // The band is stored as a side effect, so callers read radioBand straight after calling.
        radioBand = getBandForFrequency(result.frequency);
        AppLogger.log(TAG, "wifi_radioType IS " + radioBand);
        int type = 0;
        // WEP is tested first, so a capability string holding both WEP and WPA gives 0;
        // "[WPA2-PSK-CCMP][ESS]" gives 1 and "[ESS]" gives 2.
        if (capablities.toUpperCase().contains("WEP")) {
            type = 0;
        } else if (capablities.toUpperCase().contains("WPA")
                || capablities.toUpperCase().contains("WPA2")) {
            type = 1;
        } else {
            type = 2;
        }

        return type;
    }

    // Maps a channel frequency in MHz to its band label
    public static String getBandForFrequency(int frequency) {
        // Both ranges are inclusive: 2437 gives "2.4", 5180 gives "5", and anything outside both,
        // such as 5900, gives "0".
        if (frequency >= 2412 && frequency <= 2484) {
            return "2.4";
        } else if (frequency >= 5170 && frequency <= 5825) {
            return "5";
        } else {
            return "0";
        }

    }

    /**
     * Needs wifiManager to be set already, since it may switch Wi-Fi on; it also creates prefs,
     * which the scan receiver and onClick both use.
     */
    private void initViews() {
        prefs = new AppPreferences(this);

        ssidSpinner = (Spinner) findViewById(R.id.ssid_value_text);
        passphraseField = (EditText) findViewById(R.id.passPhrase_value_text);
        showPassKeyText = (TextView) findViewById(R.id.showPassKeyButton);
        backButton = (ImageButton) findViewById(R.id.backButton);
        passphraseLayout = (RelativeLayout) findViewById(R.id.passphrase_relativeLayout);
        backButton.setOnClickListener(this);
        // Manual activation leaves the passphrase empty and stops saved SSIDs from being pinned in
        // the scan list.
        manualActivation = getIntent().getBooleanExtra("isManualActivation", false);
        findRouterPlatform = getIntent().getBooleanExtra("findRouterPlatform", false);
        savedPassphrase = prefs.getWifiKey();

        continueLayout = (RelativeLayout) findViewById(R.id.continue_button_layout);
        passphraseField.setTypeface(AppStatusApplication
                .getInstance()
                .getRegularFont(this));
        showPassKeyText.setTypeface(AppStatusApplication
                .getInstance()
                .getRegularFont(this));
        backButton.setOnClickListener(this);
        continueLayout.setOnClickListener(this);

        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }

        if (!manualActivation) {
            passphraseField.setText(savedPassphrase);
        }

        passwordToggle = PasswordVisibility.forActivity(this);
        passwordToggle.addToggle(passphraseField, showPassKeyText);
    }

    /**
     * Set again after every new adapter so that the selection drives selectedSsid, networkType and
     * the visibility of the passphrase row.
     */
    private void setupSpinnerListener() {
        ssidSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                TextView wifiSsidText = (TextView) parent
                        .findViewById(R.id.wifiSSIDTextView);
                TextView networkText = (TextView) parent
                        .findViewById(R.id.networkTextView);
                if(wifiSsidText != null ) {
                    selectedSsid = wifiSsidText.getText().toString();
                    wifiSsidText.setTextColor(getResources().getColor(R.color.continueTextColor));
                    wifiSsidText.setTextSize(15);
                }
                if(networkText != null ) {
                    // The row's network text holds the numeric security code; text that is not a
                    // number makes parseInt throw.
                    networkType = Integer.parseInt(networkText.getText().toString());
                    // Code 2 hides the passphrase row, and onClick uses that visibility to decide
                    // whether a passphrase is required.
                    if(networkText.getText().equals("2")) {
                        passphraseLayout.setVisibility(View.INVISIBLE);
                    } else {
                        passphraseLayout.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }


    private AppPreferences prefs;
    private boolean manualActivation;
    private boolean findRouterPlatform;
    private RetainedState retainedState;
    private WifiNetworkAdapter wifiAdapter;
    private PasswordVisibility passwordToggle;

    private String savedPassphrase;

    private TextView alertMessage;
    private Button okButton;
    private Button cancelButton;
    private View alertView;
    private AlertDialog alertDialog;

    /**
     * Back closes the screen; continue checks the selection, stores the key and band, then starts
     * ConnectionSuccessActivity with the network type and the activation flags.
     */
    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == continueLayout) {
            // The placeholder prompt inserted by the scan receiver counts as no selection.
            if(selectedSsid != null && !selectedSsid.isEmpty() && !selectedSsid.equals(getResources().getString(R.string.select_your_wifi_network))) {
                if(passphraseLayout.getVisibility()==View.VISIBLE){
                    // An empty passphrase for a secured network stops here, shows an error on the
                    // field, and saves nothing.
                    if(passphraseField.getText().toString().isEmpty()){
                        passphraseField.requestFocus();
                        passphraseField.setError(getResources().getString(R.string.password_required));
                        return;
                    }
                    prefs.setWifiKey(passphraseField.getText().toString());
                    // On Android 10 and later the entered passphrase is also put on the clipboard,
                    // and a toast confirms it.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText("Password Copied", passphraseField.getText().toString());
                        clipboardManager.setPrimaryClip(clipData);
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.copied_passphrase), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    // A network with no passphrase row stores an empty key.
                    prefs.setWifiKey("");
                }

                // Null when the chosen SSID was pinned from saved preferences and never added to
                // ssidPositions.
                Integer selectedPosition = ssidPositions.get(selectedSsid);
                if(selectedPosition != null) {
                    // The band of the chosen entry picks the preference slot and clears the other;
                    // a band of "0" leaves both slots as they are.
                    if (getBandForFrequency(scanResults.get(selectedPosition).frequency).equals("5")) {
                        prefs.setWifi24Ssid("");
                        prefs.setWifi5Ssid(selectedSsid);
                    } else if (getBandForFrequency(scanResults.get(selectedPosition).frequency).equals("2.4")) {
                        prefs.setWifi24Ssid(selectedSsid);
                        prefs.setWifi5Ssid("");
                    }
                } else {
                    // With no scan index (a pinned saved SSID), the matching band's slot is kept and
                    // the other is cleared.
                    if(prefs.getWifi24Ssid().equals(selectedSsid)) {
                        prefs.setWifi5Ssid("");
                    } else if(prefs.getWifi5Ssid().equals(selectedSsid)) {
                        prefs.setWifi24Ssid("");
                    }
                }

                final Intent i = new Intent(DeviceConnectionActivity.this,
                        ConnectionSuccessActivity.class);
                i.putExtra("networkType", networkType);
                i.putExtra("isManualActivation", manualActivation);
                i.putExtra("findRouterPlatform", findRouterPlatform);
                startActivity(i);
            } else {
                Toast.makeText(getApplicationContext(),getResources().getString(R.string.select_your_wifi_network_from_list),Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.device_connection);

        overridePendingTransition(R.anim.slide_in, R.anim.nothing);

        wifiManager = (WifiManager) getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);

        // Reuses the RetainedState handed over across a configuration change, or starts a fresh
        // one.
        Object retained = getLastNonConfigurationInstance();
        if (retained != null && retained instanceof RetainedState) {
            retainedState = (RetainedState) retained;
        } else {
            retainedState = new RetainedState();
        }

        // Handles SCAN_RESULTS_AVAILABLE_ACTION once startWifiScan has registered it.
        scanReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                try {
                    // If this throws, scanResults and scanCount keep their previous values.
                    scanResults = wifiManager.getScanResults();
                    scanCount = scanResults.size();
                } catch (Exception ignored) {
                }

                // On an empty scan only the progress dialog is closed, and the receiver stays
                // registered.
                if (scanCount == -1 || scanCount == 0) {
                    Toast.makeText(getApplicationContext(), R.string.no_wifi_networks_message,
                            Toast.LENGTH_SHORT).show();

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } else {
                    Toast.makeText(getApplicationContext(),scanCount + getString(R.string.wifi_networks_found_message) , Toast.LENGTH_SHORT).show();

                    try {
                        String wifi2_4_SSID = "";
                        String wifi5_SSID = "";
                        int wifi2_4_position = 0;
                        int wifi5_position = 0;
                        // Relies on prefs from initViews, so a scan must not run before initViews.
                        wifi2_4_SSID = prefs.getWifi24Ssid();
                        wifi5_SSID = prefs.getWifi5Ssid();
                        // Saved SSIDs are pinned separately; the rest are kept once per SSID, a 5 GHz entry replacing an earlier one
                        for (int i = 0; i < scanCount; i++) {
                            networkType = getSecurityType(scanResults.get(i));

                            // Entries with an empty SSID are dropped.
                            if (!scanResults.get(i).SSID.isEmpty()) {
                                // The last index matching each saved SSID on its band is kept, and
                                // these entries stay out of ssidPositions.
                                if (radioBand.equals("5") && scanResults.get(i).SSID.equals(wifi5_SSID) && !manualActivation) {
                                    hasSavedSsid5 = true;
                                    wifi5_position = i;
                                } else if (radioBand.equals("2.4") && scanResults.get(i).SSID.equals(wifi2_4_SSID) && !manualActivation) {
                                    hasSavedSsid24 = true;
                                    wifi2_4_position = i;
                                } else if (!radioBand.equals("5") && ssidPositions.containsKey(scanResults.get(i).SSID)) {
                                    continue;
                                } else {
                                    ssidPositions.put(scanResults.get(i).SSID, i);
                                }
                            }
                        }
                        // A new list is built for each scan, and HashMap order is arbitrary, so
                        // the list is sorted afterwards.
                        networks = new ArrayList<>();
                        for (Map.Entry m : ssidPositions.entrySet()) {
                            // Calls getSecurityType again per entry so that radioBand matches this
                            // result before it is passed to SortableItem.
                            networkType = getSecurityType(scanResults.get((Integer) m.getValue()));
                            networks.add(new SortableItem(scanResults.get((Integer) m.getValue()).SSID,
                                    networkType, WifiManager.calculateSignalLevel(scanResults.get(((Integer) m.getValue())).level, 5), radioBand));
                            AppLogger.log(TAG, "results.get(temp).SSID" + "  is " + scanResults.get((Integer) m.getValue()).SSID + ": " + radioBand);
                        }
                        AppLogger.log(TAG, " alex final arraylist length is " + networks.size());
                        Collections.sort(networks);

                        // When no saved SSID was found, the prompt goes in at index 0 and both
                        // saved slots are cleared.
                        if (!hasSavedSsid24 && !hasSavedSsid5) {

                            selectedSsid = getResources().getString(R.string.select_your_wifi_network);
                            networks.add(0, new SortableItem(selectedSsid, networkType, 6));
                            prefs.setWifi24Ssid("");
                            prefs.setWifi5Ssid("");
                        } else {
                            // 2.4 GHz is inserted first and 5 GHz then goes above it, so the list
                            // order is 5 GHz, 2.4 GHz, then the rest.
                            if (hasSavedSsid24) {
                                networks.add(0, new SortableItem(wifi2_4_SSID,
                                        getSecurityType(scanResults.get(wifi2_4_position)), WifiManager.calculateSignalLevel(scanResults.get(wifi2_4_position).level, 5)));
                            } else {
                                // A saved SSID missing from this scan is cleared.
                                prefs.setWifi24Ssid("");
                            }
                            if (hasSavedSsid5) {
                                networks.add(0, new SortableItem(wifi5_SSID,
                                        getSecurityType(scanResults.get(wifi5_position)), WifiManager.calculateSignalLevel(scanResults.get(wifi5_position).level, 5)));

                            } else {
                                prefs.setWifi5Ssid("");
                            }
                            // The 5 GHz saved SSID wins the preselection when both bands are
                            // present.
                            selectedSsid = hasSavedSsid5 ? wifi5_SSID : wifi2_4_SSID;
                            networkType = getSecurityType(scanResults.get(hasSavedSsid5 ? wifi5_position : wifi2_4_position));
                            // Open networks (code 2) hide the passphrase field and its toggle.
                            if (networkType == 2) {
                                passphraseLayout.setVisibility(View.INVISIBLE);
                            } else {
                                passphraseLayout.setVisibility(View.VISIBLE);
                            }
                        }

                        Context context = AppStatusApplication.getInstance();
                        Resources resources = context.getResources();
                        wifiAdapter = new WifiNetworkAdapter(DeviceConnectionActivity.this, R.layout.select_wifi_row,
                                networks, resources);
                        wifiAdapter.setDropDownViewResource(R.layout.select_wifi_row);
                        ssidSpinner.setAdapter(wifiAdapter);
                        // The listener is attached after the adapter, so selections from this list
                        // update the state.
                        setupSpinnerListener();
                        wifiAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs even if list building throws: it closes the progress dialog and
                        // unregisters the receiver until the next startWifiScan.
                        dismissScanUi();
                    }
                }
            }
        };
        HomeUtils.updateLocationState(this, this);
        // With Wi-Fi off, a connectivity dialog is shown and initViews is not run.
        if (wifiManager != null && !wifiManager.isWifiEnabled()) {
            AppStatusApplication.getInstance().showConnectivityDialog(DeviceConnectionActivity.this,
                    getResources().getString(R.string.network_error_message));
        } else {
            initViews();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a showing dialog from outliving the activity's window.
        if (alertDialog != null){
            alertDialog.dismiss();
        }
        alertDialog = null;
        dismissScanUi();
    }

    /**
     * Each step is wrapped on its own, so a second call, or a call with the receiver already
     * unregistered, is ignored.
     */
    public void dismissScanUi() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();

            }
        } catch (Exception ignored) {
        }
        try {
            unregisterReceiver(scanReceiver);
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds a yes/no dialog. Yes opens location settings and finishes; No only finishes. Both
     * clear dialogShowing and unregister the scan receiver.
     */
    public void showSuccessMessage(String message) {
        try{
            // Any earlier dialog is closed first, so at most one is on screen.
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        } catch (Exception e) {
        }

        LayoutInflater inflater = LayoutInflater.from(DeviceConnectionActivity.this);
        alertView = inflater.inflate(R.layout.alert_dialog, null);

        alertDialog = new AlertDialog.Builder(DeviceConnectionActivity.this)
                .create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color
                .TRANSPARENT));
        alertDialog.setView(alertView);

        alertMessage = (TextView) alertView.findViewById(R.id.messageTextView);
        okButton = (Button) alertView.findViewById(R.id.ok_button);
        okButton.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));
        cancelButton = (Button) alertView.findViewById(R.id.cancel_button);
        cancelButton.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));

        okButton.setText(getResources().getString(R.string.yes));
        cancelButton.setText(getResources().getString(R.string.no));

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                retainedState.dialogShowing = false;
                Intent viewIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(viewIntent);
                try {
                    unregisterReceiver(scanReceiver);
                } catch (Exception ignored) {
                }
                finish();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                retainedState.dialogShowing = false;
                try {
                    unregisterReceiver(scanReceiver);
                } catch (Exception ignored) {
                }
                finish();
            }
        });
        alertMessage.setText(message);
        // The dialog cannot be cancelled, so the user has to pick one of the two buttons.
        alertDialog.setCancelable(false);

        try {
            if (!alertDialog.isShowing()) {
                if (alertDialog != null) {
                    retainedState.dialogShowing = true;
                    alertDialog.show();
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Registers the receiver before startScan so the result broadcast is not missed. The dialog
     * cannot be cancelled and is closed by the receiver.
     */
    public void startWifiScan() {
        progressDialog = new ProgressDialog(DeviceConnectionActivity.this);
        progressDialog.setMessage(getResources().getString(R.string.scan_network_message));
        progressDialog.setCancelable(false);
        progressDialog.show();
        registerReceiver(scanReceiver, new IntentFilter(
                WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        try {
            if (wifiManager != null && !wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(true);
            }
            // Clearing here stops SSIDs from an earlier scan from mapping to stale indices.
            ssidPositions.clear();
            wifiManager.startScan();
        } catch (Exception ignored) {
        }
    }

    /**
     * Holds the dialog flag across configuration changes through getLastNonConfigurationInstance.
     */
    private static class RetainedState {
        boolean dialogShowing;
    }

    @Override
    public void onPrimaryChanged(boolean enabled) {
        if (!enabled) {
            String message = getResources().getString(R.string.need_location_error_message) + "\n" +
                    getResources().getString(R.string.do_you_want_to_allow);
            showSuccessMessage(message);
        } else {
            HomeUtils.requestLocationPermission(this, this);
        }
    }

    @Override
    public void onSecondaryChanged(boolean enabled) {
        if (enabled) {
            startWifiScan();
        } else {
            HomeUtils.requestLocationPermission(this, this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        if (requestCode == 12345) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                for (int res : grantResults) {
                    if (res != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                }
                HomeUtils.updateLocationState(this, this);
                return;
            }
        }
        AppStatusApplication.getInstance().showLocationDialog(this,
                getString(R.string.location_permission_for_wifi_list), true);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen to the application under the label "Select Wifi Network Screen".
        AppStatusApplication.getInstance().setCurrentScreen(this, "Select Wifi Network Screen", null);
    }

}
