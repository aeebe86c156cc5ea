/*
 * Shows a list of ParentalEntry items as cards in a RecyclerView and opens an editor screen when a
 * card is tapped. onCreateViewHolder inflates a card, onBindViewHolder fills and styles it from
 * the entry at that position, and the holder's click handler looks up the same shared list by
 * adapter position. A row whose rule id is "+ Add New Rule", in any letter case, is styled as an
 * add action. The AppPreferences instance made in the constructor is read both while binding and
 * on each tap.
 */
package com.calbevel.ARRISHomeAssure.parental;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.calbevel.ARRISHomeAssure.networkmap_eco.FriendlyName;
import com.calbevel.ARRISHomeAssure.networkmap_eco.NetworkNode;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.DeviceModels;
import com.calbevel.ARRISHomeAssure.utils.HomeUtils;
import com.calbevel.SURFboardManager.R;

import java.util.ArrayList;

class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceListViewHolder> {
    private final Context context;
    /**
     * The caller's list is kept by reference, so getItemCount and the lookups in bind and click
     * always see its current contents.
     */
    private final ArrayList<ParentalEntry> items;
    private AppPreferences configManager;
    public class DeviceListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView titleView;
        public TextView subtitleView;
        public TextView timeView;
        LinearLayout blockedStatusLayout;
        CardView cardView;
        /**
         * Captured in the constructor, before any bind has recoloured the title, so a recycled
         * card can be put back to its original colours.
         */
        ColorStateList defaultTitleColors;

        public DeviceListViewHolder(View view){
            super(view);
            blockedStatusLayout = (LinearLayout) view.findViewById(R.id.lvBlockedStatus);
            titleView = (TextView) view.findViewById(R.id.tvtitle);
            defaultTitleColors = titleView.getTextColors();
            timeView = (TextView)view.findViewById(R.id.tvTime);
            subtitleView = (TextView) view.findViewById(R.id.tvtitle2);
            cardView = (CardView) view.findViewById(R.id.cvTopView);
            RelativeLayout topBtn = (RelativeLayout)view.findViewById(R.id.rlTopView);
            View viewDivider = view.findViewById(R.id.vwDivider);

            cardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // The position is NO_POSITION (-1) while the holder is being removed or a data change
            // is still pending, and items.get(-1) would throw.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            ParentalEntry selectedRule = items.get(position);
            // The add row opens the SBR editor only; the router-type check below does not run
            // for it.
            if(selectedRule.getRuleId().equalsIgnoreCase("+ Add New Rule")){
                Intent intent = new Intent(context, EditParentalRuleSBR.class);
                context.startActivity(intent);
                return;
            }
            // The router type is read on every tap, so a newly stored type takes effect without
            // rebuilding the adapter; for any type other than RDK_DEVICE the tap does nothing.
            DeviceModels.DeviceType deviceType = DeviceModels.parseDeviceType(configManager.getRouterType());
            if(deviceType.equals(DeviceModels.DeviceType.RDK_DEVICE)){
                NetworkNode networkNode = new NetworkNode();
                networkNode.setTitle(selectedRule.getRuleId());
                Intent intent = new Intent(context, EditParentalRule.class);
                // The whole entry travels in the intent under "parentalBlockedDevices", so
                // ParentalEntry has to be Serializable or Parcelable for this putExtra overload.
                intent.putExtra("parentalBlockedDevices", selectedRule);
                context.startActivity(intent);
            }
        }
    }

    public DeviceListAdapter(Context context, ArrayList<ParentalEntry> list) {
        this.context = context;
        this.items = list;
        this.configManager= new AppPreferences(context);

    }

    @Override
    public DeviceListViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.parental_control_content_view, viewGroup, false);
        return new DeviceListViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(DeviceListViewHolder viewHolder, int position) {
        ParentalEntry item = items.get(position);
        // The title starts as the rule id and is replaced when FriendlyName.friendlyNames holds a
        // key equal to item.getUpdatedDate(); with no such key the rule id stays.
        viewHolder.titleView.setText(item.getRuleId());
        if(FriendlyName.friendlyNames.containsKey(item.getUpdatedDate())) {
            viewHolder.titleView.setText(FriendlyName.friendlyNames.get(item.getUpdatedDate()));
        }
        viewHolder.timeView.setText(item.getDeviceName());
        // The blocked badge is only shown or hidden while the PARM_DEVICE_INFO_PARENT_ENABLE
        // preference is true; the range check is passed the device name, MAC address and keyword
        // of the entry.
        if(configManager.getBoolean("PARM_DEVICE_INFO_PARENT_ENABLE")) {
            boolean blocked = HomeUtils.isCurrentTimeInRange(item.getDeviceName(), item.getMacAddress(), item.getKeyword());
            if (blocked) {
                viewHolder.blockedStatusLayout.setVisibility(View.VISIBLE);
            }
            else{
                viewHolder.blockedStatusLayout.setVisibility(View.GONE);
            }
        }
        // Both branches set the colour and visibility explicitly because cards are recycled: a
        // normal entry bound into a card that last showed the add row would otherwise stay orange
        // and keep its subtitle and time hidden.
        if(item.getRuleId().equalsIgnoreCase("+ Add New Rule")){
            viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.orangeTextColor));
            viewHolder.subtitleView.setVisibility(View.GONE);
            viewHolder.timeView.setVisibility(View.GONE);
        } else {
            viewHolder.titleView.setTextColor(viewHolder.defaultTitleColors);
            viewHolder.subtitleView.setVisibility(View.VISIBLE);
            viewHolder.timeView.setVisibility(View.VISIBLE);
        }
    }
}
