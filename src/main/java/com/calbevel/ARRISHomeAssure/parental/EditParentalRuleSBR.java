/*
 * Drives the screen that creates, edits or deletes one parental-control access rule. onCreate
 * binds the views and reads an optional blocked device or existing rule from the intent. It then
 * wires the switch, checkbox and time-picker listeners. Next, loadRuleData copies the stored rule
 * from RuleRegistry into currentRule and populateFields pushes it into the widgets. Day checkboxes
 * round-trip through a bit mask, Sunday 1 up to Saturday 64 plus Everyday 128, which
 * isSessionExpired builds and populateFields decodes with its range helpers. saveRule validates
 * the form, writes it into currentRule and the registry and posts a filter request, the delete
 * dialog posts a delete request, and onTaskResult handles both replies.
 */
package com.calbevel.ARRISHomeAssure.parental;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.BaseActivity;
import com.calbevel.ARRISHomeAssure.links.AppConstants;
import com.calbevel.ARRISHomeAssure.links.RouterRequestBuilder;
import com.calbevel.ARRISHomeAssure.login.RouterApiClient;
import com.calbevel.ARRISHomeAssure.model.AccessRule;
import com.calbevel.ARRISHomeAssure.model.RuleRegistry;
import com.calbevel.ARRISHomeAssure.model.Schedule;
import com.calbevel.ARRISHomeAssure.networkmap_eco.NetworkNode;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.DeviceModels;
import com.calbevel.ARRISHomeAssure.utils.HomeUtils;
import com.calbevel.ARRISHomeAssure.utils.ValidationUtils;
import com.calbevel.SURFboardManager.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements TextWatcher so that one afterTextChanged routine runs for the rule name, URL and MAC
 * fields, all three of which populateFields registers with this activity.
 */
public class EditParentalRuleSBR extends BaseActivity implements  TextWatcher {

    /**
     * Zero-padded hour and minute text from the last picker choice. These fields are static, so
     * every instance of this screen shares them. Each pick rebuilds them before they are joined
     * into the "HH:MM" labels.
     */
    private static String startHour = "10";
    private static String startMinute = "00";
    private static String endHour = "19";
    private static String endMinute = "00";
    /**
     * Held in a field so that the button handlers built inside showConfirmDialog can dismiss it.
     * It is replaced every time the dialog is rebuilt.
     */
    private AlertDialog confirmDialog;

    /**
     * The three block switches are kept mutually exclusive by their listeners in onCreate.
     * Whichever listener runs last decides selectedBlockType and selectedBlockValue.
     */
    SwitchCompat scBrowsingBlock;

    SwitchCompat scUrlBlock;

    /**
     * Its checked state is read by id in saveRule and stored as the rule's internet-blocked flag.
     */
    SwitchCompat scBlockDevice;
    SwitchCompat scBlockInternet;
    Button ivSave;
    /**
     * Rule name. validateInputs requires 1 to 32 printable characters and counts the untrimmed
     * text.
     */
    EditText etRuleName;

    /**
     * Saved as the rule's device name. It holds one URL or several joined by ';', and it is
     * enabled only while URL blocking is on.
     */
    EditText etURL;

    /**
     * Either empty or six hex pairs, and saved as the rule keyword. It is disabled when the screen
     * opens for a blocked device.
     */
    EditText etMacAddress;

    /**
     * The "HH:MM" labels are what saveRule actually parses, so any path that changes a time must
     * also rewrite its label.
     */
    TextView tvStartTime;

    TextView tvEndTime;

    LinearLayout lvStartTime;

    LinearLayout lvEndTime;

    LinearLayout lyDays;

    /**
     * Checking it makes its listener clear and disable the seven day boxes, and makes
     * isSessionExpired return 128.
     */
    CheckBox cbEveryday;
    CheckBox cbSunday;
    CheckBox cbMonday;
    CheckBox cbTuesday;
    CheckBox cbWednesday;
    CheckBox cbThursday;
    CheckBox cbFriday;
    CheckBox cbSaturday;
    TextView tvMacAddresshint;
    TextView tvTitle;
    RelativeLayout rlDelete;
    RelativeLayout rlDeleteButton;
    LinearLayout parentalTimingLayout;

    /**
     * Supplies the router type that decides the rule's enabled flag on save.
     */
    private AppPreferences deviceProfile;
    /**
     * Snapshot of the stored schedule, taken in loadRuleData. The pickers never change it, so
     * saveRule can compare the parsed labels against it to set the start-time and end-time change
     * bits.
     */
    private int savedStartHour = 0;
    private int savedStartMinute = 0;
    private int savedEndHour = 0;
    private int savedEndMinute = 0;
    /**
     * Views of the confirm dialog, reassigned each time showConfirmDialog inflates a new layout.
     */
    private TextView dialogMessageView;
    private Button dialogOkButton;
    private Button dialogCancelButton;


    private View dialogView;
    /**
     * Only hour and minute matter here: they seed the pickers opened from the time rows.
     * updateStartCalendar and updateEndCalendar rebuild them from the numeric value fields.
     */
    private Calendar endCalendar, startCalendar;
    private TimePickerDialog timePickerDialog = null;
    /**
     * Numeric copies of the chosen times, used for the ordering checks in the picker listeners.
     * The defaults match the "10:00" and "19:00" labels set in onCreate.
     */
    private int startHourValue = 10;
    private int startMinuteValue = 0;
    private int endHourValue = 19;
    private int endMinuteValue = 0;
    /**
     * Filled in loadRuleData with one localized string per ParentalProtocol constant, in enum
     * order.
     */
    List<String> dayNames;

    /**
     * onTaskResult logs an edit event when this is non-empty and an add event when it is empty.
     */
    String editedRuleId="";

    /**
     * Both listeners are assigned late in onCreate. The row click handlers read these fields only
     * when tapped, so they pick up the assigned listeners.
     */
    private TimePickerDialog.OnTimeSetListener startTimeListener;
    private TimePickerDialog.OnTimeSetListener endTimeListener;

    /**
     * MAC to prefill, taken from the blocked device or from the intent rule's keyword. It starts
     * empty, and populateFields falls back to the rule keyword only when it is null.
     */
    String macAddress = "";
    /**
     * Type and value pairs that saveRule writes into the rule's MAC address and website URL
     * fields. Internet and URL blocking share the same pair, so populateFields tells them apart by
     * whether the device name, which is the URL text, is empty.
     */
    private String internetBlockType = "1";
    private String internetBlockValue = "65535";
    private String browsingBlockType = "80";
    private String browsingBlockValue = "80";
    private String urlBlockType = "1";
    private String urlBlockValue = "65535";
    /**
     * Anchored pattern for six two-digit hex groups with ':' or '-' after each of the first five.
     * Each separator is matched on its own, so "aa:bb-cc:dd-ee:ff" passes.
     */
    private String macPattern = "^([0-9a-fA-F]{2}[:-]){5}([0-9a-fA-F]{2})$";

    //Model Reference
    private AccessRule currentRule;
    /**
     * Registry entry being edited, or null for a new rule. Edits go into the copy held in
     * currentRule. saveRule uses savedRule to choose between edit and add, and its name as the
     * registry key.
     */
    private AccessRule savedRule;
    /**
     * Id of the intent rule. It is used both to look the rule up and as the index in the delete
     * request.
     */
    private int ruleIndex;
    /**
     * True when opened with a blocked device and no rule. It blanks the copied name, forces the
     * add title and is passed to the filter request builder.
     */
    private boolean isBlockedDeviceMode;
    /**
     * Name of the intent rule. When null, loadRuleData starts from a new AccessRule.
     */
    private String ruleTitle = null;

    /**
     * Set only by the block switch listeners, so it stays null until one of them has fired.
     */
    private String selectedBlockType;
    private String selectedBlockValue;
    /**
     * Set by validateInputs for failures with no field to mark: days, block type and time range.
     * Field failures use setError and leave this null, so saveRule then shows no alert.
     */
    private String validationError;
    /**
     * Set only from the intent rule in onCreate, and also copied into macAddress for prefilling.
     */
    private String ruleMac;      // Tracks MAC if rule is edited
    private NetworkNode blockedDevice;
    private String pendingMac;
    AccessRule intentRule;

    /**
     * Posts a delete for ruleIndex after stopping the inactivity timer. The reply comes back to
     * onTaskResult under the task name "ParentalGroupDelete", which restarts the timer.
     */
    private void sendDeleteRequest() {
        stopInactivityTimer("From: triggerDeleteRequest --> ParentalControlsActivity");
        RouterRequestBuilder requestBuilder = new RouterRequestBuilder(this);
        String url = requestBuilder.parentalControlDeleteUrl();
        RouterApiClient serviceRequest = new RouterApiClient(this, this, url, "ParentalGroupDelete", this.getApplicationContext().getString(R.string.task_wait_message));
        String body=requestBuilder.parentalDeleteRequest(ruleIndex);
        serviceRequest.invokePostRequestWithOutParams(true, true, false,body);
    }

