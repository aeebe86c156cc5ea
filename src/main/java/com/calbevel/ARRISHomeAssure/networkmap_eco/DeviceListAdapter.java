/*
 * Backs the network map's expandable list: each top-level NetworkNode is a group row for the
 * gateway or an extender, and its children are rows for the devices attached to it. The list view
 * asks getGroupView and getChildView for rows. Both reuse inflated layouts through holders kept as
 * view tags, and fill them from the node's NetworkDevice, from the friendly-name map keyed by MAC,
 * and from the router type stored in AppPreferences. Child rows are fetched only through getChild,
 * which sorts the group's children by title first, so child positions follow that order. Tapping a
 * row opens a detail screen with the node as an extra, and tapping a group's arrow expands or
 * collapses it and saves that state to preferences keyed by MAC.
 */
package com.calbevel.ARRISHomeAssure.networkmap_eco;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.calbevel.ARRISHomeAssure.model.AccessRule;
import com.calbevel.ARRISHomeAssure.model.NetworkDevice.ConnectionType;
import com.calbevel.ARRISHomeAssure.model.RuleRegistry;
import com.calbevel.ARRISHomeAssure.parental.ParentalEntry;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.DeviceModels;
import com.calbevel.ARRISHomeAssure.utils.HomeUtils;
import com.calbevel.SURFboardManager.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

class DeviceListAdapter extends BaseExpandableListAdapter {

    private final Context context;
    /**
     * The constructor replaces this default with the caller's list itself, not a copy, so
     * getChild's in-place sorting of each group's children also reorders the caller's nodes.
     */
    private List<NetworkNode> nodes = new ArrayList<>();
    /**
     * Holders of the row being bound right now. Each getGroupView or getChildView call reassigns
     * them, so a click handler that runs later must capture its own holder instead of reading
     * these fields.
     */
    GroupViewHolder groupHolder;
    ChildViewHolder childHolder;
    /**
     * Taken from the parent on every group bind. The arrow handler reads this field when it is
     * tapped.
     */
    ExpandableListView listView;
    private final AppPreferences prefs;

    public DeviceListAdapter(Context context, NetworkMapListener listener, ArrayList<NetworkNode> nodes) {
        this.context = context;
        this.nodes = nodes;
        this.prefs = new AppPreferences(context);
    }

    private class ChildViewHolder {
        private TextView titleView;
        private TextView parentalDetailView;
        private TextView bandwidthView;
        private LinearLayout statusLayout;
        private LinearLayout bandStatusLayout;
        private LinearLayout blockedStatusLayout;
        private TextView blockedStatusView;
        private ImageView deviceIconView;
        private ImageView statusIconView;
        private ImageView arrowIconView;
        private ImageView blockedIconView;
        private CardView cardView;
        private RelativeLayout topView;
        private View dividerView;

    }

    private class GroupViewHolder {
        private TextView titleView;
        private TextView parentalDetailView;
        private TextView bandwidthView;
        private LinearLayout statusLayout;
        private LinearLayout bandStatusLayout;
        private LinearLayout blockedStatusLayout;
        private LinearLayout arrowLayout;
        private TextView blockedStatusView;
        private ImageView deviceIconView;
        private ImageView statusIconView;
        private ImageView expArrowIconView;
        private ImageView arrowIconView;
        private ImageView blockedIconView;
        private CardView cardView;
        private RelativeLayout topView;
        private View dividerView;
    }


    /**
     * Keeps expanded/collapsed state per group keyed by the device MAC, merging into the stored
     * map so other groups' states survive. Groups whose MAC is null all share one entry under an
     * empty key.
     */
    private void saveGroupExpanded(NetworkNode node, boolean expanded) {
        // Reads the stored map first so that this write changes only this group's key and keeps
        // the others.
        HashMap<String, Boolean> expandedStates = NetworkMapExpandableFragment.parseExpandedStates(prefs);
        String mac = node.getDevice().getMacAddress();
        expandedStates.put(mac != null ? mac : "", expanded); // Update the state for this group
        // Builds a JSON object that maps each key to true or false. That string is what
        // NetworkMapExpandableFragment.parseExpandedStates reads back on the next call.
        JSONObject jsonObject = new JSONObject(expandedStates);
        String json =  jsonObject.toString();
        prefs.setNmapListHeaderStates(json); // Save JSON object as a string
    }

