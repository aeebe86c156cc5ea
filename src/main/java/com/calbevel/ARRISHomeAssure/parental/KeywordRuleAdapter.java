/*
 * Lists DeviceInfoRecord entries as keyword-blocking rule cards that show a title, an hourly time
 * range and the days the rule applies. Tapping a card opens EditParentalRuleKey with the record at
 * that position. Bind and click both index the same shared list. It inflates the same card layout
 * as UrlRuleAdapter but reads different getters from each record.
 */
package com.calbevel.ARRISHomeAssure.parental;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.calbevel.ARRISHomeAssure.model.DeviceInfoRecord;
import com.calbevel.SURFboardManager.R;

import java.util.ArrayList;

class KeywordRuleAdapter extends RecyclerView.Adapter<KeywordRuleAdapter.KeywordRuleViewHolder> {
    private final Context context;
    /**
     * Held by reference, not copied, so the row count and the record a tap opens follow later
     * changes the caller makes to this list.
     */
    private final ArrayList<DeviceInfoRecord> items;

    public class KeywordRuleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView subtitleView;
        public TextView titleView;
        public TextView timeView;
        public TextView daysView;

        CardView cardView;

        public KeywordRuleViewHolder(View view){
            super(view);

            titleView = (TextView) view.findViewById(R.id.tvtitle);
            subtitleView = (TextView) view.findViewById(R.id.tvtitle2);
            timeView = (TextView) view.findViewById(R.id.tvTime);
            daysView = (TextView)view.findViewById(R.id.tvDays);

            cardView = (CardView) view.findViewById(R.id.cvTopView);
            RelativeLayout topBtn = (RelativeLayout)view.findViewById(R.id.rlTopView);
            View viewDivider = view.findViewById(R.id.vwDivider);

            cardView.setOnClickListener(this);
            // The subtitle is identical on every row, so it is set once per holder here and never
            // touched in bind; the holder, as an inner class, uses the adapter's context.
            subtitleView.setText(context.getText(R.string.block_keyword));
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // Skips taps that land while the holder has no adapter position, which would otherwise
            // index the list with -1.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            DeviceInfoRecord selectedDevice = items.get(position);
            Intent intent = new Intent(context, EditParentalRuleKey.class);
            // The record is attached under "parentalBlockedDevices", which is the same key the URL
            // and device adapters use.
            intent.putExtra("parentalBlockedDevices", selectedDevice);
            context.startActivity(intent);

        }
    }

    public KeywordRuleAdapter(Context context, ArrayList<DeviceInfoRecord> list) {
        this.context = context;
        this.items = list;

    }

    @Override
    public KeywordRuleViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.parental_control_7580_content_view, viewGroup, false);
        return new KeywordRuleViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(KeywordRuleViewHolder viewHolder, int position) {
        DeviceInfoRecord item = items.get(position);
        viewHolder.titleView.setText(item.getModel());
        // The hours are joined into a range: hardware "8" and locale "17" give "8:00 " + the
        // range_to string + " 17:00"; ":00" is appended as text, so the fields hold bare hour
        // values.
        viewHolder.timeView.setText(item.getHardware()+":00 "+context.getResources().getString(R.string.parentalcontrols_addedit_restrict_range_to)+ " " +item.getLocale() + ":00");

        // A version equal to "allweek", in any letter case (for example "ALLWEEK"), shows the
        // localized every-day string; any other value is displayed unchanged as the days text.
        boolean isEveryDay = (item.getVersion().equalsIgnoreCase("allweek"))?true:false;
        viewHolder.daysView.setText(isEveryDay?context.getResources().getString(R.string.parentalcontrols_addedit_restrict_byeveryday):item.getVersion());
    }
}