    /**
     * Must run before populateFields, because it sets currentRule and every later step reads it.
     * With a title it copies the registry rule, so edits stay out of the registry until saveRule.
     * Without a title it starts from a fresh AccessRule.
     */
    private void loadRuleData() {
        dayNames = new ArrayList<>();
        //Populating Days from Enums
        for (AppConstants.ParentalProtocol parentalProtocol : AppConstants.ParentalProtocol.values()) {
            String items = getResources().getString(parentalProtocol.getResId());
            dayNames.add(items);
        }

        if (ruleTitle != null){
            // Looked up by both the title and the rule id from the intent.
            savedRule=RuleRegistry.findRule(ruleTitle,ruleIndex);

            currentRule = AccessRule.copyOf(savedRule);
            // A blocked-device entry keeps the copied settings but gets an empty name, so
            // validateInputs fails until the user enters a new one.
            if (isBlockedDeviceMode){
                currentRule.setName("");
            }

        } else {
            currentRule = new AccessRule();

        }
        //Schedule Info
        savedStartHour =  currentRule.getSchedule(Schedule.ScheduleType.TIME).getStartHour();
        savedStartMinute = currentRule.getSchedule(Schedule.ScheduleType.TIME).getStartMinute();
        savedEndHour =  currentRule.getSchedule(Schedule.ScheduleType.TIME).getEndHour();
        savedEndMinute = currentRule.getSchedule(Schedule.ScheduleType.TIME).getEndMinute();


       // Uses the add-group title for a new rule, an empty title or blocked-device mode. Otherwise
       // the rule name becomes the title, so a rule named "Kids" opened normally shows "Kids".
       String TempTitle =( ruleTitle == null || ruleTitle.equals("") || isBlockedDeviceMode ) ?
                getResources().getString(R.string.title_activity_parentalcontrols_addgroup) : ruleTitle;

        setTitle(TempTitle);
    }

    /**
     * Assumes loadRuleData has set currentRule and that onCreate has registered the listeners.
     * Checking the switches here fires their listeners, and that is what fills selectedBlockType
     * and selectedBlockValue when an existing rule is saved without touching the switches.
     */
    private void populateFields() {
        etRuleName.setText(currentRule.getName());
        // Here the watcher is added after setText, so restoring the name runs no validation. For
        // etMacAddress below it is added before setText, so restoring the MAC does run
        // afterTextChanged.
        etRuleName.addTextChangedListener(this);
        etURL.setText(currentRule.getDeviceName());
        etURL.addTextChangedListener(this);
        // macAddress starts as "" and is overwritten only from the intent, so the keyword branch
        // runs only when that source gave null.
        if(macAddress != null){
            etMacAddress.addTextChangedListener(this);
            etMacAddress.setText(macAddress);
        }else{
            etMacAddress.addTextChangedListener(this);
            etMacAddress.setText(currentRule.getKeyword());
        }
            // Schedule: Time-based
        Schedule schedule = currentRule.getSchedule(Schedule.ScheduleType.TIME);
        // Zero-pads both parts, so 9 and 5 become "09:05", the shape saveRule's parser expects.
        String startTime = String.format("%02d", schedule.getStartHour()) + ":" + String.format("%02d", schedule.getStartMinute());
        String endTime = String.format("%02d", schedule.getEndHour()) + ":" + String.format("%02d", schedule.getEndMinute());

    startHourValue = schedule.getStartHour();
    startMinuteValue = schedule.getStartMinute();
    // Keeps the picker seeds in step with the restored times.
    updateStartCalendar();

    endHourValue = schedule.getEndHour();
    endMinuteValue = schedule.getEndMinute();
    updateEndCalendar();

    tvStartTime.setText(startTime);
    tvEndTime.setText(endTime);

    // Days of Week (Bitmask Check)
    int dayMask = currentRule.getSortOrder();
    // Masks 1 to 7 are handled inline. Larger masks go to a helper chosen by their highest bit
    // below 128. For example, 41 = 32+8+1 fails the <16 and <32 tests, reaches applyDayMask32, and
    // that checks Sunday, Wednesday and Friday.
    switch (dayMask) {
        case 1: // Sunday
            cbSunday.setChecked(true);
            break;

        case 2: // Monday
            cbMonday.setChecked(true);
            break;

        case 3: // Sunday + Monday
            cbSunday.setChecked(true);
            cbMonday.setChecked(true);
            break;

        case 4: // Tuesday
            cbTuesday.setChecked(true);
            break;

        case 5: // Tuesday + Sunday
            cbTuesday.setChecked(true);
            cbSunday.setChecked(true);
            break;

        case 6: // Tuesday + Monday
            cbTuesday.setChecked(true);
            cbMonday.setChecked(true);
            break;

        case 7: // Monday + Tuesday + Sunday
            cbMonday.setChecked(true);
            cbTuesday.setChecked(true);
            cbSunday.setChecked(true);
            break;

        // A mask of 0, or one of 256 or more without the 128 bit, matches none of these tests and
        // leaves every box unchecked.
        default:
            // Handle higher values (bitmask presets)
            if (dayMask < 16 && (dayMask & 8) != 0) {
                startConnectivityMonitoring();
            } else if (dayMask < 32 && (dayMask & 16) != 0) {
                stopConnectivityMonitoring();
            } else if (dayMask < 64 && (dayMask & 32) != 0) {
                applyDayMask32();
            } else if (dayMask < 128 && (dayMask & 64) != 0) {
                applyDayMask64();
            } else if ((dayMask & 128) != 0) {
                // Any mask with the 128 bit shows as Everyday, whatever its lower bits are; 129
                // displays the same as 128.
                selectAllDays(); // Everyday
            }
            break;
    }

    //  Block Types
    if (currentRule.getMacAddress() != null && currentRule.getMacAddress().equals(internetBlockType)
            && currentRule.getWebsiteUrl() != null && currentRule.getWebsiteUrl().equals(internetBlockValue)
            && currentRule.getDeviceName().length() == 0) {

        // The internet pair with no URL text. URL blocking uses the same pair, so the empty device
        // name is what selects this switch.
        scBlockInternet.setChecked(true);
        scBrowsingBlock.setChecked(false);
        scUrlBlock.setChecked(false);

    } else if (currentRule.getMacAddress() != null && currentRule.getMacAddress().equals(browsingBlockType)
            && currentRule.getWebsiteUrl() != null && currentRule.getWebsiteUrl().equals(browsingBlockValue)) {

        // The browsing pair matches whatever the URL text holds.
        scBlockInternet.setChecked(false);
        scBrowsingBlock.setChecked(true);
        scUrlBlock.setChecked(false);

    } else if (currentRule.getMacAddress() != null && currentRule.getMacAddress().equals(urlBlockType)
            && currentRule.getWebsiteUrl() != null && currentRule.getWebsiteUrl().equals(urlBlockValue)
            && currentRule.getDeviceName().length() > 0) {

        // The internet pair together with non-empty URL text. If none of the three branches
        // matches, no switch changes and selectedBlockType keeps its earlier value.
        scBlockInternet.setChecked(false);
        scBrowsingBlock.setChecked(false);
        scUrlBlock.setChecked(true);
    }

    // Block Device (ON/OFF)
    if(currentRule.isInternetBlocked()== false && currentRule.getName() != null ){
        // Unchecked only when the rule is not internet-blocked and has a name. A null name leaves
        // the switch checked.
        scBlockDevice.setChecked(false);
    }else{
        scBlockDevice.setChecked(true);
    }
}

/**
 * Builds a Calendar for now and overwrites only its hour and minute with the stored end. The date
 * and seconds are irrelevant because only hour and minute seed the picker.
 */
private void updateEndCalendar(){
        endCalendar =Calendar.getInstance();
            endCalendar.set(Calendar.HOUR_OF_DAY,endHourValue);
            endCalendar.set(Calendar.MINUTE,endMinuteValue);

    }

    /**
     * Start-time twin of updateEndCalendar, reading startHourValue and startMinuteValue.
     */
    private void updateStartCalendar(){
         startCalendar =Calendar.getInstance();
        startCalendar.set(Calendar.HOUR_OF_DAY,startHourValue);
        startCalendar.set(Calendar.MINUTE,startMinuteValue);
    }

