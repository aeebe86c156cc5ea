/*
 * Lets the user build one time-of-day block rule for the parental profile being edited in
 * EditParentalProfileActivity. Two TimePickerDialog listeners keep the start and end times in int
 * fields, in HH:mm labels and in Calendar objects that seed the next dialog. The start listener
 * also pushes the end time forward so that the end stays after the start. The Everyday box clears
 * and disables the single-day boxes. Saving checks that a day is chosen and that the labels form a
 * forward range, packs the days into a bitmask, appends the rule to EditParentalProfileActivity's
 * shared blockRules list and closes.
 */
package com.calbevel.ARRISHomeAssure.parental_group;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.BaseActivity;
import com.calbevel.ARRISHomeAssure.model.ConnectedClient;
import com.calbevel.ARRISHomeAssure.utils.HomeUtils;
import com.calbevel.SURFboardManager.R;

import java.util.Calendar;

public class AddBlockRulesActivity extends BaseActivity {

    TextView btnCancel;
    TextView tvTitle;
    TextView tvStartTime;
    TextView tvEndTime;
    Button saveButton;
    CheckBox cbMonday;
    CheckBox cbTuesday;
    CheckBox cbWednesday;
    CheckBox cbThursday;
    CheckBox cbFriday;
    CheckBox cbSaturday;
    CheckBox cbSunday;
    CheckBox cbEveryday;
    LinearLayout lvStartTime;
    LinearLayout lvEndTime;
    LinearLayout lyDays;

    /**
     * Set by saveRule, and by isValidTimeRange when the start hour is after the end hour; a
     * non-null value at the end of saveRule means an alert is shown instead of saving.
     */
    private String errorMessage = null;

    String startTime = "";
    String endTime = "";

    private TimePickerDialog timePickerDialog = null;
    private TimePickerDialog.OnTimeSetListener startTimeListener;
    private TimePickerDialog.OnTimeSetListener endTimeListener;
    /**
     * Rebuilt from the hour and minute ints by initStartCalendar and initEndCalendar, so a tap on
     * a time row reopens the picker at the last accepted time.
     */
    private Calendar startCalendar;
    private Calendar endCalendar;
    /**
     * The defaults 10:00 and 19:00 must match the labels written in onCreate, because saveRule
     * validates the label text while the pickers compare against these ints.
     */
    private int startHour = 10;
    private int startMinute = 00;
    private int endHour = 19;
    private int endMinute = 00;
    /**
     * Static, so these label pieces are shared by every instance of the screen and keep the last
     * picked values; each listener sets both pieces before building a label from them.
     */
    private static String startHourText = "10";
    private static String startMinuteText = "00";
    private String startMinuteValue;
    private String endMinuteValue;
    private static String endHourText = "19";
    private static String endMinuteText = "00";

