/*
 * Starts a RouterStandIn with the SHI_STATUS capability turned on. With it, the dashboard hides
 * the section tagged ParentalFragmentKeyUrl, and the parental tag opens the security-app fragment
 * instead of the usual parental list. That fragment's button launches a view intent for the store
 * link held in a string resource. The class has no tearDown, so the router is stopped in finally.
 */
package com.calbevel.ARRISHomeAssure.parental;

import static com.calbevel.ARRISHomeAssure.parental.ParentalTestSupport.dashboard;
import static com.calbevel.ARRISHomeAssure.parental.ParentalTestSupport.show;
import static com.calbevel.ARRISHomeAssure.parental.ParentalTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.testing.RouterStandIn;
import com.calbevel.SURFboardManager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class McAfeeFragmentTest {
    /** With the security subscription the parental section is the security-app page (no web filters); its button opens the store page. */
    @Test
    public void buttonOpensStorePage() throws Exception {
        RouterStandIn router = RouterStandIn.start("INTEL", "--capability", "SHI_STATUS=true");
        try {
            MainActivity host = dashboard(router);
            // GONE means the web-filter section is hidden and takes no layout space.
            assertEquals(android.view.View.GONE, host.findViewById(R.id.llDashboardSections).findViewWithTag("ParentalFragmentKeyUrl").getVisibility());
            McAfeeFragment fragment = (McAfeeFragment) show(host, "ParentalFragment");
            tap(fragment.getView().findViewById(R.id.ivGetOnPlay));
            Intent next = shadowOf(host).getNextStartedActivity();
            // The button hands the store link to the system as a view intent instead of opening an
            // app screen.
            assertEquals(Intent.ACTION_VIEW, next.getAction());
            assertEquals(host.getString(R.string.security_app_store_url), next.getDataString());
        } finally {
            router.stop();
        }
    }
}
