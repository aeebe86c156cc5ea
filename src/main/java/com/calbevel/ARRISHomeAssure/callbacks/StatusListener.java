/*
 * Listener that receives text status messages and a signal when work is done.
 */
package com.calbevel.ARRISHomeAssure.callbacks;

public interface StatusListener {
    void onDone();
    void onMessage(String s);
}
