/*
 * Lets the user pick a wireless extender from the router's network map and judges its placement
 * from the extender's average signal strength. When the activity is created, a handler loop starts
 * that sends a NETWORKMAP request every 10 seconds. Each reply comes back through onTaskResult,
 * which rebuilds extendersByMac, merges friendly names and refreshes the list adapter. A list tap
 * only records the selected extender. The verify button looks that extender up again by MAC, and
 * isSessionExpired turns its RSSI into a single result page, sets the activity result and swaps
 * the list layout for the result pager.
 */
package com.calbevel.ARRISHomeAssure.add_extender;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.BaseActivity;
import com.calbevel.ARRISHomeAssure.adapter.ExtenderListAdapter;
import com.calbevel.ARRISHomeAssure.adapter.PluginExtenderPagerAdapter;
import com.calbevel.ARRISHomeAssure.callbacks.IndexedCallback;
import com.calbevel.ARRISHomeAssure.links.RouterRequestBuilder;
import com.calbevel.ARRISHomeAssure.login.RouterApiClient;
import com.calbevel.ARRISHomeAssure.login.TaskCallback;
import com.calbevel.ARRISHomeAssure.utils.CustomViewPager;
import com.calbevel.SURFboardManager.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own request callback, click listener, list-selection callback, result-pager listener
 * and pull-to-refresh listener, so every event is routed back into this activity.
 */
