/*
 * Tests the group variant of the network map, where each device row can be swiped to reveal a
 * menu. load() reuses the shared map opener, waits for two groups and lays the list out at a fixed
 * 1080 by 4000 size so that every row has real bounds. touch() sends raw motion events at a point
 * inside the list. The single test reads the row texts, swipes a row open, checks the menu click,
 * collapses a group, reloads to see the collapse kept, and opens a device's detail screen.
 */
package com.calbevel.ARRISHomeAssure.networkmap_groups;

import static com.calbevel.ARRISHomeAssure.parental.ParentalTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.links.RouterRequestBuilder;
import com.calbevel.ARRISHomeAssure.networkmap_eco.NetworkMapExpandableFragmentTest;
import com.calbevel.ARRISHomeAssure.networkmap_eco.NetworkNode;
import com.calbevel.ARRISHomeAssure.testing.RouterStandIn;
import com.calbevel.SURFboardManager.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NMapExpGroupFragmentTest {
    private RouterStandIn router;

    @After
    public void tearDown() {
        if (router != null) router.stop();
    }

    private static ExpandableListView load(MainActivity host) throws Exception {
        NMapExpGroupFragment fragment = NetworkMapExpandableFragmentTest.open(host);
        ExpandableListView list = fragment.getView().findViewById(R.id.rcNetworkDetails);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        // The EXACTLY specs give the list a fixed size, so each row gets a real top and height,
        // which the swipe coordinates below are taken from.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static void touch(View v, int action, float x, float y) {
        // The down time and the event time are both now, and the final 0 is the meta state, so no
        // modifier keys are held.
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** On RDK in the swipe list: status per device, the swipe menu, collapse kept on reload, device details. */
    @Test
    public void rdkSwipeListKeepsCollapseAndOpensDetails() throws Exception {
        com.calbevel.ARRISHomeAssure.model.NetworkDevice.clearAliases(); // RDK's map reads no trusted list; drop other tests' one
        router = startMegha(); // the operator build that groups devices
        MainActivity host = dashboard(router, "owner@example.com");
        get(host, new RouterRequestBuilder(host).deviceInfoUrl(), "DEVICE_INFO");
        ExpandableListView list = load(host);
        NetworkNode gateway = (NetworkNode) list.getExpandableListAdapter().getGroup(0);
        assertEquals(4, gateway.getChildren().size());

        // Children sort by name: Alex-Phone, Game-Console, Kids-Tablet (paused), Work-Laptop.
        View tablet = list.getChildAt(3);
        // Flat position 3 is the third child: the group header takes position 0, and Alex-Phone
        // and Game-Console take 1 and 2.
        assertEquals("Kids-Tablet", ((TextView) tablet.findViewById(R.id.tvtitle)).getText().toString());
        assertEquals("Paused", ((TextView) tablet.findViewById(R.id.tvParentalDetail)).getText().toString());
        assertEquals("Online", ((TextView) list.getChildAt(1).findViewById(R.id.tvParentalDetail)).getText().toString());

        // All events use the vertical middle of the tablet row, so the gesture moves only
        // horizontally.
        float y = tablet.getTop() + tablet.getHeight() / 2f;
        // Dragging left from x 900 to x 100 in two moves, 800 pixels in total, opens the row's
        // swipe menu.
        touch(list, MotionEvent.ACTION_DOWN, 900, y);
        touch(list, MotionEvent.ACTION_MOVE, 600, y);
        touch(list, MotionEvent.ACTION_MOVE, 100, y);
        touch(list, MotionEvent.ACTION_UP, 100, y);
        // Half a second of looper time lets the menu's open animation finish before the menu is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The swipe menu is the second child of the row view.
        ViewGroup menu = (ViewGroup) ((ViewGroup) tablet).getChildAt(1);
        // The device is paused, so the first menu item offers Un-pause.
        assertEquals("Un-pause", ((TextView) ((ViewGroup) menu.getChildAt(0)).getChildAt(0)).getText().toString());
        tap(menu.getChildAt(0));
        // The toast reports child 2 although the row's flat position is 3, because the group
        // header takes flat position 0.
        assertEquals("Group 0 , child 2 , menu index:0 was clicked", ShadowToast.getTextOfLatestToast());

        // Group 0 is expanded with four children, so the extender header sits at flat position 1 +
        // 4 = 5.
        int extender = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1));
        tap(list.getChildAt(extender).findViewById(R.id.llEpxArrow));
        assertFalse(list.isGroupExpanded(1));
        // Opening the map again rebuilds the list, and group 1 staying collapsed shows that the
        // collapse state outlives the reload.
        ExpandableListView reloaded = load(host);
        assertFalse(reloaded.isGroupExpanded(1));
        // Group 0 is expanded and the list laid out again, so flat position 3 is the Kids-Tablet
        // row once more.
        reloaded.expandGroup(0);
        reloaded.layout(0, 0, 1080, 4000);

        reloaded.performItemClick(reloaded.getChildAt(3), 3, 3);
        Intent next = shadowOf(host).getNextStartedActivity();
        NMapGroupDeviceDetailActivity details = Robolectric.buildActivity(NMapGroupDeviceDetailActivity.class, next).setup().get();
        assertEquals("02:5e:00:00:00:13", ((TextView) details.findViewById(R.id.tvMacAddress)).getText().toString());
        // The blocked status appears only after the detail screen has loaded the device's state,
        // so the test waits for it.
        waitFor(() -> ((TextView) details.findViewById(R.id.tvBlockedStatus)).getText().toString().equals(details.getString(R.string.blocked)));
    }
}
