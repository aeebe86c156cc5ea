/*
 * Robolectric tests of the warning shown when the phone leaves the router's Wi-Fi. Network changes
 * reach the app by calling every NetworkCallback registered on the shadow ConnectivityManager, and
 * a drop is made by first setting a disconnected Wi-Fi NetworkInfo as the active one. One test
 * walks the Wi-Fi optimization screens to the apply page, where the warning must stay hidden while
 * a change is applied and return once rejoining has given up and the phone is back. The other test
 * checks that the warning shows and then clears on the home network control page.
 */
package com.calbevel.ARRISHomeAssure.wifi.connectivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.dashboard.MainActivityTest;
import com.calbevel.ARRISHomeAssure.dashboard.wifi_optimization.WiFiOptiApplyChangesActivity;
import com.calbevel.ARRISHomeAssure.testing.RouterStandIn;
import com.calbevel.ARRISHomeAssure.wifi.HomeNetworkController;
import com.calbevel.ARRISHomeAssure.wifi.WifiScreens;
import com.calbevel.SURFboardManager.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The home network control page and the screens after login watch that the phone stays on the router it logged in to. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GatewayConnectionControllerTest {
    private RouterStandIn router;

    @After
    public void stopRouter() {
        if (router != null) router.stop();
    }

    /**
     * Passes a null Network, so the app can learn the new state only from the
     * ConnectivityManager's active network info. If no callback is registered, nothing happens.
     */
    private static void wifiChanged(ConnectivityManager cm) {
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(null);
        }
    }

    private static void wifiLeaves(ConnectivityManager cm) {
        // The disconnected Wi-Fi info is set before the callbacks fire, so any check they make
        // sees no connection.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        wifiChanged(cm);
    }

    /**
     * Clicks the button, waits for the started intent, pauses the old activity, and builds the new
     * screen through LoginActivityTest.open. T is inferred from the caller, so a wrong screen
     * fails with ClassCastException at the assignment.
     */
    private static <T extends Activity> T openFrom(Activity from, int button) throws Exception {
        from.findViewById(button).performClick();
        Intent next = WifiScreens.nextStarted(from);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(from); // covered by the next screen
        return com.calbevel.ARRISHomeAssure.dashboard.LoginActivityTest.open(next);
    }

    /** Whether a dialog saying the phone left the router's network shows. */
    private static boolean gatewayLostShows(Context c) {
        // Looks through every dialog shown so far, not just the latest one, and matches on the
        // message text, so a dialog opened later cannot hide the warning.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView message = d.findViewById(R.id.tvConnectionMessage);
            if (d.isShowing() && message != null && c.getString(R.string.network_error_message).contentEquals(message.getText())) return true;
        }
        return false;
    }

    @Test
    public void wifiChangeScreenShowsTheGatewayLostDialogButNotWhileItsChangePausesMonitoring() throws Exception {
        router = RouterStandIn.start("RDK");
        MainActivity main = WifiScreens.login(router);
        Activity start = openFrom(main, R.id.btWifiOptimization);
        // From the optimization start, the ok_continue button and then tvContinue lead to the
        // apply page.
        WiFiOptiApplyChangesActivity page = openFrom(openFrom(start, R.id.ok_continue_layout), R.id.tvContinue);
        TextView status = page.findViewById(R.id.wifi_opti_status_title);
        // Waits up to 10 s for the apply status to read success before any network change is
        // simulated.
        WifiScreens.idleUntil(() -> page.getString(R.string.success).equals(status.getText().toString()), 10000);
        ConnectivityManager cm = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        wifiChanged(cm);
        wifiLeaves(cm); // while the phone rejoins the changed network
        assertFalse(gatewayLostShows(page));

        // idleFor moves the looper clock ahead 61 seconds, so delayed tasks due within that time
        // run at once without any real waiting.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61)); // rejoining gives up
        Dialog manual = ShadowDialog.getLatestDialog();
        assertEquals(page.getString(R.string.wifi_manual_reconnect), ((TextView) manual.findViewById(R.id.tvConnectionMessage)).getText().toString());
        manual.findViewById(R.id.okBtn).performClick();
        // Once the manual reconnect prompt is closed, the phone joins HomeNet again, and a later
        // drop must show the warning, so monitoring has resumed.
        RouterStandIn.connectWifi(page, "HomeNet", "02:a1:b2:00:00:01");
        wifiChanged(cm);
        wifiLeaves(cm);
        assertTrue(gatewayLostShows(page));
    }

    @Test
    public void gatewayLostDialogShowsWhenWifiLeavesTheRouter() throws Exception {
        router = RouterStandIn.start("RDK");
        // Leaves the app logged in to this router, so HomeNetworkController can be built directly,
        // without an intent.
        MainActivityTest.loginToDashboard(router);
        HomeNetworkController screen = Robolectric.buildActivity(HomeNetworkController.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The first change fires while the phone is still on the router, and 1.5 s of idling let
        // the app's check finish before the drop.
        wifiChanged(cm);
        MainActivityTest.idle(1500);

        wifiLeaves(cm);
        MainActivityTest.idle(300);
        // The newest dialog must be showing and carry network_error_message.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(screen.getString(R.string.network_error_message),
                ((TextView) dialog.findViewById(R.id.tvConnectionMessage)).getText().toString());

        // Rejoining HomeNet and firing a change must close the same dialog object within 1.5 s of
        // idling.
        RouterStandIn.connectWifi(screen, "HomeNet", "02:a1:b2:00:00:01");
        wifiChanged(cm);
        MainActivityTest.idle(1500);
        assertFalse("dialog stays after the phone is back on the router", dialog.isShowing());
    }
}
