/*
 * Backs an expandable list with swipe menus. Each group is a network node (gateway or extender)
 * and its children are the devices attached to it. Binding a group sets its title from the router
 * type or a stored friendly name and sets its arrow icon. Tapping the group's card opens the
 * router detail screen, and tapping the arrow toggles expansion and saves that state in
 * preferences under the node's MAC. Binding a child shows the device's name, icon, connection
 * type, and paused, blocked or online status, then installs that row's swipe menu. The group bind
 * stores the list view that child binds use, so a group must be bound before any of its children.
 */
package com.calbevel.ARRISHomeAssure.networkmap_groups;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.calbevel.ARRISHomeAssure.model.AccessRule;
import com.calbevel.ARRISHomeAssure.model.NetworkDevice;
import com.calbevel.ARRISHomeAssure.model.RuleRegistry;
import com.calbevel.ARRISHomeAssure.networkmap_eco.FriendlyName;
import com.calbevel.ARRISHomeAssure.networkmap_eco.NWRouterDetailActivity;
import com.calbevel.ARRISHomeAssure.networkmap_eco.NetworkMapExpandableFragment;
import com.calbevel.ARRISHomeAssure.networkmap_eco.NetworkMapListener;
import com.calbevel.ARRISHomeAssure.networkmap_eco.NetworkNode;
import com.calbevel.ARRISHomeAssure.networkmap_groups.explist_with_swipe.ExpandableListViewWithSwipeMenu;
import com.calbevel.ARRISHomeAssure.networkmap_groups.explist_with_swipe.SwipeExpandableAdapter;
import com.calbevel.ARRISHomeAssure.networkmap_groups.explist_with_swipe.SwipeItem;
import com.calbevel.ARRISHomeAssure.networkmap_groups.explist_with_swipe.SwipeItemView;
import com.calbevel.ARRISHomeAssure.networkmap_groups.explist_with_swipe.SwipeMenu;
import com.calbevel.ARRISHomeAssure.networkmap_groups.explist_with_swipe.SwipeMenuCreator;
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

class DeviceExpandableAdapter extends SwipeExpandableAdapter {
	/**
	 * Preferences used for the router type, the saved gateway MAC, the subscription flag, the
	 * parental feature flag and the saved JSON of group expansion states.
	 */
	private final AppPreferences settings;
	/**
	 * Holder of whichever child row was bound last; each child bind reassigns it.
	 */
	ChildViewHolder childHolder;
	/**
	 * Holder of whichever group row was bound last; each group bind reassigns it, which is why the
	 * arrow click handler captures its own copy.
	 */
	GroupViewHolder groupHolder;
	private final Context context;
	/**
	 * Group nodes in display order. The constructor stores the caller's list itself, so group and
	 * child counts follow later changes to that list.
	 */
	private List<NetworkNode> devices = new ArrayList<>();
	/**
	 * Assigned from the parent view in getSwipeGroupView. getSwipeChildView calls setMenuCreator
	 * on it, so it must already be set when a child is bound.
	 */
	ExpandableListViewWithSwipeMenu listView;
	
	/**
	 * Caches a child row's views. The row keeps it as its tag across reuse, but every bind refills
	 * all fields with findViewById anyway.
	 */
	class ChildViewHolder {
        TextView bandwidthText;
        TextView titleText;
        TextView parentalDetailText;
        ImageView deviceIcon;
        ImageView statusIcon;
        ImageView arrowIcon;
        CardView topCardView;
        TextView blockedStatusText;
        ImageView blockedStatusIcon;
        LinearLayout statusLayout;
        LinearLayout bandStatusLayout;
        LinearLayout blockedStatusLayout;
        RelativeLayout topLayout;
        View dividerView;
        ImageView connStatusDot;
    }

	/**
	 * Same idea as the child holder, plus the layout and icon of the expand/collapse arrow.
	 */
	class GroupViewHolder {
        TextView bandwidthText;
        TextView titleText;
        TextView parentalDetailText;
        ImageView deviceIcon;
        ImageView statusIcon;
        ImageView arrowIcon;
        CardView topCardView;
        TextView blockedStatusText;
        ImageView blockedIcon;
        LinearLayout statusLayout;
        LinearLayout bandStatusLayout;
        LinearLayout blockedStatusLayout;
        RelativeLayout topLayout;
        View dividerView;
        LinearLayout expArrowLayout;
        ImageView expArrowIcon;
    }

