/*
 * Binds the fragment's list and empty-label fields from the inflated layout by view id.
 * findRequiredViewAsType throws when a view is missing or of another type, so the layout must hold
 * an ExpandableListView and a TextView with these ids.
 */
package com.calbevel.ARRISHomeAssure.networkmap_eco;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calbevel.SURFboardManager.R;

public class NetworkMapExpandableFragment_ViewBinding implements Unbinder {
    public NetworkMapExpandableFragment_ViewBinding(NetworkMapExpandableFragment target, View source) {
        target.rcNwMapList = Utils.findRequiredViewAsType(source, R.id.rcNetworkDetails, "field 'rcNwMapList'", ExpandableListView.class);
        target.tvNoRecords = Utils.findRequiredViewAsType(source, R.id.tvNoDeviceConnected, "field 'tvNoRecords'", TextView.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
    }
}
