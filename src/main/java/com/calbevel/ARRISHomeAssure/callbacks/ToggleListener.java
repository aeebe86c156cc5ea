/*
 * Listener told of changes to two boolean flags (enabled, active) and two numeric values (level,
 * threshold).
 */
package com.calbevel.ARRISHomeAssure.callbacks;

public interface ToggleListener {
    void onEnabledChanged(boolean b);
    void onLevelChanged(double d);
    void onActiveChanged(boolean b);
    void onThresholdChanged(double d);
}
