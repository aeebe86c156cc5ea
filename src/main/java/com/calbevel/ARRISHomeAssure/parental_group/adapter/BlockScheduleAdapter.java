/*
 * Lists ConnectedClient entries in rows laid out as a block schedule. The MAC address goes in the
 * from-time field, the host name in the to-time field and the IP address in the day field. Each
 * row's delete button removes its entry from the caller's list and refreshes the whole list.
 */
package com.calbevel.ARRISHomeAssure.parental_group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbevel.ARRISHomeAssure.model.ConnectedClient;
import com.calbevel.SURFboardManager.R;

import java.util.ArrayList;
import java.util.List;

public class BlockScheduleAdapter extends RecyclerView.Adapter<BlockScheduleAdapter.BlockScheduleViewHolder> {

  private Context context;
  /**
   * The empty ArrayList is replaced in the constructor, so getItemCount and the delete handler
   * work on the caller's list.
   */
  private List<ConnectedClient> schedules = new ArrayList<>();

  public BlockScheduleAdapter(Context context, List<ConnectedClient> schedules) {
    this.context = context;
    this.schedules = schedules;
  }

  @Override
  public int getItemCount() {
    return this.schedules.size();
  }

  @Override
  public void onBindViewHolder(BlockScheduleViewHolder holder, int position) {
    // Each TextView is filled from one getter of the ConnectedClient at this position.
    holder.fromTimeView.setText(schedules.get(position).getMacAddress());
    holder.toTimeView.setText(schedules.get(position).getHostName());
    holder.dayView.setText(schedules.get(position).getIpAddress());
    holder.deleteButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Reads the row's current position at click time; the full refresh after this call
        // rebinds every row with its current index.
        int currentPosition = holder.getAdapterPosition();
        // NO_POSITION (-1) means the row is not tied to an adapter slot, and remove(-1) would
        // throw.
        if (currentPosition == RecyclerView.NO_POSITION) {
          return;
        }
        // The same list instance is held, so the caller's list loses this entry too.
        schedules.remove(currentPosition);
        notifyDataSetChanged();
      }
    });

  }

  @Override
  public BlockScheduleViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    LayoutInflater inflater = LayoutInflater.from(context);
    // Inflated with attachToRoot false because RecyclerView attaches the row view itself.
    View view = inflater.inflate(R.layout.block_internet_list_item, viewGroup, false);
    BlockScheduleViewHolder holder = new BlockScheduleViewHolder(view);
    return holder;
  }

  /**
   * Caches the delete icon and the three text views of block_internet_list_item.
   */
  public class BlockScheduleViewHolder extends RecyclerView.ViewHolder {

    private ImageView deleteButton;
    private TextView fromTimeView;
    private TextView toTimeView;
    private TextView dayView;


    public BlockScheduleViewHolder(View itemView) {
      super(itemView);
      deleteButton = (ImageView) itemView.findViewById(R.id.ivDeleteClient);
      fromTimeView = (TextView) itemView.findViewById(R.id.tvFromTime);
      toTimeView = (TextView) itemView.findViewById(R.id.tvToTime);
      dayView = (TextView) itemView.findViewById(R.id.tvBlockedDayValue);

    }

  }
}
