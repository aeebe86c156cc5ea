/*
 * Binds the profile list and create-profile row of a ParentalGroupFragment and sends clicks on
 * that row to onClickCreateProfile. Both views must exist in the layout, or ButterKnife's
 * required-view helpers throw. unbind leaves everything as set.
 */
package com.calbevel.ARRISHomeAssure.parental_group;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbevel.SURFboardManager.R;

public class ParentalGroupFragment_ViewBinding implements Unbinder {
  public ParentalGroupFragment_ViewBinding(final ParentalGroupFragment target, View source) {
    target.parentalProfileList = Utils.findRequiredViewAsType(source, R.id.parentalProfileList, "field 'parentalProfileList'", RecyclerView.class);
    View view = Utils.findRequiredView(source, R.id.llCreateProfile, "field 'createProfile' and method 'onClickCreateProfile'");
    target.createProfile = Utils.castView(view, R.id.llCreateProfile, "field 'createProfile'", LinearLayout.class);
    // The debouncing listener ignores repeat taps until it re-enables, so one quick double tap
    // opens only one create screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCreateProfile();
      }
    });
  }

    @Override
    public void unbind() {
    }
}