    /**
     * Reads the form, validates it, copies it into currentRule and the registry, then posts one
     * ParentalControlFilter request whose reply reaches onTaskResult. An existing rule sends a bit
     * set of what changed and stops with a no-changes alert when nothing did. A new rule always
     * sends, with change bits of 0.
     */
    private void saveRule( ) {
        // Read current form values
        String name            = etRuleName.getText().toString();
        // Shadows the macAddress field, so the saved value is whatever the MAC box holds now, not
        // the prefilled one.
        String macAddress      = etMacAddress.getText().toString();
        String deviceName      = etURL.getText().toString();
        String protocol        = this.selectedBlockType;
        String website         = this.selectedBlockValue;
        // isSessionExpired returns the day mask. Monday and Friday give 2+32 = 34, and Everyday
        // gives 128.
        int    sortOrder       =isSessionExpired();
        // Looked up by id at save time rather than through the field.
        boolean internetBlocked= ((SwitchCompat) findViewById(R.id.scBlockDevice)).isChecked();

        RouterRequestBuilder requestBuilder= new RouterRequestBuilder(this);

        String endTimeText = tvEndTime.getText().toString();
        String startTimeText = tvStartTime.getText().toString();

        // Labels are written as "HH:MM". For "09:05" the colon is at index 2, the hour is "09",
        // and the minute is the two characters after the colon, "05".
        int sepIndex1 = startTimeText.indexOf(':');
        String startHourStr = startTimeText.substring(0, sepIndex1);
        String startMinuteStr = startTimeText.substring(sepIndex1 + 1, sepIndex1 + 3);

        int sepIndex2 = endTimeText.indexOf(':');
        String endHourStr = endTimeText.substring(0, sepIndex2);
        String endMinuteStr = endTimeText.substring(sepIndex2 + 1, sepIndex2 + 3);

        // Integer.valueOf drops the padding, so "09" becomes 9.
        int startHourInt = Integer.valueOf(startHourStr);
        int endHourInt = Integer.valueOf(endHourStr);
        int startMinuteInt = Integer.valueOf(startMinuteStr);
        int endMinuteInt = Integer.valueOf(endMinuteStr) ;

        // Validation fails.
        if (!validateInputs(startHourInt,endHourInt,startMinuteInt,endMinuteInt) || sortOrder <=0) {
            if (validationError != null) {
                showSuccessMessage(this, validationError, false);
            }
            return;
        }

        RouterApiClient serviceRequest;
        String requestBody;

            // Existing rule. The change bits must be computed before currentRule is overwritten,
            // because every comparison reads the old values.
            if(savedRule != null){

                /***************Tracking all Attribute Changes****************/

                int changeFlags = 0;
                if (currentRule.getName().compareTo(name) != 0) {
                    changeFlags |= 0x0001;  // Name changed
                }
                // compareTo(...) != 0 is plain inequality here. A null stored keyword or device
                // name always counts as changed.
                if ((currentRule.getKeyword() == null || currentRule.getKeyword().compareTo(macAddress) != 0)) {
                    changeFlags |= 0x0002;  // Keyword/MAC changed
                }
                if ((currentRule.getDeviceName() == null || currentRule.getDeviceName().compareTo(deviceName) != 0)) {
                    changeFlags |= 0x0004;  // Device name (URL) changed
                }
                if (currentRule.getMacAddress().compareTo(protocol) != 0) {
                    changeFlags |= 0x0008;  // Block type changed
                }
                if (currentRule.getWebsiteUrl().compareTo(website) != 0) {
                    changeFlags |= 0x0010;  // Block value changed
                }
                // Every save writes the first ParentalProtocol constant, so this bit is set only
                // for rules stored with a different one.
                if (!currentRule.getProtocol().equals(AppConstants.ParentalProtocol.values()[0])) {
                    changeFlags |= 0x0020;  // Protocol changed
                }
                if (currentRule.getSortOrder() != sortOrder) {
                    changeFlags |= 0x0040;  // Days changed
                }
                // Compares against the snapshot from loadRuleData. A stored 10:00 with a label of
                // "10:30" sets 0x0080.
                if (savedStartHour != startHourInt || savedStartMinute != startMinuteInt) {
                    changeFlags |= 0x0080;  // Start time changed
                }
                if (savedEndHour != endHourInt || savedEndMinute != endMinuteInt) {
                    changeFlags |= 0x0100;  // End time changed
                }
                // A disabled stored rule always produces a non-zero bit set, so it is always sent.
                if (!currentRule.isEnabled()) {
                    changeFlags |= 0x0200;  // Rule not enabled
                }
                if (currentRule.isInternetBlocked() != internetBlocked) {
                    changeFlags |= 0x0400;  // Internet block flag changed
                }

                //saving updates back into currentRule
                currentRule.setName(name);
                currentRule.setKeyword(macAddress);
                currentRule.setDeviceName(ValidationUtils.sanitizeName(deviceName));
                currentRule.setMacAddress(this.selectedBlockType);
                currentRule.setWebsiteUrl(this.selectedBlockValue);
                currentRule.setProtocol(AppConstants.ParentalProtocol.values()[0]);
                // Enabled flag depends on the router model
                switch (DeviceModels.parseDeviceType(deviceProfile.getRouterType())) {
                    case SBG_DEVICE:
                        currentRule.setEnabled(false);
                        break;
                    case SBR_DEVICE:
                        currentRule.setEnabled(true);
                        break;
                }

                currentRule.setInternetBlocked(internetBlocked);
                // Called again rather than reusing sortOrder. Both calls read the same checkboxes,
                // so the value is the same.
                currentRule.setSortOrder(isSessionExpired());
                currentRule.getSchedule(Schedule.ScheduleType.TIME).setStartHour(startHourInt);
                currentRule.getSchedule(Schedule.ScheduleType.TIME).setStartMinute(startMinuteInt);
                currentRule.getSchedule(Schedule.ScheduleType.TIME).setEndHour(endHourInt);
                currentRule.getSchedule(Schedule.ScheduleType.TIME).setEndMinute(endMinuteInt);

                // Save updated rule to registry
                if (savedRule != null){
                    // The entry is replaced under the name it was saved with, so a renamed rule
                    // still finds its old entry.
                    RuleRegistry.updateRule(savedRule.getName(),currentRule);

                }else{
                    RuleRegistry.addRule(currentRule);
                }

                String url = null;
                // Each clause requires changeFlags != 0, so the URL is fetched exactly when at
                // least one bit is set.
                if (changeFlags != 0 || (changeFlags != 0 && ruleMac != null) || (changeFlags != 0 && pendingMac != null)) {
                    url =  requestBuilder.parentalControlFilterUrl();
                }
                // Reached when nothing changed, or when the builder returned null. The user sees
                // the no-changes message and no request is sent.
                if (url == null) {
                    showSuccessMessage(this,getApplicationContext().getString(R.string.no_changes_made),true);
                    return;
                }

                editedRuleId = String.valueOf(currentRule.getRuleId());
                // Built from the rule's new name and id, the change bits and isBlockedDeviceMode.
                requestBody = requestBuilder.parentalFilterRequest(currentRule.getName(),currentRule.getRuleId(),changeFlags,isBlockedDeviceMode);

                //STOP Inactivity Timer
                stopInactivityTimer("From: ParentalControlEditedRequestTask --> " + TAG);
                serviceRequest = new RouterApiClient(this, this, url, "ParentalControlFilter", this.getApplicationContext().getString(R.string.task_wait_message));
                
            }
            else {
                //saving updates back into currentRule
                currentRule.setName(name);
                currentRule.setKeyword(macAddress);
                currentRule.setDeviceName(ValidationUtils.sanitizeName(deviceName));
                currentRule.setMacAddress(this.selectedBlockType);
                currentRule.setWebsiteUrl(this.selectedBlockValue);
                currentRule.setProtocol(AppConstants.ParentalProtocol.values()[0]);
                // Enabled flag depends on the router model
                switch (DeviceModels.parseDeviceType(deviceProfile.getRouterType())) {
                    case SBG_DEVICE:
                        currentRule.setEnabled(false);
                        break;
                    case SBR_DEVICE:
                        currentRule.setEnabled(true);
                        break;
                }

                currentRule.setInternetBlocked(internetBlocked);
                currentRule.setSortOrder(isSessionExpired());
                currentRule.getSchedule(Schedule.ScheduleType.TIME).setStartHour(startHourInt);
                currentRule.getSchedule(Schedule.ScheduleType.TIME).setStartMinute(startMinuteInt);
                currentRule.getSchedule(Schedule.ScheduleType.TIME).setEndHour(endHourInt);
                currentRule.getSchedule(Schedule.ScheduleType.TIME).setEndMinute(endMinuteInt);

                // Save updated rule to registry
                if (savedRule != null){
                    RuleRegistry.updateRule(savedRule.getName(),currentRule);

                }else{
                    // In this branch savedRule is null, so the rule is added rather than updated.
                    RuleRegistry.addRule(currentRule);
                }

                String url =  requestBuilder.parentalControlFilterUrl();
                if(url == null) return;
                // New rules pass 0 as the change bits.
                requestBody = requestBuilder.parentalFilterRequest(currentRule.getName(),currentRule.getRuleId(),0,isBlockedDeviceMode);

                //STOP Inactivity Timer
                stopInactivityTimer("From: ParentalControlEditedRequestTask --> " + TAG);

                serviceRequest = new RouterApiClient(this, this, url, "ParentalControlFilter", this.getApplicationContext().getString(R.string.task_wait_message));
            }

            // Shared send for both branches, with the body built above.
            serviceRequest.invokePostRequestWithOutParams(true, true, false, requestBody);

    }



    /**
     * Only ever checks boxes. A false argument leaves that box as it was, so callers rely on the
     * boxes starting clear. Checking cbEveryday first fires its listener, which clears and
     * disables the day boxes, and the later true arguments then check them again.
     */
    private void setCheckedDays(boolean everyDay, boolean sunday, boolean monday, boolean tuesday, boolean wednesday, boolean thursday, boolean friday, boolean saturday) {
        if (everyDay) cbEveryday.setChecked(true);
        if (sunday) cbSunday.setChecked(true);
        if (monday) cbMonday.setChecked(true);
        if (tuesday) cbTuesday.setChecked(true);
        if (wednesday) cbWednesday.setChecked(true);
        if (thursday) cbThursday.setChecked(true);
        if (friday) cbFriday.setChecked(true);
        if (saturday) cbSaturday.setChecked(true);
    }

