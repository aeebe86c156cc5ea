/*
 * Shows up to four of a profile's clients, each with a name, a device icon from model and vendor,
 * and a status line. The status depends only on row position. The first row shows blocked in red,
 * the second paused in orange and the rest online in green.
 */
package com.calbevel.ARRISHomeAssure.parental_group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbevel.ARRISHomeAssure.networkmap_eco.NetworkNode;
import com.calbevel.ARRISHomeAssure.utils.HomeUtils;
import com.calbevel.SURFboardManager.R;

import java.util.ArrayList;
import java.util.List;

public class ProfileClientsAdapter extends RecyclerView.Adapter<ProfileClientsAdapter.ClientViewHolder> {

  /**
   * Its own list of at most four entries, so later adds or removes on the caller's list do not
   * show here.
   */
  private ArrayList<NetworkNode> devices = new ArrayList<>();
  Context context;

  public ProfileClientsAdapter(Context context, List<NetworkNode> clients) {
    this.context = context;
    // only the first four clients are shown
    for (int i = 0; i < clients.size(); i++) {
      // With seven clients, indices 0 to 3 are copied and 4 to 6 are skipped. With fewer than four
      // clients, all of them are copied.
      if (i < 4) {
        devices.add(clients.get(i));
      }

    }
  }

  @Override
  public int getItemCount() {
    return this.devices.size();
  }

  @Override
  public void onBindViewHolder(ClientViewHolder holder, int position) {
    holder.nameView.setText(devices.get(position).getTitle());
    devices.get(position).getDevice().getModel();
    holder.iconView.setImageResource(HomeUtils.getDeviceIcon(devices.get(position).getDevice().getModel(),
        devices.get(position).getDevice().getVendor()));
    // The status is picked by index, not by any field of the device. For example, rows at
    // positions 2 and 3 both show online.
    if (position == 0) {
      holder.statusIcon.setImageResource(R.drawable.ic_blocked);
      holder.statusView.setText(context.getResources().getString(R.string.blocked));
      holder.statusView.setTextColor(context.getResources().getColor(R.color.graphBarRed));

    } else if (position == 1) {
      holder.statusIcon.setImageResource(R.drawable.pause);
      holder.statusView.setText(context.getResources().getString(R.string.pause));
      holder.statusView.setTextColor(context.getResources().getColor(R.color.graphBarOrange));
    } else {
      holder.statusIcon.setImageResource(R.drawable.green_dot);
      holder.statusView.setText(context.getResources().getString(R.string.online));
      holder.statusView.setTextColor(context.getResources().getColor(R.color.graphBarGreen));
    }
  }

  @Override
  public ClientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // create a new view
    LayoutInflater inflater = LayoutInflater.from(context);
    View view = inflater.inflate(R.layout.profile_clients_item, parent, false);
    ClientViewHolder holder = new ClientViewHolder(view);
    return holder;
  }

  /**
   * Caches the icon, name and status views of profile_clients_item.
   */
  public class ClientViewHolder extends RecyclerView.ViewHolder {

    private ImageView iconView;
    private TextView nameView;

    private ImageView statusIcon;
    private TextView statusView;

    public ClientViewHolder(View itemView) {
      super(itemView);

      iconView = itemView.findViewById(R.id.imgClientIcn);
      nameView = itemView.findViewById(R.id.clintName);
      statusIcon = itemView.findViewById(R.id.blockedIcn);
      statusView = itemView.findViewById(R.id.blockedState);

    }

  }
}
