/*
 * Shows the details of one network client and lets the user rename it, add it as a trusted device,
 * pause its internet access, or manage its parental-control rules, depending on the router type
 * stored in AppPreferences. onCreate fills the views from the NetworkNode passed in the intent.
 * onResume sends a refresh request for the current router type. Every router response returns
 * through onTaskResult, keyed by a tag string, and that handler reads and changes the static maps
 * NetworkDevice.aliasesByName, NetworkDevice.rulesByName and RuleRegistry, which the rest of the
 * app also uses. The confirmation dialogs store the MAC and alias slot in fields, and the matching
 * response handler reads those fields later, so a dialog must always come before its response.
 */
package com.calbevel.ARRISHomeAssure.networkmap_eco;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.BaseActivity;
import com.calbevel.ARRISHomeAssure.links.RouterRequestBuilder;
import com.calbevel.ARRISHomeAssure.login.RouterApiClient;
import com.calbevel.ARRISHomeAssure.login.TaskCallback;
import com.calbevel.ARRISHomeAssure.model.AccessRule;
import com.calbevel.ARRISHomeAssure.model.DeviceFacade;
import com.calbevel.ARRISHomeAssure.model.NetworkDevice;
import com.calbevel.ARRISHomeAssure.model.RuleRegistry;
import com.calbevel.ARRISHomeAssure.parental.EditParentalRule;
import com.calbevel.ARRISHomeAssure.parental.EditParentalRuleSBR;
import com.calbevel.ARRISHomeAssure.parental.ParentalEntry;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.DeviceModels;
import com.calbevel.ARRISHomeAssure.utils.FlagCallback;
import com.calbevel.ARRISHomeAssure.utils.HomeUtils;
import com.calbevel.ARRISHomeAssure.utils.StatusCallback;
import com.calbevel.SURFboardManager.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The activity is its own callback for router tasks (onTaskResult), the trusted-device switch,
 * clicks, the rename dialog (onStatusChanged) and the flag dialog (onFlagsChanged), so every
 * request and dialog result comes back to this class.
 */
public class NWDetailActivity extends BaseActivity implements TaskCallback, CompoundButton.OnCheckedChangeListener, View.OnClickListener, StatusCallback, FlagCallback {

    TextView tvToolBarTitle;
    /**
     * Only one dialog is kept at a time: each show method first dismisses the previous one and
     * then replaces it.
     */
    private AlertDialog alertDialog;
    private View dialogView;
    private TextView messageTextView;
    private Button okButton;
    private Button cancelButton;
    /**
     * Alias slot of the device being removed from the trusted list, set by
     * showTrustedDeviceDialog. When the TRUSTED_DEVICE_DELETE response arrives, it is put back
     * into aliasesByName as a free slot mapped to itself.
     */
    private String pendingRemoveKey;
    /**
     * Free alias slot chosen for a trusted-device add. The TRUSTED_DEVICE_ADD response removes it
     * from aliasesByName and stores it as the value under this device's lower-cased MAC.
     */
    private String pendingAliasKey;
    /**
     * MAC of the device that the latest confirmation dialog acts on; read later by the
     * TRUSTED_DEVICE_* response handling.
     */
    private String pendingMac;
    private AppPreferences appPrefs;
    /**
     * Starts as an empty node and is replaced only when the intent carries keyNwObject.
     */
    NetworkNode networkNode = new NetworkNode();
    SwitchCompat scTrustedMacDevice;
    TextView tvDeviceName;

    private FriendlyName friendlyName = new FriendlyName();

    TextView tvHostName;
    TextView tvMacAddress;
    TextView tvIpAddress;
    TextView tvConnectedDevice, tvChannel, tvWifiChannel, tvBlockedStatus;
    TextView tvBlockedDetail;
    /**
     * Empty by default so that the length check at the end of onCreate hides the edit-name icon
     * when no device was loaded.
     */
    private String deviceMac = "";
    ImageView ivDeviceIcon, ivIsTrusted;
    ImageView ivSignalLevel;
    TextView tvSignalDetails;
    /**
     * On RDK routers this is true when a parental rule exists for the device. The trusted-device
     * button then opens the remove dialog instead of the rule editor.
     */
    private boolean isTrusted = false;
    /**
     * The device's default title, used to restore the name when the user clears a custom one.
     */
    private String deviceTitle = "";
    /**
     * The user-chosen display name; it starts from the node's details when those are not blank.
     */
    private String editedName = "";
    LinearLayout lvBlockedStatus;
    RelativeLayout parentPanel;
    RelativeLayout rlTrustedMacDevice;
    RelativeLayout rlParentalControl;
    ImageView ivBlockedStatus;
    Button btnPauseInternet;
    ImageView ivEditName;
    /**
     * Creation date of the device's RDK parental rule; it is passed as the rule id when the rule
     * is removed.
     */
    private String createdDate;

    /**
     * The RDK/INTEL rule found in rulesByName for this device, or null; deleteBlockDevice sends
     * nothing while it is null.
     */
    private ParentalEntry parentalEntry;
    /**
     * MAC key chosen in the max-limit dialog, removed from aliasesByName when the delete succeeds.
     */
    private String selectedLabel = "";
    /**
     * Alias slot ("1" or "2") held by the MAC chosen in the max-limit dialog; it becomes free
     * after the delete.
     */
    private String selectedValue = "";
    TextView tvTitleParental, tvEdit;


    /**
     * True only between the max-limit dialog's OK and the next TRUSTED_DEVICE_DELETE response. It
     * makes that response free selectedValue instead of pendingRemoveKey, and the response resets
     * it to false.
     */
    private boolean useSelectedAlias;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because binding looks the views up in
        // it; every view field used below is null until bind runs.
        setContentView(R.layout.nw_device_detail);
        overridePendingTransition(R.anim.slide_in, R.anim.nothing);

        appPrefs = new AppPreferences(this);

        // Without this extra, networkNode stays the empty default and the device block further
        // down is skipped by its null check.
        if (getIntent().getSerializableExtra("keyNwObject") != null) {
            networkNode = (NetworkNode) getIntent().getSerializableExtra("keyNwObject");

        }

        ButterKnife.bind(this);

        tvToolBarTitle.setText(getString(R.string.title_activity_devicedetails));


        int deviceIconId = HomeUtils.getDeviceIcon(networkNode.getDevice().getModel(), networkNode.getDevice().getVendor());
        ivDeviceIcon.setImageResource(deviceIconId);

