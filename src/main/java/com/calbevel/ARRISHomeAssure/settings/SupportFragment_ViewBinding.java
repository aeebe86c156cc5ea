/*
 * Each listener calls the target method with no arguments, so the tapped view p0 is dropped. Each
 * required lookup throws if ibCall, ibEmail or ibOpenWeb is missing from source.
 */
package com.calbevel.ARRISHomeAssure.settings;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbevel.SURFboardManager.R;

/**
 * Binds the call, email and web buttons; a tap goes through the debouncing listener first.
 */
public class SupportFragment_ViewBinding implements Unbinder {
  public SupportFragment_ViewBinding(SupportFragment target, View source) {
    View view;
    view = Utils.findRequiredView(source, R.id.ibCall, "method 'onCall'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCall();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibEmail, "method 'onEmail'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEmail();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibOpenWeb, "method 'onOpenUrl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpenUrl();
      }
    });
  }

  /**
   * Empty, because the constructor stores no fields on the fragment.
   */
  @Override
  public void unbind() {
  }
}
