/*
 * Wires WiFiOptiWizardStartUpActivity's layout when ButterKnife.bind runs. One view is both the
 * whats_wifi_optimzation field and a click target, and two more views only trigger onClickContinue
 * and onClickDontOptimize. A missing view makes the lookup throw with the quoted description, and
 * each listener drops rapid repeat taps.
 */
package com.calbevel.ARRISHomeAssure.dashboard.wifi_optimization;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WiFiOptiWizardStartUpActivity_ViewBinding implements Unbinder {
    
    public WiFiOptiWizardStartUpActivity_ViewBinding(final WiFiOptiWizardStartUpActivity target, View view) {
        View view2;
        
        view2 = Utils.findRequiredView(view, com.calbevel.SURFboardManager.R.id.tv_whats_wifi_opti , "field 'whats_wifi_optimzation' and method 'onClickWhatsWiFiOptimization'");
        // castView reuses the view found above and checks that it is a TextView, so one lookup
        // serves both the field and its click handler.
        target.whats_wifi_optimzation = Utils.castView(view2, com.calbevel.SURFboardManager.R.id.tv_whats_wifi_opti , "field 'whats_wifi_optimzation'" , TextView.class);
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickWhatsWiFiOptimization();
            }
        });
        
        view2 = Utils.findRequiredView(view, com.calbevel.SURFboardManager.R.id.ok_continue_layout , "method 'onClickContinue'");
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickContinue();
            }
        });
        
        view2 = Utils.findRequiredView(view, com.calbevel.SURFboardManager.R.id.tv_dont_optimize , "method 'onClickDontOptimize'");
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickDontOptimize();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
