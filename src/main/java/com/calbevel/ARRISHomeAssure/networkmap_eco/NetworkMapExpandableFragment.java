/*
 * Shows the router's connected devices as an expandable list and refreshes it by polling. onResume
 * creates a 30-second RefreshTimer and calls refreshNetworkMap, which stops the timer and sends
 * the first request. Each reply arrives in onTaskResult, which uses the request tag and router
 * type to send the next request; for an RDK router the order is time zone, then blocked devices,
 * then network map. The last reply rebuilds groups from static model data and restarts the timer,
 * whose onFinish begins the next round. groups is the list given to the DeviceListAdapter, and the
 * stopped and refreshing flags keep the timer and the refresh button from overlapping rounds.
 */
package com.calbevel.ARRISHomeAssure.networkmap_eco;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.links.RouterRequestBuilder;
import com.calbevel.ARRISHomeAssure.logging.AppLogger;
import com.calbevel.ARRISHomeAssure.login.RouterApiClient;
import com.calbevel.ARRISHomeAssure.login.TaskCallback;
import com.calbevel.ARRISHomeAssure.model.DeviceRecord;
import com.calbevel.ARRISHomeAssure.model.RecordRegistry;
import com.calbevel.ARRISHomeAssure.model.RuleRegistry;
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

public class NetworkMapExpandableFragment extends Fragment implements NetworkMapListener, TaskCallback, FlagCallback {

    private AppPreferences preferences;
    TextView tvNoRecords;
    ExpandableListView rcNwMapList;
    MainActivity mainActivity;
    ImageView refreshButton;
    /**
     * Recreated in each onResume and null before the first one, which is why the load methods
     * check it before starting it.
     */
    RefreshTimer refreshTimer;
    private Context context;
    private ArrayList<NetworkNode> groups = new ArrayList<>();
    /**
     * Records from RecordRegistry. Index 0 is used for devices on a band containing 2.4, and index
     * 1 for a band containing 5.
     */
    private ArrayList<DeviceRecord> devices = new ArrayList<DeviceRecord>();
    /**
     * True while polling is off. onFinish and the load methods restart the countdown only when
     * this is false.
     */
    private boolean stopped = true;
    private DeviceListAdapter adapter;
    /**
     * Lets expandGroups apply saved expansion states once; expandGroups clears it after its first
     * pass.
     */
    public boolean expandPending = true;
    /**
     * Set from beginRefresh until startRefreshTimer runs; the refresh button ignores clicks during
     * that time.
     */
    private boolean refreshing = false;

