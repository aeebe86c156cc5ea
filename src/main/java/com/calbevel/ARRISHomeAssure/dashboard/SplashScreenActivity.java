package com.calbevel.ARRISHomeAssure.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.HomeUtils;
import com.calbevel.ARRISHomeAssure.wizard.EULAActivity;
import com.calbevel.ARRISHomeAssure.wizard.GetStartedActivity;

/**
 * The app's start: the EULA until it is accepted for this version, then login once the router is
 * set up (or was logged into before), else the setup wizard.
 */
public class SplashScreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppPreferences preferences = new AppPreferences(this);
        Intent next;
        if (!"1".equals(preferences.getAcceptEulaDone())
                || preferences.getAppVersionCode() != HomeUtils.getVersionCode(this)) {
            next = new Intent(this, EULAActivity.class);
        } else if (preferences.isComplete() || !preferences.isFirstTimeToLogin()) {
            next = new Intent(this, LoginActivity.class);
            next.putExtra("isFromSplashScreen", true);
        } else {
            next = new Intent(this, GetStartedActivity.class);
        }
        startActivity(next);
        finish();
    }
}
