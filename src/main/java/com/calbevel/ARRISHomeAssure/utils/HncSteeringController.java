/*
 * Sends one GET request to a steering-control URL through RouterApiClient, with this object as the
 * callback, and reports the outcome to a SteeringResultListener. A result equal to "Ok", ignoring
 * case, counts as success; anything else becomes a failure carrying a localized message. The
 * listener and activity are held in fields from the request until the callback, so a second
 * request replaces them.
 */
package com.calbevel.ARRISHomeAssure.utils;

import android.app.Activity;

import com.calbevel.ARRISHomeAssure.logging.AppLogger;
import com.calbevel.ARRISHomeAssure.login.RouterApiClient;
import com.calbevel.ARRISHomeAssure.login.TaskCallback;
import com.calbevel.SURFboardManager.R;

public class HncSteeringController implements TaskCallback {

    private SteeringResultListener listener;
    private Activity activity;

    public void requestSteeringControl(Activity activity, String url, SteeringResultListener listener) {
        this.listener = listener;
        this.activity = activity;
        RouterApiClient serviceRequest = new RouterApiClient(activity, this, url, "REQUEST_TAG_HNC_STEERING_CONTROL", activity.getApplicationContext().getString(R.string.task_wait_message));
        // The meaning of the two true flags is defined by RouterApiClient.
        serviceRequest.invokeGetRequest(true, true);
    }

    @Override
    public void onTaskResult(String tag, String result) {
        AppLogger.log(tag, "Response for " + tag + " IS " + result);
        if (result.equalsIgnoreCase("Ok")) {
            if (listener != null) {
                listener.onSuccess();
            }
        } else {
            if (listener != null) {
                // The failure message comes from the stored activity's application context.
                listener.onFailure(activity.getApplicationContext().getString(R.string.failure_message_hnc_steerin_control));
            }
        }
    }
}
