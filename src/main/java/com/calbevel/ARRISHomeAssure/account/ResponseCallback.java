/*
 * Callback reporting success with a message string, or failure with an integer code.
 */
package com.calbevel.ARRISHomeAssure.account;

public interface ResponseCallback {
    void onError(int code);
    void onSuccess(String message);
}
