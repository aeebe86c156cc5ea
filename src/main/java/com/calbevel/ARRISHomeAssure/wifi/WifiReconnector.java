package com.calbevel.ARRISHomeAssure.wifi;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.os.Handler;

import com.calbevel.ARRISHomeAssure.logging.AppLogger;
import com.calbevel.ARRISHomeAssure.model.WifiNetwork;

/***
 * This class is responsible for re-connecting to existing wifi networks as well as connecting to newly configured networks
 */
public class WifiReconnector {

    private static final String TAG = "g";

    private final Handler handler;
    private final ReconnectListener listener;
    private final ConnectivityManager connectivityManager;
    private final WifiScanner wifiHelper;

    // Delay in miliseconds between attempts to query wifi connection status after AP credential change
    private static final long DELAY_CHECK_ATTEMPT_INTERVAL = 2000;
    // Max attempts to query wifi get connection status after AP credential/profile change
    private static final int MAX_CHECK_ATTEMPTS = 30;
    // delay in miliseconds to discover SSID
    private static final long DELAY_DISCOVERY_MILLIS = 60 * 1000;

    // track refernece to old network profile id
    private int oldNetworkId;
    private enum State { IDLE, SCANNING, RECONNECTING, DONE, CONFIGURING }
    // track current state
    private State state = State.IDLE;
    // automation beahvior signal pause state
    private boolean paused;
    // reference to task executed next
    private Runnable pendingTask;

    // SSID of the target network
    private String targetSsid;
    // target network credentials
    private String password;
    // target network security type
    private WifiNetwork.SecurityType securityType;
    // scan result listener waiting for target SSID discovery
    private WifiScanner.ScanListener scanListener;

    /***
     * Constructor
     * @param oldNetworkId old network id
     * @param listener pass reconnect updates with this interface
     */
    public WifiReconnector(final int oldNetworkId, final Handler handler, final ConnectivityManager connectivityManager, final WifiScanner wifiHelper, final ReconnectListener listener) {
        this.listener = listener;
        this.handler = handler;
        this.connectivityManager = connectivityManager;
        this.oldNetworkId = oldNetworkId;
        this.wifiHelper = wifiHelper;
    }

    /***
     * Start re-connect process for the old Network
     */
    void reconnect() {
        // find SSID from networkId
        for (WifiConfiguration c : this.wifiHelper.getConfiguredNetworks()) {
            if (c.networkId == this.oldNetworkId) {
                // WifiConfiguration stores the SSID in double quotes. These are removed so it can
                // be matched against ScanResult SSIDs. If no profile has oldNetworkId, targetSsid
                // keeps its previous value, which may be null.
                targetSsid = c.SSID.replace("\"", ""); // remove quotes from SSID
                break;
            }
        }

        AppLogger.log(TAG, "Starting re-cconnection to wifi " + targetSsid + " from old wifi " + oldNetworkId);

        // Only one automation can run at a time. A second reconnect() or connect() is dropped
        // while any task is pending, and no listener callback is sent for it.
        if (pendingTask != null) { // something is already running - interrupt
            AppLogger.log(TAG, "Failing as task is already running");
            return;
        }

        this.handler.post(pendingTask = new Runnable() {
            @Override
            public void run() {
                listener.onStarted(); // signal start

                wifiHelper.enableNetwork(oldNetworkId); // enable old network

                state = State.SCANNING; // update state
                // The flag true marks the target as the original network, which allows the early
                // failure exit in CheckReconnectTask.
                handler.post(pendingTask = new StartScanTask(oldNetworkId, true)); // start scan for old network
            }
        });
    }

    /***
     * Start process of creating new wifi profile and then connect to it
     */
    public void connect(final String targetSSID, final String targetSSIDPassword, final WifiNetwork.SecurityType targetSSIDSecurity) {
        AppLogger.log(TAG, "Starting connection to wifi " + targetSSID + " from old wifi " + oldNetworkId);

        if (pendingTask != null) {
            AppLogger.log(TAG, "Failing as task is already running");
            return;
        }

        this.targetSsid = targetSSID;
        this.password = targetSSIDPassword;
        this.securityType = targetSSIDSecurity;

        this.handler.post(pendingTask = new Runnable() {
            @Override
            public void run() {
                listener.onStarted();
                state = State.CONFIGURING;

                // pendingTask already holds this start runnable from connect(), so a second
                // connect() made before it runs is blocked by the check above. Here it is
                // replaced by the network creation task.
                handler.post(pendingTask = new CreateNetworkTask());
            }
        });
    }

