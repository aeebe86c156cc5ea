/*
 * Pushes the cloud account email and password to the gateway as its admin credentials. It is run
 * on the UI thread by scheduleGatewayUpdate. It reads the activity's package-private fields:
 * credentialStore for the router type, the router password or its default for the old password,
 * and formValues for the new password and email. The router reply goes to a GatewayUpdateCallback
 * built around this object, which supplies the delay and the success message.
 */
package com.calbevel.ARRISHomeAssure.wizard;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.links.RouterRequestBuilder;
import com.calbevel.ARRISHomeAssure.login.RouterApiClient;
import com.calbevel.ARRISHomeAssure.utils.DeviceModels;
import com.calbevel.SURFboardManager.R;

class GatewayPasswordUpdate implements Runnable {
    final CloudAccountManagementActivity activity;
    final int delaySeconds;
    final int messageRes;

    GatewayPasswordUpdate(CloudAccountManagementActivity activity, int delaySeconds, int messageRes) {
        this.activity = activity;
        this.delaySeconds = delaySeconds;
        this.messageRes = messageRes;
    }

    @Override
    public void run() {
        // Send new Cloud Account credentials to the gateway
        DeviceModels.DeviceType deviceType = DeviceModels.parseDeviceType(this.activity.credentialStore.getRouterType());
        // Other device types send nothing, so the callback never runs and no activity result is
        // set.
        if (deviceType == DeviceModels.DeviceType.INTEL_DEVICE || deviceType == DeviceModels.DeviceType.RDK_DEVICE) {
            RouterRequestBuilder builder = new RouterRequestBuilder(this.activity);
            // An empty router password from the intent falls back to defaultPassword, and the new
            // password comes from formValues.
            String oldPass = AppStatusApplication.getInstance().buildAuthHeader(this.activity.currentRouterPassword.isEmpty() ? this.activity.defaultPassword : this.activity.currentRouterPassword, this.activity.formValues.get("Password"), true);
            String url = builder.updateAdminPasswordUrl();
            String postData = builder.adminPasswordEmailRequest(oldPass, this.activity.formValues.get("Email"));
            // The "UpdateAdminPassword" tag must match the check in
            // GatewayUpdateCallback.onTaskResult.
            RouterApiClient task = new RouterApiClient(this.activity, new GatewayUpdateCallback(this), url, "UpdateAdminPassword", this.activity.getApplicationContext().getString(R.string.CLOUD_ACC_SUNC_UP_ACCOUNT_TO_GATEWAY));
            task.invokePostRequestWithOutParams(true, false, false, postData);
        }
    }
}
