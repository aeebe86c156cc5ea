/*
 * Connects the settings fragment's inflated layout to its fields and handlers. The constructor
 * looks up each view by id, casts it to the declared widget type and stores it on the target
 * fragment. For interactive widgets it also attaches a listener that calls a fragment method. All
 * lookups run once, in the constructor, so the fragment's fields are filled only after this object
 * is built with the root view.
 */
package com.calbevel.ARRISHomeAssure.settings;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbevel.SURFboardManager.R;

public class AppSettingsFragment_ViewBinding implements Unbinder {
  /**
   * Each required lookup throws if its id is missing from the layout, and the description string
   * names the field and method in the error. A layout edit that drops one of these ids therefore
   * fails when the views are bound, not later. view2 holds the raw view just long enough to cast
   * it into a field and attach its listener.
   */
  public AppSettingsFragment_ViewBinding(final AppSettingsFragment target, View view) {
    View view2;
    view2 = Utils.findRequiredView(view, R.id.erase_device_history_button, "field 'eraseButton' and method 'onClickErase'");
    target.eraseButton = Utils.castView(view2, R.id.erase_device_history_button, "field 'eraseButton'", Button.class);
    // Click handlers use the debouncing listener, which drops rapid repeated clicks, so a quick
    // double tap does not run onClickErase twice.
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickErase();
      }
    });
    view2 = Utils.findRequiredView(view, R.id.btChangePassword, "field 'btChangePassword' and method 'onClick'");
    target.btChangePassword = Utils.castView(view2, R.id.btChangePassword, "field 'btChangePassword'", Button.class);
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    // Labels and containers only need the typed lookup and get no listener.
    target.tvSubTitle = Utils.findRequiredViewAsType(view, R.id.master_reset_Label, "field 'tvSubTitle'", TextView.class);
    target.tvSubTitleHint = Utils.findRequiredViewAsType(view, R.id.master_reset_description, "field 'tvSubTitleHint'", TextView.class);
    view2 = Utils.findRequiredView(view, R.id.automatic_login_switch, "field 'autoLoginSwitch' and method 'onCheckedChanged'");
    target.autoLoginSwitch = Utils.castView(view2, R.id.automatic_login_switch, "field 'autoLoginSwitch'", SwitchCompat.class);
    ((CompoundButton) view2).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(isChecked);
      }
    });
    view2 = Utils.findRequiredView(view, R.id.remote_config_switch, "field 'swRemoteConfig' and method 'onCheckChanged'");
    target.swRemoteConfig = Utils.castView(view2, R.id.remote_config_switch, "field 'swRemoteConfig'", SwitchCompat.class);
    ((CompoundButton) view2).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckChanged(isChecked);
      }
    });
    target.remoteConfigLayout = Utils.findRequiredViewAsType(view, R.id.remote_config_layout, "field 'remoteConfigLayout'", RelativeLayout.class);
    view2 = Utils.findRequiredView(view, R.id.btCheckUpdates, "field 'checkForUpdates' and method 'onFVUpdateClick'");
    target.checkForUpdates = Utils.castView(view2, R.id.btCheckUpdates, "field 'checkForUpdates'", Button.class);
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFVUpdateClick();
      }
    });
    target.currentFirmwareVersion = Utils.findRequiredViewAsType(view, R.id.currentFirmwareVersion, "field 'currentFirmwareVersion'", TextView.class);
    target.txtFUInstallAlert = Utils.findRequiredViewAsType(view, R.id.firmware_updates_install_txt, "field 'txtFUInstallAlert'", TextView.class);
    view2 = Utils.findRequiredView(view, R.id.web_login_button, "field 'openGUIBtn' and method 'onWebLoginClick'");
    target.openGUIBtn = Utils.castView(view2, R.id.web_login_button, "field 'openGUIBtn'", Button.class);
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWebLoginClick();
      }
    });
    view2 = Utils.findRequiredView(view, R.id.hnc_steering_control_button, "field 'hncSteeringButton' and method 'onClickOfSteer'");
    target.hncSteeringButton = Utils.castView(view2, R.id.hnc_steering_control_button, "field 'hncSteeringButton'", Button.class);
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOfSteer();
      }
    });
    // imgEdit is cast to ImageView, so the cast fails if the layout declares that id as another
    // widget type.
    view2 = Utils.findRequiredView(view, R.id.imgEdit, "field 'imgViewEdit' and method 'onClickOfEditIcon'");
    target.imgViewEdit = Utils.castView(view2, R.id.imgEdit, "field 'imgViewEdit'", ImageView.class);
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOfEditIcon();
      }
    });
    target.hncControlRelativeLayout = Utils.findRequiredViewAsType(view, R.id.rlHNCControl, "field 'hncControlRelativeLayout'", RelativeLayout.class);
    target.tvHNCControl = Utils.findRequiredViewAsType(view, R.id.textViewHNCControlURL, "field 'tvHNCControl'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