    private ConnectedClient blockRule = new ConnectedClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.pg_create_block_rule);
        // Fills the view fields through AddBlockRulesActivity_ViewBinding, so every view access
        // below depends on this running after setContentView.
        ButterKnife.bind(this);

        tvTitle.setText("Block");
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeUtils.hideKeyboard(AddBlockRulesActivity.this);
                saveRule();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvStartTime.setText("10:00");
        tvEndTime.setText("19:00");
        // The calendars have to exist before the row click handlers read them, so they are built
        // here from the default ints.
        initStartCalendar();
        initEndCalendar();
        cbEveryday.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));
        cbMonday.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));
        cbTuesday.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));
        cbWednesday.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));
        cbThursday.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));
        cbFriday.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));
        cbSaturday.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));
        cbSunday.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));
        // startTimeListener and endTimeListener are assigned further down in onCreate; the click
        // handlers read those fields only when tapped, after onCreate has returned, so they are
        // already set by then.
        lvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap opens the picker at the stored start time, whereas the focus handler below
                // opens it at the current clock time.
                timePickerDialog = new TimePickerDialog(AddBlockRulesActivity.this, startTimeListener, startCalendar.get(Calendar.HOUR_OF_DAY), startCalendar.get(Calendar.MINUTE), true);
                timePickerDialog.show();
            }
        });
        tvStartTime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Calendar c = Calendar.getInstance();
                    timePickerDialog = new TimePickerDialog(AddBlockRulesActivity.this, startTimeListener, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
                    timePickerDialog.show();
                }
            }
        });
        // Applies a picked start time and zero-pads it for the label. If the end would no longer
        // be after the start, the end moves to the top of the next hour: start 9:05 with end 9:00
        // gives end 10:00, and start 14:30 with end 12:00 gives end 15:00.
        startTimeListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                startMinuteText = "" + minute;
                startHourText = "" + hourOfDay;
                startHour = hourOfDay;
                startMinute = minute;
                if (minute < 10) {
                    startMinuteText = "0" + minute;
                }
                if (hourOfDay < 10) {
                    startHourText = "0" + hourOfDay;
                }

                startHour = hourOfDay;
                startMinute = minute;

                // Hour 23 has no next hour, so instead of rolling to 24 the end hour stays at 23
                // and the end label becomes 23:59 when the end is not after the start.
                if (startHour == 23) {
                    if (endHour < startHour || endMinute <= startMinute) {
                        endHour = startHour;
                        endMinute = 59;
                        if (endHour > 9)
                            tvEndTime.setText(endHour + ":59");
                        else
                            tvEndTime.setText("0" + endHour + ":59");
                        initEndCalendar();
                    }
                } else {

                    // An end hour later than the start hour is left alone whatever its minutes, so
                    // start 10:45 keeps end 11:00.
                    if (endHour < startHour) {

                        endHour = startHour + 1;
                        endMinute = 0;
                        if (endHour > 9)
                            tvEndTime.setText(endHour + ":00");
                        else
                            tvEndTime.setText("0" + endHour + ":00");

                        initEndCalendar();
                    } else if (endHour == startHour && endMinute <= startMinute) {
                        endHour = startHour + 1;
                        endMinute = 0;
                        if (endHour > 9)
                            tvEndTime.setText(endHour + ":00");
                        else
                            tvEndTime.setText("0" + endHour + ":00");

                        initEndCalendar();
                    }
                }
                initStartCalendar();
                tvStartTime.setText(startHourText + ":" + startMinuteText);
            }
        };
        lvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timePickerDialog = new TimePickerDialog(AddBlockRulesActivity.this, endTimeListener,
                        endCalendar.get(Calendar.HOUR_OF_DAY), endCalendar.get(Calendar.MINUTE), true);
                timePickerDialog.show();
            }
        });
        tvEndTime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Calendar c = Calendar.getInstance();
                    timePickerDialog = new TimePickerDialog(AddBlockRulesActivity.this, endTimeListener,
                            c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
                    timePickerDialog.show();
                }
            }
        });
        // Checking Everyday unticks and disables all single-day boxes. Unchecking only re-enables
        // them, so earlier day choices are not restored.
        cbEveryday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                boolean show;
                if (b) {
                    show = false;
                    cbMonday.setChecked(false);
                    cbTuesday.setChecked(false);
                    cbWednesday.setChecked(false);
                    cbThursday.setChecked(false);
                    cbFriday.setChecked(false);
                    cbSaturday.setChecked(false);
                    cbSunday.setChecked(false);
                } else {
                    show = true;
                }

                cbMonday.setEnabled(show);
                cbTuesday.setEnabled(show);
                cbWednesday.setEnabled(show);
                cbThursday.setEnabled(show);
                cbFriday.setEnabled(show);
                cbSaturday.setEnabled(show);
                cbSunday.setEnabled(show);
            }
        });
        // Accepts a picked end time only if it is strictly after the stored start; otherwise the
        // fields, label and calendar stay unchanged and an alert is shown. With start 10:00,
        // picking 10:00 or 09:59 is rejected and picking 10:01 gives the label 10:01.
        endTimeListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                endMinuteText = "" + minute;
                endHourText = "" + hourOfDay;

                String endTimeError = null;
                if (hourOfDay < startHour || (hourOfDay == startHour && minute <= startMinute)) {
                    endTimeError = getApplicationContext().getString(R.string.restrict_by_time_error);
                }

                if (endTimeError == null) {
                    if (minute < 10)
                        endMinuteText = "0" + minute;
                    if (hourOfDay < 10)
                        endHourText = "0" + hourOfDay;

                    endHour = hourOfDay;
                    endMinute = minute;
                    tvEndTime.setText(endHourText + ":" + endMinuteText);

                    initEndCalendar();
                } else {
                    showSuccessMessage(AddBlockRulesActivity.this, endTimeError, false);
                }
            }
        };
    }

    private void initStartCalendar() {
        startCalendar = Calendar.getInstance();
        startCalendar.set(Calendar.HOUR_OF_DAY, startHour);
        startCalendar.set(Calendar.MINUTE, startMinute);
    }

    private void initEndCalendar() {
        endCalendar = Calendar.getInstance();
        endCalendar.set(Calendar.HOUR_OF_DAY, endHour);
        endCalendar.set(Calendar.MINUTE, endMinute);
    }


    /**
     * Days are checked before the time range, so with no day chosen the day message wins even if
     * the times are also bad.
     */
    private void saveRule() {
        // Cleared on each attempt so that a message left from an earlier failed save cannot block
        // a later valid one.
        errorMessage = null;

        if (!cbEveryday.isChecked() &&
                !cbSunday.isChecked() &&
                !cbMonday.isChecked() &&
                !cbTuesday.isChecked() &&
                !cbWednesday.isChecked() &&
                !cbThursday.isChecked() &&
                !cbFriday.isChecked() &&
                !cbSaturday.isChecked()) {
            errorMessage = getApplicationContext().getString(R.string.select_restrict_by_date);
        } else if (!isValidTimeRange(tvStartTime.getText().toString(), tvEndTime.getText().toString())) {
            errorMessage = getApplicationContext().getString(R.string.select_time_error);
        }
        if (errorMessage == null) {
            // Bitmask of the chosen days: Monday and Friday give 2 | 32 = 34, and Everyday gives
            // 127.
            int repeatCode = isSessionExpired();
            startTime = tvStartTime.getText().toString();
            endTime = tvEndTime.getText().toString();
            // The end label text goes into hostName, the start label into macAddress, and
            // HomeUtils' weekday names for the bitmask, as a string, into ipAddress; code that
            // reads these rules back must use the same fields.
            blockRule.setHostName(endTime);
            blockRule.setMacAddress(startTime);
            blockRule.setIpAddress(HomeUtils.getWeekdayNames(Integer.parseInt("" + repeatCode)) + "");
            // Appends to the static list owned by EditParentalProfileActivity and hands that list
            // to its currentProfile, so both static fields must already be set when this screen
            // saves.
            EditParentalProfileActivity.blockRules.add(blockRule);
            EditParentalProfileActivity.currentProfile.setClients(EditParentalProfileActivity.blockRules);
            finish();
        } else {
            showSuccessMessage(this, errorMessage, false);
        }
    }

    /**
     * Splits each HH:mm label on the colon and compares the hours, then the minutes, returning
     * true only when the end is strictly later. For example, 09:30 to 10:00 is true, while 10:30
     * to 10:15 and 10:00 to 10:00 are false. Both strings need integer text on either side of a
     * colon, which every label built in this class has; the minute parts are also stored in
     * startMinuteValue and endMinuteValue.
     */
    public boolean isValidTimeRange(String startTime, String endTime) {

        String start_HH = startTime.split("\\:")[0];
        String end_HH = endTime.split("\\:")[0];
        startMinuteValue = startTime.split("\\:")[1];
        endMinuteValue = endTime.split("\\:")[1];

        if (Integer.parseInt(start_HH) < Integer.parseInt(end_HH)) {
            return true;
        } else if (Integer.parseInt(start_HH) == Integer.parseInt(end_HH)) {
            if (Integer.parseInt(startMinuteValue) < Integer.parseInt(endMinuteValue)) {
                return true;
            }
            return false;
        } else {
            errorMessage = getApplicationContext().getString(R.string.select_time_error);
            return false;
        }
    }

    // Bitmask of the selected days, Sunday is bit 0 and Saturday bit 6
    public int isSessionExpired() {
        // Each bit is set when its own day box or Everyday is ticked, so the result ranges from 0
        // with nothing ticked to 127.
        int repeatCode = 0;
        if (cbSunday.isChecked() || cbEveryday.isChecked()) {
            repeatCode = repeatCode | (1 << 0);
        }
        if (cbMonday.isChecked() || cbEveryday.isChecked()) {
            repeatCode = repeatCode | (1 << 1);
        }
        if (cbTuesday.isChecked() || cbEveryday.isChecked()) {
            repeatCode = repeatCode | (1 << 2);
        }
        if (cbWednesday.isChecked() || cbEveryday.isChecked()) {
            repeatCode = repeatCode | (1 << 3);
        }
        if (cbThursday.isChecked() || cbEveryday.isChecked()) {
            repeatCode = repeatCode | (1 << 4);
        }
        if (cbFriday.isChecked() || cbEveryday.isChecked()) {
            repeatCode = repeatCode | (1 << 5);
        }
        if (cbSaturday.isChecked() || cbEveryday.isChecked()) {
            repeatCode = repeatCode | (1 << 6);
        }
        return repeatCode;
    }
}
