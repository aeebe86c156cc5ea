/*
 * Runs on the UI thread after a failed cloud sign-in and picks the login screen's next step. An
 * auto-login with an e-mail account and status 2 opens the migration screen as request 3, or
 * account management once migration has run. Every other failure shows the message in a dialog
 * whose button MigrationClickListener handles.
 */
package com.calbevel.ARRISHomeAssure.dashboard;

import android.content.Intent;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.account.CloudAccountManager;
import com.calbevel.ARRISHomeAssure.utils.HomeUtils;
import com.calbevel.ARRISHomeAssure.wizard.CloudMigrationActivity;

class ResultRunnable implements Runnable {
    final CloudCallback callback;
    final int status;
    final String message;
    final boolean isKnownError;

    ResultRunnable(CloudCallback callback, int status, String message, boolean isKnownError) {
        this.callback = callback;
        this.status = status;
        this.message = message;
        this.isKnownError = isKnownError;
    }

    @Override
    public void run() {
        // Status 2: no cloud account exists for this e-mail
        if (callback.loginActivity.storage.isAutoLogin() && CloudAccountManager.getInstance().isEmailAccount() && status == 2) {
            // skipMigration turns false only after the migration screen returns OK, so a repeated
            // missing-account error goes to account management instead of reopening migration.
            if (callback.loginActivity.skipMigration) {
                HomeUtils.dismissAllDialogs();
                Intent intent = new Intent(callback.loginActivity, CloudMigrationActivity.class);
                intent.putExtra("Current router password", callback.loginActivity.passwordEditText.getText().toString());
                intent.putExtra("Current user name", callback.loginActivity.userNameEditText.getText().toString());
                callback.loginActivity.startActivityForResult(intent, 3);
            } else
                callback.loginActivity.openAccountManagement();
        } else
            AppStatusApplication.getInstance().showAlertWithListener(callback.activity, message, false, "", new MigrationClickListener(this));
    }
}
