/*
 * Fills ParentalFragment's tvNoRecords, rcParentalList, textViewTips and scParentalEnable fields
 * by id. It uses the same tvNoDeviceConnected and tvTips2 ids as the SBR binding and the
 * cbParentalEnable switch id from the key/URL binding. A missing or mistyped view makes a required
 * lookup throw, and unbind does nothing.
 */
package com.calbevel.ARRISHomeAssure.parental;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calbevel.SURFboardManager.R;

public class ParentalFragment_ViewBinding implements Unbinder {

 public ParentalFragment_ViewBinding(final ParentalFragment fragment, View source) {
  fragment.tvNoRecords = Utils.findRequiredViewAsType(source, R.id.tvNoDeviceConnected, "field 'tvNoRecords'", TextView.class);
  fragment.rcParentalList = Utils.findRequiredViewAsType(source, R.id.rcParentalList, "field 'rcParentalList'", RecyclerView.class);
  fragment.textViewTips = Utils.findRequiredViewAsType(source, R.id.tvTips2, "field 'textViewTips'", TextView.class);
  fragment.scParentalEnable = Utils.findRequiredViewAsType(source, R.id.cbParentalEnable, "field 'scParentalEnable'", SwitchCompat.class);
 }

 @Override
 public void unbind() {
 }
}
