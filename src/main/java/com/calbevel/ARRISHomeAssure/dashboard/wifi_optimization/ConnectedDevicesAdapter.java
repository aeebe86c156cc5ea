/*
 * Feeds the connected-device ListView from the ArrayList it is given, showing each NetworkNode's
 * getName() in a client_list_item row. It stores that list by reference, so when the activity
 * clears and refills it, notifyDataSetChanged is enough for the rows to follow.
 */
package com.calbevel.ARRISHomeAssure.dashboard.wifi_optimization;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calbevel.ARRISHomeAssure.networkmap_eco.NetworkNode;
import com.calbevel.SURFboardManager.R;

import java.util.ArrayList;

public class ConnectedDevicesAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<NetworkNode> clients;
    private LayoutInflater inflater;

    public ConnectedDevicesAdapter(Context context, ArrayList<NetworkNode> clientList) {
        this.context = context;
        this.clients = clientList;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return this.clients.size();
    }

    @Override
    public Object getItem(int position) {
        return this.clients.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers cannot tell rows apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Recycled rows keep their ViewHolder in the view's tag, so findViewById runs only when a
        // row is first inflated.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.client_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.deviceName.setText(this.clients.get(position).getTitle());

        return convertView;
    }

    private class ViewHolder {
        TextView deviceName;

        public ViewHolder(View view) {
            deviceName = (TextView) view.findViewById(R.id.tvClientDeviceName);
        }
    }
}
