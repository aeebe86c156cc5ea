/*
 * Wires the ChangeCredentialsActivitySBG layout into that activity. The constructor fills eight
 * view fields by id and expected type, then attaches click listeners that send save and cancel
 * taps to the activity's onSaveClick and onCancelClick. Each lookup throws if the id is missing
 * from source or the view has a different type, and the quoted field or method name appears in
 * that error. The layout ids and these fields therefore have to change together.
 */
package com.calbevel.ARRISHomeAssure.settings;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbevel.SURFboardManager.R;

public class ChangeCredentialsActivitySBG_ViewBinding implements Unbinder {
  public ChangeCredentialsActivitySBG_ViewBinding(ChangeCredentialsActivitySBG target,
      View source) {
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'tvTitle'", TextView.class);
    target.password_strength = Utils.findRequiredViewAsType(source, R.id.password_strength, "field 'password_strength'", TextView.class);
    target.btnShowHide = Utils.findRequiredViewAsType(source, R.id.btnShowHide, "field 'btnShowHide'", Button.class);
    target.edit_password = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'edit_password'", EditText.class);
    target.btnShowHideRePwd = Utils.findRequiredViewAsType(source, R.id.btnShowHideRePwd, "field 'btnShowHideRePwd'", Button.class);
    target.edt_re_password = Utils.findRequiredViewAsType(source, R.id.edt_re_password, "field 'edt_re_password'", EditText.class);
    target.btnShowHideOldPassword = Utils.findRequiredViewAsType(source, R.id.btnShowHideOldPassword, "field 'btnShowHideOldPassword'", Button.class);
    target.edit_old_password = Utils.findRequiredViewAsType(source, R.id.edit_old_password, "field 'edit_old_password'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.saveButton, "method 'onSaveClick'");
    // The debouncing listener drops taps that arrive before the main thread has run again after
    // the last debounced click, so a fast double tap triggers onSaveClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onCancelClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick(p0);
      }
    });
  }

  /**
   * Does nothing, so the target's view fields still point at their views after unbind is called.
   */
  @Override
  public void unbind() {
  }
}
