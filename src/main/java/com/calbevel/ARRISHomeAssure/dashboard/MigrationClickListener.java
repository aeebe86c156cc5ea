/*
 * Handles the cloud-error dialog button from ResultRunnable: recognised cloud errors open account
 * management, while the network-error fallback skips the cloud and continues the router login
 * checks.
 */
package com.calbevel.ARRISHomeAssure.dashboard;

import android.view.View;

class MigrationClickListener implements View.OnClickListener {
    final ResultRunnable resultRunnable;

    MigrationClickListener(ResultRunnable resultRunnable) {
        this.resultRunnable = resultRunnable;
    }

    @Override
    public void onClick(View v) {
        boolean isKnown = resultRunnable.isKnownError;
        LoginActivity loginActivity = resultRunnable.callback.loginActivity;

        if (isKnown) {
            loginActivity.openAccountManagement();
            return;
        }

        loginActivity.verifyDeviceThenLogin();
    }
}
