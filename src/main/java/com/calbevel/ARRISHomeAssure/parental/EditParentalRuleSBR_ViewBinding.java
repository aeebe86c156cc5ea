/*
 * Binds the views of the screen that edits an EditParentalRuleSBR rule. The constructor finds each
 * view under source by id, verifies its class and assigns it to the target field named in that
 * call. These views are the time pickers, the day check boxes, four SwitchCompat toggles, the MAC
 * address, rule name and URL inputs, and the delete controls. It then routes cancel button clicks
 * to target.goBack. Every lookup is required, so the layout in source must contain all these ids
 * or construction fails.
 */
package com.calbevel.ARRISHomeAssure.parental;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbevel.SURFboardManager.R;

public class EditParentalRuleSBR_ViewBinding implements Unbinder {
    /**
     * A lookup that finds no view with the id, or finds one of another class, throws at once and
     * leaves the later fields unassigned; the quoted description labels the field in that message.
     */
    public EditParentalRuleSBR_ViewBinding(final EditParentalRuleSBR target, View source) {
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'tvTitle'", TextView.class);
        target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tvStartTime, "field 'tvStartTime'", TextView.class);
        target.tvMacAddresshint = Utils.findRequiredViewAsType(source, R.id.tvMacAddresshint, "field 'tvMacAddresshint'", TextView.class);
        // etMacAddress binds to id edMacAddress, so searching the layout for the field name finds
        // nothing.
        target.etMacAddress = Utils.findRequiredViewAsType(source, R.id.edMacAddress, "field 'etMacAddress'", EditText.class);
        target.etRuleName = Utils.findRequiredViewAsType(source, R.id.etRuleName, "field 'etRuleName'", EditText.class);
        target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tvEndTime, "field 'tvEndTime'", TextView.class);
        target.ivSave = Utils.findRequiredViewAsType(source, R.id.saveButton, "field 'ivSave'", Button.class);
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
        // These four are cast to SwitchCompat, so the layout must use the AppCompat switch for
        // these ids and not the platform Switch.
        target.scBlockInternet = Utils.findRequiredViewAsType(source, R.id.scBlockInternet, "field 'scBlockInternet'", SwitchCompat.class);
        target.scBrowsingBlock = Utils.findRequiredViewAsType(source, R.id.scBrowsingBlock, "field 'scBrowsingBlock'", SwitchCompat.class);
        target.scUrlBlock = Utils.findRequiredViewAsType(source, R.id.scUrlBlock, "field 'scUrlBlock'", SwitchCompat.class);
        target.scBlockDevice = Utils.findRequiredViewAsType(source, R.id.scBlockDevice, "field 'scBlockDevice'", SwitchCompat.class);
        target.parentalTimingLayout = Utils.findRequiredViewAsType(source, R.id.parentalTimingLayout, "field 'parentalTimingLayout'", LinearLayout.class);
        target.rlDeleteButton = Utils.findRequiredViewAsType(source, R.id.rlDeleteButton, "field 'rlDeleteButton'", RelativeLayout.class);
        target.rlDelete = Utils.findRequiredViewAsType(source, R.id.rlDelete, "field 'rlDelete'", RelativeLayout.class);
        target.etURL = Utils.findRequiredViewAsType(source, R.id.etURL, "field 'etURL'", EditText.class);
        // No field holds the cancel button, so it is looked up as a plain View only to attach the
        // listener.
        View view = Utils.findRequiredView(source, R.id.cancel_button, "method 'goBack'");
        // Clicks that arrive before the previous click is handled are ignored, so a double tap
        // does not call goBack twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.goBack(p);
            }
        });
    }

    /**
     * Leaves the bound fields and the cancel listener untouched.
     */
    @Override
    public void unbind() {
    }
}
