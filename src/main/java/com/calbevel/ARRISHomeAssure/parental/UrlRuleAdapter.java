/*
 * Lists DeviceInfoRecord entries as URL-blocking rule cards, each with a title, an hourly time
 * range and the days it applies. It uses the same card layout and flow as KeywordRuleAdapter but
 * reads different getters from each record. Tapping a card opens EditParentalRuleURL with the
 * record at that position, read from the caller's shared list.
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

class UrlRuleAdapter extends RecyclerView.Adapter<UrlRuleAdapter.UrlRuleViewHolder> {
    private final Context context;
    private final ArrayList<DeviceInfoRecord> items;

    public class UrlRuleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView subtitleView;
        public TextView titleView;
        public TextView timeView;
        public TextView daysView;

        CardView cardView;

        public UrlRuleViewHolder(View view){
            super(view);

            titleView = (TextView) view.findViewById(R.id.tvtitle);
            subtitleView = (TextView) view.findViewById(R.id.tvtitle2);
            timeView = (TextView) view.findViewById(R.id.tvTime);
            daysView = (TextView)view.findViewById(R.id.tvDays);

            cardView = (CardView) view.findViewById(R.id.cvTopView);
            RelativeLayout topBtn = (RelativeLayout)view.findViewById(R.id.rlTopView);
            View viewDivider = view.findViewById(R.id.vwDivider);

            cardView.setOnClickListener(this);
            // Every row shows the same block_url subtitle, so it is set once per holder and bind
            // never changes it.
            subtitleView.setText(context.getText(R.string.block_url));
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // Guards against taps while the adapter position is NO_POSITION (-1), which would make
            // items.get throw.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            DeviceInfoRecord selectedDevice = items.get(position);
            Intent intent = new Intent(context, EditParentalRuleURL.class);
            // Uses the same "parentalBlockedDevices" key as the keyword and device adapters, so
            // the URL editor reads the record under that name.
            intent.putExtra("parentalBlockedDevices", selectedDevice);
            context.startActivity(intent);

        }
    }

    public UrlRuleAdapter(Context context, ArrayList<DeviceInfoRecord> list) {
        this.context = context;
        this.items = list;

    }

    @Override
    public UrlRuleViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.parental_control_7580_content_view, viewGroup, false);
        return new UrlRuleViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(UrlRuleAdapter.UrlRuleViewHolder viewHolder, int position) {
        DeviceInfoRecord item = items.get(position);
        // The title comes from getMac and not from getModel as in the keyword list, so each list
        // shows its own field from the shared record type.
        viewHolder.titleView.setText(item.getMac());
        // The range is built from getSerial and getRegion: "6" and "22" give "6:00 " + the
        // range_to string + " 22:00"; the ":00" suffix is fixed text.
        viewHolder.timeView.setText(item.getSerial()+":00 "+context.getResources().getString(R.string.parentalcontrols_addedit_restrict_range_to)+ " " +item.getRegion() + ":00");

        // A firmware value equal to "allweek", in any letter case, shows the every-day string; any
        // other value is shown exactly as stored.
        boolean isEveryDay = (item.getFirmware().equalsIgnoreCase("allweek"))?true:false;
        viewHolder.daysView.setText(isEveryDay?context.getResources().getString(R.string.parentalcontrols_addedit_restrict_byeveryday):item.getFirmware());
    }
}