    @Override
    public Object getChild(final int groupPosition, final int childPosition) {
        // Sorts the group's children in place, case-insensitively by title, on every call. For
        // example, "tv", "Laptop" and "ipad" become "ipad", "Laptop", "tv". getChildView reaches
        // nodes only through this method, so child position N is always the Nth title in that
        // order. getChildrenCount does not sort, but the size is the same either way.
        Collections.sort(nodes.get(groupPosition).getChildren(), new Comparator<NetworkNode>() {
            @Override
            public int compare(NetworkNode thisNode, NetworkNode otherNode) {
                return thisNode.getTitle().compareToIgnoreCase(otherNode.getTitle());
            }
        });
        return nodes.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getChildId(final int groupPosition, final int childPosition) {
        // Ids are just positions, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // Inflates a layout only for a new row. A recycled row brings its holder back through the
        // tag set here.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.nw_child_content_view, null);
            childHolder = new ChildViewHolder();
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildViewHolder) convertView.getTag();
        }

        // The views are looked up again on every bind, recycled or not, so the holder always
        // points into the current convertView.
        childHolder.titleView = convertView.findViewById(R.id.tvtitle);
        childHolder.bandStatusLayout = convertView.findViewById(R.id.lvBandStatus);
        childHolder.statusLayout = convertView.findViewById(R.id.lvStatus);
        childHolder.blockedStatusLayout = convertView.findViewById(R.id.lvBlockedStatus);
        childHolder.parentalDetailView = convertView.findViewById(R.id.tvParentalDetail);
        childHolder.bandwidthView = convertView.findViewById(R.id.tvBandWidth);
        childHolder.blockedStatusView = convertView.findViewById(R.id.tvBlockedStatus);
        childHolder.deviceIconView = convertView.findViewById(R.id.ivDeviceIcon);
        childHolder.statusIconView = convertView.findViewById(R.id.ivStatus);
        childHolder.blockedIconView = convertView.findViewById(R.id.ivBlockedStatus);
        childHolder.arrowIconView = convertView.findViewById(R.id.ivArrow);
        childHolder.cardView = convertView.findViewById(R.id.cvTopView);
        childHolder.topView = convertView.findViewById(R.id.rlTopView);
        childHolder.dividerView = convertView.findViewById(R.id.vwDivider);

        NetworkNode node = (NetworkNode) this.getChild(groupPosition,childPosition);
        childHolder.titleView.setText(node.getTitle());
        // A friendly name stored under the device's MAC overrides the title. It is also copied
        // into the node's details, which the detail screen receives with the node.
        if (FriendlyName.friendlyNames.containsKey(node.getDevice().getMacAddress())) {
            childHolder.titleView.setText(FriendlyName.friendlyNames.get(node.getDevice().getMacAddress()));
            node.setDetails(FriendlyName.friendlyNames.get(node.getDevice().getMacAddress()));
            new FriendlyName().updateById(context,node.getDevice().getMacAddress());
        }

        childHolder.titleView.setTextColor(context.getResources().getColor(R.color.smallDarkHeaderColor));
        childHolder.parentalDetailView.setTextColor(context.getResources().getColor(R.color.statusHeaderBgColor));

        childHolder.statusLayout.setVisibility(View.VISIBLE);
        String band;

        band  = node.getDevice().getBand();
        // For devices filled from the map JSON, model holds the device type name and vendor holds
        // the OS type, because NetworkDevice's setters store them there.
        int deviceIcon = HomeUtils.getDeviceIcon(node.getDevice().getModel(), node.getDevice().getVendor());
        childHolder.deviceIconView.setImageResource(deviceIcon);

        // Titles containing "sbx" together with "1200p" or "1000p" get the extender drawable in
        // place of the looked-up icon, matched case-insensitively.
        if (node.getTitle().toLowerCase().contains("sbx") && ((node.getTitle().toLowerCase().contains("1200p") || node.getTitle().toLowerCase().contains("1000p")))) {
            childHolder.deviceIconView.setImageResource(R.drawable.sbx_1200_extender);
        }

        // bandwidth holds the value given to setRssiAvg, and it is treated as an RSSI. With 5
        // levels, calculateSignalLevel maps it to 0 through 4. For example, -55 or stronger gives
        // 4, -100 or weaker gives 0, and -70 gives (-70+100)*4/45 = 2.
        int bandwidth = node.getDevice().getBandwidth();
        int signaLevel = WifiManager.calculateSignalLevel(bandwidth, 5);

