/*
 * Lists extenders in a RecyclerView and lets the user pick one. The map passed in is flattened to
 * a list. A tap records the chosen position, redraws every row so an arrow marks only that row,
 * and then reports the index and extender to the IndexedCallback. setExtenders swaps the whole
 * list.
 */
package com.calbevel.ARRISHomeAssure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.calbevel.ARRISHomeAssure.add_extender.ExtenderPlacementVerifier;
import com.calbevel.ARRISHomeAssure.callbacks.IndexedCallback;
import com.calbevel.ARRISHomeAssure.utils.HomeUtils;
import com.calbevel.SURFboardManager.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ExtenderListAdapter extends RecyclerView.Adapter<ExtenderListAdapter.ExtenderViewHolder> {
    /**
     * Built from the map's values, so the row order follows the HashMap's iteration order, not
     * insertion or key order.
     */
    private ArrayList<ExtenderPlacementVerifier.ExtenderInfo> extenders;
    private final Context context;
    /**
     * Index of the tapped row; -1 means no row has been picked yet, so no arrow shows.
     */
    private int selectedPosition = -1;
    IndexedCallback<ExtenderPlacementVerifier.ExtenderInfo> listener;


    class ExtenderViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public TextView serialText;
        CardView cardView;
        RelativeLayout container;
        ImageView arrowIcon;

        ImageView iconImage;

        public ExtenderViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.tvname);
            serialText = (TextView) view.findViewById(R.id.tvserialnumber);
            cardView = (CardView) view.findViewById(R.id.cvTopView);
            container = (RelativeLayout) view.findViewById(R.id.rlTopView);
            arrowIcon = (ImageView) view.findViewById(R.id.ivArrow);

            iconImage = (ImageView) view.findViewById(R.id.ivDeviceIcon);
        }
    }


    public ExtenderListAdapter(Context context, IndexedCallback<ExtenderPlacementVerifier.ExtenderInfo> listener, HashMap<String, ExtenderPlacementVerifier.ExtenderInfo> extenders) {
        this.context = context;
        this.extenders = new ArrayList<>(extenders.values());
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return extenders.size();
    }

    @Override
    public void onBindViewHolder(ExtenderViewHolder holder, final int position) {
        holder.nameText.setText(extenders.get(position).displayName());
        // Prefixes the serial number with a localized abbreviation and a colon.
        holder.serialText.setText(context.getString(R.string.serial_number_abbriviation) + ": " + extenders.get(position).serialNumber);
        holder.cardView.setBackgroundResource(R.color.speedTest_button_white);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position captured when the row was bound is stored. The full refresh then
                // rebinds every row, so the arrow moves off the old row and onto this one.
                selectedPosition = position;
                notifyDataSetChanged();
                // The callback runs after the refresh is queued and receives the extender at the
                // stored index.
                listener.onItemSelected(selectedPosition, extenders.get(selectedPosition));
            }
        });

        holder.iconImage.setImageResource(HomeUtils.getExtenderIcon(extenders.get(position).modelName));

        // INVISIBLE rather than GONE keeps the arrow's space, so rows keep the same layout whether
        // selected or not.
        holder.arrowIcon.setVisibility(selectedPosition == position ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Replaces the list and redraws all rows. selectedPosition is left unchanged, so the arrow
     * stays on the same index in the new list.
     */
    public void setExtenders(HashMap<String, ExtenderPlacementVerifier.ExtenderInfo> extenders) {
        this.extenders = new ArrayList<>(extenders.values());
        notifyDataSetChanged();
    }

    @Override
    public ExtenderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.extendors_list_content_view, parent, false);
        return new ExtenderViewHolder(view);
    }
}
