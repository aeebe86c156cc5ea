/*
 * Wires the ChangeCredentialsActivitySBR layout into that activity. The constructor assigns its
 * thirteen view fields, including both form containers, the two username fields and the type
 * spinner. It then attaches debounced save and cancel listeners that call the activity's
 * onSaveClick and onCancelClick. Any id missing from source, or any view of a different type,
 * makes the lookup throw with the quoted name in the message. ButterKnife.bind in onCreate runs
 * this constructor, so every field is set before the activity uses it.
 */
package com.calbevel.ARRISHomeAssure.settings;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbevel.SURFboardManager.R;

public class ChangeCredentialsActivitySBR_ViewBinding implements Unbinder {
  public ChangeCredentialsActivitySBR_ViewBinding(ChangeCredentialsActivitySBR target,
      View source) {
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'tvTitle'", TextView.class);
    target.password_strength = Utils.findRequiredViewAsType(source, R.id.password_strength, "field 'password_strength'", TextView.class);
    target.btnShowHide = Utils.findRequiredViewAsType(source, R.id.btnShowHide, "field 'btnShowHide'", Button.class);
    target.edit_password = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'edit_password'", EditText.class);
    target.btnShowHideRePwd = Utils.findRequiredViewAsType(source, R.id.btnShowHideRePwd, "field 'btnShowHideRePwd'", Button.class);
    // Several ids differ from their field names, such as lyPasswordLayout, lyUsernameLayout,
    // edit_username and edit_Re_username; renaming a layout id means editing the matching line
    // here.
    target.lyPassword = Utils.findRequiredViewAsType(source, R.id.lyPasswordLayout, "field 'lyPassword'", LinearLayout.class);
    target.lyUserName = Utils.findRequiredViewAsType(source, R.id.lyUsernameLayout, "field 'lyUserName'", LinearLayout.class);
    target.edt_re_password = Utils.findRequiredViewAsType(source, R.id.edt_re_password, "field 'edt_re_password'", EditText.class);
    target.edt_username = Utils.findRequiredViewAsType(source, R.id.edit_username, "field 'edt_username'", EditText.class);
    target.edt_re_username = Utils.findRequiredViewAsType(source, R.id.edit_Re_username, "field 'edt_re_username'", EditText.class);
    // The spinner's selected position decides which form the activity shows and which validator
    // onSaveClick runs.
    target.spType = Utils.findRequiredViewAsType(source, R.id.sp_type, "field 'spType'", Spinner.class);
    target.btnShowHideOldPassword = Utils.findRequiredViewAsType(source, R.id.btnShowHideOldPassword, "field 'btnShowHideOldPassword'", Button.class);
    target.edit_old_password = Utils.findRequiredViewAsType(source, R.id.edit_old_password, "field 'edit_old_password'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.saveButton, "method 'onSaveClick'");
    // A fast second tap is dropped by the debouncing listener, so one save press sends at most one
    // request.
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
   * Does nothing, so the activity's view fields keep their references after unbind.
   */
  @Override
  public void unbind() {
  }
}
