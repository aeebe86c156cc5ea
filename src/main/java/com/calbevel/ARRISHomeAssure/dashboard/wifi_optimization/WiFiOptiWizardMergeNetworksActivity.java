/*
 * Lets the user merge two Wi-Fi networks into one by editing a single name and password, then
 * hands the values to WiFiOptiApplyChangesActivity. onCreate fills the fields from the first two
 * RecordRegistry records and takes the security type from the first. It hides the password field
 * when that type is Open or Unencrypted. Text watchers on both fields re-run validateSsid or
 * validatePassword, which set the ssidValid and passwordValid flags that OnClickContinue checks.
 * isSessionExpired rebuilds connectedClients, the list ConnectedDevicesAdapter shows, from
 * NetworkDevice.groupsByName. Cancel returns to WiFiOptiWizardStartUpActivity, and the back key is
 * ignored.
 */
package com.calbevel.ARRISHomeAssure.dashboard.wifi_optimization;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.BaseActivity;
import com.calbevel.ARRISHomeAssure.links.RouterRequestBuilder;
import com.calbevel.ARRISHomeAssure.model.DeviceRecord;
import com.calbevel.ARRISHomeAssure.model.NetworkDevice;
import com.calbevel.ARRISHomeAssure.model.RecordRegistry;
import com.calbevel.ARRISHomeAssure.model.WifiNetwork;
import com.calbevel.ARRISHomeAssure.networkmap_eco.NetworkNode;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.FlagCallback;
import com.calbevel.ARRISHomeAssure.utils.ListViewUtils;
import com.calbevel.ARRISHomeAssure.utils.ValidationUtils;
import com.calbevel.ARRISHomeAssure.utils.WindowSecureUtils;
import com.calbevel.SURFboardManager.R;

import java.util.ArrayList;
import java.util.Map;

public class WiFiOptiWizardMergeNetworksActivity extends BaseActivity implements FlagCallback {

    /**
     * The view fields are package-private and stay null until ButterKnife.bind in onCreate runs
     * WiFiOptiWizardMergeNetworksActivity_ViewBinding, which assigns them by id; nothing may touch
     * them before that call.
     */
    TextView tc5GSSIDToBeRemoved;
    EditText etNewSSID;
    EditText etNewPassword;
    ListView connectedDevicesList;
    ScrollView parentScroll;
    TextView tvConnectedDevices_Title;
    TextView newPasswordTitle;
    /**
     * This is the same list object the adapter reads. isSessionExpired clears and refills it in
     * place, so it must never be replaced by a new list once the adapter is built.
     */
    private ArrayList<NetworkNode> connectedClients;
    private ConnectedDevicesAdapter connectedDevicesAdapter;

    /**
     * Both flags start true, and the watchers are attached only after the fields are prefilled, so
     * the prefilled values count as valid until the user edits a field. OnClickContinue requires
     * both flags to be true.
     */
    private boolean ssidValid = true;
    private boolean passwordValid = true;

    /**
     * Set from the first record's getBand() in onCreate. It decides whether the password field is
     * shown and is sent on as its ordinal. validatePassword reads getBand() from the record
     * directly instead of this field.
     */
    private WifiNetwork.SecurityType securityMode;
    /**
     * Snapshot of RecordRegistry.getAll() taken once in onCreate. Index 0 supplies the prefilled
     * name, password and security type, and is the baseline isSessionExpired compares edits
     * against. Index 1 supplies the name shown as removed.
     */
    private ArrayList<DeviceRecord> networks;

    /**
     * Enables both fields, puts the cursor after the last character of the SSID (for "Home" the
     * selection index is 4) and opens the keyboard on it.
     */
    public void onClickEditWiFi() {
        etNewSSID.setEnabled(true);
        etNewSSID.setSelection(etNewSSID.getText().toString().length());
        etNewPassword.setEnabled(true);
        showKeyboard(etNewSSID);
    }

