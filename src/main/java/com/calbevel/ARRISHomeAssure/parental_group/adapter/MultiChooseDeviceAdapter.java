/*
 * Shows a device list in which taps toggle a check mark and store the choice in each NetworkNode's
 * selected flag, in single- or multi-select mode. Each view holder sends its tap back to the
 * adapter. In single-select mode the adapter clears the flag on every other node and refreshes,
 * then forwards the device to the outer listener. getSelectedDevices later collects the flagged
 * nodes, so the selection lives in the nodes and survives rebinding.
 */
package com.calbevel.ARRISHomeAssure.parental_group.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbevel.ARRISHomeAssure.networkmap_eco.NetworkNode;
import com.calbevel.ARRISHomeAssure.utils.HomeUtils;
import com.calbevel.SURFboardManager.R;

import java.util.ArrayList;
import java.util.List;

public class MultiChooseDeviceAdapter extends RecyclerView.Adapter implements DeviceSelectionListener {
    /**
     * Outer callback that receives each tapped device after the adapter has applied its own
     * selection rule.
     */
    DeviceSelectionListener listener;
    private List<NetworkNode> devices;
    /**
     * Set at construction. It decides the view type and whether a tap may uncheck a device.
     */
    private boolean multiSelect = false;


    public MultiChooseDeviceAdapter(DeviceSelectionListener listener, List<NetworkNode> devices, boolean multiSelect) {
        this.listener = listener;
        this.multiSelect = multiSelect;
        this.devices = new ArrayList<>();
        // The caller's list is kept, so the selected flags set here are visible through it.
        this.devices = devices;
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @Override
    public void onDeviceSelected(NetworkNode device) {
        // in single-select mode only the chosen device stays selected
        if (!multiSelect) {
            // Example: nodes A, B and C with A selected. Tapping C makes the holder mark C
            // selected. This loop then clears A and keeps C selected, and the refresh removes A's
            // check mark.
            for (NetworkNode node : devices) {
                if (!node.equals(device) && node.isSelected()) {
                    node.setSelected(false);
                } else if (node.equals(device) && device.isSelected()) {
                    node.setSelected(true);
                }
            }
            notifyDataSetChanged();
        }
        listener.onDeviceSelected(device);
    }

    @Override
    public int getItemViewType(int position) {
        if (multiSelect) {
            // View type 2 marks multi-select rows. The holder compares against it to decide
            // whether a tap may uncheck.
            return 2;
        }
        return 1;
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.multi_choose_device_item, parent, false);
        DeviceViewHolder holder = new DeviceViewHolder(view, this);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates DeviceViewHolder instances.
        DeviceViewHolder viewHolder = (DeviceViewHolder) holder;
        String clientName = devices.get(position).getTitle();
        viewHolder.nameView.setText(clientName);
        devices.get(position).getDevice().getModel();
        viewHolder.iconView.setImageResource(HomeUtils.getDeviceIcon(devices.get(position).getDevice().getModel(),
                devices.get(position).getDevice().getVendor()));

        viewHolder.checkView.setVisibility(View.INVISIBLE);
        // The holder keeps the bound node, so its click handler and setChecked act on the current
        // device.
        viewHolder.device = devices.get(position);
        // setChecked writes the flag back to the node unchanged, and the check mark's visibility
        // follows it.
        viewHolder.setChecked(viewHolder.device.isSelected());


    }

    /**
     * Builds a new list of the nodes whose selected flag is set, in device-list order. It is empty
     * when nothing is selected.
     */
    public ArrayList<NetworkNode> getSelectedDevices() {

        ArrayList<NetworkNode> deviceList = new ArrayList<>();
        for (NetworkNode node : devices) {
            if (node.isSelected()) {
                node.setSelected(true);
                deviceList.add(node);
            }
        }
        return deviceList;
    }


    class DeviceViewHolder extends RecyclerView.ViewHolder {
        ImageView checkView;
        RelativeLayout rootLayout;
        ImageView iconView;
        TextView nameView;
        NetworkNode device;
        DeviceSelectionListener listener;

        public DeviceViewHolder(View itemView, DeviceSelectionListener listener) {
            super(itemView);
            this.listener = listener;
            nameView = itemView.findViewById(R.id.clintName);
            iconView = itemView.findViewById(R.id.imgClientIcn);
            ImageView statusIcon = itemView.findViewById(R.id.blockedIcn);
            TextView statusView = itemView.findViewById(R.id.blockedState);
            checkView = itemView.findViewById(R.id.cbSelectDevice);
            rootLayout = itemView.findViewById(R.id.rlChooseDevice);
            rootLayout.setOnClickListener(v -> {
                // a selected device is only unchecked again in multi-select mode
                setChecked((!device.isSelected() || getItemViewType() != 2));
                // This holder's listener is the adapter itself, so the tap passes through the
                // adapter's onDeviceSelected before reaching the outer listener.
                listener.onDeviceSelected(device);
            });
        }

        /**
         * Writes the flag to the node and shows or hides the check mark to match. INVISIBLE keeps
         * the mark's space in the layout.
         */
        public void setChecked(boolean isChecked) {
            device.setSelected(isChecked);
            if (isChecked) {
                checkView.setVisibility(View.VISIBLE);
            } else {
                checkView.setVisibility(View.INVISIBLE);
            }
        }
    }

}
