/*
 * Binds HomeNetworkController's title field to the toolbar title view and sends back-button clicks
 * to goBack through a debouncing listener that ignores rapid repeat clicks. Both views must exist
 * in the layout, and unbind does nothing.
 */
package com.calbevel.ARRISHomeAssure.wifi;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.calbevel.SURFboardManager.R;

public class HomeNetworkController_ViewBinding implements Unbinder {
	public HomeNetworkController_ViewBinding(final HomeNetworkController target, View view) {
		target.tvTitle = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.toolbarTitle, "field 'tvTitle'", TextView.class);

		butterknife.internal.Utils.findRequiredView(view, R.id.bckButton, "method 'goBack'").setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.goBack(v);
			}
		});
	}
	@Override
	public void unbind() {
	}
}
