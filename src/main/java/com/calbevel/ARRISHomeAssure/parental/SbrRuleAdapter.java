/*
 * Lists AccessRule items as cards that show only the rule name. Tapping a card opens
 * EditParentalRuleSBR for the rule at that position. Bind and click both read the caller's list,
 * which is held by reference. The same editor is also opened, with no rule attached, by the add
 * row of DeviceListAdapter.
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

import com.calbevel.ARRISHomeAssure.model.AccessRule;
import com.calbevel.SURFboardManager.R;

import java.util.ArrayList;

class SbrRuleAdapter extends RecyclerView.Adapter<SbrRuleAdapter.SbrRuleViewHolder> {
    private final Context context;
    private final ArrayList<AccessRule> items;
    public class SbrRuleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView titleView;
        CardView cardView;
        public SbrRuleViewHolder(View view){
            super(view);
            titleView = (TextView) view.findViewById(R.id.tvtitle);
            TextView timeView = (TextView)view.findViewById(R.id.tvTime);
            TextView subtitleView = (TextView) view.findViewById(R.id.tvtitle2);
            cardView = (CardView) view.findViewById(R.id.cvTopView);
            RelativeLayout topBtn = (RelativeLayout)view.findViewById(R.id.rlTopView);
            View viewDivider = view.findViewById(R.id.vwDivider);
            // The whole card is the tap target; each holder registers itself as its click listener
            // once, when it is created.
            cardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // A holder that is being removed or is waiting on a data change reports NO_POSITION,
            // and returning here avoids items.get(-1).
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            AccessRule selectedDevice = items.get(position);
            Intent intent = new Intent(context, EditParentalRuleSBR.class);
            // This key differs from the "parentalBlockedDevices" key the other rule adapters use,
            // so the editor has to read "parentalRulesDevices" to receive the rule.
            intent.putExtra("parentalRulesDevices", selectedDevice);
            context.startActivity(intent);

        }
    }

    public SbrRuleAdapter(Context context, ArrayList<AccessRule> list) {
        this.context = context;
        this.items = list;

    }
    @Override
    public SbrRuleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.parental_control_sbr_content_view, parent, false);
        return new SbrRuleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SbrRuleViewHolder holder, int position) {
        AccessRule item = items.get(position);
        // Only the title is bound; the time and subtitle views found in the constructor keep
        // whatever the layout defines.
        holder.titleView.setText(item.getName());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
