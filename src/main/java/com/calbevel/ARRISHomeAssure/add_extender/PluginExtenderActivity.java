/*
 * Runs an extender-placement wizard. The user picks wireless or wired on a first screen, then
 * steps through plug-in cards and placement tips in two non-swipeable pagers, and is then handed
 * to a placement meter or verifier activity. On the wireless path the wizard also drives WPS
 * pairing on the router: a POST starts it, then run() asks for the status and re-queues itself on
 * wpsHandler while the router reports IN_PROGRESS, with one overall timeout task armed per
 * attempt. The visibility of plugInContainer, tipsPager and cardsPager decides which screen is
 * showing and what Back does. The outcome goes back to the caller as the SHOW_NETWORK_MAP_KEY
 * extra.
 */
package com.calbevel.ARRISHomeAssure.add_extender;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.BaseActivity;
import com.calbevel.ARRISHomeAssure.adapter.PluginExtenderPagerAdapter;
import com.calbevel.ARRISHomeAssure.adapter.TipPagerAdapter;
import com.calbevel.ARRISHomeAssure.links.RouterRequestBuilder;
import com.calbevel.ARRISHomeAssure.login.RouterApiClient;
import com.calbevel.ARRISHomeAssure.login.TaskCallback;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.CheckBoxImageView;
import com.calbevel.ARRISHomeAssure.utils.CustomViewPager;
import com.calbevel.ARRISHomeAssure.utils.HomeUtils;
import com.calbevel.SURFboardManager.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for clicks, checkbox changes, both pager adapters and router replies;
 * as a Runnable, each run() call is one WPS status request.
 */
public class PluginExtenderActivity extends BaseActivity implements View.OnClickListener, PluginExtenderPagerAdapter.PluginExtenderListener, CheckBoxImageView.OnCheckedChangeListener, TipPagerAdapter.TipPageListener, Runnable, TaskCallback {
    /**
     * Extra written into the launching intent before finishing: true on every OK result, false
     * when the verifier is canceled.
     */
    public static  String SHOW_NETWORK_MAP_KEY = "show network map";

    private TipPagerAdapter tipAdapter;
    private PluginExtenderPagerAdapter cardAdapter;
    private RelativeLayout plugInContainer;
    private ImageView closeButton;
    private CheckBoxImageView wirelessCheckBox, wiredCheckBox;
    private RelativeLayout continueLayout;
    private CustomViewPager tipsPager, cardsPager;
    private RouterRequestBuilder placementSession;
    /**
     * Created by the first run() call and null until then, which is why onDestroy checks it; it
     * holds both the re-queued status requests and timeoutTask, so clearing it stops both.
     */
    private Handler wpsHandler;
    /**
     * Counts FAILED WPS replies; reset to 0 each time Continue is pressed with wireless selected.
     */
    private int wpsFailureCount;
    private Runnable timeoutTask;
    /**
     * Compared with the position reported to onPageNext and also stored as targetId on two
     * wireless cards; finishing the card at position 1 (pressWpsStep) starts WPS, and position 2
     * (findLocationStep) opens the tips.
     */
    private int pressWpsStep = 1, findLocationStep = 2;

