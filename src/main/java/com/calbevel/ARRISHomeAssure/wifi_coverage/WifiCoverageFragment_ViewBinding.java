/*
 * Connects the wifi coverage fragment to its inflated layout. The constructor looks up the arrow
 * image and two linear layouts by id and stores them in the fragment's fields. It also sends
 * debounced clicks on the arrow to the fragment's OnClick, and unbind reverses all of this once.
 */
package com.calbevel.ARRISHomeAssure.wifi_coverage;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbevel.SURFboardManager.R;

/**
 * The type Wifi coverage fragment view binding.
 */
public class WifiCoverageFragment_ViewBinding implements Unbinder {
  private WifiCoverageFragment target;

  /**
   * Kept so that unbind can remove the click listener from the same arrow view that received it.
   */
  private View upDownArrowView;

  /**
   * Instantiates a new Wifi coverage fragment view binding.
   *
   * @param fragment the fragment
   * @param view     the view
   */
  public WifiCoverageFragment_ViewBinding(final WifiCoverageFragment fragment, View view) {
    this.target = fragment;
    // findRequiredView fails with the quoted description when the layout has no up_down_arrow
    // view, so the layout must contain one.
    View view2 = Utils.findRequiredView(view, R.id.up_down_arrow, "field 'upDownImage' and method 'OnClick'");
    upDownArrowView = view2;
    fragment.upDownImage = Utils.castView(view2, R.id.up_down_arrow, "field 'upDownImage'", ImageView.class);
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        fragment.OnClick();
      }
    });
    fragment.wiFiCoverageDeatils = Utils.findRequiredViewAsType(view, R.id.lvCoverageDeatils, "field 'wiFiCoverageDeatils'", LinearLayout.class);
    fragment.tipsLayout = Utils.findRequiredViewAsType(view, R.id.lvTipsLayout, "field 'tipsLayout'", LinearLayout.class);
  }

    @Override
    public void unbind() {
      WifiCoverageFragment target = this.target;
      // A null target means unbind already ran, so a second call returns before touching any view.
      if (target == null) return;
      this.target = null;

      target.upDownImage = null;
      target.wiFiCoverageDeatils = null;
      target.tipsLayout = null;

      upDownArrowView.setOnClickListener(null);
      upDownArrowView = null;
    }
}
