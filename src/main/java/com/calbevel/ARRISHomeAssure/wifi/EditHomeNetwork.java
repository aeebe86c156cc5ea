/*
 * Loads one network's name, password and security from a registry record into a form, checks the
 * name and passphrase as they are typed, and on save posts the changed fields to the router.
 * Typing updates the ssidValid and passwordValid flags that onDone checks before anything is sent.
 * Changing the security choice runs the passphrase check again and hides the password views for
 * open types. The router's reply arrives in onTaskResult: below Android 10 it calls connect on a
 * WifiReconnector with the new values and reports progress through wifiCallback, and from Android
 * 10 on it asks the user to reconnect by hand. onPause and onResume pause and resume the
 * reconnector, the scanner and any pending dialog.
 */
package com.calbevel.ARRISHomeAssure.wifi;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.BaseActivity;
import com.calbevel.ARRISHomeAssure.links.RouterRequestBuilder;
import com.calbevel.ARRISHomeAssure.login.RouterApiClient;
import com.calbevel.ARRISHomeAssure.model.DeviceRecord;
import com.calbevel.ARRISHomeAssure.model.RecordRegistry;
import com.calbevel.ARRISHomeAssure.model.WifiNetwork;
import com.calbevel.ARRISHomeAssure.model.WifiRadioSettings;
import com.calbevel.ARRISHomeAssure.utils.AlertDialogHolder;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.DeviceModels;
import com.calbevel.ARRISHomeAssure.utils.HomeUtils;
import com.calbevel.ARRISHomeAssure.utils.ValidationUtils;
import com.calbevel.ARRISHomeAssure.utils.password.PasswordVisibility;
import com.calbevel.SURFboardManager.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the name, password and security of one home network (a RecordRegistry record named by the
 * RADIO_INFO extra) and sends the changed fields to the router, as EditGuestNetwork does for a
 * guest network.
 */
public class EditHomeNetwork extends BaseActivity implements AdapterView.OnItemSelectedListener {

    TextView tvTitle;
    LinearLayout lyShowLess;
    LinearLayout lyShowMore;
    LinearLayout lySecurityMode;
    LinearLayout llPassHint;

    private EditText ssidField;
    private EditText passwordField;
    private Button showHideButton;
    private RelativeLayout passwordLayout;
    private Spinner securitySpinner;
    private ProgressDialog progressDialog;

    private DeviceRecord record;
    private WifiNetwork wifiConfig;
    /**
     * Spinner entries in display order; spinner positions index this list, as in onItemSelected
     * and onDone.
     */
    private List<WifiNetwork.SecurityType> securityOptions = new ArrayList<WifiNetwork.SecurityType>();
    /**
     * Both flags start true and are rewritten by the text watchers, which first run on the
     * pre-filled text in setUpSecurityOptions.
     */
    private boolean passwordValid = true;
    private boolean ssidValid = true;
    /**
     * Set when the user accepts the manual-reconnect dialog after a failed reconnect; onResume
     * then sends the user to login.
     */
    private Boolean reconnectRequested = false;
    private AlertDialogHolder dialogManager = new AlertDialogHolder();

    /**
     * Created in onCreate and handed to every WifiReconnector built in onDone; it is paused and
     * resumed with the activity.
     */
    private WifiScanner wifiMonitor;
    /**
     * Null until the first save made while on Wi-Fi; each later save pauses the current
     * reconnector and replaces it.
     */
    private WifiReconnector wifiController;

