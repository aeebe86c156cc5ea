/*
 * Listener told when either of two boolean switches, primary or secondary, changes.
 */
package com.calbevel.ARRISHomeAssure.callbacks;

public interface WifiToggleListener {
    void onPrimaryChanged(boolean b);
    void onSecondaryChanged(boolean b);
}
