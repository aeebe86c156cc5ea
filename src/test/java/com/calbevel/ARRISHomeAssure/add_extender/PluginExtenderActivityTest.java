/*
 * Tests PluginExtenderActivity, the add-extender wizard, mostly against a RouterStandIn started as
 * RDK with a completed login. The start helper builds the wizard with the router node from
 * ExtenderTestSupport. The next helper finds a card by its title and presses its continue button,
 * so every step checks which card is showing. The wireless test goes through WPS pairing, the
 * tips, the placement meter and the verifier, feeding their results back with receiveResult; the
 * wired test goes through four tips and two cards. Two further tests build the wizard without an
 * intent or router and drive its WPS status handling directly through run and onTaskResult.
 */
package com.calbevel.ARRISHomeAssure.add_extender;

import static com.calbevel.ARRISHomeAssure.settings.SettingsTestSupport.dialogMessage;
import static com.calbevel.ARRISHomeAssure.settings.SettingsTestSupport.pressDialogOk;
import static com.calbevel.ARRISHomeAssure.settings.SettingsTestSupport.tap;
import static com.calbevel.ARRISHomeAssure.settings.SettingsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.settings.SettingsTestSupport;
import com.calbevel.ARRISHomeAssure.testing.RouterStandIn;
import com.calbevel.ARRISHomeAssure.utils.CheckBoxImageView;
import com.calbevel.SURFboardManager.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Adding an extender: the connection choice, the cards, WPS pairing with the router stand-in, tips. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PluginExtenderActivityTest {
    private RouterStandIn router;

    @After
    public void stop() {
        // Tests that never start a router leave this null, so the guard keeps teardown from
        // throwing.
        if (router != null) router.stop();
    }

    private PluginExtenderActivity start() throws Exception {
        router = RouterStandIn.start("RDK");
        MainActivity main = SettingsTestSupport.login(router); // the router's allowed extender types come with the login
        // The intent carries a NetworkNode named HR-1000 with 2.4 GHz channel 6, 5 GHz channel 36
        // and no child nodes.
        return Robolectric.buildActivity(PluginExtenderActivity.class,
                ExtenderTestSupport.withRouterNode(main, PluginExtenderActivity.class)).setup().get();
    }

    /**
     * Asserting the page first gives a failure that names the missing card, rather than a
     * NullPointerException on the tap.
     */
    private static void next(Activity a, int pagerId, String title) {
        View page = ExtenderTestSupport.page((ViewGroup) a.findViewById(pagerId), R.id.textView3, title);
        assertNotNull("no card " + title, page);
        tap(page.findViewById(R.id.continue_button_layout));
    }

    @Test
    public void wirelessPairsByWpsThenMeterAndVerifier() throws Exception {
        PluginExtenderActivity a = start();
        CheckBoxImageView wireless = a.findViewById(R.id.checkBox_wireless);
        // With no connection type ticked, continuing shows the ext_wired_wireless_error dialog
        // instead of moving on.
        tap(a.findViewById(R.id.continue_button_layout));
        assertEquals(a.getString(R.string.ext_wired_wireless_error), dialogMessage());
        // Dismissed so that the next dialog the test reads is not this one.
        pressDialogOk();
        tap(wireless);
        assertTrue(wireless.isChecked());
        tap(a.findViewById(R.id.continue_button_layout));
        // Choosing wireless leads straight to the cards; the tips come later, after the
        // best-location card.
        assertEquals(View.VISIBLE, a.findViewById(R.id.viewPagerCards).getVisibility());

        next(a, R.id.viewPagerCards, a.getString(R.string.extender_placement_connect_your_extender));
        next(a, R.id.viewPagerCards, a.getString(R.string.extender_placement_power_on)); // pushes WPS on the router
        // The wait allows up to 40 seconds for pairing to finish. It checks the message text,
        // because a dialog that is merely the latest one may not be the wps_done dialog.
        waitFor(40000, () -> ShadowDialog.getLatestDialog() != null
                && dialogMessage().equals(a.getString(R.string.extender_placement_wps_done)));
        pressDialogOk();

        next(a, R.id.viewPagerCards, a.getString(R.string.extender_placement_find_best_location));
        assertEquals(View.VISIBLE, a.findViewById(R.id.viewPagerTips).getVisibility());
        // The tips pager is searched by the first tip's title, using tvTitle rather than the
        // cards' textView3.
        View tip = ExtenderTestSupport.page((ViewGroup) a.findViewById(R.id.viewPagerTips), R.id.tvTitle, a.getString(R.string.placementTip1Title));
        // Skipping the tips starts the placement meter for a result, and the next two lines
        // inspect that intent.
        tap(tip.findViewById(R.id.tvSkipTips));
        Intent meter = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ExtenderPlacementMeter.class.getName(), meter.getComponent().getClassName());
        // The router node the wizard was started with is passed on to the meter.
        assertNotNull(meter.getSerializableExtra("keyNwObject"));

        // Once the meter returns RESULT_OK, the power-on card is shown again and its continue
        // button now opens the verifier.
        shadowOf(a).receiveResult(meter, Activity.RESULT_OK, new Intent());
        next(a, R.id.viewPagerCards, a.getString(R.string.extender_placement_power_on));
        Intent verifier = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ExtenderPlacementVerifier.class.getName(), verifier.getComponent().getClassName());

        // RESULT_OK from the verifier finishes the wizard with RESULT_OK and sets
        // SHOW_NETWORK_MAP_KEY to true.
        shadowOf(a).receiveResult(verifier, Activity.RESULT_OK, new Intent());
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra(PluginExtenderActivity.SHOW_NETWORK_MAP_KEY, false));
    }

    @Test
    public void reachedFromTheRouterOnTheNetworkMap() throws Exception {
        router = RouterStandIn.start("RDK");
        MainActivity main = SettingsTestSupport.login(router);
        // Opens the network map fragment through SettingsTestSupport and takes its expandable list
        // of devices.
        android.widget.ExpandableListView map = SettingsTestSupport.open(main, "NetworkMapExpandableFragment")
                .getView().findViewById(R.id.rcNetworkDetails);
        // Waits up to 15 seconds for the first group row, which holds the router's card, to be
        // laid out with its cvTopView.
        waitFor(15000, () -> map.getChildCount() > 0 && map.getChildAt(0).findViewById(R.id.cvTopView) != null);
        tap(map.getChildAt(0).findViewById(R.id.cvTopView)); // the router's card
        Intent details = shadowOf(main).getNextStartedActivity();
        // Builds the router detail screen from the intent the card opened, since Robolectric
        // records started activities but does not launch them.
        Activity routerPage = Robolectric.buildActivity(com.calbevel.ARRISHomeAssure.networkmap_eco.NWRouterDetailActivity.class, details).setup().get();
        tap(routerPage.findViewById(R.id.tvAddExtender));
        Intent wizard = shadowOf(routerPage).getNextStartedActivityForResult().intent;
        assertEquals(PluginExtenderActivity.class.getName(), wizard.getComponent().getClassName());
        // The wizard receives the router's NetworkNode under keyNwObject.
        com.calbevel.ARRISHomeAssure.networkmap_eco.NetworkNode node =
                (com.calbevel.ARRISHomeAssure.networkmap_eco.NetworkNode) wizard.getSerializableExtra("keyNwObject");
        // A 5 GHz channel above zero shows that the node carries the router's data from the map,
        // not an empty device.
        assertTrue(node.getDevice().getChannel5() > 0);
    }

    @Test
    public void fourthFailedPairingEndsTheWizard() {
        // Built without an intent or router: this test only feeds WPS replies by hand.
        PluginExtenderActivity a = Robolectric.buildActivity(PluginExtenderActivity.class).setup().get();
        a.run(); // the first status poll after the router took the push
        String failed = "{\"RESPONSE\":{\"STATUS\":\"Ok\",\"WPS\":{\"STATUS\":\"FAILED\"}}}";
        // Each of the first three FAILED replies shows the almost_bad message; the loop index
        // appears in the assertion message to show which reply broke.
        for (int i = 1; i <= 3; i++) {
            a.onTaskResult("WPS", failed);
            assertEquals("failure " + i, a.getString(R.string.extender_placement_almost_bad), dialogMessage());
        }
        // The fourth FAILED reply shows all_bad instead.
        a.onTaskResult("WPS", failed);
        assertEquals(a.getString(R.string.extender_placement_all_bad), dialogMessage());
    }

    @Test
    public void aClosedWizardPollsNoMore() {
        org.robolectric.android.controller.ActivityController<PluginExtenderActivity> c = Robolectric.buildActivity(PluginExtenderActivity.class).setup();
        PluginExtenderActivity a = c.get();
        a.run(); // the first status poll, which arms the pairing timeout
        String inProgress = "{\"RESPONSE\":{\"STATUS\":\"Ok\",\"WPS\":{\"STATUS\":\"IN_PROGRESS\"}}}";
        // An IN_PROGRESS reply leaves pairing pending, as if polling were still going on.
        a.onTaskResult("WPS", inProgress);
        tap(a.findViewById(R.id.close_button));
        // Closing and destroying the wizard must stop its polling and pairing timeout.
        c.pause().stop().destroy();
        a.onTaskResult("WPS", inProgress); // a reply that was still on its way
        // Runs the main looper 150 seconds ahead, so any pairing timeout or poll still scheduled
        // would fire now.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(150));
        // getShownDialogs covers every dialog shown during the test. Dialogs without
        // messageTextView are skipped through the null check on m.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            android.widget.TextView m = d.findViewById(R.id.messageTextView);
            assertFalse(m != null && m.getText().toString().equals(a.getString(R.string.extender_placement_almost_bad)));
        }
    }

    @Test
    public void wiredGoesThroughFourTipsAndTwoCards() throws Exception {
        PluginExtenderActivity a = start();
        tap(a.findViewById(R.id.checkBox_wireless));
        // Ticking wired after wireless clears wireless, so only one connection type stays chosen.
        tap(a.findViewById(R.id.checkBox_wired));
        assertFalse(((CheckBoxImageView) a.findViewById(R.id.checkBox_wireless)).isChecked());
        tap(a.findViewById(R.id.continue_button_layout));
        ViewGroup tips = a.findViewById(R.id.viewPagerTips);
        String[] titles = {a.getString(R.string.placementTip1Title), a.getString(R.string.placementTip2Title),
                a.getString(R.string.placementTip3Title), a.getString(R.string.placementTip4Title)};
        for (String title : titles) {
            // Each tip page may take a moment to appear after paging, so the loop waits up to
            // three seconds for each title before pressing next.
            waitFor(3000, () -> ExtenderTestSupport.page(tips, R.id.tvTitle, title) != null);
            tap(ExtenderTestSupport.page(tips, R.id.tvTitle, title).findViewById(R.id.rlNextBtn));
        }
        // The wired path has exactly four tips.
        assertEquals(4, ((com.calbevel.ARRISHomeAssure.utils.CustomViewPager) tips).getAdapter().getCount());
        next(a, R.id.viewPagerCards, a.getString(R.string.extender_placement_connect_your_extender));
        next(a, R.id.viewPagerCards, a.getString(R.string.extender_placement_power_on));
        // After the power-on card the wired path finishes at once, without the meter or verifier,
        // with the same result as the wireless path.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra(PluginExtenderActivity.SHOW_NETWORK_MAP_KEY, false));
    }
}
