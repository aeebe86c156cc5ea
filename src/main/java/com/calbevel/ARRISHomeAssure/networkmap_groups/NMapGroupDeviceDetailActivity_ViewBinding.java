/*
 * ButterKnife binding for the device detail screen: the constructor looks up each view by id,
 * stores it in the activity's fields and attaches the click handlers for renaming and going back.
 * Each lookup throws when a view is missing or of the wrong type. The binding keeps no reference
 * to the activity, and unbind does nothing, so the fields and listeners stay in place after it is
 * called.
 */
package com.calbevel.ARRISHomeAssure.networkmap_groups;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbevel.SURFboardManager.R;

public class NMapGroupDeviceDetailActivity_ViewBinding implements Unbinder {
   public NMapGroupDeviceDetailActivity_ViewBinding(final NMapGroupDeviceDetailActivity target, View source) {
      target.tvConnectedDevice = Utils.findRequiredViewAsType(source, R.id.tvConnectedWifi, "field 'tvConnectedDevice'", TextView.class);
      target.tvChannel = Utils.findRequiredViewAsType(source, R.id.tvChannel, "field 'tvChannel'", TextView.class);
      target.tvSignalDetails = Utils.findRequiredViewAsType(source, R.id.tvSignalDetails, "field 'tvSignalDetails'", TextView.class);
      target.tvMacAddress = Utils.findRequiredViewAsType(source, R.id.tvMacAddress, "field 'tvMacAddress'", TextView.class);
      target.tvIpAddress = Utils.findRequiredViewAsType(source, R.id.tvIpAddress, "field 'tvIpAddress'", TextView.class);
      target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tvDeviceName, "field 'tvDeviceName'", TextView.class);
      target.tvWifiChannel = Utils.findRequiredViewAsType(source, R.id.tvWifiChannel, "field 'tvWifiChannel'", TextView.class);
      target.tvBlockedStatus = Utils.findRequiredViewAsType(source, R.id.tvBlockedStatus, "field 'tvBlockedStatus'", TextView.class);
      target.ivSignalLevel = Utils.findRequiredViewAsType(source, R.id.ivSignalLevel, "field 'ivSignalLevel'", ImageView.class);
      target.ivDeviceIcon = Utils.findRequiredViewAsType(source, R.id.ivDeviceIcon, "field 'ivDeviceIcon'", ImageView.class);
      // One lookup serves both purposes: the view is cast into the ivEditName field and also gets
      // the listener that calls onEditNameClick.
      View view = Utils.findRequiredView(source, R.id.ivEditName, "field 'ivEditName' and method 'onEditNameClick'");
      target.ivEditName = Utils.castView(view, R.id.ivEditName, "field 'ivEditName'", ImageView.class);
      // DebouncingOnClickListener from ButterKnife ignores a second click that arrives right after
      // the first, so one quick double tap runs the handler once.
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clicked) {
            target.onEditNameClick();
         }
      });
      target.ivBlockedStatus = Utils.findRequiredViewAsType(source, R.id.ivBlockedStatus, "field 'ivBlockedStatus'", ImageView.class);
      target.tvToolBarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'tvToolBarTitle'", TextView.class);
      target.parentPanel = Utils.findRequiredViewAsType(source, R.id.parentPanel, "field 'parentPanel'", RelativeLayout.class);
      target.lvBlockedStatus = Utils.findRequiredViewAsType(source, R.id.lvBlockedStatus, "field 'lvBlockedStatus'", LinearLayout.class);
      target.rlParentalControl = Utils.findRequiredViewAsType(source, R.id.rlParentalControl, "field 'rlParentalControl'", RelativeLayout.class);
      target.btnPauseInternet = Utils.findRequiredViewAsType(source, R.id.btnPauseInternet, "field 'btnPauseInternet'", Button.class);
      // The back button isn't stored in a field; it only gets a listener that passes the clicked
      // view to goBack.
      Utils.findRequiredView(source, R.id.bckButton, "method 'goBack'").setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clicked) {
            target.goBack(clicked);
         }
      });
   }

   @Override
   public void unbind() {
   }
}