	/**
	 * Reads the stored map of MAC to expanded flag, sets this node's entry, and writes the whole
	 * map back as JSON; a MAC seen twice just replaces its earlier entry.
	 */
	private void saveExpandState(NetworkNode node, boolean expState){
		HashMap<String, Boolean> expandedStates = NetworkMapExpandableFragment.parseExpandedStates(settings);
		String mac = node.getDevice().getMacAddress();
		// A null MAC is stored under the empty-string key, so every node without a MAC shares a
		// single saved entry.
		expandedStates.put(mac != null ? mac : "",expState);
		// JSONObject turns the map into an object of MAC keys with true or false values;
		// parseExpandedStates reads this string back.
		String json = new JSONObject(expandedStates).toString();
		settings.setNmapListHeaderStates(json);
	}

	public DeviceExpandableAdapter(Context context, NetworkMapListener listener, ArrayList<NetworkNode> networkNodeArrayList)
	{
		settings=new AppPreferences(context);
		this.context = context;
		devices = networkNodeArrayList;

	}

	@Override
    public SwipeItemView getSwipeChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// The bandwidth value stands in as the RSSI input for the signal bars.
		int signalLevel, signalStrength;
		boolean reUsed;
        // A fresh row is inflated and tagged with a new holder; a recycled row reuses its tagged
        // holder. The reUsed flag is handed to SwipeItemView with the row.
        if (convertView == null) {
            reUsed = false;
            LayoutInflater infalInflater=
                    (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.nw_group_child_view,
                    null);
            
            childHolder=new DeviceExpandableAdapter.ChildViewHolder();
            convertView.setTag(childHolder);
        }else {	
        	reUsed = true;	
        	childHolder=(DeviceExpandableAdapter.ChildViewHolder) convertView.getTag();
        }		
        
		childHolder.titleText = (TextView) 	convertView.findViewById(R.id.tvtitle);
		childHolder.bandStatusLayout = (LinearLayout)convertView.findViewById(R.id.lvBandStatus);
		childHolder.statusLayout =(LinearLayout)convertView.findViewById(R.id.lvStatus);
		childHolder.blockedStatusLayout =(LinearLayout)convertView.findViewById(R.id.lvBlockedStatus);
		childHolder.parentalDetailText = (TextView) 	convertView.findViewById(R.id.tvParentalDetail);
		childHolder.bandwidthText = (TextView) convertView.findViewById(R.id.tvBandWidth);
		childHolder.blockedStatusText = (TextView) convertView.findViewById(R.id.tvBlockedStatus);
		childHolder.deviceIcon = (ImageView)convertView.findViewById(R.id.ivDeviceIcon);
		childHolder.connStatusDot = (ImageView)convertView.findViewById(R.id.imgConnStatus);
		childHolder.statusIcon = (ImageView)convertView.findViewById(R.id.ivStatus);
		childHolder.blockedStatusIcon =(ImageView) convertView.findViewById(R.id.ivBlockedStatus);
		childHolder.arrowIcon =(ImageView) convertView.findViewById(R.id.ivArrow);
		childHolder.topCardView= (CardView) convertView.findViewById(R.id.cvTopView);
		childHolder.topLayout = (RelativeLayout)convertView.findViewById(R.id.rlTopView);
		childHolder.dividerView = convertView.findViewById(R.id.vwDivider);
        
        
        // getChild sorts the group's children by title before indexing, so childPosition always
        // refers to the title-sorted order.
        final NetworkNode child = (NetworkNode) getChild(groupPosition, childPosition);
        childHolder.titleText.setText(child.getTitle());
        // A stored friendly name keyed by the device MAC overrides the title and is also written
        // back into the node's details.
        if(FriendlyName.friendlyNames.containsKey(child.getDevice().getMacAddress())){
        	childHolder.titleText.setText(FriendlyName.friendlyNames.get(child.getDevice().getMacAddress()));
        	child.setDetails(FriendlyName.friendlyNames.get(child.getDevice().getMacAddress()));
			new FriendlyName().updateById(context,child.getDevice().getMacAddress());

		}	
		childHolder.titleText.setTextColor(context.getResources().getColor(R.color.smallDarkHeaderColor));
		childHolder.parentalDetailText.setTextColor(context.getResources().getColor(R.color.statusHeaderBgColor));
		childHolder.statusLayout.setVisibility(View.VISIBLE);
		
        // band may be null; the checks below test for null before comparing it.
        String band = child.getDevice().getBand();
		childHolder.deviceIcon.setImageResource(HomeUtils.getDeviceIcon(child.getDevice().getModel(), child.getDevice().getVendor()));
		
