/*
 * Wires the close-button layout of WhatsWiFiOptimizationActivity: the constructor looks up the
 * required view, stores it in closeBtn and sends debounced clicks to onClickCloseBtn. unbind does
 * nothing, so the field stays set.
 */
package com.calbevel.ARRISHomeAssure.dashboard.wifi_optimization;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbevel.SURFboardManager.R;

public class WhatsWiFiOptimizationActivity_ViewBinding implements Unbinder {
    public WhatsWiFiOptimizationActivity_ViewBinding(final WhatsWiFiOptimizationActivity target, View source) {
        // If the inflated layout has no close_button_layout, ButterKnife throws, and its message
        // uses this quoted description.
        View closeButtonView = Utils.findRequiredView(source, R.id.close_button_layout, "field 'closeBtn' and method 'onClickCloseBtn'");
        target.closeBtn = Utils.castView(closeButtonView, R.id.close_button_layout, "field 'closeBtn'", RelativeLayout.class);
        closeButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickCloseBtn();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
