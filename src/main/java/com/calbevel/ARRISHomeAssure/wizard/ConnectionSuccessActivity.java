/*
 * Shows the result of a router connection check and then lets the user retry, continue to login or
 * open self-help. onCreate reads the intent extras, starts the spinning status icon and creates a
 * RouterConnector with the network type and the status message view. It also registers itself as
 * the connector's static resultCallback. The connector reports back through onMessage or onResult,
 * which stop the spinner and rewrite the same views for failure or success. After that, the
 * button's label decides what a tap does, and isActivating blocks leaving the screen until a
 * result arrives.
 */
package com.calbevel.ARRISHomeAssure.wizard;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.callbacks.MessageListener;
import com.calbevel.ARRISHomeAssure.dashboard.LoginActivity;
import com.calbevel.ARRISHomeAssure.links.AppConstants;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.logging.AppLogger;
import com.calbevel.SURFboardManager.R;

public class ConnectionSuccessActivity extends Activity implements View.OnClickListener, MessageListener {
    private ImageButton backButton;
    private AppPreferences preferences;
    private TextView connectionStatusMessage;
    /**
     * True from startConnectionCheck until the first onMessage or onResult call; while it is set,
     * back navigation only shows a toast.
     */
    private boolean isActivating;
    /**
     * Set only by onMessage and cleared when a retry starts; a tap on a retry label while this is
     * false closes the screen instead of restarting.
     */
    private boolean canRetryConnection = false;
    private ImageView imageLoading;
    private boolean isFindGatewayFromHelp;
    private boolean isManually;

    LinearLayout helpLayout;
    /**
     * Read from the networkType intent extra, which defaults to 0, and handed to RouterConnector.
     */
    private int networkType = 0;
    private RelativeLayout passwordLayout;
    private TextView passwordText;
    private RotateAnimation rotateAnimation;
    private RouterConnector routerConnector;
    private ImageView statusImage;
    private TextView statusText;
    private TextView textView;
    private ImageView wizardBackImage;

    /**
     * Must run after the status views are looked up, because the callbacks below write to them.
     * The static field holds one listener at a time, so a later instance replaces this one.
     */
    private void startConnectionCheck(TextView textView) {
        this.isActivating = true;
        this.routerConnector = new RouterConnector(this, this.networkType, textView);
        RouterConnector.resultCallback = this;
        this.routerConnector.scheduleNextStep();
    }

    @Override // com.calbevel.ARRISHomeAssure.callbacks.MessageListener
    public void onMessage(String message) {
        this.isActivating = false;
        this.canRetryConnection = true;
        this.statusImage.clearAnimation();
        this.passwordText.setText(R.string.manual_connection_error_title);
        this.statusImage.setImageResource(R.drawable.connection_failed_icon);
        this.connectionStatusMessage.setText(message);
        this.statusText.setVisibility(View.GONE);
        this.passwordLayout.setVisibility(View.VISIBLE);
        this.imageLoading.setVisibility(View.GONE);
        this.wizardBackImage.setVisibility(View.VISIBLE);
        // onClick compares against this label to choose between retry and continue, so it must be
        // the exact retry string.
        this.textView.setText(getResources().getString(R.string.wizard_retry_button));
        // Tag 0 marks failure, as in onResult's failure branch; success uses 1.
        this.passwordLayout.setTag(0);
    }

    @Override // com.calbevel.ARRISHomeAssure.callbacks.MessageListener
    public void onResult(boolean status, String errorMessage) {
        RelativeLayout relativeLayout;
        int i;
        AppLogger.debug("SURFboardManager", "isWiFiActivationSuccessful");
        this.isActivating = false;
        // On success, setup is recorded as complete in preferences before the view switches to the
        // continue state.
        if (status) {
            this.preferences.setComplete(true);
            this.statusImage.clearAnimation();
            this.statusImage.setImageResource(R.drawable.connection_success_icon);
            this.statusText.setText(R.string.wizard_success_header);
            this.connectionStatusMessage.setVisibility(View.VISIBLE);
            this.connectionStatusMessage.setText(R.string.wizard_connection_success_message);
            this.passwordLayout.setVisibility(View.VISIBLE);
            this.imageLoading.setVisibility(View.VISIBLE);
            this.wizardBackImage.setVisibility(View.GONE);
            this.textView.setText(getResources().getString(R.string.wizard_continue_button));
            relativeLayout = this.passwordLayout;
            i = 1;
        } else {
            this.statusImage.clearAnimation();
            this.statusImage.setImageResource(R.drawable.connection_failed_icon);
            this.connectionStatusMessage.setVisibility(View.VISIBLE);
            this.statusText.setText(R.string.wizard_failure_header);
            this.connectionStatusMessage.setText(errorMessage);
            this.passwordLayout.setVisibility(View.VISIBLE);
            this.imageLoading.setVisibility(View.GONE);
            this.wizardBackImage.setVisibility(View.VISIBLE);
            this.textView.setText(getResources().getString(R.string.wizard_retry_button));
            relativeLayout = this.passwordLayout;
            i = 0;
        }
        relativeLayout.setTag(i);
    }

