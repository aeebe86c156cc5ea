package com.calbevel.ARRISHomeAssure.add_extender;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbevel.ARRISHomeAssure.networkmap_eco.NetworkDevice;
import com.calbevel.ARRISHomeAssure.networkmap_eco.NetworkNode;

import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/** The network map's router node the extender screens are started with, the phone's signal, pages. */
final class ExtenderTestSupport {
    private ExtenderTestSupport() {
    }

    static Intent withRouterNode(Context context, Class<?> screen) {
        NetworkDevice router = new NetworkDevice();
        router.setChannel24(6);
        router.setChannel5(36);
        return new Intent(context, screen).putExtra("keyNwObject", new NetworkNode("HR-1000", router, new ArrayList<NetworkNode>()));
    }

    /** The phone on the router's Wi-Fi with this signal; without location permission, so the SSID is hidden. */
    static void phoneSignal(Context context, int rssi, int frequency) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("<unknown ssid>");
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(info).setRssi(rssi);
        shadowOf(info).setFrequency(frequency);
        shadowOf(wm).setConnectionInfo(info);
    }

    /** The page of a pager whose TextView titleId reads title, or null. */
    static View page(ViewGroup pager, int titleId, String title) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView t = pager.getChildAt(i).findViewById(titleId);
            if (t != null && title.contentEquals(t.getText())) return pager.getChildAt(i);
        }
        return null;
    }
}
