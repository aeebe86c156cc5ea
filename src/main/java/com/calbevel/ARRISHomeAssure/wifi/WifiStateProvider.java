/*
 * Builds a snapshot of whether the device is connected over Wi-Fi and of its SSID and BSSID, for
 * WifiStateObserver to compare. getCurrentState checks location permission on newer releases,
 * reads WifiManager and ConnectivityManager, and returns an immutable WifiState. Value equality on
 * WifiState is what lets callers detect changes.
 */
package com.calbevel.ARRISHomeAssure.wifi;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.Objects;

public final class WifiStateProvider {

  public enum WifiError {
    PERMISSION_REVOKED,
  }

  public static final class WifiState {
    private final boolean connected;
    private final String ssid;
    private final String bssid;

    public WifiState(boolean connected, String ssid, String bssid) {
      this.connected = connected;
      this.ssid = ssid;
      this.bssid = bssid;
    }

    public String getBssid() {
      return bssid;
    }

    public boolean isConnected() {
      return connected;
    }
    /**
     * Equality covers all three fields and handles null SSID or BSSID, so two states that differ
     * only in BSSID count as a change.
     */
    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      WifiState wifiState = (WifiState) o;
      return connected == wifiState.connected &&
              Objects.equals(ssid, wifiState.ssid) &&
              Objects.equals(bssid, wifiState.bssid);
    }

    @Override
    public int hashCode() {
      return Objects.hash(connected, ssid, bssid);
    }

    @Override
    public String toString() {
      return "{" +
              "isWiFiConnected=" + connected +
              ", ssid='" + ssid + '\'' +
              ", bssid='" + bssid + '\'' +
              '}';
    }
  }

  private final Context context;
  private final WifiManager wifiManager;
  private final ConnectivityManager connectivityManager;

  public WifiStateProvider(Context context) {
    this.context = context.getApplicationContext();
    wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
  }

  public WifiState getCurrentState() throws WifiStateException {
    // On API levels above O_MR1, missing fine location permission makes the method throw
    // PERMISSION_REVOKED instead of returning a state.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1
            && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED) {
      throw new WifiStateException(WifiError.PERMISSION_REVOKED);
    }

    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

    // Connected is true only when the active network is connected and its type is Wi-Fi; on mobile
    // data it is false even if Wi-Fi info has an SSID.
    boolean isWifi = activeNetwork != null && activeNetwork.isConnected()
            && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
    String ssid = wifiInfo.getSSID();
    // Surrounding quotes are stripped, so "Home" becomes Home; a value without quotes is kept as
    // is.
    if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
      ssid = ssid.substring(1, ssid.length() - 1);
    }
    return new WifiState(isWifi, ssid, wifiInfo.getBSSID());
  }

  /**
   * Carries the WifiError reason, which WifiStateObserver passes to onWifiError.
   */
  public static final class WifiStateException extends Exception {
    private final WifiError error;

    public WifiStateException(WifiError error) {
      this.error = error;
    }

    public WifiError getError() {
      return error;
    }
  }
}
