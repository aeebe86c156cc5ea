/*
 * Shows one network device's details screen and lets the user pause or resume that device's
 * internet access through parental-block requests to the router. onCreate reads a NetworkNode from
 * the launching intent and fills the labels for name, connection kind, signal, channel, MAC and
 * IP. Each router request is built with RouterRequestBuilder and sent through RouterApiClient with
 * this activity as its callback, so replies come back to onTaskResult, keyed by a tag string.
 * There the static caches on NetworkDevice and the blocked-status row are updated. onResume picks
 * the first request by the router type saved in preferences, and name edits come back through
 * onStatusChanged, which stores a FriendlyName keyed by MAC.
 */
package com.calbevel.ARRISHomeAssure.networkmap_groups;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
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
import com.calbevel.ARRISHomeAssure.networkmap_eco.FriendlyName;
import com.calbevel.ARRISHomeAssure.networkmap_eco.NetworkNode;
import com.calbevel.ARRISHomeAssure.parental.EditParentalRule;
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
import java.util.Iterator;
import java.util.List;

/**
 * Besides receiving router replies, the activity is the click listener for the pause button, the
 * StatusCallback for the name dialog and the FlagCallback that can open the parental-rule editor.
 */
public class NMapGroupDeviceDetailActivity extends BaseActivity implements TaskCallback
        , CompoundButton.OnCheckedChangeListener
        , View.OnClickListener, StatusCallback, FlagCallback {

    @BindView(R.id.ivDeviceIcon)
    ImageView ivDeviceIcon;

    @BindView(R.id.btnPauseInternet)
    Button btnPauseInternet;

    @BindView(R.id.tvToolBarTitle)
    TextView tvToolBarTitle;

    @BindView(R.id.tvDeviceName)
    TextView tvDeviceName;

    @BindView(R.id.tvConnectedDevice)
    TextView tvConnectedDevice;


    @BindView(R.id.ivSignalLevel)
    ImageView ivSignalLevel;


    @BindView(R.id.tvSignalDetails)
    TextView tvSignalDetails;


    @BindView(R.id.tvChannel)
    TextView tvChannel;


    @BindView(R.id.tvWifiChannel)
    TextView tvWifiChannel;

    @BindView(R.id.tvMacAddress)
    TextView tvMacAddress;

    @BindView(R.id.tvIpAddress)
    TextView tvIpAddress;

    @BindView(R.id.ivBlockedStatus)
    ImageView ivBlockedStatus;
    @BindView(R.id.tvBlockedStatus)
    TextView tvBlockedStatus;


    @BindView(R.id.parentPanel)
    RelativeLayout parentPanel;


    @BindView(R.id.ivEditName)
    ImageView ivEditName;

    @BindView(R.id.rlParentalControl)
    RelativeLayout rlParentalControl;


    @BindView(R.id.lvBlockedStatus)
    LinearLayout lvBlockedStatus;

    /**
     * Used only by the INTEL_DEVICE trusted-device branches of onTaskResult: firstKey and
     * firstValue start empty, the other three start null, and useFirstKey picks which pair a
     * delete reply uses.
     */
    private String firstKey = "", firstValue = "", secondKey, secondValue, secondAltKey;
    private boolean useFirstKey;
    /**
     * Dismissed and cleared in onDestroy so no dialog outlives the activity.
     */
    private AlertDialog dialog;
    private AppPreferences prefs;


    /**
     * Starts as an empty node and is replaced in onCreate when the intent carries "keyNwObject";
     * the same object goes to EditParentalRule as an extra.
     */
    NetworkNode deviceEntry = new NetworkNode();
    /**
     * Set from the device's MAC in onCreate; it stays empty when the node has no device, which
     * hides the edit-name icon.
     */
    private String macAddress = "";
    private FriendlyName friendlyName = new FriendlyName();

    /**
     * originalName is the node title; editedName holds the node details or the user's edit, and
     * stays empty if neither is set.
     */
    private String originalName = "";
    private String editedName = "";

    /**
     * Filled from NetworkDevice.rulesByName when a block-list reply matches this device's MAC;
     * while it is null, deleteBlockedDevice sends nothing.
     */
    private ParentalEntry parentalRule;

    /**
     * Builds a parental-block add request for this device and posts it with tag
     * PARENT_BLOCK_DEVICE_ADD_TAG. The rule index is one past the cached rule count (3 cached
     * rules gives "4"), and the MAC is sent with its colons removed ("aa:bb:cc:dd:ee:ff" becomes
     * "aabbccddeeff"), along with "127" and a 00:00 to 23:59 window.
     */
    private void startConnectivityMonitoring() {
        String pRule = new RouterRequestBuilder(NMapGroupDeviceDetailActivity.this).parentalBlockDeviceAddRequest(
                "" + (NetworkDevice.rules.size() + 1), macAddress.replace(":", ""), "127", "00:00", "23:59");
        String editUrl = (new RouterRequestBuilder(NMapGroupDeviceDetailActivity.this).parentalControlUrl());
        startTask(editUrl, "PARENT_BLOCK_DEVICE_ADD_TAG", pRule);
    }

    /**
     * Saves the name mapping for this MAC: created date now, default name originalName, display
     * name editedName. Called after every name edit or reset from onStatusChanged.
     */
    private void stopConnectivityMonitoring() {
        friendlyName.setCreatedDate(HomeUtils.getCurrentDate());
        friendlyName.setDefaultName(originalName);
        friendlyName.setDisplayName(editedName);
        friendlyName.setKey(macAddress);
        friendlyName.saveById(NMapGroupDeviceDetailActivity.this, macAddress);
    }

    /**
     * Both static rule caches are emptied before the GET is sent, and the reply is handled under
     * PARENT_BLOCK_DEVICES, where rulesByName is read by lowercased, trimmed MAC.
     */
    private void reloadBlockedDevices() {
        NetworkDevice.rules.clear();
        NetworkDevice.rulesByName.clear();
        RouterApiClient serviceRequest = new RouterApiClient(NMapGroupDeviceDetailActivity.this
                , NMapGroupDeviceDetailActivity.this, (new RouterRequestBuilder(NMapGroupDeviceDetailActivity.this).parentalBlockDevicesUrl()),
                "PARENT_BLOCK_DEVICES", getString(R.string.task_wait_message));
        serviceRequest.invokeGetRequest(true, false);
    }

    /**
     * Hands the whole node to the rule editor as a serializable extra under
     * "parentalBlockedDevicesNew".
     */
    private void openParentalRules() {
        Intent intent = new Intent(NMapGroupDeviceDetailActivity.this, EditParentalRule.class);
        intent.putExtra("parentalBlockedDevicesNew", deviceEntry);
        startActivity(intent);

    }


    /**
     * The delete request names the rule by the created date of the cached parentalRule and is
     * posted with tag PARENT_BLOCK_DEVICE_DELETE_TAG. With no cached rule, a tap on an unpause
     * button sends nothing.
     */
    private void deleteBlockedDevice() {

        if (parentalRule != null) {
            String editUrl = (new RouterRequestBuilder(NMapGroupDeviceDetailActivity.this).parentalBlockDeleteRequest(parentalRule.getCreatedDate()));
            startTask(new RouterRequestBuilder(NMapGroupDeviceDetailActivity.this).parentalControlUrl(), "PARENT_BLOCK_DEVICE_DELETE_TAG", editUrl);
        }

    }


    /**
     * Fetches the trusted-device list; the TRUSTED_DEVICE reply only dismisses the wait dialogs.
     */
    private void refreshTrustedDevices() {
        RouterApiClient serviceRequest = new RouterApiClient(NMapGroupDeviceDetailActivity.this, NMapGroupDeviceDetailActivity.this,
                (new RouterRequestBuilder(NMapGroupDeviceDetailActivity.this)).trustedDeviceMacUrl(), "TRUSTED_DEVICE",
                getApplicationContext().getString(R.string.task_wait_message));
        serviceRequest.invokeGetRequest(true, false);
    }

    /**
     * Linear scan over DeviceFacade's devices: the first one whose name matches case-insensitively
     * gets the online flag, and the loop stops there. If no name matches, nothing changes.
     */
    private void updateTrustedDevice(String name, boolean flag) {
        for (int i = 0; i < DeviceFacade.getDeviceCount(); i++) {
            NetworkDevice device = DeviceFacade.getDevice(i);
            if (device.getName().equalsIgnoreCase(name)) {
                device.setOnline(flag);
                break;
            }
        }
    }

    /**
     * The button tag records what a click will do. Tag 0 means a block rule exists, the button
     * reads unpause and a click deletes the rule; tag 1 means no rule, the button reads pause and
     * a click adds one. onClick compares the tag with the boxed Integer 0.
     */
    private void setPauseButtonState(boolean enable) {
        if (enable) {
            btnPauseInternet.setTag(0);
            btnPauseInternet.setText(getResources().getString(R.string.unpause));
            btnPauseInternet.setBackgroundResource(R.drawable.rounded_button_blue);
        } else {
            btnPauseInternet.setTag(1);
            btnPauseInternet.setText(getResources().getString(R.string.pause));
            btnPauseInternet.setBackgroundResource(R.drawable.rounded_button_orange);
        }
    }

    /**
     * A session-expired or app-not-supported reply is handled before the tag is looked at, and
     * returns early. Any other reply is dispatched on its tag, compared case-insensitively.
     */
    @Override
    public void onTaskResult(String taskTag, String results) {
        if (results.equals(AppStatusApplication.getInstance().getResources().getString(R.string.session_expired_error_message)) || results.equals(AppStatusApplication.getInstance().getResources().getString(R.string.mobileapp_not_supported))) {
            super.handleSessionError(results, NMapGroupDeviceDetailActivity.this);
            return;
        } else if (taskTag.equalsIgnoreCase("PARENT_BLOCK_DEVICES")) {

            // The block-list reply is read differently per router type from preferences;
            // SBR_DEVICE status comes from the PARENT_CNTRL reply instead.
            switch (DeviceModels.parseDeviceType(prefs.getRouterType())) {
                case RDK_DEVICE:

                    //Update UI

                    if (NetworkDevice.rulesByName.containsKey(deviceEntry.getDevice().getMacAddress().toLowerCase().trim())) {

                        // Cache keys are lowercased and trimmed MACs, so "AA:BB:CC:DD:EE:FF " is
                        // looked up as "aa:bb:cc:dd:ee:ff".
                        parentalRule = NetworkDevice.rulesByName.get(deviceEntry.getDevice().getMacAddress().toLowerCase().trim());

                        // A keyword of "allweek", in any case, is swapped for the localized
                        // every-day label.
                        String activeDays = parentalRule.getKeyword();
                        if (activeDays.equalsIgnoreCase("allweek")) {
                            activeDays = getResources().getString(R.string.parentalcontrols_addedit_restrict_byeveryday);
                        }

                        // In these rule objects the start time is read from getDeviceName and the
                        // end time from getMacAddress, the same two fields passed to
                        // isCurrentTimeInRange below.
                        String startTime = parentalRule.getDeviceName();
                        String endTime = parentalRule.getDeviceName();
                        endTime = parentalRule.getMacAddress();
                        endTime = parentalRule.getMacAddress();

                        String time = startTime;
                        String time1 = endTime;
                        SimpleDateFormat inFormat;
                        // Converts 24-hour "H:mm" to 12-hour "hh:mm a", so "7:05" becomes "07:05
                        // AM" and "23:59" becomes "11:59 PM". A ParseException is printed and the
                        // method carries on.
                        try {
                            inFormat = new SimpleDateFormat("H:mm");
                            Date date = inFormat.parse(time);
                            SimpleDateFormat outFormat = new SimpleDateFormat("hh:mm a");
                            time = outFormat.format(date);
                            date = inFormat.parse(time1);
                            outFormat = new SimpleDateFormat("hh:mm a");
                            time1 = outFormat.format(date);

                            System.out.println(time);
                        } catch (ParseException e1) {
                            e1.printStackTrace();
                        }


                        parentalRule.getCreatedDate();


                        // The cached rule is attached to the device and the device is marked
                        // blocked.
                        deviceEntry.getDevice().setBlocked(true);
                        deviceEntry.getDevice().setParentalControl(parentalRule);


                        // The status row changes only when the PARM_DEVICE_INFO_PARENT_ENABLE
                        // preference is true. It shows Blocked when the current time falls in the
                        // rule's window on its days, and Online otherwise.
                        if (prefs.getBoolean("PARM_DEVICE_INFO_PARENT_ENABLE")) {

                            if (HomeUtils.isCurrentTimeInRange(parentalRule.getDeviceName(), parentalRule.getMacAddress(), parentalRule.getKeyword())) {
                                tvBlockedStatus.setText(getResources().getString(R.string.blocked));
                                tvBlockedStatus.setTextColor(getResources().getColor(R.color.textRedBlocked));
                                ivBlockedStatus.setBackgroundResource(R.drawable.ic_blocked);
                            } else {

                                tvBlockedStatus.setText(getResources().getString(R.string.online));
                                tvBlockedStatus.setTextColor(getResources().getColor(R.color.statusHeaderTextColor));
                                ivBlockedStatus.setBackgroundResource(R.drawable.green_dot);

                            }

                        }
                    }

                    // The button follows the cache whatever the preference says: a cached rule
                    // gives tag 0 and the unpause label.
                    setPauseButtonState(NetworkDevice.rulesByName.containsKey(deviceEntry.getDevice().getMacAddress().toLowerCase().trim()));
                    break;


                case INTEL_DEVICE:

                    // An "Unsupported" reply, in any case, leaves both the status row and the
                    // button as they were.
                    if (!results.equalsIgnoreCase("Unsupported")) {

                        // The status row is shown, as Paused or Online, only when the subscription
                        // preference is "false".
                        if (new AppPreferences(NMapGroupDeviceDetailActivity.this).getString("subscription").equalsIgnoreCase("false")) {

                            if (NetworkDevice.rulesByName.containsKey(deviceEntry.getDevice().getMacAddress().toLowerCase().trim())) {
                                tvBlockedStatus.setText(getResources().getString(R.string.paused));
                                tvBlockedStatus.setTextColor(getResources().getColor(R.color.orangeHeaderColor));
                                ivBlockedStatus.setBackgroundResource(R.drawable.pause);
                            } else {
                                tvBlockedStatus.setText(getResources().getString(R.string.online));
                                tvBlockedStatus.setTextColor(getResources().getColor(R.color.statusHeaderTextColor));
                                ivBlockedStatus.setBackgroundResource(R.drawable.green_dot);
                            }

                            lvBlockedStatus.setVisibility(View.VISIBLE);
                        }

                        // When this MAC has no cached rule, parentalRule becomes null, so a later
                        // delete tap sends no request.
                        parentalRule = NetworkDevice.rulesByName.get(deviceEntry.getDevice().getMacAddress().toLowerCase().trim());
                        if (NetworkDevice.rulesByName.containsKey(deviceEntry.getDevice().getMacAddress().toLowerCase().trim())) {

                            setPauseButtonState(true);

                        } else {
                            setPauseButtonState(false);

                        }

                    }


                    break;
                case SBR_DEVICE:


                    break;


            }

            // Reached for every router type once the block-list reply has been applied.
            HomeUtils.dismissAllDialogs();
            startInactivityTimer(TAG + "From onSuccesResponse " + "PARENT_BLOCK_DEVICE_DELETE_TAG");

        } else if (taskTag.equalsIgnoreCase("PARENT_CNTRL")) {

            // Only rules that block internet, have an empty device name and a website value of
            // "65535" affect the status row. Once one is active it sets Blocked and flag stops
            // later rules from overwriting it; an inactive one sets Online and leaves later rules
            // to be checked.
            boolean flag = false;

            StringBuilder stringbuilder = new StringBuilder();
            if (RuleRegistry.hasScope(deviceEntry.getDevice().getMacAddress())) {
                List<AccessRule> list = RuleRegistry.getRulesForScope(deviceEntry.getDevice().getMacAddress());
                Iterator<AccessRule> iterator = list.iterator();
                while (iterator.hasNext()) {
                    AccessRule accessRule = iterator.next();
                    if (!flag && accessRule.isInternetBlocked() && accessRule.getDeviceName().length() <= 0 && accessRule.getWebsiteUrl().equalsIgnoreCase("65535")) {

                        // Only the first schedule entry is used, each part zero-padded to two
                        // digits, so hour 7 and minute 5 give "07:05".
                        String startTime = String.format("%02d", accessRule.getScheduleList().get(0).getStartHour()) + ":" + String.format("%02d", accessRule.getScheduleList().get(0).getStartMinute());
                        String endTime = String.format("%02d", accessRule.getScheduleList().get(0).getEndHour()) + ":" + String.format("%02d", accessRule.getScheduleList().get(0).getEndMinute());
                        // The rule's active days come from getSortOrder, turned into day names by
                        // HomeUtils.getWeekdayNames.
                        String weekDays = HomeUtils.getWeekdayNames(accessRule.getSortOrder());
                        boolean isCurrent = HomeUtils.isCurrentTimeInRange(startTime, endTime, weekDays);
                        if (isCurrent) {

                            tvBlockedStatus.setText(getResources().getString(R.string.blocked));
                            tvBlockedStatus.setTextColor(getResources().getColor(R.color.textRed));
                            ivBlockedStatus.setBackgroundResource(R.drawable.ic_blocked);

                            flag = true;
                        } else {

                            tvBlockedStatus.setText(getResources().getString(R.string.online));
                            tvBlockedStatus.setTextColor(getResources().getColor(R.color.statusHeaderTextColor));
                            ivBlockedStatus.setBackgroundResource(R.drawable.green_dot);

                            flag = false;
                        }
                    }
                    // Joins every rule name for the device with ", ", giving for example
                    // "Homework, Bedtime".
                    if (stringbuilder.length() > 0) {
                        stringbuilder.append(", ");
                    }
                    stringbuilder.append(accessRule.getName());
                }
            }

            HomeUtils.dismissAllDialogs();

        } else if (taskTag.equalsIgnoreCase("TRUSTED_DEVICE_DELETE")) {

            // On INTEL_DEVICE the chosen alias key is removed and its value is re-added mapped to
            // itself. The device with that name is marked offline, and the trusted list is fetched
            // again. Other router types drop the lowercased MAC entry, unblock the device and show
            // Online.
            switch (DeviceModels.parseDeviceType(prefs.getRouterType())) {
                case INTEL_DEVICE:
                    if (useFirstKey) {
                        NetworkDevice.aliasesByName.remove(firstKey);
                        NetworkDevice.aliasesByName.put(firstValue, firstValue);
                        updateTrustedDevice(firstKey, false);
                    } else {
                        NetworkDevice.aliasesByName.remove(secondKey);
                        NetworkDevice.aliasesByName.put(secondAltKey, secondAltKey);
                        updateTrustedDevice(secondKey, false);
                    }
                    refreshTrustedDevices();
                    break;
                default:

                    NetworkDevice.aliasesByName.remove(deviceEntry.getDevice().getMacAddress().toLowerCase());
                    deviceEntry.getDevice().setBlocked(false);
                    tvBlockedStatus.setText(getResources().getString(R.string.online));
                    tvBlockedStatus.setTextColor(getResources().getColor(R.color.statusHeaderTextColor));
                    ivBlockedStatus.setBackgroundResource(R.drawable.green_dot);

                    break;
            }
            // Reset after each delete reply, so the next delete uses the second key set unless
            // useFirstKey is set again.
            useFirstKey = false;

            String message = getResources().getText(R.string.changes_success_message).toString();
            AppStatusApplication.getInstance().showSuccessMessage(NMapGroupDeviceDetailActivity.this, message, false);
            startInactivityTimer(TAG + "From onSuccesResponse " + "TRUSTED_DEVICE_DELETE");
        } else if (taskTag.equalsIgnoreCase("TRUSTED_DEVICE_ADD")) {

            // On INTEL_DEVICE the entry keyed by secondValue is replaced by one keyed by the
            // lowercased secondKey. The device with that name is marked online, an analytics event
            // is logged and the list is fetched again. Other router types store the lowercased MAC
            // with an empty value and mark the device blocked.
            switch (DeviceModels.parseDeviceType(prefs.getRouterType())) {
                case INTEL_DEVICE:
                    NetworkDevice.aliasesByName.remove(secondValue);
                    NetworkDevice.aliasesByName.put(secondKey.toLowerCase(), secondValue);
                    updateTrustedDevice(secondKey, true);

                    AppStatusApplication.getInstance().logEventBundle("add_to_trusted_device", null);
                    refreshTrustedDevices();
                    break;
                default:
                    NetworkDevice.aliasesByName.put(deviceEntry.getDevice().getMacAddress().toLowerCase(), "");
                    deviceEntry.getDevice().setBlocked(true);
                    break;
            }

            String message = getResources().getText(R.string.changes_success_message).toString();
            AppStatusApplication.getInstance().showSuccessMessage(NMapGroupDeviceDetailActivity.this, message, false);
            startInactivityTimer(TAG + "From onSuccesResponse " + "TRUSTED_DEVICE_ADD");
        } else if (taskTag.equalsIgnoreCase("PARENT_BLOCK_DEVICE_DELETE_TAG")) {

            // The device loses its rule and its parental flag before the cache entry is removed,
            // so the screen state no longer refers to the deleted rule.
            deviceEntry.getDevice().setParentalControl(null);
            deviceEntry.getDevice().setParentalEnabled(false);

            // The cache entry is removed under the same lowercased, trimmed MAC key that the
            // lookups above use.
            if (NetworkDevice.rulesByName != null) {
                if (NetworkDevice.rulesByName.containsKey(macAddress.toLowerCase().trim())) {
                    NetworkDevice.rulesByName.remove(macAddress.toLowerCase().trim());
                }
            }
            // INTEL_DEVICE refetches the block list, and that reply resets the button. RDK_DEVICE
            // updates the status row here and shows the success message. SBR_DEVICE does nothing
            // more.
            switch (DeviceModels.parseDeviceType(prefs.getRouterType())) {
                case INTEL_DEVICE:

                    reloadBlockedDevices();
                    break;
                case SBR_DEVICE:


                    break;


                case RDK_DEVICE:
                    //Update UI
                    tvBlockedStatus.setText(getResources().getString(R.string.online));
                    tvBlockedStatus.setTextColor(getResources().getColor(R.color.statusHeaderTextColor));
                    ivBlockedStatus.setBackgroundResource(R.drawable.green_dot);

                    HomeUtils.dismissAllDialogs();

                    startInactivityTimer(TAG + "From onSuccesResponse " + "TRUSTED_DEVICE_ADD");

                    String message = getResources().getText(R.string.changes_success_message).toString();
                    AppStatusApplication.getInstance().showSuccessMessage(NMapGroupDeviceDetailActivity.this, message, false);
                    break;
            }

            // Runs for every router type, so on RDK_DEVICE the inactivity timer is started a
            // second time.
            startInactivityTimer(TAG + "From onSuccesResponse " + "PARENT_BLOCK_DEVICE_DELETE_TAG");

        } else if (taskTag.equalsIgnoreCase("PARENT_BLOCK_DEVICE_ADD_TAG")) {

            // After an add, the list is fetched again, and that PARENT_BLOCK_DEVICES reply is what
            // flips the button to unpause.
            reloadBlockedDevices();
        } else if (taskTag.equalsIgnoreCase("TRUSTED_DEVICE")) {

            HomeUtils.dismissAllDialogs();

        }
    }

    /**
     * Posts jsonUrl as the request body to url; the reply arrives in onTaskResult under apiName.
     * Both the add and the delete requests go through here.
     */
    public void startTask(String url, String apiName, String jsonUrl) {
        RouterApiClient serviceRequest = new RouterApiClient(NMapGroupDeviceDetailActivity.this, NMapGroupDeviceDetailActivity.this,
                url, apiName, AppStatusApplication.getInstance().getString(R.string.task_wait_message));
        serviceRequest.invokePostRequestWithOutParams(true, false, false, jsonUrl);
    }

    /**
     * Name-dialog result. flag true with non-blank text saves and shows the new name, while blank
     * text is ignored and nothing is saved. flag false restores the original title and saves it as
     * the display name.
     */
    @Override
    public void onStatusChanged(boolean flag, String value) {

        if (flag) {
            if (value.trim().length() > 0) {
                editedName = value;
            } else {
                return;
            }

            stopConnectivityMonitoring();
            tvDeviceName.setText(editedName);

        } else {
            editedName = originalName;
            stopConnectivityMonitoring();
            tvDeviceName.setText(originalName);
        }
    }

    /**
     * Only the second flag matters: when it is set the parental-rule editor is opened.
     */
    @Override
    public void onFlagsChanged(boolean flag1, boolean flag2) {
        if (flag2) {
            openParentalRules();
        }

    }


    /**
     * Looks the MAC up lowercased in the alias map and gives "" when the map is empty or has no
     * such key.
     */
    public String getTrustedName(String macAddress) {
        return NetworkDevice.aliasesByName.size() > 0 && NetworkDevice.aliasesByName.containsKey(macAddress.toLowerCase()) ? NetworkDevice.aliasesByName.get(macAddress.toLowerCase()) : "";
    }

    public void goBack(View view) {
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean flag) {
        // Acts only when the toggled button is shown on screen.
        if (button.isShown()) {
            isSessionExpired();
            getTrustedName(macAddress);
        }
    }

    @Override
    public void onClick(View view) {

        // Clicks on any other view are ignored.
        if (view == btnPauseInternet) {
            if (btnPauseInternet.getTag().equals(0)) {
                deleteBlockedDevice();
            } else {
                startConnectivityMonitoring();
            }

        }
    }

    /**
     * The layout must be set before ButterKnife.bind, or the bound views would be null. The intent
     * extra is read before any label is filled, and prefs is created before the router-type switch
     * that reads it.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.nmap_group_device_details);

        overridePendingTransition(com.calbevel.SURFboardManager.R.anim.slide_in, com.calbevel.SURFboardManager.R.anim.nothing);

        prefs = new AppPreferences(NMapGroupDeviceDetailActivity.this);

        if (getIntent().getSerializableExtra("keyNwObject") != null) {
            deviceEntry = (NetworkNode) getIntent().getSerializableExtra("keyNwObject");
        }


        ButterKnife.bind(this);

        tvToolBarTitle.setText(getString(R.string.title_activity_devicedetails));

        ivDeviceIcon.setImageResource(HomeUtils.getDeviceIcon(deviceEntry.getDevice().getModel(), deviceEntry.getDevice().getVendor()));

        // A title holding "sbx" and either "1200p" or "1000p", in any case, overrides the icon
        // chosen from model and vendor.
        if (deviceEntry.getTitle().toLowerCase().contains("sbx") && (deviceEntry.getTitle().toLowerCase().contains("1200p") || deviceEntry.getTitle().toLowerCase().contains("1000p"))) {
            ivDeviceIcon.setImageResource(R.drawable.sbx_1200_extender);
        }

        btnPauseInternet.setTypeface(AppStatusApplication.getInstance().getRegularFont(NMapGroupDeviceDetailActivity.this));

        btnPauseInternet.setOnClickListener(this);
        // Starts in the pause state; the cache check further down may switch it to unpause.
        btnPauseInternet.setTag(1);

        // INTEL_DEVICE hides the parental-control row. RDK_DEVICE and SBR_DEVICE show it, and show
        // the status row only once AppStatusApplication.timeZone is known.
        switch (DeviceModels.parseDeviceType(prefs.getRouterType())) {
            case INTEL_DEVICE:
                rlParentalControl.setVisibility(View.GONE);
                break;
            case RDK_DEVICE:
                rlParentalControl.setVisibility(View.VISIBLE);

                if (AppStatusApplication.timeZone != null) {
                    lvBlockedStatus.setVisibility(View.VISIBLE);
                }


                break;
            case SBR_DEVICE:
                rlParentalControl.setVisibility(View.VISIBLE);

                if (AppStatusApplication.timeZone != null) {
                    lvBlockedStatus.setVisibility(View.VISIBLE);
                }


                break;
        }

        // A subscription preference of "true" hides both rows whatever the router type.
        if (new AppPreferences(NMapGroupDeviceDetailActivity.this).getString("subscription").equalsIgnoreCase("true")) {
            rlParentalControl.setVisibility(View.GONE);
            lvBlockedStatus.setVisibility(View.GONE);
        }


        if (deviceEntry != null) {
            if (deviceEntry.getDevice() != null) {
                deviceEntry.getDevice().getBand();
                originalName = deviceEntry.getTitle();
                tvDeviceName.setText(deviceEntry.getTitle());
                // Non-blank details replace the title on screen and become editedName; otherwise
                // editedName stays empty.
                if (deviceEntry.getDetails().trim().length() > 0) {
                    editedName = deviceEntry.getDetails();
                    tvDeviceName.setText(editedName);
                }

                tvConnectedDevice.setText(deviceEntry.getDevice().getHostName());

                // A channel of 0 or below shows "Auto", so 6 shows "6" and 0 shows "Auto".
                int chan = deviceEntry.getDevice().getChannel();
                String str = chan > 0 ? ("" + deviceEntry.getDevice().getChannel()) : "Auto";
                tvChannel.setText(str);


                if (deviceEntry.getDevice().getConnectionType().equals(NetworkDevice.ConnectionType.WIRELESS)) {

                    int level = deviceEntry.getDevice().getBandwidth();

                    // The value from getBandwidth is passed as the RSSI argument and bucketed into
                    // 5 levels, 0 to 4, which choose the signal icon and text.
                    int signalLevel = WifiManager.calculateSignalLevel(level, 5);

                    ivSignalLevel.setImageResource(HomeUtils.getBlueSignalIcon(signalLevel, level));
                    tvSignalDetails.setText(HomeUtils.getSignalStrengthText(signalLevel, level));

                    tvWifiChannel.setText("" + deviceEntry.getDevice().getBand());

                } else if (deviceEntry.getDevice().getConnectionType().equals(NetworkDevice.ConnectionType.WIRED)) {

                    // Wired and G.hn links have no signal or channel, so both show "N/A", and the
                    // connected-device label switches from host name to friendly name.
                    ivSignalLevel.setImageDrawable(getResources().getDrawable(R.drawable.ic_ss_wired));
                    tvSignalDetails.setText("N/A");
                    tvChannel.setText("N/A");
                    tvConnectedDevice.setText(deviceEntry.getDevice().getFriendlyName());
                    tvWifiChannel.setText(getResources().getString(R.string.connectioninfo_wired));

                } else if (deviceEntry.getDevice().getConnectionType().equals(NetworkDevice.ConnectionType.GHN)) {


                    ivSignalLevel.setImageDrawable(getResources().getDrawable(R.drawable.ic_ghn));
                    tvSignalDetails.setText("N/A");
                    tvChannel.setText("N/A");
                    tvConnectedDevice.setText(deviceEntry.getDevice().getFriendlyName());
                    tvWifiChannel.setText(getResources().getString(R.string.connectioninfo_ghn));

                }

                // This MAC is the key for name saves, cache removal after a delete, and the
                // edit-icon check below.
                macAddress = deviceEntry.getDevice().getMacAddress();

                // Looked up by the lowercased key, as in onTaskResult.
                if (NetworkDevice.rulesByName.containsKey(macAddress.toLowerCase().trim())) {
                    setPauseButtonState(true);

                } else {
                    setPauseButtonState(false);

                }


                tvMacAddress.setText(macAddress);
                // The IP label is filled from the device alias.
                tvIpAddress.setText(deviceEntry.getDevice().getAlias());


            }

        }


        // If the node had no device, macAddress is still empty and the name cannot be edited.
        if (macAddress.trim().length() > 0) {
            ivEditName.setVisibility(View.VISIBLE);
        } else {
            ivEditName.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        this.dialog = null;
    }

    /**
     * Passes both names to the dialog, and the result returns through onStatusChanged because this
     * activity is the callback.
     */
    public void onEditNameClick() {
        AppStatusApplication.getInstance().showFriendlyNameDialog(NMapGroupDeviceDetailActivity.this, editedName, originalName, NMapGroupDeviceDetailActivity.this, false);
    }

    @Override
    protected void onResume() {
        RouterApiClient serviceRequest;


        // Each resume sends a fresh request before super.onResume. INTEL_DEVICE reloads the block
        // list only without a subscription, and RDK_DEVICE always reloads it.
        switch (DeviceModels.parseDeviceType(prefs.getRouterType())) {
            case INTEL_DEVICE:

                if (new AppPreferences(NMapGroupDeviceDetailActivity.this).getString("subscription").equalsIgnoreCase("false")) {
                    reloadBlockedDevices();
                }
                break;

            case RDK_DEVICE:

                reloadBlockedDevices();
                break;

            case SBR_DEVICE:

                // The registry is emptied before the parental-control list is fetched, so the
                // PARENT_CNTRL reply reads only fresh rules. This case then falls into default,
                // which does nothing.
                RuleRegistry.clearAll();
                serviceRequest = new RouterApiClient(NMapGroupDeviceDetailActivity.this,
                        NMapGroupDeviceDetailActivity.this, (new RouterRequestBuilder(NMapGroupDeviceDetailActivity.this)).parentalControlListUrl(),
                        "PARENT_CNTRL", getApplicationContext().getString(R.string.task_wait_message));
                serviceRequest.invokeGetRequest(true, false);


            default:
                //do nothing
        }

        super.onResume();
        AppStatusApplication.getInstance().setCurrentScreen(NMapGroupDeviceDetailActivity.this, " Device Details Screen", null);
    }


    /**
     * Returns the alias stored under key "1", or under "2" when "1" is absent, or "" when neither
     * exists; with both present, "1" wins.
     */
    public String isSessionExpired() {

        if (NetworkDevice.aliasesByName.size() > 0 && (NetworkDevice.aliasesByName.containsKey("1") || NetworkDevice.aliasesByName.containsKey("2"))) {

            // Prefer the entry stored under key "1", fall back to key "2"
            String key = "";

            if (NetworkDevice.aliasesByName.containsKey("1")) {
                key = "1";
            } else {
                key = "2";
            }
            return NetworkDevice.aliasesByName.get(key);
        }
        return "";
    }

}
