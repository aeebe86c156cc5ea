/*
 * Reports the Wi-Fi state from a WifiStateProvider to one listener whenever connectivity events
 * fire, forwarding only changes. create picks a subclass by SDK level: a default-network callback
 * on newer releases, otherwise a connectivity broadcast receiver. Every event from either subclass
 * calls notifyState, which reads the provider and compares the result with lastState.
 * startObserving resets lastState and registers. stopObserving unregisters what startObserving
 * registered and clears the listener.
 */
package com.calbevel.ARRISHomeAssure.wifi;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;

import com.calbevel.ARRISHomeAssure.logging.AppLogger;

import java.util.Objects;

abstract public class WifiStateObserver {
  private static final String TAG = "e";

  public interface WifiStateListener {
    void onWifiStateChanged(WifiStateProvider.WifiState state);
    void onWifiError(WifiStateProvider.WifiError error);
  }

  private final WifiStateProvider stateProvider;
  private WifiStateListener listener;
  private WifiStateProvider.WifiState lastState;

  public static WifiStateObserver create(Context context, WifiStateProvider provider) {
    AppLogger.log(TAG, "Creating WiFiStateObserver");
    // The test is strictly greater than 24, so API 24 itself takes the broadcast path and API 25
    // and up use the callback.
    if (Build.VERSION.SDK_INT > 24) {
      AppLogger.log(TAG, "Android API level 24 or newer detected. Network Callback will be used for monitoring network state.");
      return new NetworkCallbackStateObserver(context, provider);
    } else {
      AppLogger.log(TAG, "Android API level older than 24 detected. BroadcastReceiver will be used for monitoring network state.");
      return new BroadcastStateObserver(context, provider);
    }
  }

  /**
   * Being private, it lets only the nested subclasses extend this class, so create is the way to
   * get an instance.
   */
  private WifiStateObserver(WifiStateProvider stateProvider) {
    this.stateProvider = stateProvider;
  }

  public final synchronized void startObserving(WifiStateListener listener) {
    AppLogger.log(TAG, "startObserving");
    // Cleared so that the first event after starting is reported, even if it matches the state
    // seen before a stop.
    lastState = null;
    this.listener = listener;
    register(listener);
  }

  abstract void register(WifiStateListener listener);

  public final synchronized void stopObserving() {
    AppLogger.log(TAG, "stopObserving");
    unregister();
    lastState = null;
    listener = null;
  }

  abstract void unregister();

  /**
   * Synchronized with start and stop, so a callback thread never reads the listener while it is
   * being replaced or cleared.
   */
  final synchronized void notifyState() {
    // Events that arrive after stopObserving find no listener and do nothing.
    if (listener == null) {
      return;
    }
    AppLogger.log(TAG, "notifyCurrentWiFiState");
    try {
      WifiStateProvider.WifiState state = stateProvider.getCurrentState();
      // Only changed states are forwarded. Errors are forwarded every time and clear
      // lastState.
      if (!Objects.equals(state, lastState)) {
        lastState = state;
        listener.onWifiStateChanged(lastState);
      }
    } catch (WifiStateProvider.WifiStateException e) {
      lastState = null;
      listener.onWifiError(e.getError());
    }
  }

  private static final class BroadcastStateObserver extends WifiStateObserver {
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        AppLogger.log(TAG, "onReceive");
        notifyState();
      }
    };
    private final Context context;

    private BroadcastStateObserver(Context context, WifiStateProvider stateProvider) {
      super(stateProvider);
      // The application context is kept, so the registration does not hold the caller's context.
      this.context = context.getApplicationContext();
    }

    @Override
    protected void register(WifiStateListener listener) {
      context.registerReceiver(receiver,
              new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void unregister() {
      context.unregisterReceiver(receiver);
    }
  }

  @TargetApi(Build.VERSION_CODES.N)
  private static final class NetworkCallbackStateObserver extends WifiStateObserver {
    private final ConnectivityManager connectivityManager;
    private final ConnectivityManager.NetworkCallback networkCallback =
            new ConnectivityManager.NetworkCallback() {
              @Override
              public void onAvailable(Network network) {
                super.onAvailable(network);
                AppLogger.log(TAG, "onAvailable");
                // Both availability and loss re-read the whole state; the equality check in
                // notifyState drops repeats.
                notifyState();
              }

              @Override
              public void onLost(Network network) {
                super.onLost(network);
                AppLogger.log(TAG, "onLost");
                notifyState();
              }
            };

    private NetworkCallbackStateObserver(Context context, WifiStateProvider stateProvider) {
      super(stateProvider);
      connectivityManager = (ConnectivityManager) context.getApplicationContext()
              .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    protected void register(WifiStateListener listener) {
      // This follows the system default network of any transport; the provider decides whether it
      // is Wi-Fi.
      connectivityManager.registerDefaultNetworkCallback(networkCallback);
    }

    @Override
    protected void unregister() {
      connectivityManager.unregisterNetworkCallback(networkCallback);
    }
  }
}