    /**
     * Checks name, MAC, URL, days, block type and time range in that order, and returns false at
     * the first failure. Field problems are marked with setError, and the name also takes focus
     * when blank. Problems without a field set validationError, which saveRule shows in an alert.
     */
    private boolean validateInputs(int startHourInt,int endHourInt,int startMinuteInt,int endMinuteInt) {
        String name = etRuleName.getText().toString();
        String macAddress = etMacAddress.getText().toString();
        String comments = etURL.getText().toString();
        validationError = null;

        //Group Name
        if (TextUtils.isEmpty(name.trim())) {
            etRuleName.setError(getResources().getString(R.string.parentalcontrols_addedit_groupname_error));
            etRuleName.requestFocus();
            return false;
        } else {
            if (!(name.length() <= 32)) {
                etRuleName.setError(getResources().getString(R.string.max_char_validation));
                return false;
            } else if (!ValidationUtils.isPrintable(name)) {
                etRuleName.setError(getResources().getString(R.string.printable_char_error));
                return false;
            } else {
                etRuleName.setError(null);
            }
        }

        //MAC Address
        if (!isValidMac(macAddress)) {
            etMacAddress.setError(getResources().getString(R.string.macError));
            return false;
        } else {
            etMacAddress.setError(null);
        }

        //URL Block
        if (scUrlBlock.isChecked()) {
            if ((comments == null) || comments.trim().length() == 0) {
                etURL.setError(getResources().getString(R.string.zeroError));
                return false;
            } else if (comments != null && comments.length() > 150) {
                etURL.setError(getResources().getString(R.string.max_char_150));
                return false;
            } else if (comments.contains(" ")) {
                etURL.setError(getResources().getString(R.string.url_space_error));
                return false;
            }
            // Several URLs are split on ';' and each piece must match Patterns.WEB_URL. The first
            // bad piece stops the loop. split drops trailing empty pieces, so "a.com;" is checked
            // only as "a.com".
            boolean validUrl = true;
            if (comments.contains(";")) {
                String[] arr = comments.split(";");
                for (int i = 0; i < arr.length; i++) {
                    validUrl = isValidUrl(arr[i]);
                    if (!validUrl) {
                        etURL.setError(getResources().getString(R.string.valid_url_error));
                        break;
                    }
                }
                if (!validUrl)
                    return false;
            } else {
                validUrl = isValidUrl(comments);
                if (!validUrl) {
                    etURL.setError(getResources().getString(R.string.valid_url_error));
                    return false;
                }
            }
        }

        //Days
        if (! (cbEveryday.isChecked() || cbSunday.isChecked() || cbMonday.isChecked() ||
                cbTuesday.isChecked() || cbWednesday.isChecked() || cbThursday.isChecked() ||
                cbFriday.isChecked() || cbSaturday.isChecked()))
        {
            // Day and block-type failures have no field to mark, so they go through
            // validationError.
            validationError = getResources().getString(R.string.select_restrict_by_date);
            return false;
        }

        //Block To Validation
        if (! (scBlockInternet.isChecked() || scBrowsingBlock.isChecked() || scUrlBlock.isChecked())) {
            validationError = getResources().getString(R.string.select_block);
            return false;
        }

        //Time Interval
        String startHour = Integer.toString(startHourInt);
        String endHour = Integer.toString(endHourInt);
        // Formatting and re-parsing leaves the minute unpadded, so 5 stays "5". The length checks
        // below restore the padding.
        String startMin = Integer.toString(Integer.parseInt(String.format("%02d",startMinuteInt)));
        String endMin = Integer.toString(Integer.parseInt(String.format("%02d",endMinuteInt)));

        String astart = startHour + String.format("%02d",startMinuteInt);
        String aend = endHour + String.format("%02d",endMinuteInt);
        if (astart != null && aend != null && astart.equals(aend))
        {
            validationError = getResources().getString(R.string.select_time_error);
            return false;
        }

        // For 9:05 this first parses "95". The length check below then re-parses it as "905".
        int iastart = Integer.parseInt(startHour + startMin);

        int iaend = Integer.parseInt(endHour + endMin);
        if (startMin.length() == 1) {
            iastart = Integer.parseInt(startHour + "0" + startMin);
        }
        if (endMin.length() == 1) {
            iaend = Integer.parseInt(endHour + "0" + endMin);
        }
        // Starting at 20:15 and ending at 19:00 gives 2015 > 1900 and fails, so a range that
        // crosses midnight cannot be saved.
        if (iastart > iaend)
        {
            validationError = getResources().getString(R.string.select_time_error);
            return false;
        }

        return true;
    }

    /**
     * Returns true only when the text matches Patterns.WEB_URL and URL blocking is on. It clears
     * the field error on success, so a later failing piece has to set the error again.
     */
    private boolean isValidUrl(String url) {
        boolean temp = false;
        if (Patterns.WEB_URL.matcher(url).matches() && scUrlBlock.isChecked()) {
            etURL.setError(null);
            temp = true;
        }
        return temp;
    }

    /**
     * Decodes masks 8 to 15. Wednesday is always checked, and the low three bits pick Sunday (1),
     * Monday (2) and Tuesday (4). For example, 13 = 8+4+1 checks Sunday, Tuesday and Wednesday.
     * Any other mask returns without touching the boxes. populateFields calls it for masks whose
     * highest bit is 8.
     */
    public void startConnectivityMonitoring() {
        int dayMask = currentRule.getSortOrder();
        boolean s_check = false;
        boolean m_check = false;
        boolean t_check = false;
        switch (dayMask) {
            case 8:  // Day active: Wednesday
                s_check = false;
                m_check = false;
                t_check = false;
                break;

            case 9:  // Day active: Sunday + Wednesday
                s_check = false;
                m_check = false;
                t_check = false;
                s_check = true;
                break;

            case 10: // Day active: Monday + Wednesday
                s_check = false;
                m_check = false;
                t_check = false;
                m_check = true;
                break;

            case 11: // Day active: Sunday + Monday + Wednesday
                s_check = false;
                m_check = false;
                t_check = false;
                s_check = true;
                m_check = true;
                break;

            case 12: // Day active: Tuesday + Wednesday
                s_check = false;
                m_check = false;
                t_check = false;
                t_check = true;
                break;

            case 13: // Day active: Sunday + Tuesday + Wednesday
                s_check = false;
                m_check = false;
                t_check = false;
                s_check = true;
                t_check = true;
                break;

            case 14: // Day active: Monday + Tuesday + Wednesday
                s_check = false;
                m_check = false;
                t_check = false;
                m_check = true;
                t_check = true;
                break;

            case 15: // Day active: Sunday + Monday + Tuesday + Wednesday
                s_check = false;
                m_check = false;
                t_check = false;
                s_check = true;
                m_check = true;
                t_check = true;
                break;
            default:
                return;
        }
        // Arguments follow setCheckedDays' order of everyday, then Sunday to Saturday. The fixed
        // true is Wednesday.
        setCheckedDays(false, s_check, m_check, t_check, true, false, false, false);
    }

    /**
     * Decodes masks 16 to 31. Thursday is always checked, and the low four bits add Sunday,
     * Monday, Tuesday and Wednesday. For example, 26 = 16+8+2 checks Monday, Wednesday and
     * Thursday. Other masks return without changes.
     */
    public void stopConnectivityMonitoring() {
        int dayMask = currentRule.getSortOrder();
        boolean s_check = false;
        boolean m_check = false;
        boolean t_check = false;
        boolean w_check = false;
        switch (dayMask) {
            case 16: // Day active: Thursday
                break;
            case 17: // Day active: Sunday + Thursday
                s_check = true;
                break;
            case 18: // Day active: Monday + Thursday
                m_check = true;
                break;
            case 19: // Day active: Sunday + Monday + Thursday
                s_check = true;
                m_check = true;
                break;
            case 20: // Day active: Tuesday + Thursday
                t_check = true;
                break;
            case 21: // Day active: Sunday + Tuesday + Thursday
                s_check = true;
                t_check = true;
                break;
            case 22: // Day active: Monday + Tuesday + Thursday
                m_check = true;
                t_check = true;
                break;
            case 23: // Day active: Sunday + Monday + Tuesday + Thursday
                s_check = true;
                m_check = true;
                t_check = true;
                break;
            case 24: // Day active: Wednesday + Thursday
                w_check = true;
                break;
            case 25: // Day active: Sunday + Wednesday + Thursday
                s_check = true;
                w_check = true;
                break;
            case 26: // Day active: Monday + Wednesday + Thursday
                m_check = true;
                w_check = true;
                break;
            case 27: // Day active: Sunday + Monday + Wednesday + Thursday
                s_check = true;
                m_check = true;
                w_check = true;
                break;
            case 28: // Day active: Tuesday + Wednesday + Thursday
                t_check = true;
                w_check = true;
                break;
            case 29: // Day active: Sunday + Tuesday + Wednesday + Thursday
                s_check = true;
                t_check = true;
                w_check = true;
                break;
            case 30: // Day active: Monday + Tuesday + Wednesday + Thursday
                m_check = true;
                t_check = true;
                w_check = true;
                break;
            case 31: // Day active: Sunday + Monday + Tuesday + Wednesday + Thursday
                s_check = true;
                m_check = true;
                t_check = true;
                w_check = true;
                break;
            default:
                return;
        }
        // The fixed true in the sixth argument is Thursday.
        setCheckedDays(false, s_check, m_check, t_check, w_check, true, false, false);
    }

