/*
 * Screen that sends a Wi-Fi optimization request to the router and reports the result. onCreate
 * reads the SSID, passphrase, security type and network type from the launching intent. If the
 * merge flag is set, it starts a spinner, builds a WifiReconnector for the current network and
 * posts the request through RouterApiClient; otherwise it shows the do-it-later message at once.
 * onTaskResult takes the HNC_CLIENT_STEERING response, updates the status texts and, on success,
 * asks the reconnector to join the network. The reconnector's listener then drives the progress
 * dialog and the result dialogs, and onPause and onResume pause and resume the reconnector, the
 * scanner and any pending dialog.
 */
package com.calbevel.ARRISHomeAssure.dashboard.wifi_optimization;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.BaseActivity;
import com.calbevel.ARRISHomeAssure.links.RouterRequestBuilder;
import com.calbevel.ARRISHomeAssure.login.RouterApiClient;
import com.calbevel.ARRISHomeAssure.login.TaskCallback;
import com.calbevel.ARRISHomeAssure.model.WifiNetwork;
import com.calbevel.ARRISHomeAssure.utils.AlertDialogHolder;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.wifi.WifiReconnector;
import com.calbevel.ARRISHomeAssure.wifi.WifiScanner;

public class WiFiOptiApplyChangesActivity extends BaseActivity implements TaskCallback {
    /**
     * Static, so every instance and other classes share one flag. It becomes true only in
     * onStarted and goes back to false only when the user taps OK on the success or failure
     * dialog.
     */
    public static boolean applyInProgress = false;
    String ssidName;
    String passphrase;
    String networkType;
    WifiNetwork.SecurityType securityType;
    boolean mergeSsid;
    private AppPreferences sessionStorage;
    private AlertDialog dialog = null;
    private AlertDialogHolder dialogHelper = new AlertDialogHolder();
    ImageView refreshIcn;
    private RotateAnimation spinAnimation;
    private WifiReconnector steeringTask;
    /**
     * Reacts to reconnector progress: onStarted and onResumed show the progress dialog, while
     * onPaused and both end states cancel it. Each end state then shows a dialog whose OK resumes
     * monitoring and clears applyInProgress.
     */
    private final WifiReconnector.ReconnectListener steeringCallback = new WifiReconnector.ReconnectListener() {
        @Override
        public void onConnected() {
            WiFiOptiApplyChangesActivity.this.progressDialog.cancel();
            WiFiOptiApplyChangesActivity.this.dialogHelper.showDialog(WiFiOptiApplyChangesActivity.this, com.calbevel.SURFboardManager.R.string.changes_success_message, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WiFiOptiApplyChangesActivity.this.resumeMonitoring();
                    WiFiOptiApplyChangesActivity.applyInProgress = false;
                }
            });
        }

        @Override
        public void onStarted() {
            // Monitoring pauses while the reconnector works, as on the sibling screens.
            WiFiOptiApplyChangesActivity.this.pauseMonitoring();
            WiFiOptiApplyChangesActivity.applyInProgress = true;
            WiFiOptiApplyChangesActivity.this.progressDialog.show();
        }

        @Override
        public void onResumed() {
            // onPaused cancels the progress dialog, so it is shown again here when the reconnector
            // picks up again.
            WiFiOptiApplyChangesActivity.this.progressDialog.show();
        }

        @Override
        public void onFailed() {
            WiFiOptiApplyChangesActivity.this.progressDialog.cancel();
            // The alternate dialog asks the user to reconnect by hand, and monitoring stays paused
            // until they tap OK.
            WiFiOptiApplyChangesActivity.this.dialogHelper.showAlternateDialog(WiFiOptiApplyChangesActivity.this, com.calbevel.SURFboardManager.R.string.wifi_manual_reconnect, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WiFiOptiApplyChangesActivity.this.resumeMonitoring();
                    WiFiOptiApplyChangesActivity.applyInProgress = false;
                }
            });
        }

        @Override
        public void onPaused() {
            WiFiOptiApplyChangesActivity.this.progressDialog.cancel();
        }
    };
    private ProgressDialog progressDialog;
    RelativeLayout wifiOptiDone;
    TextView wifi_opti_status_sub_title;
    TextView wifi_opti_status_title;
    private ConnectivityManager connectivityManager;
    private WifiManager wifiManager;
    private WifiScanner wifiStateMonitor;

    // Replaces any running reconnector with one for the currently connected network.
    private void restartReconnector() {
        // The old reconnector is paused before its reference is replaced, because after that
        // onPause and onResume can reach only the new one.
        if (this.steeringTask != null) {
            this.steeringTask.pause();
        }
        // If either manager is null, steeringTask keeps its old value, and if that is null the
        // success branch never calls connect. The network id is read now, from the connection in
        // use before the router applies anything.
        if (this.wifiManager != null && this.connectivityManager != null) {
            this.steeringTask = new WifiReconnector(this.wifiManager.getConnectionInfo().getNetworkId(), new Handler(Looper.getMainLooper()), this.connectivityManager, this.wifiStateMonitor, this.steeringCallback);
        }
    }

    /**
     * Shows a non-cancelable message dialog whose button logs the user out and opens the system
     * Wi-Fi settings. onTaskResult uses it when the router's reply is the unable-to-fetch message.
     */
    public void showSuccessDialog(final Activity activity, String msg) {
        boolean showing;
        try {
            // Any earlier dialog is dismissed first, and exceptions while checking or dismissing
            // it are ignored.
            if (this.dialog == null) {
                showing = false;
            } else {
                showing = this.dialog.isShowing();
            }
            if (showing) {
                this.dialog.dismiss();
            }
        } catch (Exception e) {
        }
        final View messageLayout = LayoutInflater.from(activity).inflate(com.calbevel.SURFboardManager.R.layout.alert_success_dialog, null);
        this.dialog = new AlertDialog.Builder(activity).create();
        // Color 0 is fully transparent, so only the inflated layout's own background shows around
        // the content.
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.dialog.setView(messageLayout);
        final Button okButton = (Button) messageLayout.findViewById(com.calbevel.SURFboardManager.R.id.ok_button);
        // The single button carries the settings title because tapping it ends in the Wi-Fi
        // settings screen.
        okButton.setText(activity.getString(com.calbevel.SURFboardManager.R.string.settings_title));
        okButton.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));
        ((TextView) messageLayout.findViewById(com.calbevel.SURFboardManager.R.id.messageTextView)).setText(msg);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WiFiOptiApplyChangesActivity.this.dialog.dismiss();
                // The login-time serial and the last known BSSID are reset to "NA" and the login
                // flag to "0" around the redirect to login.
                WiFiOptiApplyChangesActivity.this.stopInactivityTimer("Auto Logout Pop - BaseActivty");
                WiFiOptiApplyChangesActivity.this.sessionStorage.setDeviceInfoSerialAtLoginTime("NA");
                WiFiOptiApplyChangesActivity.this.sessionStorage.setLastKnownCorrectBssid("NA");
                WiFiOptiApplyChangesActivity.this.redirectToLogin(activity);
                WiFiOptiApplyChangesActivity.this.sessionStorage.setUserLogin("0");
                try {
                    // Sleeps 500 ms on the main thread before opening settings, so the UI is
                    // blocked for that time. The new-task flag starts the settings screen in its
                    // own task.
                    Thread.sleep(500);
                    Intent intent = new Intent("android.settings.WIFI_SETTINGS");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        // Not cancelable, so the button is the only way to close the dialog.
        this.dialog.setCancelable(false);
        try {
            // show is skipped if the dialog is already showing, and any exception from it is
            // ignored.
            if (!this.dialog.isShowing()) {
                this.dialog.show();
            }
        } catch (Exception e2) {
        }
    }

    @Override
    public void onTaskResult(String apiType, String response) {
        // Only the client-steering call is handled; any other apiType is ignored. Whatever the
        // outcome, the inactivity timer stopped in onCreate restarts and the home-screen
        // optimization prompt is turned off.
        if (apiType.equalsIgnoreCase("HNC_CLIENT_STEERING")) {
            startInactivityTimer("From: processFinish --> WiFiOptiApplyChangesActivity");
            this.sessionStorage.setShowWifiOptimizationInHome(false);
            // Results are told apart by comparing the response with localized strings, so those
            // resources must match what RouterApiClient returns.
            if (response.equals(getString(com.calbevel.SURFboardManager.R.string.changes_success_message))) {
                this.spinAnimation.cancel();
                this.refreshIcn.setVisibility(View.GONE);
                this.wifi_opti_status_title.setText(getString(com.calbevel.SURFboardManager.R.string.success));
                this.wifi_opti_status_sub_title.setText(Html.fromHtml(getResources().getString(com.calbevel.SURFboardManager.R.string.wifi_opti_success_message)));
                this.wifiOptiDone.setVisibility(View.VISIBLE);
                this.tvDone.setText(getString(com.calbevel.SURFboardManager.R.string.done));
                // The reconnector joins ssidName with the new passphrase and security type only
                // after the router confirms. If restartReconnector built none, the success screen
                // shows without a reconnect.
                if (this.steeringTask != null) {
                    this.steeringTask.connect(this.ssidName, this.passphrase, this.securityType);
                }
            } else if (response.equals(getResources().getString(com.calbevel.SURFboardManager.R.string.another_session_exist_error_message)) || response.equals(getResources().getString(com.calbevel.SURFboardManager.R.string.invalid_credentials_error_message)) || response.equals(getResources().getString(com.calbevel.SURFboardManager.R.string.mobileapp_not_supported)) || response.equals(getResources().getString(com.calbevel.SURFboardManager.R.string.session_expired_error_message))) {
                this.spinAnimation.cancel();
                this.refreshIcn.setVisibility(View.GONE);
                this.wifi_opti_status_title.setText(getString(com.calbevel.SURFboardManager.R.string.failed));
                this.wifi_opti_status_sub_title.setText(response);
                this.wifiOptiDone.setVisibility(View.VISIBLE);
            } else if (response.equalsIgnoreCase(getResources().getString(com.calbevel.SURFboardManager.R.string.unable_to_fetch_information))) {
                // The SSID fills the message placeholder: with ssidName "Home", the restart
                // message names "Home".
                showSuccessDialog(this, String.format(getString(com.calbevel.SURFboardManager.R.string.wifi_opti_restart_message), new Object[]{this.ssidName}));
            } else {
                // Any other response gets the generic failure text and an OK label on the done
                // layout.
                this.spinAnimation.cancel();
                this.refreshIcn.setVisibility(View.GONE);
                this.wifi_opti_status_title.setText(getString(com.calbevel.SURFboardManager.R.string.failed));
                this.wifi_opti_status_sub_title.setText(getString(com.calbevel.SURFboardManager.R.string.failed_to_update));
                this.wifiOptiDone.setVisibility(View.VISIBLE);
                this.tvDone.setText(getString(com.calbevel.SURFboardManager.R.string.ok));
            }
        }
    }

    /**
     * Back does nothing, so the done layout's onClickDone, which calls finish, is how the user
     * leaves this screen.
     */
    @Override
    public void onBackPressed() {
    }

    public void onClickDone() {
        finish();
    }

    TextView tvDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.calbevel.SURFboardManager.R.layout.wifi_opti_merge_apply_changes);
        overridePendingTransition(com.calbevel.SURFboardManager.R.anim.slide_in, com.calbevel.SURFboardManager.R.anim.nothing);
        // Must run after setContentView, because the binding finds wifiOptiDone, the status texts,
        // tvDone and refreshIcn in the inflated layout, and the code below uses them all.
        ButterKnife.bind(this);
        this.sessionStorage = new AppPreferences(this);
        RouterRequestBuilder requestBuilder = new RouterRequestBuilder(this);
        Bundle extras = getIntent().getExtras();
        // Without extras mergeSsid stays false, so the do-it-later branch runs and no request is
        // sent.
        if (extras != null) {
            this.mergeSsid = extras.getBoolean("WIFI_OPTI_MERGE_SSID");
            this.ssidName = extras.getString("WIFI_OPTI_SSID_NAME");
            this.passphrase = extras.getString("WIFI_OPTI_PASSPHRASE");
            // The security mode arrives as an ordinal int and is turned back into the enum here.
            this.securityType = WifiNetwork.SecurityType.fromOrdinal(extras.getInt("WIFI_OPTI_SECURITYMODE"));
            this.networkType = extras.getString("WIFI_OPTI_NETWORK_TYPE");
        }
        // Pivot type 1 with 0.5, 0.5 rotates the icon about its own centre, half a turn every 2000
        // ms, repeating until a result cancels it.
        this.spinAnimation = new RotateAnimation(0.0f, 180.0f, 1, 0.5f, 1, 0.5f);
        this.spinAnimation.setDuration(2000);
        this.spinAnimation.setRepeatCount(RotateAnimation.INFINITE);
        this.spinAnimation.setInterpolator(new LinearInterpolator());
        this.wifiManager = (WifiManager) getApplicationContext().getSystemService("wifi");
        this.connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService("connectivity");
        // The scanner and the reconnector both post to main-looper handlers, so their callbacks
        // touch views on the UI thread.
        this.wifiStateMonitor = new WifiScanner(this.wifiManager, this, new Handler(Looper.getMainLooper()));
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setMessage(getString(com.calbevel.SURFboardManager.R.string.task_wait_message));
        if (this.mergeSsid) {
            this.wifiOptiDone.setVisibility(View.GONE);
            this.refreshIcn.setVisibility(View.VISIBLE);
            this.refreshIcn.startAnimation(this.spinAnimation);
            this.wifi_opti_status_title.setText(getString(com.calbevel.SURFboardManager.R.string.please_wait));
            this.wifi_opti_status_sub_title.setText(getResources().getString(com.calbevel.SURFboardManager.R.string.enabling_wi_fi_optimization));
            // The reconnector is built before the request goes out, so it records the network id
            // from before the router changes anything.
            restartReconnector();
            // The inactivity timer is off while the request runs, and onTaskResult restarts it.
            stopInactivityTimer("From: BandSteeringTask --> WiFiDetailsActivity");
            // The tag HNC_CLIENT_STEERING is the apiType that onTaskResult matches. The body
            // carries the SSID, passphrase, security type and network type from the intent.
            new RouterApiClient(this, this, requestBuilder.clientSteeringUrl(), "HNC_CLIENT_STEERING", getResources().getString(com.calbevel.SURFboardManager.R.string.task_wait_message)).invokePostRequestWithOutParams(false, false, false, requestBuilder.wifiOptimizationRequest(this.ssidName, this.passphrase, this.securityType, this.networkType));
            return;
        }
        // Do-it-later path: no request is sent, but the home prompt is still turned off and the
        // done layout shows OK.
        this.sessionStorage.setShowWifiOptimizationInHome(false);
        this.refreshIcn.setVisibility(View.GONE);
        this.wifi_opti_status_title.setText(getString(com.calbevel.SURFboardManager.R.string.wifi_opti_do_it_later_title));
        this.wifi_opti_status_sub_title.setText(Html.fromHtml(getResources().getString(com.calbevel.SURFboardManager.R.string.wifi_opti_do_it_later_message)));
        this.wifiOptiDone.setVisibility(View.VISIBLE);
        this.tvDone.setText(getString(com.calbevel.SURFboardManager.R.string.ok));
    }

    @Override
    public void onPause() {
        super.onPause();
        // The reconnector, the dialog helper and the scanner are all paused here. onResume resumes
        // each of them, and calls resumePendingDialog on the same helper so a hidden dialog can
        // come back.
        if (this.steeringTask != null) {
            this.steeringTask.pause();
        }
        this.dialogHelper.hide();
        this.wifiStateMonitor.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.steeringTask != null) {
            this.steeringTask.resume();
        }
        this.dialogHelper.resumePendingDialog();
        this.wifiStateMonitor.resume();
    }
}
