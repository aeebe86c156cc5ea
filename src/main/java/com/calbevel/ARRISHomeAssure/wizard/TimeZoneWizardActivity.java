/*
 * One setup-wizard step: it shows the chosen time zone and opens SelectTimeZoneActivity to change
 * it. On Continue it posts the choice to the router, with a daylight saving flag. The choice is
 * passed between the two screens only through AppStatusApplication.timeZonePrompt and
 * selectedTimeZoneIndex, read here in onResume and in onContinueClick. When the router's reply
 * arrives, the step records that the time zone is set and moves on to a screen that depends on the
 * router type.
 */
package com.calbevel.ARRISHomeAssure.wizard;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.BaseActivity;
import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.links.AppConstants;
import com.calbevel.ARRISHomeAssure.links.RouterRequestBuilder;
import com.calbevel.ARRISHomeAssure.login.RouterApiClient;
import com.calbevel.ARRISHomeAssure.login.TaskCallback;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.DeviceModels;
import com.calbevel.ARRISHomeAssure.utils.HomeUtils;
import com.calbevel.SURFboardManager.R;

public class TimeZoneWizardActivity extends BaseActivity implements TaskCallback {

    /**
     * Preferences store, not device data: it supplies the router type and records the time zone
     * status.
     */
    AppPreferences deviceInfo;
    TextView tvTimeZone;
    CheckBox cbDaylightSavingTime;
    RelativeLayout rlButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_zone_wizard);
        ButterKnife.bind(this);
        overridePendingTransition(R.anim.slide_in,
                R.anim.nothing);
        deviceInfo = new AppPreferences(this);

        DeviceModels.DeviceType deviceType = DeviceModels.parseDeviceType(deviceInfo.getRouterType());
        //Hiding daylight saving checkbox on RDK devices
        if(deviceType ==  DeviceModels.DeviceType.RDK_DEVICE) {
            cbDaylightSavingTime.setVisibility(View.GONE);
        }
        // The font is set even when the checkbox is hidden.
        cbDaylightSavingTime.setTypeface(AppStatusApplication.getRegularFont(this));
    }

    /**
     * Does not call super, so the system back key only shows a toast and never leaves this step.
     */
    @Override
    public void onBackPressed()
    {
        Toast.makeText(getApplicationContext(),"Please click Continue to finish the setup",Toast.LENGTH_SHORT).show();
    }

    /**
     * The on-screen back button still closes the step, unlike the system back key.
     */
    public void onClickBack(View view) {
        finish();
    }

    public void onClickHelp(View view) {
        // If no app can open the help link, the exception is caught and nothing happens.
        Intent targetIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.selfHelpUrl));
        targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(targetIntent);
        } catch (ActivityNotFoundException e) {
            // No app on this device can handle the request.
        }
    }

    /**
     * This class has no onActivityResult; the selector's choice is picked up from static fields in
     * onResume.
     */
    public void onChooseTimeZone(View view) {
        Intent mIntent =  new Intent(this, SelectTimeZoneActivity.class);
        startActivityForResult(mIntent,12341);
    }

    public void onContinueClick(View view) {

        // A negative index means no choice has been made yet; no request is sent then.
        if (AppStatusApplication.selectedTimeZoneIndex >=0 ) {

            isSessionExpired();
        }else {

            String mStrMessage = getString(R.string.time_zone_error);
            AppStatusApplication.getInstance().showSuccessMessage(this,mStrMessage,false);
        }
    }

    @Override
    protected void onResume() {
        // Refreshes the label on every return from the selector, before the base class's resume
        // work.
        tvTimeZone.setText("" + AppStatusApplication.timeZonePrompt);

        super.onResume();
        AppStatusApplication.getInstance().setCurrentScreen(this, "Select TimeZone Screen", null);


    }

    /**
     * Sends the selected time zone to the router.
     */


    private void isSessionExpired() {

        RouterRequestBuilder requestBuilder = new RouterRequestBuilder(this);
        String timeZoneUrl = requestBuilder.setTimeZoneUrl();

        // The name is sent only for an index above 0. Index 0, which is the RDK automatic entry,
        // sends an empty string.
        String mTimeZone =  AppStatusApplication.selectedTimeZoneIndex > 0 ? AppStatusApplication.timeZonePrompt:"";

        // INTEL routers get the numeric index as text, for example "3" for "UTC-10 : Hawaii";
        // other types get the name. The daylight saving flag is "1" or "0" and is read even when
        // the checkbox is hidden on RDK.
        String timeZoneRequest =
                requestBuilder.timeZoneRequest(DeviceModels.parseDeviceType(deviceInfo.getRouterType()) == DeviceModels.DeviceType.INTEL_DEVICE ? AppStatusApplication.selectedTimeZoneIndex+"":mTimeZone,cbDaylightSavingTime.isChecked() ? "1":"0");

        // The tag "setTimeZone" routes the reply to onTaskResult.
        RouterApiClient mService = new RouterApiClient(this,
                this, timeZoneUrl, "setTimeZone", this.getApplicationContext().getString(R.string.task_wait_message));
        mService.invokePostRequestWithOutParams(true,true,false, timeZoneRequest);
    }

    /**
     * On a reply tagged setTimeZone, it logs the chosen zone, marks the time zone as set in
     * preferences, and opens the next screen. INTEL and SBR go to WizardChangePasswordNonRDK, and
     * RDK goes to MainActivity.
     */
    @Override
    public void onTaskResult(String type, String result) {

        if (type.equals("setTimeZone")) {

            startInactivityTimer("From: TimeZoneTag - TimeZoneTagTask --> " + TAG);
            HomeUtils.dismissAllDialogs();

            Bundle mZoneBundle = AppStatusApplication.getInstance().getExtras();
            mZoneBundle.putString("timezone", AppStatusApplication.timeZonePrompt);
            AppStatusApplication.getInstance().logEventBundle("time_zone_set", mZoneBundle);

            Intent mIntent = null;
            // Saved before the router type is checked, so an unlisted type still records the
            // status while staying on this screen.
            deviceInfo.setTimeZoneStatus(true);

            switch (DeviceModels.parseDeviceType(deviceInfo.getRouterType())) {

                case INTEL_DEVICE:
                case SBR_DEVICE:
                    mIntent = new Intent(this, WizardChangePasswordNonRDK.class);
                    break;

                case RDK_DEVICE:
                    mIntent = new Intent(this, MainActivity.class);
                    break;

                default:
                    // Any other router type leaves without navigating or finishing.
                    return;
            }
            startActivity(mIntent);
            // Removes this step so it is not returned to after moving on.
            finish();
        }
    }
}
