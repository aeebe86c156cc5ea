/*
 * Runs a small step machine on a main-thread handler. JOIN reads the stored network, starts the
 * join and moves to WAIT. WAIT polls the current SSID up to 20 times, 1.5 s apart, and moves to
 * CHECK once it matches. CHECK opens a TCP connection to the gateway's port on a background thread
 * and posts the outcome back. Results go to the static resultCallback and are dropped while it is
 * null; restart clears pending steps and begins again at JOIN.
 */
package com.calbevel.ARRISHomeAssure.wizard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.calbevel.ARRISHomeAssure.callbacks.MessageListener;
import com.calbevel.ARRISHomeAssure.links.RouterRequestBuilder;
import com.calbevel.ARRISHomeAssure.logging.AppLogger;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.HomeUtils;
import com.calbevel.SURFboardManager.R;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Joins the phone to the Wi-Fi network chosen in the wizard (the stored 2.4 or 5 GHz SSID and
 * key), waits for the connection and checks that the router answers. Progress goes to the status
 * view; a join that times out goes to onMessage (retry), the router check to onResult.
 */
public class RouterConnector {
    /**
     * This is shared by every instance; the join timeout and the router result are delivered here
     * and dropped while it is null.
     */
    public static MessageListener resultCallback;

    private static final int JOIN = 0, WAIT = 1, CHECK = 2;
    /**
     * With 1.5 s between polls, this gives the connection about 30 s before the join is reported
     * as failed.
     */
    private static final int WAIT_TRIES = 20;
    private final Activity activity;
    private final int networkType;
    private final TextView statusView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final WifiManager wifiManager;
    private int step = JOIN;
    /**
     * This counts the polls done in the current WAIT step; join resets it.
     */
    private int waits;
    private String ssid;

    public RouterConnector(Activity activity, int networkType, TextView statusView) {
        this.activity = activity;
        this.networkType = networkType;
        this.statusView = statusView;
        this.wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void scheduleNextStep() {
        // Steps always run on the main looper: JOIN after 0.5 s, the others after 1.5 s.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runStep();
            }
        }, step == JOIN ? 500 : 1500);
    }

    public void restart() {
        // Pending steps from an earlier run are removed first, so the old chain does not run
        // alongside the new one.
        handler.removeCallbacksAndMessages(null);
        step = JOIN;
        scheduleNextStep();
    }

    private void runStep() {
        // Once the activity is finishing, the chain stops and nothing more is scheduled.
        if (activity.isFinishing()) {
            return;
        }
        if (step == JOIN) {
            join();
        } else if (step == WAIT) {
            // A match moves to CHECK, which runs after the next delay; for example, joining on the
            // 5th poll gives CHECK 1.5 s later. The counter grows only while the phone is not
            // joined.
            if (isJoined()) {
                step = CHECK;
            } else if (++waits >= WAIT_TRIES) {
                // After the 20th failed poll the chain stops with no further step; restart begins
                // a new one.
                if (resultCallback != null) resultCallback.onMessage(activity.getString(R.string.connector_join_failed, ssid));
                return;
            }
            scheduleNextStep();
        } else {
            checkRouter();
        }
    }

    private void join() {
        AppPreferences prefs = new AppPreferences(activity);
        // The 2.4 GHz name is preferred, and the 5 GHz name is used only when the 2.4 GHz one is
        // empty.
        ssid = prefs.getWifi24Ssid().isEmpty() ? prefs.getWifi5Ssid() : prefs.getWifi24Ssid();
        String key = prefs.getWifiKey();
        statusView.setText(activity.getString(R.string.connector_joining, ssid));
        // The counter is reset and the step set before the join attempt, so WAIT starts from zero
        // even when the phone is already on the network.
        waits = 0;
        step = WAIT;
        // A phone that is already joined skips the join and goes straight to polling, which then
        // matches at once.
        if (!isJoined()) {
            wifiManager.setWifiEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Apps may no longer add networks: the user joins in the system panel, with the
                // key already on the clipboard (DeviceConnectionActivity).
                activity.startActivity(new Intent(Settings.Panel.ACTION_WIFI));
            } else {
                WifiConfiguration config = new WifiConfiguration();
                // WifiConfiguration expects the SSID and text keys wrapped in double quotes.
                config.SSID = "\"" + ssid + "\"";
                // networkType 1 sets a pre-shared key. Any other value allows no key management,
                // and 0 also sets a WEP key in slot 0.
                if (networkType == 1) {
                    config.preSharedKey = "\"" + key + "\"";
                } else {
                    config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                    if (networkType == 0) {
                        config.wepKeys[0] = "\"" + key + "\"";
                        config.wepTxKeyIndex = 0;
                    }
                }
                // addNetwork returns -1 on failure; nothing is joined then, and the WAIT polls run
                // until they time out.
                int netId = wifiManager.addNetwork(config);
                if (netId != -1) {
                    wifiManager.disconnect();
                    wifiManager.enableNetwork(netId, true);
                    wifiManager.reconnect();
                }
            }
        }
        scheduleNextStep();
    }

    private boolean isJoined() {
        WifiInfo info = wifiManager.getConnectionInfo();
        // getSSID reports the name in quotes, so they are stripped before comparing it with the
        // stored name.
        return info != null && info.getSSID() != null && info.getSSID().replace("\"", "").equals(ssid);
    }

    private void checkRouter() {
        statusView.setText(R.string.connector_checking);
        final String host = HomeUtils.getGatewayIp(activity);
        // The port is portSuffix without its first character, so the suffix must be one character
        // followed by digits, or parseInt throws.
        final int port = Integer.parseInt(RouterRequestBuilder.portSuffix.substring(1));
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean answers;
                // The socket is opened off the main thread with a 5 s timeout. An accepted
                // connection is all that counts as the router answering, and the socket closes
                // right after.
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(host, port), 5000);
                    answers = true;
                } catch (Exception e) {
                    AppLogger.debug("RouterConnector", "router " + host + " does not answer: " + e);
                    answers = false;
                }
                final boolean ok = answers;
                // The result is posted back to the main looper, so the callback runs on the UI
                // thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (resultCallback != null) resultCallback.onResult(ok, ok ? null : activity.getString(R.string.connector_router_silent));
                    }
                });
            }
        }).start();
    }
}