    /**
     * Reads the saved JSON object of group key to expanded flag, so {"M1":false} gives M1=false.
     * If the text is not valid JSON, the exception is printed and an empty map is returned.
     */
    public static HashMap<String, Boolean> parseExpandedStates(AppPreferences preferences) {
        HashMap<String, Boolean> items = new HashMap<String, Boolean>();
        try {
            JSONObject o = new JSONObject(preferences.getNmapListHeaderStates());
            Iterator<String> keys = o.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                items.put(key, (Boolean) o.get(key));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Builds the groups from the static groupsByName map. This path is used for RDK routers, and
     * for Intel routers whose reply content type contains json.
     */
    private void loadFromMap() {
        groups.clear();
        NetworkNode title;
        // Reuses the shared NetworkNode instances from groupsByName, so setting the children
        // also changes the shared map's entries.
        for (NetworkNode node : com.calbevel.ARRISHomeAssure.model.NetworkDevice.groupsByName.keySet()) {
            title = node;
            title.setChildren(com.calbevel.ARRISHomeAssure.model.NetworkDevice.groupsByName.get(node));

            // A gateway node is inserted at the front so it heads the list. The other groups
            // follow the map's iteration order.
            if (title.getDevice().getModel().equalsIgnoreCase("gateway")) {
                groups.add(0, title);
            } else {
                groups.add(title);
            }
        }

        adapter.notifyDataSetChanged();
        expandGroups();
        if (groups.size() == 0)
            tvNoRecords.setVisibility(View.VISIBLE);
        else
            tvNoRecords.setVisibility(View.GONE);

        // Skipped during a normal round, because beginRefresh has set stopped. In that case
        // startRefreshTimer in onTaskResult starts the countdown instead.
        if (!stopped)
            if (refreshTimer != null) {
                refreshTimer.start();
            }
    }

    /**
     * Record 0 holds the speed and record 1 the channel; with no second record the channel is 0.
     */
    private void setChannelInfo(NetworkDevice gateway) {
        if (devices.size() > 0) {
            // For example, a method value of "300" in record 0 gives speed 300, while an empty or
            // non-numeric value such as "auto" gives 0. With no records, neither setter is called.
            if (!TextUtils.isEmpty(devices.get(0).getMethod()) && TextUtils.isDigitsOnly(devices.get(0).getMethod())) {
                gateway.setSpeed(Integer.parseInt(devices.get(0).getMethod()));
            } else {
                gateway.setSpeed(0);
            }
            if (devices.size() > 1 && !TextUtils.isEmpty(devices.get(1).getMethod()) && TextUtils.isDigitsOnly(devices.get(1).getMethod())) {
                gateway.setChannel(Integer.parseInt(devices.get(1).getMethod()));
            } else {
                gateway.setChannel(0);
            }
        }
    }

    /**
     * Rebuilds groups as a single title group for an SBR router. Its header device is the gateway,
     * and its children are one DETAILS node per device in the model's device list. Each child is
     * marked blocked when RuleRegistry has a scope for that device's name.
     */
    private void loadSbrDevices() {
        groups.clear();
        devices.clear();
        NetworkNode title;
        ArrayList<NetworkNode> nodes = new ArrayList<NetworkNode>();
        devices.addAll(RecordRegistry.getAll());

        for (com.calbevel.ARRISHomeAssure.model.NetworkDevice device : com.calbevel.ARRISHomeAssure.model.NetworkDevice.getDevices()) {
            NetworkNode node = new NetworkNode();
            NetworkDevice gateway = new NetworkDevice();

            node.setKind(NetworkNode.NodeKind.DETAILS);
            gateway.setMacAddress(device.getName());
            gateway.setAlias(device.getMac());
            gateway.setVendor(device.getIp());
            gateway.setConnectionType(device.getType());
            gateway.setFriendlyName(preferences.getModel());
            if (device.getType() == com.calbevel.ARRISHomeAssure.model.NetworkDevice.ConnectionType.WIRELESS) {
                gateway.setBand(device.getRule().getDevice().getBand().toString());
            }

            gateway.setBlocked(RuleRegistry.hasScope(device.getName()));

            // The band text picks the record: a band containing 2.4 uses record 0, otherwise one
            // containing 5 uses record 1 when it exists, otherwise the router model becomes the
            // host name. For example, "5GHz" with two records uses record 1. When there are no
            // records, this block is skipped.
            if (devices.size() > 0) {
                if (device.getRule().getDevice().getBand().toString().contains("2.4")) {
                    gateway.setHostName(devices.get(0).getAddress());
                    gateway.setType(!TextUtils.isEmpty(devices.get(0).getMethod()) && TextUtils.isDigitsOnly(devices.get(0).getMethod()) ? Integer.parseInt(devices.get(0).getMethod()) : 0);
                } else if (devices.size() > 1 && device.getRule().getDevice().getBand().toString().contains("5")) {
                    gateway.setHostName(devices.get(1).getAddress());
                    gateway.setType(!TextUtils.isEmpty(devices.get(1).getMethod()) && TextUtils.isDigitsOnly(devices.get(1).getMethod()) ? Integer.parseInt(devices.get(1).getMethod()) : 0);
                } else {
                    gateway.setHostName(preferences.getModel());
                }
            }

            gateway.setModel("phone");
            node.setTitle(device.getModel());
            node.setDevice(gateway);

            nodes.add(node);
        }

        title = new NetworkNode();
        title.setKind(NetworkNode.NodeKind.TITLE);
        title.setTitle(preferences.getModel());
        title.setChildren(nodes);

        NetworkDevice gateway = new NetworkDevice();
        gateway.setModel("GATEWAY");
        // The gateway's rssi field holds the number of child devices.
        gateway.setRssi(nodes.size());
        gateway.setAlias(preferences.getDeviceInfoHostname());
        gateway.setMacAddress(preferences.getMacAddress());

        setChannelInfo(gateway);
        title.setDevice(gateway);

        // Sorts children by title ignoring case, so "alpha" comes before "Beta".
        Collections.sort(nodes, new Comparator<NetworkNode>() {
            @Override
            public int compare(NetworkNode lhs, NetworkNode rhs) {
                return lhs.getTitle().compareToIgnoreCase(rhs.getTitle());
            }
        });

        title.setChildren(nodes);
        groups.add(title);

        adapter.notifyDataSetChanged();
        expandGroups();
        if (groups.size() == 0)
            tvNoRecords.setVisibility(View.VISIBLE);
        else
            tvNoRecords.setVisibility(View.GONE);

        if (!stopped)
            if (refreshTimer != null) {
                refreshTimer.start();
            }
    }

    /**
     * Same build as loadSbrDevices, with two differences. Each child stores the device's online
     * state through setParentalEnabled instead of a blocked flag. The children also keep the model
     * list's order and are not sorted.
     */
    private void loadRdkDevices() {
        groups.clear();
        devices.clear();
        NetworkNode title;
        ArrayList<NetworkNode> nodes = new ArrayList<NetworkNode>();
        devices.addAll(RecordRegistry.getAll());

        for (com.calbevel.ARRISHomeAssure.model.NetworkDevice device : com.calbevel.ARRISHomeAssure.model.NetworkDevice.getDevices()) {
            NetworkNode node = new NetworkNode();
            NetworkDevice gateway = new NetworkDevice();

            node.setKind(NetworkNode.NodeKind.DETAILS);
            gateway.setMacAddress(device.getName());
            gateway.setConnectionType(device.getType());
            gateway.setAlias(device.getMac());
            gateway.setVendor(device.getIp());
            gateway.setFriendlyName(preferences.getModel());

            if (device.getType() == com.calbevel.ARRISHomeAssure.model.NetworkDevice.ConnectionType.WIRELESS) {
                gateway.setBand(device.getRule().getDevice().getBand().toString());
            }

            gateway.setParentalEnabled(device.isOnline());

            if (devices.size() > 0) {

                if (device.getRule().getDevice().getBand().toString().contains("2.4")) {
                    gateway.setHostName(devices.get(0).getAddress());
                    gateway.setType(!TextUtils.isEmpty(devices.get(0).getMethod()) && TextUtils.isDigitsOnly(devices.get(0).getMethod()) ? Integer.parseInt(devices.get(0).getMethod()) : 0);
                } else if (devices.size() > 1 && device.getRule().getDevice().getBand().toString().contains("5")) {
                    gateway.setHostName(devices.get(1).getAddress());
                    gateway.setType(!TextUtils.isEmpty(devices.get(1).getMethod()) && TextUtils.isDigitsOnly(devices.get(1).getMethod()) ? Integer.parseInt(devices.get(1).getMethod()) : 0);
                } else {
                    gateway.setHostName(preferences.getModel());
                }
            }

            gateway.setModel("phone");
            node.setTitle(device.getModel());
            node.setDevice(gateway);

            nodes.add(node);
        }

        title = new NetworkNode();
        title.setKind(NetworkNode.NodeKind.TITLE);
        title.setTitle(preferences.getModel());
        title.setChildren(nodes);

        NetworkDevice gateway = new NetworkDevice();
        gateway.setModel("GATEWAY");
        gateway.setRssi(nodes.size());
        gateway.setAlias(preferences.getDeviceInfoHostname());
        gateway.setMacAddress(preferences.getMacAddress());

        setChannelInfo(gateway);
        title.setDevice(gateway);

        title.setChildren(nodes);
        groups.add(title);

        adapter.notifyDataSetChanged();
        expandGroups();
        if (groups.size() == 0)
            tvNoRecords.setVisibility(View.VISIBLE);
        else
            tvNoRecords.setVisibility(View.GONE);

        if (!stopped)
            if (refreshTimer != null) {
                refreshTimer.start();
            }
    }

    /**
     * Sets stopped before cancelling, so a load method that finishes later does not restart the
     * countdown.
     */
    private void stopRefreshTimer() {
        stopped = true;
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    /**
     * Runs only while expandPending is set. With no saved states, every group is expanded.
     * Otherwise, a group whose device macAddress has a saved entry is collapsed or expanded to
     * match it, and all other groups stay as they are. For example, saved {"M1":false} with groups
     * M1 and M2 collapses M1 and leaves M2 unchanged.
     */
    private void expandGroups() {
        if (expandPending) {
            String group;


            for (int mnode = groups.size() - 1; mnode >= 0; mnode--) {

                group =  groups.get(mnode).getDevice().macAddress;

                HashMap<String, Boolean> expandedStates = parseExpandedStates(preferences);

                if (expandedStates != null && expandedStates.size() > 0) {
                    if (expandedStates.containsKey(group)) {
                        if (!expandedStates.get(group)) {
                            rcNwMapList.collapseGroup(mnode);
                        } else {
                            rcNwMapList.expandGroup(mnode);
                        }
                    }
                } else {
                    rcNwMapList.expandGroup(mnode);
                }
            }

            expandPending = false;
        }
    }

    /**
     * The adapter is given the groups field. The load methods rebuild that same list and then call
     * notifyDataSetChanged instead of creating a new adapter.
     */
    private void setupListView() {
        new LinearLayoutManager(context);
        adapter = new DeviceListAdapter(context, this, groups);
        rcNwMapList.setAdapter(adapter);
        rcNwMapList.clearAnimation();
        // Returning true consumes every header click, so the list's own expand/collapse toggle
        // never runs. Only a click whose view id is ivArrow expands the group.
        rcNwMapList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (v.getId() == R.id.ivArrow) {
                    rcNwMapList.expandGroup(groupPosition, true);
                }
                return true;
            }
        });

        // Child clicks are consumed and do nothing.
        rcNwMapList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                return true;
            }
        });
    }

    /**
     * Ends a refresh round by clearing stopped and refreshing and stopping the button spin.
     * refreshTimer must already exist, which onResume guarantees.
     */
    private void startRefreshTimer() {
        stopped = false;
        refreshTimer.start();
        refreshing = false;
        refreshButton.clearAnimation();
    }

    /**
     * The model's rule collections are cleared first. The reply comes back tagged
     * PARENT_BLOCK_DEVICES, and onTaskResult then calls requestNetworkMap.
     */
    private void requestBlockedDevices() {
        com.calbevel.ARRISHomeAssure.model.NetworkDevice.rules.clear();
        com.calbevel.ARRISHomeAssure.model.NetworkDevice.rulesByName.clear();
        new RouterApiClient(mainActivity, this, new RouterRequestBuilder(context).parentalBlockDevicesUrl(), "PARENT_BLOCK_DEVICES", context.getString(R.string.task_wait_message)).invokeGetRequest(false, false);
    }

    /**
     * Empties the model's device list before the request. The NETWORKMAP reply then leads to one
     * of the load methods.
     */
    private void requestNetworkMap() {
        com.calbevel.ARRISHomeAssure.model.NetworkDevice.clearDevices();
        new RouterApiClient(mainActivity, this, new RouterRequestBuilder(context).networkMapUrl(), "NETWORKMAP", mainActivity.getString(R.string.task_wait_message)).invokeGetRequest(false, false);
    }

    /**
     * Picks the list request by router type: trusted devices for Intel, the parental-control list
     * for SBR, blocked devices for RDK, and the network map directly for any other type. When
     * offline, it restarts the countdown so polling retries, and shows a connectivity error
     * dialog.
     */
    private void fetchForDeviceType() {

        if (AppStatusApplication.getInstance().isWifiConnected()) {

            switch (DeviceModels.parseDeviceType(preferences.getRouterType())) {
                case INTEL_DEVICE:
                    requestTrustedDevices();
                    break;
                case SBR_DEVICE:
                    requestParentControl();
                    break;
                case RDK_DEVICE:
                    requestBlockedDevices();
                    break;
                default:
                    requestNetworkMap();
                    break;
            }

        } else {
            startRefreshTimer();
            AppStatusApplication.getInstance().showConnectivityErrorDialog(mainActivity, this, getResources().getString(R.string.network_error_message));
        }
    }

    private void requestParentControl() {
        RuleRegistry.clearAll();
        if (AppStatusApplication.getInstance().isWifiConnected()) {
            new RouterApiClient(mainActivity, this, new RouterRequestBuilder(context).parentalControlListUrl(), "PARENT_CNTRL", mainActivity.getApplicationContext().getString(R.string.task_wait_message)).invokeGetRequest(false, false);
        } else {

            startRefreshTimer();
            AppStatusApplication.getInstance().showConnectivityErrorDialog(mainActivity, this, getResources().getString(R.string.network_error_message));
        }
    }

    /**
     * Starts a round. Intel routers go straight to the trusted-device request; all other routers
     * first ask for the current time zone, whose reply leads to fetchForDeviceType.
     */
    private void refreshNetworkMap() {
        beginRefresh();

        if (AppStatusApplication.getInstance().isWifiConnected()) {
            switch (DeviceModels.parseDeviceType(preferences.getRouterType())) {
                case INTEL_DEVICE:
                    requestTrustedDevices();
                    break;
                default:
                    new RouterApiClient(mainActivity,
                            this,
                            new RouterRequestBuilder(context).currentTimeZoneUrl(),
                            "CURRENT_TIME_ZONE",
                            context.getString(R.string.task_wait_message)).invokeGetRequest(false, false);
                    break;
            }
        } else {

            startRefreshTimer();
            AppStatusApplication.getInstance().showConnectivityErrorDialog(mainActivity,
                    this,
                    getResources().getString(R.string.network_error_message));
        }
    }

    private void requestTrustedDevices() {

        new RouterApiClient(mainActivity, this, new RouterRequestBuilder(context).trustedDeviceMacUrl(), "TRUSTED_DEVICE", mainActivity.getApplicationContext().getString(R.string.task_wait_message)).invokeGetRequest(false, false);
    }

    /**
     * Cancels the countdown so it cannot start a second round, and sets refreshing so
     * refresh-button clicks are ignored until startRefreshTimer runs.
     */
    private void beginRefresh() {
        stopRefreshTimer();
        refreshing = true;
        if (refreshButton != null && mainActivity != null)
            refreshButton.startAnimation(AnimationUtils.loadAnimation(mainActivity, R.anim.rotate));
    }

    /**
     * Every reply in the chain arrives here. errorMessage is compared with known error texts; any
     * other value is treated as success, and the tag decides the next step. Replies that arrive
     * while the fragment is not visible are ignored.
     */
    @Override
    public void onTaskResult(String requestTag, String errorMessage) {
        if (isVisible()) {
            if (errorMessage.equals(AppStatusApplication.getInstance().getResources().getString(R.string.session_expired_error_message)) || errorMessage.equals(AppStatusApplication.getInstance().getResources().getString(R.string.mobileapp_not_supported))) {
                if (mainActivity != null) {

                    mainActivity.handleSessionError(errorMessage, mainActivity);
                }

            } else if (errorMessage.equalsIgnoreCase(AppStatusApplication.getInstance().getResources().getString(R.string.unable_to_fetch_information))) {

                // Ends this refresh cycle so polling and the refresh button work again.
                startRefreshTimer();
            } else if (requestTag.equalsIgnoreCase("PARENT_BLOCK_DEVICES") || requestTag.equalsIgnoreCase("TRUSTED_DEVICE") || requestTag.equalsIgnoreCase("PARENT_CNTRL")) {

                // Each list reply, whatever it contains, continues with the network map request.
                requestNetworkMap();
            } else if (requestTag.equalsIgnoreCase("CURRENT_TIME_ZONE")) {

                switch (DeviceModels.parseDeviceType(preferences.getRouterType())) {
                    case RDK_DEVICE:
                    case SBR_DEVICE:
                    default:
                        // Every router type takes this path, so the time zone reply always
                        // continues with fetchForDeviceType.
                        fetchForDeviceType();
                        break;
                }
            } else if (requestTag.equalsIgnoreCase("NETWORKMAP")) {

                // Intel routers build from groupsByName when the reply's content type contains
                // json, and through loadRdkDevices otherwise. Router types with no case here keep
                // the current list.
                switch (DeviceModels.parseDeviceType(preferences.getRouterType())) {
                    case INTEL_DEVICE:
                        try {
                            if (AppStatusApplication.getInstance().getContentType().toLowerCase().contains("json")) {

                                loadFromMap();
                            } else {
                                loadRdkDevices();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    case RDK_DEVICE:
                        loadFromMap();
                        break;
                    case SBR_DEVICE:
                        loadSbrDevices();
                        break;
                }
                // Runs for every router type, restarting polling and closing the progress dialog
                // shown in onCreateView.
                startRefreshTimer();
                HomeUtils.dismissAllDialogs();
            }

        }

    }

    /**
     * Both arguments are ignored; the countdown is restarted only while polling is on.
     */
    @Override
    public void onFlagsChanged(boolean connected, boolean isHomeFragForeground) {

        if (!stopped)
            if (refreshTimer != null) {
                refreshTimer.start();
            }
    }

    /**
     * Both onAttach overloads store the context. mainActivity stays null unless the host is a
     * MainActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        context = activity;
        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity) activity;
        }
        super.onAttach(activity);
    }

    @Override
    public void onAttach(Context activity) {
        context = activity;
        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity) activity;
        }
        super.onAttach(activity);
    }


    @Override
    public void onAttachFragment(Fragment childFragment) {
        AppStatusApplication.isDialogShowing = true;
        super.onAttachFragment(childFragment);
    }

    /**
     * preferences is built from mainActivity, which onAttach sets before onCreate runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        preferences = new AppPreferences(mainActivity);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WindowSecureUtils.clearSecureFlag(this);
        final View rootView = inflater.inflate(R.layout.fragment_exp_network_map, container, false);
        // Binds rcNwMapList and tvNoRecords, which setupListView needs, so binding must come
        // first.
        ButterKnife.bind(this, rootView);
        if (mainActivity != null) {
            // The refresh button belongs to the activity's layout, so this fragment attaches its
            // listener here and removes it in onDestroyView.
            refreshButton = mainActivity.findViewById(R.id.ivRefreshButton);
            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!refreshing) {
                        refreshNetworkMap();
                    }
                }
            });

            // The progress dialog stays open until HomeUtils.dismissAllDialogs runs after a
            // NETWORKMAP reply.
            HomeUtils.showProgressDialog(mainActivity.getResources().getString(R.string.task_wait_message), mainActivity).show();
        }
        setupListView();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rcNwMapList.setOnGroupClickListener(null);
        rcNwMapList.setOnChildClickListener(null);
        refreshButton.clearAnimation();
        refreshButton.setOnClickListener(null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        refreshButton.clearAnimation();
        refreshButton.setVisibility(View.INVISIBLE);
        stopRefreshTimer();
    }

    /**
     * Each resume creates a new timer that counts 30 seconds with 1-second ticks, and clears
     * stopped before starting a round.
     */
    @Override
    public void onResume() {
        refreshButton.setVisibility(View.VISIBLE);
        AppStatusApplication.isDialogShowing = true;
        refreshTimer = new RefreshTimer(30000, 1000);
        stopped = false;
        mainActivity.setCurrentFragmentTag("NetworkMapFragmentNetworkMapFragment");
        refreshNetworkMap();
        AppStatusApplication.getInstance().startNetworkMap();
        super.onResume();

        AppStatusApplication.getInstance().setCurrentScreen(mainActivity, "Network Map Screen", null);

    }

    /**
     * Sets stopped so that a load method finishing after this point does not restart the
     * countdown.
     */
    @Override
    public void onStop() {
        stopRefreshTimer();
        refreshButton.clearAnimation();
        refreshButton.setVisibility(View.INVISIBLE);
        AppStatusApplication.isDialogShowing = false;
        refreshTimer.cancel();
        super.onStop();
    }

    /**
     * Counts down once. onFinish starts the next round unless polling is stopped, and that round
     * restarts the timer when its replies end.
     */
    public class RefreshTimer extends CountDownTimer {

        public RefreshTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            AppLogger.log("NetworkMapFragment", "from RefreshCounterTIme method   " + System.currentTimeMillis());
            if (!stopped)
                refreshNetworkMap();
        }

        /**
         * Logs the whole seconds left, so 29500 ms logs 29.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            AppLogger.log("NetworkMapFragment", "=======from RefreshCounterTIme FROM ON TICK " + millisUntilFinished / 1000);
        }
    }

}