    /**
     * Reconnect events drive the progress dialog and the result dialogs. onStarted pauses
     * monitoring, and both result dialogs resume it when their button is tapped.
     */
    private final WifiReconnector.ReconnectListener wifiCallback = new WifiReconnector.ReconnectListener() {
        @Override
        public void onStarted() {
            pauseMonitoring();
            progressDialog.show();
        }

        @Override
        public void onConnected() {
            progressDialog.cancel();
            dialogManager.showDialog(EditHomeNetwork.this, R.string.changes_success_message, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resumeMonitoring();
                    // Clears the restartRequired flag that onTaskResult set after the router's
                    // reply.
                    WifiSettingFragment.restartRequired = false;
                    finish();
                }
            });
        }

        @Override
        public void onFailed() {
            progressDialog.cancel();
            dialogManager.showAlternateDialog(EditHomeNetwork.this, R.string.wifi_manual_reconnect, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Remembered so that the next onResume redirects to login, after the user has
                    // reconnected by hand.
                    reconnectRequested = true;
                    resumeMonitoring();
                    WifiSettingFragment.restartRequired = false;
                }
            });
        }

        // Resume and pause of the reconnector show and hide the progress dialog again.
        @Override
        public void onResumed() {
            progressDialog.show();
        }

        @Override
        public void onPaused() {
            progressDialog.cancel();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_home_network);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        ButterKnife.bind(this);
        tvTitle.setText(getString(R.string.edit_home_network));
        lyShowMore.setVisibility(View.VISIBLE);
        lySecurityMode.setVisibility(View.GONE);

        // The RADIO_INFO extra is the registry key. The record's getters are mapped onto the
        // network as they stand: address as name, service as password and band as security.
        record = RecordRegistry.find(getIntent().getStringExtra("RADIO_INFO"));
        wifiConfig = new WifiNetwork();
        wifiConfig.setName(record.getAddress());
        wifiConfig.setPassword(record.getService());
        wifiConfig.setSecurity(record.getBand());
        WifiRadioSettings wifiRadio = new WifiRadioSettings();
        // The band is taken from the profile name: any name containing "2.4" gives TwoFourGHz, and
        // any other name gives FiveGHz. For example, "Home 2.4G" gives TwoFourGHz. The band later
        // decides whether WEP types are offered.
        wifiRadio.setBand(record.getProfileName().contains("2.4") ? WifiRadioSettings.WifiBand.TwoFourGHz
                                                                  : WifiRadioSettings.WifiBand.FiveGHz);
        wifiConfig.setDevice(wifiRadio);

        findViewById(R.id.saveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeUtils.hideKeyboard(EditHomeNetwork.this);
                onDone(v);
            }
        });
        passwordLayout = (RelativeLayout) findViewById(R.id.password_text_layout);
        ssidField = (EditText) findViewById(R.id.add_edit_wifi_ssid);
        passwordField = (EditText) findViewById(R.id.add_edit_wifi_password);
        showHideButton = (Button) findViewById(R.id.btnShowHide);
        PasswordVisibility.forActivity(this).addToggle(passwordField, showHideButton);

        passwordField.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) {
                startInactivityTimer("From: afterTextChanged --> EditHomeNetwork");
                // Validation runs first, then the strength label is recomputed. Strength is only
                // shown to the user and never changes passwordValid.
                validatePassphrase(passwordField.getText().toString());
                TextView passwordStrength = (TextView) findViewById(R.id.add_edit_wifi_password_strength);
                boolean strong = ValidationUtils.isStrongPassword(passwordField.getText().toString());
                // For example, "abcdefg1" is valid but weak, because it has no upper case or
                // symbol, while "Abcdef1!" is strong.
                passwordStrength.setText(strong ? R.string.add_edit_wifi_password_strong : R.string.add_edit_wifi_password_weak);
                passwordStrength.setTextColor(getResources().getColor(strong ? R.color.passwordStrongGreen : R.color.progressRed));
            }
        });
        ssidField.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) {
                startInactivityTimer("From: ssidField - afterTextChanged --> EditHomeNetwork");
                String ssid = ssidField.getText().toString();
                int error = 0;
                // The checks run in this order and only the first failure is shown: non-printable
                // characters, more than 32 characters, empty, then a leading or trailing space.
                // For example, " home" passes the length checks and fails on its leading space.
                if (!ValidationUtils.isPrintable(ssid)) error = R.string.ssid_printable_error;
                else if (ssid.length() > 32) error = R.string.ssid_char_limit;
                else if (ssid.length() < 1) error = R.string.empty_ssid_error;
                else if (ssid.startsWith(" ")) error = R.string.ssid_no_space_first;
                else if (ssid.endsWith(" ")) error = R.string.ssid_no_space_last;
                // 0 serves as the no-error marker, so any string id chosen above makes the name
                // invalid.
                ssidValid = error == 0;
                ssidField.setError(ssidValid ? null : getString(error));
            }
        });

        // Runs after both watchers are attached, so the setText calls inside it check the stored
        // name and password straight away.
        setUpSecurityOptions();

        progressDialog = new ProgressDialog(this);
        // The user cannot cancel the dialog; only the reconnect callbacks close it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.task_wait_message));
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiMonitor = new WifiScanner(wifiManager, this, new Handler(Looper.getMainLooper()));
    }

    /** The same security lists per router type and band as EditGuestNetwork. */
    private void setUpSecurityOptions() {
        // The stored router type picks the list. INTEL_DEVICE gets Open, WEP_64_128 and two AES
        // modes; RDK_DEVICE gets the same without WEP; any other type gets four modes, plus WEP_64
        // and WEP_128 on the 2.4 GHz band only.
        DeviceModels.DeviceType thisDevice = DeviceModels.parseDeviceType(new AppPreferences(this).getRouterType());
        if (thisDevice == DeviceModels.DeviceType.INTEL_DEVICE) {
            securityOptions.add(WifiNetwork.SecurityType.Open);
            securityOptions.add(WifiNetwork.SecurityType.WEP_64_128);
            securityOptions.add(WifiNetwork.SecurityType.WPA_WPA2_PSK_AES);
            securityOptions.add(WifiNetwork.SecurityType.WPA2_PSK_AES);
        } else if (thisDevice == DeviceModels.DeviceType.RDK_DEVICE) {
            securityOptions.add(WifiNetwork.SecurityType.Open);
            securityOptions.add(WifiNetwork.SecurityType.WPA_WPA2_PSK_AES);
            securityOptions.add(WifiNetwork.SecurityType.WPA2_PSK_AES);
        } else {
            securityOptions.add(WifiNetwork.SecurityType.WPA2_PSK);
            securityOptions.add(WifiNetwork.SecurityType.WPA2_PSK_WPA_PSK);
            securityOptions.add(WifiNetwork.SecurityType.Unencrypted);
            securityOptions.add(WifiNetwork.SecurityType.WPA_PSK);
            // Relies on the band that onCreate set on wifiConfig's device before calling this
            // method.
            if (wifiConfig.getDevice().getBand() == WifiRadioSettings.WifiBand.TwoFourGHz) {
                securityOptions.add(WifiNetwork.SecurityType.WEP_64);
                securityOptions.add(WifiNetwork.SecurityType.WEP_128);
            }
        }

        // The network's own security stays selectable, so saving never changes it unasked.
        if (wifiConfig.getSecurity() != null && !securityOptions.contains(wifiConfig.getSecurity()))
            securityOptions.add(wifiConfig.getSecurity());
        // The spinner is created before the setText calls below because the password watcher reads
        // its selected item.
        securitySpinner = (Spinner) findViewById(R.id.add_edit_wifi_security);
        securitySpinner.setAdapter(new ArrayAdapter<WifiNetwork.SecurityType>(this, R.layout.wifi_spinner_items, securityOptions));
        // Because a non-null current type is always in the list, indexOf gives -1 only for a null
        // type, and max then selects the first entry.
        securitySpinner.setSelection(Math.max(0, securityOptions.indexOf(wifiConfig.getSecurity())), false);
        securitySpinner.setOnItemSelectedListener(this);

        ssidField.setText(wifiConfig.getName());
        passwordField.setText(wifiConfig.getPassword());
        // Applies the password visibility for the first selected type, before any selection event.
        showPasswordViews(securitySpinner.getSelectedItem());
    }

    /**
     * Unencrypted and Open need no passphrase, so the field, its toggle, its layout and the hint
     * are hidden together; every other type shows them.
     */
    private void showPasswordViews(Object security) {
        int visibility = (security == WifiNetwork.SecurityType.Unencrypted || security == WifiNetwork.SecurityType.Open)
                ? View.GONE : View.VISIBLE;
        passwordField.setVisibility(visibility);
        showHideButton.setVisibility(visibility);
        passwordLayout.setVisibility(visibility);
        llPassHint.setVisibility(visibility);
    }

    /** The passphrase rules of EditGuestNetwork, by the selected security type. */
    private void validatePassphrase(String passphrase) {
        // Reads the spinner's current choice, so the same text can be valid for one type and
        // invalid for another.
        Object security = securitySpinner.getSelectedItem();
        int error = 0;
        // Open types are always valid. The method returns before the error line, so the field's
        // error text is left as it was.
        if (security == WifiNetwork.SecurityType.Unencrypted || security == WifiNetwork.SecurityType.Open) {
            passwordValid = true;
            return;
        }
        // The first failing rule wins. WEP_64 takes 5 or 10 characters, WEP_128 takes 13 or 26,
        // and other types take at least 8. No leading or trailing space is allowed. For other
        // types, a key over 63 characters must be hex and at most 64. For example, 64 hex digits
        // pass, while 64 characters with a "g" fail on the 63 limit.
        if (!ValidationUtils.isPrintable(passphrase)) {
            error = R.string.passphrase_printable_error;
        } else if (security == WifiNetwork.SecurityType.WEP_64 && passphrase.length() != 5 && passphrase.length() != 10) {
            error = R.string.passaphrase_char_5_asci_hex_limit;
        } else if (security == WifiNetwork.SecurityType.WEP_128 && passphrase.length() != 13 && passphrase.length() != 26) {
            error = R.string.passaphrase_char_13_asci_hex_limit;
        } else if (security != WifiNetwork.SecurityType.WEP_64 && security != WifiNetwork.SecurityType.WEP_128 && passphrase.length() < 8) {
            error = R.string.passaphrase_min_8_char;
        } else if (passphrase.startsWith(" ")) {
            error = R.string.passaphrase_no_space_first;
        } else if (passphrase.endsWith(" ")) {
            error = R.string.passaphrase_no_space_last;
        } else if (security == WifiNetwork.SecurityType.WEP_64 || security == WifiNetwork.SecurityType.WEP_128) {
            boolean hexLength = passphrase.length() == 10 || passphrase.length() == 26;
            // WEP lengths 5 and 13 count as plain text and are not checked for hex; only lengths
            // 10 and 26 must be hex.
            if (hexLength && !ValidationUtils.isHex(passphrase))
                error = passphrase.length() == 10 ? R.string.passaphrase_hex_error : R.string.passaphrase_26_hex_error;
        } else if (passphrase.length() > 63 && !ValidationUtils.isHex(passphrase)) {
            error = R.string.passaphrase_max_63_char;
        } else if (passphrase.length() > 64) {
            error = R.string.passaphrase_max_64_char;
        }
        passwordValid = error == 0;
        passwordField.setError(passwordValid ? null : getString(error));
    }

    /**
     * A type change re-checks the current text before updating visibility. For example, a
     * 5-character key that is valid for WEP_64 becomes invalid once WPA2_PSK is picked.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        validatePassphrase(passwordField.getText().toString());
        showPasswordViews(securityOptions.get(position));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /** Save: the change mask is 1 for the name, 2 for the password and 4 for the security. */
    public void onDone(View btn) {
        // Refuses to save while either flag kept by the watchers is false.
        if (!ssidValid || !passwordValid) {
            showSuccessMessage(this, getString(R.string.ssid_pass_invalid), false);
            return;
        }
        String ssid = ssidField.getText().toString();
        String password = passwordField.getText().toString();
        WifiNetwork.SecurityType security = securityOptions.get(securitySpinner.getSelectedItemPosition());
        // Each changed field sets its bit. A new name and a new type give 1 | 4 = 5, and the mask
        // is passed to wifiSettingsRequest.
        int changeMask = 0;
        if (!wifiConfig.getName().equals(ssid)) changeMask |= 1;
        if (!wifiConfig.getPassword().equals(password)) changeMask |= 2;
        if (security != wifiConfig.getSecurity()) changeMask |= 4;
        if (changeMask == 0) {
            showSuccessMessage(this, getString(R.string.no_changes_made), true);
            return;
        }

        // The new values are written into wifiConfig before the request, so the reply handler
        // reconnects with them; the name is stored trimmed.
        if (AppStatusApplication.getInstance().isWifiConnected()) {
            wifiConfig.setName(ssid.trim());
            wifiConfig.setPassword(password);
            wifiConfig.setSecurity(security);
            if (wifiController != null)
                wifiController.pause();
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // The network id is read from the current connection now, before the router applies
            // the change.
            wifiController = new WifiReconnector(wifiManager.getConnectionInfo().getNetworkId(),
                    new Handler(Looper.getMainLooper()), connectivityManager, wifiMonitor, wifiCallback);
            // The inactivity timer stops while the request runs, and onTaskResult starts it again.
            stopInactivityTimer("From: onDone --> EditHomeNetwork");
            RouterRequestBuilder requestBuilder = new RouterRequestBuilder(this);
            // The reply comes back to onTaskResult under the id "WiFiFiveGHz", whatever the band.
            new RouterApiClient(this, this, requestBuilder.wifiRadioUrl(wifiConfig), "WiFiFiveGHz", getString(R.string.task_wait_message))
                    .invokePostRequestWithOutParams(true, true, false, requestBuilder.wifiSettingsRequest(wifiConfig, "" + record.getPort(), changeMask));
        } else {
            AppStatusApplication.getInstance().showConnectivityDialog(this, networkErrorMessage);
        }
    }

    @Override
    public void onTaskResult(String id, String response) {
        // Ignores the results of other tasks.
        if (!id.equalsIgnoreCase("WiFiFiveGHz"))
            return;
        startInactivityTimer("From: processFinish --> EditHomeNetwork");
        // Session-expired and not-supported replies go to handleSessionError and return before the
        // restart flag is set.
        if (response.equals(getString(R.string.session_expired_error_message)) || response.equals(getString(R.string.mobileapp_not_supported))) {
            handleSessionError(response, this);
            return;
        }
        // From API 29 on, the screen shows one message on success and another otherwise. Below
        // that, success or an unable-to-fetch reply starts the reconnect with the saved values,
        // and any other reply is shown as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            showSuccessMessage(this, getString(response.equals(getString(R.string.changes_success_message))
                    ? R.string.manual_connection_message : R.string.manual_guest_message), true);
        } else if (wifiController != null && (response.equals(getString(R.string.changes_success_message))
                || response.equals(getString(R.string.unable_to_fetch_information)))) {
            wifiController.connect(wifiConfig.getName(), wifiConfig.getPassword(), wifiConfig.getSecurity());
        } else {
            showSuccessMessage(this, response, true);
        }
        // Set for every reply that reaches this line; the reconnect result dialogs clear it again.
        WifiSettingFragment.restartRequired = true;
    }

    public void goBack(View view) {
        finish();
    }

    public void onClickShow(View view) {
        // One handler serves both toggles: the show-less view collapses the security section and
        // brings back show-more, and any other view expands it.
        boolean showLess = view.getId() == R.id.lyShowLess;
        lyShowLess.setVisibility(showLess ? View.GONE : View.VISIBLE);
        lySecurityMode.setVisibility(showLess ? View.GONE : View.VISIBLE);
        lyShowMore.setVisibility(showLess ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the reconnector, hides any dialog and pauses the scanner; onResume undoes each of
        // these.
        if (wifiController != null)
            wifiController.pause();
        dialogManager.hide();
        wifiMonitor.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppStatusApplication.getInstance().setCurrentScreen(this, "Edit Home Network Screen", null);
        if (wifiController != null)
            wifiController.resume();
        dialogManager.resumePendingDialog();
        // After the user chose to reconnect by hand, coming back to this screen leads to login.
        if (reconnectRequested)
            redirectToLogin(this);
        wifiMonitor.resume();
    }
}
