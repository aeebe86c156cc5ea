/*
 * Callback that delivers a speed test record tagged with a port number.
 */
package com.calbevel.ARRISHomeAssure.callbacks;

import com.calbevel.ARRISHomeAssure.wifi_speed_test.SpeedTestRecord;

public interface SpeedTestResultListener {
    void onResult(int port, SpeedTestRecord record);
}