    @Override // android.app.Activity
    public void onBackPressed() {
        if (this.isActivating) {
            // A duration of 0 is Toast.LENGTH_SHORT.
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.wizard_activating_message), 0).show();
        } else {
            finish();
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The on-screen back button follows the same rule as onBackPressed.
        if (view == this.backButton) {
            if (this.isActivating) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.wizard_activating_message), 0).show();
                return;
            } else {
                finish();
                return;
            }
        }
        if (view == this.passwordLayout) {
            // The mode comes from the visible label, compared case-insensitively with the retry
            // string. Any other label, such as continue after a success, falls through to the
            // login screen.
            if (this.textView.getText().toString().equalsIgnoreCase(getResources().getString(R.string.wizard_retry_button))) {
                if (this.canRetryConnection) {
                    this.canRetryConnection = false;
                    // Restores the connecting look from onCreate (spinner, header shown, button
                    // hidden) before reusing the existing connector.
                    this.passwordText.setText(R.string.connecting_to_wireless);
                    this.connectionStatusMessage.setText(R.string.task_wait_message);
                    this.statusImage.setImageResource(R.drawable.ic_connection_rotate);
                    this.statusImage.startAnimation(this.rotateAnimation);
                    this.statusText.setVisibility(View.VISIBLE);
                    this.passwordLayout.setVisibility(View.GONE);
                    this.imageLoading.setVisibility(View.VISIBLE);
                    this.wizardBackImage.setVisibility(View.GONE);
                    this.routerConnector.restart();
                    return;
                }
                // Reached when the label says retry but no retry is armed, for example after an
                // onResult failure with no earlier onMessage.
                finish();
                return;
            }
            // Passes the activation mode and the help-entry flag on to LoginActivity; this screen
            // stays on the back stack because finish is not called.
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            intent.putExtra("isManualActivation", this.isManually);
            intent.putExtra("isFirstTime", true);
            intent.putExtra("findRouterPlatform", this.isFindGatewayFromHelp);
            intent.putExtra("showBackButton", true);
            startActivity(intent);
            return;
        }
        if (view == this.helpLayout) {
            // Opens the self-help URL in whatever app handles ACTION_VIEW.
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(AppConstants.selfHelpUrl)));
        }
    }

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connection_success_layout);
        overridePendingTransition(R.anim.slide_in, R.anim.nothing);
        // Binds helpLayout, which no findViewById call sets; without this, the listener
        // registration at the end of onCreate would throw a NullPointerException.
        ButterKnife.bind(this);
        this.preferences = new AppPreferences(this);
        this.networkType = getIntent().getIntExtra("networkType", 0);
        this.isManually = getIntent().getBooleanExtra("isManualActivation", false);
        this.isFindGatewayFromHelp = getIntent().getBooleanExtra("findRouterPlatform", false);
        if (!this.isManually) {
            this.preferences.getDefLoginUsername();
            this.preferences.getDefLoginPasswd();
        }
        this.backButton = (ImageButton) findViewById(R.id.backButton);
        // A relative-to-self pivot at 0.5, 0.5 spins the icon about its centre: a half turn
        // every 3000 ms, repeating without end.
        this.rotateAnimation = new RotateAnimation(0.0f, 180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        this.rotateAnimation.setDuration(3000L);
        this.rotateAnimation.setInterpolator(new LinearInterpolator());
        this.rotateAnimation.setRepeatCount(Animation.INFINITE);
        this.statusImage = (ImageView) findViewById(R.id.imageView5);
        // The spinner starts before the connector is created, so the icon is already turning when
        // the check begins.
        this.statusImage.startAnimation(this.rotateAnimation);
        this.passwordText = (TextView) findViewById(R.id.connectingTitleText);
        this.statusText = (TextView) findViewById(R.id.connectionStatusText);
        this.connectionStatusMessage = (TextView) findViewById(R.id.connection_status_text);
        this.passwordLayout = (RelativeLayout) findViewById(R.id.continue_button_layout);
        this.textView = (TextView) findViewById(R.id.continueText);
        this.wizardBackImage = (ImageView) findViewById(R.id.retryImage);
        this.imageLoading = (ImageView) findViewById(R.id.imageView4);
        // Called only after every view field that onMessage and onResult use has been assigned.
        startConnectionCheck(this.connectionStatusMessage);
        this.backButton.setOnClickListener(this);
        this.passwordLayout.setOnClickListener(this);
        this.helpLayout.setOnClickListener(this);
    }

    @Override // android.app.Activity
    protected void onResume() {
        super.onResume();
        AppStatusApplication.getInstance().setCurrentScreen(this, "Connecting To Wireless Gateway Success Screen", null);
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        // Cleared only while it still points here, so a newer instance's registration survives;
        // otherwise the static field would keep this destroyed activity reachable.
        if (RouterConnector.resultCallback == this) {
            RouterConnector.resultCallback = null;
        }
        super.onDestroy();
    }
}
