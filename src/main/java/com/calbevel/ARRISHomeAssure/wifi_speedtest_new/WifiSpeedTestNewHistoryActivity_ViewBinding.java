/*
 * Wires the history screen's views to its fields and handlers when ButterKnife.bind runs in
 * onCreate. It looks up the list, title and branding views by ID, then routes back-button clicks
 * to goBack and sort spinner selections to onItemSelected. Every lookup is required, so a layout
 * missing one of these IDs fails here rather than later.
 */
package com.calbevel.ARRISHomeAssure.wifi_speedtest_new;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbevel.ARRISHomeAssure.wifi_speedtest_new.SwipeMenuList.swipemenulistview.SwipeMenuListView;
import com.calbevel.SURFboardManager.R;

public class WifiSpeedTestNewHistoryActivity_ViewBinding implements Unbinder {

    public WifiSpeedTestNewHistoryActivity_ViewBinding(final WifiSpeedTestNewHistoryActivity target, View source) {

        target.mSwipeNewLocationHistoryList = Utils.findRequiredViewAsType(source,
                R.id.listViewNewLocationHistory, "field 'mSwipeNewLocationHistoryList'",
                SwipeMenuListView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'tvTitle'",
                TextView.class);
        target.ooklaBranding = Utils.findRequiredView(source, R.id.ooklaBranding, "field 'ooklaBranding'");

        View backView;
        backView = Utils.findRequiredView(source, R.id.bckButton, "method 'goBack'");
        // DebouncingOnClickListener drops rapid repeat taps, so goBack runs once per burst.
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.goBack(view);
            }
        });

        View orderByView;
        orderByView = Utils.findRequiredView(source, R.id.spOrderBy, "method 'onItemSelected'");
        ((AdapterView<?>) orderByView).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                target.onItemSelected(parent, view, position, id);
            }

            // Clearing the spinner selection does nothing, so the list keeps its last order.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Clears nothing: the fields and listeners set in the constructor stay in place.
     */
    @Override
    public void unbind() {

    }
}
