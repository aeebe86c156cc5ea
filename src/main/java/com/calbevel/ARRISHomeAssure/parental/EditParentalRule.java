/*
 * Lets the user create or edit one parental-control rule for a network device, which either blocks
 * the device always or blocks it on chosen weekdays between a start and an end time. onCreate
 * reads the rule or the device from the intent extras and fills the time labels, the hour and
 * minute fields and selectedDays; restoreDaySelection then sets the checkboxes. Time pickers and
 * checkbox listeners keep the labels and fields in step. saveRule builds a router request from the
 * labels and checkboxes and sends it through sendRequest. The answer comes back in onTaskResult,
 * keyed by a service tag, and deletion follows the same path from a confirmation dialog.
 */
package com.calbevel.ARRISHomeAssure.parental;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.BaseActivity;
import com.calbevel.ARRISHomeAssure.links.RouterRequestBuilder;
import com.calbevel.ARRISHomeAssure.login.RouterApiClient;
import com.calbevel.ARRISHomeAssure.login.TaskCallback;
import com.calbevel.ARRISHomeAssure.model.NetworkDevice;
import com.calbevel.ARRISHomeAssure.networkmap_eco.NetworkNode;
import com.calbevel.ARRISHomeAssure.utils.HomeUtils;
import com.calbevel.SURFboardManager.R;

import java.util.Calendar;
import java.util.HashMap;

public class EditParentalRule extends BaseActivity implements TaskCallback {


    TextView tvStartTime;
    TextView tvEndTime;
    LinearLayout parentalTimingLayout;
    CheckBox cbEveryday;
    CheckBox cbSunday;
    CheckBox cbMonday;
    CheckBox cbTuesday;
    CheckBox cbWednesday;
    CheckBox cbThursday;
    CheckBox cbFriday;
    LinearLayout lyDays;
    CheckBox cbSaturday;
    TextView tvTitle;
    SwitchCompat scBlockDevice;
    LinearLayout lvStartTime;
    LinearLayout lvEndTime;
    private TimePickerDialog timePickerDialog = null;
    /**
     * Hour and minute of the window as picked. The defaults of 10:00 and 19:00 match the labels
     * onCreate sets first. The picker listeners and updateStart/EndCalendar read these, while
     * saveRule reads the label text instead.
     */
    private int startHour = 10;
    private int startMinute = 0;
    private int endHour = 19;
    private int endMinute = 0;
    /**
     * Keys are the trimmed day names from the rule's comma-separated list, and each value repeats
     * its key. An empty map makes restoreDaySelection fall back to Everyday.
     */
    HashMap<String, String> selectedDays = new HashMap<>();
    /**
     * Reset at the start of every saveRule. If it is non-null when saveRule ends, an alert is
     * shown.
     */
    private String errorMessage = null;
    /**
     * Minute parts of the two labels, written as a side effect of isTimeRangeValid.
     */
    private String startMinuteTime;
    private String endMinuteTime;
    private ParentalEntry parentalRule;
    private NetworkNode networkDevice;
    /**
     * An empty ruleId is what onTaskResult treats as a new rule rather than an edit.
     */
    String ruleId = "";
    String deviceMac = "";
    RelativeLayout rlDeleteButton;

    Button ivSave;
    RelativeLayout rlDelete;
    String startTime = "";
    String endTime = "";
    String deviceId = "";

    /**
     * Seed the initial hour and minute of the pickers opened from lvStartTime and lvEndTime. They
     * must be rebuilt through updateStart/EndCalendar whenever the matching hour or minute fields
     * change.
     */
    private Calendar startCalendar;
    private Calendar endCalendar;
    private TimePickerDialog.OnTimeSetListener startTimeListener;
    private TimePickerDialog.OnTimeSetListener endTimeListener;

