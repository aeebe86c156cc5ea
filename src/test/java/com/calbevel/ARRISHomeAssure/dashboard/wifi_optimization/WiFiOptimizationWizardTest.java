/*
 * Drives the Wi-Fi optimization wizard from the dashboard's button through its pages against an
 * RDK RouterStandIn. startWizard logs in with an emptied RecordRegistry, taps the offer and builds
 * the start-up activity from the intent it fired. Each test then taps through, building every next
 * activity from the intent the previous one started. The merge test also reopens the Wi-Fi
 * settings and goes back to the dashboard to check that the new name and password reached the
 * router. RecordRegistry is static and shared across activities, so tests clear or reseed it
 * before the screen that reads it.
 */
package com.calbevel.ARRISHomeAssure.dashboard.wifi_optimization;

import static com.calbevel.ARRISHomeAssure.wifi.WifiScreens.idleUntil;
import static com.calbevel.ARRISHomeAssure.wifi.WifiScreens.login;
import static com.calbevel.ARRISHomeAssure.wifi.WifiScreens.nextStarted;
import static com.calbevel.ARRISHomeAssure.wifi.WifiScreens.openWifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.model.DeviceRecord;
import com.calbevel.ARRISHomeAssure.model.RecordRegistry;
import com.calbevel.ARRISHomeAssure.testing.RouterStandIn;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.wifi.WifiSettingFragment;
import com.calbevel.SURFboardManager.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The Wi-Fi optimization wizard, opened from the dashboard's offer, against the router stand-in (RDK). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class WiFiOptimizationWizardTest {
    private RouterStandIn router;

    @After
    public void stopRouter() {
        if (router != null) router.stop();
    }

    /**
     * Reads a TextView's text by id on the given screen. It throws if the id is missing there or
     * the view is not a TextView.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Stored in the field so stopRouter can shut it down after the test.
     */
    private WiFiOptiWizardStartUpActivity startWizard() throws Exception {
        router = RouterStandIn.start("RDK");
        // Straight from the dashboard, with no networks loaded yet: the offer loads those it merges.
        RecordRegistry.clear();
        MainActivity main = login(router);
        View offer = main.findViewById(R.id.btWifiOptimization);
        // A hidden offer fails here rather than later at the intent check.
        assertEquals(View.VISIBLE, offer.getVisibility());
        offer.performClick();
        Intent start = nextStarted(main);
        assertEquals(WiFiOptiWizardStartUpActivity.class.getName(), start.getComponent().getClassName());
        // Building with the fired intent gives the wizard whatever extras the dashboard put on it.
        return Robolectric.buildActivity(WiFiOptiWizardStartUpActivity.class, start).setup().get();
    }

    @Test
    public void whatsThisExplainsAndDontOptimizeShowsTheDoItLaterPage() throws Exception {
        WiFiOptiWizardStartUpActivity wizard = startWizard();
        wizard.findViewById(R.id.tv_whats_wifi_opti).performClick();
        Intent whats = nextStarted(wizard);
        WhatsWiFiOptimizationActivity explanation = Robolectric.buildActivity(WhatsWiFiOptimizationActivity.class, whats).setup().get();
        explanation.findViewById(R.id.close_button_layout).performClick();
        assertTrue(explanation.isFinishing());

        // The condition is always false, so this simply runs the main looper for 200 as a pause.
        // That lets posted work finish before the next tap on the wizard.
        idleUntil(() -> false, 200);
        wizard.findViewById(R.id.tv_dont_optimize).performClick();
        Intent later = nextStarted(wizard);
        // The default is true, so the check passes only if the wizard sends false explicitly for
        // this path.
        assertFalse(later.getBooleanExtra("WIFI_OPTI_MERGE_SSID", true));
        WiFiOptiApplyChangesActivity page = Robolectric.buildActivity(WiFiOptiApplyChangesActivity.class, later).setup().get();
        assertEquals(page.getString(R.string.wifi_opti_do_it_later_title), text(page, R.id.wifi_opti_status_title));
        // Declining also turns off the dashboard's offer in preferences.
        assertFalse(new AppPreferences(page).isShowWifiOptimizationInHome());
    }

    @Test
    public void mergedNameAndPasswordAreAppliedToBothNetworks() throws Exception {
        WiFiOptiWizardStartUpActivity wizard = startWizard();
        wizard.findViewById(R.id.ok_continue_layout).performClick();
        WiFiOptiWizardMergeNetworksActivity merge = Robolectric.buildActivity(WiFiOptiWizardMergeNetworksActivity.class, nextStarted(wizard)).setup().get();
        // The first (2.4 GHz) name is proposed as the merged name, and the -5G name is listed for
        // removal.
        assertEquals("HomeNet", text(merge, R.id.etNewSSID));
        assertEquals("HomeNet-5G", text(merge, R.id.tc5GSSIDToBeRemoved));
        // The edit tap comes before typing. The idle after it lets the debounce re-arm so the
        // Continue tap is not ignored.
        merge.findViewById(R.id.imgEdit).performClick();
        idleUntil(() -> false, 100); // the click debounce re-arms on the main looper
        ((EditText) merge.findViewById(R.id.etNewSSID)).setText("HomeNet-One");
        ((EditText) merge.findViewById(R.id.etNewPassword)).setText("one-pass-123");
        merge.findViewById(R.id.tvContinue).performClick();
        Intent apply = nextStarted(merge);
        // True here, unlike on the don't-optimize path.
        assertTrue(apply.getBooleanExtra("WIFI_OPTI_MERGE_SSID", false));
        WiFiOptiApplyChangesActivity page = Robolectric.buildActivity(WiFiOptiApplyChangesActivity.class, apply).setup().get();
        // The apply page's outcome depends on the router's replies, so its status title is polled
        // for up to 10000 before asserting.
        idleUntil(() -> page.getString(R.string.success).equals(text(page, R.id.wifi_opti_status_title)), 10000);
        assertEquals(page.getString(R.string.success), text(page, R.id.wifi_opti_status_title));
        assertEquals(View.VISIBLE, page.findViewById(R.id.wifiOptiDone).getVisibility());

        WifiSettingFragment reloaded = openWifi(router);
        ListView list = reloaded.getView().findViewById(R.id.wifi_details_list);
        View row = list.getAdapter().getView(0, null, list); // with band steering both bands show as this one
        // The trailing space makes startsWith reject a longer name such as HomeNet-OneX, while
        // still allowing text after the name.
        assertTrue(((TextView) row.findViewById(R.id.networkitem_radiolabel)).getText().toString().startsWith("HomeNet-One "));
        assertEquals("one-pass-123", ((EditText) row.findViewById(R.id.networkitem_password)).getText().toString());
        android.app.Activity dashboard = reloaded.getActivity();
        // Going back to the dashboard lets it redraw its home networks line from the router's new
        // settings.
        dashboard.onBackPressed();
        idleUntil(() -> false, 300);
        // The format string receives the comma-joined names, here the same merged name once per
        // band.
        assertEquals(page.getString(R.string.dashboard_home_networks, "HomeNet-One, HomeNet-One"), text(dashboard, R.id.tvHomeNetworks));
    }

    @Test
    public void mergeScreenOpensWhenTheRouterReportsOneNetwork() throws Exception {
        WiFiOptiWizardStartUpActivity wizard = startWizard();
        wizard.findViewById(R.id.ok_continue_layout).performClick();
        Intent open = nextStarted(wizard);
        DeviceRecord first = RecordRegistry.getAll().get(0); // only the 2.4 GHz network reported
        // Reseeding with only the first record means the merge screen sees just one reported
        // network when it is built below.
        RecordRegistry.clear();
        RecordRegistry.register(first);
        // Built after the reseed, so the screen reads the single network and must still prefill
        // its name.
        WiFiOptiWizardMergeNetworksActivity merge = Robolectric.buildActivity(WiFiOptiWizardMergeNetworksActivity.class, open).setup().get();
        assertEquals("HomeNet", text(merge, R.id.etNewSSID));
    }
}
