/*
 * Exercises the expandable network-map fragment on a dashboard logged into a RouterStandIn. It
 * covers the device groups the fragment builds, the timed and manual reloads, the router-detail
 * screen with its rename dialog, and whether the refresh button works again after a reload the
 * router never answers. The static open() helper is shared with the other map tests: it navigates
 * by tag and returns whatever fragment that tag finds, cast to the type the caller expects. Each
 * test stops its router in tearDown.
 */
package com.calbevel.ARRISHomeAssure.networkmap_eco;

import static com.calbevel.ARRISHomeAssure.parental.ParentalTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.links.RouterRequestBuilder;
import com.calbevel.ARRISHomeAssure.testing.RouterStandIn;
import com.calbevel.ARRISHomeAssure.utils.DeviceModels.DeviceType;
import com.calbevel.SURFboardManager.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NetworkMapExpandableFragmentTest {
    private RouterStandIn router;

    @After
    public void tearDown() {
        if (router != null) router.stop();
    }

    /** Opens the network map from the dashboard, as its menu does. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T open(MainActivity host) throws Exception {
        String tag = "NetworkMapExpandableFragment";
        host.navigateToScreen(tag);
        // Navigation finishes later on the paused main looper, so the helper waits until the
        // fragment is both found and visible instead of looking only once.
        waitFor(() -> host.getFragmentManager().findFragmentByTag(tag) != null && host.getFragmentManager().findFragmentByTag(tag).isVisible());
        // Because of generic erasure, a wrong T is not caught here; it fails with
        // ClassCastException where the caller assigns the result.
        return (T) host.getFragmentManager().findFragmentByTag(tag);
    }

    /** On RDK: the groups with their devices, reloaded every 30 s and on refresh; a group card opens the router details. */
    @Test
    public void rdkMapListsGroupsAndOpensRouterDetails() throws Exception {
        com.calbevel.ARRISHomeAssure.model.NetworkDevice.clearAliases(); // RDK's map reads no trusted list; drop other tests' one
        router = RouterStandIn.start("RDK");
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        login(host, DeviceType.RDK_DEVICE);
        get(host, new RouterRequestBuilder(host).deviceInfoUrl(), "DEVICE_INFO");
        NetworkMapExpandableFragment fragment = open(host);
        ExpandableListView list = fragment.getView().findViewById(R.id.rcNetworkDetails);
        // The map shows exactly two groups, the gateway and one extender.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        NetworkNode gateway = (NetworkNode) list.getExpandableListAdapter().getGroup(0);
        NetworkNode extender = (NetworkNode) list.getExpandableListAdapter().getGroup(1);
        assertEquals("gateway", gateway.getDevice().getModel());
        assertEquals(4, gateway.getChildren().size());
        assertEquals("Smart-TV", extender.getChildren().get(0).getTitle());
        // The map opens with both groups expanded.
        assertTrue(list.isGroupExpanded(0) && list.isGroupExpanded(1));
        // The login and the first load have already fetched the map, so the reload checks below
        // count from this baseline.
        int loads = served(router, "NETWORKMAP_ALL");
        // Moving the main looper 31 seconds ahead passes the 30-second reload period once, so
        // exactly one more map fetch is expected (loads + 1).
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
        View refresh = host.findViewById(R.id.ivRefreshButton);
        // The test also waits for the refresh spin to end, so the tap below comes after the timed
        // reload has finished and can start its own fetch, giving loads + 2.
        waitFor(() -> served(router, "NETWORKMAP_ALL") == loads + 1 && refresh.getAnimation() == null);
        tap(refresh);
        waitFor(() -> served(router, "NETWORKMAP_ALL") == loads + 2);

        // The list only creates its row views during a measure and layout pass, and the rows must
        // exist before one can be tapped.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        // Tapping the card of the first row, the gateway group, should start the router-detail
        // activity.
        tap(list.getChildAt(0).findViewById(R.id.cvTopView));
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(NWRouterDetailActivity.class.getName(), next.getComponent().getClassName());
        // Building the detail activity from the captured intent uses exactly the extras the map
        // passed.
        NWRouterDetailActivity details = Robolectric.buildActivity(NWRouterDetailActivity.class, next).setup().get();
        assertEquals("02:a1:b2:00:00:01", ((TextView) details.findViewById(R.id.tvMacAddress)).getText().toString());
        // Show more reveals the MAC line and show less hides it again, so the visibility checks
        // read the same view both times.
        tap(details.findViewById(R.id.lyNMShowMore));
        assertTrue(details.findViewById(R.id.tvMacAddress).isShown());
        tap(details.findViewById(R.id.lyNMShowLess));
        assertFalse(details.findViewById(R.id.tvMacAddress).isShown());

        tap(details.findViewById(R.id.ivEditName));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtFriendlyName)).setText("Home Router");
        tap(dialog.findViewById(R.id.save_button));
        // The rename is read from the static friendly-name map, keyed by the router's MAC.
        assertEquals("Home Router", FriendlyName.friendlyNames.get("02:a1:b2:00:00:01"));
    }

    /** On RDK: a refresh the router does not answer ends, and the refresh button starts the next one. */
    @Test
    public void refreshButtonWorksAgainAfterAFailedRefresh() throws Exception {
        com.calbevel.ARRISHomeAssure.model.NetworkDevice.clearAliases();
        router = RouterStandIn.start("RDK");
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        login(host, DeviceType.RDK_DEVICE);
        get(host, new RouterRequestBuilder(host).deviceInfoUrl(), "DEVICE_INFO");
        NetworkMapExpandableFragment fragment = open(host);
        ExpandableListView list = fragment.getView().findViewById(R.id.rcNetworkDetails);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        View refresh = host.findViewById(R.id.ivRefreshButton);
        // With the router stopped, the refresh below gets no answer and must end by itself.
        router.stop();
        refresh.performClick();
        // A running animation on the button marks a refresh in progress.
        assertNotNull(refresh.getAnimation());
        waitFor(() -> refresh.getAnimation() == null); // the failed refresh is over
        refresh.performClick();
        // A second click must start a new refresh, which the new animation shows after the failed
        // one has ended.
        assertNotNull(refresh.getAnimation());
    }
}