		// SBX 1200P / 1000P extenders get their own icon
		if(child.getTitle().toLowerCase().contains("sbx") && 
				(child.getTitle().toLowerCase().contains("1200p")||
						child.getTitle().toLowerCase().contains("1000p"))){
			childHolder.deviceIcon.setImageResource(R.drawable.sbx_1200_extender);
		}

		signalStrength = child.getDevice().getBandwidth();
		// calculateSignalLevel maps the RSSI into one of 5 levels, 0 to 4, and getBlueSignalIcon
		// uses both the level and the raw value to pick the bars.
		signalLevel = WifiManager.calculateSignalLevel(signalStrength, 5);
		
		if (child.getDevice().getConnectionType().equals(NetworkDevice.ConnectionType.WIRELESS)) {
			childHolder.statusIcon.setImageResource(HomeUtils.getBlueSignalIcon(signalLevel, signalStrength));

			// Both spellings, with and without a space, are accepted. Any other band value leaves
			// the band text as it already was.
			if(band != null && (band.equalsIgnoreCase("2.4GHz") ||
					child.getDevice().getBand().equalsIgnoreCase("2.4 GHz"))) {
				childHolder.bandwidthText.setText("2.4 GHz");
			}
			else if (band != null && (child.getDevice().getBand().equalsIgnoreCase("5GHz") ||
					child.getDevice().getBand().equalsIgnoreCase("5 GHz"))) {
				childHolder.bandwidthText.setText("5 GHz");
			}
		}	
		else if (child.getDevice().getConnectionType().equals(NetworkDevice.ConnectionType.WIRED)) {
			childHolder.statusIcon.setImageResource(R.drawable.ic_ss_wired);
			childHolder.bandwidthText.setText(context.getResources().getString(R.string.connectioninfo_wired));
		}
		else if(child.getDevice().getConnectionType().equals(NetworkDevice.ConnectionType.GHN)){
			childHolder.statusIcon.setImageResource(R.drawable.ic_ghn);
			childHolder.bandwidthText.setText(context.getResources().getString(R.string.connectioninfo_ghn));
		}

		String linkSpeed =  String.format(context.getString(R.string.parental_control),  child.getDevice().trusted ? context.getString(R.string.yes):context.getString(R.string.no));