    private void restoreDaySelection() {
        // Only checking cbEveryday does not disable the single days here. The cbEveryday listener
        // is registered after this method runs in onCreate, so each day box is disabled by hand.
        if (selectedDays.size() == 0) {
            cbEveryday.setChecked(true);
            cbMonday.setEnabled(false);
            cbTuesday.setEnabled(false);
            cbWednesday.setEnabled(false);
            cbThursday.setEnabled(false);
            cbFriday.setEnabled(false);
            cbSaturday.setEnabled(false);
            cbSunday.setEnabled(false);
        } else if (selectedDays.containsKey(AppStatusApplication.getInstance().getString(R.string.txt_always_blocked))) {
            scBlockDevice.setChecked(true);
        } else if (selectedDays.containsKey("AllWeek")) {
            cbEveryday.setChecked(true);
            cbMonday.setEnabled(false);
            cbTuesday.setEnabled(false);
            cbWednesday.setEnabled(false);
            cbThursday.setEnabled(false);
            cbFriday.setEnabled(false);
            cbSaturday.setEnabled(false);
            cbSunday.setEnabled(false);
        } else {
            // Each day box is matched against its localized string resource, so the stored day
            // names must equal those strings after trimming.
            if (selectedDays.containsKey(AppStatusApplication.getInstance()
                    .getString(R.string.parentalcontrols_addedit_restrict_bymonday))) {
                cbMonday.setChecked(true);
            }
            if (selectedDays.containsKey(AppStatusApplication.getInstance()
                    .getString(R.string.parentalcontrols_addedit_restrict_bytuesday))) {
                cbTuesday.setChecked(true);
            }
            if (selectedDays.containsKey(AppStatusApplication.getInstance()
                    .getString(R.string.parentalcontrols_addedit_restrict_bywednesday))) {
                cbWednesday.setChecked(true);
            }
            if (selectedDays.containsKey(AppStatusApplication.getInstance()
                    .getString(R.string.parentalcontrols_addedit_restrict_bythursday))) {
                cbThursday.setChecked(true);
            }
            if (selectedDays.containsKey(AppStatusApplication.getInstance()
                    .getString(R.string.parentalcontrols_addedit_restrict_byfriday))) {
                cbFriday.setChecked(true);
            }
            if (selectedDays.containsKey(AppStatusApplication.getInstance()
                    .getString(R.string.parentalcontrols_addedit_restrict_bysaturday))) {
                cbSaturday.setChecked(true);
            }
            if (selectedDays.containsKey(AppStatusApplication.getInstance()
                    .getString(R.string.parentalcontrols_addedit_restrict_bysunday))) {
                cbSunday.setChecked(true);
            }
        }
    }

    /**
     * Builds a fresh Calendar for today with endHour and endMinute. Only its hour and minute are
     * later read, to seed the end picker.
     */
    private void updateEndCalendar() {
        endCalendar = Calendar.getInstance();
        endCalendar.set(Calendar.HOUR_OF_DAY, endHour);
        endCalendar.set(Calendar.MINUTE, endMinute);
    }

    private void updateStartCalendar() {
        startCalendar = Calendar.getInstance();
        startCalendar.set(Calendar.HOUR_OF_DAY, startHour);
        startCalendar.set(Calendar.MINUTE, startMinute);
    }

    /**
     * The checks run in a fixed order. The always-block switch wins even if days are checked;
     * otherwise at least one day must be checked, and the label times must form a rising range.
     * Only a branch that passes sends a request; the others leave errorMessage set for the alert
     * at the end.
     */
    private void saveRule() {
        errorMessage = null;
        String requestString;
        String servicetag = "";

        if (scBlockDevice.isChecked()) {
            String url = new RouterRequestBuilder(this)
                    .parentalControlUrl();
            requestString = new RouterRequestBuilder(this).parentalBlockDeviceAlwaysRequest(deviceId, ruleId, deviceMac);
            servicetag = "PARENT_BLOCK_DEVICE_ALWAYS_TAG";
            sendRequest(url, servicetag, requestString);
        } else if (cbEveryday.isChecked() || cbSunday.isChecked() || cbMonday.isChecked() || cbTuesday.isChecked()
                || cbWednesday.isChecked() || cbThursday.isChecked() || cbFriday.isChecked()
                || cbSaturday.isChecked()) {
            // Compares the label text, not the startHour/endHour fields. For example, "10:00" to
            // "19:00" passes because 10 < 19, while "10:30" to "10:15" fails on the minutes.
            if (isTimeRangeValid(tvStartTime.getText().toString(), tvEndTime.getText().toString())) {
                // Despite its name, isSessionExpired returns the weekday bitmask. It is sent to
                // the router as a decimal string, for example "127" when Everyday is checked.
                int strFinanalStr = isSessionExpired();
                startTime = tvStartTime.getText().toString();
                endTime = tvEndTime.getText().toString();
                stopInactivityTimer("PARENT_BLOCK_DEVICE_DELETE_TAG");
                String url = new RouterRequestBuilder(this)
                        .parentalControlUrl();
                requestString = new RouterRequestBuilder(this).parentalBlockDeviceHostRequest(deviceId, ruleId, deviceMac,
                        strFinanalStr + "", startTime, endTime);
                servicetag = "PARENT_BLOCK_DEVICE_ADD_TAG";
                sendRequest(url, servicetag, requestString);
            } else {
                errorMessage = getApplicationContext().getString(R.string.select_time_error);
            }
        } else {
            errorMessage = getApplicationContext().getString(R.string.select_restrict_by_date);
        }

        if (errorMessage != null) {
            showSuccessMessage(this, errorMessage, false);
        }
    }

