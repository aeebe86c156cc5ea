/*
 * Runs one internet check per Continue tap. The button is disabled and a checking message is shown
 * while InternetCheckTask runs. onResult then either moves on to the next step or shows the
 * failure with the button relabelled as a retry. Back just closes the screen.
 */
package com.calbevel.ARRISHomeAssure.wizard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.utils.InternetCheckTask;
import com.calbevel.SURFboardManager.R;

/**
 * Setup step after "Let's begin": asks the user to plug in the router, checks that the internet
 * answers and then opens the QR step (DeviceSetUpActivity).
 */
public class BasicConnectivityCheckPlugIn extends Activity implements View.OnClickListener, InternetCheckTask.ConnectionCheckCallback {

    private Button continueButton;
    private TextView statusText;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.basic_connectivity_check);
        // Slides this screen in while the previous one stays in place.
        overridePendingTransition(R.anim.slide_in, R.anim.nothing);
        statusText = findViewById(R.id.connectivity_status);
        continueButton = findViewById(R.id.connectivity_continue);
        continueButton.setOnClickListener(this);
        findViewById(R.id.connectivity_back).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this screen as the current one with the application object each time it comes to
        // the front.
        AppStatusApplication.getInstance().setCurrentScreen(this, "Plug In Screen", null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.connectivity_back) {
            finish();
            return;
        }
        // Any click other than back starts a check. Disabling the button first keeps a second tap
        // from starting another check while one runs.
        continueButton.setEnabled(false);
        statusText.setText(R.string.connectivity_checking);
        new InternetCheckTask(this, this).execute();
    }

    @Override
    public void onResult(boolean isConnected) {
        // The button is re-enabled in both cases, so after a success the user can check again on
        // coming back here.
        continueButton.setEnabled(true);
        if (isConnected) {
            statusText.setText("");
            startActivity(new Intent(this, DeviceSetUpActivity.class));
        } else {
            statusText.setText(R.string.connectivity_failed);
            continueButton.setText(R.string.connectivity_retry);
        }
    }
}
