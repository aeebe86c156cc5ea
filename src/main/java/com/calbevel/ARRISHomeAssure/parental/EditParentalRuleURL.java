/*
 * A screen for adding a website-restriction rule, or for viewing and deleting an existing one.
 * onCreate binds the views and fills in defaults: 10:00 to 19:00 on every day. If the intent
 * carries a record, it loads that record's values instead, locks the inputs and swaps Save for
 * Delete. Save runs validateAndSave, which checks the days, the time order and the URL text
 * through the shared errorMessage field. It then posts a body with a day bitmask through
 * submitRequest. Delete goes through a confirmation dialog, and both requests report back
 * asynchronously to onTaskResult.
 */
package com.calbevel.ARRISHomeAssure.parental;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.BaseActivity;
import com.calbevel.ARRISHomeAssure.logging.AppLogger;
import com.calbevel.ARRISHomeAssure.links.RouterRequestBuilder;
import com.calbevel.ARRISHomeAssure.login.RouterApiClient;
import com.calbevel.ARRISHomeAssure.login.TaskCallback;
import com.calbevel.ARRISHomeAssure.model.DeviceInfoRecord;
import com.calbevel.ARRISHomeAssure.utils.HomeUtils;
import com.calbevel.ARRISHomeAssure.utils.ValidationUtils;
import com.calbevel.SURFboardManager.R;

import java.util.Calendar;
import java.util.HashMap;

public class EditParentalRuleURL extends BaseActivity implements TaskCallback {

    /**
     * Set only when the intent carries a serialized record under "parentalBlockedDevices"; a
     * non-null value puts the screen into view-and-delete mode and is the rule sent in the delete
     * request.
     */
    DeviceInfoRecord blockedDeviceRule;
    CheckBox cbMonday;
    CheckBox cbTuesday;
    CheckBox cbWednesday;
    CheckBox cbThursday;
    CheckBox cbFriday;
    CheckBox cbSaturday;
    CheckBox cbSunday;
    CheckBox cbEveryday;
    EditText edtKey;
    LinearLayout lvStartTime;
    LinearLayout lvEndTime;
    LinearLayout lyDays;
    RelativeLayout rlDeleteButton, rlDelete;
    Button ivSave;
    private Calendar startCalendar;
    private Calendar endCalendar;
    /**
     * Default hours used to build the calendars; in edit mode onCreate overwrites them with the
     * record's whole hours before rebuilding the calendars.
     */
    private int startHour = 10, startMinute = 0;
    private int endHour = 19, endMinute = 0;
    /**
     * Only key presence is ever checked; keys are the trimmed entries of the record's
     * comma-separated day list, and an empty map means every day.
     */
    HashMap<String, String> selectedDays = new HashMap();
    /**
     * Shared result slot: validateInput and isValidTimeRange write it, and validateAndSave reads
     * it afterwards to decide between sending and showing an error.
     */
    private String errorMessage = null;
    /**
     * Sent as the rule index: the existing rule count plus one for a new rule, or the record's
     * ordinal when editing.
     */
    String ruleNumber = "";
    String startTime = "";
    /**
     * Filled as a side effect of isValidTimeRange and not otherwise written here.
     */
    String startMinutes;
    String endMinutes;
    private TextView messageView;
    private Button okButton;
    private Button cancelButton;
    private View dialogView;
    String endTime = "";
    private AlertDialog deleteDialog;
    TextView tvTitle, tvKey, tvStartTime, tvEndTime;
    /**
     * Assigned only after the URL text passes validateInput, so it holds the accepted value when
     * the request is built.
     */
    private String urlValue = null;
    LinearLayout lyDelete, parentalTimingLayout;

