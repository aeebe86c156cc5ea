/*
 * Binds the toolbar title field of PolicyActivity and routes taps on the back button, debounced,
 * to its goBack method; a missing id or wrong view type makes the lookup throw.
 */
package com.calbevel.ARRISHomeAssure.settings;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbevel.SURFboardManager.R;

public class PolicyActivity_ViewBinding implements Unbinder {
  public PolicyActivity_ViewBinding(PolicyActivity target, View source) {
    target.tvToolBarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'tvToolBarTitle'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.bckButton, "method 'goBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack(p0);
      }
    });
  }

  /**
   * Does nothing, so tvToolBarTitle stays set after unbinding.
   */
  @Override
  public void unbind() {
  }
}
