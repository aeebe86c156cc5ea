/*
 * Sits between a GatewayConnectivityMonitor and the screen. start registers this object with the
 * monitor and stores an optional second listener; each monitor event updates the dialogs first and
 * is then passed on to that listener. GatewayErrorDialogs reports the user's buttons back through
 * onRetry and onSettings. A PERMISSION_REVOKED report sets locationDisabled, which turns the next
 * retry into a logout. stop unregisters and closes both dialogs.
 */
package com.calbevel.ARRISHomeAssure.wifi.connectivity;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.calbevel.ARRISHomeAssure.BaseActivity;
import com.calbevel.ARRISHomeAssure.dashboard.LoginActivity;
import com.calbevel.ARRISHomeAssure.logging.AppLogger;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.wifi.WifiStateProvider;

/**
 * Shows the monitor's findings on the activity: a progress dialog while the router is checked, an
 * error dialog when the phone has left it, and logout when location permission is gone.
 */
public class GatewayConnectionController implements GatewayConnectivityMonitor.ConnectivityListener,
        GatewayErrorDialogs.ErrorDialogListener {
    private static final String TAG = GatewayConnectionController.class.getSimpleName();

    private final Activity activity;
    private final GatewayConnectivityMonitor monitor;
    private final GatewayErrorDialogs dialogs;
    private GatewayConnectivityMonitor.ConnectivityListener listener;
    /**
     * Set once and never cleared here, so after a permission loss every retry logs out.
     */
    private boolean locationDisabled;

    public GatewayConnectionController(Activity activity, GatewayConnectivityMonitor monitor) {
        this.activity = activity;
        this.monitor = monitor;
        dialogs = new GatewayErrorDialogs(activity);
        dialogs.setListener(this);
    }

    public void start(GatewayConnectivityMonitor.ConnectivityListener listener) {
        this.listener = listener;
        monitor.addListener(this);
    }

    public void stop() {
        monitor.removeListener(this);
        dialogs.dismissProgress();
        dialogs.dismissErrorDialog();
    }

    @Override
    public void onCheckStarted() {
        dialogs.showProgress(activity);
        if (listener != null) listener.onCheckStarted();
    }

    @Override
    public void onWifiUnknown(WifiStateProvider.WifiError failureReason) {
        // Each outcome event first closes the progress dialog that onCheckStarted opened.
        dialogs.dismissProgress();
        if (failureReason == WifiStateProvider.WifiError.PERMISSION_REVOKED) {
            locationDisabled = true;
            dialogs.showLocationDisabled(activity);
        }
        if (listener != null) listener.onWifiUnknown(failureReason);
    }

    @Override
    public void onDisconnected(boolean afterReachibilityCheck) {
        dialogs.dismissProgress();
        // On Wi-Fi but not on the logged-in router, or off Wi-Fi altogether (with a way to settings).
        if (afterReachibilityCheck) {
            dialogs.showConnectivityLost(activity);
        } else {
            dialogs.showNetworkError(activity);
        }
        if (listener != null) listener.onDisconnected(afterReachibilityCheck);
    }

    @Override
    public void onInfoUnavailable() {
        // An info-unavailable report clears both dialogs and shows no error.
        dialogs.dismissProgress();
        dialogs.dismissErrorDialog();
        if (listener != null) listener.onInfoUnavailable();
    }

    @Override
    public void onRetry() {
        if (locationDisabled) {
            logout();
            return;
        }
        // Retry stops the monitor and calls its onInfoUnavailable directly. Either checked
        // exception it throws is only logged, and the current dialog is left as it is.
        monitor.stop();
        try {
            monitor.onInfoUnavailable();
        } catch (GatewayConnectivityMonitor.ConnectivityCheckException | SessionRedirector.NotLoggedInException e) {
            AppLogger.error(TAG, "Can't check the router again: " + e);
        }
    }

    @Override
    public void onSettings() {
        activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    @Override
    public void onShown() {
    }

    @Override
    public void onDismiss() {
    }

    private void logout() {
        monitor.stop();
        // A BaseActivity logs out through its own redirectToLogin. Any other activity clears the
        // login flag itself, opens LoginActivity as a new task with the old task cleared, and then
        // finishes.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).redirectToLogin(activity);
            return;
        }
        // "0" marks the user as logged out; SessionRedirector treats any value but "1" as not
        // logged in.
        new AppPreferences(activity).setUserLogin("0");
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