    /**
     * While true, the next run() passes true as the first argument of invokeGetRequest and arms
     * timeoutTask; run() clears it after one request, and an OK reply to the WPS start sets it
     * again.
     */
    private boolean firstWpsAttempt = true;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 43 is the placement meter started from finishTips on the wireless path: OK
        // returns to the cards at the page they were on, and a cancel goes back to the type
        // choice.
        if (requestCode == 43) {
            if (resultCode == Activity.RESULT_OK) {
                slideIn(cardsPager);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                showConnectionTypeScreen();
            }
        } else if (requestCode == 42) {
            final Intent intent = getIntent();
            if (resultCode == Activity.RESULT_OK) {
                intent.putExtra(SHOW_NETWORK_MAP_KEY, true);
                setResult(Activity.RESULT_OK, intent);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                intent.putExtra(SHOW_NETWORK_MAP_KEY, false);
                setResult(Activity.RESULT_CANCELED, intent);
            }
            finish();
        }
    }

    void slideOut(View view) {
        // The animation starts and the view becomes GONE in the same call, so later visibility
        // checks such as onBackPressed see it hidden at once.
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out));
        view.setVisibility(View.GONE);

    }

    void slideIn(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in));
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back from the cards returns to the type choice; from the type screen or the tips it
        // closes the wizard.
        if (cardsPager.getVisibility() == View.VISIBLE) {
            showConnectionTypeScreen();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // A closed wizard polls no more and shows no timeout alert.
        if (wpsHandler != null) {
            wpsHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void showConnectionTypeScreen() {
        AppStatusApplication.getInstance().setCurrentScreen(this, "Extender Placement Wreless or Wired Screen", null);

        plugInContainer.setVisibility(View.VISIBLE);
        slideOut(cardsPager);
        tipsPager.setVisibility(View.GONE);
    }

    private void showTips(boolean wired) {
        // Titles, descriptions and images are parallel arrays: index i of each forms tip i, so
        // they must keep the same length for the adapter; wired gives four tips and wireless five.
        String[] titles = {getString(R.string.placementTip1Title), getString(R.string.placementTip2Title), getString(R.string.placementTip3Title),
                getString(R.string.placementTip4Title), getString(R.string.placementTip5Title)
        };
        String[] descriptions = {getString(R.string.placementTip1Desc), getString(R.string.placementTip2Desc), getString(R.string.placementTip3Desc),
                getString(R.string.placementTip4Desc), getString(R.string.placementTip5Desc)
        };
        int[] images = {R.drawable.placement_0, R.drawable.placement_1, R.drawable.placement_2, R.drawable.placement_3, R.drawable.placement_4};
        // The wired setup leaves out the last tip
        if (wired) {
            titles = Arrays.copyOfRange(titles, 0, titles.length - 1);
            descriptions = Arrays.copyOfRange(descriptions, 0, descriptions.length - 1);
            images = Arrays.copyOfRange(images, 0, images.length - 1);
        }
        tipAdapter.setData(titles, descriptions, images);
        tipsPager.setAdapter(tipAdapter);
        AppStatusApplication.getInstance().setCurrentScreen(this, "Extender Placement Tips Screen", null);

        // The tips replace both other screens; the cards and the type choice are hidden without
        // animation.
        slideIn(tipsPager);
        cardsPager.setVisibility(View.GONE);
        plugInContainer.setVisibility(View.GONE);
    }

    @Override
    public void onCloseClicked() {
        showConnectionTypeScreen();
    }

    @Override
    public void onSkip() {
        finishTips();
    }

    @Override
    public void goToPage(int position) {
        // A position one past the last tip, for example 5 with five wireless tips, means the user
        // went beyond the end, so the tips close as they do on Skip.
        if (position == tipAdapter.getCount()) {
            finishTips();
        } else {
            tipsPager.setCurrentItem(position, true);
        }
    }

    private void finishTips() {
        slideOut(tipsPager);
        // Wired goes on to the wired cards; otherwise the tips came from the find-location card,
        // so the meter opens with the network object forwarded from the launching intent, and its
        // result arrives under request 43.
        if (wiredCheckBox.isChecked()) {
            showWiredPlugInCards();
        } else {

            final Intent verificationIntent = new Intent(PluginExtenderActivity.this, ExtenderPlacementMeter.class);
            verificationIntent.putExtra("keyNwObject", getIntent().getSerializableExtra("keyNwObject"));
            Bundle bundle = new Bundle();
            bundle.putString("connection_type", "wireless");
            AppStatusApplication.getInstance().logEventBundle("extender_placement_connection_type_selected", bundle);
            startActivityForResult(verificationIntent, 43);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            finish();
        } else if (v == continueLayout) {
            // The checked box picks the path: wireless resets the failure count and goes straight
            // to the cards, wired logs the choice and shows four tips before its cards, and no
            // choice shows an error.
            if (wirelessCheckBox.isChecked()) {
                wpsFailureCount = 0;
                showWirelessPlugInCards();
            } else if (wiredCheckBox.isChecked()) {
                Bundle bundle = new Bundle();
                bundle.putString("connection_type", "wired");

                AppStatusApplication.getInstance().logEventBundle("extender_placement_connection_type_selected", bundle);

                showTips(true);
            } else {
                showSuccessMessage(this, getString(R.string.ext_wired_wireless_error), false);
            }
        } else if (v == wirelessCheckBox) {
            // The activity is registered as each box's click listener, so the click is handed back
            // to the box's own onClick.
            wirelessCheckBox.onClick(v);
        } else if (v == wiredCheckBox) {
            wiredCheckBox.onClick(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ext_plugin_layout);
        overridePendingTransition(R.anim.slide_in, R.anim.nothing);

        closeButton = (ImageView) findViewById(R.id.close_button);
        continueLayout = (RelativeLayout) findViewById(R.id.continue_button_layout);

        plugInContainer = (RelativeLayout) findViewById(R.id.ext_plug_in_container);
        wirelessCheckBox = (CheckBoxImageView) findViewById(R.id.checkBox_wireless);
        wiredCheckBox = (CheckBoxImageView) findViewById(R.id.checkBox_wired);
        wirelessCheckBox.setOnCheckedChangeListener(this);
        wirelessCheckBox.setOnClickListener(this);
        wiredCheckBox.setOnCheckedChangeListener(this);
        wiredCheckBox.setOnClickListener(this);

        Set<String> allowedExtenderType = new AppPreferences().getAllowedExtenderType();
        // "EM" enables both boxes, while "HNE_WIRELESS" and "HNE_WIRED" each enable one; an empty
        // set leaves both disabled, so Continue can only show the error.
        boolean isWirelessAllowed=allowedExtenderType.contains("EM")||allowedExtenderType.contains("HNE_WIRELESS");
        boolean isWiredAllowed=allowedExtenderType.contains("EM")||allowedExtenderType.contains("HNE_WIRED");
        wirelessCheckBox.setEnabled(isWirelessAllowed);
        wiredCheckBox.setEnabled(isWiredAllowed);

        tipsPager = (CustomViewPager) findViewById(R.id.viewPagerTips);
        cardsPager = (CustomViewPager) findViewById(R.id.viewPagerCards);
        // Both pagers scroll in 500 ms and ignore swipes, so pages change only through code such
        // as onPageNext, goToPage, onLinkClicked and alert taps.
        cardsPager.setScrollDuration(500);
        tipsPager.setScrollDuration(500);
        cardsPager.setSwipeEnabled(false);
        tipsPager.setSwipeEnabled(false);
        tipAdapter = new TipPagerAdapter(this, this);
        AppStatusApplication.getInstance().setCurrentScreen(this, "Extender Placement Wreless or Wired Screen", null);

        cardAdapter = new PluginExtenderPagerAdapter(this, this);
        closeButton.setOnClickListener(this);
        continueLayout.setOnClickListener(this);
        placementSession = new RouterRequestBuilder(this);

        // Shared by the overall WPS timeout and the retry after a FAILED reply; clearing
        // wpsHandler first drops any queued status request while the alert is up, and a tap
        // returns to card 1, where pairing can start again.
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                wpsHandler.removeCallbacksAndMessages(null);
                AppStatusApplication.getInstance().showAlertWithListener(PluginExtenderActivity.this, getString(R.string.extender_placement_almost_bad), false, "",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                cardsPager.setCurrentItem(1);
                            }
                        }
                );
            }
        };

        // The inactivity timer is stopped while the wizard opens; run() starts it again with each
        // WPS status request.
        stopInactivityTimer("From: onCreate --> " + PluginExtenderActivity.class.getName());
    }

    void showWirelessPlugInCards() {
        // Five wireless cards in order: connect, power on and pair (position 1, targetId
        // pressWpsStep), pairing, find best location (position 3, targetId findLocationStep),
        // lights green.
        plugInContainer.setVisibility(View.GONE);
        AppStatusApplication.getInstance().setCurrentScreen(this, "Extender Placement Plug-in Screen", null);
        final ArrayList<PluginExtenderPagerAdapter.PluginPage> pages = new ArrayList<>();

        PluginExtenderPagerAdapter.PluginPage page = new PluginExtenderPagerAdapter.PluginPage();
        page.continueLabel = getString(R.string.extender_placement_it_is_connected);
        page.body = getString(R.string.extender_placement_connect_your_extender_wireless_description);
        page.title = getString(R.string.extender_placement_connect_your_extender);
        page.imageRes = R.drawable.plug_in_am525_2steps;

        pages.add(page);

        page = new PluginExtenderPagerAdapter.PluginPage();
        page.continueLabel = getString(R.string.extender_placement_pair_with_gw);
        // The link on this card lets the user skip pairing; onLinkClicked then jumps to position
        // 3.
        page.linkText = getString(R.string.extender_placement_bypass_pairing);
        page.body = getString(R.string.extender_placement_power_on_wireless_description);
        page.title = getString(R.string.extender_placement_power_on);
        page.imageRes = 0;
        page.targetId = pressWpsStep;

        pages.add(page);

        page = new PluginExtenderPagerAdapter.PluginPage();
        page.continueLabel = getString(R.string.wizard_continue_button);
        page.body = getString(R.string.extender_placement_pairing_tdescription);
        page.title = getString(R.string.pairing);
        page.imageRes = 0;

        pages.add(page);

        page = new PluginExtenderPagerAdapter.PluginPage();
        page.continueLabel = getString(R.string.wizard_continue_button);
        page.body = getString(R.string.extender_placement_find_best_location_description);
        page.title = getString(R.string.extender_placement_find_best_location);
        page.imageRes = 0;
        page.targetId = findLocationStep;

        pages.add(page);

        page = new PluginExtenderPagerAdapter.PluginPage();
        page.continueLabel = getString(R.string.extender_placement_lights_are_green);
        page.body = getString(R.string.extender_placement_power_on_description_2);
        page.title = getString(R.string.extender_placement_power_on);
        page.imageRes = R.drawable.extender_am525;

        pages.add(page);

        cardAdapter.setPages(pages);
        cardsPager.setAdapter(cardAdapter);
        slideIn(cardsPager);
        tipsPager.setVisibility(View.GONE);
    }

    void showWiredPlugInCards() {
        // The wired deck has two cards and no WPS step; finishing the second one takes
        // onPageNext's last-card branch, which returns OK to the caller.
        plugInContainer.setVisibility(View.GONE);
        AppStatusApplication.getInstance().setCurrentScreen(this, "Extender Placement Plug-in Screen", null);
        final ArrayList<PluginExtenderPagerAdapter.PluginPage> pages = new ArrayList<>();

        PluginExtenderPagerAdapter.PluginPage page = new PluginExtenderPagerAdapter.PluginPage();
        page.continueLabel = getString(R.string.extender_placement_it_is_connected);
        page.body = getString(R.string.extender_placement_connect_extender_description);
        page.title = getString(R.string.extender_placement_connect_your_extender);
        page.imageRes = R.drawable.plug_in_am525_3steps;

        pages.add(page);

        page = new PluginExtenderPagerAdapter.PluginPage();

        page.continueLabel = getString(R.string.extender_placement_check_map);
        page.body = getString(R.string.extender_placement_power_on_description);
        page.title = getString(R.string.extender_placement_power_on);
        page.imageRes = R.drawable.extender_am525;

        pages.add(page);

        cardAdapter.setPages(pages);
        cardsPager.setAdapter(cardAdapter);
        slideIn(cardsPager);
        tipsPager.setVisibility(View.GONE);
    }

    @Override
    public void onLinkClicked() {
        // Position 3 is the find-best-location card of the wireless deck, so the link passes over
        // the pair and pairing-progress cards.
        cardsPager.setCurrentItem(3);
    }


    @Override
    public void onCheckedChanged(View view, boolean checked) {
        // Keeps the two boxes mutually exclusive: checking one unchecks the other, and unchecking
        // leaves both unchecked, so Continue then shows the error.
        if (view == wirelessCheckBox) {
            if (checked) {
                wirelessCheckBox.setChecked(true);
                wiredCheckBox.setChecked(false);
            } else {
                wirelessCheckBox.setChecked(false);
            }
        } else if (view == wiredCheckBox) {
            if (checked) {
                wiredCheckBox.setChecked(true);
                wirelessCheckBox.setChecked(false);
            } else {
                wiredCheckBox.setChecked(false);
            }
        }
    }

    @Override
    public void onTaskResult(String key, String result) {
        super.onTaskResult(key, result);
        // Only "WPS" results are handled here; other keys are left to BaseActivity through the
        // super call. A reply that comes after the wizard closed is dropped.
        if (key.equalsIgnoreCase("WPS") && !isDestroyed()) {
            try {
                // Expected shape: RESPONSE.STATUS, then RESPONSE.WPS.STATUS; an outer status other
                // than OK, or JSON that fails to parse, queues no further request.
                JSONObject responseJSON = new JSONObject(result);
                JSONObject responseObj = responseJSON.getJSONObject("RESPONSE");
                if (responseObj.getString("STATUS").equalsIgnoreCase("OK")) {
                    responseJSON = responseObj.getJSONObject("WPS");
                    String response = responseJSON.getString("STATUS");
                    if (response.equalsIgnoreCase("IN_PROGRESS")) {
                        // Poll the WPS status again in 5 seconds
                        wpsHandler.postDelayed(this, 5000);
                    } else {
                        HomeUtils.dismissAllDialogs();
                        if (response.equalsIgnoreCase("FAILED")) {
                            // The post-increment compares the old count: failures one to three
                            // (old values 0, 1, 2) get the retry alert, and the fourth (old value
                            // 3) gets the final alert.
                            if (wpsFailureCount++ >= 3) {
                                AppStatusApplication.getInstance().showAlertWithTag(this, getString(R.string.extender_placement_all_bad), true, "");
                            } else {
                                // The retry alert shares timeoutTask, which first clears wpsHandler
                                // so no poll or timeout stays queued, then returns to page 1 when
                                // tapped.
                                runOnUiThread(timeoutTask);
                            }
                        } else if (response.equalsIgnoreCase("SUCCESS")){
                            // Success clears the pending timeout so it cannot fire later; tapping
                            // the alert moves the pager on by one card.
                            wpsHandler.removeCallbacksAndMessages(null);
                            AppStatusApplication.getInstance().showAlertWithListener(this, getString(R.string.extender_placement_wps_done), false, "",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        cardsPager.setCurrentItem(cardsPager.getCurrentItem() + 1);
                                    }
                                }
                            );
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPageNext(int totalPages, int position) {
        // While totalPages is below the card count, the pager moves to index totalPages; otherwise
        // the deck is done. For example, the wireless deck has 5 cards, so totalPages 5 ends it.
        if (cardAdapter.getCount() > totalPages) {
            cardsPager.setCurrentItem(totalPages);
            // POSTs a WPS start with "IN_PROGRESS"; an OK reply re-arms firstWpsAttempt and calls
            // run() to begin status requests with a fresh timeout, any other WPS reply or parse
            // error shows the retry alert that returns to card 1, and other keys only dismiss
            // dialogs.
            if (position == pressWpsStep) {
                try {
                    new RouterApiClient(this, new TaskCallback() {
                        @Override
                        public void onTaskResult(String key, String result) {
                            HomeUtils.dismissAllDialogs();
                            if (key.equalsIgnoreCase("WPS")) {
                                try {
                                    JSONObject responseJSON = new JSONObject(result);
                                    responseJSON = responseJSON.getJSONObject("RESPONSE");
                                    if (responseJSON.getString("STATUS").equalsIgnoreCase("OK")) {
                                        firstWpsAttempt = true;
                                        PluginExtenderActivity.this.run();
                                        return;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                AppStatusApplication.getInstance().showAlertWithListener(PluginExtenderActivity.this, getString(R.string.extender_placement_almost_bad), false, "",
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                cardsPager.setCurrentItem(1);
                                            }
                                        }
                                );
                            }
                        }
                    }, placementSession.wpsSetUrl(), "WPS", getString(R.string.extender_placement_wps_starting)).
                            invokePostRequestWithOutParams(true, false, true, placementSession.wpsPushRequest("IN_PROGRESS"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (position == findLocationStep) {
                // The location tips open with all five pages; when they finish, finishTips opens
                // the meter because the wired box is unchecked.
                showTips(false);
            }
        } else {
            // With the last card done, wireless verifies the placement through the verifier
            // (request 42), whose result is relayed in onActivityResult, and wired returns OK
            // straight away.
            if (wirelessCheckBox.isChecked()) {
                final Intent verificationIntent = new Intent(this, ExtenderPlacementVerifier.class);
                startActivityForResult(verificationIntent, 42);
            } else {
                final Intent intent = getIntent();
                intent.putExtra(SHOW_NETWORK_MAP_KEY, true);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void run() {
        // The handler is created on the first call and reused, so re-queued requests and the
        // timeout all share one queue that can be cleared at once.
        if (wpsHandler == null) {
            wpsHandler = new Handler();
        }
        startInactivityTimer(TAG + "FROM onUserInteraction");
        // Each call sends one GET for the WPS status, and the reply reaches onTaskResult with key
        // "WPS", which decides whether to queue this Runnable again.
        new RouterApiClient(this, this, placementSession.wpsGetUrl(), "WPS",
                getString(R.string.extender_placement_press_wps)).invokeGetRequest(firstWpsAttempt, false);
        // Only the first poll of an attempt arms the overall WPS timeout
        if (firstWpsAttempt) {
            // Example: 70 * 2000 is 140000 ms, so the timeout alert fires 140 seconds after the
            // first poll unless wpsHandler callbacks are cleared first.
            wpsHandler.postDelayed(timeoutTask, 70 * 2000);
        }
        // Cleared after every request, so the 5-second re-queues from onTaskResult arm no further
        // timeouts.
        firstWpsAttempt = false;
    }
}