    /**
     * Decodes masks 32 to 63. Friday is always checked, and the low five bits add Sunday through
     * Thursday. For example, 49 = 32+16+1 checks Sunday, Thursday and Friday. Other masks return
     * without changes.
     */
    public void applyDayMask32() {
        int dayMask = currentRule.getSortOrder();
        boolean s_check = false;
        boolean m_check = false;
        boolean t_check = false;
        boolean w_check = false;
        boolean th_check = false;

        switch (dayMask) {
            case 32: // Day active: Friday
                s_check = false;
                m_check = false;
                t_check = false;
                w_check = false;
                th_check = false;
                break;

            case 33: // Day active: Friday + Sunday
                s_check = false;
                m_check = false;
                t_check = false;
                w_check = false;
                th_check = false;
                s_check = true;
                break;

            case 34: // Day active: Friday + Monday
                s_check = false;
                m_check = false;
                t_check = false;
                w_check = false;
                th_check = false;
                m_check = true;
                break;

            case 35: // Day active: Friday + Sunday + Monday
                s_check = false;
                m_check = false;
                t_check = false;
                w_check = false;
                th_check = false;
                s_check = true;
                m_check = true;
                break;

            case 36: // Day active: Friday + Tuesday
                s_check = false;
                m_check = false;
                t_check = false;
                w_check = false;
                th_check = false;
                t_check = true;
                break;

            case 37: // Day active: Friday + Sunday + Tuesday
                s_check = false;
                m_check = false;
                t_check = false;
                w_check = false;
                th_check = false;
                s_check = true;
                t_check = true;
                break;

            case 38: // Day active: Friday + Monday + Tuesday
                s_check = false;
                m_check = false;
                t_check = false;
                w_check = false;
                th_check = false;
                m_check = true;
                t_check = true;
                break;

            case 39: // Day active: Friday + Sunday + Monday + Tuesday
                s_check = false;
                m_check = false;
                t_check = false;
                w_check = false;
                th_check = false;
                s_check = true;
                m_check = true;
                t_check = true;
                break;

            case 40: // Day active: Friday + Wednesday
                s_check = false;
                m_check = false;
                t_check = false;
                w_check = false;
                th_check = false;
                w_check = true;
                break;

            case 41: // Day active: Friday + Sunday + Wednesday
                s_check = false;
                m_check = false;
                t_check = false;
                w_check = false;
                th_check = false;
                w_check = true;
                s_check = true;
                break;

            case 42: // Day active: Friday + Monday + Wednesday
                s_check = false;
                m_check = false;
                t_check = false;
                w_check = false;
                th_check = false;
                m_check = true;
                w_check = true;
                break;

            case 43: // Day active: Friday + Sunday + Monday + Wednesday
                s_check = false;
                m_check = false;
                t_check = false;
                w_check = false;
                th_check = false;
                s_check = true;
                m_check = true;
                w_check = true;
                break;

            case 44: // Day active: Friday + Tuesday + Wednesday
                s_check = false;
                m_check = false;
                t_check = false;
                w_check = false;
                th_check = false;
                t_check = true;
                w_check = true;
                break;

            case 45: // Day active: Sunday + Friday + Tuesday + Wednesday
                s_check = false;
                m_check = false;
                t_check = false;
                w_check = false;
                th_check = false;
                s_check = true;
                t_check = true;
                w_check = true;
                break;

            case 46: // Day active: Friday + Monday + Tuesday + Wednesday
                s_check = false;
                m_check = false;
                t_check = false;
                w_check = false;
                th_check = false;
                m_check = true;
                t_check = true;
                w_check = true;
                break;

            case 47: // Sunday + Friday + Monday + Tuesday + Wednesday
                s_check = false;
                m_check = false;
                t_check = false;
                w_check = false;
                th_check = false;
                s_check = true;
                m_check = true;
                t_check = true;
                w_check = true;
                break;

            case 48: // Day active: Friday + Thursday
                s_check = false;
                m_check = false;
                t_check = false;
                w_check = false;
                th_check = false;
                th_check = true;
                break;

            case 49: // Sunday + Friday + Thursday
                s_check = false;
                m_check = false;
                t_check = false;
                w_check = false;
                th_check = false;
                s_check = true;
                th_check = true;
                break;

            case 50: // Monday + Friday + Thursday
                s_check = false;
                m_check = false;
                t_check = false;
                w_check = false;
                th_check = false;
                m_check = true;
                th_check = true;
                break;

            case 51: // Sunday + Monday + Friday + Thursday
                s_check = false;
                m_check = false;
                t_check = false;
                w_check = false;
                th_check = false;
                s_check = true;
                m_check = true;
                th_check = true;
                break;

            case 52: // Tuesday + Friday + Thursday
                s_check = false;
                m_check = false;
                t_check = false;
                w_check = false;
                th_check = false;
                t_check = true;
                th_check = true;
                break;

            case 53: // Sunday + Tuesday + Friday + Thursday
                s_check = false;
                m_check = false;
                t_check = false;
                w_check = false;
                th_check = false;
                s_check = true;
                t_check = true;
                th_check = true;
                break;

            case 54: // Monday + Tuesday + Friday + Thursday
                s_check = false;
                m_check = false;
                t_check = false;
                w_check = false;
                th_check = false;
                m_check = true;
                t_check = true;
                th_check = true;
                break;

            case 55: // Sunday + Monday + Tuesday + Friday + Thursday
                s_check = false;
                m_check = false;
                t_check = false;
                w_check = false;
                th_check = false;
                s_check = true;
                m_check = true;
                t_check = true;
                th_check = true;
                break;

            case 56: // Day active: Wednesday + Friday + Thursday
                s_check = false;
                m_check = false;
                t_check = false;
                w_check = false;
                th_check = false;
                w_check = true;
                th_check = true;
                break;

            case 57: // Sunday + Wednesday + Friday + Thursday
                s_check = false;
                m_check = false;
                t_check = false;
                w_check = false;
                th_check = false;
                s_check = true;
                w_check = true;
                th_check = true;
                break;

            case 58: // Monday + Wednesday + Friday + Thursday
                s_check = false;
                m_check = false;
                t_check = false;
                w_check = false;
                th_check = false;
                m_check = true;
                w_check = true;
                th_check = true;
                break;

            case 59: // Sunday + Monday + Wednesday + Friday + Thursday
                s_check = false;
                m_check = false;
                t_check = false;
                w_check = false;
                th_check = false;
                s_check = true;
                m_check = true;
                w_check = true;
                th_check = true;
                break;

            case 60: // Tuesday + Wednesday + Friday + Thursday
                s_check = false;
                m_check = false;
                t_check = false;
                w_check = false;
                th_check = false;
                t_check = true;
                w_check = true;
                th_check = true;
                break;

            case 61: // Sunday + Tuesday + Wednesday + Friday + Thursday
                s_check = false;
                m_check = false;
                t_check = false;
                w_check = false;
                th_check = false;
                s_check = true;
                t_check = true;
                w_check = true;
                th_check = true;
                break;

            case 62: // Monday + Tuesday + Wednesday + Friday + Thursday
                s_check = false;
                m_check = false;
                t_check = false;
                w_check = false;
                th_check = false;
                m_check = true;
                t_check = true;
                w_check = true;
                th_check = true;
                break;

            case 63: // Sunday + Monday + Tuesday + Wednesday + Friday + Thursday
                s_check = false;
                m_check = false;
                t_check = false;
                w_check = false;
                th_check = false;
                s_check = true;
                m_check = true;
                t_check = true;
                w_check = true;
                th_check = true;
                break;

            default:
                return;
        }

        // th_check is Thursday, and the fixed true in the seventh argument is Friday.
        setCheckedDays(false, s_check, m_check, t_check, w_check, th_check, true, false);
    }


