/*
 * Binds the time zone selector layout to SelectTimeZoneActivity. It fills the activity's view
 * fields by resource id and routes the save button to onClickDone and the cancel button to
 * onClickBack.
 */
package com.calbevel.ARRISHomeAssure.wizard;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbevel.SURFboardManager.R;

public class SelectTimeZoneActivity_ViewBinding implements Unbinder {
    /**
     * The required-view lookups throw if the layout lacks an id, so every id here must exist in
     * select_time_zone.
     */
    public SelectTimeZoneActivity_ViewBinding(final SelectTimeZoneActivity target, View source) {
        target.etSearchText = Utils.findRequiredViewAsType(source, R.id.etSearchText, "field 'etSearchText'", EditText.class);
        target.rcLocationList = Utils.findRequiredViewAsType(source, R.id.rcLocationList, "field 'rcLocationList'", RecyclerView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'tvTitle'", TextView.class);
        // One lookup serves both the saveBtn field and its click handler.
        View view = Utils.findRequiredView(source, R.id.saveButton, "field 'saveBtn' and method 'onClickDone'");
        target.saveBtn = Utils.castView(view, R.id.saveButton, "field 'saveBtn'", Button.class);
        // The debouncing listener ignores further clicks until the current one has been handled,
        // so one tap cannot run onClickDone twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
                                    @Override
                                    public void doClick(View view) {
                                        target.onClickDone(view);
                                    }
                                }
        );
        // The cancel button is not kept in a field; it only gets a click handler.
        Utils.findRequiredView(source, R.id.cancel_button, "method 'onClickBack'").setOnClickListener(new DebouncingOnClickListener() {
                                                                                     @Override
                                                                                     public void doClick(View view) {
                                                                                         target.onClickBack(view);
                                                                                     }
                                                                                 }
        );
    }

    /**
     * Releases nothing, so the activity's fields keep their views after unbinding.
     */
    @Override
    public void unbind() {
    }
}
