/*
 * Binds the guest-network edit screen's views to an EditGuestNetwork. The constructor finds each
 * view in source by id, stores it in the target's fields, and routes clicks to the target's
 * handlers through Butter Knife's debouncing listener. lyShowLess and lyShowMore both call
 * onClickShow with the clicked view, so the target tells them apart by that argument.
 */
package com.calbevel.ARRISHomeAssure.wifi;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calbevel.SURFboardManager.R;

public class EditGuestNetwork_ViewBinding implements Unbinder {
    public EditGuestNetwork_ViewBinding(EditGuestNetwork target, View source) {
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'tvTitle'", TextView.class);
        View view;
        // The view is looked up once and then cast, because the same instance is needed for both
        // the field and the listener. The description string goes into the error raised when the
        // id is missing from the layout.
        view = Utils.findRequiredView(source, R.id.lyShowLess, "field 'lyShowLess' and method 'onClickShow'");
        target.lyShowLess = Utils.castView(view, R.id.lyShowLess, "field 'lyShowLess'", LinearLayout.class);
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickShow(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.lyShowMore, "field 'lyShowMore' and method 'onClickShow'");
        target.lyShowMore = Utils.castView(view, R.id.lyShowMore, "field 'lyShowMore'", LinearLayout.class);
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickShow(v);
            }
        });
        target.lySecurityMode = Utils.findRequiredViewAsType(source, R.id.lySecurityMode, "field 'lySecurityMode'", LinearLayout.class);
        target.llGuestPasstHint = Utils.findRequiredViewAsType(source, R.id.llGuestPasstHint, "field 'llGuestPasstHint'", LinearLayout.class);
        // The cancel button is wired only to goBack and is not stored in a field.
        view = Utils.findRequiredView(source, R.id.cancel_button, "method 'goBack'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goBack(v);
            }
        });
    }

    /**
     * Releases nothing; the target's fields and the listeners stay set.
     */
    @Override
    public void unbind() {
    }
}
