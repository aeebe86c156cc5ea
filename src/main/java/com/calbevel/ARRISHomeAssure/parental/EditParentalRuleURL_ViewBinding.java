/*
 * Connects the activity's views by id to its package-private fields using ButterKnife's
 * generated-binding style, and routes clicks on cancel_button to goBack. The constructor must run
 * against the inflated layout before the activity reads any of those fields.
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

public class EditParentalRuleURL_ViewBinding implements Unbinder {
    /**
     * Each lookup is required, so a layout missing any of these ids fails here at bind time rather
     * than later with a null field; the quoted field name identifies the failing binding.
     */
    public EditParentalRuleURL_ViewBinding(EditParentalRuleURL target, View source) {
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'tvTitle'", TextView.class);
        target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tvStartTime, "field 'tvStartTime'", TextView.class);
        target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tvEndTime, "field 'tvEndTime'", TextView.class);
        target.ivSave = Utils.findRequiredViewAsType(source, R.id.saveButton, "field 'ivSave'", Button.class);
        target.tvKey = Utils.findRequiredViewAsType(source, R.id.tvKey, "field 'tvKey'", TextView.class);
        target.edtKey = Utils.findRequiredViewAsType(source, R.id.edtValue, "field 'edtKey'", EditText.class);
        target.lvStartTime = Utils.findRequiredViewAsType(source, R.id.lvStartTime, "field 'lvStartTime'", LinearLayout.class);
        target.lvEndTime = Utils.findRequiredViewAsType(source, R.id.lvEndTime, "field 'lvEndTime'", LinearLayout.class);
        target.lyDays = Utils.findRequiredViewAsType(source, R.id.lyDays, "field 'lyDays'", LinearLayout.class);
        target.cbMonday = Utils.findRequiredViewAsType(source, R.id.cbMonday, "field 'cbMonday'", CheckBox.class);
        target.cbTuesday = Utils.findRequiredViewAsType(source, R.id.cbTuesday, "field 'cbTuesday'", CheckBox.class);
        target.cbWednesday = Utils.findRequiredViewAsType(source, R.id.cbWednesday, "field 'cbWednesday'", CheckBox.class);
        target.cbThursday = Utils.findRequiredViewAsType(source, R.id.cbThursday, "field 'cbThursday'", CheckBox.class);
        target.cbFriday = Utils.findRequiredViewAsType(source, R.id.cbFriday, "field 'cbFriday'", CheckBox.class);
        target.cbSaturday = Utils.findRequiredViewAsType(source, R.id.cbSaturday, "field 'cbSaturday'", CheckBox.class);
        target.cbSunday = Utils.findRequiredViewAsType(source, R.id.cbSunday, "field 'cbSunday'", CheckBox.class);
        target.cbEveryday = Utils.findRequiredViewAsType(source, R.id.cbEveryday, "field 'cbEveryday'", CheckBox.class);
        target.rlDeleteButton = Utils.findRequiredViewAsType(source, R.id.rlDeleteButton, "field 'rlDeleteButton'", RelativeLayout.class);
        target.rlDelete = Utils.findRequiredViewAsType(source, R.id.rlDelete, "field 'rlDelete'", RelativeLayout.class);
        target.lyDelete = Utils.findRequiredViewAsType(source, R.id.lyDelete, "field 'lyDelete'", LinearLayout.class);
        target.parentalTimingLayout = Utils.findRequiredViewAsType(source, R.id.parentalTimingLayout, "field 'parentalTimingLayout'", LinearLayout.class);
        // The debouncing listener drops clicks that arrive in quick succession, so a rapid double
        // tap calls goBack only once.
        Utils.findRequiredView(source, R.id.cancel_button, "method 'goBack'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goBack(p0);
            }
        });
    }

    @Override
    public void unbind() {
    }
}
