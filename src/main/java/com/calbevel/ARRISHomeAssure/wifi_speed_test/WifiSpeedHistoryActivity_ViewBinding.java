/*
 * Wires WifiSpeedHistoryActivity's views for ButterKnife. It assigns the list and the toolbar
 * title, routes back-button taps to goBack, and routes order-spinner selections to onItemSelected.
 * Each lookup fails at once if the layout lacks the view.
 */
package com.calbevel.ARRISHomeAssure.wifi_speed_test;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbevel.SURFboardManager.R;

public class WifiSpeedHistoryActivity_ViewBinding implements Unbinder {
    public WifiSpeedHistoryActivity_ViewBinding(final WifiSpeedHistoryActivity target, View source) {
        target.rcLocationHistoryList = Utils.findRequiredViewAsType(source, R.id.rcLocationHistoryList, "field 'rcLocationHistoryList'", RecyclerView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'tvTitle'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.bckButton, "method 'goBack'");
        // The debouncing listener drops a second click that arrives in quick succession.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.goBack(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.spOrderBy, "method 'onItemSelected'");
        ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
                target.onItemSelected(parent, selectedView, position, id);
            }

            // With nothing selected, the list keeps its current order.
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Nothing is released here; the fields and listeners set in the constructor stay in place.
     */
    @Override
    public void unbind() {
    }
}
