package com.calbevel.ARRISHomeAssure.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.calbevel.ARRISHomeAssure.links.AppConstants;
import com.calbevel.ARRISHomeAssure.links.RouterRequestBuilder;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test helper: runs stubs/router/router.py as the given router type on a free port, points the app's
 * router addresses at it and plays the phone's Wi-Fi with the stand-in as DHCP gateway.
 * Use: {@code RouterStandIn r = RouterStandIn.start("RDK"); ... r.stop();}
 */
public class RouterStandIn implements AutoCloseable {
    public static final String HOST = "127.0.0.1";
    public final String type;
    public final int port;
    private final Process process;

    private RouterStandIn(String type, int port, Process process) {
        this.type = type;
        this.port = port;
        this.process = process;
    }

    /** Starts the stand-in; extra are further router.py options, e.g. "--captcha" or "--cust-id", "12". */
    public static RouterStandIn start(String type, String... extra) throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        File dir = new File(System.getProperty("user.dir"));
        List<String> cmd = new ArrayList<>(Arrays.asList("python3", "stubs/router/router.py", "--type", type,
                "--port", String.valueOf(port), "--host", HOST, "--hostname", HOST));
        cmd.addAll(Arrays.asList(extra));
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true)
                .redirectOutput(new File(dir, "target/router-" + type + "-" + port + ".log")).start();
        RouterStandIn r = new RouterStandIn(type, port, p);
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy)); // also when the test JVM is stopped
        for (long end = System.currentTimeMillis() + 15000; ; Thread.sleep(100)) {
            try (Socket ignored = new Socket(HOST, port)) {
                break;
            } catch (Exception e) {
                if (!p.isAlive() || System.currentTimeMillis() > end) {
                    p.destroy();
                    throw new IllegalStateException("router stand-in did not start, see target/router-*.log");
                }
            }
        }
        r.pointAppAtIt();
        return r;
    }

    /** The app's fixed router addresses, the SBR host name and the phone's Wi-Fi, all on the stand-in. */
    public void pointAppAtIt() {
        RouterRequestBuilder.rdkHost = HOST;
        RouterRequestBuilder.intelHost = HOST;
        RouterRequestBuilder.portSuffix = ":" + port;
        RouterRequestBuilder.httpsScheme = "https://";
        AppConstants.routerAddress = HOST;
        Context c = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(c).edit().putString("DEVICE_INFO_HOSTNAME", HOST).commit();
        connectWifi(c, "HomeNet", "02:a1:b2:00:00:01");
    }

    /** The phone joined to a Wi-Fi network whose DHCP gateway is this machine; location on and allowed. */
    public static void connectWifi(Context c, String ssid, String bssid) {
        shadowOf((Application) c.getApplicationContext()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) c.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        WifiManager wm = (WifiManager) c.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setNetworkId(1);
        shadowOf(wm).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007F; // 127.0.0.1, first octet in the lowest byte
        dhcp.ipAddress = 0x0100007F;
        shadowOf(wm).setDhcpInfo(dhcp);
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(ni);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ni);
        // as a phone does on joining a network: receivers registered later get it too
        c.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, ni));
    }

    public void stop() {
        process.destroy();
        try {
            process.waitFor();
        } catch (InterruptedException ignored) {
        }
    }

    @Override
    public void close() {
        stop();
    }
}
