/*
 * Welcome screen that routes each tap to the next destination: the connectivity check to begin
 * setup, two external web pages, or login for a router that is already set up. One click handler
 * builds the matching intent and starts it, and clicks from any other view are ignored. Three of
 * the views are assigned by ButterKnife's generated binding, so ButterKnife.bind must run before
 * their listeners are set.
 */
package com.calbevel.ARRISHomeAssure.wizard;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.dashboard.LoginActivity;
import com.calbevel.ARRISHomeAssure.links.AppConstants;
import com.calbevel.SURFboardManager.R;

public class GetStartedActivity extends Activity implements View.OnClickListener {

    RelativeLayout letsBeginLayout;
    ImageView icInfo;
    TextView tvSupportedDevices;
    LinearLayout alreadySetLayout;


    @Override
    public void onClick(View v) {
        // Each branch only builds the intent and the single startActivity below launches it; the
        // final else returns so no unassigned intent is started.
        Intent intent;
        if (v == letsBeginLayout) {

            intent = new Intent(
                    GetStartedActivity.this, BasicConnectivityCheckPlugIn.class);
        } else if (v == icInfo) {
            intent = new Intent("android.intent.action.VIEW", Uri.parse(AppConstants.supportUrl));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }else if (v == tvSupportedDevices){
            intent = new Intent("android.intent.action.VIEW", Uri.parse(AppConstants.surfboardManagerUrl));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }else if (v == alreadySetLayout){
            // The already-set-up path opens login with flags for first-time use, manual
            // activation, router platform lookup and a visible back button.
            intent = new Intent(GetStartedActivity.this, LoginActivity.class);
            intent.putExtra("isManualActivation",true);
            intent.putExtra("isFirstTime",true);
            intent.putExtra("findRouterPlatform",true);
            intent.putExtra("showBackButton",true);
        }else {
            return;
        }
        startActivity(intent);


    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.getstarted);
        this.overridePendingTransition(R.anim.slide_in,
                R.anim.nothing);
        // Assigns icInfo, tvSupportedDevices and alreadySetLayout; letsBeginLayout is looked up by
        // hand just below.
        ButterKnife.bind(this);
        letsBeginLayout = (RelativeLayout) findViewById(R.id.letsBeginLayout);

        letsBeginLayout.setOnClickListener(this);
        icInfo.setOnClickListener(this);
        tvSupportedDevices.setOnClickListener(this);
        alreadySetLayout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppStatusApplication.getInstance().setCurrentScreen(this, "Welcome Screen", null);

    }
}
