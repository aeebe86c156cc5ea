/*
 * Wires the rule-editing screen's views into an EditParentalRuleKey. The constructor looks up each
 * view by id under source, checks its class and stores it in the target field named in that call.
 * It then routes cancel button clicks to target.goBack. The target's fields must not be private
 * for these direct assignments.
 */
package com.calbevel.ARRISHomeAssure.parental;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbevel.SURFboardManager.R;

public class EditParentalRuleKey_ViewBinding implements Unbinder {
    /**
     * Each required lookup throws if source has no view with the id or the view is of another
     * class, so one missing view stops the binding; the quoted string names the field in that
     * error.
     */
    public EditParentalRuleKey_ViewBinding(final EditParentalRuleKey target, View source) {
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'tvTitle'", TextView.class);
        target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tvStartTime, "field 'tvStartTime'", TextView.class);
        target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tvEndTime, "field 'tvEndTime'", TextView.class);
        target.ivSave = Utils.findRequiredViewAsType(source, R.id.saveButton, "field 'ivSave'", Button.class);
        target.tvKey = Utils.findRequiredViewAsType(source, R.id.tvKey, "field 'tvKey'", TextView.class);
        // Field and id names differ here: edtKey takes id edtValue, tvTitle takes toolbarTitle and
        // ivSave takes saveButton.
        target.edtKey = Utils.findRequiredViewAsType(source, R.id.edtValue, "field 'edtKey'", EditText.class);
        target.lvStartTime = Utils.findRequiredViewAsType(source, R.id.lvStartTime, "field 'lvStartTime'", LinearLayout.class);
        target.rlDeleteButton = Utils.findRequiredViewAsType(source, R.id.rlDeleteButton, "field 'rlDeleteButton'", RelativeLayout.class);
        target.rlDelete = Utils.findRequiredViewAsType(source, R.id.rlDelete, "field 'rlDelete'", RelativeLayout.class);
        target.lvEndTime = Utils.findRequiredViewAsType(source, R.id.lvEndTime, "field 'lvEndTime'", LinearLayout.class);
        target.lyDelete = Utils.findRequiredViewAsType(source, R.id.lyDelete, "field 'lyDelete'", LinearLayout.class);
        target.lyDays = Utils.findRequiredViewAsType(source, R.id.lyDays, "field 'lyDays'", LinearLayout.class);
        target.cbMonday = Utils.findRequiredViewAsType(source, R.id.cbMonday, "field 'cbMonday'", CheckBox.class);
        target.cbTuesday = Utils.findRequiredViewAsType(source, R.id.cbTuesday, "field 'cbTuesday'", CheckBox.class);
        target.cbWednesday = Utils.findRequiredViewAsType(source, R.id.cbWednesday, "field 'cbWednesday'", CheckBox.class);
        target.cbThursday = Utils.findRequiredViewAsType(source, R.id.cbThursday, "field 'cbThursday'", CheckBox.class);
        target.cbFriday = Utils.findRequiredViewAsType(source, R.id.cbFriday, "field 'cbFriday'", CheckBox.class);
        target.cbSaturday = Utils.findRequiredViewAsType(source, R.id.cbSaturday, "field 'cbSaturday'", CheckBox.class);
        target.cbSunday = Utils.findRequiredViewAsType(source, R.id.cbSunday, "field 'cbSunday'", CheckBox.class);
        target.cbEveryday = Utils.findRequiredViewAsType(source, R.id.cbEveryday, "field 'cbEveryday'", CheckBox.class);
        target.parentalTimingLayout = Utils.findRequiredViewAsType(source, R.id.parentalTimingLayout, "field 'parentalTimingLayout'", LinearLayout.class);
        // No field keeps the cancel button, so it is fetched as a plain View only to attach the
        // listener.
        View view = Utils.findRequiredView(source, R.id.cancel_button, "method 'goBack'");
        // The debouncing listener ignores clicks that arrive before the previous one is handled,
        // so a quick double tap calls goBack once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.goBack(p);
            }
        });
    }

    /**
     * Releases nothing; the target's fields and the cancel listener stay in place.
     */
    @Override
    public void unbind() {
    }
}
