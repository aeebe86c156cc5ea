/*
 * Wires WifiSpeedSaveActivity's views for ButterKnife. It assigns the location grid, search field,
 * toolbar title and save button, routes save taps to onSave, and routes cancel taps to goBack.
 * Each required lookup fails at once if the layout lacks the view.
 */
package com.calbevel.ARRISHomeAssure.wifi_speed_test;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbevel.SURFboardManager.R;

public class WifiSpeedSaveActivity_ViewBinding implements Unbinder {
    public WifiSpeedSaveActivity_ViewBinding(final WifiSpeedSaveActivity target, View source) {
        target.rcLocationList = Utils.findRequiredViewAsType(source, R.id.rcLocationList, "field 'rcLocationList'", RecyclerView.class);
        target.etSearchText = Utils.findRequiredViewAsType(source, R.id.etSearchText, "field 'etSearchText'", EditText.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'tvTitle'", TextView.class);
        View view;
        // One lookup serves both the saveBtn field and its click handler. castView checks the type
        // before the field is set.
        view = Utils.findRequiredView(source, R.id.saveButton, "field 'saveBtn' and method 'onSave'");
        target.saveBtn = Utils.castView(view, R.id.saveButton, "field 'saveBtn'", Button.class);
        // Debouncing drops rapid repeat taps, so a quick double tap does not call onSave twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.onSave();
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel_button, "method 'goBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.goBack(clicked);
            }
        });
    }

    /**
     * Nothing is released; the fields and listeners stay set.
     */
    @Override
    public void unbind() {
    }
}