    /**
     * The keyboard is requested only when the view actually took focus, and is skipped when the
     * input method service is unavailable.
     */
    private void showKeyboard(View view) {
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    public void onClickCancel() {
        // Navigate to Wi-Fi Optimization Start up page.
        Intent wifiOptimizationStartUp = new Intent(WiFiOptiWizardMergeNetworksActivity.this, WiFiOptiWizardStartUpActivity.class);
        startActivity(wifiOptimizationStartUp);
        // finish() drops this screen from the back stack, so going back from the start-up page
        // cannot return here.
        finish();
    }

    /**
     * Proceeds only when both validation flags are true, and then only when AppStatusApplication
     * reports Wi-Fi connected. Otherwise it shows either the connectivity error dialog, with this
     * activity as its FlagCallback, or the invalid name/password alert.
     */
    public void OnClickContinue() {
        // Navigate to Wi-Fi Optimization Apply Changes page.
        if (ssidValid && passwordValid && securityMode != null) {

            AppStatusApplication appStatusApplication = AppStatusApplication.getInstance();
            if (appStatusApplication.isWifiConnected()) {
                Intent wifiOptimizationApplyChanges = new Intent(WiFiOptiWizardMergeNetworksActivity.this, WiFiOptiApplyChangesActivity.class);
                wifiOptimizationApplyChanges.putExtra("WIFI_OPTI_MERGE_SSID", true);
                wifiOptimizationApplyChanges.putExtra("WIFI_OPTI_SSID_NAME", etNewSSID.getText().toString());
                wifiOptimizationApplyChanges.putExtra("WIFI_OPTI_PASSPHRASE", etNewPassword.getText().toString());
                // The security type travels as its enum ordinal, so the receiver must map it back
                // using the same WifiNetwork.SecurityType order.
                wifiOptimizationApplyChanges.putExtra("WIFI_OPTI_SECURITYMODE", securityMode.ordinal());
                wifiOptimizationApplyChanges.putExtra("WIFI_OPTI_NETWORK_TYPE", "1");
                startActivity(wifiOptimizationApplyChanges);
                finish();
            } else {
                appStatusApplication.showConnectivityErrorDialog(WiFiOptiWizardMergeNetworksActivity.this, this, networkErrorMessage);
            }
        } else {
            showSuccessMessage(WiFiOptiWizardMergeNetworksActivity.this, getResources().getString(R.string.ssid_pass_invalid), false);
        }
    }

    /**
     * Empty body: the connectivity dialog's callback into this activity takes no action.
     */
    @Override
    public void onFlagsChanged(boolean flagResult, boolean responseFromRouter) {
    }

    /**
     * Empty body disables the back key, so this screen is left only through Cancel or Continue.
     */
    @Override
    public void onBackPressed() {
        // Do Nothing
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowSecureUtils.addSecureFlag(this);
        setContentView(R.layout.wifi_opti_merge_networks);
        overridePendingTransition(R.anim.slide_in, R.anim.nothing);
        // Must run before any view field is used, because every line below dereferences them.
        ButterKnife.bind(this);
        // The AppPreferences and RouterRequestBuilder instances are not kept; only their
        // constructors run with this context.
        new AppPreferences(WiFiOptiWizardMergeNetworksActivity.this);

        new RouterRequestBuilder(WiFiOptiWizardMergeNetworksActivity.this);

        etNewSSID.setTypeface(AppStatusApplication.getBoldFont(this));
        etNewPassword.setTypeface(AppStatusApplication.getBoldFont(this));
        networks = new ArrayList<>();
        networks.addAll(RecordRegistry.getAll());

        // Prefill happens before the text watchers are attached, so these setText calls trigger no
        // validation or list rebuild.
        if (networks.size() > 0) {
            etNewSSID.setText(networks.get(0).getAddress());
            etNewPassword.setText(networks.get(0).getService());
            // The second record's getAddress() is the name shown as the one to be removed.
            if (networks.size() > 1) {
                tc5GSSIDToBeRemoved.setText(networks.get(1).getAddress());
            }
            securityMode = networks.get(0).getBand();
        }
        // Must exist before isSessionExpired, which clears it, and before the adapter, which keeps
        // a reference to it. The call below reads the just-prefilled, unedited fields, so at
        // start-up it lists only clients whose band contains "5".
        connectedClients = new ArrayList<NetworkNode>();
        isSessionExpired();
        parentScroll.setFillViewport(true);
        connectedDevicesAdapter = new ConnectedDevicesAdapter(WiFiOptiWizardMergeNetworksActivity.this, this.connectedClients);
        connectedDevicesList.setFocusable(false);
        connectedDevicesList.setAdapter(connectedDevicesAdapter);
        // Called again after every notifyDataSetChanged below, because the list's row count can
        // change.
        ListViewUtils.setListViewHeightBasedOnChildren(connectedDevicesList);


        etNewSSID.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            // Each edit restarts the inactivity timer and revalidates the name. The device list is
            // refreshed only from inside validateSsid's success branch.
            public void afterTextChanged(Editable s) {
                startInactivityTimer("From: ssidField - afterTextChanged --> ".concat(WiFiOptiWizardMergeNetworksActivity.class.getSimpleName()));
                validateSsid(etNewSSID.getText().toString());
            }
        });

