/*
 * Callback that receives the NetworkNode tapped in a device list.
 */
package com.calbevel.ARRISHomeAssure.parental_group.adapter;

import com.calbevel.ARRISHomeAssure.networkmap_eco.NetworkNode;

public interface DeviceSelectionListener {
    void onDeviceSelected(NetworkNode device);
}
