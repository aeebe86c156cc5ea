/*
 * Shows time zone names in a RecyclerView and tracks one selection by both index and name. The
 * constructor looks up the initial zone and reports it through NameCallback.onNameAssigned.
 * Tapping a row updates the selection and redraws every row so only the selected one shows its
 * arrow, then reports the choice through onNameRemoved. getSelectedZone returns the latest name.
 */
package com.calbevel.ARRISHomeAssure.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.calbevel.ARRISHomeAssure.callbacks.NameCallback;
import com.calbevel.SURFboardManager.R;

import java.util.List;

/**
 * Displays a selectable list of time zones.
 */

public class TimeZoneAdapter extends RecyclerView.Adapter<TimeZoneAdapter.TimeZoneViewHolder> {
    private final List<String> zones;
    private NameCallback listener;
    private AlertDialog dialog;
    private boolean enabled = true;
    /**
     * -1 means nothing is selected, which matches the not-found result of indexOf.
     */
    private int selectedIndex = -1;
    private String selectedZone;

    public TimeZoneAdapter(Context context, NameCallback listener, List<String> zones, String selectedZone) {

        this.zones = zones;
        this.listener = listener;
        this.selectedZone = selectedZone;

        // A null or empty zone skips the lookup. A name that is not in the list leaves the index
        // at -1 and fires no callback, but getSelectedZone still returns that name.
        if (!TextUtils.isEmpty(selectedZone)) {
            selectedIndex = zones.indexOf(selectedZone);
            if (selectedIndex != -1) {
                // The callback runs inside the constructor, so the listener has to be ready before
                // the adapter is created.
                listener.onNameAssigned(selectedIndex, selectedZone);
            }
        }
    }

    @Override
    public int getItemCount() {
        return zones.size();
    }

    @Override
    public void onBindViewHolder(final TimeZoneViewHolder holder, final int position) {
        String zone = zones.get(position);

        // Only the displayed text changes: "America/New_York" shows as "America-New_York", while
        // the stored and reported name keeps its slash.
        holder.title.setText(zone.replace("/", "-"));

        if (enabled) {
            holder.card.setBackgroundResource(R.color.speedTest_button_white);
            holder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedIndex = position;
                    // Rebinds every row so the previously selected row hides its arrow.
                    notifyDataSetChanged();
                    String name = zones.get(selectedIndex);
                    selectedZone = name;
                    listener.onNameRemoved(selectedIndex, name);
                }
            });

            if (selectedIndex == position) {
                holder.arrow.setVisibility(View.VISIBLE);
            } else {
                holder.arrow.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.arrow.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public TimeZoneViewHolder onCreateViewHolder(ViewGroup parent,
                                                 int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.time_zone_content_view, parent, false);
        return new TimeZoneViewHolder(v);
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }

        // The field is cleared even when it was already null, so repeated calls do nothing
        // further.
        dialog = null;
    }

    public String getSelectedZone() {
        return selectedZone;
    }


    public class TimeZoneViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        CardView card;
        RelativeLayout row;
        ImageView arrow;

        public TimeZoneViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tvtitle);

            card = (CardView) view.findViewById(R.id.cvTopView);
            row = (RelativeLayout) view
                        .findViewById(R.id.rlTopView);
            arrow = (ImageView) view.findViewById(R.id.ivArrow);

        }

    }
}
