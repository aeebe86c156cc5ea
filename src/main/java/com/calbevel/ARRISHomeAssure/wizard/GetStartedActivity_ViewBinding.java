/*
 * Generated ButterKnife binding that fills three GetStartedActivity fields from the layout, each
 * looked up by id and checked for type.
 */
package com.calbevel.ARRISHomeAssure.wizard;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calbevel.SURFboardManager.R;

public class GetStartedActivity_ViewBinding implements Unbinder {
    public GetStartedActivity_ViewBinding(GetStartedActivity target, View source) {
        // Each lookup throws if its view is missing or of another type, so the layout must contain
        // infoIcon, tvSuppDev and alreadySetLayout.
        target.icInfo = Utils.findRequiredViewAsType(source, R.id.infoIcon, "field 'icInfo'", ImageView.class);
        target.tvSupportedDevices = Utils.findRequiredViewAsType(source, R.id.tvSuppDev, "field 'tvSupportedDevices'", TextView.class);
        target.alreadySetLayout = Utils.findRequiredViewAsType(source, R.id.alreadySetLayout, "field 'alreadySetLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
    }
}
