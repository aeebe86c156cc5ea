/*
 * Binds NetworkMapFragment's RecyclerView and empty-label fields by view id.
 * findRequiredViewAsType throws when either view is missing or has another type, so the layout
 * must supply both.
 */
package com.calbevel.ARRISHomeAssure.networkmap_eco;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calbevel.SURFboardManager.R;

public class NetworkMapFragment_ViewBinding implements Unbinder {
    public NetworkMapFragment_ViewBinding(NetworkMapFragment target, View source) {
        target.rcNwMapList = Utils.findRequiredViewAsType(source, R.id.rcNetworkDetails, "field 'rcNwMapList'", RecyclerView.class);
        target.tvNoRecords = Utils.findRequiredViewAsType(source, R.id.tvNoDeviceConnected, "field 'tvNoRecords'", TextView.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
    }
}
