/*
 * Shows a list of network clients, each row with its name, a device icon picked from model and
 * vendor, and a delete button that drops that client. The adapter keeps the caller's own List, so
 * a delete changes the same List object the caller passed in. A full refresh follows each delete,
 * so every row is rebound.
 */
package com.calbevel.ARRISHomeAssure.parental_group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbevel.ARRISHomeAssure.networkmap_eco.NetworkNode;
import com.calbevel.ARRISHomeAssure.utils.HomeUtils;
import com.calbevel.SURFboardManager.R;

import java.util.List;

public class AddClientsAdapter extends RecyclerView.Adapter<AddClientsAdapter.AddClientViewHolder> {

  /**
   * Same list instance the constructor received, so removals made here are seen by anyone else
   * holding it.
   */
  private List<NetworkNode> clients;
  private Context context;

  public AddClientsAdapter(Context context, List<NetworkNode> clients) {
    this.context = context;
    this.clients = clients;
  }

  @Override
  public int getItemCount() {
    return this.clients.size();
  }

  @Override
  public void onBindViewHolder(final AddClientViewHolder holder, final int position) {
    // The status row is hidden on every bind, so a recycled view never shows a blocked state on
    // this screen.
    holder.statusLayout.setVisibility(View.GONE);
    holder.nameView.setText(this.clients.get(position).getTitle());
    this.clients.get(position).getDevice().getModel();
    // HomeUtils chooses the icon from the device's model and vendor pair.
    holder.iconView.setImageResource(HomeUtils.getDeviceIcon(this.clients.get(position).getDevice().getModel(),
        this.clients.get(position).getDevice().getVendor()));
    // the index is read from the holder when the button is tapped, not captured at bind time.
    holder.deleteButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // A tap before the rebind has no adapter position and is ignored.
        int current = holder.getAdapterPosition();
        // The size check keeps remove from throwing IndexOutOfBoundsException when the reported
        // position lies past the end of the list.
        if (current == RecyclerView.NO_POSITION || current >= clients.size()) {
          return;
        }
        clients.remove(current);
        // A full refresh rather than notifyItemRemoved, so every row below the deleted one is
        // rebound with its new index.
        notifyDataSetChanged();

      }
    });

  }

  @Override
  public AddClientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // create a new view
    LayoutInflater inflater = LayoutInflater.from(context);
    View view = inflater.inflate(R.layout.profile_add_clients_item, parent, false);
    AddClientViewHolder holder = new AddClientViewHolder(view);
    return holder;
  }

  /**
   * Finds the row's views once per inflated item, so each bind only sets values on them.
   */
  public class AddClientViewHolder extends RecyclerView.ViewHolder {

    private LinearLayout statusLayout;
    private ImageView iconView;

    private ImageView deleteButton;
    private TextView nameView;


    public AddClientViewHolder(View itemView) {
      super(itemView);

      iconView = itemView.findViewById(R.id.imgClientIcn);
      deleteButton = itemView.findViewById(R.id.ivDeleteClient);
      nameView = itemView.findViewById(R.id.clintName);
      ImageView statusIcon = itemView.findViewById(R.id.blockedIcn);
      TextView statusView = itemView.findViewById(R.id.blockedState);
      statusLayout = itemView.findViewById(R.id.llBlockedStatus);

    }

  }
}
