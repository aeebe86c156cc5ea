/*
 * Shows one card per profile with its name, a two-column grid of its devices and a pause-all
 * toggle. Each bind builds a new GridLayoutManager and ProfileClientsAdapter for the row's nested
 * list, so the fields holding them refer only to the most recently bound row's instances. Tapping
 * the card reports the profile and its position to the ProfileActionListener. The pause-all toggle
 * only changes the button's text and background within the row.
 */
package com.calbevel.ARRISHomeAssure.parental_group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calbevel.ARRISHomeAssure.model.NetworkMapData;
import com.calbevel.SURFboardManager.R;

import java.util.ArrayList;

public class ProfileAdapter extends RecyclerView.Adapter<ProfileAdapter.ProfileViewHolder> {
    public interface ProfileActionListener {
        void onProfileSelected(NetworkMapData profile, int position);
    }

    private Context context;
    private ArrayList<NetworkMapData> profiles;
    private ProfileActionListener actionListener;
    /**
     * Overwritten on every bind along with clientsAdapter, so both refer to the last row bound,
     * not to a particular row.
     */
    private RecyclerView.LayoutManager layoutManager;
    private ProfileClientsAdapter clientsAdapter;

    public ProfileAdapter(Context context, ArrayList<NetworkMapData> profiles, ProfileActionListener listener) {
        this.context = context;
        this.profiles = profiles;
        this.actionListener = listener;
    }


    @Override
    public int getItemCount() {
        return this.profiles.size();
    }

    @Override
    public void onBindViewHolder(ProfileViewHolder holder, int position) {
        holder.nameView.setText(profiles.get(position).getName());
        // Resets the toggle to its pause label with no background on each bind, so a recycled row
        // does not keep another profile's unpause state.
        holder.pauseAllText.setText(context.getResources().getString(R.string.pause_all_devices));
        holder.pauseAllLayout.setBackground(null);
        // A LayoutManager can be attached to only one RecyclerView, so each nested list gets its
        // own two-span grid.
        layoutManager = new GridLayoutManager(context, 2);
        holder.devicesView.setLayoutManager(layoutManager);
        // ProfileClientsAdapter copies at most the first four devices, so a card shows up to four.
        clientsAdapter = new ProfileClientsAdapter(context, profiles.get(position).getDevices());
        holder.devicesView.setAdapter(clientsAdapter);
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is captured at bind time, so this passes the index the row had when it
                // was last bound.
                actionListener.onProfileSelected(profiles.get(position), position);
            }
        });
        holder.pauseAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current label decides the state. If it matches the pause text, ignoring
                // case, the button switches to unpause with a blue background. Any other label
                // switches it back to pause with an orange background.
                if (holder.pauseAllText.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.pause_all_devices))) {
                    holder.pauseAllText.setText(R.string.unpause_all_devices);
                    holder.pauseAllLayout.setBackgroundResource(R.drawable.rounded_button_blue);
                } else {
                    holder.pauseAllText.setText(context.getResources().getString(R.string.pause_all_devices));
                    holder.pauseAllLayout.setBackgroundResource(R.drawable.rounded_button_orange);
                }
            }
        });
    }

    @Override
    public ProfileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(R.layout.parental_group_profile_item, parent, false);

        ProfileViewHolder holder = new ProfileViewHolder(view);


        return holder;
    }

    /**
     * Holds the card's views. The nested RecyclerView gets its layout manager and adapter in
     * onBindViewHolder.
     */
    public class ProfileViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView devicesView;
        private RelativeLayout pauseAllLayout;
        private RelativeLayout rootLayout;

        private TextView nameView;
        private TextView pauseAllText;



        public ProfileViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.rlProfileName);
            nameView = itemView.findViewById(R.id.profileName);
            pauseAllText = itemView.findViewById(R.id.tvPauseAll);
            devicesView = itemView.findViewById(R.id.rvProfileDevices);
            pauseAllLayout = itemView.findViewById(R.id.rlPauseAll);
            TextView nextAction = itemView.findViewById(R.id.tvNextAction);


        }

    }


}
