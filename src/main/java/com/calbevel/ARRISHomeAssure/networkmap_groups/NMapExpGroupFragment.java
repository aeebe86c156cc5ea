/*
 * Shows the router's connected devices in an expandable list, grouped under a gateway node, and
 * refreshes them on a 30-second countdown. A refresh starts in refreshData and sends a time zone
 * request, except on Intel routers, which go straight to the trusted device request. The time zone
 * result goes to fetchByDeviceType, which makes one pre-fetch for the router type (blocked
 * devices, parental control or trusted devices) or asks for the network map directly, and every
 * pre-fetch result leads on to the network map request. The NETWORKMAP result rebuilds the shared
 * groups list through loadDeviceMap, loadSbrDevices or loadDeviceList, and then startRefresh
 * re-arms the timer, whose onFinish starts the cycle again. The refreshStopped and refreshing
 * flags decide whether the timer may re-arm and whether the refresh button responds.
 */
package com.calbevel.ARRISHomeAssure.networkmap_groups;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.links.RouterRequestBuilder;
import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.logging.AppLogger;
import com.calbevel.ARRISHomeAssure.login.RouterApiClient;
import com.calbevel.ARRISHomeAssure.login.TaskCallback;
import com.calbevel.ARRISHomeAssure.model.DeviceRecord;
import com.calbevel.ARRISHomeAssure.model.RecordRegistry;
import com.calbevel.ARRISHomeAssure.model.RuleRegistry;
import com.calbevel.ARRISHomeAssure.networkmap_eco.NetworkDevice;
import com.calbevel.ARRISHomeAssure.networkmap_eco.NetworkMapListener;
import com.calbevel.ARRISHomeAssure.networkmap_eco.NetworkNode;
import com.calbevel.ARRISHomeAssure.networkmap_groups.explist_with_swipe.ExpandableListViewWithSwipeMenu;
import com.calbevel.ARRISHomeAssure.networkmap_groups.explist_with_swipe.SwipeMenu;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.DeviceModels;
import com.calbevel.ARRISHomeAssure.utils.FlagCallback;
import com.calbevel.ARRISHomeAssure.utils.HomeUtils;
import com.calbevel.ARRISHomeAssure.utils.WindowSecureUtils;
import com.calbevel.SURFboardManager.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request sends its response back to onTaskResult, and the tag given to RouterApiClient
 * tells it which step of the refresh chain has finished.
 */
public class NMapExpGroupFragment extends Fragment implements NetworkMapListener, TaskCallback, FlagCallback {

    ExpandableListViewWithSwipeMenu rcNwMapList;
    TextView tvNoRecords;
    private Context context;
    MainActivity activity;
    private DeviceExpandableAdapter adapter;
    /**
     * The adapter receives this list in setupListView; the rebuild methods clear and refill this
     * same instance and then call notifyDataSetChanged.
     */
    private ArrayList<NetworkNode> groups = new ArrayList<>();
    private AppPreferences appPrefs;
    /**
     * Holds a snapshot of RecordRegistry.getAll() taken on each rebuild; record 0 is used for
     * bands containing "2.4" and record 1 for bands containing "5".
     */
    private ArrayList<DeviceRecord> wifiChannels = new ArrayList<>();
    ImageView refreshButton;
    /**
     * Starts true and is only cleared in onResume and startRefresh; while it is true, the rebuilds
     * and onFlagsChanged don't re-arm the timer and onFinish doesn't refresh.
     */
    private boolean refreshStopped = true;
    /**
     * expandInitialGroups applies the saved expand states only while this is true and then clears
     * it, so later rebuilds keep whatever the user has expanded.
     */
    public boolean expandOnLoad = true;
    /**
     * Set by startRefreshAnimation and cleared by startRefresh; the refresh button ignores taps
     * while it is true, so two cycles can't overlap.
     */
    private boolean refreshing = false;

