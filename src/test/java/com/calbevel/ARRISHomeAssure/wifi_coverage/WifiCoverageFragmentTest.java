/*
 * Logs in to an RDK RouterStandIn through SettingsTestSupport, opens the Wi-Fi coverage page from
 * the dashboard, and taps its arrow twice. The details list goes from hidden to shown and back,
 * while the tips stay visible.
 */
package com.calbevel.ARRISHomeAssure.wifi_coverage;

import static com.calbevel.ARRISHomeAssure.settings.SettingsTestSupport.tap;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.settings.SettingsTestSupport;
import com.calbevel.ARRISHomeAssure.testing.RouterStandIn;
import com.calbevel.SURFboardManager.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Wi-Fi coverage tips from the dashboard: the arrow opens and closes the details. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class WifiCoverageFragmentTest {
    private RouterStandIn router;

    @After
    public void stop() {
        if (router != null) router.stop();
    }

    @Test
    public void arrowTogglesDetailsAndTipsStay() throws Exception {
        router = RouterStandIn.start("RDK");
        MainActivity main = SettingsTestSupport.login(router);
        // The page view and the details view are looked up once. Because the same details view is
        // checked after each tap, the arrow must change that view's visibility rather than replace
        // it.
        View page = SettingsTestSupport.open(main, "WifiCoverageFragment").getView();
        View details = page.findViewById(R.id.lvCoverageDeatils);
        assertEquals(View.GONE, details.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.lvTipsLayout).getVisibility());

        tap(page.findViewById(R.id.up_down_arrow));
        assertEquals(View.VISIBLE, details.getVisibility());
        tap(page.findViewById(R.id.up_down_arrow));
        assertEquals(View.GONE, details.getVisibility());
    }
}
