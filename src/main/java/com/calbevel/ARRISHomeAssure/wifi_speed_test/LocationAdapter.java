/*
 * Displays location records as cards in a RecyclerView, each showing the record's display name and
 * the image resource held in its name code. When built as selectable, a tap stores the card's
 * position, rebinds every row so only that card is shaded with its check icon shown, and hands the
 * position and record to the SpeedTestResultListener. When built as not selectable, cards get a
 * grey background, no check icon and no tap handler.
 */
package com.calbevel.ARRISHomeAssure.wifi_speed_test;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.calbevel.ARRISHomeAssure.callbacks.SpeedTestResultListener;
import com.calbevel.SURFboardManager.R;

import java.util.ArrayList;

class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.LocationViewHolder> {

    private final ArrayList<SpeedTestRecord> records;
    private SpeedTestResultListener listener;
    private final boolean selectable;
    /**
     * Position of the last tapped card. It starts at NO_POSITION, so no card is marked until the
     * user taps one.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public class LocationViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView locationPic;
        public ImageView selectedIcon;
        CardView topCard;
        RelativeLayout topLayout;

        public LocationViewHolder(View v) {
            super(v);

            title = v.findViewById(R.id.tvTitle);
            locationPic = v.findViewById(R.id.ivLocationPic);
            selectedIcon = v.findViewById(R.id.ivSelectedIcon);

            topCard = v.findViewById(R.id.cvTopView);
            topLayout = v.findViewById(R.id.rlTopView);
        }
    }

    public LocationAdapter(Context context,  SpeedTestResultListener listener, ArrayList<SpeedTestRecord> records, boolean selectable) {
        this.selectable = selectable;
        this.records = records;
        this.listener = listener;
    }

    @Override
    public LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.location_content_view, parent, false);

        return new LocationViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final LocationViewHolder holder, final int position) {
        SpeedTestRecord record = records.get(position);

        holder.title.setText(record.getDispName());
        holder.locationPic.setImageResource(record.getNameCode());

        // The flag is fixed for the adapter's life, so every holder it binds takes the same
        // branch.
        if (selectable) {
            holder.topCard.setBackgroundResource(R.color.speedTest_button_white);
            holder.topLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is stored before the full rebind so that each row's bind
                    // compares against it. The old card is unmarked and the new one marked in one
                    // pass.
                    selectedPosition = position;
                    notifyDataSetChanged();

                    SpeedTestRecord record = records.get(selectedPosition);
                    listener.onResult(selectedPosition, record);
                }
            });

            // Both branches set the background and the icon because holders are recycled.
            // Otherwise a reused holder could keep the mark of the row it showed before.
            if (selectedPosition == position) {
                holder.topLayout.setBackgroundResource(R.color.progressGray);
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.topLayout.setBackgroundResource(R.color.speedTest_button_white);
                holder.selectedIcon.setVisibility(View.GONE);
            }
        } else {
            // No click listener is set here, so in this mode taps leave the selection and the
            // listener untouched.
            holder.selectedIcon.setVisibility(View.GONE);
            holder.topCard.setBackgroundResource(R.color.textLightGrayHeader);
        }

    }

    @Override
    public int getItemCount() {
        return records.size();
    }
}
