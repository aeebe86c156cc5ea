/*
 * Wraps a WifiManager to repeat Wi-Fi scans while listeners are registered, and passes through
 * calls to add, update, remove and enable networks. Adding a listener starts scanning: a
 * scan-results receiver is registered and a scan is posted on the handler for 15 seconds later.
 * Each results broadcast replaces the cached results, notifies listeners and posts the next scan
 * 15 seconds on, until the last listener is removed or pause is called. The scanning flag is
 * shared by the receiver, the scan task and start/stop.
 */
package com.calbevel.ARRISHomeAssure.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.calbevel.ARRISHomeAssure.logging.AppLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

public class WifiScanner {

  interface ScanListener {
    void onScanResultsAvailable();
  }

  private static final String TAG = "f";

  /**
   * Copy-on-write lists let listeners be added or removed while the receiver iterates, with no
   * ConcurrentModificationException.
   */
  private final List<ScanResult> scanResults = new CopyOnWriteArrayList<>();
  private final List<ScanListener> listeners = new CopyOnWriteArrayList<>();

  private final WifiManager wifiManager;
  private final Context context;
  private final Handler handler;
  private final Runnable scanRunnable;

  private final BroadcastReceiver scanResultsReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Broadcasts that arrive after stopScanning leave the cache and listeners untouched.
      if (!scanning) {
        return;
      }
      AppLogger.log(TAG, "WiFi scanner on scan results");
      scanResults.clear();
      scanResults.addAll(wifiManager.getScanResults());
      for (ScanListener listener : listeners) {
        // The loop runs over a snapshot, so this check skips a listener that an earlier callback
        // in the same pass removed.
        if (listeners.contains(listener)) {
          listener.onScanResultsAvailable();
        }
      }
      // Removing before posting keeps at most one scan pending, so repeated broadcasts do not
      // stack schedules.
      handler.removeCallbacks(scanRunnable);
      handler.postDelayed(scanRunnable, 15000);
    }
  };

  private boolean scanning;
  private boolean pausedWhileScanning;

  public WifiScanner(WifiManager wifiManager, Context context, Handler handler) {
    this.wifiManager = wifiManager;
    this.context = context;
    this.handler = handler;
    // The task reads scanning through this callable on each run, so a post that fires after
    // stopScanning starts no scan.
    this.scanRunnable = new ScanRunnable(wifiManager, new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return scanning;
      }
    });
  }

  private void startScanning() {
    if (scanning) {
      return;
    }
    scanning = true;
    scanResults.clear();
    IntentFilter filter = new IntentFilter();
    filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
    context.registerReceiver(scanResultsReceiver, filter);
    handler.removeCallbacks(scanRunnable);
    handler.postDelayed(scanRunnable, 15000);
    AppLogger.log(TAG, "Starting WiFi scanner");
  }

  private void stopScanning() {
    if (!scanning) {
      return;
    }
    scanning = false;
    context.unregisterReceiver(scanResultsReceiver);
    handler.removeCallbacks(scanRunnable);
    AppLogger.log(TAG, "Stopping WiFi scanner");
  }

  int addNetwork(WifiConfiguration config) {
    return wifiManager.addNetwork(config);
  }

  void disconnect() {
    wifiManager.disconnect();
  }

  void enableNetwork(int netId) {
    wifiManager.enableNetwork(netId, true);
  }

  void addListener(ScanListener listener) {
    // A duplicate listener is not added twice, and startScanning returns at once if scanning is
    // already on.
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
    startScanning();
  }

  int updateNetwork(WifiConfiguration config) {
    return wifiManager.updateNetwork(config);
  }

  List<WifiConfiguration> getConfiguredNetworks() {
    return wifiManager.getConfiguredNetworks();
  }

  /**
   * Scanning stops once the last listener is removed.
   */
  void removeListener(ScanListener listener) {
    listeners.remove(listener);
    if (listeners.isEmpty()) {
      stopScanning();
    }
  }

  boolean removeNetwork(int netId) {
    return wifiManager.removeNetwork(netId);
  }

  WifiInfo getConnectionInfo() {
    return wifiManager.getConnectionInfo();
  }

  List<ScanResult> getScanResults() {
    // A copy is returned, so callers can keep or change it without touching the cache.
    return new ArrayList<>(scanResults);
  }

  public void pause() {
    AppLogger.log(TAG, "Pausing WiFi scanner");
    if (scanning) {
      // Remembers that scanning was on, so resume restarts it only then. Pausing with no listeners
      // leaves the flag false, and resume then does nothing.
      pausedWhileScanning = true;
    }
    stopScanning();
  }

  public void resume() {
    AppLogger.log(TAG, "Resuming WiFi scanner");
    if (pausedWhileScanning) {
      pausedWhileScanning = false;
      startScanning();
    }
  }

  private static class ScanRunnable implements Runnable {
    private final WifiManager wifiManager;
    private final Callable<Boolean> scanPermission;

    ScanRunnable(WifiManager wifiManager, Callable<Boolean> scanPermission) {
      this.wifiManager = wifiManager;
      this.scanPermission = scanPermission;
    }

    @Override
    public void run() {
      WifiManager localManager = wifiManager;
      Callable<Boolean> localScanPermission = scanPermission;
      if (localScanPermission == null || localManager == null) {
        return;
      }

      try {
        // Errors from the check or startScan are swallowed. The task never reposts itself; only
        // startScanning and the results receiver schedule it.
        if (localScanPermission.call()) {
          localManager.startScan();
        }
      } catch (Throwable t) {
        // ignore
      }
    }
  }
}
