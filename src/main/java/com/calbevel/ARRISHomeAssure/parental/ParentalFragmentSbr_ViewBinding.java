/*
 * Connects ParentalFragmentSbr's no-records label, rule list and tips text to views by id; the
 * label id is tvNoDeviceConnected and the tips id is tvTips2. A missing or mistyped view throws,
 * and unbind does nothing.
 */
package com.calbevel.ARRISHomeAssure.parental;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calbevel.SURFboardManager.R;

public class ParentalFragmentSbr_ViewBinding implements Unbinder {

 public ParentalFragmentSbr_ViewBinding(final ParentalFragmentSbr fragment, View source) {
  fragment.tvNoRecords = Utils.findRequiredViewAsType(source, R.id.tvNoDeviceConnected, "field 'tvNoRecords'", TextView.class);
  fragment.rcRuleList = Utils.findRequiredViewAsType(source, R.id.rcRuleList, "field 'rcRuleList'", RecyclerView.class);
  fragment.textViewTips = Utils.findRequiredViewAsType(source, R.id.tvTips2, "field 'textViewTips'", TextView.class);
 }

 @Override
 public void unbind() {
 }
}
