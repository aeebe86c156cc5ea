/*
 * Connects ParentalFragmentKeyUrl's layout to its fields. It looks up the two RecyclerViews, the
 * tips text and the enable switch by id, and adds debounced click listeners on rlAddKeyword and
 * rlAddURL that call funcAddKeyword and funcAddURL. The required lookups throw if an id is missing
 * or has the wrong view type. unbind clears the fragment's view fields and the click listeners.
 */
package com.calbevel.ARRISHomeAssure.parental;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbevel.SURFboardManager.R;

public class ParentalFragmentKeyUrl_ViewBinding implements Unbinder {
 private ParentalFragmentKeyUrl target;

 private View viewAddKeyword;

 private View viewAddURL;

 public ParentalFragmentKeyUrl_ViewBinding(final ParentalFragmentKeyUrl fragment, View source) {
  this.target = fragment;

  fragment.rcKeyList= Utils.findRequiredViewAsType(source, R.id.rcKeyList, "field 'rcKeyList'", RecyclerView.class);
  fragment.rcWebsiteUrlList = Utils.findRequiredViewAsType(source, R.id.rcWebsiteUrlList, "field 'rcWebsiteUrlList'", RecyclerView.class);
  fragment.textViewTips = Utils.findRequiredViewAsType(source, R.id.tvTips, "field 'textViewTips'", TextView.class);
  fragment.scParentalEnable = Utils.findRequiredViewAsType(source, R.id.cbParentalEnable, "field 'scParentalEnable'", SwitchCompat.class);

  View view;
  view = Utils.findRequiredView(source, R.id.rlAddKeyword, "method 'funcAddKeyword'");
  viewAddKeyword = view;
  // The debounced listener routes the click to the fragment method named in the lookup
  // description.
  view.setOnClickListener(new DebouncingOnClickListener() {
   public void doClick(View clickedView)
   {
    fragment.funcAddKeyword();
   }
  });
  view = Utils.findRequiredView(source, R.id.rlAddURL, "method 'funcAddURL'");
  viewAddURL = view;
  view.setOnClickListener(new DebouncingOnClickListener() {
   public void doClick(View clickedView)
   { fragment.funcAddURL(); }
  });
 }

 @Override
 public void unbind() {
  ParentalFragmentKeyUrl target = this.target;
  if (target == null) return;
  this.target = null;

  target.rcKeyList = null;
  target.rcWebsiteUrlList = null;
  target.textViewTips = null;
  target.scParentalEnable = null;

  viewAddKeyword.setOnClickListener(null);
  viewAddKeyword = null;
  viewAddURL.setOnClickListener(null);
  viewAddURL = null;
 }
}