    /**
     * Ticks the checkboxes from selectedDays. It runs before the Everyday listener is attached, so
     * the individual days are disabled by hand here rather than by that listener.
     */
    private void setDayCheckboxes() {

        if (selectedDays.size() == 0 || selectedDays.containsKey("AllWeek")) {
            cbEveryday.setChecked(true);
            cbMonday.setEnabled(false);
            cbTuesday.setEnabled(false);
            cbWednesday.setEnabled(false);
            cbThursday.setEnabled(false);
            cbFriday.setEnabled(false);
            cbSaturday.setEnabled(false);
            cbSunday.setEnabled(false);
        } else {
            // Keys are matched against localized day-name strings, so a record whose day names
            // differ from the current resources ticks nothing.
            if (selectedDays.containsKey(AppStatusApplication.getInstance().getString(R.string.parentalcontrols_addedit_restrict_bymonday))) {
                cbMonday.setChecked(true);
            }
            if (selectedDays.containsKey(AppStatusApplication.getInstance().getString(R.string.parentalcontrols_addedit_restrict_bytuesday))) {
                cbTuesday.setChecked(true);
            }
            if (selectedDays.containsKey(AppStatusApplication.getInstance().getString(R.string.parentalcontrols_addedit_restrict_bywednesday))) {
                cbWednesday.setChecked(true);
            }
            if (selectedDays.containsKey(AppStatusApplication.getInstance().getString(R.string.parentalcontrols_addedit_restrict_bythursday))) {
                cbThursday.setChecked(true);
            }
            if (selectedDays.containsKey(AppStatusApplication.getInstance().getString(R.string.parentalcontrols_addedit_restrict_byfriday))) {
                cbFriday.setChecked(true);
            }
            if (selectedDays.containsKey(AppStatusApplication.getInstance().getString(R.string.parentalcontrols_addedit_restrict_bysaturday))) {
                cbSaturday.setChecked(true);
            }
            if (selectedDays.containsKey(AppStatusApplication.getInstance().getString(R.string.parentalcontrols_addedit_restrict_bysunday))) {
                cbSunday.setChecked(true);
            }
        }
    }

    /**
     * Builds today's date with the end hour and minute; it must run after endHour and endMinute
     * hold their final values.
     */
    private void initEndTime() {
        endCalendar = Calendar.getInstance();
        endCalendar.set(Calendar.HOUR_OF_DAY, endHour);
        endCalendar.set(Calendar.MINUTE, endMinute);
    }

    private void initStartTime() {
        startCalendar = Calendar.getInstance();
        startCalendar.set(Calendar.HOUR_OF_DAY, startHour);
        startCalendar.set(Calendar.MINUTE, startMinute);

    }

    /**
     * Checks run in priority order, and only the first failing group sets the message: no day
     * ticked, then time order, then URL text. The request is sent only if errorMessage is still
     * null at the end.
     */
    private void validateAndSave() {
        AppLogger.debug("validateFields", "validateFields");
        errorMessage = null;

        // Fails when no day at all is selected, counting Everyday as a selection.
        if (cbEveryday.isChecked() == false && cbSunday.isChecked() == false && cbMonday.isChecked() == false && cbTuesday.isChecked() == false && cbWednesday.isChecked() == false && cbThursday.isChecked() == false && cbFriday.isChecked() == false && cbSaturday.isChecked() == false) {
            errorMessage = getApplicationContext().getString(R.string.select_restrict_by_date);
        } else if (isValidTimeRange(tvStartTime.getText().toString(), tvEndTime.getText().toString())) {

            // keyType 1 selects the URL rules in validateInput, which sets errorMessage itself;
            // that same text is shown on the field and later in the popup.
            if (!validateInput(edtKey.getText().toString(), 1)) {
                edtKey.setError(errorMessage);
            } else {
                edtKey.setError(null);
                urlValue = edtKey.getText().toString();
            }
        } else {
            errorMessage = getApplicationContext().getString(R.string.select_time_error);
        }

        // The mask covers the days that are currently ticked, and the start and end times are
        // taken as the "HH:MM" text that the pickers wrote into the views.
        if (errorMessage == null) {

            int dayMask = computeDayMask();
            startTime = tvStartTime.getText().toString();
            endTime = tvEndTime.getText().toString();


            // The inactivity timer is stopped while the request is in flight; onTaskResult
            // restarts it with the request's tag.
            stopInactivityTimer("PARENT_BLOCK_DEVICE_DELETE_TAG");

            // The URL is encoded before being placed in the body, and every argument is turned
            // into a string by prefixing "".
            String urlRequest = new RouterRequestBuilder(EditParentalRuleURL.this).parentalUrlAddRequest("" + ruleNumber, ValidationUtils.encodeUrl(urlValue), "" + dayMask, "" + startTime, "" + endTime);
            submitRequest(new RouterRequestBuilder(EditParentalRuleURL.this).parentalControlUrl(), "PARENT_URL_FILTER_ADDITION_TAG", urlRequest);
        } else {
            // The false flag appears to mark this as a failure notice, as opposed to the true
            // passed after a successful save.
            showSuccessMessage(this, errorMessage, false);
        }

    }


