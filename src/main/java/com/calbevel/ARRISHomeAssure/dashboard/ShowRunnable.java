/*
 * Posted on the UI thread after cloud sign-in succeeds; it continues with the device checks and
 * login.
 */
package com.calbevel.ARRISHomeAssure.dashboard;

class ShowRunnable implements Runnable {
    final CloudCallback callback;

    ShowRunnable(CloudCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.loginActivity.verifyDeviceThenLogin();
    }
}