        // Open and Unencrypted hide the password label and field. validatePassword accepts any
        // value for those types, so a hidden field never blocks Continue.
        if (this.securityMode == WifiNetwork.SecurityType.Open || this.securityMode == WifiNetwork.SecurityType.Unencrypted) {
            newPasswordTitle.setVisibility(View.GONE);
            etNewPassword.setVisibility(View.GONE);
        } else {
            newPasswordTitle.setVisibility(View.VISIBLE);
            etNewPassword.setVisibility(View.VISIBLE);
        }

        etNewPassword.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            // A password edit changes which branch isSessionExpired takes, so the list and its
            // height are rebuilt before validating. The list is refreshed even when the new
            // password is invalid.
            public void afterTextChanged(Editable s) {
                startInactivityTimer("From: ssidField - afterTextChanged --> ".concat(WiFiOptiWizardMergeNetworksActivity.class.getSimpleName()));
                isSessionExpired();
                connectedDevicesAdapter.notifyDataSetChanged();
                ListViewUtils.setListViewHeightBasedOnChildren(connectedDevicesList);
                validatePassword(etNewPassword.getText().toString());
            }
        });
    }


    /**
     * Checks run in a fixed order and stop at the first failure: printable characters, at most 32
     * characters, at least 1, no leading space, no trailing space. Example: a 33-character
     * printable name gets the limit message, and "Home " passes the length checks but fails on the
     * trailing space.
     */
    private void validateSsid(String newSsid) {
        String ssidError = null;
        if (ValidationUtils.isPrintable(newSsid)) {
            if (newSsid.length() > 32) {
                ssidValid = false;
                ssidError = getResources().getString(R.string.ssid_char_limit);
            } else {
                if (newSsid.length() < 1) {
                    ssidValid = false;
                    ssidError = getResources().getString(R.string.empty_ssid_error);
                } else {
                    if (newSsid.toString().startsWith(" ")) {
                        ssidValid = false;
                        ssidError = getResources().getString(R.string.ssid_no_space_first);
                    } else if (newSsid.toString().endsWith(" ")) {
                        ssidValid = false;
                        ssidError = getResources().getString(R.string.ssid_no_space_last);
                    } else {
                        // Only a fully valid name clears the error and rebuilds the list, since a
                        // changed name can move 2.4 clients into the disconnected list. The early
                        // return skips the setError below.
                        ssidValid = true;
                        ssidError = null;
                        etNewSSID.setError(ssidError);
                        isSessionExpired();
                        connectedDevicesAdapter.notifyDataSetChanged();
                        ListViewUtils.setListViewHeightBasedOnChildren(connectedDevicesList);
                        return;
                    }
                }
            }
        } else {
            ssidValid = false;
            ssidError = getResources().getString(R.string.ssid_printable_error);
        }
        // Every failing path falls through to here, so exactly one message is shown: the first
        // rule broken.
        etNewSSID.setError(ssidError);

    }

    /**
     * Rules follow the first record's security type. WEP_64 needs 5 printable or 10 hex
     * characters, and WEP_128 needs 13 printable or 26 hex. Open and Unencrypted accept anything.
     * Every other type needs 8 to 63 printable characters or exactly 64 hex digits. Leading or
     * trailing spaces fail in every checked type, and nothing changes when networks is empty.
     */
    private void validatePassword(String newPassword) {
        String passError = null;
        if (networks != null && networks.size() > 0) {
            if (networks.get(0).getBand() == WifiNetwork.SecurityType.WEP_64) {
                if (ValidationUtils.isPrintable(newPassword)) {
                    // Example: "abcde" is accepted. "12345abcdz" has length 10 but is not hex, so
                    // it gets the hex error. A 7-character key gets the length message before any
                    // other check.
                    if (newPassword.length() == 5 || newPassword.length() == 10) {
                        if (newPassword.startsWith(" ")) {
                            passwordValid = false;
                            passError = getResources().getString(R.string.passaphrase_no_space_first);
                        } else if (newPassword.endsWith(" ")) {
                            passwordValid = false;
                            passError = getResources().getString(R.string.passaphrase_no_space_last);
                        } else {
                            if (newPassword.length() == 5) {
                                if (ValidationUtils.isPrintable(newPassword)) {
                                    passwordValid = true;
                                    passError = null;
                                    etNewPassword.setError(passError);
                                    return;
                                } else {
                                    passwordValid = false;
                                    passError = getResources().getString(R.string.passaphrase_5_asci_error);
                                }
                            } else if (newPassword.length() == 10) {
                                if (ValidationUtils.isHex(newPassword)) {
                                    passwordValid = true;
                                    passError = null;
                                    etNewPassword.setError(passError);
                                    return;
                                } else {
                                    passwordValid = false;
                                    passError = getResources().getString(R.string.passaphrase_hex_error);
                                }
                            }
                        }
                    } else {
                        passwordValid = false;
                        passError = getResources().getString(R.string.passaphrase_char_5_asci_hex_limit);
                    }
                } else {
                    passwordValid = false;
                    passError = getResources().getString(R.string.passphrase_printable_error);
                }
            } else if (networks.get(0).getBand() == WifiNetwork.SecurityType.WEP_128) {
                if (ValidationUtils.isPrintable(newPassword)) {
                    // Same scheme as WEP_64, with the lengths 13 and 26.
                    if (newPassword.length() == 13 || newPassword.length() == 26) {
                        if (newPassword.startsWith(" ")) {
                            passwordValid = false;
                            passError = getResources().getString(R.string.passaphrase_no_space_first);
                        } else if (newPassword.endsWith(" ")) {
                            passwordValid = false;
                            passError = getResources().getString(R.string.passaphrase_no_space_last);
                        } else {
                            if (newPassword.length() == 13) {
                                if (ValidationUtils.isPrintable(newPassword)) {
                                    passwordValid = true;
                                    passError = null;
                                    etNewPassword.setError(passError);
                                    return;
                                } else {
                                    passwordValid = false;
                                    passError = getResources().getString(R.string.passaphrase_13_asci_error);
                                }
                            } else if (newPassword.length() == 26) {
                                if (ValidationUtils.isHex(newPassword)) {
                                    passwordValid = true;
                                    passError = null;
                                    etNewPassword.setError(passError);
                                    return;
                                } else {
                                    passwordValid = false;
                                    passError = getResources().getString(R.string.passaphrase_26_hex_error);
                                }
                            }
                        }
                    } else {
                        passwordValid = false;
                        passError = getResources().getString(R.string.passaphrase_char_13_asci_hex_limit);
                    }
                } else {
                    passwordValid = false;
                    passError = getResources().getString(R.string.passphrase_printable_error);
                }
            } else if (networks.get(0).getBand() == WifiNetwork.SecurityType.Unencrypted || networks.get(0).getBand() == WifiNetwork.SecurityType.Open) {
                passwordValid = true;
                return;
            } else {
                // Example: "secret1" (7 characters) fails the minimum, and a 63-character phrase
                // passes. 64 hex digits pass, but 64 characters containing a non-hex letter get
                // the 63-character message. 65 hex digits get the 64-character message.
                if (ValidationUtils.isPrintable(newPassword)) {
                    if (newPassword.length() < 8) {
                        passwordValid = false;
                        passError = getResources().getString(R.string.passaphrase_min_8_char);
                    } else {
                        if (newPassword.startsWith(" ")) {
                            passwordValid = false;
                            passError = getResources().getString(R.string.passaphrase_no_space_first);
                        } else if (newPassword.endsWith(" ")) {
                            passwordValid = false;
                            passError = getResources().getString(R.string.passaphrase_no_space_last);
                        } else {
                            if (newPassword.length() <= 63) {
                                passwordValid = true;
                                passError = null;
                                etNewPassword.setError(passError);
                                return;
                            } else {
                                if (ValidationUtils.isHex(newPassword)) {
                                    if (!(newPassword.length() <= 64)) {
                                        passwordValid = false;
                                        passError = getResources().getString(R.string.passaphrase_max_64_char);
                                    } else {
                                        passwordValid = true;
                                        passError = null;
                                        etNewPassword.setError(passError);
                                        return;
                                    }
                                } else {
                                    passwordValid = false;
                                    passError = getResources().getString(R.string.passaphrase_max_63_char);
                                }
                            }
                        }

                    }
                } else {
                    passwordValid = false;
                    passError = getResources().getString(R.string.passphrase_printable_error);
                }
            }
            // Reached only by failing paths, because the success paths clear the error and return
            // early.
            etNewPassword.setError(passError);
        }
    }


    /**
     * Called from onCreate and from both watchers' refresh paths, and followed by
     * notifyDataSetChanged wherever the adapter already exists. It reads the static
     * NetworkDevice.groupsByName at call time, so a null or empty map yields an empty list.
     */
    private void isSessionExpired() {
        // Rebuilds the list of clients that will be disconnected by the merge.
        this.connectedClients.clear();
        Map<NetworkNode, ArrayList<NetworkNode>> groups = NetworkDevice.groupsByName;

        if (groups != null && groups.size() > 0) {
            for (NetworkNode node : groups.keySet()) {
                ArrayList<NetworkNode> clients = groups.get(node);

                for (NetworkNode client : clients) {
                    // For each client: if the password differs from the first record's
                    // getService(), or else the name differs from its getAddress(), clients on a
                    // band containing "2.4" or "5" are listed. If both fields match, only bands
                    // containing "5" are listed. Example: with both fields unchanged a "2.4GHz"
                    // client is left out and a "5GHz" one is listed; after any password edit both
                    // are listed.
                    if (networks.size() > 0 && !etNewPassword.getText().toString().equals(networks.get(0).getService())) {
                        if (client.getDevice().getOperFreqBand().contains("2.4") || client.getDevice().getOperFreqBand().contains("5")) {
                            this.connectedClients.add(client);
                        }
                    } else if (networks.size() > 0 && !etNewSSID.getText().toString().equals(networks.get(0).getAddress())) {
                        if (client.getDevice().getOperFreqBand().contains("2.4") || client.getDevice().getOperFreqBand().contains("5")) {
                            this.connectedClients.add(client);
                        }
                    } else {
                        if (client.getDevice().getOperFreqBand().contains("5")) {
                            this.connectedClients.add(client);
                        }
                    }

                }
            }
        }

        String deviceTitle;
        // Three title forms: more than one client formats the count into the plural string (3
        // clients gives "3"), exactly one formats "1" into the singular string, and zero uses the
        // no-device string.
        if (this.connectedClients.size() > 1) {
            deviceTitle = String.format(getString(R.string.multiple_diconnected_client_list_title), this.connectedClients.size() + "");
        } else if (this.connectedClients.size() == 1) {
            deviceTitle = String.format(getString(R.string.single_diconnected_client_list_title), "1");
        } else
            deviceTitle = getResources().getString(R.string.no_device_connected);

        tvConnectedDevices_Title.setText(deviceTitle);

    }
}