    /**
     * Decodes masks 64 to 127. Saturday is always checked, and the low six bits add Sunday through
     * Friday. For example, 100 = 64+32+4 checks Tuesday, Friday and Saturday. Other masks return
     * without changes.
     */
    public void applyDayMask64() {
        int dayMask = currentRule.getSortOrder();
        boolean s_check = false;
        boolean m_check = false;
        boolean t_check = false;
        boolean w_check = false;
        boolean th_check = false;
        boolean f_check = false;

        switch (dayMask) {
            case 64: // Only Saturday
                s_check = false;
                m_check = false;
                t_check = false;
                w_check = false;
                th_check = false;
                f_check = false;
                break;

            case 65: // Sunday + Saturday
                s_check = false; m_check = false; t_check = false;
                w_check = false; th_check = false; f_check = false;
                s_check = true;
                break;

            case 66: // Monday + Saturday
                s_check = false; m_check = false; t_check = false;
                w_check = false; th_check = false; f_check = false;
                m_check = true;
                break;

            case 67: // Sunday + Monday + Saturday
                s_check = false; m_check = false; t_check = false;
                w_check = false; th_check = false; f_check = false;
                s_check = true; m_check = true;
                break;

            case 68: // Tuesday + Saturday
                s_check = false; m_check = false; t_check = false;
                w_check = false; th_check = false; f_check = false;
                t_check = true;
                break;

            case 69: // Sunday + Tuesday + Saturday
                s_check = false; m_check = false; t_check = false;
                w_check = false; th_check = false; f_check = false;
                s_check = true; t_check = true;
                break;

            case 70: // Monday + Tuesday + Saturday
                s_check = false; m_check = false; t_check = false;
                w_check = false; th_check = false; f_check = false;
                m_check = true; t_check = true;
                break;

            case 71: // Sunday + Monday + Tuesday + Saturday
                s_check = false; m_check = false; t_check = false;
                w_check = false; th_check = false; f_check = false;
                s_check = true; m_check = true; t_check = true;
                break;

            case 72: // Wednesday + Saturday
                s_check = false; m_check = false; t_check = false;
                w_check = false; th_check = false; f_check = false;
                w_check = true;
                break;

            case 73: // Sunday + Wednesday + Saturday
                s_check = false; m_check = false; t_check = false;
                w_check = false; th_check = false; f_check = false;
                s_check = true; w_check = true;
                break;

            case 74: // Monday + Wednesday + Saturday
                s_check = false; m_check = false; t_check = false;
                w_check = false; th_check = false; f_check = false;
                m_check = true; w_check = true;
                break;

            case 75: // Sunday + Monday + Wednesday + Saturday
                s_check = false; m_check = false; t_check = false;
                w_check = false; th_check = false; f_check = false;
                s_check = true; m_check = true; w_check = true;
                break;

            case 76: // Tuesday + Wednesday + Saturday
                s_check = false; m_check = false; t_check = false;
                w_check = false; th_check = false; f_check = false;
                t_check = true; w_check = true;
                break;

            case 77: // Sunday + Tuesday + Wednesday + Saturday
                s_check = false; m_check = false; t_check = false;
                w_check = false; th_check = false; f_check = false;
                s_check = true; t_check = true; w_check = true;
                break;

            case 78: // Monday + Tuesday + Wednesday + Saturday
                s_check = false; m_check = false; t_check = false;
                w_check = false; th_check = false; f_check = false;
                m_check = true; t_check = true; w_check = true;
                break;

            case 79: // Sunday + Monday + Tuesday + Wednesday + Saturday
                s_check = false; m_check = false; t_check = false;
                w_check = false; th_check = false; f_check = false;
                s_check = true; m_check = true; t_check = true; w_check = true;
                break;

            // From 80 on, each case sits on one line with the same scheme. 80 to 95 add Thursday
            // (16), 96 to 111 add Friday (32), and 112 to 127 add both, plus the low bits for
            // Sunday to Wednesday.
            case 80: s_check = false; m_check = false; t_check = false; w_check = false; th_check = false; f_check = false; th_check = true; break;
            case 81: s_check = false; m_check = false; t_check = false; w_check = false; th_check = false; f_check = false; s_check = true; th_check = true; break;
            case 82: s_check = false; m_check = false; t_check = false; w_check = false; th_check = false; f_check = false; m_check = true; th_check = true; break;
            case 83: s_check = false; m_check = false; t_check = false; w_check = false; th_check = false; f_check = false; s_check = true; m_check = true; th_check = true; break;
            case 84: s_check = false; m_check = false; t_check = false; w_check = false; th_check = false; f_check = false; t_check = true; th_check = true; break;
            case 85: s_check = false; m_check = false; t_check = false; w_check = false; th_check = false; f_check = false; s_check = true; t_check = true; th_check = true; break;
            case 86: s_check = false; m_check = false; t_check = false; w_check = false; th_check = false; f_check = false; m_check = true; t_check = true; th_check = true; break;
            case 87: s_check = false; m_check = false; t_check = false; w_check = false; th_check = false; f_check = false; s_check = true; m_check = true; t_check = true; th_check = true; break;
            case 88: s_check = false; m_check = false; t_check = false; w_check = false; th_check = false; f_check = false; w_check = true; th_check = true; break;
            case 89: s_check = false; m_check = false; t_check = false; w_check = false; th_check = false; f_check = false; s_check = true; w_check = true; th_check = true; break;
            case 90: s_check = false; m_check = false; t_check = false; w_check = false; th_check = false; f_check = false; m_check = true; w_check = true; th_check = true; break;
            case 91: s_check = false; m_check = false; t_check = false; w_check = false; th_check = false; f_check = false; s_check = true; m_check = true; w_check = true; th_check = true; break;
            case 92: s_check = false; m_check = false; t_check = false; w_check = false; th_check = false; f_check = false; t_check = true; w_check = true; th_check = true; break;
            case 93: s_check = false; m_check = false; t_check = false; w_check = false; th_check = false; f_check = false; s_check = true; t_check = true; w_check = true; th_check = true; break;
            case 94: s_check = false; m_check = false; t_check = false; w_check = false; th_check = false; f_check = false; m_check = true; t_check = true; w_check = true; th_check = true; break;
            case 95: s_check = false; m_check = false; t_check = false; w_check = false; th_check = false; f_check = false; s_check = true; m_check = true; t_check = true; w_check = true; th_check = true; break;

            case 96: s_check = false; m_check = false; t_check = false; w_check = false; th_check = false; f_check = false; f_check = true; break;
            case 97: s_check = false; m_check = false; t_check = false; w_check = false; th_check = false; f_check = false; s_check = true; f_check = true; break;
            case 98: s_check = false; m_check = false; t_check = false; w_check = false; th_check = false; f_check = false; m_check = true; f_check = true; break;
            case 99: s_check = false; m_check = false; t_check = false; w_check = false; th_check = false; f_check = false; s_check = true; m_check = true; f_check = true; break;
            case 100: s_check = false; m_check = false; t_check = false; w_check = false; th_check = false; f_check = false; t_check = true; f_check = true; break;
            case 101: s_check = false; m_check = false; t_check = false; w_check = false; th_check = false; f_check = false; s_check = true; t_check = true; f_check = true; break;
            case 102: s_check = false; m_check = false; t_check = false; w_check = false; th_check = false; f_check = false; m_check = true; t_check = true; f_check = true; break;
            case 103: s_check = false; m_check = false; t_check = false; w_check = false; th_check = false; f_check = false; s_check = true; m_check = true; t_check = true; f_check = true; break;
            case 104: s_check = false; m_check = false; t_check = false; w_check = false; th_check = false; f_check = false; w_check = true; f_check = true; break;
            case 105: s_check = false; m_check = false; t_check = false; w_check = false; th_check = false; f_check = false; s_check = true; w_check = true; f_check = true; break;
            case 106: s_check = false; m_check = false; t_check = false; w_check = false; th_check = false; f_check = false; m_check = true; w_check = true; f_check = true; break;
            case 107: s_check = false; m_check = false; t_check = false; w_check = false; th_check = false; f_check = false; s_check = true; m_check = true; w_check = true; f_check = true; break;
            case 108: s_check = false; m_check = false; t_check = false; w_check = false; th_check = false; f_check = false; t_check = true; w_check = true; f_check = true; break;
            case 109: s_check = false; m_check = false; t_check = false; w_check = false; th_check = false; f_check = false; s_check = true; t_check = true; w_check = true; f_check = true; break;
            case 110: s_check = false; m_check = false; t_check = false; w_check = false; th_check = false; f_check = false; m_check = true; t_check = true; w_check = true; f_check = true; break;
            case 111: s_check = false; m_check = false; t_check = false; w_check = false; th_check = false; f_check = false; s_check = true; m_check = true; t_check = true; w_check = true; f_check = true; break;

            case 112: s_check = false; m_check = false; t_check = false; w_check = false; th_check = false; f_check = false; th_check = true; f_check = true; break;
            case 113: s_check = false; m_check = false; t_check = false; w_check = false; th_check = false; f_check = false; s_check = true; th_check = true; f_check = true; break;
            case 114: s_check = false; m_check = false; t_check = false; w_check = false; th_check = false; f_check = false; m_check = true; th_check = true; f_check = true; break;
            case 115: s_check = false; m_check = false; t_check = false; w_check = false; th_check = false; f_check = false; s_check = true; m_check = true; th_check = true; f_check = true; break;
            case 116: s_check = false; m_check = false; t_check = false; w_check = false; th_check = false; f_check = false; t_check = true; th_check = true; f_check = true; break;
            case 117: s_check = false; m_check = false; t_check = false; w_check = false; th_check = false; f_check = false; s_check = true; t_check = true; th_check = true; f_check = true; break;
            case 118: s_check = false; m_check = false; t_check = false; w_check = false; th_check = false; f_check = false; m_check = true; t_check = true; th_check = true; f_check = true; break;
            case 119: s_check = false; m_check = false; t_check = false; w_check = false; th_check = false; f_check = false; s_check = true; m_check = true; t_check = true; th_check = true; f_check = true; break;
            case 120: s_check = false; m_check = false; t_check = false; w_check = false; th_check = false; f_check = false; w_check = true; th_check = true; f_check = true; break;
            case 121: s_check = false; m_check = false; t_check = false; w_check = false; th_check = false; f_check = false; s_check = true; w_check = true; th_check = true; f_check = true; break;
            case 122: s_check = false; m_check = false; t_check = false; w_check = false; th_check = false; f_check = false; m_check = true; w_check = true; th_check = true; f_check = true; break;
            case 123: s_check = false; m_check = false; t_check = false; w_check = false; th_check = false; f_check = false; s_check = true; m_check = true; w_check = true; th_check = true; f_check = true; break;
            case 124: s_check = false; m_check = false; t_check = false; w_check = false; th_check = false; f_check = false; t_check = true; w_check = true; th_check = true; f_check = true; break;
            case 125: s_check = false; m_check = false; t_check = false; w_check = false; th_check = false; f_check = false; s_check = true; t_check = true; w_check = true; th_check = true; f_check = true; break;
            case 126: s_check = false; m_check = false; t_check = false; w_check = false; th_check = false; f_check = false; m_check = true; t_check = true; w_check = true; th_check = true; f_check = true; break;
            case 127: s_check = false; m_check = false; t_check = false; w_check = false; th_check = false; f_check = false; s_check = true; m_check = true; t_check = true; w_check = true; th_check = true; f_check = true; break;

            default:
                return;
        }

        // The fixed true in the last argument is Saturday.
        setCheckedDays(false, s_check, m_check, t_check, w_check, th_check, f_check, true);
    }


