package com.calbevel.ARRISHomeAssure.utils;

/**
 * The interface Status callback.
 */
public interface StatusCallback {
    /**
     * On status changed.
     *
     * @param status the status
     * @param name   the name
     */
    void onStatusChanged(boolean status, String name);
}