public class ExtenderPlacementVerifier extends BaseActivity implements TaskCallback, View.OnClickListener, IndexedCallback<ExtenderPlacementVerifier.ExtenderInfo>, PluginExtenderPagerAdapter.PluginExtenderListener, SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView clientsList;
    private ExtenderListAdapter extendersAdapter;

    /**
     * Posts refreshRunnable repeatedly; the same runnable is removed in onDestroy.
     */
    private Handler handler;
    private Runnable refreshRunnable;
    private RelativeLayout listsLayout;
    private CustomViewPager resultPager;
    private SwipeRefreshLayout swipeRefresh;
    private PluginExtenderPagerAdapter resultAdapter;
    private Button verifyButton;
    /**
     * When true, moving to the next result page triggers a refresh and returns to the list instead
     * of closing the activity.
     */
    private boolean retryPending = false;

    /**
     * Sends one network-map GET tagged NETWORKMAP; the reply is handled asynchronously in
     * onTaskResult. Exceptions are printed and swallowed, so a failed send leaves the current list
     * untouched.
     */
    public void startConnectivityMonitoring() {
        try {
            RouterRequestBuilder builder = new RouterRequestBuilder(this);
            RouterApiClient sr = new RouterApiClient(this, this , builder.networkMapUrl(),"NETWORKMAP", this.getString(R.string.task_wait_message));
            sr.invokeGetRequest(false,false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the extender list, hides the result pager and reports the list screen name; the
     * periodic refresh loop is not touched here.
     */
    public void stopConnectivityMonitoring() {
        listsLayout.setVisibility(View.VISIBLE);
        resultPager.setVisibility(View.GONE);

        AppStatusApplication.getInstance().setCurrentScreen((Activity) this, "Extender Placement Extenders List Screen", (String) null);
    }

    /**
     * Reverse of stopConnectivityMonitoring: hides the list, shows the single-page result pager
     * and reports the status screen name.
     */
    public void showStatusScreen() {
        listsLayout.setVisibility(View.GONE);
        resultPager.setVisibility(View.VISIBLE);

        AppStatusApplication.getInstance().setCurrentScreen((Activity) this, "Extender Placement Status Screen", (String) null);
    }

    /**
     * One extender parsed from the network map; a fresh instance is created on every parse, so
     * references held elsewhere go stale after each refresh.
     */
    public class ExtenderInfo {
        public String friendlyName = "";
        public String macAddress = "";

        public String modelName = "";
        public String serialNumber = "";
        /**
         * Stays 0 only if never set; parseNetworkMap always assigns it, with -60 when rssiavg is
         * absent.
         */
        public int rssi = 0;
        /**
         * Falls back from friendly name to model name to "EXT-" plus the serial with colons
         * removed, e.g. serial "AB:CD" with both names empty gives "EXT-ABCD".
         */
        public String displayName() {
            String name = friendlyName;
            if (name.isEmpty()) {
                if (modelName.isEmpty())
                    name = "EXT-"+serialNumber.replace(":","");
                else
                    name = modelName;
            }
            return name;
        }
    }

    /**
     * Keyed by MAC address and cleared at the start of each parse, so it only reflects the latest
     * network map.
     */
    private HashMap<String, ExtenderInfo> extendersByMac = new HashMap<>();
    /**
     * Cache of MAC to friendly name. It is requested from the router only while empty, so after
     * one successful fetch every later refresh reuses it.
     */
    private HashMap<String, String> friendlyNames = new HashMap<>();

    /**
     * Parsing creates ExtenderInfo objects with empty friendly names, so this must run after each
     * parse to copy cached names onto extenders with matching MACs before handing the map to the
     * adapter.
     */
    private void applyFriendlyNames() {
        for (Map.Entry<String, String> entry : friendlyNames.entrySet()) {
            if (extendersByMac.containsKey(entry.getKey()))
                extendersByMac.get(entry.getKey()).friendlyName = entry.getValue();
        }
        extendersAdapter.setExtenders(extendersByMac);
    }

    /*
     * Receiver part. Process task results here...
     */
    @Override
    public void onTaskResult(final String tag, final String response) {
        super.onTaskResult(tag, response);

        // The cache is cleared before parsing. If the status is not OK it stays empty, so the next
        // network-map reply requests the names again. A JSON error midway leaves a partial cache
        // and skips applying it.
        if (tag.equalsIgnoreCase("FRIENDLY_NAMES_ALL")) {
            try {
                friendlyNames.clear();
                JSONObject jrsp = new JSONObject(response).getJSONObject("RESPONSE");
                String status = jrsp.getString("STATUS");
                if (status.equalsIgnoreCase("OK")) {
                    JSONArray names = jrsp.getJSONArray("FRIENDLY_NAMES");
                    for (int i=0; i<names.length(); i++) {
                        JSONObject fname = names.getJSONObject(i);
                        friendlyNames.put(fname.getString("MAC_ADDRESS"), fname.getString("FRIENDLY_NAME"));
                    }
                    applyFriendlyNames();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (tag.equalsIgnoreCase("NETWORKMAP")) {

            // Only a reply containing at least one extender updates the adapter or triggers the
            // friendly-name work.
            if (parseNetworkMap(response)) {
                extendersAdapter.setExtenders(extendersByMac);
                if (friendlyNames.isEmpty()) {
                    /* Submit request to get friendly names */
                    RouterRequestBuilder builder = new RouterRequestBuilder(this);
                    RouterApiClient sr2 = new RouterApiClient(this, this , builder.friendlyNamesUrl(),"FRIENDLY_NAMES_ALL", this.getString(R.string.task_wait_message));
                    sr2.invokeGetRequest(false, false);
                } else
                   applyFriendlyNames();
            }

            // Runs after every network-map reply, whatever the parse outcome, so the
            // pull-to-refresh spinner stops.
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onPageNext(int nextIndex, int direction) {
        // When retrying, a new request is sent and the list is shown again, and the flag is
        // cleared so the next continue closes the activity.
        if (retryPending) {
            onRefresh();
            stopConnectivityMonitoring();
            retryPending = false;
        } else
            finish();
    }

    @Override
    public void onCloseClicked() {
        // Closing from the result page overrides any RESULT_OK set earlier in isSessionExpired.
        setResult(RESULT_CANCELED , getIntent());
        finish();
    }

    @Override
    public void onLinkClicked() {}

    @Override
    public void onRefresh() {
        // A manual pull sends one extra request outside the 10-second loop.
        startConnectivityMonitoring();
    }

    private ExtenderInfo selectedExtender;
    @Override
    public void onItemSelected(int index, ExtenderInfo item) {
        // Holds the object from the parse that was current at tap time; its RSSI is refreshed by
        // the MAC lookup in onClick.
        selectedExtender = item;
    }

    @Override
    public void onClick(View view) {
        if (view == verifyButton) {
            // Replaces the stored selection with the same MAC's entry from the latest parse, so
            // the verdict uses current RSSI. The lookup gives null if the extender dropped out of
            // the map, which leads to the alert.
            if (selectedExtender != null)
                selectedExtender = extendersByMac.get(selectedExtender.macAddress);
            if (selectedExtender != null) {
                isSessionExpired();
            }
            else
                AppStatusApplication.getInstance().showAlertWithTag(this, "Please select new extender from the list.", false, "");
        } else if (view == findViewById(R.id.tvDoNotSeeMyExtender)) {
            // Builds one "[model:serial]" token per extender, e.g. "[A:1][B:2]", in the map's
            // unordered iteration order, for the analytics event only.
            String extenderList = "";
            for (Map.Entry<String, ExtenderInfo> i : extendersByMac.entrySet()) {
                extenderList += "["+i.getValue().modelName+":" +
                        i.getValue().serialNumber +
                        "]";
            }
            /*  Push analytics for including extenders list only....  */
            Bundle extras = new Bundle();
            extras.putString("extenders_list", extenderList);
            AppStatusApplication.getInstance().logEventBundle("extender_placement_extender_not_found", extras);

            PluginExtenderPagerAdapter.PluginPage extenderPage = new PluginExtenderPagerAdapter.PluginPage();
            extenderPage.continueLabel = this.getString(R.string.wizard_continue_button);
            extenderPage.imageRes = R.drawable.extender_am525;
            extenderPage.title = this.getString(R.string.SOMETHING_IS_WRONG);
            extenderPage.body = this.getString(R.string.EXTENDER_NOT_FOUND_DESCRIPTION);
            extenderPage.showClose = false;

            // With the flag cleared, continuing from this page closes the activity.
            retryPending = false;
            ArrayList<PluginExtenderPagerAdapter.PluginPage> pages = new ArrayList<>();
            pages.add(extenderPage);
            resultAdapter.setPages(pages);
            resultPager.setAdapter(resultAdapter);

            showStatusScreen();

        } else if (view == findViewById(R.id.imgbtn_close))
            finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extender_placement_verify);

        overridePendingTransition(R.anim.slide_in, R.anim.nothing);

        /* containers */
        listsLayout = findViewById(R.id.listsLayout);
        resultPager = findViewById(R.id.viewPagerResult);
        // Result pages are changed only through the pager listener, not by swiping.
        resultPager.setSwipeEnabled(false);
        resultAdapter = new PluginExtenderPagerAdapter(this, this);

        /* Get tracking element, and add a 'onRefresh' listener */
        swipeRefresh = findViewById(R.id.swipeContainer);
        //Sets the colors for the loading animation
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

        /* Add verification listener */
        verifyButton = findViewById(R.id.btnExtenderVerify);
        verifyButton.setOnClickListener(this);

        /* Rig close button */
        findViewById(R.id.imgbtn_close).setOnClickListener(this);

        /* Install recycler view, including adapter and layout manager. */
        clientsList = findViewById(R.id.rcvWifiClientsList);
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        clientsList.setHasFixedSize(true);
        // use a linear layout manager
        RecyclerView.LayoutManager clientsLayoutManager = new LinearLayoutManager(getApplicationContext());
        clientsList.setLayoutManager(clientsLayoutManager);
        // specify an adapter
        extendersAdapter = new ExtenderListAdapter(this, this, extendersByMac);
        clientsList.setAdapter(extendersAdapter);

        // Created on the thread running onCreate, so the runnable and the requests it starts run
        // on the UI thread.
        handler = new Handler();
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                startConnectivityMonitoring();
                // Reschedules itself every 10 000 ms for as long as the activity lives.
                handler.postDelayed(refreshRunnable, TimeUnit.SECONDS.toMillis(10));
            }
        };
        // Runs once right away so the first request goes out without waiting 10 seconds.
        refreshRunnable.run();

        // Screen starts on the list, not the result pager.
        stopConnectivityMonitoring();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Without this removal the self-posting runnable would keep sending requests and hold this
        // activity after it is destroyed.
        handler.removeCallbacks(refreshRunnable);
    }

    /**
     * Walks RESPONSE.HNC.children, keeps backhauls whose data.ifType is Radio, then their SSID
     * children, then each SSID's clients, and records clients whose data.deviceType is hne.
     * Returns true only if at least one extender was found. A non-OK status gives an empty map and
     * false. A JSON error returns false with whatever entries were added before it. A MAC seen
     * under two SSIDs keeps the later entry.
     */
    boolean parseNetworkMap(final String response) {
        extendersByMac.clear();
        try {
            JSONObject nmobj = new JSONObject(response).getJSONObject("RESPONSE");
            String status = nmobj.getString("STATUS");
            if (status.equalsIgnoreCase("OK")) {
                JSONObject hnc = nmobj.getJSONObject("HNC");
                JSONArray bhs = hnc.getJSONArray("children");
                for (int backhaulindex=0; backhaulindex<bhs.length(); ++backhaulindex) {
                    JSONObject bh = bhs.getJSONObject(backhaulindex);
                    String ifType = bh.getJSONObject("data").getString("ifType");
                    if (ifType.equalsIgnoreCase("Radio")) {
                        /* Hit. Parse. Backhauls */
                        JSONArray ss = bh.getJSONArray("children");
                        for (int s=0; s<ss.length(); s++) {
                            /* Parse SSID */
                            JSONArray cpes = ss.getJSONObject(s).getJSONArray("children");
                            for (int cpe=0; cpe<cpes.length(); cpe++) {
                                /* Parse Extenders */
                                JSONObject client = cpes.getJSONObject(cpe).getJSONObject("data");
                                String deviceType = client.getString("deviceType");
                                if (deviceType.equalsIgnoreCase("hne")) {
                                    ExtenderInfo extender = new ExtenderInfo();

                                    // A missing rssiavg becomes -60, which falls inside the good
                                    // band in isSessionExpired.
                                    extender.rssi = client.optInt("rssiavg", -60);
                                    extender.macAddress = client.getString("MACAddr");
                                    extender.serialNumber = client.getString("serialNum");
                                    extender.modelName = client.getString("modelName");
                                    extendersByMac.put(extender.macAddress, extender);
                                }
                            }
                        }
                    }
                }
            }
            return !extendersByMac.isEmpty();
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Requires selectedExtender to be non-null, which onClick checks before calling. Logs the
     * selection, picks the verdict and shows it as the only result page.
     */
    void isSessionExpired() {
        PluginExtenderPagerAdapter.PluginPage extenderPage = new PluginExtenderPagerAdapter.PluginPage();
        extenderPage.continueLabel = this.getString(R.string.done);
        extenderPage.showClose = false;

        /*  Push analytics for given selected extender */
        Bundle extras = new Bundle();
        extras.putString("extender_info", "model_name:"+selectedExtender.modelName+", serial_number:"+selectedExtender.serialNumber+", rssi:"+selectedExtender.rssi);
        AppStatusApplication.getInstance().logEventBundle("extender_placement_extender_selected", extras);

        Intent payload = getIntent();

        // Inclusive good band of -65 to -55: for example -65 is good, -66 is too far
        // (RESULT_CANCELED), and -54 is too close but still RESULT_OK with different body text.
        if (-65 <= selectedExtender.rssi && selectedExtender.rssi <= -55) {
            extenderPage.imageRes = R.drawable.check_checked;
            extenderPage.title = this.getString(R.string.success);
            extenderPage.body = this.getString(R.string.EXTENDER_INSTALLED_WELL);

            setResult(RESULT_OK , payload);
        }
        else if (-65 > selectedExtender.rssi) {
            extenderPage.imageRes = R.drawable.check_fail;
            extenderPage.title = this.getString(R.string.EXTENDER_TOO_FAR_TITLE);
            extenderPage.body = this.getString(R.string.EXTENDER_TOO_FAR_DESCRIPTION);

            setResult(RESULT_CANCELED , payload);
        }
        else {
            extenderPage.imageRes = R.drawable.check_checked;
            extenderPage.title = this.getString(R.string.success);
            extenderPage.body = this.getString(R.string.EXTENDER_TOO_CLOSE);

            setResult(RESULT_OK , payload);
        }

        // The single new page replaces whatever the pager showed before; reassigning the adapter
        // makes the pager rebuild from it.
        ArrayList<PluginExtenderPagerAdapter.PluginPage> pages = new ArrayList<>();
        pages.add(extenderPage);
        resultAdapter.setPages(pages);
        resultPager.setAdapter(resultAdapter);

        showStatusScreen();
    }
}