        // connectionType must be non-null here, because equals is called on it. A type other than
        // these three leaves the status icon and band text unchanged.
        if (node.getDevice().getConnectionType().equals(ConnectionType.WIRELESS)) {
            childHolder.statusIconView.setImageResource(HomeUtils.getBlueSignalIcon(signaLevel,bandwidth));

            // Accepts both spellings of each band, ignoring case. Any other value, null included,
            // leaves the text as it was.
            if (band != null && (band.equalsIgnoreCase("2.4GHz") || node.getDevice().getBand().equalsIgnoreCase("2.4 GHz"))) {
                childHolder.bandwidthView.setText("2.4 GHz");
            } else if (band != null && (node.getDevice().getBand().equalsIgnoreCase("5GHz") || node.getDevice().getBand().equalsIgnoreCase("5 GHz"))) {
                childHolder.bandwidthView.setText("5 GHz");
            }
        } else if (node.getDevice().getConnectionType().equals(ConnectionType.WIRED)) {
            childHolder.statusIconView.setImageResource(R.drawable.ic_ss_wired);
            childHolder.bandwidthView.setText(context.getResources().getString(R.string.connectioninfo_wired));
        } else if (node.getDevice().getConnectionType().equals(ConnectionType.GHN)) {
            childHolder.statusIconView.setImageResource(R.drawable.ic_ghn);
            childHolder.bandwidthView.setText(context.getResources().getString(R.string.connectioninfo_ghn));
        }

            // The default label follows the trusted flag. Each router type below can replace it. A
            // type without a case keeps this label and leaves the band and blocked layouts
            // untouched.
            String parentalControl = String.format(context.getString(R.string.parental_control), (node.getDevice().trusted) ? context.getString(R.string.yes) : context.getString(R.string.no));
            switch (DeviceModels.parseDeviceType(prefs.getRouterType())) {
                case RDK_DEVICE:
                    parentalControl = String.format(context.getString(R.string.parental_control), (node.getDevice().trusted) ? context.getString(R.string.yes) : context.getString(R.string.no));
                    // On RDK routers the blocked layout shows only when the stored parent-enable
                    // flag is on, the device is trusted, and the current time falls in the entry's
                    // range. getParentalControl must be non-null whenever the first two hold.
                    if (prefs.getBoolean("PARM_DEVICE_INFO_PARENT_ENABLE") && node.getDevice().isTrusted()) {

                        ParentalEntry parentalEntry = node.getDevice().getParentalControl();

                        if (HomeUtils.isCurrentTimeInRange(parentalEntry.getDeviceName(), parentalEntry.getMacAddress(), parentalEntry.getKeyword())) {
                            childHolder.bandStatusLayout.setVisibility(View.GONE);
                            childHolder.blockedStatusLayout.setVisibility(View.VISIBLE);
                        } else {
                            childHolder.bandStatusLayout.setVisibility(View.VISIBLE);
                            childHolder.blockedStatusLayout.setVisibility(View.GONE);
                        }
                    } else {
                        childHolder.bandStatusLayout.setVisibility(View.VISIBLE);
                        childHolder.blockedStatusLayout.setVisibility(View.GONE);
                    }
                    break;
                // On INTEL routers the label shows the parentalEnabled flag under the
                // trusted_device string, and the layouts are not changed.
                case INTEL_DEVICE:
                    parentalControl = String.format(context.getString(R.string.trusted_device), (node.getDevice().isParentalEnabled()) ? context.getString(R.string.yes) : context.getString(R.string.no));
                    break;
                case SBR_DEVICE:
                    parentalControl = String.format(context.getString(R.string.parental_control), (node.getDevice().isBlocked()) ? context.getString(R.string.yes) : context.getString(R.string.no));

                    // On SBR routers the band status is shown first. It then scans the rules
                    // registered for this MAC. Devices with no rule scope always show the band
                    // status.
                    if (RuleRegistry.hasScope(node.getDevice().getMacAddress())) {
                         boolean scheduleFound=false;
                        childHolder.bandStatusLayout.setVisibility(View.VISIBLE);
                        childHolder.blockedStatusLayout.setVisibility(View.GONE);
                        for (AccessRule rule : RuleRegistry.getRulesForScope(node.getDevice().getMacAddress())) {
                                // Only rules that block the internet, have an empty device name,
                                // and have the URL "65535" count. Once one of them is in its time
                                // window, scheduleFound stops later rules from switching the row
                                // back to band status.
                                if (!scheduleFound && rule.isInternetBlocked() && rule.getDeviceName().length()<=0 && rule.getWebsiteUrl().equalsIgnoreCase("65535")) {
                                    // Reads only the first schedule entry, so such a rule needs a
                                    // non-empty schedule list. Hours and minutes are zero-padded,
                                    // so 9 and 5 become "09:05".
                                    String start = String.format("%02d", rule.getScheduleList().get(0).getStartHour()) + ":" + String.format("%02d", rule.getScheduleList().get(0).getStartMinute());
                                    String endTime = String.format("%02d", rule.getScheduleList().get(0).getEndHour()) + ":" + String.format("%02d", rule.getScheduleList().get(0).getEndMinute());
                                   // The active weekdays come from the rule's sort order through
                                   // HomeUtils.getWeekdayNames.
                                   if (HomeUtils.isCurrentTimeInRange(start,endTime, HomeUtils.getWeekdayNames(rule.getSortOrder()))) {
                                       childHolder.bandStatusLayout.setVisibility(View.GONE);
                                       childHolder.blockedStatusLayout.setVisibility(View.VISIBLE);
                                       scheduleFound = true;
                                   } else {
                                       childHolder.bandStatusLayout.setVisibility(View.VISIBLE);
                                       childHolder.blockedStatusLayout.setVisibility(View.GONE);
                                   }
                                }
                        }
                    } else {
                        childHolder.bandStatusLayout.setVisibility(View.VISIBLE);
                        childHolder.blockedStatusLayout.setVisibility(View.GONE);
                    }
                    break;
            }

