package com.calbevel.ARRISHomeAssure.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbevel.ARRISHomeAssure.model.SortableItem;
import com.calbevel.ARRISHomeAssure.wizard.DeviceConnectionActivity;
import com.calbevel.SURFboardManager.R;

import java.util.ArrayList;

/**
 * Spinner adapter that lists WiFi networks with a signal strength icon.
 */

public class WifiNetworkAdapter extends ArrayAdapter<String> {
    private Activity activity;
    /**
     * Raw list whose entries are read as SortableItem; getCount carries the security flag and
     * getSortOrder the signal level.
     */
    private ArrayList networks;
    public Resources resources;
    LayoutInflater inflater;
    SortableItem selectedNetwork = null;

    public WifiNetworkAdapter(DeviceConnectionActivity activitySpinner, int textViewResourceId, ArrayList objects, Resources resLocal) {
        super(activitySpinner, textViewResourceId, objects);
        /*********** Take passed values **********/
        this.activity = activitySpinner;
        this.networks = objects;
        this.resources = resLocal;
        /***********  Layout inflator to call external xml layout () **********************/
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // This funtion called for each row ( Called data.size() times )
    public View getRowView(int position, View convertView, ViewGroup parent) {
        View rowView;

        rowView = inflater.inflate(R.layout.select_wifi_row, parent, false);

        /********** Take passed values **********/
        selectedNetwork = null;
        // Holds the last bound row's item, not the spinner's chosen one.
        selectedNetwork = (SortableItem) networks.get(position);

        /******** Take Model Object ,set values in text view and ImageView ***********/
        TextView ssidTextView = (TextView) rowView.findViewById(R.id.wifiSSIDTextView);
        TextView strengthTextView  = (TextView) rowView.findViewById(R.id.networkTextView);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);

        ssidTextView.setText(selectedNetwork.getName());
        // Shown as text but hidden; the value is only carried for the icon choice below.
        strengthTextView.setText("" + selectedNetwork.getCount());
        strengthTextView.setVisibility(View.INVISIBLE);

        Drawable icon = null;
        int isSecure = selectedNetwork.getCount();
        // A count of 2 means unsecured; any other value gets the locked icons.
        if (isSecure == 2) {  // 2: unsecured network, unlocked icons
            switch (selectedNetwork.getSortOrder()) {
                case 0:  // poor signal, unsecure
                    icon = resources.getDrawable(R.drawable.ic_ss_0_bars);
                    break;
                case 1: // weak signal, unsecure
                    icon = resources.getDrawable(R.drawable.ic_ss_1_bars);
                    break;
                case 2:  // average signal, unsecure
                    icon = resources.getDrawable(R.drawable.ic_ss_2_bars);
                    break;
                case 3:  // good signal, unsecure
                // Levels 3 to 5 share the full-bars icon; there is no separate three-bar icon.
                case 4: // better signal, unsecure
                case 5:  // best signal, unsecure
                    icon = resources.getDrawable(R.drawable.ic_ss_4_bars);
                    break;
                case 6:  // set signal, unsecure
                    icon = resources.getDrawable(R.drawable.wifi_icon_white);
                    break;
                // Out-of-range levels fall back to the unlocked one-bar icon for unsecured
                // networks.
                default:  // very weak signal, unsecure
                    icon = resources.getDrawable(R.drawable.ic_ss_1_bars);
                    break;
            }
        } else {
            switch (selectedNetwork.getSortOrder()) {
                case 0:  // poor signal, secure
                    icon = resources.getDrawable(R.drawable.ic_ss_0_bars_locked);
                    break;
                case 1: // weak signal, secure
                    icon = resources.getDrawable(R.drawable.ic_ss_1_bars_locked);
                    break;
                case 2:  // average signal, secure
                    icon = resources.getDrawable(R.drawable.ic_ss_2_bars_locked);
                    break;
                case 3:  // good signal, secure
                case 4: // better signal, secure
                case 5:  // best signal, secure
                    icon = resources.getDrawable(R.drawable.ic_ss_4_bars_locked);
                    break;
                case 6:  // set signal, secure
                    icon = resources.getDrawable(R.drawable.wifi_icon_white);
                    break;
                default:  // very weak signal, secure
                    icon = resources.getDrawable(R.drawable.ic_ss_1_bars_locked);
                    break;
            }
        }
        imageView.setImageDrawable(icon);

        return rowView;
    }

    /**
     * Drop-down and closed spinner use the same row layout.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getRowView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getRowView(position, convertView, parent);
    }

}
