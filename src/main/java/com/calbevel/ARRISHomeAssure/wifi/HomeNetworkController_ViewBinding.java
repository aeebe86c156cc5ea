package com.calbevel.ARRISHomeAssure.wifi;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.calbevel.SURFboardManager.R;

public class HomeNetworkController_ViewBinding implements Unbinder {
	/**
	 * This binds the toolbar title and sends clicks on the back button to goBack, which finishes
	 * the activity.
	 */
	public HomeNetworkController_ViewBinding(final HomeNetworkController target, View view) {
		target.tvTitle = butterknife.b.c_2.b(view, R.id.toolbarTitle, "field 'tvTitle'", TextView.class);

		butterknife.b.c_2.a(view, R.id.bckButton, "method 'goBack'").setOnClickListener(new butterknife.b.b_2() {
			@Override
			public void a(View v) {
				target.goBack(v);
			}
		});
	}
	@Override
	public void unbind() {
	}
}
