/*
 * Wires the views of the rule-editing screen into fields of an EditParentalRule and routes the
 * back button's clicks to its goBack method. All the work happens once, in the constructor. Each
 * view is found by id under the given root, cast to the field's type and stored. The root must
 * therefore already be inflated and hold every id. ButterKnife's required-view lookups throw when
 * an id is missing or the view has another type, and the text passed with each lookup names the
 * field so that error points at it.
 */
package com.calbevel.ARRISHomeAssure.parental;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbevel.SURFboardManager.R;

public class EditParentalRule_ViewBinding implements Unbinder {
  public EditParentalRule_ViewBinding(final EditParentalRule target, View source) {
    // The view with id toolbarTitle is the one stored as tvTitle; the field name and the id differ
    // here, unlike the other lookups.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'tvTitle'", TextView.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tvStartTime, "field 'tvStartTime'", TextView.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tvEndTime, "field 'tvEndTime'", TextView.class);
    target.ivSave = Utils.findRequiredViewAsType(source, R.id.ivSave, "field 'ivSave'", Button.class);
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
    target.scBlockDevice = Utils.findRequiredViewAsType(source, R.id.scBlockDevice, "field 'scBlockDevice'", SwitchCompat.class);
    target.parentalTimingLayout = Utils.findRequiredViewAsType(source, R.id.parentalTimingLayout, "field 'parentalTimingLayout'", LinearLayout.class);
    target.rlDeleteButton = Utils.findRequiredViewAsType(source, R.id.rlDeleteButton, "field 'rlDeleteButton'", RelativeLayout.class);
    target.rlDelete = Utils.findRequiredViewAsType(source, R.id.rlDelete, "field 'rlDelete'", RelativeLayout.class);
    // The back button is not kept in a field; only its click is bound. DebouncingOnClickListener
    // ignores further clicks until the current one has been posted, so a fast double tap reaches
    // goBack once.
    Utils.findRequiredView(source, R.id.bckButton, "method 'goBack'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goBack(v);
      }
    });
  }

  /**
   * Nothing is detached here, so the fields and the back-button listener assigned above stay set
   * after unbind.
   */
  @Override
  public void unbind() {
  }
}
