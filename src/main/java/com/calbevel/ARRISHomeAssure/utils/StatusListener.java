/*
 * Callbacks for changes in login, steering, band and done state, plus reset and completion events.
 */
package com.calbevel.ARRISHomeAssure.utils;

public interface StatusListener {
    void onLoginStateChanged(boolean value);
    void onSteeringChanged(boolean value);
    void onBandChanged(boolean value);
    void onDoneChanged(boolean value);
    void onReset();
    void onDone();
}
