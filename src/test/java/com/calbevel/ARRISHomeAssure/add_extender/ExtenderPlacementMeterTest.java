/*
 * Runs the placement meter end to end under Robolectric. A router is started with the RDK type,
 * the app logs in, and the phone's signal is set before and while the meter runs. Each waitFor
 * polls the verdict text for up to 10 s. A level of -65 at 5180 MHz must give Perfect, -45 must
 * give Too Close, and -95 at 2437 MHz must give Too Far. Back must then return RESULT_OK.
 */
package com.calbevel.ARRISHomeAssure.add_extender;

import static com.calbevel.ARRISHomeAssure.settings.SettingsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.settings.SettingsTestSupport;
import com.calbevel.ARRISHomeAssure.testing.RouterStandIn;
import com.calbevel.SURFboardManager.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

/** The placement meter: verdict from the phone's signal and the router's model and region. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ExtenderPlacementMeterTest {
    private RouterStandIn router;

    @After
    public void stop() {
        // The router is stopped even when the test fails, and only if it was started.
        if (router != null) router.stop();
    }

    @Test
    public void verdictFollowsThePhonesSignalAndBackReturnsOk() throws Exception {
        // The needle animates all the time; frames must not move the clock on by themselves, or
        // the meter's 2 s refresh never lets the looper go idle.
        ShadowChoreographer.setPaused(true);
        router = RouterStandIn.start("RDK");
        MainActivity main = SettingsTestSupport.login(router);
        ExtenderTestSupport.phoneSignal(main, -65, 5180);
        // The meter is started with an intent that carries the router node taken from the
        // logged-in main screen.
        ExtenderPlacementMeter meter = Robolectric.buildActivity(ExtenderPlacementMeter.class,
                ExtenderTestSupport.withRouterNode(main, ExtenderPlacementMeter.class)).setup().get();
        TextView verdict = meter.findViewById(R.id.tx_perfect);
        waitFor(10000, () -> "Perfect".contentEquals(verdict.getText()));

        // The signal changes while the meter is running, and the verdict must follow it within
        // each wait.
        ExtenderTestSupport.phoneSignal(main, -45, 5180);
        waitFor(10000, () -> "Too Close".contentEquals(verdict.getText()));
        ExtenderTestSupport.phoneSignal(main, -95, 2437);
        waitFor(10000, () -> "Too Far".contentEquals(verdict.getText()));

        meter.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(meter).getResultCode());
    }
}
