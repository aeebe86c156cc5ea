/*
 * Binds the one image view of a McAfeeFragment, found by id ivGetOnPlay under the inflated root,
 * into its field and sends that view's debounced clicks to the fragment's onClick.
 */
package com.calbevel.ARRISHomeAssure.parental;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbevel.SURFboardManager.R;

public class McAfeeFragment_ViewBinding implements Unbinder {
  public McAfeeFragment_ViewBinding(final McAfeeFragment target, View source) {
    View view;
    // One lookup serves both the field and the click binding, so its description names both;
    // castView then checks that the view is an ImageView.
    view = Utils.findRequiredView(source, R.id.ivGetOnPlay, "field 'ivGetOnPlay' and method 'onClick'");
    target.ivGetOnPlay = Utils.castView(view, R.id.ivGetOnPlay, "field 'ivGetOnPlay'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
  }
}
