/*
 * Handles the router's reply to the admin password update. It records the outcome in a Bundle for
 * analytics and stores the new password as the default login password when the reply matches the
 * success text. Then, immediately or after the delay carried by GatewayPasswordUpdate through
 * DelayedFinish, it returns the activity's intent with Email and Password extras as an OK result
 * and shows the success message.
 */
package com.calbevel.ARRISHomeAssure.wizard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.login.TaskCallback;
import com.calbevel.ARRISHomeAssure.utils.HomeUtils;
import com.calbevel.SURFboardManager.R;

import java.util.concurrent.TimeUnit;

/**
 * Handles the gateway's response to the new Cloud Account credentials
 */
class GatewayUpdateCallback implements TaskCallback {
    final GatewayPasswordUpdate passwordUpdate;
    /**
     * Stays null when the operation tag differs, and is then logged as null.
     */
    Bundle result;

    GatewayUpdateCallback(GatewayPasswordUpdate passwordUpdate) {
        this.passwordUpdate = passwordUpdate;
    }

    /**
     * Reuses the activity's launching intent as the result carrier. The result is RESULT_OK
     * whatever status the gateway returned.
     */
    void finishWithResult() {
        Intent intent = this.passwordUpdate.activity.getIntent();
        intent.putExtra("result", true);
        intent.putExtra("Email", this.passwordUpdate.activity.formValues.get("Email"));
        intent.putExtra("Password", this.passwordUpdate.activity.formValues.get("Password"));
        this.passwordUpdate.activity.setResult(Activity.RESULT_OK, intent);
        HomeUtils.dismissAllDialogs();
        AppStatusApplication.getInstance().logEventBundle("cloud_account_pushed_to_gateway", this.result);
        AppStatusApplication.getInstance().showSuccessMessage(this.passwordUpdate.activity, this.passwordUpdate.activity.getString(this.passwordUpdate.messageRes), true);
    }

    @Override
    public void onTaskResult(String operationType, String message) {
        if (operationType.equals("UpdateAdminPassword")) {
            AppStatusApplication.getInstance().logEventBundle("management_credential_password_changed", AppStatusApplication.getInstance().getExtras());
            this.result = new Bundle();
            // The match is case-insensitive. Any other reply text is stored as the status, and the
            // saved login password is left unchanged.
            if (message.equalsIgnoreCase(this.passwordUpdate.activity.getResources().getString(R.string.changes_success_message))) {
                this.result.putString("cloud_operation_status", "success");
                this.passwordUpdate.activity.credentialStore.setDefLoginPasswd(this.passwordUpdate.activity.formValues.get("Password"));
            } else
                this.result.putString("cloud_operation_status", message);
        }
        if (this.passwordUpdate.delaySeconds > 0) {
            // The delay converts from seconds, so 20 becomes 20000 ms. A Handler built without
            // arguments uses the current thread's looper. A delay of 0 finishes right away.
            new Handler().postDelayed(new DelayedFinish(this), TimeUnit.SECONDS.toMillis(this.passwordUpdate.delaySeconds));
        } else {
            finishWithResult();
        }
    }
}
