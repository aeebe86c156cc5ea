/*
 * Binds the home-network edit screen's views to an EditHomeNetwork. The constructor finds each
 * view in source by id, fills the target's fields, and routes clicks through Butter Knife's
 * debouncing listener. lyShowLess and lyShowMore both call onClickShow with the clicked view, and
 * the cancel button calls goBack without being stored.
 */
package com.calbevel.ARRISHomeAssure.wifi;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calbevel.SURFboardManager.R;

public class EditHomeNetwork_ViewBinding implements Unbinder {
    public EditHomeNetwork_ViewBinding(EditHomeNetwork target, View source) {
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'tvTitle'", TextView.class);
        View view;
        // A single lookup feeds both the field and the click listener. The description text
        // appears in the error raised if the layout lacks the id.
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
        target.lySecurityMode = Utils.findRequiredViewAsType(source,R.id.lySecurityMode, "field 'lySecurityMode'", LinearLayout.class);
        // The field llPassHint is filled from the id llPasstHint; the two spellings differ.
        target.llPassHint = Utils.findRequiredViewAsType(source,R.id.llPasstHint, "field 'llPassHint'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.cancel_button, "method 'goBack'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goBack(v);
            }
        });
    }

    /**
     * Releases nothing, so the fields and listeners remain attached after unbind.
     */
    @Override
    public void unbind() {
    }
}
