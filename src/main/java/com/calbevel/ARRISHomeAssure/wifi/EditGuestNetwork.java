/*
 * Shows and saves the settings of one guest Wi-Fi network: its SSID, passphrase and security type.
 * onCreate looks up the network from the GUEST_INFO extra, copies it into wifiConfig and fills the
 * form. Text watchers and the spinner listener keep the ssidValid, passwordValid and
 * enterpriseAllowed flags current, and onDone checks them. onDone builds a change mask and posts
 * it through submitGuestEdit. onTaskResult then either starts a WifiReconnector, whose
 * wifiCallback drives the progress and result dialogs, or on Android 10 and later shows a
 * manual-reconnect message.
 */
package com.calbevel.ARRISHomeAssure.wifi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.BaseActivity;
import com.calbevel.ARRISHomeAssure.dashboard.LoginActivity;
import com.calbevel.ARRISHomeAssure.links.RouterRequestBuilder;
import com.calbevel.ARRISHomeAssure.login.RouterApiClient;
import com.calbevel.ARRISHomeAssure.model.DeviceRegistry;
import com.calbevel.ARRISHomeAssure.model.ProductInfo;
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
 * Also acts as the security spinner's selection listener, so each change of security type
 * validates the passphrase again and shows or hides the password views.
 */
