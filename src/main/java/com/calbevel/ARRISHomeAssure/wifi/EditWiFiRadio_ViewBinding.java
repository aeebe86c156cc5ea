/*
 * Binds EditWiFiRadio's title field to the toolbar title view in the given layout; a missing view
 * fails the binding, and unbind does nothing.
 */
package com.calbevel.ARRISHomeAssure.wifi;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.calbevel.SURFboardManager.R;

public class EditWiFiRadio_ViewBinding implements Unbinder {
	public EditWiFiRadio_ViewBinding(EditWiFiRadio target, View view) {
		target.tvTitle = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.toolbarTitle,"field 'tvTitle'", TextView.class);
	}
	public void unbind() {}
}