        // The case-insensitive title test overrides the model icon; for example, "SBX-1200P"
        // contains both "sbx" and "1200p", so it gets the extender icon.
        if (networkNode.getTitle().toLowerCase().contains("sbx") &&
                (networkNode.getTitle().toLowerCase().contains("1200p") || networkNode.getTitle().toLowerCase().contains("1000p"))) {
            ivDeviceIcon.setImageResource(R.drawable.sbx_1200_extender);
        }
        // The pause button stays hidden here and is shown only later by the INTEL_DEVICE branch of
        // the PARENT_BLOCK_DEVICES response. Tag 1 means "not paused", so a first click adds a
        // block rule.
        btnPauseInternet.setVisibility(View.GONE);
        btnPauseInternet.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));
        btnPauseInternet.setOnClickListener(this);
        btnPauseInternet.setTag(1);

        // RDK and SBR routers use parental rules instead of the trusted switch, and SBR also hides
        // the edit link. INTEL_DEVICE shows the trusted switch and hides the parental section;
        // other router types keep the layout defaults.
        switch (DeviceModels.parseDeviceType(appPrefs.getRouterType())) {

            case RDK_DEVICE:
                rlTrustedMacDevice.setVisibility(View.GONE);
                btnPauseInternet.setVisibility(View.GONE);
                rlParentalControl.setVisibility(View.VISIBLE);
                lvBlockedStatus.setVisibility(View.VISIBLE);
                break;

            case SBR_DEVICE:
                rlTrustedMacDevice.setVisibility(View.GONE);
                btnPauseInternet.setVisibility(View.GONE);
                rlParentalControl.setVisibility(View.VISIBLE);
                lvBlockedStatus.setVisibility(View.VISIBLE);
                tvTitleParental.setText(R.string.rules_applied_are);
                tvEdit.setVisibility(View.GONE);
                break;
            case INTEL_DEVICE:
                rlTrustedMacDevice.setVisibility(View.VISIBLE);
                rlParentalControl.setVisibility(View.GONE);

                break;

        }

        // A subscription value of "true" hides all four sections for every router type, overriding
        // the visibility chosen by the switch above.
        if (new AppPreferences(this).getString("subscription").equalsIgnoreCase("true")) {
            rlTrustedMacDevice.setVisibility(View.GONE);
            btnPauseInternet.setVisibility(View.GONE);
            rlParentalControl.setVisibility(View.GONE);
            lvBlockedStatus.setVisibility(View.GONE);
        }


        if (networkNode != null && networkNode.getDevice() != null) {

            networkNode.getDevice().getBand();

            deviceTitle = networkNode.getTitle();

            // The title is shown first and replaced by the custom name below only when the node's
            // details are not blank.
            tvDeviceName.setText(networkNode.getTitle());
            tvHostName.setText(networkNode.getTitle());

            if (networkNode.getDetails().trim().length() > 0) {
                editedName = networkNode.getDetails();
                tvDeviceName.setText(editedName);
            }
            tvConnectedDevice.setText(networkNode.getDevice().getHostName());
            String channelText = "";
            // A channel of 0 or below shows "Auto"; for example, 36 shows "36" and 0 shows "Auto".
            if (networkNode.getDevice().getChannel() > 0) {
                channelText = networkNode.getDevice().getChannel() + "";
            } else {
                channelText = "Auto";
            }

            tvChannel.setText(channelText);

            if (networkNode.getDevice().getConnectionType().equals(NetworkDevice.ConnectionType.WIRELESS)) {

                // The bandwidth value is passed to WifiManager.calculateSignalLevel as the RSSI
                // with 5 levels, which gives a level from 0 to 4; the icon and text are chosen
                // from both the level and the raw value.
                int signalLegth = networkNode.getDevice().getBandwidth();


                int signalLevel = WifiManager.calculateSignalLevel(signalLegth, 5);

                ivSignalLevel.setImageResource(HomeUtils.getBlueSignalIcon(signalLevel, signalLegth));
                tvSignalDetails.setText(HomeUtils.getSignalStrengthText(signalLevel, signalLegth));
                tvWifiChannel.setText(networkNode.getDevice().getBand() + "");

            } else if (networkNode.getDevice().getConnectionType().equals(NetworkDevice.ConnectionType.WIRED)) {

                ivSignalLevel.setImageDrawable(getResources().getDrawable(R.drawable.ic_ss_wired));
                tvSignalDetails.setText("N/A");
                tvChannel.setText("N/A");

                // Wired and G.hn clients have no signal or channel, so those fields show "N/A" and
                // the connected-device field shows the friendly name instead of the host name.
                tvConnectedDevice.setText(networkNode.getDevice().getFriendlyName());
                tvWifiChannel.setText(getResources().getString(R.string.connectioninfo_wired));
            } else if (networkNode.getDevice().getConnectionType().equals(NetworkDevice.ConnectionType.GHN)) {

                ivSignalLevel.setImageDrawable(getResources().getDrawable(R.drawable.ic_ghn));
                tvSignalDetails.setText("N/A");
                tvChannel.setText("N/A");

                tvConnectedDevice.setText(networkNode.getDevice().getFriendlyName());
                tvWifiChannel.setText(getResources().getString(R.string.connectioninfo_ghn));
            }

            deviceMac = networkNode.getDevice().getMacAddress();

            // The switch state is set here before the listener is attached below, so this first
            // setChecked cannot open a trust dialog. Any entry for the lower-cased MAC counts as
            // trusted, including the empty string stored for non-INTEL routers.
            if (NetworkDevice.aliasesByName.get(deviceMac.toLowerCase()) != null) {
                scTrustedMacDevice.setChecked(true);
            } else {
                scTrustedMacDevice.setChecked(false);
            }

            // The starting pause label comes from whether rulesByName has this MAC as a key; the
            // INTEL_DEVICE response later sets it again from the reloaded list.
            if (NetworkDevice.rulesByName.containsKey(deviceMac)) {
                updatePauseButton(true);
            } else {
                updatePauseButton(false);
            }

            tvMacAddress.setText(deviceMac);
            tvIpAddress.setText(networkNode.getDevice().getAlias());

            ivIsTrusted.setOnClickListener(this);
            scTrustedMacDevice.setOnCheckedChangeListener(this);
        }

        // Renaming is saved under the MAC, so the edit icon appears only when a non-blank MAC is
        // known.
        if (deviceMac.trim().length() > 0) {
            ivEditName.setVisibility(View.VISIBLE);
        } else {
            ivEditName.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog before the activity is torn down keeps it from outliving its
        // window; the field is cleared afterwards.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }

        alertDialog = null;
    }

    /**
     * The activity passes itself as the callback, so the dialog's result comes back through
     * onStatusChanged.
     */
    public void onEditNameClick() {
        AppStatusApplication.getInstance().showFriendlyNameDialog(this, editedName, deviceTitle, this, false);
    }

    private void updateFriendlyName() {
        // Each save stamps the current date and stores the default title, the display name and the
        // MAC key, and persists the record by the MAC through saveById.
        friendlyName.setCreatedDate(HomeUtils.getCurrentDate());

        friendlyName.setDefaultName(deviceTitle);
        friendlyName.setDisplayName(editedName);
        friendlyName.setKey(deviceMac);
        friendlyName.saveById(this, deviceMac);
    }

    @Override
    public void onStatusChanged(boolean isChecked, String status) {
        if (isChecked) {
            if (status.trim().length() <= 0) {
                return;
            }
            editedName = status;
            updateFriendlyName();

            tvDeviceName.setText(editedName);
        } else {

            editedName = deviceTitle;
            updateFriendlyName();
            tvDeviceName.setText(deviceTitle);

        }
    }

    @Override
    public void onFlagsChanged(boolean flagValue, boolean isOpenRules) {
        if (isOpenRules) {
            openEditParentalRule();
        }
    }

    /**
     * Returns the alias slot stored under the lower-cased MAC, or "" when there is none. For
     * example, with {"aa:bb:cc:dd:ee:ff": "2"}, passing "AA:BB:CC:DD:EE:FF" returns "2".
     */
    public String getTrustedDeviceAlias(String currentDeviceMac) {
        String trustedLabel = "";
        if (NetworkDevice.aliasesByName.size() > 0) {
            if (NetworkDevice.aliasesByName.containsKey(currentDeviceMac.toLowerCase())) {
                trustedLabel = NetworkDevice.aliasesByName.get(currentDeviceMac.toLowerCase());
            }
        }

        return trustedLabel;
    }

    public void sendRequest(String urlAddress, String reqType, String request) {


        // Sends a POST tagged with reqType; the response comes back to onTaskResult with the same
        // tag.
        new RouterApiClient(this, this, urlAddress, reqType, AppStatusApplication.getInstance().getString(R.string.task_wait_message)).invokePostRequestWithOutParams(true, false, false, request);
    }

    public void goBack(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        // The refresh runs on every resume, so returning from a rule editor shows the router's
        // current state. INTEL_DEVICE reloads only when subscription is "false". SBR clears
        // RuleRegistry and requests the parental list (PARENT_CNTRL). RDK always reloads the
        // blocked-device list.
        switch (DeviceModels.parseDeviceType(appPrefs.getRouterType())) {

            case INTEL_DEVICE: {
                if (new AppPreferences(this).getString("subscription").equalsIgnoreCase("false")) {
                    reloadBlockedDevices();
                }
            }
            break;
            case SBR_DEVICE: {
                RuleRegistry.clearAll();
                RouterApiClient networkRequest = new RouterApiClient(this, this, new RouterRequestBuilder(this).parentalControlListUrl(), "PARENT_CNTRL", getApplicationContext().getString(R.string.task_wait_message));
                networkRequest.invokeGetRequest(true, false);
            }
            break;
            case RDK_DEVICE: {
                reloadBlockedDevices();
            }
            break;
        }


        super.onResume();
        AppStatusApplication.getInstance().setCurrentScreen(NWDetailActivity.this, " Device Details Screen", null);
    }

    @Override
    public void onTaskResult(String reqType, String response) {
        if (response.equals(AppStatusApplication.getInstance().getResources().getString(R.string.session_expired_error_message)) || response.equals(AppStatusApplication.getInstance().getResources().getString(R.string.mobileapp_not_supported))) {
            super.handleSessionError(response, this);
        } else {

            if (reqType.equalsIgnoreCase("PARENT_BLOCK_DEVICES")) {
                switch (DeviceModels.parseDeviceType(appPrefs.getRouterType())) {
                    case RDK_DEVICE: {
                        // Rule keys are lower-cased, trimmed MACs. A match means the device has an
                        // RDK parental rule, which turns the button into a delete button and shows
                        // the rule panel.
                        if (NetworkDevice.rulesByName.containsKey(networkNode.getDevice().getMacAddress().toLowerCase().trim())) {
                            isTrusted = true;
                            ivIsTrusted.setBackgroundResource(R.drawable.ic_delete);

                            parentalEntry = NetworkDevice.rulesByName.get(networkNode.getDevice().getMacAddress().toLowerCase().trim());


                            // An "allweek" keyword is replaced by the localized every-day text;
                            // any other keyword is shown as stored.
                            String daysValue = parentalEntry.getKeyword();

                            if (daysValue.equalsIgnoreCase("allweek")) {
                                daysValue = getResources().getString(R.string.parentalcontrols_addedit_restrict_byeveryday);

                            }

                            // This rule keeps its start time in getDeviceName and its end time in
                            // getMacAddress. The converted copies start as the raw values, so the
                            // raw text is shown if parsing fails.
                            String startTime = parentalEntry.getDeviceName();
                            String startTimeConverted = parentalEntry.getDeviceName();
                            String endTime = parentalEntry.getMacAddress();
                            String endTimeConverted = parentalEntry.getMacAddress();
                            // The 24-hour "H:mm" form is reformatted as 12-hour "hh:mm a"; for
                            // example, "7:05" becomes "07:05 AM" and "18:30" becomes "06:30 PM".
                            // If the end time fails to parse, the start may already be converted
                            // while the end stays raw.
                            try {
                                SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
                                Date date = sdf.parse(startTime);
                                SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm a");
                                startTimeConverted = sdf2.format(date);
                                date = sdf.parse(endTime);
                                sdf2 = new SimpleDateFormat("hh:mm a");
                                endTimeConverted = sdf2.format(date);
                                System.out.println(startTimeConverted);

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            createdDate = parentalEntry.getCreatedDate();

                            networkNode.getDevice().setTrusted(true);
                            networkNode.getDevice().setParentalControl(parentalEntry);
                            parentPanel.setVisibility(View.VISIBLE);

                            // The blocked or connected status is recomputed only when
                            // PARM_DEVICE_INFO_PARENT_ENABLE is true. Otherwise the status view
                            // keeps whatever it showed before, while the schedule text below is
                            // still set.
                            boolean isEnabled = appPrefs.getBoolean("PARM_DEVICE_INFO_PARENT_ENABLE");
                            if (isEnabled) {
                                boolean inRange = HomeUtils.isCurrentTimeInRange(parentalEntry.getDeviceName(), parentalEntry.getMacAddress(), parentalEntry.getKeyword());
                                if (inRange) {
                                    tvBlockedStatus.setText(getResources().getString(R.string.blocked));
                                    tvBlockedStatus.setTextColor(getResources().getColor(R.color.textRedBlocked));
                                    ivBlockedStatus.setBackgroundResource(R.drawable.ic_blocked);
                                } else {
                                    tvBlockedStatus.setText(getResources().getString(R.string.connected));
                                    tvBlockedStatus.setTextColor(getResources().getColor(R.color.statusHeaderTextColor));
                                    ivBlockedStatus.setBackgroundResource(R.drawable.green_dot);
                                }


                            }


                            // For example, start "07:05 AM", end "06:30 PM" and days "Mon,Tue"
                            // give "07:05 AM - 06:30 PM" followed by a newline and "Mon,Tue".
                            tvBlockedDetail.setText(startTimeConverted + " - " + endTimeConverted + "" + '\n' + daysValue);

                        } else {
                            isTrusted = false;
                            ivIsTrusted.setBackgroundResource(R.drawable.ic_add);
                            ivIsTrusted.setOnClickListener(this);
                            parentPanel.setVisibility(View.GONE);

                            tvBlockedStatus.setText(getResources().getString(R.string.connected));
                            tvBlockedStatus.setTextColor(getResources().getColor(R.color.statusHeaderTextColor));
                            ivBlockedStatus.setBackgroundResource(R.drawable.green_dot);

                        }
                    }
                    break;

                    case INTEL_DEVICE: {
                        // An "Unsupported" reply leaves the pause button and status as they were.
                        if (!response.equalsIgnoreCase("Unsupported")) {


                            // The pause button and the Paused/Connected status appear only when
                            // subscription is exactly "false" (ignoring case), matching the check
                            // in onResume.
                            if (new AppPreferences(this).getString("subscription").equalsIgnoreCase("false")) {
                                btnPauseInternet.setVisibility(View.VISIBLE);
                                if (NetworkDevice.rulesByName.containsKey(networkNode.getDevice().getMacAddress().toLowerCase().trim())) {
                                    tvBlockedStatus.setText(getResources().getString(R.string.paused));
                                    tvBlockedStatus.setTextColor(getResources().getColor(R.color.orangeHeaderColor));
                                    ivBlockedStatus.setBackgroundResource(R.drawable.pause);

                                } else {
                                    tvBlockedStatus.setText(getResources().getString(R.string.connected));
                                    tvBlockedStatus.setTextColor(getResources().getColor(R.color.statusHeaderTextColor));
                                    ivBlockedStatus.setBackgroundResource(R.drawable.green_dot);

                                }
                                lvBlockedStatus.setVisibility(View.VISIBLE);
                            }

                            // parentalEntry is refreshed even when the subscription hides the
                            // button, because deleteBlockDevice later uses its created date as the
                            // rule key.
                            parentalEntry = NetworkDevice.rulesByName.get(networkNode.getDevice().getMacAddress().toLowerCase().trim());


                            // The button label and tag are set from the reloaded list: tag 0
                            // ("unpause") when a rule exists for the MAC, tag 1 ("pause")
                            // otherwise.
                            if (NetworkDevice.rulesByName.containsKey(networkNode.getDevice().getMacAddress().toLowerCase().trim())) {

                                updatePauseButton(true);
                            } else {

                                updatePauseButton(false);
                            }
                        }
                    }
                    break;

                    case SBR_DEVICE:
                        break;

                }
                // These steps run for every router type once the block list has been handled.
                HomeUtils.dismissAllDialogs();

                startInactivityTimer(BaseActivity.LOG_TAG + "From onSuccesResponse PARENT_BLOCK_DEVICE_DELETE_TAG");

            } else if (reqType.equalsIgnoreCase("PARENT_CNTRL")) {

                // Holds the names of all rules in the device's scope, not just the blocking ones;
                // it becomes the detail text.
                StringBuilder daysText = new StringBuilder();
                boolean isBlocked = false;

                // RuleRegistry scopes are looked up with the MAC as received, without
                // lower-casing. If the scope has no rule that passes the filter below, the status
                // view is left unchanged.
                if (RuleRegistry.hasScope(networkNode.getDevice().getMacAddress())) {
                    parentPanel.setVisibility(View.VISIBLE);
                    for (AccessRule entry : RuleRegistry.getRulesForScope(networkNode.getDevice().getMacAddress())) {

                        // Only internet-blocking rules with an empty device name and URL value
                        // "65535" decide the status. Once one of them is in range, isBlocked stops
                        // later rules from resetting the status. Only the first schedule of each
                        // rule is checked.
                        if (!isBlocked && entry.isInternetBlocked() && entry.getDeviceName().length() <= 0 && entry.getWebsiteUrl().equalsIgnoreCase("65535")) {

                            // logic to check blocked or not.
                            int startHour = entry.getScheduleList().get(0).getStartHour();
                            // The first schedule's hours and minutes are zero-padded into "HH:mm"
                            // strings; for example, start 7:5 and end 22:0 give "07:05" and
                            // "22:00".
                            StringBuilder startMString = new StringBuilder();
                            startMString.append(String.format("%02d", startHour)).append(":");

                            int startMin = entry.getScheduleList().get(0).getStartMinute();
                            String iStartMin = String.format("%02d", startMin);
                            int endhr = entry.getScheduleList().get(0).getEndHour();
                            String iEndhr = String.format("%02d", endhr);
                            int endMin = entry.getScheduleList().get(0).getEndMinute();
                            String iendMin = String.format("%02d", endMin);

                            StringBuilder endTimeString = new StringBuilder();
                            endTimeString.append(iEndhr).append(":").append(iendMin);

                            startMString.append(iStartMin);

                            // The rule's sort order is turned into weekday names, which HomeUtils
                            // tests together with the two times against the current time.
                            boolean isInRange = HomeUtils.isCurrentTimeInRange(startMString.toString(), endTimeString.toString(), HomeUtils.getWeekdayNames(entry.getSortOrder()));


                            if (isInRange) {
                                isBlocked = true;

                                tvBlockedStatus.setText(getResources().getString(R.string.blocked));
                                tvBlockedStatus.setTextColor(getResources().getColor(R.color.textRed));
                                ivBlockedStatus.setBackgroundResource(R.drawable.ic_blocked);

                            } else {
                                tvBlockedStatus.setText(getResources().getString(R.string.connected));
                                tvBlockedStatus.setTextColor(getResources().getColor(R.color.statusHeaderTextColor));
                                ivBlockedStatus.setBackgroundResource(R.drawable.green_dot);
                            }
                        }
                        // For example, rules named "School" and "Night" produce "School, Night".
                        if (daysText.length() > 0) {
                            daysText.append(", ");
                        }
                        daysText.append(entry.getName());
                    }

                    tvBlockedDetail.setText(daysText);
                    parentPanel.setVisibility(View.VISIBLE);
                } else {
                    // With no rules for this device, the panel is hidden and the device is shown
                    // as connected.
                    parentPanel.setVisibility(View.GONE);
                    tvBlockedStatus.setText(getResources().getString(R.string.connected));
                    tvBlockedStatus.setTextColor(getResources().getColor(R.color.statusHeaderTextColor));
                    ivBlockedStatus.setBackgroundResource(R.drawable.green_dot);
                }
                HomeUtils.dismissAllDialogs();

            } else if (reqType.equalsIgnoreCase("TRUSTED_DEVICE_DELETE")) {
                switch (DeviceModels.parseDeviceType(appPrefs.getRouterType())) {
                    case INTEL_DEVICE: {


                        // removedMac names the device whose online flag is cleared below. It is
                        // the MAC chosen in the max-limit dialog when that dialog started the
                        // delete, and the switch's device otherwise.
                        String removedMac = pendingMac;
                        // For a delete started by the max-limit dialog, the chosen MAC key is
                        // removed and its slot is put back as a free entry mapped to itself; for
                        // example, "2" becomes {"2": "2"}.
                        if (useSelectedAlias) {
                            NetworkDevice.aliasesByName.remove(selectedLabel);
                            NetworkDevice.aliasesByName.put(selectedValue, selectedValue);
                            removedMac = selectedLabel;
                        } else {
                            // For a normal un-trust, this device's lower-cased MAC is removed and
                            // the slot it held (pendingRemoveKey) is freed the same way.
                            NetworkDevice.aliasesByName.remove(pendingMac.toLowerCase());
                            NetworkDevice.aliasesByName.put(pendingRemoveKey, pendingRemoveKey);
                        }
                        setOnlineByName(removedMac, false);

                        // The trusted list is requested again after the local map changes; the
                        // TRUSTED_DEVICE reply only dismisses dialogs.
                        fetchTrustedDevices();


                    }
                    break;
                    default: {
                        // Routers other than INTEL_DEVICE have no slot bookkeeping, so removing
                        // the MAC key is enough; the icon, panel and status return to the
                        // untrusted look.
                        NetworkDevice.aliasesByName.remove(networkNode.getDevice().getMacAddress().toLowerCase());


                        networkNode.getDevice().setTrusted(false);

                        isTrusted = false;
                        ivIsTrusted.setBackgroundResource(R.drawable.ic_add);
                        parentPanel.setVisibility(View.GONE);

                        tvBlockedStatus.setText(getResources().getString(R.string.connected));
                        tvBlockedStatus.setTextColor(getResources().getColor(R.color.statusHeaderTextColor));
                        ivBlockedStatus.setBackgroundResource(R.drawable.green_dot);

                    }
                    break;

                }
                // Reset for every delete response, so the next one uses the pendingMac path unless
                // the max-limit dialog sets it again.
                useSelectedAlias = false;


                String message = getResources().getText(R.string.changes_success_message).toString();
                AppStatusApplication.getInstance().showSuccessMessage(this, message, false);

                startInactivityTimer(BaseActivity.LOG_TAG + "From onSuccesResponse TRUSTED_DEVICE_DELETE");

            } else if (reqType.equalsIgnoreCase("TRUSTED_DEVICE_ADD")) {

                switch (DeviceModels.parseDeviceType(appPrefs.getRouterType())) {
                    case INTEL_DEVICE: {


                        // The free slot (for example, key "2" mapped to "2") is consumed and
                        // becomes this device's value, so findFreeAliasSlot no longer offers it.
                        NetworkDevice.aliasesByName.remove(pendingAliasKey);
                        NetworkDevice.aliasesByName.put(pendingMac.toLowerCase(), pendingAliasKey);
                        setOnlineByName(pendingMac, true);

                        AppStatusApplication.getInstance().logEventBundle("add_to_trusted_device", null);

                        // The listener is detached while the switch is set, so this programmatic
                        // change does not reach onCheckedChanged and open another dialog.
                        scTrustedMacDevice.setOnCheckedChangeListener(null);
                        scTrustedMacDevice.setChecked(true);
                        scTrustedMacDevice.setOnCheckedChangeListener(this);

                        fetchTrustedDevices();
                    }
                    break;
                    default: {

                        // An empty value still marks the device as trusted, because the checks in
                        // this class only test whether the key exists or its value is non-null.
                        NetworkDevice.aliasesByName.put(networkNode.getDevice().getMacAddress().toLowerCase(), "");
                        parentPanel.setVisibility(View.VISIBLE);
                        networkNode.getDevice().setTrusted(true);
                        isTrusted = true;
                        ivIsTrusted.setBackgroundResource(R.drawable.ic_delete);

                    }
                    break;


                }

                String message = getResources().getText(R.string.changes_success_message).toString();
                AppStatusApplication.getInstance().showSuccessMessage(this, message, false);

                startInactivityTimer(BaseActivity.LOG_TAG + "From onSuccesResponse TRUSTED_DEVICE_ADD");

            } else if (reqType.equalsIgnoreCase("PARENT_BLOCK_DEVICE_DELETE_TAG")) {


                // After a rule is deleted, the device's parental data and its rulesByName entry
                // are cleared before the router-specific UI update.
                isTrusted = false;
                networkNode.getDevice().setParentalControl(null);
                networkNode.getDevice().setParentalEnabled(false);

                if (NetworkDevice.rulesByName != null) {
                    // Rule keys are the lower-cased, trimmed MAC.
                    if (NetworkDevice.rulesByName.containsKey(deviceMac.toLowerCase().trim())) {
                        NetworkDevice.rulesByName.remove(deviceMac.toLowerCase().trim());
                    }
                }

                // INTEL_DEVICE reloads the block list, and that response resets the pause button.
                // RDK updates the status, icon and panel directly and reports success.
                switch (DeviceModels.parseDeviceType(appPrefs.getRouterType())) {
                    case INTEL_DEVICE: {
                        reloadBlockedDevices();
                    }
                    break;
                    case RDK_DEVICE: {
                        tvBlockedStatus.setText(getResources().getString(R.string.connected));
                        tvBlockedStatus.setTextColor(getResources().getColor(R.color.statusHeaderTextColor));
                        ivBlockedStatus.setBackgroundResource(R.drawable.green_dot);
                        HomeUtils.dismissAllDialogs();
                        ivIsTrusted.setBackgroundResource(R.drawable.ic_add);
                        parentPanel.setVisibility(View.GONE);
                        startInactivityTimer(BaseActivity.LOG_TAG + "From onSuccesResponse TRUSTED_DEVICE_ADD");

                        String message = getResources().getText(R.string.changes_success_message).toString();
                        AppStatusApplication.getInstance().showSuccessMessage(this, message, false);

                    }
                    break;

                    case SBR_DEVICE:
                        break;
                }
                startInactivityTimer(BaseActivity.LOG_TAG + "From onSuccesResponse PARENT_BLOCK_DEVICE_DELETE_TAG");

            } else if (reqType.equalsIgnoreCase("PARENT_BLOCK_DEVICE_ADD_TAG")) {

                // After a block rule is added, the list is fetched again, and the
                // PARENT_BLOCK_DEVICES response sets the paused state from it.
                reloadBlockedDevices();

            } else if (reqType.equalsIgnoreCase("TRUSTED_DEVICE")) {


                // The trusted-list reply only closes the progress dialogs; aliasesByName was
                // already updated locally before it was requested.
                HomeUtils.dismissAllDialogs();

            }


        }
    }

    /**
     * Opens the rule editor with the existing RDK rule under "parentalBlockedDevices", in contrast
     * to openEditParentalRule, which passes the node.
     */
    public void onClick() {

        Intent i = new Intent(this, EditParentalRule.class);
        i.putExtra("parentalBlockedDevices", parentalEntry);
        startActivity(i);
    }

    /**
     * Passes the whole node under "parentalBlockedDevicesNew" so the editor can create a new rule
     * for this device.
     */
    private void openEditParentalRule() {

        Intent i = new Intent(this, EditParentalRule.class);
        i.putExtra("parentalBlockedDevicesNew", networkNode);
        startActivity(i);
    }

    /**
     * Confirmation for adding or removing a trusted device. label is the free slot for an add, or
     * the device's current slot for a remove.
     */
    public void showTrustedDeviceDialog(String alertMessage, String label, String macAddress, boolean addDevice) {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        dialogView = inflater.inflate(R.layout.alert_dialog, null);

        // These fields must be set before the request is sent, because the
        // TRUSTED_DEVICE_ADD/DELETE handlers in onTaskResult read them.
        pendingMac = macAddress;
        if (addDevice) {
            pendingAliasKey = label;
        } else {
            pendingRemoveKey = label;
        }

        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setView(dialogView);


        messageTextView = (TextView) dialogView.findViewById(R.id.messageTextView);
        okButton = (Button) dialogView.findViewById(R.id.ok_button);
        okButton.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));
        cancelButton = (Button) dialogView.findViewById(R.id.cancel_button);
        cancelButton.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));

        okButton.setText(getResources().getString(R.string.yes_caps));
        cancelButton.setVisibility(View.VISIBLE);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.dismiss();
                // Only INTEL_DEVICE and RDK routers send a request. For any other type, OK only
                // closes the dialog and the switch stays in its new state.
                switch (DeviceModels.parseDeviceType(appPrefs.getRouterType())) {
                    case INTEL_DEVICE:
                    case RDK_DEVICE: {
                        RouterApiClient networkRequest = null;
                        String data = "";
                        if (addDevice) {
                            networkRequest = new RouterApiClient(NWDetailActivity.this, NWDetailActivity.this, new RouterRequestBuilder(NWDetailActivity.this).trustedDeviceUrl(), "TRUSTED_DEVICE_ADD", getApplicationContext().getString(R.string.task_wait_message));
                            data = new RouterRequestBuilder(NWDetailActivity.this).addPrimaryDeviceRequest(label, pendingMac);
                        } else {
                            networkRequest = new RouterApiClient(NWDetailActivity.this, NWDetailActivity.this, new RouterRequestBuilder(NWDetailActivity.this).trustedDeviceListUrl(), "TRUSTED_DEVICE_DELETE", getApplicationContext().getString(R.string.task_wait_message));

                            data = new RouterRequestBuilder(NWDetailActivity.this).trustedDeviceDeleteRequest(label, macAddress);

                        }
                        networkRequest.invokePostRequestWithOutParams(true, false, false, data);
                    }
                    break;

                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                alertDialog.dismiss();

                startInactivityTimer("From -- cancelButton OnClick --> NewNetworkMapActivity");
                // The switch already flipped before this dialog appeared, so Cancel flips it back
                // with the listener detached, which keeps the reversal from opening a new dialog.
                scTrustedMacDevice.setOnCheckedChangeListener(null);
                if (scTrustedMacDevice.isChecked()) {
                    scTrustedMacDevice.setChecked(false);
                } else {
                    scTrustedMacDevice.setChecked(true);
                }

                scTrustedMacDevice.setOnCheckedChangeListener(NWDetailActivity.this);

            }
        });


        messageTextView.setText(alertMessage);
        alertDialog.setCancelable(false);
        if (!alertDialog.isShowing()) {
            alertDialog.show();

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {


        // Only switch changes while the switch is visible are handled; changes made while it is
        // hidden are ignored.
        if (compoundButton.isShown()) {
            // Either "1", "2" or "", computed before the branch so that an empty result can lead
            // to the max-limit dialog.
            String label = findFreeAliasSlot();
            String macAddress = deviceMac;
            String message = "";
            String alias = getTrustedDeviceAlias(deviceMac);
            if (b) {
                if (DeviceModels.parseDeviceType(new AppPreferences().getRouterType()).equals(DeviceModels.DeviceType.INTEL_DEVICE)) {
                    // The add dialog opens whenever a free slot label exists, whatever the switch
                    // state. With no free slot, the switch is reset and the user is asked which
                    // trusted device to replace. Turning the switch on does nothing for other
                    // router types.
                    if ((label.length() > 0 && scTrustedMacDevice.isChecked()) || (label.length() > 0 && !scTrustedMacDevice.isChecked())) {
                        message = getResources().getString(R.string.networkmap_7580_enable_primary_device_message);
                        showTrustedDeviceDialog(message, label, macAddress, true);
                    } else {
                        scTrustedMacDevice.setOnCheckedChangeListener(null);
                        scTrustedMacDevice.setChecked(false);
                        scTrustedMacDevice.setOnCheckedChangeListener(this);
                        message = getResources().getString(R.string.networkmap_7580_max_limit_message);
                        showMaxAlertDialog(message);
                    }
                }

            } else {

                // Turning the switch off asks to remove the device for any router type, passing
                // the slot it holds (possibly "").
                message = getResources().getString(R.string.networkmap_7580_delete_primary_device_message);
                showTrustedDeviceDialog(message, alias, macAddress, false);
            }
        }

    }

    /**
     * Tagged TRUSTED_DEVICE; its response only dismisses dialogs.
     */
    private void fetchTrustedDevices() {
        RouterApiClient networkRequest = new RouterApiClient(this, this, new RouterRequestBuilder(this).trustedDeviceMacUrl(), "TRUSTED_DEVICE", getApplicationContext().getString(R.string.task_wait_message));
        networkRequest.invokeGetRequest(true, false);
    }

    /**
     * ruleId is the rule's created date. The request is built from ruleId and the activity's
     * deviceMac, while mac is only stored in pendingMac.
     */
    public void showRemoveBlockDialog(String alertMessage, String ruleId, String mac) {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        dialogView = inflater.inflate(R.layout.alert_dialog, null);

        pendingMac = mac;
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setView(dialogView);


        messageTextView = (TextView) dialogView.findViewById(R.id.messageTextView);
        okButton = (Button) dialogView.findViewById(R.id.ok_button);
        okButton.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));
        cancelButton = (Button) dialogView.findViewById(R.id.cancel_button);
        cancelButton.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));

        okButton.setText(getResources().getString(R.string.yes_caps));
        cancelButton.setVisibility(View.VISIBLE);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

                setLastRequestTag("PARENT_BLOCK_DEVICE_DELETE_TAG");

                // The delete is tagged PARENT_BLOCK_DEVICE_DELETE_TAG, so onTaskResult clears the
                // rule locally and refreshes the UI for the router type.
                String data = new RouterRequestBuilder(NWDetailActivity.this).parentalBlockDeviceDeleteRequest(ruleId, deviceMac);

                sendRequest(new RouterRequestBuilder(NWDetailActivity.this).parentalControlUrl(), "PARENT_BLOCK_DEVICE_DELETE_TAG", data);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                alertDialog.dismiss();

                startInactivityTimer("From -- cancelButton OnClick --> NewNetworkMapActivity");
                // Cancel restores the icon to match isTrusted, because the rule state has not
                // changed.
                if (isTrusted) {
                    ivIsTrusted.setBackgroundResource(R.drawable.ic_delete);
                } else {
                    ivIsTrusted.setBackgroundResource(R.drawable.ic_add);
                }
            }
        });


        messageTextView.setText(alertMessage);
        alertDialog.setCancelable(false);
        if (!alertDialog.isShowing()) {
            alertDialog.show();

        }
    }

    private void addBlockDevice() {
        // The rule index is one past the current rule count, and the MAC is sent without colons.
        // For example, with 3 rules and "aa:bb:cc:dd:ee:ff", this sends index "4" and
        // "aabbccddeeff", blocking all day from 00:00 to 23:59 with days value 127.
        String day = (NetworkDevice.rules.size() + 1) + "";
        String mac = deviceMac.replace(":", "");
        String startT = "00:00";
        String stopT = "23:59";
        String days = "127";
        String blockSrData = new RouterRequestBuilder(this).parentalBlockDeviceAddRequest(day, mac, days, startT, stopT);

        sendRequest(new RouterRequestBuilder(this).parentalControlUrl(), "PARENT_BLOCK_DEVICE_ADD_TAG", blockSrData);
    }


    /**
     * Both static rule collections are emptied before the new list is requested. onTaskResult then
     * reads rulesByName under the PARENT_BLOCK_DEVICES tag, so rules from before this reload do
     * not affect the paused or blocked state.
     */
    private void reloadBlockedDevices() {
        NetworkDevice.rules.clear();
        NetworkDevice.rulesByName.clear();

        RouterApiClient getBlockedDevices = new RouterApiClient(NWDetailActivity.this, NWDetailActivity.this, new RouterRequestBuilder(NWDetailActivity.this).parentalBlockDevicesUrl(), "PARENT_BLOCK_DEVICES", getString(R.string.task_wait_message));
        getBlockedDevices.invokeGetRequest(true, false);
    }

    private void deleteBlockDevice() {
        // The rule is identified by the created date of the entry found during the last block-list
        // load; with no entry, nothing is sent and the button state stays the same.
        if (parentalEntry != null) {
            String data = new RouterRequestBuilder(this).parentalBlockDeleteRequest(parentalEntry.getCreatedDate());
            sendRequest(new RouterRequestBuilder(NWDetailActivity.this).parentalControlUrl(), "PARENT_BLOCK_DEVICE_DELETE_TAG", data);
        }
    }

    /**
     * Case-insensitive linear scan of DeviceFacade; only the first device whose name matches is
     * updated, and a missing name changes nothing.
     */
    private void setOnlineByName(String deviceName, boolean isOnline) {
        for (int deviceIndex = 0; deviceIndex < DeviceFacade.getDeviceCount(); ++deviceIndex) {
            NetworkDevice networkDevice = DeviceFacade.getDevice(deviceIndex);
            if (networkDevice.getName().equalsIgnoreCase(deviceName)) {
                networkDevice.setOnline(isOnline);
                break;
            }
        }
    }

    /**
     * Shown when both trusted slots are taken. The user picks which of the two trusted devices to
     * remove so that its slot is freed.
     */
    public void showMaxAlertDialog(String alertMessage) {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        dialogView = inflater.inflate(R.layout.max_alert_dialog_7580, null);

        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setView(dialogView);
        messageTextView = (TextView) dialogView.findViewById(R.id.messageTextView);
        okButton = (Button) dialogView.findViewById(R.id.ok_button);
        okButton.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));
        cancelButton = (Button) dialogView.findViewById(R.id.cancel_button);
        cancelButton.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));

        radioButtonOne = (RadioButton) dialogView.findViewById(R.id.radioButton1);
        radioButtonTwo = (RadioButton) dialogView.findViewById(R.id.radioButton2);

        // The first choice is checked by default, so OK always has a selection.
        radioButtonOne.setChecked(true);

        // Each key is a trusted MAC; the one holding slot "1" labels the first button and any
        // other labels the second. With {"aa:..": "1", "bb:..": "2"}, the buttons read "aa:.." and
        // "bb:..".
        for (String aliasKey : NetworkDevice.aliasesByName.keySet()) {
            if (NetworkDevice.aliasesByName.get(aliasKey).toString().equalsIgnoreCase("1")) {
                radioButtonOne.setText(aliasKey);
            } else {
                radioButtonTwo.setText(aliasKey);
            }
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // The selection becomes the slot to free (selectedValue) and the MAC to remove
                // (selectedLabel), which the TRUSTED_DEVICE_DELETE handler reads once
                // useSelectedAlias is set.
                if (radioButtonOne.isChecked()) {
                    selectedValue = "1";
                    selectedLabel = radioButtonOne.getText().toString();
                } else {
                    selectedValue = "2";
                    selectedLabel = radioButtonTwo.getText().toString();
                }

                if (selectedValue.length() > 0) {
                    // Only the old device is deleted here; the switch was already turned off, so
                    // adding the current device needs a second toggle.
                    useSelectedAlias = true;
                    new RouterApiClient(NWDetailActivity.this, NWDetailActivity.this, new RouterRequestBuilder(NWDetailActivity.this).trustedDeviceListUrl(), "TRUSTED_DEVICE_DELETE", getApplicationContext().getString(R.string.task_wait_message)).invokePostRequestWithOutParams(true, false, false, new RouterRequestBuilder(NWDetailActivity.this).trustedDeviceDeleteRequest(selectedValue, selectedLabel));
                } else {
                    alertDialog.dismiss();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                startInactivityTimer("From -- cancelButton OnClick showMaxAlert7580 --> NewNetworkMapActivity");
            }
        });


        messageTextView.setText(alertMessage);
        alertDialog.setCancelable(false);
        if (!alertDialog.isShowing()) {
            alertDialog.show();

        }
    }

    /**
     * Free slots are stored as a slot number mapped to itself, so a key of "1" or "2" marks that
     * slot as free. Slot "1" is preferred, and "" means the map is empty or both slots are held by
     * MACs.
     */
    public String findFreeAliasSlot() {
        int aliasCount = NetworkDevice.aliasesByName.size();
        String freeKey;

        if (aliasCount > 0) {
            if (NetworkDevice.aliasesByName.containsKey("1")) {
                freeKey = "1";
            } else if (NetworkDevice.aliasesByName.containsKey("2")) {
                freeKey = "2";
            } else {
                return "";
            }
        } else {
            return "";
        }
        // For example, {"aa:..": "1", "2": "2"} has no key "1" but does have key "2", so this
        // returns "2".
        return NetworkDevice.aliasesByName.get(freeKey);
    }

    private RadioButton radioButtonOne;
    private RadioButton radioButtonTwo;

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The trusted-device button does different things per router. On RDK it opens the rule
        // editor for a device without a rule, or asks to remove an existing rule. On SBR it always
        // opens the SBR editor. On INTEL_DEVICE it does nothing.
        if (i == R.id.btnTrustedDevice) {
            switch (DeviceModels.parseDeviceType(appPrefs.getRouterType())) {
                case RDK_DEVICE: {
                    if (!isTrusted) {
                        // When the device MAC matches the stored CLIENT_MAC_ADDR (ignoring case),
                        // a warning is shown instead. The activity is passed as its callback, so
                        // onFlagsChanged can still open the editor.
                        if (!TextUtils.isEmpty(appPrefs.getString("CLIENT_MAC_ADDR")) && appPrefs.getString("CLIENT_MAC_ADDR").equalsIgnoreCase(deviceMac)) {
                            AppStatusApplication.getInstance().showCallbackAlertDialog(this, this, getString(R.string.avoid_pc_block_for_primary_phone), true);
                        } else {
                            openEditParentalRule();
                        }
                    } else {
                        String message = getResources().getString(R.string.networkmap_RDK_remove_parental);
                        // createdDate was stored with the rule when the block list loaded, and it
                        // identifies the rule to delete.
                        showRemoveBlockDialog(message, createdDate, networkNode.getDevice().getMacAddress());
                    }
                }
                break;

                case SBR_DEVICE: {
                    Intent i1 = new Intent(this, EditParentalRuleSBR.class);
                    i1.putExtra("parentalBlockedDevices", networkNode);
                    startActivity(i1);
                }
                break;
                case INTEL_DEVICE: {

                }
                break;
            }

        } else if (btnPauseInternet == v) {

            // The tag holds an Integer: 0 means paused, so a click deletes the block rule, and any
            // other value adds one. equals(0) works because updatePauseButton stores boxed ints.
            if (btnPauseInternet.getTag().equals(0)) {
                deleteBlockDevice();
            } else {
                addBlockDevice();
            }


        }

    }

    /**
     * Keeps the tag, label and color together: paused shows "unpause" on blue with tag 0; not
     * paused shows "pause" on orange with tag 1.
     */
    private void updatePauseButton(boolean paused) {
        if (paused) {
            btnPauseInternet.setTag(0);
            btnPauseInternet.setText(getResources().getString(R.string.unpause));
            btnPauseInternet.setBackgroundResource(R.drawable.rounded_button_blue);
        } else {
            btnPauseInternet.setTag(1);
            btnPauseInternet.setText(getResources().getString(R.string.pause));
            btnPauseInternet.setBackgroundResource(R.drawable.rounded_button_orange);
        }
    }
}
