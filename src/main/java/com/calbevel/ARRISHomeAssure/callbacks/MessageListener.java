/*
 * Listener that receives text messages and a final boolean result with its message.
 */
package com.calbevel.ARRISHomeAssure.callbacks;

public interface MessageListener {
    void onMessage(String message);
    void onResult(boolean result, String message);
}
