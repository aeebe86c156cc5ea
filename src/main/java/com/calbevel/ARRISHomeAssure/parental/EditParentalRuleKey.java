/*
 * Screen for adding a parental-control keyword rule, or for viewing and deleting an existing one
 * passed in the parentalBlockedDevices extra. onCreate fills the form and switches to a read-only
 * view with a delete button when a record is present. Saving runs validateAndSave, which checks
 * days, time order and keyword, then folds the checked days into a bit mask with isSessionExpired.
 * It posts an XML request through sendRequest, and deletion posts through the same path from
 * showDeleteDialog. Router replies return to onTaskResult, keyed by the request tag. The
 * errorMessage field is shared: the validators write it and validateAndSave reads it afterwards.
 */
package com.calbevel.ARRISHomeAssure.parental;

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

public class EditParentalRuleKey extends BaseActivity implements TaskCallback {

    private View dialogView;
    private Calendar startTimeCalendar, endTimeCalendar;
    EditText edtKey;
    TextView tvStartTime;
    TextView tvEndTime;
    TextView tvKey;
    TextView tvTitle;
    LinearLayout lvStartTime;
    LinearLayout lvEndTime;
    LinearLayout lyDays;
    LinearLayout parentalTimingLayout;
    LinearLayout lyDelete;
    Button ivSave;
    RelativeLayout rlDelete;
    RelativeLayout rlDeleteButton;

    private AlertDialog dialog;
    CheckBox cbEveryday;
    CheckBox cbMonday;
    CheckBox cbTuesday;
    CheckBox cbWednesday;
    CheckBox cbThursday;
    CheckBox cbFriday;
    CheckBox cbSaturday;
    CheckBox cbSunday;
    private TextView messageTextView;
    private Button cancelButton;
    private Button okButton;
    /**
     * Defaults match the 10:00 and 19:00 texts set in onCreate. In edit mode they are replaced by
     * the record's hours, with minutes forced to 0.
     */
    private int startHour = 10, startMinute = 0, endHour = 19, endMinute = 0;
    private String startMinutes, endMinutes;
    /**
     * Day names from the record, each stored as both key and value. The map stays empty for a new
     * rule, which stopConnectivityMonitoring treats as every day.
     */
    HashMap<String, String> selectedDays = new HashMap<String, String>();
    /**
     * Null means no error found. validateAndSave and validateKey reset it before checking, and
     * validateAndSave reads it after the checks to decide between sending and showing the message.
     */
    private String errorMessage = null;
    /**
     * ruleId is the next index for a new rule, or the record's ordinal when editing. The time
     * texts are captured just before sending.
     */
    String ruleId = "", startTimeText = "", endTimeText = "";
    private String keyword = null;
    /**
     * Non-null only when an existing rule was passed in. That switches onCreate into read-only
     * mode and supplies the payload for deletion.
     */
    private DeviceInfoRecord blockedDevices = null;

