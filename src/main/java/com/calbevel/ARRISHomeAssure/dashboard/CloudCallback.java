/*
 * Turns the result of a cloud sign-in started from the login screen into UI work. A failure code
 * becomes a localized message and a flag, which are wrapped in a ResultRunnable and posted through
 * the stored activity. Success posts a ShowRunnable that continues the device checks.
 * LoginActivity passes itself as both fields.
 */
package com.calbevel.ARRISHomeAssure.dashboard;

import android.app.Activity;

import com.calbevel.ARRISHomeAssure.account.CloudAccount;
import com.calbevel.ARRISHomeAssure.account.CloudResponseListener;
import com.calbevel.SURFboardManager.R;

class CloudCallback implements CloudResponseListener {
    final LoginActivity loginActivity;
    final Activity activity;

    CloudCallback(LoginActivity loginActivity, Activity activity) {
        this.loginActivity = loginActivity;
        this.activity = activity;
    }

    @Override
    public void onError(int code) {
        String errorMessage;
        // canSkip becomes ResultRunnable.isKnownError; it stays true for the six recognised codes
        // and is cleared only in the network-error fallback, so the dialog button continues the
        // login instead of opening account management.
        boolean canSkip = true;

        // Map the cloud status code to its message; unknown codes are network errors
        if (code == 4) {
            errorMessage = loginActivity.getString(R.string.CLOUD_ACC_ROUTER_NOT_SYNCED);
        } else if (code == 2) {
            errorMessage = loginActivity.getString(R.string.CLOUD_ACC_NO_ACCOUNT_MESSAGE);
        } else if (code == 3) {
            errorMessage = loginActivity.getString(R.string.CLOUD_ACC_NOT_CONFIRMED);
        } else if (code == 6) {
            errorMessage = loginActivity.getString(R.string.CLOUD_ACC_PASSWORD_ATTEMPTS_EXCEEDED_ERROR);
        } else if (code == 7) {
            errorMessage = loginActivity.getString(R.string.CLOUD_ACC_NOT_INITIALIZED_ERROR);
        } else if (code == 8) {
            errorMessage = loginActivity.getString(R.string.CLOUD_ACC_DISABLED_ERROR);
        } else {
            errorMessage = loginActivity.getString(R.string.CLOUD_ACC_NETWORK_ERROR);
            canSkip = false;
        }

        // runOnUiThread puts the dialog and activity launches in ResultRunnable on the main
        // thread, whichever thread reports the error.
        activity.runOnUiThread(new ResultRunnable(this, code, errorMessage, canSkip));
    }

    @Override
    public void onSuccess(CloudAccount account) {
        loginActivity.runOnUiThread(new ShowRunnable(this));
    }
}