    /**
     * Reads the saved header states as a JSON object of key to boolean, for example {"X":false}
     * gives a map with X mapped to false. Malformed or empty JSON is logged and gives an empty
     * map, and a value that isn't a JSON boolean makes the cast throw.
     */
    public static HashMap<String,Boolean> parseExpandedState(AppPreferences appsPrefs){
        HashMap<String,Boolean> hmMap = new HashMap<>();
        try {
            JSONObject mapObjs = new JSONObject(appsPrefs.getNmapListHeaderStates());
            Iterator<String> iterator = mapObjs.keys();
            while (iterator.hasNext()){
                String key=iterator.next();
                hmMap.put(key,(Boolean) mapObjs.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hmMap;
    }


    /**
     * Rebuilds the groups from com.calbevel.ARRISHomeAssure.model.NetworkDevice.groupsByName. The node whose model equals
     * "gateway", ignoring case, is always moved to index 0. Each node gets its children list from
     * the map.
     */
    private void loadDeviceMap() {
        this.groups.clear();
        // Apart from the gateway, the groups keep the iteration order of groupsByName; if two keys
        // have a gateway model, the one seen later ends up at index 0.
        for(NetworkNode nNode : com.calbevel.ARRISHomeAssure.model.NetworkDevice.groupsByName.keySet()) {
            ArrayList<NetworkNode> groupsValue = com.calbevel.ARRISHomeAssure.model.NetworkDevice.groupsByName.get(nNode);
            // The children are replaced on every rebuild, so no child list survives from an
            // earlier cycle.
            nNode.setChildren(groupsValue);
            if(nNode.getDevice().getModel().equalsIgnoreCase("gateway")) {
                this.groups.add(0, nNode);
            } else {
                this.groups.add(nNode);
            }
        }
        // The adapter is notified before expandInitialGroups so the list already knows the group
        // positions it expands or collapses.
        this.adapter.notifyDataSetChanged();
        expandInitialGroups();
        if (groups.size() == 0) {
            tvNoRecords.setVisibility(View.VISIBLE);
        }else{
            tvNoRecords.setVisibility(View.GONE);
        }
        // The timer is re-armed only while the screen is running; after stopRefreshTimer the
        // rebuild leaves it cancelled.
        if (!refreshStopped && refreshTimer !=null)
            refreshTimer.start();
    }

    /**
     * Copies band figures from the first two records onto the gateway node: record 0 goes to speed
     * and record 1 goes to channel. A non-numeric method or a missing record gives 0.
     */
    private void applyChannelNumbers(NetworkDevice gNode){
        // With no records, the gateway keeps whatever speed and channel the new NetworkDevice
        // starts with.
        if (wifiChannels.size() > 0) {
            // The isEmpty check comes first because TextUtils.isDigitsOnly returns true for an
            // empty string, and Integer.parseInt would then throw on it.
            if (!TextUtils.isEmpty(wifiChannels.get(0).getMethod()) && TextUtils.isDigitsOnly(wifiChannels.get(0).getMethod())){
                gNode.setSpeed(Integer.parseInt(wifiChannels.get(0).getMethod()));
            }else {
                gNode.setSpeed(0);
            }
            if (wifiChannels.size() > 1 && !TextUtils.isEmpty(wifiChannels.get(1).getMethod()) && TextUtils.isDigitsOnly(wifiChannels.get(1).getMethod())){
                gNode.setChannel(Integer.parseInt(wifiChannels.get(1).getMethod()));
            }else{
                gNode.setChannel(0);
            }

        }
    }

    /**
     * Builds a single TITLE group for the gateway, with one DETAILS child for each entry of
     * NetworkDevice.getDevices(). Each child's blocked flag comes from RuleRegistry, and the
     * children are sorted by title.
     */
    private void loadSbrDevices(){
        groups.clear();
        wifiChannels.clear();
        ArrayList<NetworkNode> dList = new ArrayList<>();
        // The records are reloaded on each rebuild so the band figures match the latest fetch.
        wifiChannels.addAll(RecordRegistry.getAll());
        for (com.calbevel.ARRISHomeAssure.model.NetworkDevice networkDevice : com.calbevel.ARRISHomeAssure.model.NetworkDevice.getDevices()){
            NetworkNode childNode = new NetworkNode();
            NetworkDevice details = new NetworkDevice();
            childNode.setKind(NetworkNode.NodeKind.DETAILS);
            details.setMacAddress(networkDevice.getName());
            details.setAlias(networkDevice.getMac());
            details.setVendor(networkDevice.getIp());
            details.setConnectionType(networkDevice.getType());
            details.setFriendlyName(appPrefs.getModel());
            if(networkDevice.getType() == com.calbevel.ARRISHomeAssure.model.NetworkDevice.ConnectionType.WIRELESS) {
                // Only wireless devices get a band text here.
                details.setBand(networkDevice.getRule().getDevice().getBand().toString());
            }
            // A device counts as blocked when RuleRegistry has a scope for its name;
            // fetchParentalControl clears the registry before asking for it again.
            details.setBlocked(RuleRegistry.hasScope(networkDevice.getName()));
            if (wifiChannels.size() > 0){
                // The "2.4" test runs first, so a band text containing both numbers takes record
                // 0. A band of "5GHz" takes record 1 only when at least two records exist;
                // otherwise the host name falls back to the model and the type stays unset.
                if (networkDevice.getRule().getDevice().getBand().toString().contains("2.4")){
                    details.setHostName(wifiChannels.get(0).getAddress());
                    // The type is the record's method parsed as a number, or 0 when the method is
                    // empty or not all digits; "36" gives 36 and "auto" gives 0.
                    details.setType(!TextUtils.isEmpty(wifiChannels.get(0).getMethod()) && TextUtils.isDigitsOnly(wifiChannels.get(0).getMethod()) ? Integer.parseInt(wifiChannels.get(0).getMethod()) : 0);
                }else if (wifiChannels.size() > 1 && networkDevice.getRule().getDevice().getBand().toString().contains("5")){
                    details.setHostName(wifiChannels.get(1).getAddress());
                    details.setType(!TextUtils.isEmpty(wifiChannels.get(1).getMethod()) && TextUtils.isDigitsOnly(wifiChannels.get(1).getMethod()) ? Integer.parseInt(wifiChannels.get(1).getMethod()) : 0);
                }else {
                    details.setHostName(appPrefs.getModel());

                }
            }
            // Every child is given the model "phone", whatever the source device reports.
            details.setModel("phone");
            // The child's title is the source device's model and is also the sort key below.
            childNode.setTitle(networkDevice.getModel());
            childNode.setDevice(details);
            dList.add(childNode);
        }
        NetworkNode groupNode = new NetworkNode();
        groupNode.setKind(NetworkNode.NodeKind.TITLE);
        groupNode.setTitle(appPrefs.getModel());
        groupNode.setChildren(dList);
        NetworkDevice gNode = new NetworkDevice();
        gNode.setModel("GATEWAY");
        // The gateway's rssi field carries the child count, so three devices give 3.
        gNode.setRssi(dList.size());
        gNode.setAlias(appPrefs.getDeviceInfoHostname());
        gNode.setMacAddress(appPrefs.getMacAddress());
        applyChannelNumbers(gNode);
        groupNode.setDevice(gNode);
        // Titles are compared ignoring case, so "alpha" sorts before "Beta".
        Collections.sort(dList, new Comparator<NetworkNode>() {
            @Override
            public int compare(NetworkNode o1, NetworkNode o2) {
                return (o1.getTitle().compareToIgnoreCase(o2.getTitle()));
            }
        });
        groupNode.setChildren(dList);
        groups.add(groupNode);
        adapter.notifyDataSetChanged();
        expandInitialGroups();
        if (groups.size() == 0) {
            tvNoRecords.setVisibility(View.VISIBLE);
        }else{
            tvNoRecords.setVisibility(View.GONE);
        }
        if (!refreshStopped && refreshTimer !=null)
            refreshTimer.start();
    }

    /**
     * Follows loadSbrDevices except that each child's parental flag comes from the device's online
     * state, there is no RuleRegistry lookup, and the children keep the order of getDevices().
     */
    private void loadDeviceList() {
        groups.clear();
        wifiChannels.clear();
        ArrayList<NetworkNode> dList = new ArrayList<>();
        wifiChannels.addAll(RecordRegistry.getAll());
        for (com.calbevel.ARRISHomeAssure.model.NetworkDevice networkDevice : com.calbevel.ARRISHomeAssure.model.NetworkDevice.getDevices()){
            NetworkNode childNode = new NetworkNode();
            NetworkDevice details = new NetworkDevice();
            childNode.setKind(NetworkNode.NodeKind.DETAILS);
            details.setMacAddress(networkDevice.getName());
            details.setConnectionType(networkDevice.getType());
            details.setAlias(networkDevice.getMac());
            details.setVendor(networkDevice.getIp());
            details.setFriendlyName(appPrefs.getModel());
            if(networkDevice.getType() == com.calbevel.ARRISHomeAssure.model.NetworkDevice.ConnectionType.WIRELESS) {
                details.setBand(networkDevice.getRule().getDevice().getBand().toString());
            }
            // isOnline() of the source device decides the parental flag here.
            details.setParentalEnabled(networkDevice.isOnline());
            if (wifiChannels.size() > 0){
                if (networkDevice.getRule().getDevice().getBand().toString().contains("2.4")){
                    details.setHostName(wifiChannels.get(0).getAddress());
                    details.setType(!TextUtils.isEmpty(wifiChannels.get(0).getMethod()) && TextUtils.isDigitsOnly(wifiChannels.get(0).getMethod()) ? Integer.parseInt(wifiChannels.get(0).getMethod()) : 0 );
                }else if (wifiChannels.size() > 1 && networkDevice.getRule().getDevice().getBand().toString().contains("5")){
                    details.setHostName(wifiChannels.get(1).getAddress());
                    details.setType(!TextUtils.isEmpty(wifiChannels.get(1).getMethod()) && TextUtils.isDigitsOnly(wifiChannels.get(1).getMethod()) ? Integer.parseInt(wifiChannels.get(1).getMethod()) : 0);
                }else {
                    details.setHostName(appPrefs.getModel());

                }
            }
            details.setModel("phone");

            childNode.setTitle(networkDevice.getModel());
            childNode.setDevice(details);
            dList.add(childNode);
        }
        NetworkNode groupNode = new NetworkNode();
        groupNode.setKind(NetworkNode.NodeKind.TITLE);
        groupNode.setTitle(appPrefs.getModel());
        groupNode.setChildren(dList);
        NetworkDevice gNode = new NetworkDevice();
        gNode.setModel("GATEWAY");
        gNode.setRssi(dList.size());
        gNode.setAlias(appPrefs.getDeviceInfoHostname());
        gNode.setMacAddress(appPrefs.getMacAddress());
        applyChannelNumbers(gNode);
        groupNode.setDevice(gNode);
        groupNode.setChildren(dList);
        groups.add(groupNode);
        adapter.notifyDataSetChanged();
        expandInitialGroups();
        if (groups.size() == 0) {
            tvNoRecords.setVisibility(View.VISIBLE);
        }else{
            tvNoRecords.setVisibility(View.GONE);
        }
        if (!refreshStopped && refreshTimer !=null)
            refreshTimer.start();
    }

    /**
     * The flag is set before cancelling so that rebuilds and onFlagsChanged, which check it, don't
     * restart the timer.
     */
    private void stopRefreshTimer() {
    refreshStopped = true;
    if (refreshTimer !=null)
        refreshTimer.cancel();
    }

    /**
     * Walks the groups from last to first against the saved states. When no states are saved,
     * every group is expanded. When states exist, a group saved as false is collapsed, one saved
     * as true is expanded, and one missing from the map is left alone; with {A:false} and groups A
     * and B, A collapses and B stays as it is.
     */
    private void expandInitialGroups() {

        if(expandOnLoad) {
            // Expand last index first
            for(int index = groups.size() - 1; index >= 0; index--) {
                // The expand state is keyed by the group device's macAddress; for the
                // single-gateway rebuilds this is appPrefs.getMacAddress().
                String key = groups.get(index).getDevice().macAddress;
                // The preferences are parsed again for each group.
                HashMap<String, Boolean> expandedStateMap = parseExpandedState(appPrefs);
                if (expandedStateMap != null && expandedStateMap.size() > 0){
                    if (expandedStateMap.containsKey(key)){
                        if (!expandedStateMap.get(key)){
                            rcNwMapList.collapseGroup(index);
                            continue;
                        }
                    }else {
                        continue;
                    }
                }
                rcNwMapList.expandGroup(index);

            }

            expandOnLoad = false;
        }
    }


    /**
     * Must run after ButterKnife.bind, because it uses rcNwMapList, and after onAttach has set
     * context and activity.
     */
    private void setupListView() {

        adapter = new DeviceExpandableAdapter(context,this, groups);
        rcNwMapList.setAdapter(adapter);
        rcNwMapList.clearAnimation();
        rcNwMapList.setOpenInterpolator(new BounceInterpolator());
        rcNwMapList.setCloseInterpolator(new BounceInterpolator());
        rcNwMapList
                .setOnMenuItemClickListener(new ExpandableListViewWithSwipeMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(int groupPosition, int childPosition,
                                     SwipeMenu menu, int index) {
                        String tip = "Group " + groupPosition;
                        if (childPosition != -1991) {
                            tip += " , child " + childPosition;
                        }
                        tip += " , menu index:" + index + " was clicked";
                        Toast.makeText(activity.getApplicationContext(), tip, Toast.LENGTH_SHORT)
                                .show();
                        return false;
                    }
                });

        rcNwMapList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {

                // Only a click whose view id is ivArrow expands the group. Returning true tells
                // ExpandableListView the click is handled, so its default toggle never runs and a
                // tap never collapses a group.
                int i = v.getId();
                if(i == R.id.ivArrow) {
                    rcNwMapList.expandGroup(groupPosition, true);
                }
                return true;
            }
        });


        rcNwMapList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // The tapped node goes into the intent as an extra under "keyNwObject", which the
                // putExtra overload accepts only for a Serializable or Parcelable type.
                NetworkNode node = (NetworkNode) adapter.getChild(groupPosition, childPosition);
                Intent intent = new Intent(activity, NMapGroupDeviceDetailActivity.class);
                intent.putExtra("keyNwObject", node);
                startActivity(intent);

                return true;
            }

        });


    }

    /**
     * Ends a refresh cycle: the 30-second countdown starts again, taps are accepted again and the
     * spinner stops. refreshTimer must already exist, which onResume ensures.
     */
    private void startRefresh() {
        refreshStopped = false;
        refreshTimer.start();
        refreshing = false;
        refreshButton.clearAnimation();
    }

    /**
     * The rule collections are emptied before the request so the PARENT_BLOCK_DEVICES response
     * fills them afresh; that result then leads to fetchNetworkMap.
     */
    private void fetchBlockedDevices(){
        com.calbevel.ARRISHomeAssure.model.NetworkDevice.rules.clear();
        com.calbevel.ARRISHomeAssure.model.NetworkDevice.rulesByName.clear();
        RouterApiClient parentCntrl = new RouterApiClient(activity, this,
                new RouterRequestBuilder(context).parentalBlockDevicesUrl(),
                "PARENT_BLOCK_DEVICES",context.getString(R.string.task_wait_message));
        parentCntrl.invokeGetRequest(false, false);
    }

    private void fetchNetworkMap(){
        // The device list is emptied first, and the NETWORKMAP response refills it before a
        // rebuild method reads it.
        com.calbevel.ARRISHomeAssure.model.NetworkDevice.clearDevices();
        RouterApiClient networkMap = new RouterApiClient(activity, this,
                new RouterRequestBuilder(context).networkMapUrl(),"NETWORKMAP",
                activity.getString(R.string.task_wait_message));
        networkMap.invokeGetRequest(false, false);
    }

    private void fetchByDeviceType(){
        if(AppStatusApplication.getInstance().isWifiConnected()) {
            // Chooses the pre-fetch step for the router type; router types with no case of their
            // own go straight to the network map.
            switch (DeviceModels.parseDeviceType(appPrefs.getRouterType())){
                case RDK_DEVICE:
                    fetchBlockedDevices();
                    break;
                case SBR_DEVICE:
                    fetchParentalControl();
                    break;
                case INTEL_DEVICE:
                    fetchTrustedDevices();
                    break;
                default:
                    fetchNetworkMap();
                    break;
            }

        } else {
            // Offline, the cycle is ended at once so the timer tries again in 30 seconds, and a
            // connectivity dialog is shown.
            startRefresh();
            AppStatusApplication.getInstance().showConnectivityErrorDialog(activity, this
                    , getResources().getString(R.string.network_error_message));
        }
    }

    private void fetchParentalControl(){

        // The registry is cleared before the Wi-Fi check, so it stays empty when the phone is
        // offline.
        RuleRegistry.clearAll();
        if(AppStatusApplication.getInstance().isWifiConnected()) {
            RouterApiClient request = new RouterApiClient(activity, this, new RouterRequestBuilder(context).parentalControlListUrl(), "PARENT_CNTRL", activity.getApplicationContext().getString(R.string.task_wait_message));
            request.invokeGetRequest(false, false);
        }else{
            startRefresh();
            AppStatusApplication.getInstance().showConnectivityErrorDialog(activity, this
                    , getResources().getString(R.string.network_error_message));
        }
    }

    /**
     * Runs from onResume, from the refresh button and from the timer's onFinish; it starts the
     * spinner and cancels the timer before any request goes out.
     */
    private void refreshData() {
        startRefreshAnimation();
        if(AppStatusApplication.getInstance().isWifiConnected()) {

            // A Java switch matches cases wherever they stand, so INTEL_DEVICE still reaches its
            // own case even though default is written first.
            switch (DeviceModels.parseDeviceType(appPrefs.getRouterType())){
                default:
                    RouterApiClient zoneRequest = new RouterApiClient(activity, this, new RouterRequestBuilder(context).currentTimeZoneUrl(), "CURRENT_TIME_ZONE", context.getString(R.string.task_wait_message));
                    zoneRequest.invokeGetRequest(false, false);
                    break;
                case INTEL_DEVICE:
                    fetchTrustedDevices();
                    break;
            }

        } else {
            startRefresh();
            AppStatusApplication.getInstance().showConnectivityErrorDialog(activity, this
                    , getResources().getString(R.string.network_error_message));
        }

    }

    private void fetchTrustedDevices(){

        RouterApiClient trustedDeviceRequest = new RouterApiClient(activity, this, new RouterRequestBuilder(context).trustedDeviceMacUrl(), "TRUSTED_DEVICE", activity.getApplicationContext().getString(R.string.task_wait_message));
        trustedDeviceRequest.invokeGetRequest(false, false);

    }

    /**
     * Created anew in each onResume and null before the first one.
     */
    RefreshCounterTimer refreshTimer;

    private void startRefreshAnimation(){
        stopRefreshTimer();
        refreshing = true;
        if (refreshButton!=null && activity!=null) {
            Animation rotateAnim = AnimationUtils.loadAnimation(activity, R.anim.rotate);
            refreshButton.startAnimation(rotateAnim);
        }
    }

    /**
     * Results that arrive while the fragment isn't visible are dropped, and such a result doesn't
     * re-arm the timer.
     */
    @Override
    public void onTaskResult(String tag, String response) {
        if(isVisible()) {
            // A session-expired or unsupported-app response is handed to the activity, and no
            // rebuild follows.
            if (response.equals(AppStatusApplication.getInstance().getResources().getString(R.string.session_expired_error_message))|| response.equals(AppStatusApplication.getInstance().getResources().getString(R.string.mobileapp_not_supported))) {
                if (activity!=null) {
                    activity.handleSessionError(response, activity);
                }
            } else if (response.equalsIgnoreCase(AppStatusApplication.getInstance().getResources().getString(R.string.unable_to_fetch_information))) {
                // A fetch failure ends the cycle: the spinner stops, refreshing is cleared and the
                // timer is re-armed.
                startRefresh();

            } else {
                // Each of the three pre-fetch results leads on to the network map request.
                if (tag.equalsIgnoreCase("PARENT_BLOCK_DEVICES") || tag.equalsIgnoreCase("TRUSTED_DEVICE") || tag.equalsIgnoreCase("PARENT_CNTRL")) {
                    fetchNetworkMap();
                } else if (tag.equalsIgnoreCase("CURRENT_TIME_ZONE")) {
                    // Every type continues from the time zone result through fetchByDeviceType.
                    switch (DeviceModels.parseDeviceType(appPrefs.getRouterType())){
                        case RDK_DEVICE:
                        case SBR_DEVICE:
                        default:
                            fetchByDeviceType();
                            break;
                    }
                } else if (tag.equalsIgnoreCase("NETWORKMAP")) {
                    // Router types other than the three listed rebuild nothing here, but the cycle
                    // still ends below. For Intel routers, a content type containing "json" picks
                    // loadDeviceMap and any other picks loadDeviceList; an exception is logged so
                    // that startRefresh still runs.
                    switch (DeviceModels.parseDeviceType(appPrefs.getRouterType())){
                        case RDK_DEVICE:
                            loadDeviceMap();
                            break;
                        case SBR_DEVICE:
                            loadSbrDevices();
                            break;
                        case INTEL_DEVICE:
                            try {
                                if (AppStatusApplication.getInstance().getContentType().toLowerCase().contains("json"))
                                    loadDeviceMap();
                                else
                                    loadDeviceList();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }

                    startRefresh();

                    // This also dismisses the progress dialog that onCreateView showed.
                    HomeUtils.dismissAllDialogs();
                }

            }
        }
    }


    @Override
    public void onFlagsChanged(boolean zoneChanged, boolean registryChanged) {
        // While the screen is running, a change of flags calls start on the timer again, which
        // begins a new countdown.
        if(!refreshStopped) {
            if (refreshTimer !=null)
            refreshTimer.start();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        this.context = activity;
        if (activity instanceof MainActivity){
           this.activity = (MainActivity) activity;
        }
        super.onAttach(activity);
    }
    @Override
    public void onAttach(Context context) {
        this.context = context;
        if (context instanceof MainActivity){
            this.activity = (MainActivity) context;
        }
        super.onAttach(context);
    }
    @Override
    public void onAttachFragment(Fragment childFragment) {
        AppStatusApplication.isDialogShowing = true;
        super.onAttachFragment(childFragment);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Depends on onAttach having set activity before onCreate runs.
        appPrefs = new AppPreferences(activity);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WindowSecureUtils.clearSecureFlag(this);
        View view=inflater.inflate(R.layout.fragment_exp_group_nmap, container, false);
        ButterKnife.bind(this, view);
        if (activity!=null) {
            // The refresh button belongs to the activity's layout, not to this fragment's view, so
            // it is looked up through the activity and hidden again in onStop and onDetach.
            this.refreshButton=this.activity.findViewById(R.id.ivRefreshButton);
            this.refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!refreshing)
                    refreshData();
                }
            });
            HomeUtils.showProgressDialog( activity.getResources().getString(R.string.task_wait_message), activity).show();
        }
        setupListView();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        refreshButton.clearAnimation();
        refreshButton.setVisibility(View.INVISIBLE);
        stopRefreshTimer();
    }

    @Override
    public void onResume() {
        refreshButton.setVisibility(View.VISIBLE);
        AppStatusApplication.isDialogShowing = true;
        // Counts down 30000 ms in 1000 ms steps, giving about 30 logged ticks before onFinish
        // starts the next refresh.
        refreshTimer = new RefreshCounterTimer(30000,1000);
        refreshStopped = false;
        activity.setCurrentFragmentTag("NetworkMapFragmentNetworkMapFragment");
        // A refresh starts at once on resume instead of waiting for the first countdown.
        refreshData();
        AppStatusApplication.getInstance().startNetworkMap();
        super.onResume();
        AppStatusApplication.getInstance().setCurrentScreen(activity, "Network Map Screen", null);
    }

    @Override
    public void onStop() {
        stopRefreshTimer();
        refreshButton.clearAnimation();
        refreshButton.setVisibility(View.INVISIBLE);
        AppStatusApplication.isDialogShowing = false;
        // stopRefreshTimer has already cancelled the timer, so this second cancel changes nothing.
        refreshTimer.cancel();
        super.onStop();
    }


    /**
     * An inner class, so it reads the fragment's refreshStopped flag and calls its refreshData.
     */
    public class RefreshCounterTimer extends CountDownTimer {

        public RefreshCounterTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            AppLogger.debug("NetworkMapFragment","from RefreshCounterTIme method   "+System.currentTimeMillis());
            // A finish that arrives after the screen has stopped doesn't start a refresh.
            if (!refreshStopped) {
                refreshData();
            }

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Logs whole seconds left; 29000 ms is logged as 29.
            AppLogger.debug("NetworkMapFragment","=======from RefreshCounterTIme FROM ON TICK "+millisUntilFinished/1000);
        }
    }


}
