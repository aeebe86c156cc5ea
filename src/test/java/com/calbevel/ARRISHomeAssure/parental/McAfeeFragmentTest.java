package com.calbevel.ARRISHomeAssure.parental;

import static com.calbevel.ARRISHomeAssure.parental.ParentalTestSupport.dashboard;
import static com.calbevel.ARRISHomeAssure.parental.ParentalTestSupport.show;
import static com.calbevel.ARRISHomeAssure.parental.ParentalTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.model.CapabilityInfo;
import com.calbevel.SURFboardManager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class McAfeeFragmentTest {
    /** With the security subscription the parental section is the security-app page; its button opens the store page. */
    @Test
    public void buttonOpensStorePage() throws Exception {
        CapabilityInfo capabilities = new CapabilityInfo();
        capabilities.setShiStatus("true");
        MainActivity host = dashboard(capabilities);
        McAfeeFragment fragment = (McAfeeFragment) show(host, "ParentalFragment");
        tap(fragment.getView().findViewById(R.id.ivGetOnPlay));
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(host.getString(R.string.security_app_store_url), next.getDataString());
    }
}
