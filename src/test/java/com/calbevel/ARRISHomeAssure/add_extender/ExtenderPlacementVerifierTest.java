/*
 * Tests the extender placement verifier screen against a RouterStandIn started as an RDK router,
 * after logging in through SettingsTestSupport. The first test waits for the network map to list
 * one extender. It then checks that a refresh sends a new NETWORKMAP request by counting those
 * requests in the router's log file. Finally it chooses the extender, verifies it, and follows the
 * not-found path until the screen closes. The second test passes an edited network map reply
 * straight to onTaskResult, so the chosen extender's signal drops before verify runs.
 */
package com.calbevel.ARRISHomeAssure.add_extender;

import static com.calbevel.ARRISHomeAssure.settings.SettingsTestSupport.tap;
import static com.calbevel.ARRISHomeAssure.settings.SettingsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.links.RouterRequestBuilder;
import com.calbevel.ARRISHomeAssure.parental.ParentalTestSupport;
import com.calbevel.ARRISHomeAssure.settings.SettingsTestSupport;
import com.calbevel.ARRISHomeAssure.testing.RouterStandIn;
import com.calbevel.SURFboardManager.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;

/** The placement verifier: the extenders from the router's network map, verify, refresh, not found. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ExtenderPlacementVerifierTest {
    /**
     * Set by each test and read by stop() after the test ends, even when the test failed.
     */
    private RouterStandIn router;

    @After
    public void stop() {
        // The field is still null when a test fails before starting the router, so the guard keeps
        // teardown from throwing over that.
        if (router != null) router.stop();
    }

    /**
     * Rereads the whole log on each call and counts the lines that mention NETWORKMAP. The file
     * name is built from the router's type and port, such as target/router-RDK-<port>.log, so only
     * this test's router is counted.
     */
    private long mapRequests() throws Exception {
        return Files.readAllLines(Paths.get("target", "router-" + router.type + "-" + router.port + ".log")).stream()
                .filter(l -> l.contains("NETWORKMAP")).count();
    }

    @Test
    public void listsExtenderVerifiesRefreshesAndNotFound() throws Exception {
        router = RouterStandIn.start("RDK");
        MainActivity main = SettingsTestSupport.login(router);
        ExtenderPlacementVerifier v = Robolectric.buildActivity(ExtenderPlacementVerifier.class).setup().get();
        RecyclerView list = v.findViewById(R.id.rcvWifiClientsList);
        // Waits for exactly one row whose name reads Upstairs-Extender, which shows that the first
        // map reply has reached the list.
        waitFor(10000, () -> list.getChildCount() == 1
                && "Upstairs-Extender".contentEquals(((TextView) list.getChildAt(0).findViewById(R.id.tvname)).getText()));

        // Counted before the refresh, so only a request sent after it can end the wait below.
        long before = mapRequests();
        v.onRefresh(); // what a pull on the list calls
        // waitFor keeps polling until the count rises, giving up after ten seconds.
        waitFor(10000, () -> mapRequests() > before);

        // Tapping the row makes this extender the chosen one that verify grades.
        tap(list.getChildAt(0).findViewById(R.id.rlTopView));
        tap(v.findViewById(R.id.btnExtenderVerify));
        // The result pager holds the graded outcome pages.
        ViewGroup result = v.findViewById(R.id.viewPagerResult);
        assertEquals(View.VISIBLE, result.getVisibility());
        // The first map reply gives this extender a reading strong enough to pass, so the success
        // page appears at once.
        assertNotNull(ExtenderTestSupport.page(result, R.id.textView3, v.getString(R.string.success))); // rssi -61
        // A passing grade is set as RESULT_OK for whichever screen started the verifier.
        assertEquals(Activity.RESULT_OK, shadowOf(v).getResultCode());

        tap(v.findViewById(R.id.tvDoNotSeeMyExtender));
        // The not-found page is shown asynchronously, so the test polls for it for up to three
        // seconds.
        waitFor(3000, () -> ExtenderTestSupport.page(result, R.id.textView3, v.getString(R.string.SOMETHING_IS_WRONG)) != null);
        tap(ExtenderTestSupport.page(result, R.id.textView3, v.getString(R.string.SOMETHING_IS_WRONG)).findViewById(R.id.continue_button_layout));
        // Continuing from the something-is-wrong page finishes the verifier.
        assertTrue(v.isFinishing());
    }

    /** Verify grades the chosen extender's reading from the latest refresh, here weaker than when it was tapped. */
    @Test
    public void verifyGradesTheRefreshedSignal() throws Exception {
        router = RouterStandIn.start("RDK");
        SettingsTestSupport.login(router);
        ExtenderPlacementVerifier v = Robolectric.buildActivity(ExtenderPlacementVerifier.class).setup().get();
        RecyclerView list = v.findViewById(R.id.rcvWifiClientsList);
        // Only the row count is awaited here; the name was already checked in the first test.
        waitFor(10000, () -> list.getChildCount() == 1);
        tap(list.getChildAt(0).findViewById(R.id.rlTopView));

        // Fetches the same network map body the verifier reads, so the edit below starts from the
        // router's real reply.
        String map = ParentalTestSupport.get(v, new RouterRequestBuilder(v).networkMapUrl(), "NETWORKMAP");
        // The replace only takes effect if the reply holds that exact text, spacing included;
        // otherwise the map stays at -61 and the too-far assertion below fails.
        v.onTaskResult("NETWORKMAP", map.replace("\"rssiavg\": -61", "\"rssiavg\": -75")); // the next refresh: the extender now weak
        tap(v.findViewById(R.id.btnExtenderVerify));
        // At -75 the chosen extender is graded too far, and the too-far page is shown.
        assertNotNull("no too-far result", ExtenderTestSupport.page(v.findViewById(R.id.viewPagerResult), R.id.textView3, v.getString(R.string.EXTENDER_TOO_FAR_TITLE)));
        // A failing grade leaves the result as RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(v).getResultCode());
    }
}