		// The router type saved in preferences decides which flags count as parental, and for RDK
		// and SBR whether the blocked-status layout replaces the band layout. The INTEL case
		// leaves both layouts as they are.
		switch (DeviceModels.parseDeviceType(settings.getRouterType())){
			case RDK_DEVICE:
				linkSpeed =  String.format(context.getString(R.string.parental_control),  child.getDevice().trusted ? context.getString(R.string.yes):context.getString(R.string.no));

				// The blocked layout shows only when the parental feature flag is on, the device
				// is trusted, and isCurrentTimeInRange accepts the three fields of its parental
				// entry.
				if(settings.getBoolean("PARM_DEVICE_INFO_PARENT_ENABLE") && child.getDevice().isTrusted()){
					ParentalEntry parentalEntry = child.getDevice().getParentalControl();
					boolean showParental = HomeUtils.isCurrentTimeInRange(parentalEntry.getDeviceName(),parentalEntry.getMacAddress(), parentalEntry.getKeyword());
					if(showParental){
						childHolder.bandStatusLayout.setVisibility(View.GONE);
						childHolder.blockedStatusLayout.setVisibility(View.VISIBLE);
					}else {
						childHolder.bandStatusLayout.setVisibility(View.VISIBLE);
						childHolder.blockedStatusLayout.setVisibility(View.GONE);
					}
				}else {
					childHolder.bandStatusLayout.setVisibility(View.VISIBLE);
					childHolder.blockedStatusLayout.setVisibility(View.GONE);
				}

				break;
			case INTEL_DEVICE:
				linkSpeed =  String.format(context.getString(R.string.trusted_device),  child.getDevice().isParentalEnabled() ? context.getString(R.string.yes):context.getString(R.string.no));

				break;
			case SBR_DEVICE:
				linkSpeed =  String.format(context.getString(R.string.parental_control),  child.getDevice().isBlocked() ? context.getString(R.string.yes):context.getString(R.string.no));
			
				// Rules are looked up by the device's MAC. The band layout is shown first, so it
				// stays visible unless some rule matches.
				if(RuleRegistry.hasScope(child.getDevice().getMacAddress())){
					List<AccessRule > filteredRules = RuleRegistry.getRulesForScope(child.getDevice().getMacAddress());
					boolean showParental = false;
					childHolder.bandStatusLayout.setVisibility(View.VISIBLE);
					childHolder.blockedStatusLayout.setVisibility(View.GONE);
					for (AccessRule rule : filteredRules) {
						// A rule counts only if it blocks internet access, has an empty device
						// name and has the website value "65535". Once one rule is active,
						// showParental stays true and later rules are not evaluated.
						if(!showParental && rule.isInternetBlocked() && rule.getDeviceName().length() <= 0 && rule.getWebsiteUrl().equalsIgnoreCase("65535")){
							// The window comes from the rule's first schedule, zero-padded as
							// HH:MM; for example, start 7:05 and end 21:30 give "07:05" and
							// "21:30". The days come from getWeekdayNames of the sort order. A
							// rule with an empty schedule list would throw here.
							showParental = HomeUtils.isCurrentTimeInRange(String.format("%02d",rule.getScheduleList().get(0).getStartHour())+":"+String.format("%02d",rule.getScheduleList().get(0).getStartMinute()),
									String.format("%02d",rule.getScheduleList().get(0).getEndHour())+":"+String.format("%02d",rule.getScheduleList().get(0).getEndMinute()),
									HomeUtils.getWeekdayNames(rule.getSortOrder()));
							if(showParental) {
								childHolder.bandStatusLayout.setVisibility(View.GONE);
								childHolder.blockedStatusLayout.setVisibility(View.VISIBLE);
							}else {
								childHolder.bandStatusLayout.setVisibility(View.VISIBLE);
								childHolder.blockedStatusLayout.setVisibility(View.GONE);
							}
						}
					}
				}else {
					childHolder.bandStatusLayout.setVisibility(View.VISIBLE);
					childHolder.blockedStatusLayout.setVisibility(View.GONE);
				}
				break;
		}
			// The status text, dot and icon follow the device: a block rule for its MAC (a pause)
			// shows it as paused, an SBR rule as blocked, and anything else as online.
			final boolean paused = NetworkDevice.rulesByName.containsKey(child.getDevice().getMacAddress().toLowerCase().trim());
			if(paused){
				childHolder.parentalDetailText.setText("Paused");
				childHolder.parentalDetailText.setTextColor(context.getResources().getColor(R.color.orangeHeaderColor));
				childHolder.connStatusDot.setBackgroundResource(R.drawable.orange_dot);
				int signalRes = R.drawable.ic_blue_0_bars;
				// The zero-bars drawable goes behind the pause image, replacing the signal bars
				// set earlier in this bind.
				childHolder.statusIcon.setBackgroundResource(signalRes);
				childHolder.statusIcon.setImageResource(R.drawable.pause);
			}else if(child.getDevice().isBlocked()){
				childHolder.parentalDetailText.setText("Blocked");
				childHolder.parentalDetailText.setTextColor(context.getResources().getColor(R.color.graphBarRed));
				childHolder.connStatusDot.setBackgroundResource(R.drawable.red_dot);
				int signalRes = R.drawable.ic_blue_0_bars;
				childHolder.statusIcon.setBackgroundResource(signalRes);
				childHolder.statusIcon.setImageResource(R.drawable.ic_blocked);
			}else {
				childHolder.parentalDetailText.setText("Online");
				childHolder.parentalDetailText.setTextColor(context.getResources().getColor(R.color.graphBarGreen));
				childHolder.connStatusDot.setBackgroundResource(R.drawable.green_dot);
			}
      
        /*
         * Swipe menu of the child row: "Pause", or "Un-pause" for a paused device.
         */
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
            	