    /**
     * Walks the view tree depth-first and sets the enabled state on every descendant, not just the
     * direct children.
     */
    private void setChildrenEnabled(boolean enabled, ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            child.setEnabled(enabled);
            if (child instanceof ViewGroup) {
                setChildrenEnabled(enabled, (ViewGroup) child);
            }
        }
    }

    /**
     * Returns true only if errorMessage is still empty after the checks. Blank or whitespace-only
     * text yields the zero-length error. With keyType above 0 the value is checked as one URL or a
     * ';'-separated list. Otherwise it must be at most 32 printable characters.
     */
    private boolean validateInput(String value, int keyType) {
        boolean isValid = true;
        errorMessage = null;

        if (!TextUtils.isEmpty(value.trim())) {
            if (keyType > 0) {
                // Order matters: the 150-character limit and the no-space rule are checked before
                // any URL parsing. For example, "a.com b.com" fails on the space even though both
                // parts may be valid.
                if (value != null && value.length() > 150) {
                    errorMessage = getResources().getString(R.string.max_char_150);
                    return false;
                } else if (value.contains(" ")) {
                    errorMessage = getResources().getString(R.string.url_space_error);
                    return false;
                }

                // For "a.com;b.com" each part is checked. The first bad part sets the error and
                // stops the loop, and the final check turns that into false.
                if (value.contains(";")) {
                    String[] urls = value.split(";");
                    for (String url : urls) {
                        if (!ValidationUtils.isValidUrl(url)) {

                            errorMessage = getResources().getString(R.string.valid_url_error);
                            break;
                        }
                    }
                } else {
                    if (!ValidationUtils.isValidUrl(value)) {

                        errorMessage = getResources().getString(R.string.valid_url_error);
                        return false;
                    }

                }

            } else {
                if (value != null && value.length() > 32) {
                    errorMessage = getResources().getString(R.string.max_char_validation);
                } else if (!ValidationUtils.isPrintable(value)) {
                    errorMessage = getResources().getString(R.string.PRINTABLE_CHARACTER_ERROR);
                }

            }
        } else {
            errorMessage = getResources().getString(R.string.zeroError);
        }

        // Both the early returns and this final check rely on errorMessage; the list and
        // short-text branches only set the message and fall through to here.
        if (!TextUtils.isEmpty(errorMessage)) {
            isValid = false;
        }

        return isValid;
    }

    /**
     * Responses that match the session-expired or not-supported strings go to the base class.
     * Otherwise, only the add, delete and always-block tags trigger follow-up work, and responses
     * for other tags are ignored.
     */
    @Override
    public void onTaskResult(String TAG, String response) {
        if (!response.equals(AppStatusApplication.getInstance().getResources().getString(R.string.session_expired_error_message)) && !response.equals(AppStatusApplication.getInstance().getResources().getString(R.string.mobileapp_not_supported))) {
            if (TAG.equalsIgnoreCase("PARENT_URL_FILTER_DELETE") || TAG.equalsIgnoreCase("PARENT_URL_FILTER_ADDITION_TAG") || TAG.equalsIgnoreCase("PARENT_BLOCK_DEVICE_ALWAYS_TAG")) {
                if (TAG.equalsIgnoreCase("PARENT_URL_FILTER_ADDITION_TAG")) {
                    AppStatusApplication.getInstance().logEventBundle("new_parental_rule_added", AppStatusApplication.getInstance().getExtras());
                } else if (TAG.equalsIgnoreCase("PARENT_URL_FILTER_DELETE")) {
                    AppStatusApplication.getInstance().logEventBundle("parental_rule_deleted", AppStatusApplication.getInstance().getExtras());
                }

                // Closes any open dialogs before the success message and restarts the inactivity
                // timer with the completed request's tag.
                HomeUtils.dismissAllDialogs();
                startInactivityTimer(TAG);

                String message = getResources().getText(R.string.changes_success_message).toString();
                AppStatusApplication.getInstance().showSuccessMessage(EditParentalRuleURL.this, message, true);
            }

        } else {
            super.handleSessionError(response, EditParentalRuleURL.this);
        }
    }

    /**
     * Posts the body asynchronously, showing the wait message; this activity is both the context
     * and the callback, so the result arrives in onTaskResult under the given TAG.
     */
    public void submitRequest(String requestUrl, String TAG, String postBody) {
        RouterApiClient signInRequest = new RouterApiClient(this, this, requestUrl, TAG, AppStatusApplication.getInstance().getString(R.string.task_wait_message));
        signInRequest.invokePostRequestWithOutParams(true, false, false, postBody);

    }

    /**
     * Expects "H:MM" text on both sides; text without a colon would fail on the [1] index.
     * Examples: "10:00" to "19:00" gives true; "19:00" to "10:00" gives false and sets the time
     * error; "10:30" to "10:15" gives false without setting errorMessage.
     */
    public boolean isValidTimeRange(String startTime, String endTime) {
        boolean isCorrectRange = true;
        String startTimeHours = startTime.split("\\:")[0];
        String endTimeHours = endTime.split("\\:")[0];

        startMinutes = startTime.split("\\:")[1];
        endMinutes = endTime.split("\\:")[1];

        // Only when start is not earlier by hour are minutes compared; equal hours with start
        // minutes not less than end minutes, such as 10:00 to 10:00, are rejected.
        if (Integer.parseInt(startTimeHours) >= Integer.parseInt(endTimeHours)) {
            if (Integer.parseInt(startTimeHours) == Integer.parseInt(endTimeHours)) {
                if (Integer.parseInt(startMinutes) >= Integer.parseInt(endMinutes)) {
                    isCorrectRange = false;
                }
            } else {
                errorMessage = getApplicationContext().getString(R.string.select_time_error);
                isCorrectRange = false;
            }
        }

        return isCorrectRange;
    }

    /**
     * Builds a fresh confirmation dialog on each call from the shared alert layout; Yes sends the
     * delete request for blockedDeviceRule and Cancel only closes the dialog.
     */
    public void showDeleteDialog(String msg) {

        dialogView = LayoutInflater.from(EditParentalRuleURL.this).inflate(R.layout.alert_dialog, null);
        deleteDialog = new AlertDialog.Builder(EditParentalRuleURL.this).create();
        // A color value of 0 is fully transparent, so only the inflated layout's own background
        // shows.
        deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        deleteDialog.setView(dialogView);

        messageView = (TextView) dialogView.findViewById(R.id.messageTextView);
        okButton = (Button) dialogView.findViewById(R.id.ok_button);
        okButton.setTypeface(AppStatusApplication.getInstance().getRegularFont(EditParentalRuleURL.this));
        cancelButton = (Button) dialogView.findViewById(R.id.cancel_button);
        cancelButton.setTypeface(AppStatusApplication.getInstance().getRegularFont(EditParentalRuleURL.this));
        okButton.setText(getResources().getString(R.string.yes_caps));
        cancelButton.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                // The body is built from the whole record passed in the intent, so this path needs
                // edit mode, where blockedDeviceRule is set.
                String postBody = new RouterRequestBuilder(EditParentalRuleURL.this).parentalUrlDeleteRequest(blockedDeviceRule);
                submitRequest(new RouterRequestBuilder(EditParentalRuleURL.this).parentalControlUrl(), "PARENT_URL_FILTER_DELETE", postBody);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });

        messageView.setText(msg);
        // Not cancelable, so back presses and outside taps are ignored and only the two buttons
        // close it.
        deleteDialog.setCancelable(false);
        if (!deleteDialog.isShowing()) {
            deleteDialog.show();
        }
    }

    public void goBack(View view) {
        HomeUtils.hideKeyboard(EditParentalRuleURL.this);
        finish();
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.key_parental_rule);

        ButterKnife.bind(this);

        tvTitle.setText(R.string.new_website);
        tvKey.setText(R.string.website_url_message);
        edtKey.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        ivSave.setVisibility(View.VISIBLE);
        ivSave.setTypeface(AppStatusApplication.getInstance().getRegularFont(EditParentalRuleURL.this));
        ivSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeUtils.hideKeyboard(EditParentalRuleURL.this);
                validateAndSave();
            }
        });
        tvStartTime.setText("10:00");
        tvEndTime.setText("19:00");
        // For example, a size of 3 makes the new rule number "4"; edit mode replaces this with the
        // record's ordinal below.
        int blockedSize = getIntent().getExtras().getInt("parentalUrlSize");
        ruleNumber = "" + (blockedSize + 1);
        if (getIntent().getSerializableExtra("parentalBlockedDevices") != null) {
            blockedDeviceRule = (DeviceInfoRecord) getIntent().getSerializableExtra("parentalBlockedDevices");
        }

        initStartTime();
        initEndTime();
        cbEveryday.setTypeface(AppStatusApplication.getInstance().getRegularFont(EditParentalRuleURL.this));
        cbMonday.setTypeface(AppStatusApplication.getInstance().getRegularFont(EditParentalRuleURL.this));
        cbTuesday.setTypeface(AppStatusApplication.getInstance().getRegularFont(EditParentalRuleURL.this));
        cbWednesday.setTypeface(AppStatusApplication.getInstance().getRegularFont(EditParentalRuleURL.this));
        cbThursday.setTypeface(AppStatusApplication.getInstance().getRegularFont(EditParentalRuleURL.this));
        cbFriday.setTypeface(AppStatusApplication.getInstance().getRegularFont(EditParentalRuleURL.this));
        cbSaturday.setTypeface(AppStatusApplication.getInstance().getRegularFont(EditParentalRuleURL.this));
        cbSunday.setTypeface(AppStatusApplication.getInstance().getRegularFont(EditParentalRuleURL.this));
        if (blockedDeviceRule != null) {
            tvTitle.setText(getResources().getString(R.string.parentalcontrols_website_groupnametitle));
            tvKey.setText(R.string.url_to_restrict);
            // In edit mode the record's getMac value is shown as the URL, getSerial and getRegion
            // as the start and end hours, and getFirmware as the comma-separated day list.
            ruleNumber = "" + blockedDeviceRule.getOrdinal();
            edtKey.setText(blockedDeviceRule.getMac());
            String startTimeVal = blockedDeviceRule.getSerial();
            String endTimeVal = blockedDeviceRule.getRegion();
            String daysVal = blockedDeviceRule.getFirmware();
            if (startTimeVal != null) {
                // The stored values are whole hours, so ":00" is appended for display.
                tvStartTime.setText(startTimeVal + ":00");
                startHour = Integer.parseInt(startTimeVal);
                startMinute = 0;
            }
            if (endTimeVal != null) {
                tvEndTime.setText(endTimeVal + ":00");
                endHour = Integer.parseInt(endTimeVal);
                endMinute = 0;
            }
            // For example, "Monday, Friday" becomes the keys "Monday" and "Friday" after trimming.
            if (daysVal != null && daysVal.length() > 0) {
                String[] dayArr = daysVal.split(",");

                for (String day : dayArr) {
                    selectedDays.put(day.trim(), day.trim());
                }
            }

            // Rebuilt because the hours above may have changed since the first init calls.
            initStartTime();
            initEndTime();
            parentalTimingLayout.setEnabled(true);
            edtKey.setEnabled(false);
            // Disabling the container's descendants, the URL field and each day box makes the
            // saved rule read-only. Hiding Save and showing the delete row below leaves delete as
            // the only action.
            setChildrenEnabled(false, parentalTimingLayout);
            lvStartTime.setBackgroundResource(R.color.gradientStart);
            lvEndTime.setBackgroundResource(R.color.gradientStart);
            lyDays.setBackgroundResource(R.color.gradientStart);
            cbMonday.setEnabled(false);
            cbTuesday.setEnabled(false);
            cbWednesday.setEnabled(false);
            cbThursday.setEnabled(false);
            cbFriday.setEnabled(false);
            cbSaturday.setEnabled(false);
            cbSunday.setEnabled(false);
            ivSave.setVisibility(View.INVISIBLE);
            rlDeleteButton.setVisibility(View.VISIBLE);
        }
        rlDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeUtils.hideKeyboard(EditParentalRuleURL.this);
                showDeleteDialog(getResources().getString(R.string.Parental_RecordDelete));
            }
        });
        // Must run after selectedDays is filled from the record and before the Everyday listener
        // is attached below.
        setDayCheckboxes();

        // The hour picker writes its choice straight into the TextView, and validateAndSave reads
        // the time back from that text.
        lvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppStatusApplication.getInstance().showHoursPicker(EditParentalRuleURL.this, tvStartTime);
            }
        });
        lvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppStatusApplication.getInstance().showHoursPicker(EditParentalRuleURL.this, tvEndTime);
            }
        });

        // Ticking Everyday clears and disables the single days so that only one form of selection
        // is active; unticking it re-enables them, still cleared.
        cbEveryday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                boolean flag = true;
                if (isChecked) {
                    flag = false;
                    cbMonday.setChecked(false);
                    cbTuesday.setChecked(false);
                    cbWednesday.setChecked(false);
                    cbThursday.setChecked(false);
                    cbFriday.setChecked(false);
                    cbSaturday.setChecked(false);
                    cbSunday.setChecked(false);
                }

                cbMonday.setEnabled(flag);
                cbTuesday.setEnabled(flag);
                cbWednesday.setEnabled(flag);
                cbThursday.setEnabled(flag);
                cbFriday.setEnabled(flag);
                cbSaturday.setEnabled(flag);
                cbSunday.setEnabled(flag);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        AppStatusApplication.getInstance().setCurrentScreen(this," New Parental Control Screen", null);

    }

    /**
     * It computes the mask corresponding to the selected days.
     *
     * @return mask  mask value corresponding to the day selection
     */

    public int computeDayMask() {
        // Sunday is bit 0 through Saturday bit 6, and Everyday sets all of them. For example,
        // Monday plus Friday gives 0x02 | 0x20 = 0x22 = 34, and Everyday gives 0x7F = 127.
        int mask = 0;
        if (cbSunday.isChecked() || cbEveryday.isChecked()) {
            mask |= 0x01;
        }
        if (cbMonday.isChecked() || cbEveryday.isChecked()) {
            mask |= 0x02;
        }
        if (cbTuesday.isChecked() || cbEveryday.isChecked()) {
            mask |= 0x04;
        }
        if (cbWednesday.isChecked() || cbEveryday.isChecked()) {
            mask |= 0x08;
        }
        if (cbThursday.isChecked() || cbEveryday.isChecked()) {
            mask |= 0x10;
        }
        if (cbFriday.isChecked() || cbEveryday.isChecked()) {
            mask |= 0x20;
        }
        if (cbSaturday.isChecked() || cbEveryday.isChecked()) {
            mask |= 0x40;
        }
        return mask;
    }
}