    /**
     * Recurses through nested groups so every descendant is enabled or disabled. The group passed
     * in is left unchanged, which is why the switch listener sets parentalTimingLayout itself
     * separately.
     */
    private void setChildrenEnabled(boolean enabled, ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); ++i) {
            View child = viewGroup.getChildAt(i);
            child.setEnabled(enabled);
            if (child instanceof ViewGroup) {
                setChildrenEnabled(enabled, (ViewGroup) child);
            }
        }
    }

    @Override
    public void onTaskResult(String servicetag, String responseString) {

        // A session-expired or not-supported response is compared by exact text with the string
        // resources and leads to the logout alert instead of any tag handling.
        if(responseString.equals(AppStatusApplication.getInstance().getResources().getString(R.string.session_expired_error_message)) || responseString.equals(AppStatusApplication.getInstance().getResources().getString(R.string.mobileapp_not_supported))){
            super.handleSessionError(responseString, this);

        }else {
            if (servicetag.equalsIgnoreCase("PARENT_BLOCK_DEVICE_ADD_TAG") || servicetag.equalsIgnoreCase("PARENT_BLOCK_DEVICE_ALWAYS_TAG")) {
                HomeUtils.dismissAllDialogs();
                // A non-empty ruleId means an existing rule was saved, so the event is logged as
                // an edit; otherwise it is logged as a new rule.
                if (ruleId != null && ruleId.length() > 0) {
                    AppStatusApplication.getInstance().logEventBundle("parental_rule_edited", AppStatusApplication.getInstance().getExtras());
                } else {
                    AppStatusApplication.getInstance().logEventBundle("new_parental_rule_added", AppStatusApplication.getInstance().getExtras());
                }
                startInactivityTimer("PARENT_BLOCK_DEVICE_ADD_TAG");
            } else if (servicetag.equalsIgnoreCase("PARENT_BLOCK_DEVICE_DELETE_TAG")) {
                HomeUtils.dismissAllDialogs();
                AppStatusApplication.getInstance().logEventBundle("parental_rule_deleted", AppStatusApplication.getInstance().getExtras());
                // Drops the cached entry for this device's MAC (the keys are lower-case) so the
                // cached rules no longer list the deleted rule.
                if (NetworkDevice.rulesByName != null) {
                    if (NetworkDevice.rulesByName.containsKey(deviceMac.toLowerCase())) {
                        NetworkDevice.rulesByName.remove(deviceMac.toLowerCase());
                    }
                }
                startInactivityTimer(BaseActivity.TAG + "From onSuccesResponse TRUSTED_DEVICE_ADD");
            } else {
                // Responses for any other tag end here, so the success message below is shown only
                // for add, always-block and delete.
                return;
            }

            String successMessage = getResources().getText(R.string.changes_success_message).toString();
            AppStatusApplication.getInstance().showSuccessMessage(this, successMessage, true);
        }
    }

    /**
     * Every request in this screen goes through here as a POST with a wait message, and the result
     * arrives back in onTaskResult with the same servicetag.
     */
    public void sendRequest(String url, String servicetag, String requestString) {
        RouterApiClient serviceRequest = new RouterApiClient(this, this, url, servicetag,
                AppStatusApplication.getInstance().getString(R.string.task_wait_message));
        serviceRequest.invokePostRequestWithOutParams(true, false, false, requestString);

    }

    /**
     * Both arguments must look like "H:M". Without a colon the [1] index throws, and non-numeric
     * parts make parseInt throw. The result is true only when the start is strictly before the
     * end, so equal times are rejected.
     */
    public boolean isTimeRangeValid(String time1, String time2) {
        String hour1String = time1.split("\\:")[0];
        String hour2String = time2.split("\\:")[0];

        startMinuteTime = time1.split("\\:")[1];
        endMinuteTime = time2.split("\\:")[1];

        if (Integer.parseInt(hour1String) < Integer.parseInt(hour2String)) {
            return true;
        } else {
            if (Integer.parseInt(hour1String) != Integer.parseInt(hour2String)) {
                errorMessage = getApplicationContext().getString(R.string.select_time_error);
                return false;

            } else {
                // With equal hours the minutes decide, for example 10:15 to 10:45 gives true and
                // 10:45 to 10:45 gives false.
                return Integer.parseInt(startMinuteTime) < Integer.parseInt(endMinuteTime);
            }
        }
    }

    /* Rules delete confirmation box. */
    private AlertDialog dialog;
    /**
     * Views of the delete dialog, looked up fresh each time showDeleteConfirmation inflates the
     * layout.
     */
    private View dialogView;
    private TextView messageText;
    private Button okButton;
    private Button cancelButton;

    /**
     * Builds a new dialog on every call and shows it with Yes and Cancel buttons.
     * setCancelable(false) means only those two buttons close it.
     */
    public void showDeleteConfirmation(String msg) {
        LayoutInflater inflater = LayoutInflater.from(this);
        dialogView = inflater.inflate(R.layout.alert_dialog, null);
        dialog = new AlertDialog.Builder(this).create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setView(dialogView);
        messageText = dialogView.findViewById(R.id.messageTextView);
        okButton = dialogView.findViewById(R.id.ok_button);
        okButton.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));
        cancelButton = dialogView.findViewById(R.id.cancel_button);
        cancelButton.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));
        okButton.setText(getResources().getString(R.string.yes_caps));
        cancelButton.setVisibility(View.VISIBLE);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Yes sends the delete request for ruleId and deviceMac. onTaskResult then handles
                // the delete tag, clears the cached rule and shows the success message.
                stopInactivityTimer("PARENT_BLOCK_DEVICE_DELETE_TAG");
                String request = new RouterRequestBuilder(EditParentalRule.this).parentalBlockDeviceDeleteRequest(ruleId, deviceMac);
                String url = new RouterRequestBuilder(EditParentalRule.this).parentalControlUrl();
                sendRequest(url, "PARENT_BLOCK_DEVICE_DELETE_TAG", request);
            }
        });


        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        messageText.setText(msg);
        dialog.setCancelable(false);

        if (!dialog.isShowing())
            dialog.show();
    }


    public void goBack(View v) {
        HomeUtils.hideKeyboard(this);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_parental_rule);
        // Every view field is used from here on, so the layout must already be set and bound
        // before any of the steps below.
        ButterKnife.bind(this);

        tvTitle.setText(getResources().getString(com.calbevel.SURFboardManager.R.string.title_activity_parentalcontrols_editgroup));
        ivSave.setVisibility(View.VISIBLE);
        ivSave.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));
        ivSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeUtils.hideKeyboard(EditParentalRule.this);
                saveRule();
            }
        });
        // The initial labels match the default startHour/endHour values. They are overwritten
        // below when an existing rule is passed in.
        tvStartTime.setText("10:00");
        tvEndTime.setText("19:00");

        if (getIntent().getSerializableExtra("parentalBlockedDevices") != null) {
            parentalRule = (ParentalEntry) getIntent().getSerializableExtra("parentalBlockedDevices");
        }


        // A device passed under this key means a new rule. Its id and MAC come straight from the
        // node, and the delete button is hidden because there is no stored rule to remove.
        if (getIntent().getSerializableExtra("parentalBlockedDevicesNew") != null) {
            networkDevice = (NetworkNode) getIntent().getSerializableExtra("parentalBlockedDevicesNew");
            deviceId = networkDevice.getTitle();
            deviceMac = networkDevice.getDevice().getMacAddress();
            rlDeleteButton.setVisibility(View.GONE);
        }
        // Rebuilds the picker seeds after the intent has been read. They are rebuilt again further
        // down if an existing rule changes the hour fields.
        updateStartCalendar();
        updateEndCalendar();

        scBlockDevice.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));
        cbEveryday.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));
        cbMonday.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));
        cbTuesday.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));
        cbWednesday.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));
        cbThursday.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));
        cbFriday.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));
        cbSaturday.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));
        cbSunday.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));

        rlDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeUtils.hideKeyboard(EditParentalRule.this);
                showDeleteConfirmation(getResources().getString(R.string.Parental_RecordDelete));
            }
        });
        scBlockDevice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Turning the switch on greys out and disables everything inside the timing block
                // and shows a full-day window of 00:00 to 23:59. Turning it off re-enables the
                // block and restores the 10:00 to 19:00 labels. In both cases, if no single day is
                // checked, Everyday is checked and the day boxes are disabled.
                if (isChecked) {
                    parentalTimingLayout.setEnabled(true);
                    setChildrenEnabled(false, parentalTimingLayout);
                    lvStartTime.setBackgroundResource(R.color.gradientStart);
                    lvEndTime.setBackgroundResource(R.color.gradientStart);
                    lyDays.setBackgroundResource(R.color.gradientStart);
                    tvStartTime.setText("00:00");
                    tvEndTime.setText("23:59");
                    if (!cbSunday.isChecked() && !cbMonday.isChecked() && !cbTuesday.isChecked() && !cbWednesday.isChecked() &&
                            !cbThursday.isChecked() && !cbFriday.isChecked() && !cbSaturday.isChecked()) {
                        cbEveryday.setChecked(true);
                        cbMonday.setEnabled(false);
                        cbTuesday.setEnabled(false);
                        cbWednesday.setEnabled(false);
                        cbThursday.setEnabled(false);
                        cbFriday.setEnabled(false);
                        cbSaturday.setEnabled(false);
                        cbSunday.setEnabled(false);
                    }
                } else {
                    parentalTimingLayout.setEnabled(false);
                    setChildrenEnabled(true, parentalTimingLayout);
                    lvStartTime.setBackgroundResource(R.color.textWhite);
                    lvEndTime.setBackgroundResource(R.color.textWhite);
                    tvStartTime.setText("10:00");
                    tvEndTime.setText("19:00");
                    lyDays.setBackgroundResource(R.color.textWhite);
                    if (!cbSunday.isChecked() && !cbMonday.isChecked() && !cbTuesday.isChecked() && !cbWednesday.isChecked() &&
                            !cbThursday.isChecked() && !cbFriday.isChecked() && !cbSaturday.isChecked()) {
                        cbEveryday.setChecked(true);
                        cbMonday.setEnabled(false);
                        cbTuesday.setEnabled(false);
                        cbWednesday.setEnabled(false);
                        cbThursday.setEnabled(false);
                        cbFriday.setEnabled(false);
                        cbSaturday.setEnabled(false);
                        cbSunday.setEnabled(false);
                    }
                }
            }
        });

        // deviceId, deviceMac and ruleId are filled from the entry's getRuleId, getUpdatedDate and
        // getCreatedDate. The start time, end time and day list come from getDeviceName,
        // getMacAddress and getKeyword.
        if (parentalRule != null) {
            deviceId = parentalRule.getRuleId();
            deviceMac = parentalRule.getUpdatedDate();
            ruleId = parentalRule.getCreatedDate();
            String timeStart = parentalRule.getDeviceName();
            String timeEnd = parentalRule.getMacAddress();
            String days = parentalRule.getKeyword();
            // A start value such as "08:30" sets the label and gives startHour 8 and startMinute
            // 30. A value without a colon leaves the 10:00 default in place.
            if (timeStart != null && timeStart.contains(":")) {
                tvStartTime.setText(timeStart);
                String[] startTime = timeStart.split(":");
                startHourText = "" + startTime[0];
                startMinuteText = "" + startTime[1];
                startHour = Integer.parseInt(startHourText);
                startMinute = Integer.parseInt(startMinuteText);
            }

            if (timeEnd != null && timeEnd.contains(":")) {
                tvEndTime.setText(timeEnd);
                String[] endTime = timeEnd.split(":");
                endHourText = "" + endTime[0];
                endMinuteText = "" + endTime[1];
                endHour = Integer.parseInt(endHourText);
                endMinute = Integer.parseInt(endMinuteText);
            }

            // For example, "Monday, Friday" becomes two keys, Monday and Friday, after trimming.
            if (days != null && days.length() > 0) {
                for (String day : days.split(",")) {
                    selectedDays.put(day.trim(), day.trim());
                }
            }
            updateStartCalendar();
            updateEndCalendar();
        }
        // Runs after the switch listener is registered and before the cbEveryday listener is, so
        // only the switch reacts to what this method sets.
        restoreDaySelection();
        // The picker starts at the stored start time. startTimeListener is read when the click
        // happens, so assigning it further down in onCreate is enough.
        lvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePickerDialog = new TimePickerDialog(EditParentalRule.this, startTimeListener,
                        startCalendar.get(Calendar.HOUR_OF_DAY), startCalendar.get(Calendar.MINUTE), true);
                timePickerDialog.show();
            }
        });
        // Unlike the click path, gaining focus opens the picker at the current clock time rather
        // than at the stored start.
        tvStartTime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Calendar mcurrentTime = Calendar.getInstance();
                    timePickerDialog = new TimePickerDialog(EditParentalRule.this, startTimeListener,
                            mcurrentTime.get(Calendar.HOUR_OF_DAY), mcurrentTime.get(Calendar.MINUTE), true);
                    timePickerDialog.show();
                }
            }
        });
        // Stores the picked start and zero-pads the label text, so that 7 and 5 become "07:05". It
        // then pushes the end forward if the end would no longer be after the start, and finally
        // rebuilds the start calendar and label.
        startTimeListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hours, int minutes) {
                startMinuteText = "" + minutes;
                startHourText = "" + hours;
                startHour = hours;
                startMinute = minutes;
                if (minutes < 10) {
                    startMinuteText = "0" + minutes;
                }

                if (hours < 10) {
                    startHourText = "0" + hours;
                }

                startHour = hours;
                startMinute = minutes;
                if (startHour == 23) {
                    if (endHour < startHour || endMinute <= startMinute) {
                        endHour = startHour;
                        endMinute = 59;
                        if (endHour > 9) {
                            tvEndTime.setText("" + endHour + ":59");
                        } else {
                            tvEndTime.setText("0" + endHour + ":59");
                        }
                        updateEndCalendar();
                    }
                } else {
                    // For hours before 23 the end moves to the next full hour. For example,
                    // picking 19:30 while the end is 19:00 gives an end of 20:00, and picking
                    // 14:00 while the end is 12:00 gives 15:00.
                    if (endHour < startHour) {
                        endHour = startHour + 1;
                        endMinute = 0;
                        if (endHour > 9) {
                            tvEndTime.setText("" + endHour + ":00");
                        } else {
                            tvEndTime.setText("0" + endHour + ":00");
                        }
                        updateEndCalendar();
                    } else if (endHour == startHour) {
                        if (endMinute <= startMinute) {
                            endHour = startHour + 1;
                            endMinute = 0;
                            if (endHour > 9) {
                                tvEndTime.setText("" + endHour + ":00");
                            } else {
                                tvEndTime.setText("0" + endHour + ":00");
                            }
                            updateEndCalendar();
                        }
                    }
                }

                updateStartCalendar();
                tvStartTime.setText("" + startHourText + ":" + startMinuteText);
            }
        };

        lvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePickerDialog = new TimePickerDialog(EditParentalRule.this, endTimeListener,
                        endCalendar.get(Calendar.HOUR_OF_DAY), endCalendar.get(Calendar.MINUTE), true);
                timePickerDialog.show();
            }
        });
        tvEndTime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Calendar mcurrentTime = Calendar.getInstance();
                    timePickerDialog = new TimePickerDialog(EditParentalRule.this, endTimeListener,
                            mcurrentTime.get(Calendar.HOUR_OF_DAY), mcurrentTime.get(Calendar.MINUTE), true);
                    timePickerDialog.show();
                }
            }
        });
        // Checking Everyday clears and disables the single days so the two choices never combine,
        // and unchecking it enables the single days again.
        cbEveryday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                boolean enabled = true;
                if (isChecked) {
                    enabled = false;
                    cbMonday.setChecked(false);
                    cbTuesday.setChecked(false);
                    cbWednesday.setChecked(false);
                    cbThursday.setChecked(false);
                    cbFriday.setChecked(false);
                    cbSaturday.setChecked(false);
                    cbSunday.setChecked(false);
                }
                cbMonday.setEnabled(enabled);
                cbTuesday.setEnabled(enabled);
                cbWednesday.setEnabled(enabled);
                cbThursday.setEnabled(enabled);
                cbFriday.setEnabled(enabled);
                cbSaturday.setEnabled(enabled);
                cbSunday.setEnabled(enabled);
            }
        });

        // Rejects any end that is not strictly after the current startHour and startMinute with an
        // alert, and leaves the label unchanged. For example, with a start of 10:30, an end of
        // 10:30 or 09:59 is refused and 10:31 is accepted.
        endTimeListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hours, int minutes) {
                endMinuteText = "" + minutes;
                endHourText = "" + hours;

                String errorText = null;
                if (hours < startHour) {
                    errorText = getApplicationContext().getString(R.string.restrict_by_time_error);
                } else {
                    if (hours == startHour) {
                        if (minutes <= startMinute) {
                            errorText = getApplicationContext().getString(R.string.restrict_by_time_error);
                        }
                    }
                }

                if (errorText == null) {
                    if (minutes < 10) {
                        endMinuteText = "0" + minutes;
                    }

                    if (hours < 10) {
                        endHourText = "0" + hours;
                    }

                    // Only an accepted end updates the fields, the label and the calendar that
                    // seeds the next end picker.
                    endHour = hours;
                    endMinute = minutes;
                    tvEndTime.setText("" + endHourText + ":" + endMinuteText);
                    updateEndCalendar();
                } else {
                    showSuccessMessage(EditParentalRule.this, errorText, false);
                }
            }
        };
    }

    /**
     * Zero-padded label parts shared by onCreate and the picker listeners. Being static, they keep
     * their last values across instances of this activity.
     */
    private static String startHourText = "10";
    private static String startMinuteText = "00";

    private static String endHourText = "19";
    private static String endMinuteText = "00";

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen's name to the application each time the activity comes to the
        // foreground.
        AppStatusApplication.getInstance().setCurrentScreen(this, " New Parental Control Screen", null);
    }

    /* Weekday bitmask of the selected days: Sunday is bit 0, Saturday is bit 6. */
    public int isSessionExpired() {
        // Everyday sets every bit, giving 127. Monday plus Friday gives 2 | 32 = 34, and with no
        // box checked the result is 0.
        int currentBlockTime = 0;

        if (cbSunday.isChecked() || cbEveryday.isChecked()) {
            currentBlockTime = 1;
        }
        if (cbMonday.isChecked() || cbEveryday.isChecked())
            currentBlockTime = currentBlockTime | 0x1 << 1;
        if (cbTuesday.isChecked() || cbEveryday.isChecked())
            currentBlockTime = currentBlockTime | 0x1 << 2;
        if (cbWednesday.isChecked() || cbEveryday.isChecked())
            currentBlockTime = currentBlockTime | 0x1 << 3;
        if (cbThursday.isChecked() || cbEveryday.isChecked())
            currentBlockTime = currentBlockTime | 0x1 << 4;
        if (cbFriday.isChecked() || cbEveryday.isChecked())
            currentBlockTime = currentBlockTime | 0x1 << 5;
        if (cbSaturday.isChecked() || cbEveryday.isChecked())
            currentBlockTime = currentBlockTime | 0x1 << 6;
        return currentBlockTime;
    }


}
