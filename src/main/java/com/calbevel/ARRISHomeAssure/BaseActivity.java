package com.calbevel.ARRISHomeAssure;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.calbevel.ARRISHomeAssure.dashboard.LoginActivity;
import com.calbevel.ARRISHomeAssure.links.RouterRequestBuilder;
import com.calbevel.ARRISHomeAssure.logging.AppLogger;
import com.calbevel.ARRISHomeAssure.login.RouterApiClient;
import com.calbevel.ARRISHomeAssure.login.TaskCallback;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.wifi.connectivity.GatewayConnectionController;
import com.calbevel.ARRISHomeAssure.wifi.connectivity.GatewayConnectivityMonitor;
import com.calbevel.ARRISHomeAssure.wifi.connectivity.SessionRedirector;
import com.calbevel.SURFboardManager.R;

/**
 * Base of the screens shown after login: the inactivity timer that ends the session, the session
 * error alert that logs out, and gateway monitoring, paused while Wi-Fi is being changed.
 */
public class BaseActivity extends AppCompatActivity implements TaskCallback {
    public static final String TAG = "BaseActivity";
    public static final String LOG_TAG = "BaseActivity";
    /** How long the app may stay untouched before the session is ended. */
    public static long inactivityTimeoutMs = 5 * 60 * 1000L;

    private static final Handler timerHandler = new Handler(Looper.getMainLooper());
    private final Runnable inactivityExpired = new Runnable() {
        @Override
        public void run() {
            AppLogger.debug(TAG, "Inactivity timeout in " + getClass().getSimpleName());
            handleSessionError(getString(R.string.session_expired_error_message), BaseActivity.this);
        }
    };

    public String networkErrorMessage;
    protected boolean monitoringPaused;
    private String lastRequestTag;
    private GatewayConnectivityMonitor gatewayMonitor;
    private GatewayConnectionController gatewayConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        networkErrorMessage = getString(R.string.network_error_message);
        gatewayMonitor = new GatewayConnectivityMonitor(this);
        gatewayConnection = new GatewayConnectionController(this, gatewayMonitor);
    }

    @Override
    protected void onResume() {
        super.onResume();
        startInactivityTimer("From: onResume --> " + TAG);
        // The app back in front after more than 30 s away: the router session is renewed through the
        // login screen, which logs in by itself when auto-login is on (USER_AUTO_LOGIN_POST_30SEC).
        if (AppStatusApplication.getInstance().backAfterThirtySeconds) {
            AppStatusApplication.getInstance().backAfterThirtySeconds = false;
            new AppPreferences(this).setUserAutoLoginPost30sec("1");
            redirectToLogin(this);
        }
        // Gateway monitoring runs while the screen is shown, unless a Wi-Fi change paused it.
        if (!monitoringPaused) {
            resumeMonitoring();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopInactivityTimer("From: onPause --> " + TAG);
        gatewayMonitor.stop();
        gatewayConnection.stop();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        startInactivityTimer("From: onUserInteraction --> " + TAG);
    }

    /** Restarts the inactivity countdown; the source only goes to the log. */
    public void startInactivityTimer(String source) {
        AppLogger.debug(TAG, "startInactivityTimer " + source);
        timerHandler.removeCallbacks(inactivityExpired);
        timerHandler.postDelayed(inactivityExpired, inactivityTimeoutMs);
    }

    public void stopInactivityTimer(String source) {
        AppLogger.debug(TAG, "stopInactivityTimer " + source);
        timerHandler.removeCallbacks(inactivityExpired);
    }

    public void showSuccessMessage(Activity activity, String message, boolean finishActivity) {
        AppStatusApplication.getInstance().showSuccessMessage(activity, message, finishActivity);
    }

    /** Shows the message, and on OK logs out of the router and goes back to the login screen. */
    public void handleSessionError(String message, final Activity activity) {
        stopInactivityTimer("From: handleSessionError --> " + TAG);
        AppStatusApplication.getInstance().showAlertWithListener(activity, message, false, TAG, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToLogin(activity);
            }
        });
    }

    /** Tells the router to end the session, forgets the login and opens the login screen. */
    public void redirectToLogin(Activity activity) {
        stopInactivityTimer("From: redirectToLogin --> " + TAG);
        AppPreferences storage = new AppPreferences(activity);
        if ("1".equals(storage.getUserLogin())) {
            new RouterApiClient(activity, this, new RouterRequestBuilder(activity).logoutUrl(), "LOGOUT_TAG", null).invokeGetRequest(false, false);
        }
        storage.setUserLogin("0");
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    public void pauseMonitoring() {
        monitoringPaused = true;
        gatewayMonitor.stop();
        gatewayConnection.stop();
    }

    /** A failed start only logs: the screen stays usable without monitoring. */
    public void resumeMonitoring() {
        monitoringPaused = false;
        try {
            gatewayConnection.start(null);
            gatewayMonitor.onInfoUnavailable();
        } catch (GatewayConnectivityMonitor.ConnectivityCheckException | SessionRedirector.NotLoggedInException e) {
            AppLogger.log(TAG, "Gateway's connectivity isn't monitored: " + e);
        }
    }

    public void setLastRequestTag(String tag) {
        lastRequestTag = tag;
    }

    /** A session that ended or a unit the app does not serve ends in the logout alert. */
    @Override
    public void onTaskResult(String tag, String result) {
        if (result != null && (result.equals(getString(R.string.session_expired_error_message))
                || result.equals(getString(R.string.mobileapp_not_supported)))) {
            handleSessionError(result, this);
        }
    }
}
