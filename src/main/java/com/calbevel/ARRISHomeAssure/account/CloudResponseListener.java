/*
 * Callback that receives the resulting CloudAccount on success, or an integer error code.
 */
package com.calbevel.ARRISHomeAssure.account;

public interface CloudResponseListener {
    void onSuccess(CloudAccount account);
    void onError(int error);
}