            childHolder.parentalDetailView.setText(parentalControl);
            // When the stored "subscription" string is "true", ignoring case, the parental line is
            // hidden.
            if(prefs.getString("subscription").equalsIgnoreCase("true")){
                childHolder.parentalDetailView.setVisibility(View.GONE);
            }
            // Passed as the Serializable extra "keyNwObject", so the node goes with its device and
            // its children.
            final NetworkNode finalNode = node;
            childHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent in = new Intent(context, NWDetailActivity.class);
                    in.putExtra("keyNwObject", finalNode);
                    context.startActivity(in);
                }
            });
        return convertView;
    }

    @Override
    public int getChildrenCount(final int groupPosition) {
        return nodes.get(groupPosition).getChildren().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return nodes.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return nodes.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded,
                             View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Group rows use their own layout but reuse the same view ids as child rows, apart
            // from the expand arrow.
            convertView = inflater.inflate(R.layout.nw_device_title_content_view, null);
            groupHolder = new GroupViewHolder();
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupViewHolder) convertView.getTag();
        }



        groupHolder.titleView = convertView.findViewById(R.id.tvtitle);
        groupHolder.bandStatusLayout = convertView.findViewById(R.id.lvBandStatus);
        groupHolder.statusLayout = convertView.findViewById(R.id.lvStatus);
        groupHolder.blockedStatusLayout = convertView.findViewById(R.id.lvBlockedStatus);
        groupHolder.arrowLayout = convertView.findViewById(R.id.llEpxArrow);

        groupHolder.parentalDetailView = convertView.findViewById(R.id.tvParentalDetail);
        groupHolder.bandwidthView = convertView.findViewById(R.id.tvBandWidth);
        groupHolder.blockedStatusView = convertView.findViewById(R.id.tvBlockedStatus);
        groupHolder.deviceIconView = convertView.findViewById(R.id.ivDeviceIcon);
        groupHolder.statusIconView = convertView.findViewById(R.id.ivStatus);

        groupHolder.blockedIconView = convertView.findViewById(R.id.ivBlockedStatus);
        groupHolder.arrowIconView = convertView.findViewById(R.id.ivArrow);
        groupHolder.expArrowIconView = convertView.findViewById(R.id.expArrow);
        groupHolder.cardView = convertView.findViewById(R.id.cvTopView);
        groupHolder.topView = convertView.findViewById(R.id.rlTopView);
        groupHolder.dividerView = convertView.findViewById(R.id.vwDivider);

        NetworkNode node = (NetworkNode) this.getGroup(groupPosition);

        // rssi holds the client count stored by setNumClients, so this line shows how many devices
        // are connected to this node.
        String numDevicesConnected = String.format(context.getString(R.string.devices_connected),"0");
        numDevicesConnected = String.format(context.getString(R.string.devices_connected),""+nodes.get(groupPosition).getDevice().getRssi());
        groupHolder.parentalDetailView.setText(numDevicesConnected);
        groupHolder.statusIconView.setVisibility(View.GONE);
        // Gateway icon by default. Extenders replace it below.
        groupHolder.deviceIconView.setImageResource(HomeUtils.getDeviceTypeIcon());
        AppPreferences routerPrefs = new AppPreferences(context);
        // The title names the gateway by the stored router type. Other types leave the title as it
        // was.
        switch (DeviceModels.parseDeviceType(routerPrefs.getRouterType())) {
            case RDK_DEVICE:
                groupHolder.titleView.setText(context.getResources().getString(R.string.rdk_gateway_name));
                break;
            case INTEL_DEVICE:
                groupHolder.titleView.setText(context.getResources().getString(R.string.sbg_gateway_name));
                break;
            case SBR_DEVICE:
                groupHolder.titleView.setText(context.getResources().getString(R.string.sbr_gateway_name));
                break;
        }
        // Group devices need a non-null model. "hne" marks an extender, whose icon is chosen from
        // the node's title and whose friendly name is looked up by its own MAC.
        if (node.getDevice().getModel().equalsIgnoreCase("hne")) {
            groupHolder.titleView.setText(R.string.extender_name);
            groupHolder.deviceIconView.setImageResource(HomeUtils.getExtenderIcon(node.getTitle()));
            if (FriendlyName.friendlyNames.containsKey(node.getDevice().getMacAddress())) {
                groupHolder.titleView.setText(FriendlyName.friendlyNames.get(node.getDevice().getMacAddress()));
                node.setDetails(FriendlyName.friendlyNames.get(node.getDevice().getMacAddress()));
            }
        } else {
            // Non-extender groups take their friendly name from the MAC stored in preferences, not
            // from the node's device.
            if (FriendlyName.friendlyNames.containsKey(prefs.getMacAddress())) {
                groupHolder.titleView.setText(FriendlyName.friendlyNames.get(prefs.getMacAddress()));
                node.setDetails(FriendlyName.friendlyNames.get(prefs.getMacAddress()));
            }
        }
        // The parent passed to group rows is the ExpandableListView itself, so the cast holds.
        listView = (ExpandableListView) parent;

        // The arrow follows the list view's own expanded state, not the isExpanded argument.
        if (listView.isGroupExpanded(groupPosition)) {
            groupHolder.expArrowIconView.setImageResource(R.drawable.ic_down_arrow);
        } else {
            groupHolder.expArrowIconView.setImageResource(R.drawable.ic_arrow_right);

        }

        groupHolder.titleView.setTextColor(context.getResources().getColor(R.color.largeDarkHeaderColor));
        groupHolder.parentalDetailView.setTextColor(context.getResources().getColor(R.color.smallDarkHeaderColor));


        groupHolder.statusLayout.setVisibility(View.GONE);
        final NetworkNode finalNode = node;

        // Group rows open the router detail screen, while child rows open NWDetailActivity. Both
        // use the same extra key.
        groupHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(context, NWRouterDetailActivity.class);
                in.putExtra("keyNwObject", finalNode);
                context.startActivity(in);
            }
        });
        // groupHolder is overwritten by later binds, so this captured copy makes the handler
        // update this row's arrow.
        final GroupViewHolder rowHolder = groupHolder;
        // Toggles this group, sets its arrow at once, and saves the new state under the node's
        // MAC. expandGroup with true animates the change.
        groupHolder.arrowLayout.setOnClickListener(v -> {

            if (listView.isGroupExpanded(groupPosition)) {
                listView.collapseGroup(groupPosition);
                rowHolder.expArrowIconView.setImageResource(R.drawable.ic_arrow_right);
                saveGroupExpanded(node, false); // Save collapsed state
            } else {
                listView.expandGroup(groupPosition, true);
                rowHolder.expArrowIconView.setImageResource(R.drawable.ic_down_arrow);
                saveGroupExpanded(node, true); // Save expanded state
            }
        });
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        // Children are selectable, but row taps are handled by the card click listeners set in
        // getChildView.
        return true;
    }

}
