package com.calbevel.ARRISHomeAssure.wifi.connectivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.calbevel.ARRISHomeAssure.dashboard.MainActivityTest;
import com.calbevel.ARRISHomeAssure.testing.RouterStandIn;
import com.calbevel.ARRISHomeAssure.wifi.HomeNetworkController;
import com.calbevel.SURFboardManager.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The home network control page watches that the phone stays on the router it logged in to. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GatewayConnectionControllerTest {
    private RouterStandIn router;

    @After
    public void stopRouter() {
        if (router != null) router.stop();
    }

    private static void wifiChanged(ConnectivityManager cm) {
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(null);
        }
    }

    @Test
    public void gatewayLostDialogShowsWhenWifiLeavesTheRouter() throws Exception {
        router = RouterStandIn.start("RDK");
        MainActivityTest.loginToDashboard(router);
        HomeNetworkController screen = Robolectric.buildActivity(HomeNetworkController.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        wifiChanged(cm);
        MainActivityTest.idle(1500);

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        wifiChanged(cm);
        MainActivityTest.idle(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(screen.getString(R.string.network_error_message),
                ((TextView) dialog.findViewById(R.id.tvConnectionMessage)).getText().toString());

        RouterStandIn.connectWifi(screen, "HomeNet", "02:a1:b2:00:00:01");
        wifiChanged(cm);
        MainActivityTest.idle(1500);
        assertFalse("dialog stays after the phone is back on the router", dialog.isShowing());
    }
}