    /**
     * Used for masks carrying the 128 bit. All boxes end up checked, and the seven day boxes are
     * left disabled by the Everyday listener.
     */
    public void selectAllDays() {
        setCheckedDays(true, true, true, true, true, true, true, true);
    }

    /**
     * Handles replies to the two requests by task name. Session-expired and unsupported-app
     * messages go to the logout alert before anything else, and any other task name is ignored.
     * Both known tasks log an analytics event, dismiss open dialogs, restart the inactivity timer
     * and show the success message.
     */
    @Override
    public void onTaskResult(String taskName, String value) {
        boolean session_expired = value.equals(AppStatusApplication.getInstance().getResources().getString(R.string.session_expired_error_message));
        boolean invalid_session = value.equals(AppStatusApplication.getInstance().getResources().getString(R.string.mobileapp_not_supported));
        if (session_expired || invalid_session) {
            super.handleSessionError(value,this);
            return;
        }
        if (taskName.equalsIgnoreCase("ParentalControlFilter")) {
            // A non-empty editedRuleId chooses the edit event, and an empty one chooses the add
            // event.
            if (editedRuleId != null && editedRuleId.length() > 0) {
                AppStatusApplication.getInstance().logEventBundle("parental_rule_edited", AppStatusApplication.getInstance().getExtras());
            } else {
                AppStatusApplication.getInstance().logEventBundle("new_parental_rule_added", AppStatusApplication.getInstance().getExtras());
            }

            HomeUtils.dismissAllDialogs();
            startInactivityTimer("PARENT_BLOCK_DEVICE_ADD_TAG");
        }else if (taskName.equalsIgnoreCase("ParentalGroupDelete")){
            AppStatusApplication.getInstance().logEventBundle("parental_rule_deleted", AppStatusApplication.getInstance().getExtras());
            HomeUtils.dismissAllDialogs();
            startInactivityTimer("ParentalGroupDelete");    //started inactivity timeout
        } else {
            return;
        }
        String successMessage = getResources().getText(R.string.changes_success_message).toString();
        AppStatusApplication.getInstance().showSuccessMessage(this, successMessage, true);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Runs after any change to the three watched fields and re-checks all of them, not only the
     * one edited. It only marks errors and returns no result, so saveRule still calls
     * validateInputs. Every edit also restarts the inactivity timer.
     */
    @Override
    public void afterTextChanged(Editable s) {
        startInactivityTimer("From: afterTextChanged --> " + TAG);
        String tMaxChar = getResources().getString(R.string.max_char_validation);
        String tPrintableChar = getResources().getString(R.string.printable_char_error);
        String tZeroError = getResources().getString(R.string.zeroError);
        String tMacError = getResources().getString(R.string.macError);

        // Looked up by id rather than through the fields.
        EditText macAddressEditText = (EditText) findViewById(R.id.edMacAddress);
        EditText commentsText = (EditText) findViewById(R.id.etURL);
        String name = etRuleName.getText().toString();
        String macAddress = macAddressEditText.getText().toString();
        String comments = commentsText.getText().toString();

        //Group Name
        if ((name == null || name.trim().length() == 0)) {
            // Whenever the name is blank, focus moves to it, even if the edit happened in another
            // watched field.
            etRuleName.setError(getResources().getString(R.string.parentalcontrols_addedit_groupname_error));
            etRuleName.requestFocus();
        } else {
            if (!(name.length() <= 32)) {
                etRuleName.setError(tMaxChar);
            } else if (!ValidationUtils.isPrintable(name)) {
                etRuleName.setError(tPrintableChar);
            } else {
                etRuleName.setError(null);
            }
        }

        //MAC Address
        if (!isValidMac(macAddress)) {
            // Mirrors validateInputs: an empty MAC clears the error.
            macAddressEditText.setError(tMacError);
        } else {
            macAddressEditText.setError(null);
        }

        //URL Block
        if (scUrlBlock.isChecked()) {
            // URL checks stop at the first error. Errors already set on the name and MAC above
            // stay in place.
            if ((comments == null) || comments.trim().length() == 0) {
                commentsText.setError(tZeroError);
                return;
            } else {
                String tMaxChar150 = getResources().getString(R.string.max_char_150);
                String tUrlSpaceError = getResources().getString(R.string.url_space_error);
                String tValidUrlError = getResources().getString(R.string.valid_url_error);
                if (comments != null && comments.length() > 150) {
                    commentsText.setError(tMaxChar150);
                    return;
                } else if (comments.contains(" ")) {
                    commentsText.setError(tUrlSpaceError);
                    return;
                } else {
                    boolean validUrl = true;
                    // Same ';' splitting as in validateInputs, returning on the first piece that
                    // fails.
                    if (comments.contains(";")) {
                        String[] arr = comments.split(";");
                        for (int i = 0; i < arr.length; i++) {
                            validUrl = isValidUrl(arr[i]);
                            if (!validUrl) {
                                commentsText.setError(tValidUrlError);
                                return;
                            }
                        }
                    } else {
                        validUrl = isValidUrl(comments);
                        if (!validUrl) {
                            commentsText.setError(tValidUrlError);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a fresh two-button dialog from the alert_dialog layout on every call. It cannot be
     * cancelled with back or an outside tap, so only its buttons close it. The yes button closes
     * it and calls sendDeleteRequest.
     */
    public void showConfirmDialog(String message) {
        dialogView = LayoutInflater.from(this).inflate(R.layout.alert_dialog, null);
        confirmDialog = new AlertDialog.Builder(this).create();
        // A transparent window background lets the inflated layout supply the visible shape.
        confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        confirmDialog.setView(dialogView);
        dialogMessageView = (TextView) dialogView.findViewById(R.id.messageTextView);
        dialogOkButton = (Button) dialogView.findViewById(R.id.ok_button);
        dialogOkButton.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));
        dialogCancelButton = (Button) dialogView.findViewById(R.id.cancel_button);
        dialogCancelButton.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));
        dialogOkButton.setText(getResources().getString(R.string.yes_caps));
        dialogCancelButton.setVisibility(View.VISIBLE);
        dialogOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                sendDeleteRequest();
            }
        });

        dialogCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        dialogMessageView.setText(message);
        confirmDialog.setCancelable(false);
        // A dialog created on this call is not yet showing, so this always shows it.
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    /**
     * An empty string is accepted, which makes the MAC optional. Otherwise the pattern is compiled
     * on each call, and because it is anchored with ^ and $, find() must match the whole text.
     */
    public boolean isValidMac(String mac) {
        if (mac.length() > 0) {
            Pattern pattern = Pattern.compile(macPattern);
            Matcher matcher = pattern.matcher(mac);
            return matcher.find();
        }
        return true;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Takes a View so that it can serve as a click handler. It hides the keyboard and closes the
     * screen without saving.
     */
    public void goBack(View view) {
        HomeUtils.hideKeyboard(this);
        finish();
    }

    /**
     * Order matters. Views are bound before use, the intent extras set the mode and MAC before
     * loadRuleData reads ruleTitle and isBlockedDeviceMode, and every listener is registered
     * before loadRuleData and populateFields so that restoring the rule fires them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_parental_rule_sbr);
        ButterKnife.bind(this);
        tvTitle.setText(getResources().getString(R.string.title_activity_parentalcontrols_addgroup));

        ivSave.setVisibility(View.VISIBLE);
        ivSave.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));
        deviceProfile = new AppPreferences(this);
        ivSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeUtils.hideKeyboard(EditParentalRuleSBR.this);
                saveRule();
            }
        });

        // Default labels for a new rule. They match the default numeric values and the picker
        // seeds.
        tvStartTime.setText("10:00");
        tvEndTime.setText("19:00");

        // Opening for a blocked device locks the MAC to that device and hides the MAC hint and the
        // delete button.
        if(getIntent().getSerializableExtra("parentalBlockedDevices") != null) {
            blockedDevice = (NetworkNode) getIntent().getSerializableExtra("parentalBlockedDevices");
            macAddress = blockedDevice.getDevice().getMacAddress();
            etMacAddress.setEnabled(false);
            tvMacAddresshint.setVisibility(View.GONE);
            rlDeleteButton.setVisibility(View.GONE);
            isBlockedDeviceMode = true;
        }

        // Opening for an existing rule. If both extras are present, this one is applied last and
        // decides the mode.
        if(getIntent().getSerializableExtra("parentalRulesDevices") != null) {
            intentRule = (AccessRule) getIntent().getSerializableExtra("parentalRulesDevices");
            ruleMac = intentRule.getKeyword();
            macAddress = ruleMac;
            ruleTitle = intentRule.getName();
            ruleIndex = intentRule.getRuleId();
            etMacAddress.setEnabled(true);
            tvMacAddresshint.setVisibility(View.VISIBLE);
            rlDeleteButton.setVisibility(View.VISIBLE);
            isBlockedDeviceMode = false;
        }

        // Seeds the pickers with the 10:00 and 19:00 defaults until populateFields replaces them.
        updateEndCalendar();    //Setting default by Hour and MinValues
        updateStartCalendar();

        cbEveryday.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));
        cbMonday.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));
        cbTuesday.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));
        cbWednesday.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));
        cbThursday.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));
        cbFriday.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));
        cbSaturday.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));
        cbSunday.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));

        // Asks for confirmation before deleting. Only the dialog's yes button sends the request.
        rlDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeUtils.hideKeyboard(EditParentalRuleSBR.this);
                showConfirmDialog(getResources().getString(R.string.Parental_RecordDelete));
            }
        });

        // Checking this switch clears the other two. Their listeners run first and set the
        // selected pair to their own values, so the assignments here run last and win. The URL
        // text is cleared on both check and uncheck.
        scBlockInternet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    scBrowsingBlock.setChecked(false);
                    scUrlBlock.setChecked(false);
                }
                etURL.setText("");
                EditParentalRuleSBR.this.selectedBlockType = EditParentalRuleSBR.this.internetBlockType;
                EditParentalRuleSBR.this.selectedBlockValue = EditParentalRuleSBR.this.internetBlockValue;
            }
        });

        // Same pattern as the internet switch, leaving the browsing pair selected.
        scBrowsingBlock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    scBlockInternet.setChecked(false);
                    scUrlBlock.setChecked(false);
                }
                etURL.setText("");
                EditParentalRuleSBR.this.selectedBlockType = EditParentalRuleSBR.this.browsingBlockType;
                EditParentalRuleSBR.this.selectedBlockValue = EditParentalRuleSBR.this.browsingBlockValue;

            }
        });

        // Runs on both check and uncheck and always sets the URL pair. When it is unchecked
        // because another switch was checked, that switch's listener overwrites the pair
        // afterwards. Unchecking also disables the URL box and clears its error.
        scUrlBlock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    scBlockInternet.setChecked(false);
                    scBrowsingBlock.setChecked(false);
                    etURL.setEnabled(true);
                    etURL.setHint("");
                } else {
                    etURL.setEnabled(false);
                    etURL.setHint("Only applicable for URL blocking");
                    etURL.setError(null);
                }
                EditParentalRuleSBR.this.selectedBlockType = EditParentalRuleSBR.this.urlBlockType;
                EditParentalRuleSBR.this.selectedBlockValue = EditParentalRuleSBR.this.urlBlockValue;

            }
        });

        // Shows the prefilled MAC early. populateFields sets it again after loading the rule.
        etMacAddress.setText(macAddress);
        lvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    // Opens the picker at the current start seed in 24-hour mode.
                    timePickerDialog = new TimePickerDialog(EditParentalRuleSBR.this, startTimeListener,
                            startCalendar.get(Calendar.HOUR_OF_DAY),
                            startCalendar.get(Calendar.MINUTE), true);
                timePickerDialog.show();
            }
        });


        // Focusing the label opens the picker at the current clock time rather than at the stored
        // start.
        tvStartTime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b == true) {
                        Calendar calendar = Calendar.getInstance();
                    timePickerDialog = new TimePickerDialog(EditParentalRuleSBR.this, startTimeListener, calendar.get(Calendar.HOUR_OF_DAY),
                            calendar.get(Calendar.MINUTE), true);
                    timePickerDialog.show();
                }
            }
        });

        // Stores the picked start, pads it for the label, and moves the end later when it would no
        // longer follow the start. With a start of 20:15 and an end of 19:00, the end becomes
        // 21:00. With a start of 19:00 and an end of 19:00, the end becomes 20:00.
        startTimeListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                startMinute = minute + "";
                startHour = hourOfDay + "";
                startHourValue = hourOfDay;
                startMinuteValue = minute;
                if (minute < 10) {
                    startMinute = "0" + minute;
                }
                if (hourOfDay < 10) {
                    startHour = "0" + hourOfDay;
                }

                startHourValue = hourOfDay;
                startMinuteValue = minute;

                // At hour 23 the end cannot move to the next hour. When the end is not after the
                // start, the end label, endMinuteValue and endCalendar become 23:59. saveRule
                // parses the label, so 23:59 is what gets saved.
                if (startHourValue == 23) {
                    if (endHourValue < startHourValue || endMinuteValue <= startMinuteValue) {
                        endHourValue = startHourValue;
                        endMinuteValue = 59;

                        tvEndTime.setText(endHourValue > 9 ? "" +endHourValue + ":" + 59 :"0"+ endHourValue + ":" + 59);
                        updateEndCalendar();
                    }
                } else if (endHourValue < startHourValue) {

                    endHourValue = startHourValue + 1;
                    endMinuteValue = 0;

                    tvEndTime.setText(endHourValue > 9 ? "" +endHourValue + ":" + "00" : "0" + endHourValue + ":" + "00");
                    updateEndCalendar();
                } else if (endHourValue == startHourValue && endMinuteValue <= startMinuteValue) {

                    endHourValue = startHourValue + 1;
                    endMinuteValue = 0;

                    tvEndTime.setText(endHourValue > 9 ? "" + endHourValue + ":" + "00" :  "0" + endHourValue + ":" + "00");
                    updateEndCalendar();
                }

                // The start seed and label are updated last, after any end adjustment.
                updateStartCalendar();
                tvStartTime.setText(startHour + ":" + startMinute);

            }
        };


        // Opens the end picker at the current end seed in 24-hour mode.
        lvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                timePickerDialog = new TimePickerDialog(EditParentalRuleSBR.this, endTimeListener,
                            endCalendar.get(Calendar.HOUR_OF_DAY),
                            endCalendar.get(Calendar.MINUTE), true);
                timePickerDialog.show();

            }
        });

        tvEndTime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean b) {
                if (b == true) {
                        Calendar calendar = Calendar.getInstance();
                    timePickerDialog = new TimePickerDialog(EditParentalRuleSBR.this, endTimeListener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                    timePickerDialog.show();
                }
            }
        });

        // Checking Everyday clears the seven day boxes and disables them. Unchecking only
        // re-enables them and leaves them all clear.
        cbEveryday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if( b){
                    cbMonday.setChecked(false);
                    cbTuesday.setChecked(false);
                    cbWednesday.setChecked(false);
                    cbThursday.setChecked(false);
                    cbFriday.setChecked(false);
                    cbSaturday.setChecked(false);
                    cbSunday.setChecked(false);
                }
                cbMonday.setEnabled(!b);
                cbTuesday.setEnabled(!b);
                cbWednesday.setEnabled(!b);
                cbThursday.setEnabled(!b);
                cbFriday.setEnabled(!b);
                cbSaturday.setEnabled(!b);
                cbSunday.setEnabled(!b);

            }
        });


        // Rejects an end that is not after the start, such as 10:00 or 09:30 against a 10:00
        // start, by showing an alert and keeping the old end. Otherwise it pads the end and stores
        // it.
        endTimeListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                // The static end strings are overwritten even when the pick is rejected. Only the
                // label and the numeric values wait for the check.
                endMinute = minute + "";
                endHour = hourOfDay + "";

                String errorMessage = null;

                if (hourOfDay < startHourValue || (hourOfDay == startHourValue && minute <= startMinuteValue)) {
                    errorMessage = getApplicationContext().getString(R.string.restrict_by_time_error);
                }

                if (errorMessage == null) {

                    if (minute < 10) {
                        endMinute = "0" + minute;
                    }
                    if (hourOfDay < 10) {
                        endHour = "0" + hourOfDay;
                    }

                    endHourValue = hourOfDay;
                    endMinuteValue = minute;

                    tvEndTime.setText(endHour + ":" + endMinute);
                    updateEndCalendar();
                } else {
                    showSuccessMessage(EditParentalRuleSBR.this, errorMessage, false);
                }
            }
        };
        // Failures while loading or filling the form are only printed. The screen keeps the
        // defaults and whatever had been set before the failure.
        try {
            loadRuleData();
            populateFields();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this activity to the app's screen tracking each time it comes to the front.
        AppStatusApplication.getInstance().setCurrentScreen((Activity) this," New Parental Control Screen", (String) null);
    }

    /**
     * Builds the day mask that saveRule stores as the rule's sort order. Everyday returns 128 on
     * its own. Otherwise each checked day adds its bit, so Sunday, Wednesday and Friday give
     * 1+8+32 = 41, which populateFields decodes back through applyDayMask32. Returns 0 when
     * nothing is checked.
     */
    public int isSessionExpired() {

        if (cbEveryday.isChecked()){
            return 128;
        }

        int dayMask =0;

        if (cbSunday.isChecked()){
            dayMask |=1;
        }
        if (cbMonday.isChecked()){
            dayMask |=2;
        }
        if (cbTuesday.isChecked()){
            dayMask |=4;
        }
        if (cbWednesday.isChecked()){
            dayMask |=8;
        }
        if (cbThursday.isChecked()){
            dayMask |=16;
        }
        if (cbFriday.isChecked()){
            dayMask |=32;
        }
        if (cbSaturday.isChecked()){
            dayMask |=64;
        }

        return dayMask;
    }


}