    /***
     * Signal pause state to this Automation process. Method can be called from any thread
     */
    public void pause() {
        AppLogger.log(TAG, "Pausing work at state: " + this.state);

        // Tasks that already started still check this flag and return without rescheduling.
        // pendingTask stays set so that resume() can run it again.
        paused = true;
        // removeCallbacks only takes the exact Runnable instance out of the queue. Because
        // pendingTask is kept as that same instance, resume() can post it again.
        if (pendingTask != null) { // if anything was scheduled - remove it from queue
            this.handler.removeCallbacks(pendingTask);
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onPaused(); // signal pause
                }
            });
        }
    }

    /***
     * Signal un-pause for this class. Method can be called from any thread
     */
    public void resume() {
        AppLogger.log(TAG, "Resuming work at state: " + state);

        paused = false;
        if (pendingTask != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onResumed(); // signal resume

                    // The pending task may have finished or been cleared between the post in
                    // resume() and this run, so there is nothing left to restart.
                    if (pendingTask == null)
                        return;

                    // A resumed StopScanTask gets the full 60 second window again, not the time
                    // left when it was paused, so a paused scan can last longer than
                    // DELAY_DISCOVERY_MILLIS overall.
                    if (pendingTask instanceof StopScanTask) { // if pending task is stop-scan - re-schedule it with the full discovery delay
                        handler.postDelayed(pendingTask, DELAY_DISCOVERY_MILLIS);
                    } else {
                        handler.post(pendingTask); // execute
                    }
                }
            });

        }
    }

    private class StartScanTask implements Runnable {
        private final int networkId;
        private final boolean initial;

        StartScanTask(final int networkId, final boolean initial) {
            this.networkId = networkId;
            this.initial = initial;
        }

        @Override
        public void run() {
            AppLogger.log(TAG, "Executing StartScanTask: " + networkId);

            // A task that runs after pause() is dropped without being posted again. resume() runs
            // it again through pendingTask.
            if (paused) {
                AppLogger.log(TAG, "Failing task as it was executed in paused state");
                return;
            }

            // initiate listener for target SSID
            wifiHelper.addListener(scanListener = new WifiScanListener(this.networkId, this.initial));

            // schedule stop scan for whatever state we are in
            handler.postDelayed(pendingTask = new StopScanTask(this.networkId), DELAY_DISCOVERY_MILLIS);
        }
    }

    private class StopScanTask implements Runnable {
        private final int networkId;

        StopScanTask(final int networkId) {
            this.networkId = networkId;
        }

        @Override
        public void run() {
            AppLogger.log(TAG, "Executing StopScanTask: " + networkId);

            // Once a scan result has moved the state to RECONNECTING, a late StopScanTask must not
            // report a failure.
            if (paused || state != State.SCANNING) {
                AppLogger.log(TAG, "Failing task as it was executed in paused state");
                return;
            }

            AppLogger.log(TAG, "Executing StopScanTask success");
            // Clears any copy of this task still queued, for example one posted again by resume()
            // while the original was still waiting.
            handler.removeCallbacks(pendingTask);
            wifiHelper.removeListener(scanListener); // remove scan listener
            state = State.DONE; // set DONE state
            listener.onFailed(); // signal event
            pendingTask = null;
        }
    }

    private class CheckReconnectTask implements Runnable {
        private final int networkId;
        private final int attempts;
        private final SupplicantState lastState;
        private final boolean local;

        private CheckReconnectTask(final int networkId, final int attempts, final boolean local) {
            this.networkId = networkId;
            this.attempts = attempts;
            this.local = local;
            this.lastState = SupplicantState.INACTIVE;
        }

        private CheckReconnectTask(final int networkId, final int attempts, final boolean local, final SupplicantState lastState) {
            this.networkId = networkId;
            this.attempts = attempts;
            this.local = local;
            this.lastState = lastState;
        }

        @Override
        public void run() {
            AppLogger.log(TAG, "Executing CheckIfReconnected: " + this.networkId);

            if (paused) {
                AppLogger.log(TAG, "Failing task as it was executed in paused state");
                return;
            }

            WifiInfo wifiInfo = wifiHelper.getConnectionInfo();
            NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            AppLogger.log(TAG, "Current id: " + wifiInfo.getNetworkId() + " state: " + wifiInfo.getSupplicantState() + " try to find " + networkId);

            // COMPLETED alone can mean the supplicant rejoined the previous network. The
            // ConnectivityManager check also requires the wifi link to be reported as connected.
            if (wifiInfo.getSupplicantState() == SupplicantState.COMPLETED && info.isConnected()) { // completed - but is it completed to our network or completed to last connected network?
                if (wifiInfo.getNetworkId() == this.networkId) {

                    // are we connected to our delivered network ?
                    AppLogger.log(TAG, "Executing CheckIfReconnected connected");
                    state = State.DONE;
                    listener.onConnected();
                    pendingTask = null;
                    return;
                } else {
                    // connected to wrong WiFi
                    AppLogger.log(TAG, "Executing CheckIfReconnected connected but to wrong WiFi - reconnecting");
                    // On the wrong network the target is enabled again and the code falls through
                    // to the retry check below, because the network id still differs.
                    wifiHelper.enableNetwork(this.networkId);
                }
            }

            // Stay in the retry loop unless the phone is already DISCONNECTED with no network id,
            // the target is the original (local) network, and the previous check also saw
            // DISCONNECTED. Only that repeated idle state ends early as a failure, since the
            // original network is treated as having dropped for good.
            if ((wifiInfo.getNetworkId() != this.networkId && (wifiInfo.getNetworkId() != -1 || !local || lastState != SupplicantState.DISCONNECTED)) || wifiInfo.getSupplicantState() != SupplicantState.DISCONNECTED) {
                // The first check runs with attempts 0, so at most 30 checks run 2000 ms apart,
                // about 60 seconds in all, before onFailed.
                if (attempts + 1 < MAX_CHECK_ATTEMPTS) {
                    AppLogger.log(TAG, "Executing CheckIfReconnected attempting rediscovery");
                    state = State.RECONNECTING; // remain in reconnecting state!

                    // The supplicant state seen now is handed on as lastState, so the next check
                    // can tell a second DISCONNECTED in a row from a passing one.
                    handler.postDelayed(pendingTask = new CheckReconnectTask(this.networkId, attempts + 1, local, wifiInfo.getSupplicantState()), DELAY_CHECK_ATTEMPT_INTERVAL);
                    return;
                } else {
                    AppLogger.log(TAG, "Executing CheckIfReconnected attempting rediscovery exceeded query limit");
                }
            } else {
                AppLogger.log(TAG, "Executing CheckIfReconnected attempting rediscovery failed for-non local WiFi");
            }

            state = State.DONE;
            listener.onFailed();
            pendingTask = null;
        }
    }

    private class CreateNetworkTask implements Runnable {
        @Override
        public void run() {
            AppLogger.log(TAG, "Executing CreateWifiApTask: " + targetSsid + " " + securityType);

            if (paused) {
                AppLogger.log(TAG, "Failing task as it was executed in paused state");
                return;
            }

            WifiConfiguration newProfile = new WifiConfiguration();
            // Profiles need the SSID in double quotes. This mirrors the quote stripping used when
            // matching.
            newProfile.SSID = "\"" + targetSsid + "\"";
            if (securityType == WifiNetwork.SecurityType.WEP_64 || securityType == WifiNetwork.SecurityType.WEP_64_128 || securityType == WifiNetwork.SecurityType.WEP_128) {
                newProfile.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                newProfile.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                newProfile.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                newProfile.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                newProfile.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                newProfile.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                newProfile.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                newProfile.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                newProfile.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                // Wrapping the key in quotes makes the framework read it as ASCII text rather than
                // hex.
                newProfile.wepKeys[0] = "\"" + password + "\"";
                newProfile.wepTxKeyIndex = 0;
            } else if (securityType == WifiNetwork.SecurityType.WPA2_Enterprise
                    || securityType == WifiNetwork.SecurityType.WPA2_PSK
                    || securityType == WifiNetwork.SecurityType.WPA2_PSK_AES
                    || securityType == WifiNetwork.SecurityType.WPA2_PSK_TKIP_AES
                    || securityType == WifiNetwork.SecurityType.WPA2_PSK_WPA_PSK
                    || securityType == WifiNetwork.SecurityType.WPA2_WPA_Enterprise
                    || securityType == WifiNetwork.SecurityType.WPA_PSK
                    || securityType == WifiNetwork.SecurityType.WPA_WPA2_PSK_AES) {
                newProfile.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                newProfile.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                newProfile.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                newProfile.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                newProfile.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                newProfile.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                newProfile.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                newProfile.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                newProfile.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                // A quoted preSharedKey is taken as a passphrase. The Enterprise types are also
                // set up here as PSK profiles.
                newProfile.preSharedKey = "\"" + password + "\"";
            } else if (securityType == WifiNetwork.SecurityType.Open) {
                newProfile.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                newProfile.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                newProfile.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                newProfile.allowedAuthAlgorithms.clear();
                newProfile.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                newProfile.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                newProfile.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                newProfile.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                newProfile.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                newProfile.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            }

            // This stays at -1 when no saved profile has the target SSID. Any later -1 from
            // updateNetwork or addNetwork means failure, as the platform API uses it.
            int existingNetworkId = -1;

            // check if network already exists in the registry
            for (WifiConfiguration configuredNetwork : wifiHelper.getConfiguredNetworks()) {
                if (configuredNetwork.SSID.replace("\"", "").equals(targetSsid)) {
                    // Giving the new profile the saved profile's id lets updateNetwork overwrite
                    // that entry instead of making a duplicate.
                    newProfile.networkId = configuredNetwork.networkId;
                    existingNetworkId = configuredNetwork.networkId;

                    break;
                }
            }

            // This copies the field into a local variable so the outer field is read only once.
            // The local name hides the field.
            final int oldNetworkId = WifiReconnector.this.oldNetworkId;

            // The old profile is disconnected and removed before the new one is saved. If it has
            // the same SSID as the target, existingNetworkId may point to an entry that was just
            // removed.
            wifiHelper.disconnect();

            boolean removeNetworkResult = wifiHelper.removeNetwork(oldNetworkId);
            AppLogger.log(TAG, "Executing removeNetwork: " + oldNetworkId + " " + removeNetworkResult);

            // try to update network with newProfile
            int networkId = wifiHelper.updateNetwork(newProfile);
            AppLogger.log(TAG, "Executing updateNetwork: " + networkId);
            // updateNetwork returns -1 for an unknown id, which includes the default id of a newly
            // built profile. In that case the profile is added as new.
            if (networkId == -1) { // if failed - add network to configuration
                networkId = wifiHelper.addNetwork(newProfile);
                AppLogger.log(TAG, "Executing addNetwork: " + networkId);
            }

            // Falling back to the existing profile uses initial true, so it follows the same retry
            // rules as a plain reconnect.
            if (existingNetworkId != -1 && networkId == -1) { // if a profile already exists but update and add failed - rejoin the existing profile
                AppLogger.log(TAG, "Re-connect with old AP: " + existingNetworkId);

                wifiHelper.enableNetwork(existingNetworkId); // enable existing AP profile

                state = State.SCANNING; // update state to scanning
                handler.post(pendingTask = new StartScanTask(existingNetworkId, true));// execute connection to OLD ap to rejoin
            } else if (networkId == -1) { // if no profile could be created - fail
                AppLogger.log(TAG, "Executing failNetwork create: " + networkId);

                WifiReconnector.this.pendingTask = null;
                state = State.DONE;
                listener.onFailed(); // failed to create new network
            } else {
                wifiHelper.enableNetwork(networkId); // enable target AP

                state = State.SCANNING; // update state to scanning
                // initial false turns off the early exit for a disconnected local network, so a
                // new network always gets the full set of retries.
                handler.post(pendingTask = new StartScanTask(networkId, false));// and wait unitl it is discovered
            }
        }
    }

    /***
     * Interface for receiving updates from Reconnector class
     */
    public interface ReconnectListener {
        void onStarted(); // invoked when automation starts

        void onResumed(); // invoked when automation is resumed

        void onPaused(); // invoked when automation is paused

        void onConnected();// invoked when re-connected

        void onFailed();// invoked when re-connection failed
    }

    // Listener for scan results looking for the target SSID
    class WifiScanListener implements WifiScanner.ScanListener {
        private final boolean local;
        private final int networkId;

        private WifiScanListener(final int networkId, final boolean local) {
            this.networkId = networkId;
            this.local = local;
        }

        @Override
        public void onScanResultsAvailable() {
            AppLogger.log(TAG, "Executing WifiScanListener#onFound: " + networkId);

            // The scanner may still deliver results after pause or after the state has left
            // SCANNING, and those results are ignored here.
            if (paused || state != State.SCANNING) {
                AppLogger.log(TAG, "Failing task as it was executed in paused state");
                return;
            }

            // check if scan results contain supplied targetSSID
            for (ScanResult r : wifiHelper.getScanResults()) {
                // ScanResult SSIDs come without quotes, while targetSsid was stripped of quotes on
                // entry, so the two can be compared directly.
                if (r.SSID.equals(targetSsid)) { // SSID found
                    AppLogger.log(TAG, "Executing WifiScanListener#onFound SSID discovered");

                    // Cancels the pending StopScanTask so the discovery timeout cannot fire after
                    // the SSID has been found.
                    handler.removeCallbacks(pendingTask);
                    wifiHelper.removeListener(scanListener); // remove scan listener

                    state = State.RECONNECTING; // update state to reconnecting

                    CheckReconnectTask checkReconnected = new CheckReconnectTask(this.networkId, 0, this.local);
                    handler.post(pendingTask = checkReconnected); // start to check if new network was connected

                    break;
                }
            }
        }
    }
}
