/*
 * Tracks whether the phone is still on the gateway it logged in to, using a state machine driven
 * by Wi-Fi events. onInfoUnavailable starts it: InitialState checks the login serial and the
 * session, moves to UnknownState and begins observing Wi-Fi. Each Wi-Fi event is handled by the
 * current State under this object's lock, and the handler may replace the state field and notify
 * listeners. When the BSSID differs from the last confirmed one, a device-info request is posted
 * to the main thread. Its SerialNumberCallback then compares the gateway's serial with the one
 * stored at login. stop returns to InitialState so the cycle can start again.
 */
package com.calbevel.ARRISHomeAssure.wifi.connectivity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calbevel.ARRISHomeAssure.logging.AppLogger;
import com.calbevel.ARRISHomeAssure.links.RouterRequestBuilder;
import com.calbevel.ARRISHomeAssure.login.RouterApiClient;
import com.calbevel.ARRISHomeAssure.login.TaskCallback;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.wifi.WifiStateObserver;
import com.calbevel.ARRISHomeAssure.wifi.WifiStateProvider;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public class GatewayConnectivityMonitor
{
    /**
     * Log tag, also quoted in the message thrown when the Activity is gone.
     */
    private static final String TAG = "b";
    /**
     * Source of Wi-Fi events; observation starts in InitialState.onStart and ends in resetState.
     */
    private final WifiStateObserver wifiMonitor;
    /**
     * Read for the login-time serial and the device-info serial; read and written for the last
     * BSSID on which the gateway was confirmed.
     */
    private final AppPreferences storage;
    /**
     * Copy-on-write, so listeners may be added or removed from any thread, even from inside a
     * callback, while the notify loops iterate over a snapshot.
     */
    private final List<ConnectivityListener> listeners;
    private final SessionRedirector gatewayChecker;
    /**
     * Posts device-info requests to the main thread; cancelCheck clears everything still queued on
     * it.
     */
    private final Handler mainHandler = new Handler( Looper.getMainLooper() );

    private final Context context;

    /**
     * Held weakly so the monitor does not keep a finished Activity alive; requestGatewayInfo needs
     * it to build the request.
     */
    private final WeakReference<Activity> activityRef;

    /**
     * Forwards Wi-Fi events to the current state while holding the monitor lock.
     * onInfoUnavailable, stop and SerialNumberCallback take the same lock, so state transitions do
     * not interleave.
     */
    private final WifiStateObserver.WifiStateListener wifiListener = new WifiStateObserver.WifiStateListener()
    {

        @Override
        public void onWifiError( WifiStateProvider.WifiError error )
        {
            synchronized( GatewayConnectivityMonitor.this )
            {
                state.onWifiUnknown( error );
            }
        }

        @Override
        public void onWifiStateChanged( WifiStateProvider.WifiState wifiState )
        {
            synchronized( GatewayConnectivityMonitor.this )
            {
                // A connected event always goes to onWifiConnected; each state decides for itself
                // whether the BSSID requires a new serial check.
                if( wifiState.isConnected() )
                {
                    state.onWifiConnected( wifiState );
                }
                else
                {
                    state.onWifiDisconnected();
                }
            }
        }
    };

    /**
     * Callback of the device-info request in flight, set by startSerialCheck and cleared by
     * cancelCheck; it is non-null whenever AwaitingSerialState is current.
     */
    private SerialNumberCallback currentCheck;

    /**
     * Volatile so that onCheckStarted, which takes no lock, sees the latest state.
     */
    private volatile State state;

    public GatewayConnectivityMonitor( Activity context )
    {
        // The application context is kept for long-lived use, while the Activity itself is held
        // only weakly.
        this.context = context.getApplicationContext();
        activityRef = new WeakReference<>( context );
        wifiMonitor = WifiStateObserver.create( this.context, new WifiStateProvider( this.context ) );
        storage = new AppPreferences( this.context );
        gatewayChecker = new SessionRedirector( storage, this.context );
        listeners = new CopyOnWriteArrayList<>();
        // Nothing is observed until onInfoUnavailable starts the machine.
        state = new InitialState();
    }

    /**
     * The request runs on the main thread. Its result may arrive after the state has moved on,
     * which is why SerialNumberCallback checks its cancelled flag.
     */
    private void requestGatewayInfo( final TaskCallback callback )
    {
        mainHandler.post( new Runnable()
        {
            @Override
            public void run()
            {
                AppLogger.log( TAG, "requestGatewayInfo" );

                Activity context = activityRef.get();

                // A null Activity means the monitor outlived its screen without stop being called,
                // and this is reported by throwing.
                if( context == null )
                {
                    // give up
                    throw new RuntimeException(
                            "Activity is null, but " + TAG + " should be stopped if Activity is finishing" );
                }

                RouterApiClient request = new RouterApiClient( context, callback, new RouterRequestBuilder(
                        GatewayConnectivityMonitor.this.context ).deviceInfoUrl(), "DEVICE_INFO", null );

                request.invokeGetRequestWithNetworkCheck( false, false, true );
            }
        } );
    }

    /**
     * Each transition helper replaces the state first and then notifies listeners, so a listener
     * that calls onCheckStarted inside the callback already sees the new status.
     */
    private void onWifiUnknown( WifiStateProvider.WifiError failureReason )
    {
        state = new WifiFailureState( failureReason );
        notifyWifiUnknown( failureReason );
    }

    private void enterConnectedState( String bssid )
    {
        // An empty or null BSSID is stored as "NA", so a later comparison against a real BSSID
        // finds it changed and triggers a serial check.
        storage.setLastKnownCorrectBssid( TextUtils.isEmpty( bssid ) ? "NA" : bssid );
        state = new ConnectedState();
        // Listeners learn of a confirmed connection through their onInfoUnavailable method.
        notifyInfoUnavailable();
    }

    private void onDisconnected( boolean afterReachibilityCheck )
    {
        state = new DisconnectedState( afterReachibilityCheck );
        notifyDisconnected( afterReachibilityCheck );
    }

    /**
     * Example: stored "00:11" and event "00:11" give false, so no network request is made. Stored
     * "NA" and a null BSSID give true, because Objects.equals treats them as different.
     */
    private boolean isBssidChanged( WifiStateProvider.WifiState wiFiData )
    {
        if( Objects.equals( storage.getLastKnownCorrectBssid(), wiFiData.getBssid() ) )
        {
            AppLogger.log( TAG,
                    "The BSSID of checked WiFi is same as last known correct BSSID; no need to check serial number" );
            return false;
        }
        else
        {
            AppLogger.log( TAG, "The BSSID of checked WiFi is NOT the same as last known correct BSSID; serial number MUST be checked" );
            return true;
        }
    }

    private void notifyWifiUnknown( WifiStateProvider.WifiError failureReason )
    {
        for( ConnectivityListener observer : listeners )
        {
            // The contains check skips a listener that an earlier callback in this loop removed,
            // because the iterator walks a snapshot taken before the removal.
            if( listeners.contains( observer ) )
            {
                observer.onWifiUnknown( failureReason );
            }
        }
    }

    /**
     * currentCheck is set before the request is posted so cancelCheck can always reach it, and
     * listeners get onCheckStarted before the request goes out.
     */
    private void startSerialCheck( WifiStateProvider.WifiState wiFiData )
    {
        currentCheck = new SerialNumberCallback( wiFiData );
        notifyConnected();
        requestGatewayInfo( currentCheck );
    }

    private void notifyDisconnected( boolean afterReachibilityCheck )
    {
        for( ConnectivityListener observer : listeners )
        {
            if( listeners.contains( observer ) )
            {
                observer.onDisconnected( afterReachibilityCheck );
            }
        }
    }

    /**
     * Stops Wi-Fi observation and returns to InitialState, from which onInfoUnavailable can
     * restart the cycle.
     */
    private void resetState()
    {
        wifiMonitor.stopObserving();
        state = new InitialState();
    }

    private void notifyInfoUnavailable()
    {
        for( ConnectivityListener observer : listeners )
        {
            if( listeners.contains( observer ) )
            {
                observer.onInfoUnavailable();
            }
        }
    }

    private void notifyConnected()
    {
        for( ConnectivityListener observer : listeners )
        {
            if( listeners.contains( observer ) )
            {
                observer.onCheckStarted();
            }
        }
    }

    /**
     * A null or empty serial, or "NA" in any letter case, counts as unavailable.
     */
    private void ensureSerialAvailable() throws ConnectivityCheckException
    {
        String serialNumber = storage.getDeviceInfoSerialAtLoginTime();

        if( TextUtils.isEmpty( serialNumber ) || "NA".equalsIgnoreCase( serialNumber ) )
        {
            AppLogger.log( TAG, "Gateway's serial number from login time is unavailable, throwing" );
            throw new ConnectivityCheckException();
        }
    }

    /**
     * Returns the Gateway's connectivity status at the moment of the call.
     *
     * @return {@link ConnectionStatus } which defines connectivity at the moment when
     * method was called, for possible status changes listing to observers. For the ongoing operation of
     * network reachibility checks the status will be {@link ConnectionStatus#STATUS_UNAVAILABLE}
     * @throws ConnectivityCheckException In case stored serial number is unavailable this exception is thrown.
     * @throws WifiStateException In case WiFi information is unavailable when method was called.
     */
    public ConnectionStatus onCheckStarted() throws
            WifiStateProvider.WifiStateException, ConnectivityCheckException
    {
        // The serial is checked before the state, so a missing login serial is reported even when
        // a status is known.
        ensureSerialAvailable();

        // WifiFailureState throws WifiStateException here instead of returning a status.
        // AwaitingSerialState, UnknownState and InitialState return STATUS_UNAVAILABLE.
        return state.getStatus();
    }

    /**
     * Subscribes specified observer for information updates.
     */
    public void addListener( ConnectivityListener listener )
    {
        // A listener that is already registered is not added again, so it gets one callback per
        // event.
        if( !listeners.contains( listener ) )
        {
            listeners.add( listener );
        }
    }

    /**
     * Triggers the next step in chain of network/WiFi
     * calls for reachibility check.
     */
    public synchronized void onInfoUnavailable()
            throws ConnectivityCheckException, SessionRedirector.NotLoggedInException
    {
        // Only InitialState acts on this. In every other state the call only writes a log line.
        state.onStart();
    }

    /**
     * Removes specified observer from list of listeners.
     */
    public void removeListener( ConnectivityListener observer )
    {
        listeners.remove( observer );
    }

    /**
     * Stops checking Gateway reachibility, so if it was triggered
     * previously, it will do nothing afterwards.
     */
    public synchronized void stop()
    {
        // Every state except InitialState returns to InitialState here, and AwaitingSerialState
        // also cancels its pending request first. In InitialState this only logs.
        state.onStop();
    }

    public enum ConnectionStatus
    {
        CONNECTED,
        DISCONNECTED,
        DISCONNECTED_AFTER_REACHIBILITY_CHECK,
        STATUS_UNAVAILABLE
    }

    public static final class ConnectivityCheckException extends Exception
    {
    }

    /**
     * Listener for Gateway reachibility changes.
     */
    public interface ConnectivityListener
    {
        void onCheckStarted();

        void onWifiUnknown( WifiStateProvider.WifiError failureReason );

        void onDisconnected( boolean afterReachibilityCheck );

        void onInfoUnavailable();
    }

    /**
     * Base state in which every event only logs, so a subclass reacts only to the events it
     * overrides.
     */
    private abstract static class State
    {
        private void logEvent( String eventName )
        {
            AppLogger.log( TAG, this.getClass().getSimpleName() + "#" + eventName );
        }

        abstract ConnectionStatus getStatus() throws WifiStateProvider.WifiStateException;

        void onWifiUnknown( WifiStateProvider.WifiError failureReason )
        {
            logEvent( "onWiFiConnectivityStateUnknown [failureReason=" + failureReason + "]" );
        }

        void onWifiConnected( WifiStateProvider.WifiState wiFiData )
        {
            logEvent( "onWiFiConnected [wiFiData=" + wiFiData + "]" );
        }

        void onNewSerial( String serialNumber, WifiStateProvider.WifiState wiFiData )
        {
            logEvent( "onNewGatewayInfo [serialNumber=" + serialNumber + "][wiFiData=" + wiFiData + "]" );
        }

        void onInfoUnavailable()
        {
            logEvent( "onGatewayInfoUnavailable" );
        }

        void onStart() throws ConnectivityCheckException, SessionRedirector.NotLoggedInException
        {
            logEvent( "onStart" );
        }

        void onStop()
        {
            logEvent( "onStop" );
        }

        void onWifiDisconnected()
        {
            logEvent( "onWiFiDisconnected" );
        }
    }

    /**
     * Entered when the Wi-Fi state cannot be read. Further errors only log; a connect event, a
     * disconnect event or stop leaves this state.
     */
    private final class WifiFailureState extends State
    {
        private final WifiStateProvider.WifiError error;

        WifiFailureState( WifiStateProvider.WifiError error )
        {
            this.error = error;
        }

        @Override
        ConnectionStatus getStatus() throws WifiStateProvider.WifiStateException
        {
            throw new WifiStateProvider.WifiStateException( error );
        }

        @Override
        void onWifiConnected( WifiStateProvider.WifiState wiFiData )
        {
            super.onWifiConnected( wiFiData );

            if( isBssidChanged( wiFiData ) )
            {
                state = new AwaitingSerialState();
                startSerialCheck( wiFiData );
            }
            else
            {
                enterConnectedState( wiFiData.getBssid() );
            }
        }

        @Override
        void onStop()
        {
            super.onStop();
            resetState();
        }

        @Override
        void onWifiDisconnected()
        {
            super.onWifiDisconnected();
            onDisconnected( false );
        }
    }

    private final class DisconnectedState extends State
    {
        /**
         * Distinguishes a failed serial check (true) from a plain Wi-Fi disconnect (false).
         */
        private final boolean afterReachabilityCheck;

        DisconnectedState( boolean afterReachabilityCheck )
        {
            this.afterReachabilityCheck = afterReachabilityCheck;
        }

        @Override
        ConnectionStatus getStatus()
        {
            return afterReachabilityCheck ?
                    ConnectionStatus.DISCONNECTED_AFTER_REACHIBILITY_CHECK : ConnectionStatus.DISCONNECTED;
        }

        @Override
        void onWifiUnknown( WifiStateProvider.WifiError failureReason )
        {
            super.onWifiUnknown( failureReason );
            GatewayConnectivityMonitor.this.onWifiUnknown( failureReason );
        }

        @Override
        void onWifiConnected( WifiStateProvider.WifiState wiFiData )
        {
            super.onWifiConnected( wiFiData );

            if( isBssidChanged( wiFiData ) )
            {
                state = new AwaitingSerialState();
                startSerialCheck( wiFiData );
            }
            else
            {
                enterConnectedState( wiFiData.getBssid() );
            }
        }

        @Override
        void onStop()
        {
            super.onStop();
            resetState();
        }

        @Override
        void onWifiDisconnected()
        {
            super.onWifiDisconnected();
            // A disconnect after a failed serial check downgrades to a plain disconnect and
            // notifies once. A repeated plain disconnect is ignored, so listeners are not told
            // twice.
            if( afterReachabilityCheck )
            {
                GatewayConnectivityMonitor.this.onDisconnected( false );
            }
        }
    }

    /**
     * The gateway was confirmed, either by a matching serial or by an unchanged BSSID.
     */
    private final class ConnectedState extends State
    {
        @Override
        ConnectionStatus getStatus()
        {
            return ConnectionStatus.CONNECTED;
        }

        @Override
        void onWifiUnknown( WifiStateProvider.WifiError failureReason )
        {
            super.onWifiUnknown( failureReason );
            GatewayConnectivityMonitor.this.onWifiUnknown( failureReason );
        }

        @Override
        void onWifiConnected( WifiStateProvider.WifiState wiFiData )
        {
            super.onWifiConnected( wiFiData );

            if( isBssidChanged( wiFiData ) )
            {
                // Listeners are told the gateway is gone before the new check starts, since the
                // new network has not been confirmed yet.
                notifyDisconnected( false );
                state = new AwaitingSerialState();
                startSerialCheck( wiFiData );
            }
            else
            {
                // With the same BSSID the monitor stays connected, rewrites the BSSID and notifies
                // listeners again.
                enterConnectedState( wiFiData.getBssid() );
            }
        }

        @Override
        void onStop()
        {
            super.onStop();
            resetState();
        }

        @Override
        void onWifiDisconnected()
        {
            super.onWifiDisconnected();
            GatewayConnectivityMonitor.this.onDisconnected( false );
        }
    }

    private final class AwaitingSerialState extends State
    {
        /**
         * Drops any request still queued on the main thread and marks the callback cancelled, so a
         * reply already under way is ignored. It runs before each transition caused here by a
         * Wi-Fi event or by stop.
         */
        private void cancelCheck()
        {
            mainHandler.removeCallbacksAndMessages( null );
            currentCheck.cancel();
            currentCheck = null;
        }

        @Override
        ConnectionStatus getStatus()
        {
            return ConnectionStatus.STATUS_UNAVAILABLE;
        }

        @Override
        void onWifiUnknown( WifiStateProvider.WifiError failureReason )
        {
            super.onWifiUnknown( failureReason );
            cancelCheck();
            GatewayConnectivityMonitor.this.onWifiUnknown( failureReason );
        }

        @Override
        void onWifiConnected( WifiStateProvider.WifiState wiFiData )
        {
            super.onWifiConnected( wiFiData );

            cancelCheck();

            // With a changed BSSID the state stays AwaitingSerialState and only the callback is
            // replaced, now tied to the new Wi-Fi data.
            if( isBssidChanged( wiFiData ) )
            {
                startSerialCheck( wiFiData );
            }
            else
            {
                enterConnectedState( wiFiData.getBssid() );
            }
        }

        @Override
        void onNewSerial( String serialNumber, WifiStateProvider.WifiState wiFiData )
        {
            super.onNewSerial( serialNumber, wiFiData );

            // The serial is read from storage, not from the reply. Example: login serial "X1" and
            // device-info serial "X1" confirm the gateway, while an empty or different value means
            // another gateway.
            if( TextUtils.isEmpty( serialNumber ) ||
                    !serialNumber.equals( storage.getDeviceInfoSerialAtLoginTime() ) )
            {
                AppLogger.log( TAG, "Serial number doesn't match, Gateway is disconnected" );
                onDisconnected( true );
            }
            else
            {
                AppLogger.log( TAG, "Serial number matches, Gateway is connected" );
                enterConnectedState( wiFiData.getBssid() );
            }
        }

        @Override
        void onInfoUnavailable()
        {
            super.onInfoUnavailable();
            // A missing or unusable device-info reply counts as a failed reachability check,
            // reported as DISCONNECTED_AFTER_REACHIBILITY_CHECK.
            onDisconnected( true );
        }

        @Override
        void onStop()
        {
            super.onStop();
            cancelCheck();
            resetState();
        }

        @Override
        void onWifiDisconnected()
        {
            super.onWifiDisconnected();
            cancelCheck();
            onDisconnected( false );
        }
    }

    /**
     * Started, but no Wi-Fi event has been handled yet.
     */
    private final class UnknownState extends State
    {
        @Override
        ConnectionStatus getStatus()
        {
            return ConnectionStatus.STATUS_UNAVAILABLE;
        }

        @Override
        void onWifiUnknown( WifiStateProvider.WifiError failureReason )
        {
            super.onWifiUnknown( failureReason );
            GatewayConnectivityMonitor.this.onWifiUnknown( failureReason );
        }

        @Override
        void onWifiConnected( WifiStateProvider.WifiState wiFiData )
        {
            super.onWifiConnected( wiFiData );

            if( isBssidChanged( wiFiData ) )
            {
                state = new AwaitingSerialState();
                startSerialCheck( wiFiData );
            }
            else
            {
                enterConnectedState( wiFiData.getBssid() );
            }
        }

        @Override
        void onStop()
        {
            super.onStop();
            resetState();
        }

        @Override
        void onWifiDisconnected()
        {
            super.onWifiDisconnected();
            GatewayConnectivityMonitor.this.onDisconnected( false );
        }
    }

    /**
     * Not started yet, or reset by stop; only onStart is handled.
     */
    private final class InitialState extends State
    {
        @Override
        ConnectionStatus getStatus()
        {
            return ConnectionStatus.STATUS_UNAVAILABLE;
        }

        @Override
        void onStart() throws ConnectivityCheckException, SessionRedirector.NotLoggedInException
        {
            super.onStart();

            // Either check may throw, leaving the state unchanged and Wi-Fi not observed, so the
            // caller can retry.
            ensureSerialAvailable();
            gatewayChecker.requireLoggedIn();

            // The state is set before observing starts, so any event from the observer is handled
            // by UnknownState.
            state = new UnknownState();

            wifiMonitor.startObserving( wifiListener );
        }
    }

    /**
     * Callback for one device-info request, bound to the Wi-Fi data that triggered it.
     */
    private final class SerialNumberCallback implements TaskCallback
    {
        private final WifiStateProvider.WifiState wifiState;

        public SerialNumberCallback( WifiStateProvider.WifiState wifiState )
        {
            this.wifiState = wifiState;
        }

        /**
         * Guarded by the monitor lock, both in cancel and in onTaskResult.
         */
        private boolean cancelled;

        public void cancel()
        {
            synchronized( GatewayConnectivityMonitor.this )
            {
                AppLogger.log( TAG, "Cancelling " + this );
                cancelled = true;
            }
        }

        @Override
        public void onTaskResult( String key, String value )
        {
            synchronized( GatewayConnectivityMonitor.this )
            {
                if( cancelled )
                {
                    AppLogger.log( TAG, this + " cancelled" );
                    return;
                }

                // A result counts only if its key is DEVICE_INFO and its value mentions "serial"
                // in any case. Anything else, including a null value, goes to onInfoUnavailable.
                if( "DEVICE_INFO".equals( key ) && value != null && value.toLowerCase().contains( "serial" ) )
                {
                    // The result goes to whatever state is current. Only AwaitingSerialState
                    // reacts to it; other states only log.
                    state.onNewSerial( storage.getDeviceInfoSerial(), wifiState );
                }
                else
                {
                    state.onInfoUnavailable();
                }
            }
        }
    }
}