    /**
     * Restores the day checkboxes from selectedDays. It runs in onCreate before the cbEveryday
     * listener is registered, so checking cbEveryday here does not fire that listener and the
     * single days are disabled by hand. A key counts only if it equals the day's resource text
     * exactly, after the trimming done in onCreate.
     */
    private void stopConnectivityMonitoring() {
        // An empty map, meaning a new rule, or an AllWeek entry both select every day.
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
            if (selectedDays
                    .containsKey(AppStatusApplication
                            .getInstance()
                            .getString(
                                    R.string.parentalcontrols_addedit_restrict_bymonday))) {
                cbMonday.setChecked(true);
            }
            if (selectedDays
                    .containsKey(AppStatusApplication
                            .getInstance()
                            .getString(
                                    R.string.parentalcontrols_addedit_restrict_bytuesday))) {
                cbTuesday.setChecked(true);
            }
            if (selectedDays
                    .containsKey(AppStatusApplication
                            .getInstance()
                            .getString(
                                    R.string.parentalcontrols_addedit_restrict_bywednesday))) {
                cbWednesday.setChecked(true);
            }
            if (selectedDays
                    .containsKey(AppStatusApplication
                            .getInstance()
                            .getString(
                                    R.string.parentalcontrols_addedit_restrict_bythursday))) {
                cbThursday.setChecked(true);
            }
            if (selectedDays
                    .containsKey(AppStatusApplication
                            .getInstance()
                            .getString(
                                    R.string.parentalcontrols_addedit_restrict_byfriday))) {
                cbFriday.setChecked(true);
            }
            if (selectedDays
                    .containsKey(AppStatusApplication
                            .getInstance()
                            .getString(
                                    R.string.parentalcontrols_addedit_restrict_bysaturday))) {
                cbSaturday.setChecked(true);
            }
            if (selectedDays
                    .containsKey(AppStatusApplication
                            .getInstance()
                            .getString(
                                    R.string.parentalcontrols_addedit_restrict_bysunday))) {
                cbSunday.setChecked(true);
            }
        }

    }

    /**
     * Keeps today's date and the current seconds and only overwrites hour and minute, so endHour
     * and endMinute must already hold their final values.
     */
    private void setEndTimeCalendar() {
        endTimeCalendar = Calendar.getInstance();
        endTimeCalendar.set(Calendar.HOUR_OF_DAY, endHour);
        endTimeCalendar.set(Calendar.MINUTE, endMinute);

    }

    /**
     * Same as setEndTimeCalendar but for the start fields.
     */
    private void setStartTimeCalendar() {
        startTimeCalendar = Calendar.getInstance();
        startTimeCalendar.set(Calendar.HOUR_OF_DAY, startHour);
        startTimeCalendar.set(Calendar.MINUTE, startMinute);

    }

    /**
     * Checks run in order and only the first failure is reported: at least one day, then start
     * before end, then the keyword. On success the rule id, keyword, day mask and both time texts
     * are posted with the addition tag; otherwise errorMessage is shown as a message. Example: no
     * box checked gives select_restrict_by_date even when the times are reversed.
     */
    private void validateAndSave() {
        AppLogger.log("validateFields", "validateFields");
        // Cleared first so an error left from an earlier attempt cannot block this one.
        errorMessage = null;
        if (!cbEveryday.isChecked() && !cbSunday.isChecked()
                && !cbMonday.isChecked() && !cbTuesday.isChecked()
                && !cbWednesday.isChecked() && !cbThursday.isChecked()
                && !cbFriday.isChecked() && !cbSaturday.isChecked()) {
            errorMessage = getApplicationContext().getString(
                    R.string.select_restrict_by_date);
        } else if (isValidTimeRange(tvStartTime.getText().toString(),
                tvEndTime.getText().toString())) {
            // -1 selects the keyword rules in validateKey, at most 32 printable characters, not
            // the URL rules. The same error is shown on the field as well as in the message below.
            if (!validateKey(edtKey.getText().toString(), -1)) {
                edtKey.setError(errorMessage);
            } else {
                edtKey.setError(null);
                keyword = edtKey.getText().toString();
            }
        } else {
            errorMessage = getApplicationContext().getString(
                    R.string.select_time_error);
        }
        // Reached only when a day is checked, the range is valid and validateKey passed, which is
        // also what assigns keyword.
        if (errorMessage == null) {
            // Example: Monday and Friday checked gives 0b00100010, sent as "34"; cbEveryday gives
            // "127".
            int day = isSessionExpired();
            startTimeText = tvStartTime.getText().toString();
            endTimeText = tvEndTime.getText().toString();
            // Called with the delete tag before sending. The reply later calls
            // startInactivityTimer with the addition tag in onTaskResult.
            stopInactivityTimer("PARENT_BLOCK_DEVICE_DELETE_TAG");
            String addKeywordRequest = new RouterRequestBuilder(this)
                    .parentalKeywordAddRequest(ruleId + "", keyword, day + "",
                            startTimeText + "", endTimeText + "");
            sendRequest(new RouterRequestBuilder(this).parentalControlUrl(),
                    "PARENT_KEYWORD_FILTER_ADDITION_TAG", addKeywordRequest);
        } else {
            showSuccessMessage(EditParentalRuleKey.this, errorMessage, false);
        }
    }

    /***
     * Enable/Disable views in ViewGroup
     *
     * @param enabled   true/false to enable/disable the view
     * @param viewGroup parent viewgroup
     */
    private void setGroupEnabled(boolean enabled, ViewGroup viewGroup) {
        // Walks every descendant depth first. The group passed in keeps its own enabled state,
        // which lets onCreate enable parentalTimingLayout and still disable everything inside it.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            child.setEnabled(enabled);
            if (child instanceof ViewGroup) {
                setGroupEnabled(enabled, (ViewGroup) child);
            }
        }
    }

    /**
     * Returns true only when errorMessage ends up empty; otherwise the reason stays in
     * errorMessage. A positive ruleKeyword applies URL rules: at most 150 characters, no spaces,
     * and each ';'-separated part must pass isValidUrl, stopping at the first bad part. Zero or
     * negative applies keyword rules: at most 32 characters, all printable. Example: "a;b" with
     * ruleKeyword 1 checks "a" and then "b".
     */
    private boolean validateKey(String keyword, int ruleKeyword) {
        errorMessage = null;
        // Whitespace-only text counts as empty and gets zeroError. keyword must be non-null
        // because trim is called on it first.
        if (!TextUtils.isEmpty(keyword.trim())) {
            if (ruleKeyword > 0) {
                if (keyword != null && keyword.length() > 150) {
                    errorMessage = getApplicationContext().getString(
                            R.string.max_char_150);
                } else if (keyword.contains(" ")) {
                    errorMessage = getString(R.string.url_space_error);
                } else if (keyword.contains(";")) {
                    String[] words = keyword.split(";");
                    for (String w : words) {
                        if (!ValidationUtils.isValidUrl(w)) {
                            errorMessage = AppStatusApplication.getInstance().getString(R.string.valid_url_error);
                            break;
                        }
                    }
                } else if (!ValidationUtils.isValidUrl(keyword)) {
                    errorMessage = AppStatusApplication.getInstance().getString(R.string.valid_url_error);
                }
            } else {
                // The length is taken from the untrimmed text, so leading and trailing spaces
                // count toward the 32.
                if (keyword != null && keyword.length() > 32) {
                    errorMessage = getApplicationContext().getString(
                            R.string.max_char_validation);
                } else if (!ValidationUtils.isPrintable(keyword)) {
                    errorMessage = getApplicationContext().getString(
                            R.string.PRINTABLE_CHARACTER_ERROR);
                }
            }
        } else {
            errorMessage = getApplicationContext().getString(R.string.zeroError);
        }
        return TextUtils.isEmpty(errorMessage);
    }

    /**
     * result must be non-null. It is compared exactly against two localized error texts, and on a
     * match it goes to the base class's session handling. For the delete, addition and always
     * tags, an analytics event is logged for the first two only. Then all dialogs are closed,
     * startInactivityTimer is called with the tag and the success message is shown. Any other tag
     * is ignored.
     */
    @Override
    public void onTaskResult(String taskTag, String result) {
        if (result.equals(AppStatusApplication.getInstance().getResources().getString(R.string.session_expired_error_message))
                || result.equals(AppStatusApplication.getInstance().getResources().getString(R.string.mobileapp_not_supported))) {
            super.handleSessionError(result, this);
        } else {
            if (taskTag.equalsIgnoreCase("PARENT_KEYWORD_FILTER_DELETE_TAG") || taskTag.equalsIgnoreCase("PARENT_KEYWORD_FILTER_ADDITION_TAG") || taskTag.equalsIgnoreCase("PARENT_BLOCK_DEVICE_ALWAYS_TAG")) {

                if (taskTag.equalsIgnoreCase("PARENT_KEYWORD_FILTER_ADDITION_TAG")) {
                    AppStatusApplication.getInstance().logEventBundle("new_parental_rule_added", AppStatusApplication.getInstance().getExtras());
                } else if (taskTag.equalsIgnoreCase("PARENT_KEYWORD_FILTER_DELETE_TAG")) {
                    AppStatusApplication.getInstance().logEventBundle("parental_rule_deleted", AppStatusApplication.getInstance().getExtras());
                }
                HomeUtils.dismissAllDialogs();
                startInactivityTimer(taskTag);
                String success_message = getResources().getText(R.string.changes_success_message).toString();
                AppStatusApplication.getInstance().showSuccessMessage(this, success_message, true);
            }
        }
    }

    public void sendRequest(String serviceUrl, String tag,
                            String parentalBlockRequestXml) {
        // This activity is passed as both context and TaskCallback, so the router's reply comes
        // back to onTaskResult with the same tag. The payload is posted as given.
        new RouterApiClient(this, this, serviceUrl, tag, AppStatusApplication
                .getInstance().getString(R.string.task_wait_message))
                .invokePostRequestWithOutParams(true, false, false,
                        parentalBlockRequestXml);
    }

    /**
     * Compares hour first, then minute, of two "H:MM" texts. Each text must contain a colon with
     * digits on both sides, or the split or parse throws. Equal times are rejected. Examples:
     * 10:00 to 19:00 gives true; 19:30 to 19:15 gives false; 20:00 to 19:00 gives false and also
     * sets errorMessage, which only that branch does.
     */
    public boolean isValidTimeRange(String starttime, String endtime) {
        boolean flag = true;
        String setStartingTime = starttime.split("\\:")[0];
        String setEndingTime = endtime.split("\\:")[0];
        // The minute parts are stored in fields as a side effect of every call.
        startMinutes = starttime.split("\\:")[1];
        endMinutes = endtime.split("\\:")[1];

        if (Integer.parseInt(setStartingTime) < Integer.parseInt(setEndingTime)) {
            flag = true;
        } else if (Integer.parseInt(setStartingTime) == Integer
                .parseInt(setEndingTime)) {

            if (Integer.parseInt(startMinutes) < Integer.parseInt(endMinutes)) {
                flag = true;
            } else {
                flag = false;
            }
        } else {
            flag = false;
            errorMessage = getApplicationContext().getString(
                    R.string.select_time_error);
        }

        return flag;
    }

    /**
     * Confirms deletion with Yes and Cancel buttons. Only Yes sends a delete request built from
     * blockedDevices, and its reply reaches onTaskResult under the delete tag.
     */
    public void showDeleteDialog(String message) {
        LayoutInflater inflater = LayoutInflater.from(this);
        dialogView = inflater.inflate(R.layout.alert_dialog, null);
        // The dialog is held in a field, so only the most recently built one is reachable
        // from this instance.
        dialog = new AlertDialog.Builder(this).create();
        // Transparent window background, so only the inflated layout's own drawing is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setView(dialogView);

        messageTextView = dialogView.findViewById(R.id.messageTextView);
        okButton = dialogView.findViewById(R.id.ok_button);
        okButton.setTypeface(AppStatusApplication.getInstance().
                getRegularFont(this));
        cancelButton = dialogView.findViewById(R.id.cancel_button);
        cancelButton.setTypeface(AppStatusApplication.getInstance().
                getRegularFont(this));
        okButton.setText(getResources().getString(R.string.yes_caps));
        cancelButton.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closed before the request is posted; onTaskResult also calls
                // HomeUtils.dismissAllDialogs when the reply arrives.
                dialog.dismiss();
                String deleteRequestPayLoad = new RouterRequestBuilder(
                        EditParentalRuleKey.this)
                        .parentalKeywordDeleteRequest(blockedDevices);
                sendRequest(
                        new RouterRequestBuilder(EditParentalRuleKey.this)
                                .parentalControlUrl(),
                        "PARENT_KEYWORD_FILTER_DELETE_TAG",
                        deleteRequestPayLoad);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        messageTextView.setText(message);
        // Not cancelable, so back presses and outside taps do not close it; only the two buttons
        // do.
        dialog.setCancelable(false);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Closes the screen without saving, after hiding the keyboard.
     */
    public void goBack(View view) {
        HomeUtils.hideKeyboard(this);
        finish();

    }

    /**
     * Sets up new-rule mode by default and switches to read-only mode when a record extra exists.
     * The day checkboxes are restored only after selectedDays is filled, and the cbEveryday
     * listener is registered last so restoring does not trigger it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.key_parental_rule);

        ButterKnife.bind(this);
        tvTitle.setText(R.string.new_keyword);
        tvKey.setText(R.string.type_one_or_more_mess);
        edtKey.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);

        ivSave.setVisibility(View.VISIBLE);
        ivSave.setTypeface(AppStatusApplication.getInstance()
                .getRegularFont(this));
        ivSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeUtils.hideKeyboard(EditParentalRuleKey.this);
                validateAndSave();
            }
        });
        // These texts must stay in H:MM form because isValidTimeRange splits them on the colon.
        // They match the default hour fields.
        tvStartTime.setText("10:00");
        tvEndTime.setText("19:00");
        // New rules get the next index: with parentalKeySize 3 the id is "4".
        ruleId = "" + (getIntent().getExtras().getInt("parentalKeySize") + 1);

        if (getIntent().getSerializableExtra("parentalBlockedDevices") != null) {
            blockedDevices = (DeviceInfoRecord) getIntent().getSerializableExtra(
                    "parentalBlockedDevices");
        }
        // Built from the defaults here, then rebuilt below if a record supplies other hours.
        setStartTimeCalendar();
        setEndTimeCalendar();

        cbEveryday.setTypeface(AppStatusApplication.getInstance()
                .getRegularFont(this));
        cbMonday.setTypeface(AppStatusApplication.getInstance()
                .getRegularFont(this));
        cbTuesday.setTypeface(AppStatusApplication.getInstance()
                .getRegularFont(this));
        cbWednesday.setTypeface(AppStatusApplication.getInstance()
                .getRegularFont(this));
        cbThursday.setTypeface(AppStatusApplication.getInstance()
                .getRegularFont(this));
        cbFriday.setTypeface(AppStatusApplication.getInstance()
                .getRegularFont(this));
        cbSaturday.setTypeface(AppStatusApplication.getInstance()
                .getRegularFont(this));
        cbSunday.setTypeface(AppStatusApplication.getInstance()
                .getRegularFont(this));

        // Read-only mode: fields come from the record's getters as mapped below, and the form is
        // locked so the rule can only be deleted.
        if (blockedDevices != null) {

            tvTitle.setText(getString(R.string.parentalcontrols_keyword_groupnametitle));
            tvKey.setText(R.string.keyword_to_restrict);

            ruleId = "" + (blockedDevices.getOrdinal());
            edtKey.setText(blockedDevices.getModel());
            // These locals shadow the int fields of the same name, so the fields are reached
            // through this. below. A hour text that is not a plain integer makes parseInt throw.
            String startHour = blockedDevices.getHardware();
            String endHour = blockedDevices.getLocale();
            String days = blockedDevices.getVersion();


            if (startHour != null) {
                // A record hour of "8" is shown as "8:00", which isValidTimeRange still parses.
                tvStartTime.setText(startHour + ":00");
                // The start hour field is set from the record's hour shown in tvStartTime.
                this.startHour = Integer
                        .parseInt(startHour);
                this.startMinute = 0;
            }
            if (endHour != null) {
                tvEndTime.setText(endHour + ":00");
                this.endHour = Integer.parseInt(endHour);
                this.endMinute = 0;
            }
            // Days are comma separated and trimmed: "Monday, Friday" yields the keys Monday and
            // Friday.
            if (days != null && days.length() > 0) {
                String[] day = days.split(",");
                for (String str : day) {
                    selectedDays.put(str.trim(), str.trim());
                }
            }
            setStartTimeCalendar();
            setEndTimeCalendar();
            // The container itself stays enabled while setGroupEnabled disables every view inside
            // it.
            parentalTimingLayout.setEnabled(true);
            edtKey.setEnabled(false);
            setGroupEnabled(false, parentalTimingLayout);

            lvStartTime
                    .setBackgroundResource(R.color.gradientStart);
            lvEndTime.setBackgroundResource(R.color.gradientStart);
            lyDays.setBackgroundResource(R.color.gradientStart);

            // Disabled again here because stopConnectivityMonitoring only checks specific days and
            // leaves their enabled state alone.
            cbMonday.setEnabled(false);
            cbTuesday.setEnabled(false);
            cbWednesday.setEnabled(false);
            cbThursday.setEnabled(false);
            cbFriday.setEnabled(false);
            cbSaturday.setEnabled(false);
            cbSunday.setEnabled(false);
            // Save is hidden and the delete button shown, so an existing rule can only be removed
            // from this screen.
            ivSave.setVisibility(View.INVISIBLE);
            rlDeleteButton.setVisibility(View.VISIBLE);
        }

        // Registered in both modes; the dialog's Yes button sends the delete for blockedDevices.
        rlDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeUtils.hideKeyboard(EditParentalRuleKey.this);
                showDeleteDialog(getResources().getString(
                        R.string.Parental_RecordDelete));
            }
        });
        // Must follow the block that fills selectedDays and come before the cbEveryday listener
        // below.
        stopConnectivityMonitoring();
        lvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // tvStartTime is handed to the hours picker; validateAndSave later reads the time
                // back from that view's text.
                AppStatusApplication.getInstance().showHoursPicker(EditParentalRuleKey.this, tvStartTime);
            }
        });
        lvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppStatusApplication.getInstance().showHoursPicker(EditParentalRuleKey.this, tvEndTime);
            }
        });

        cbEveryday
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Everyday and single days are exclusive. Checking it clears and locks
                        // each day; unchecking unlocks them with none checked, so a day must then
                        // be picked before saving.
                        if (isChecked) {
                            cbMonday.setChecked(false);
                            cbTuesday.setChecked(false);
                            cbWednesday.setChecked(false);
                            cbThursday.setChecked(false);
                            cbFriday.setChecked(false);
                            cbSaturday.setChecked(false);
                            cbSunday.setChecked(false);
                            cbMonday.setEnabled(false);
                            cbTuesday.setEnabled(false);
                            cbWednesday.setEnabled(false);
                            cbThursday.setEnabled(false);
                            cbFriday.setEnabled(false);
                            cbSaturday.setEnabled(false);
                            cbSunday.setEnabled(false);
                        } else {
                            cbMonday.setEnabled(true);
                            cbTuesday.setEnabled(true);
                            cbWednesday.setEnabled(true);
                            cbThursday.setEnabled(true);
                            cbFriday.setEnabled(true);
                            cbSaturday.setEnabled(true);
                            cbSunday.setEnabled(true);
                        }
                    }

                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen name to the app's screen tracking on every resume, not only on first
        // creation.
        AppStatusApplication.getInstance().setCurrentScreen(EditParentalRuleKey.this,
                " New Parental Control Screen", (String) null);
    }

    // Bit mask of the selected days, Sunday in the lowest bit
    public int isSessionExpired() {
        // Each checked day, or cbEveryday, sets one bit, with Saturday at bit 6, so the mask runs
        // from 0 to 127. A 0 mask is never sent, because validateAndSave requires a checked box
        // first.
        int day = 0b00000000;
        if (cbSunday.isChecked() || cbEveryday.isChecked()) {
            day |= 0b00000001;
        }

        if (cbMonday.isChecked() || cbEveryday.isChecked()) {
            day |= 0b00000010;
        }

        if (cbTuesday.isChecked() || cbEveryday.isChecked()) {
            day |= 0b00000100;
        }

        if (cbWednesday.isChecked() || cbEveryday.isChecked()) {
            day |= 0b00001000;
        }

        if (cbThursday.isChecked() || cbEveryday.isChecked()) {
            day |= 0b00010000;
        }

        if (cbFriday.isChecked() || cbEveryday.isChecked()) {
            day |= 0b00100000;
        }

        if (cbSaturday.isChecked() || cbEveryday.isChecked()) {
            day |= 0b01000000;
        }
        return day;
    }

}
