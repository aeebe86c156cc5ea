/*
 * ButterKnife view binder for AddBlockRulesActivity. ButterKnife.bind in the activity's onCreate
 * constructs it with the activity's root view. The constructor then looks up each view by id and
 * assigns it straight into the activity's package-private fields, which is why those fields cannot
 * be private.
 */
package com.calbevel.ARRISHomeAssure.parental_group;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calbevel.SURFboardManager.R;

public class AddBlockRulesActivity_ViewBinding implements Unbinder {
    @Override
    public void unbind() {

    }

    /**
     * Each lookup throws, naming the field, when the id is missing from the layout or the view has
     * another type. A layout change that drops one of these ids therefore breaks the screen at
     * startup instead of leaving a null field behind.
     */
    public AddBlockRulesActivity_ViewBinding(AddBlockRulesActivity target, View source) {
        target.btnCancel = Utils.findRequiredViewAsType(source, R.id.cancel_button, "field 'btnCancel'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'tvTitle'", TextView.class);
        target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tvStartTime, "field 'tvStartTime'", TextView.class);
        target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tvEndTime, "field 'tvEndTime'", TextView.class);
        target.saveButton = Utils.findRequiredViewAsType(source, R.id.saveButton, "field 'saveButton'", Button.class);
        target.cbMonday = Utils.findRequiredViewAsType(source, R.id.cbMonday, "field 'cbMonday'", CheckBox.class);
        target.cbTuesday = Utils.findRequiredViewAsType(source, R.id.cbTuesday, "field 'cbTuesday'", CheckBox.class);
        target.cbWednesday = Utils.findRequiredViewAsType(source, R.id.cbWednesday, "field 'cbWednesday'", CheckBox.class);
        target.cbThursday = Utils.findRequiredViewAsType(source, R.id.cbThursday, "field 'cbThursday'", CheckBox.class);
        target.cbFriday = Utils.findRequiredViewAsType(source, R.id.cbFriday, "field 'cbFriday'", CheckBox.class);
        target.cbSaturday = Utils.findRequiredViewAsType(source, R.id.cbSaturday, "field 'cbSaturday'", CheckBox.class);
        target.cbSunday = Utils.findRequiredViewAsType(source, R.id.cbSunday, "field 'cbSunday'", CheckBox.class);
        target.cbEveryday = Utils.findRequiredViewAsType(source, R.id.cbEveryday, "field 'cbEveryday'", CheckBox.class);
        target.lvStartTime = Utils.findRequiredViewAsType(source, R.id.lvStartTime, "field 'lvStartTime'", LinearLayout.class);
        target.lvEndTime = Utils.findRequiredViewAsType(source, R.id.lvEndTime, "field 'lvEndTime'", LinearLayout.class);
        target.lyDays = Utils.findRequiredViewAsType(source, R.id.lyDays, "field 'lyDays'", LinearLayout.class);

    }

}