public class EditGuestNetwork extends BaseActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Created at the end of onCreate and made non-cancelable; only wifiCallback shows or cancels
     * it, so it covers the reconnect and not the HTTP request.
     */
    private ProgressDialog progressDialog;

    /**
     * ButterKnife fills these bound views in onCreate, so they are null until
     * ButterKnife.bind(this) has run.
     */
    @BindView(R.id.toolbarTitle)
    TextView tvTitle;
    @BindView(R.id.lySecurityMode)
    LinearLayout lySecurityMode;

    @BindView(R.id.lyShowMore)
    LinearLayout lyShowMore;
    @BindView(R.id.lyShowLess)
    LinearLayout lyShowLess;

    /**
     * Hidden together with the password views whenever Open or Unencrypted is selected.
     */
    @BindView(R.id.llGuestPasstHint)
    LinearLayout llGuestPasstHint;

    private Button showHideButton;
    private Button saveButton;
    private TextView cancelButton;

    private EditText ssidField;
    private EditText passwordField;
    private RelativeLayout passwordLayout;
    private Spinner securitySpinner;

    /**
     * Working copy of the guest network. onDone overwrites it with the form values before it
     * builds the request, and puts the old values back if Wi-Fi was not connected, so the next
     * save is compared against what the router still has.
     */
    private WifiNetwork wifiConfig;
    /**
     * Security type as loaded. onItemSelected accepts an enterprise type only when it equals this
     * value.
     */
    private WifiNetwork.SecurityType originalSecurity;
    /**
     * Backing list of the security spinner; spinner positions index straight into it. Every branch
     * that builds it adds at least three entries, so it is never empty.
     */
    private List<WifiNetwork.SecurityType> securityOptions;
    /**
     * The three flags start true so an unchanged form can be saved. The watchers and
     * onItemSelected update them, and onDone reads them before sending anything.
     */
    private boolean passwordValid = true;
    private boolean ssidValid = true;
    private boolean enterpriseAllowed = true;

    private AppPreferences sessionHelper;

    private PasswordVisibility passwordToggle;
    /**
     * Created in onDone; submitGuestEdit reads it, so it relies on onDone having run first.
     */
    private RouterRequestBuilder requestBuilder;

    /**
     * Entry resolved from the GUEST_INFO extra. getDescription gives the SSID, getUrl the
     * passphrase, getName the band label and getId the value sent as guestSsid.
     */
    private ProductInfo guestNetwork;
    /**
     * String form of guestNetwork.getId(), passed to guestWifiSettingsRequest with every save.
     */
    private String guestSsid;
    private String guestInfo;
    private AlertDialogHolder dialogManager = new AlertDialogHolder();

    /**
     * Set when the user confirms the manual-reconnect dialog after a failed reconnect; the next
     * onResume then calls redirectToLogin.
     */
    private Boolean reconnectRequested = false;

    private WifiManager wifiManager;
    private ConnectivityManager connectivityManager;
    private WifiScanner wifiMonitor;
    /**
     * Replaced on each submit by stopConnectivityMonitoring, so it always targets the network the
     * phone used just before the latest request.
     */
    private WifiReconnector wifiController;

    /**
     * Gets the reconnect progress from WifiReconnector. onStarted pauses monitoring and shows the
     * progress dialog, and onConnected shows the success dialog. Its button resumes monitoring,
     * clears the restart flag and closes the screen.
     */
    private final WifiReconnector.ReconnectListener wifiCallback =
            new WifiReconnector.ReconnectListener() {
                @Override
                public void onStarted() {
                    pauseMonitoring();
                    progressDialog.show();
                }

                @Override
                public void onConnected() {
                    progressDialog.cancel();
                    dialogManager.showDialog(EditGuestNetwork.this, R.string.changes_success_message,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    resumeMonitoring();
                                    WifiSettingFragment.restartRequired = false;
                                    EditGuestNetwork.this.finish();
                                }
                            });
                }

                // The reconnect failed. The user is asked to reconnect by hand. Confirming clears
                // WifiSettingFragment.restartRequired and sets reconnectRequested, so the login
                // redirect happens when this screen next resumes.
                @Override
                public void onFailed() {
                    progressDialog.cancel();
                    dialogManager.showAlternateDialog(EditGuestNetwork.this,
                            R.string.wifi_manual_reconnect, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    reconnectRequested = true;
                                    resumeMonitoring();
                                    WifiSettingFragment.restartRequired = false;
                                }
                            });
                }

                // onResumed and onPaused show and cancel the same progress dialog, so it follows
                // the reconnector while it is paused and resumed.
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
        setContentView(R.layout.edit_guest_network);

        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        ButterKnife.bind(this);
        tvTitle.setText(getString(R.string.edit_guest_network));

        sessionHelper = new AppPreferences(this);

        // The security section starts collapsed; onClickShow toggles it.
        lyShowMore.setVisibility(View.VISIBLE);
        lySecurityMode.setVisibility(View.GONE);

        // The launching intent must carry a GUEST_INFO extra that DeviceRegistry.getBySku
        // resolves, because guestNetwork is dereferenced right after this block.
        if (getIntent().getExtras() != null) {
            guestInfo = getIntent().getStringExtra("GUEST_INFO");
            guestNetwork = DeviceRegistry.getBySku(guestInfo);
        }
        guestSsid = "" + guestNetwork.getId();

        wifiConfig = new WifiNetwork();
        wifiConfig.setName(guestNetwork.getDescription());
        wifiConfig.setPassword(guestNetwork.getUrl());
        wifiConfig.setSecurity(guestNetwork.getSecurityType());
        originalSecurity = guestNetwork.getSecurityType();

        WifiRadioSettings wifiRadio = new WifiRadioSettings();
        // A band label containing "2.4" selects 2.4 GHz and anything else selects 5 GHz.
        // startConnectivityMonitoring picks its option list by a case-insensitive match on
        // "2.4Ghz" instead. A label such as "2.4 GHz" therefore gets the 2.4 GHz band here but the
        // 5 GHz option list there.
        wifiRadio.setBand(guestNetwork.getName().contains("2.4") ? WifiRadioSettings.WifiBand.TwoFourGHz
                                                                 : WifiRadioSettings.WifiBand.FiveGHz);
        wifiConfig.setDevice(wifiRadio);

        // Only looks up the save and cancel buttons and wires their click handlers.
        isSessionExpired();

        passwordLayout = (RelativeLayout) findViewById(R.id.password_text_layout);
        ssidField = (EditText) findViewById(R.id.add_edit_wifi_ssid);
        ssidField.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));
        passwordField = (EditText) findViewById(R.id.add_edit_wifi_password);
        passwordField.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));
        showHideButton = (Button) findViewById(R.id.btnShowHide);
        showHideButton.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));

        passwordToggle = PasswordVisibility.forActivity(this);
        passwordToggle.addToggle(passwordField, showHideButton);

        // Runs on every edit, including the setText in startConnectivityMonitoring, so the loaded
        // passphrase is validated as soon as the form is filled.
        passwordField.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each keystroke restarts the inactivity timer, so typing keeps the session alive.
                startInactivityTimer("From: afterTextChanged --> AddEditWiFiNetworkActivity");
                validatePassphrase(passwordField.getText().toString());

                // The strength label depends only on ValidationUtils.isStrongPassword; it does not
                // change passwordValid, so a weak but valid passphrase can still be saved.
                final TextView passwordStrength = (TextView) findViewById(R.id.add_edit_wifi_password_strength);
                if ( ValidationUtils.isStrongPassword( passwordField.getText().toString() ) ) {
                    passwordStrength.setText(R.string.add_edit_wifi_password_strong);
                    passwordStrength.setTextColor( getResources().getColor(R.color.passwordStrongGreen) );
                }
                else {
                    passwordStrength.setText(R.string.add_edit_wifi_password_weak);
                    passwordStrength.setTextColor( getResources().getColor(R.color.progressRed) );
                }
            }
        });

        ssidField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                startInactivityTimer("From: ssidField - afterTextChanged --> AddEditWiFiNetworkActivity");
                // The first failing rule sets the single error, so the order decides the message.
                // A 33-character name gets the length error, " guest" the leading-space error and
                // "guest " the trailing-space error. Only a name that passes every rule clears the
                // error and sets ssidValid.
                if (ValidationUtils.isPrintable(ssidField.getText().toString()) == false) {
                    ssidValid = false;
                    ssidField.setError(getResources().getString(R.string.ssid_printable_error));
                } else if (ssidField.getText().length() > 32) {
                    ssidValid = false;
                    ssidField.setError((getResources().getString(R.string.ssid_char_limit)));
                } else if (ssidField.getText().length() < 1) {
                    ssidValid = false;
                    ssidField.setError((getResources().getString(R.string.empty_ssid_error)));
                } else if (ssidField.getText().toString().startsWith(" ")) {
                    ssidValid = false;
                    ssidField.setError(getResources().getString(R.string.ssid_no_space_first));
                } else if (ssidField.getText().toString().endsWith(" ")) {
                    ssidValid = false;
                    ssidField.setError(getResources().getString(R.string.ssid_no_space_last));
                } else {
                    ssidValid = true;
                    ssidField.setError(null);
                }
            }
        });

        // Must run after both watchers are attached, so that filling in the stored SSID and
        // passphrase runs validation. It also creates securitySpinner, which validatePassphrase
        // reads.
        startConnectivityMonitoring();

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.task_wait_message));

        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) getApplicationContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The scanner posts to the main-thread handler; onPause and onResume pause and resume it
        // with the activity.
        wifiMonitor = new WifiScanner(wifiManager, this, new Handler(Looper.getMainLooper()));
    }

    /**
     * Builds the security options for the router type and band, fills the form from wifiConfig,
     * and sets the password views for the selected type.
     */
    private void startConnectivityMonitoring() {

        securityOptions = new ArrayList<WifiNetwork.SecurityType>();

        String device = sessionHelper.getRouterType();
        DeviceModels.DeviceType thisDevice = DeviceModels.parseDeviceType(device);

        // Intel and RDK routers get the same lists on both bands. Other routers get WEP_64 and
        // WEP_128 only on 2.4 GHz. On 2.4 GHz the existing enterprise type is kept only for SBR
        // devices; on 5 GHz it is kept for any of these other routers.
        if ( guestNetwork.getName().equalsIgnoreCase("2.4Ghz") ){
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
                securityOptions.add(WifiNetwork.SecurityType.WEP_64);
                securityOptions.add(WifiNetwork.SecurityType.WEP_128);
                // Enterprise types are added only when the network already uses them, so
                // the user can keep that setting but cannot newly choose it from the list.
                if (thisDevice == DeviceModels.DeviceType.SBR_DEVICE && wifiConfig != null) {
                    if (wifiConfig.getSecurity() == WifiNetwork.SecurityType.WPA2_WPA_Enterprise)
                        securityOptions.add(WifiNetwork.SecurityType.WPA2_WPA_Enterprise);
                    else if (wifiConfig.getSecurity() == WifiNetwork.SecurityType.WPA2_Enterprise)
                        securityOptions.add(WifiNetwork.SecurityType.WPA2_Enterprise);
                }
            }
        } else {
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
                if (wifiConfig != null) {
                    if (wifiConfig.getSecurity() == WifiNetwork.SecurityType.WPA2_WPA_Enterprise)
                        securityOptions.add(WifiNetwork.SecurityType.WPA2_WPA_Enterprise);
                    else if (wifiConfig.getSecurity() == WifiNetwork.SecurityType.WPA2_Enterprise)
                        securityOptions.add(WifiNetwork.SecurityType.WPA2_Enterprise);
                }
            }
        }

        // Set up the security selection spinner..
        securitySpinner = (Spinner) findViewById(R.id.add_edit_wifi_security);

        // Each spinner row shows the SecurityType through its toString, with the
        // wifi_spinner_items layout.
        ArrayAdapter<WifiNetwork.SecurityType> spinnerAdapter = new ArrayAdapter<WifiNetwork.SecurityType>(this,
            R.layout.wifi_spinner_items, securityOptions);
        securitySpinner.setAdapter(spinnerAdapter);
        // Preselects WPA2_PSK where the list offers it, else the first row; the loop below
        // overrides it whenever the current security type is present in the list.
        securitySpinner.setSelection(Math.max(0, securityOptions.indexOf(WifiNetwork.SecurityType.WPA2_PSK)), false);
        securitySpinner.setOnItemSelectedListener(this);

        // Fill in the current guest network settings..
        if (wifiConfig != null) {
            // The ssidField watcher runs here and validates the stored SSID.
            ssidField.setText(wifiConfig.getName());

            int i;
            // If the current security type is not in securityOptions, no match is found and the
            // earlier default selection stays, so the shown type can differ from the
            // network's real one.
            for (i = 0; i < securityOptions.size(); i++) {
                if (securityOptions.get(i) == wifiConfig.getSecurity()) {
                    securitySpinner.setSelection(i, false);
                    break;
                }
            }

            // Set after the spinner selection, so the passphrase watcher validates against the
            // loaded security type and not the default.
            passwordField.setText(wifiConfig.getPassword());
        }

        // Does the same visibility step as onItemSelected, for the selection reached above.
        if (securitySpinner.getSelectedItem() == WifiNetwork.SecurityType.Unencrypted
            || securitySpinner.getSelectedItem() == WifiNetwork.SecurityType.Open) {
            passwordField.setVisibility(View.GONE);
            showHideButton.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.GONE);
            llGuestPasstHint.setVisibility(View.GONE);

        } else {
            passwordField.setVisibility(View.VISIBLE);
            showHideButton.setVisibility(View.VISIBLE);
            passwordLayout.setVisibility(View.VISIBLE);
            llGuestPasstHint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pauses any earlier reconnector and creates a new one for the network ID the phone is using
     * now. This runs before the request changes the router, so the reconnector has the ID of the
     * network in use before the change. If either manager is null, the old, paused instance stays.
     */
    private void stopConnectivityMonitoring() {

        if (wifiController != null)
            wifiController.pause();

        // Prepare a reconnect helper for the current network..
        if (wifiManager != null && connectivityManager != null) {
            wifiController = new WifiReconnector(
                wifiManager.getConnectionInfo().getNetworkId(),
                new Handler(Looper.getMainLooper()),
                connectivityManager, wifiMonitor, wifiCallback);
        }
    }

    /**
     * Sends the change only while Wi-Fi is connected; onDone repeats the same check to decide
     * whether to restore wifiConfig.
     */
    private void submitGuestEdit( String call, int param) {

        if (AppStatusApplication.getInstance().isWifiConnected()) {

            stopConnectivityMonitoring();

            // The timer stops while the request is pending; onTaskResult restarts it when the
            // response arrives.
            stopInactivityTimer("From: submitWifiGuestEditedData --> AddEditWiFiNetworkActivity");
            // Send the guest network changes to the router..
            RouterApiClient httpRequest = new RouterApiClient(this, this, call, "WiFiGuestFiveGHz",
                getApplicationContext().getString(R.string.task_wait_message));

            httpRequest.invokePostRequestWithOutParams(true, true, false,
                requestBuilder.guestWifiSettingsRequest(wifiConfig, guestSsid, param));
        } else {
            AppStatusApplication.getInstance().showConnectivityDialog(this, networkErrorMessage);
        }

    }

    /**
     * Validates against the type now selected in the spinner and sets passwordValid. result stays
     * null, so every branch that accepts clears the field's error.
     */
    private void validatePassphrase(String passphrase) {

        final EditText target = passwordField;
        String result = null;

        // WEP_64 takes 5 or 10 characters, and a 10-character key must be hex. For example
        // "abcdef1234" passes, while "abcdefghij" has the right length but fails the hex rule.
        if (securitySpinner.getSelectedItem() == WifiNetwork.SecurityType.WEP_64) {

            if (ValidationUtils.isPrintable(passphrase) == false) {
                passwordValid = false;
                target.setError(getResources().getString(R.string.passphrase_printable_error));
            } else if (passphrase.length() != 5 && passphrase.length() != 10) {
                passwordValid = false;
                target.setError(getResources().getString(R.string.passaphrase_char_5_asci_hex_limit));
            } else if (passphrase.startsWith(" ")) {
                passwordValid = false;
                target.setError(getResources().getString(R.string.passaphrase_no_space_first));
            } else if (passphrase.endsWith(" ")) {
                passwordValid = false;
                target.setError(getResources().getString(R.string.passaphrase_no_space_last));
            } else if (passphrase.length() == 5 && ValidationUtils.isPrintable(passphrase) == false) {
                passwordValid = false;
                target.setError(getResources().getString(R.string.passaphrase_5_asci_error));
            } else if (passphrase.length() == 10 && ValidationUtils.isHex(passphrase) == false) {
                passwordValid = false;
                target.setError(getResources().getString(R.string.passaphrase_hex_error));
            } else {
                passwordValid = true;
                target.setError(result);
            }

        } else if (securitySpinner.getSelectedItem() == WifiNetwork.SecurityType.WEP_128) {

            if (ValidationUtils.isPrintable(passphrase) == false) {
                passwordValid = false;
                target.setError(getResources().getString(R.string.passphrase_printable_error));
            } else if (passphrase.length() != 13 && passphrase.length() != 26) {
                passwordValid = false;
                target.setError(getResources().getString(R.string.passaphrase_char_13_asci_hex_limit));
            } else if (passphrase.startsWith(" ")) {
                passwordValid = false;
                target.setError(getResources().getString(R.string.passaphrase_no_space_first));
            } else if (passphrase.endsWith(" ")) {
                passwordValid = false;
                target.setError(getResources().getString(R.string.passaphrase_no_space_last));
            } else if (passphrase.length() == 13 && ValidationUtils.isPrintable(passphrase) == false) {
                passwordValid = false;
                target.setError(getResources().getString(R.string.passaphrase_13_asci_error));
            } else if (passphrase.length() == 26 && ValidationUtils.isHex(passphrase) == false) {
                passwordValid = false;
                target.setError(getResources().getString(R.string.passaphrase_26_hex_error));
            } else {
                passwordValid = true;
                target.setError(result);
            }

        } else if (securitySpinner.getSelectedItem() == WifiNetwork.SecurityType.Unencrypted
                || securitySpinner.getSelectedItem() == WifiNetwork.SecurityType.Open) {
            // No passphrase is needed for these types, so the flag is set without checking the
            // text.
            passwordValid = true;
        } else {

            // Every other type gets these rules, including WEP_64_128 and the enterprise types. At
            // least 8 printable characters with no space at either end, at most 63, or up to 64 if
            // all hex. For example 64 hex characters pass, 64 characters containing a "g" get the
            // 63 limit error, and 65 hex characters get the 64 limit error.
            if (ValidationUtils.isPrintable(passphrase) == false) {
                passwordValid = false;
                target.setError(getResources().getString(R.string.passphrase_printable_error));
            } else if (passphrase.length() < 8) {
                passwordValid = false;
                target.setError(getResources().getString(R.string.passaphrase_min_8_char));
            } else if (passphrase.startsWith(" ")) {
                passwordValid = false;
                target.setError(getResources().getString(R.string.passaphrase_no_space_first));
            } else if (passphrase.endsWith(" ")) {
                passwordValid = false;
                target.setError(getResources().getString(R.string.passaphrase_no_space_last));
            }
            // Only a hex key may be longer than 63 characters
            else if( passphrase.length() > 63 && ( ValidationUtils.isHex(passphrase) == false ) ) {
                passwordValid = false;
                target.setError(getResources().getString(R.string.passaphrase_max_63_char));
            }
            //Need to put the error if pwd len > 64...
            else if( passphrase.length() > 64 && (ValidationUtils.isHex(passphrase) == true) ) {
                passwordValid = false;
                target.setError(getResources().getString(R.string.passaphrase_max_64_char));
            }
            //Valid wpa psk
            else {
                passwordValid = true;
                target.setError(result);
            }

        }
    }

    /**
     * Only wires the buttons. Save hides the keyboard and calls onDone; cancel closes the screen
     * without sending anything.
     */
    private void isSessionExpired(){

        saveButton = (Button)findViewById(R.id.saveButton);
        saveButton.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));
        cancelButton = (TextView)findViewById(R.id.cancel_button);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeUtils.hideKeyboard(EditGuestNetwork.this);
                onDone(v);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }

    /**
     * The two login tags carry a session check: "TRUE" (any case, outer spaces trimmed) means the
     * session is active, anything else opens LoginActivity in a cleared task. Other tags are
     * ignored unless they equal "WiFiGuestFiveGHz" (any case).
     */
    @Override
    public void onTaskResult(String id, String response) {
        // If the login session expired then force a login...
        if (!id.equals("LOGIN_HOSTNAME_7580TAG") && !id.equals("LOGIN_IP_ADDRESS_7580_TAG")) {

            if ( id.equalsIgnoreCase ( "WiFiGuestFiveGHz" )) {
                startInactivityTimer("From: processFinish --> AddEditWiFiNetworkActivity");
                // An expired session or an unsupported app is handed to
                // BaseActivity.handleSessionError, and the reconnect flow is skipped.
                if (response.equals(AppStatusApplication.getInstance().getResources()
                        .getString(R.string.session_expired_error_message)) || response.equals(AppStatusApplication.getInstance().getResources()
                                .getString(R.string.mobileapp_not_supported))) { //session expired

                    super.handleSessionError(response, this);

                } else {
                    // On Android 10 and later there is no automatic reconnect; the user gets the
                    // manual-connection text on success and the guest text on any other response.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        String msg = "";
                        if(response.equals(getResources().getString(R.string.changes_success_message))) {
                            msg = getResources().getString(R.string.manual_connection_message);
                        }
                        else {
                            msg = getResources().getString(R.string.manual_guest_message);
                        }
                        showSuccessMessage(this, msg, true);
                      } else {
                        // Below Android 10, a success or an unable-to-fetch response starts the
                        // reconnector, and wifiCallback shows the result. Any other response is
                        // shown as it is.
                        if (wifiController != null
                                && (response.equals(getResources().getString(R.string.changes_success_message))
                                || response.equals(getResources().getString(R.string.unable_to_fetch_information)))) {
                         wifiController.reconnect();
                      } else {
                        showSuccessMessage(this, response, true);
                      }
                       }
                    // Set after every non-session response; the dialog buttons in wifiCallback set
                    // it back to false when the user confirms.
                    WifiSettingFragment.restartRequired = true;
                }
            }
        }
        else {
            if( response.trim().equalsIgnoreCase ( "TRUE".trim() ) ) //session active
            {
                // Nothing required
            }
            else{

                Intent intent = new Intent(this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        }
    }

    public void goBack( View view )
    {
        finish();
    }

    /**
     * Any view other than lyShowLess expands the security section; lyShowLess collapses it.
     */
    public void onClickShow( View view)
    {
        if (view.getId() == R.id.lyShowLess)
        {
            lyShowLess.setVisibility(View.GONE);
            lySecurityMode.setVisibility(View.GONE);
            lyShowMore.setVisibility(View.VISIBLE);
        }
        else
        {
            lySecurityMode.setVisibility(View.VISIBLE);
            lyShowMore.setVisibility(View.GONE);
            lyShowLess.setVisibility(View.VISIBLE);
        }
    }

    /*
     @onDone
       gets called when the user clicks the save button..
      */
    public void onDone(View btn) {


        // requestBuilder is only created here, so submitGuestEdit cannot run before a save.
        requestBuilder = new RouterRequestBuilder(this);
        Spinner s = (Spinner) findViewById ( R.id.add_edit_wifi_security );
        int i = s.getSelectedItemPosition();


        // The enterprise check comes first, so a newly chosen enterprise type shows its own
        // message even when the fields are also invalid.
        if (this.enterpriseAllowed == false) {
            String msg = getResources().getString ( R.string.enterprise_not_supported );
            this.showSuccessMessage ( this, msg, true );
        } else if (this.ssidValid == false || this.passwordValid == false) {
            this.showSuccessMessage ( this, getResources().getString ( R.string.ssid_pass_invalid ), false );
        } else {

            // Bit 1 marks a new SSID, 2 a new passphrase and 4 a new security type. Changing only
            // the passphrase gives 2; changing SSID and security gives 5. Zero leaves request null
            // and shows "no changes".
            int changeMask = 0;
            String request = null;
            String oldName = wifiConfig.getName();
            String oldPassword = wifiConfig.getPassword();
            WifiNetwork.SecurityType oldSecurity = wifiConfig.getSecurity();
            // The two band branches run the same steps; since onCreate always sets one of the two
            // bands, one of them always runs.
            if (wifiConfig.getDevice().getBand() == WifiRadioSettings.WifiBand.TwoFourGHz) {

                // The untrimmed field is compared, but the value is stored trimmed. This is
                // consistent because the SSID watcher rejects leading and trailing spaces before a
                // save gets this far.
                if ( wifiConfig.getName().compareTo( ((EditText) findViewById ( R.id.add_edit_wifi_ssid )).getText().toString() ) != 0 ) {
                    changeMask |= 1;
                }

                if ( wifiConfig.getPassword().compareTo( ((EditText) findViewById ( R.id.add_edit_wifi_password )).getText().toString() ) != 0 ) {
                    changeMask |= 2;
                }

                if (this.securityOptions.get ( i ) != wifiConfig.getSecurity()) {
                    changeMask |= 4;
                }

                // wifiConfig is updated before the request is built, so the request carries the
                // new values, and a later save compares against them once they have been sent.
                wifiConfig.setName(((EditText) findViewById ( R.id.add_edit_wifi_ssid )).getText().toString().trim());
                wifiConfig.setPassword(((EditText) findViewById ( R.id.add_edit_wifi_password )).getText().toString());
                wifiConfig.setSecurity(this.securityOptions.get ( i ) );

                // To Edit-Only Guest Network 2.4 GHz wifi Setting Settings
                if( changeMask != 0 ) {
                    request = requestBuilder.guestWifiRadioUrl ( wifiConfig );
                }
            }

            else if (wifiConfig.getDevice().getBand() == WifiRadioSettings.WifiBand.FiveGHz) {

                if ( wifiConfig.getName().compareTo( ((EditText) findViewById ( R.id.add_edit_wifi_ssid )).getText().toString() ) != 0 ) {
                    changeMask |= 1;
                }

                if ( wifiConfig.getPassword().compareTo( ((EditText) findViewById ( R.id.add_edit_wifi_password )).getText().toString() ) != 0 ) {
                    changeMask |= 2;
                }

                if (this.securityOptions.get ( i ) != wifiConfig.getSecurity()) {
                    changeMask |= 4;
                }

                wifiConfig.setName(((EditText) findViewById ( R.id.add_edit_wifi_ssid )).getText().toString().trim());
                wifiConfig.setPassword(((EditText) findViewById ( R.id.add_edit_wifi_password )).getText().toString());
                wifiConfig.setSecurity( this.securityOptions.get ( i ));

                // To Edit-Only Guest Network  5 GHz wifi Setting Settings
                if( changeMask != 0 ) {
                    request = requestBuilder.guestWifiRadioUrl ( wifiConfig );
                }
            }

            // Sending a request to change the network..
            if ( request != null) {
                // Wi-Fi state is read before submitGuestEdit, which checks the same condition. If
                // nothing was sent, the old values are put back. For example, renaming "A" to "B"
                // while offline leaves wifiConfig at "A", so a retry sets bit 1 again.
                boolean sent = AppStatusApplication.getInstance().isWifiConnected();
                this.submitGuestEdit ( request, changeMask );
                if (!sent) {
                    wifiConfig.setName(oldName);
                    wifiConfig.setPassword(oldPassword);
                    wifiConfig.setSecurity(oldSecurity);
                }
            } else {
                String msg = getResources().getString ( R.string.no_changes_made );
                showSuccessMessage ( this, msg, true );
            }
        }
    }

    /*
     @AdapterView.OnItemSelectedListener
      */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Validates the passphrase again under the new type; "abcde" is valid for WEP_64 but fails
        // the 8-character minimum after a switch to a WPA type.
        validatePassphrase(passwordField.getText().toString());

        if (securityOptions.get(position) == WifiNetwork.SecurityType.Unencrypted
                || securityOptions.get(position) == WifiNetwork.SecurityType.Open) {
            passwordField.setVisibility(View.GONE);
            showHideButton.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.GONE);
            llGuestPasstHint.setVisibility(View.GONE);

        } else {
            passwordField.setVisibility(View.VISIBLE);
            showHideButton.setVisibility(View.VISIBLE);
            passwordLayout.setVisibility(View.VISIBLE);
            llGuestPasstHint.setVisibility(View.VISIBLE);
        }

        // An enterprise type is accepted only if the network already used that same type when
        // loaded. Otherwise enterpriseAllowed is cleared and onDone shows the not-supported
        // message.
        if (securityOptions.get(position) == WifiNetwork.SecurityType.WPA2_Enterprise) {
            if (originalSecurity != WifiNetwork.SecurityType.WPA2_Enterprise) {
                this.enterpriseAllowed = false;
            } else {
                this.enterpriseAllowed = true;
            }
        } else if (securityOptions.get(position) == WifiNetwork.SecurityType.WPA2_WPA_Enterprise) {
            if (originalSecurity != WifiNetwork.SecurityType.WPA2_WPA_Enterprise) {
                this.enterpriseAllowed = false;
            } else {
                this.enterpriseAllowed = true;
            }
        } else {
            this.enterpriseAllowed = true;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Pauses the reconnector and the scanner and hides any dialog; onResume restores all three.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (this.wifiController != null)
            this.wifiController.pause();

        dialogManager.hide();

        wifiMonitor.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        AppStatusApplication.getInstance().setCurrentScreen(this, "Edit Guest Network Screen", null);

        if (this.wifiController != null)
            this.wifiController.resume();

        // Shows again any dialog that onPause hid.
        dialogManager.resumePendingDialog();

        // Set by the manual-reconnect dialog after a failed reconnect, so returning to this screen
        // sends the user to log in again.
        if (reconnectRequested)
            redirectToLogin(this);

        wifiMonitor.resume();
    }
}
