/*
 * Fills the activity's helpLayout field from the help_layout view under the given root; the bind
 * fails if that view is missing or is not a LinearLayout. unbind releases nothing.
 */
package com.calbevel.ARRISHomeAssure.wizard;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calbevel.SURFboardManager.R;

public class ConnectionSuccessActivity_ViewBinding implements Unbinder {
    public ConnectionSuccessActivity_ViewBinding(ConnectionSuccessActivity connectionSuccessActivity, View view) {
        connectionSuccessActivity.helpLayout = Utils.findRequiredViewAsType(view, R.id.help_layout, "field 'helpLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
    }
}
