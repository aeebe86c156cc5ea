/*
 * Binds the fragment's views to its package-private fields by id, fails if a required view is
 * missing or has the wrong type, and attaches the Wi-Fi optimization click handler.
 */
package com.calbevel.ARRISHomeAssure.wifi;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbevel.SURFboardManager.R;

public class WifiSettingFragment_ViewBinding implements Unbinder {
  private WifiSettingFragment target;

  private View viewRlWiFiOptiTurnOnBtn;
  /**
   * Runs when ButterKnife.bind is called in onCreateView, so the fields are null before that.
   */
  public WifiSettingFragment_ViewBinding(final WifiSettingFragment target, View source) {
    this.target = target;
    target.rlHomeNetworkController = Utils.findRequiredViewAsType(source, R.id.rlHomeNetworkController, "field 'rlHomeNetworkController'", RelativeLayout.class);
    target.rlGuestNetwork = Utils.findRequiredViewAsType(source, R.id.rlGuestNetwork, "field 'rlGuestNetwork'", RelativeLayout.class);
    target.swBandsteering = Utils.findRequiredViewAsType(source, R.id.bandsteering_switch, "field 'swBandsteering'", SwitchCompat.class);
    target.cvBandsteeringLayout = Utils.findRequiredViewAsType(source, R.id.cardView_bandsteering, "field 'cvBandsteeringLayout'", CardView.class);
    target.tvWifiOptiStatus = Utils.findRequiredViewAsType(source, R.id.tvWifiOptiStatus, "field 'tvWifiOptiStatus'", TextView.class);
    target.cardView_wifiOptimization = Utils.findRequiredViewAsType(source, R.id.cardView_wifiOptimization, "field 'cardView_wifiOptimization'", CardView.class);
    View view;
    // Looked up once as a plain View so the same view is both cast into the field and given the
    // click listener.
    view = Utils.findRequiredView(source, R.id.rlWiFiOptiTurnOnBtn, "field 'rlWiFiOptiTurnOnBtn' and method 'onClickTurnOnWiFiOptimize'");
    target.rlWiFiOptiTurnOnBtn = Utils.castView(view, R.id.rlWiFiOptiTurnOnBtn, "field 'rlWiFiOptiTurnOnBtn'", RelativeLayout.class);
    viewRlWiFiOptiTurnOnBtn = view;
    // A debounced listener drops rapid repeat clicks and then calls onClickTurnOnWiFiOptimize.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickTurnOnWiFiOptimize();
      }
    });
    target.tvBandSteeringTitle = Utils.findRequiredViewAsType(source, R.id.title_bandsteering, "field 'tvBandSteeringTitle'", TextView.class);
  }

  /**
   * Clears the bound fields and detaches the click listener.
   */
  @Override
  public void unbind() {
    WifiSettingFragment target = this.target;
    if (target == null) return;
    this.target = null;

    target.rlHomeNetworkController = null;
    target.rlGuestNetwork = null;
    target.swBandsteering = null;
    target.cvBandsteeringLayout = null;
    target.tvWifiOptiStatus = null;
    target.cardView_wifiOptimization = null;
    target.rlWiFiOptiTurnOnBtn = null;
    target.tvBandSteeringTitle = null;

    viewRlWiFiOptiTurnOnBtn.setOnClickListener(null);
    viewRlWiFiOptiTurnOnBtn = null;
  }
}
