/*
 * Wires the speed test fragment's fields to views in its inflated layout, looking each view up by
 * id and casting it to its type. Three views get debounced click listeners, which call the
 * fragment's buttonclick, clickBtnSave and onHistoryClicked. unbind leaves every field and
 * listener in place.
 */
package com.calbevel.ARRISHomeAssure.wifi_speed_test;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbevel.SURFboardManager.R;

/**
 * The type Wifi speed fragment view binding.
 */
public class WifiSpeedFragment_ViewBinding implements Unbinder {
  /**
   * Instantiates a new Wifi speed fragment view binding.
   *
   * @param fragment the fragment
   * @param view     the view
   */
  public WifiSpeedFragment_ViewBinding(final WifiSpeedFragment fragment, View view) {
    // findRequiredViewAsType fails with the quoted description if a view is missing or has another
    // type, so the layout must provide each id.
    fragment.ivStar4k = Utils.findRequiredViewAsType(view, R.id.ivStar4k, "field 'ivStar4k'", ImageView.class);
    fragment.ivStarEmail = Utils.findRequiredViewAsType(view, R.id.ivStarEmail, "field 'ivStarEmail'", ImageView.class);
    fragment.ivStarGames = Utils.findRequiredViewAsType(view, R.id.ivStarGames, "field 'ivStarGames'", ImageView.class);
    fragment.ivStarHD = Utils.findRequiredViewAsType(view, R.id.ivStarHD, "field 'ivStarHD'", ImageView.class);
    // This view is both stored and given a listener, so it is fetched once and then cast. The
    // clicked view is passed through to buttonclick.
    View view2 = Utils.findRequiredView(view, R.id.startStopButton, "field 'startStopButton' and method 'buttonclick'");
    fragment.startStopButton = Utils.castView(view2, R.id.startStopButton, "field 'startStopButton'", TextView.class);
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        fragment.buttonclick(view);
      }
    });
    View view3 = Utils.findRequiredView(view, R.id.btnSave, "field 'btnSave' and method 'clickBtnSave'");
    fragment.btnSave = Utils.castView(view3, R.id.btnSave, "field 'btnSave'", TextView.class);
    view3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        fragment.clickBtnSave();
      }
    });
    fragment.tvGateway = Utils.findRequiredViewAsType(view, R.id.tvGateway, "field 'tvGateway'", TextView.class);
    fragment.mCurrentSpeedTextView = Utils.findRequiredViewAsType(view, R.id.connected_speed_text, "field 'mCurrentSpeedTextView'", TextView.class);
    fragment.lySpeedTextValues = Utils.findRequiredViewAsType(view, R.id.speedValueLayout, "field 'lySpeedTextValues'", LinearLayout.class);
    // The history button has no field, so only its listener is attached.
    Utils.findRequiredView(view, R.id.btnViewHistory, "method 'onHistoryClicked'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        fragment.onHistoryClicked();
      }
    });
  }

    @Override
    public void unbind() {
    }
}
