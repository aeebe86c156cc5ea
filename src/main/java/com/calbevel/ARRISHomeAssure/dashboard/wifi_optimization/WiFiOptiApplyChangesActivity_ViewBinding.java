/*
 * Binds WiFiOptiApplyChangesActivity's views. The wifiOptiDone layout doubles as the done button
 * and sends debounced clicks to onClickDone. The two status texts, tvDone and refreshIcn go into
 * the activity fields that onCreate and onTaskResult later change.
 */
package com.calbevel.ARRISHomeAssure.dashboard.wifi_optimization;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbevel.SURFboardManager.R;

public class WiFiOptiApplyChangesActivity_ViewBinding implements Unbinder {
    public WiFiOptiApplyChangesActivity_ViewBinding(final WiFiOptiApplyChangesActivity target, View source) {
        View doneView = Utils.findRequiredView(source, R.id.wifiOptiDone, "field 'wifiOptiDone' and method 'onClickDone'");
        target.wifiOptiDone = Utils.castView(doneView, R.id.wifiOptiDone, "field 'wifiOptiDone'", RelativeLayout.class);
        doneView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickDone();
            }
        });
        // Each lookup is required, so a layout missing any of these ids throws here, before
        // onCreate reaches code that uses the fields.
        target.wifi_opti_status_sub_title = Utils.findRequiredViewAsType(source, R.id.wifi_opti_status_sub_title, "field 'wifi_opti_status_sub_title'", TextView.class);
        target.wifi_opti_status_title = Utils.findRequiredViewAsType(source, R.id.wifi_opti_status_title, "field 'wifi_opti_status_title'", TextView.class);
        target.tvDone = Utils.findRequiredViewAsType(source, R.id.tvDone, "field 'tvDone'", TextView.class);
        target.refreshIcn = Utils.findRequiredViewAsType(source, R.id.refreshIcn, "field 'refreshIcn'", ImageView.class);
    }

    /**
     * Does nothing, so the activity's view fields are never cleared by the binding.
     */
    @Override
    public void unbind() {
    }
}