            	ColorDrawable updateDrawable;
            	// The item is 100 dp wide, converted to pixels for this context. Its title and
            	// colour depend on the paused value captured from this bind.
            	SwipeItem menuItem = new SwipeItem(context);
            	menuItem.setWidth(HomeUtils.dpToPx(100, context));
            	// A running device gets "Pause" in orange and a paused one "Un-pause" in blue.
            	if(!paused){
            		menuItem.setTitle("Pause");
            		updateDrawable = new ColorDrawable(Color.rgb(245, 160, 24));
            	}else{
            		menuItem.setTitle("Un-pause");
            		updateDrawable = new ColorDrawable(Color.rgb(61, 183, 217));
            	}
            	menuItem.setBackground(updateDrawable);
            	menuItem.setIconMargin(HomeUtils.dpToPx(5, context));
            	menuItem.setTitleColor(Color.WHITE);
            	menu.addMenuItem(menuItem);
            }

			@Override
			public void destroy(SwipeMenu menu) {

			}

		};

        // One creator is shared by the whole list view and is replaced on every child bind; the
        // list builds each row's menu right after the row is bound.
        listView.setMenuCreator(creator);

        // The value is compared ignoring case; only "true" hides the status text, and other values
        // leave its visibility unchanged.
        if (settings.getString("subscription").equalsIgnoreCase("true")) {
        	childHolder.parentalDetailText.setVisibility(View.GONE);
        }
        
        // The row goes back wrapped with the reuse flag so the swipe list can attach or reuse its
        // menu.
        return new SwipeItemView(convertView, reUsed);
	}

	@Override
	public SwipeItemView getSwipeGroupView(final int groupPosition, final boolean isExpanded, View convertView,
			ViewGroup parent) {
		boolean reUsed;
        if (convertView == null) {
        	reUsed = false;
            LayoutInflater infalInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);      		
            convertView = infalInflater.inflate(R.layout.nw_device_title_content_view, null);
            groupHolder = new DeviceExpandableAdapter.GroupViewHolder();
            convertView.setTag(groupHolder);         
        }else{
        	reUsed = true;
        	groupHolder=(DeviceExpandableAdapter.GroupViewHolder)convertView.getTag();
        }
      		
        groupHolder.titleText = (TextView) convertView.findViewById(R.id.tvtitle);
		groupHolder.bandStatusLayout = (LinearLayout)convertView.findViewById(R.id.lvBandStatus);
		groupHolder.statusLayout =(LinearLayout)convertView.findViewById(R.id.lvStatus);
		groupHolder.blockedStatusLayout =(LinearLayout)convertView.findViewById(R.id.lvBlockedStatus);
		groupHolder.expArrowLayout =(LinearLayout)convertView.findViewById(R.id.llEpxArrow);
		groupHolder.parentalDetailText = (TextView)convertView.findViewById(R.id.tvParentalDetail);
		groupHolder.bandwidthText = (TextView)convertView.findViewById(R.id.tvBandWidth);
		groupHolder.blockedStatusText = (TextView)convertView.findViewById(R.id.tvBlockedStatus);
		groupHolder.deviceIcon = (ImageView)convertView.findViewById(R.id.ivDeviceIcon);
		groupHolder.statusIcon = (ImageView)convertView.findViewById(R.id.ivStatus);
		groupHolder.blockedIcon =(ImageView) convertView.findViewById(R.id.ivBlockedStatus);
		groupHolder.arrowIcon =(ImageView) convertView.findViewById(R.id.ivArrow);
		groupHolder.expArrowIcon =(ImageView) convertView.findViewById(R.id.expArrow);
		groupHolder.topCardView= (CardView) convertView.findViewById(R.id.cvTopView);
		groupHolder.topLayout = (RelativeLayout)convertView.findViewById(R.id.rlTopView);
		groupHolder.dividerView = (View)convertView.findViewById(R.id.vwDivider);

		NetworkNode node = (NetworkNode) getGroup(groupPosition);
		String formatStr = String.format(context.getString(R.string.devices_connected), 0 + "");
		// The count text shows the group device's getRssi value; the line above only builds a
		// string that is then replaced.
		formatStr = String.format(context.getString(R.string.devices_connected), devices.get(groupPosition).getDevice().getRssi() + "");
		groupHolder.parentalDetailText.setText(formatStr);
		// Groups never show a signal icon, and further down the whole status layout is hidden as
		// well.
		groupHolder.statusIcon.setVisibility(View.GONE);
		int deviceType = HomeUtils.getDeviceTypeIcon();
		groupHolder.deviceIcon.setImageResource(deviceType);

		// A fresh preferences object is read on each bind. A router type outside these three cases
		// leaves the title as the inflated layout has it.
		switch (DeviceModels.parseDeviceType(new AppPreferences(context).getRouterType())){
			case RDK_DEVICE:
				groupHolder.titleText.setText(context.getResources().getString(R.string.rdk_gateway_name));
				break;
			case INTEL_DEVICE:
				groupHolder.titleText.setText(context.getResources().getString(R.string.sbg_gateway_name));
				break;
			case SBR_DEVICE:
				groupHolder.titleText.setText(context.getResources().getString(R.string.sbr_gateway_name));
				break;
		}

		// A model value of "hne" marks the group as an extender: it gets the extender name and icon,
		// and a friendly name keyed by its MAC. Any other group is named from the friendly name
		// stored for the saved MAC address.
		if(node.getDevice().getModel().equalsIgnoreCase("hne")){
			groupHolder.titleText.setText(R.string.extender_name);
			int iconType = HomeUtils.getExtenderIcon(node.getTitle());
			groupHolder.deviceIcon.setImageResource(iconType);
			if(FriendlyName.friendlyNames.containsKey(node.getDevice().getMacAddress())){
				groupHolder.titleText.setText(FriendlyName.friendlyNames.get(node.getDevice().getMacAddress()));
				node.setDetails(FriendlyName.friendlyNames.get(node.getDevice().getMacAddress()));
			}

		}else if(FriendlyName.friendlyNames.containsKey(settings.getMacAddress())){
			groupHolder.titleText.setText(FriendlyName.friendlyNames.get(settings.getMacAddress()));
			node.setDetails(FriendlyName.friendlyNames.get(settings.getMacAddress()));

		}

		// The parent must be an ExpandableListViewWithSwipeMenu, or this cast throws. Keeping it
		// here lets child binds and the arrow handler reach the list.
		listView = (ExpandableListViewWithSwipeMenu)parent;
		// The icon is set from the list's current expansion state, so a recycled row always shows
		// the right arrow for its group.
		if(listView.isGroupExpanded(groupPosition)){
			groupHolder.expArrowIcon.setImageResource(R.drawable.ic_down_arrow);
		}else {
			groupHolder.expArrowIcon.setImageResource(R.drawable.ic_arrow_right);
		}
		groupHolder.titleText.setTextColor(context.getResources().getColor(R.color.largeDarkHeaderColor));
		groupHolder.parentalDetailText.setTextColor(context.getResources().getColor(R.color.smallDarkHeaderColor));
		groupHolder.statusLayout.setVisibility(View.GONE);

		// The node is passed to the detail activity as the "keyNwObject" extra, so NetworkNode
		// must be Parcelable or Serializable for putExtra to accept it.
		groupHolder.topCardView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				Intent exitIntent = new Intent(context, NWRouterDetailActivity.class);
				exitIntent.putExtra("keyNwObject", node);
				context.startActivity(exitIntent);

			}
		});

		// Captured because the groupHolder field is reassigned by later binds; without this copy a
		// click would change the arrow of whichever group was bound last.
		final GroupViewHolder rowHolder = groupHolder;
		groupHolder.expArrowLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// The arrow icon is updated here directly instead of waiting for a rebind, and the
				// new state is saved under the node's MAC so it can be restored later.
				if (listView.isGroupExpanded(groupPosition)) {
					listView.collapseGroup(groupPosition);
					rowHolder.expArrowIcon.setImageResource(R.drawable.ic_arrow_right);
					saveExpandState(node, false);
				} else {
					// The second argument asks the list to animate the expansion.
					listView.expandGroup(groupPosition, true);
					rowHolder.expArrowIcon.setImageResource(R.drawable.ic_down_arrow);
					saveExpandState(node, true);
				}
			}
		});
         
        return new SwipeItemView(convertView, reUsed);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions and change when the lists change, so they are reported as
		// unstable.
		return false;
	}

	@Override
    public long getGroupId(int groupPosition) {
		// The group id is its position, so it follows the order of the devices list.
		return groupPosition;
	}

	@Override
	public int getGroupCount() {
		return devices.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Counts the group node's own children list; getChild indexes this same list after sorting
		// it.
		return devices.get(groupPosition).getChildren().size();
	}

	@Override
    public Object getGroup(int groupPosition) {
		return devices.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Sorts the list in place on every call, ignoring case; "alpha", "Beta", "charlie" keep
		// that order. Collections.sort is stable, so equal titles keep their relative order. Every
		// child title must be non-null or compareToIgnoreCase throws.
		Collections.sort(this.devices.get(groupPosition).getChildren(), new Comparator<NetworkNode>() {
			public int compare(NetworkNode s1, NetworkNode s2) {

				return s1.getTitle().compareToIgnoreCase(s2.getTitle());
			}
		});


		return devices.get(groupPosition).getChildren().get(childPosition);
	}

	@Override
	public boolean isGroupSelectable(int groupPosition) {
		// Group rows do not take list selection; their card and arrow click listeners handle taps
		// instead.
		return false;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The child id is its position in the sorted list, so it is unique only within one group.
		return childPosition;
	}

	@Override
	public boolean isChildFocusable(int groupPosition, int childPosition) {
		return true;
	}
}
