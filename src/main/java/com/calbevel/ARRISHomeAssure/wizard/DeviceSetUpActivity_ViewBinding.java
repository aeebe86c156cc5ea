/*
 * Generated ButterKnife binding that assigns DeviceSetUpActivity.helpLayout from the help_layout
 * view.
 */
package com.calbevel.ARRISHomeAssure.wizard;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calbevel.SURFboardManager.R;

public class DeviceSetUpActivity_ViewBinding implements Unbinder {
    public DeviceSetUpActivity_ViewBinding(DeviceSetUpActivity target, View source) {
        // Throws if the view is missing or is not a LinearLayout.
        target.helpLayout = Utils.findRequiredViewAsType(source, R.id.help_layout, "field 'helpLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
    }
}
