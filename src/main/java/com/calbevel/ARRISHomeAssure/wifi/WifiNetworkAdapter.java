/*
 * Shows a list of rows that cannot be selected, one per DeviceRecord network, each with its label,
 * security type and password plus a show/hide toggle. Each row's edit link keeps its position as a
 * tag. Tapping the link looks up that position in the config's "Radio" array, starts
 * EditHomeNetwork with the record key and sets HomeFragment.wifiRestartRequested. setConfig swaps
 * the JSON used by later edit taps.
 */
package com.calbevel.ARRISHomeAssure.wifi;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.dashboard.HomeFragment;
import com.calbevel.ARRISHomeAssure.model.DeviceRecord;
import com.calbevel.ARRISHomeAssure.model.WifiNetwork;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.password.PasswordVisibility;
import com.calbevel.SURFboardManager.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This adapter will adapt network list  and give editable interface to the user
 */

public class WifiNetworkAdapter extends ArrayAdapter<DeviceRecord> {
    private Context context;
    List<DeviceRecord> networks;
    private JSONObject config;
    private final PasswordVisibility passwordToggler;

    public WifiNetworkAdapter(Context c, List<DeviceRecord> wifiNetworks, JSONObject config, PasswordVisibility toggle) {
        // The base adapter is given no items, so the row count and the rows come only from
        // networks, through the getCount and getView overrides.
        super(c, R.layout.activity_wifi_details_networkitem);
        this.context = c;
        AppPreferences prefs = new AppPreferences(context);
        this.config = config;
        networks = new ArrayList<DeviceRecord>();
        // The caller's list object itself is kept, so changes the caller makes to it show on the
        // next redraw.
        this.networks = wifiNetworks;
        passwordToggler = toggle;

    }

    /**
     * Used to open the network edit screen by passing the current radio information into next screen
     * @param listItemTag position of the list item, as a string
     * @param itemValue record of the list item
     */
    private void openEditScreen(String listItemTag,DeviceRecord itemValue){

        try {

            // The tag must index the "Radio" array; a missing key or an index past the end throws
            // JSONException. That exception is printed here, and then no screen opens and the flag
            // is not set.
            JSONArray arr = config.getJSONArray("Radio");

            JSONObject radioObject = arr.getJSONObject(Integer.parseInt(listItemTag));
            Intent i = new Intent(this.getContext(), EditHomeNetwork.class);
            i.putExtra("RADIO_INFO", itemValue.getRecordKey());

            this.getContext().startActivity(i);
            // Reached only after the lookup succeeded and the activity start was issued.
            HomeFragment.wifiRestartRequested = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Function: public List<DeviceRecord> getNetworks()
     * <p>
     * Purpose: to get networks
     * Parameters: none
     * Return value: returns device records for networks
     */
    public List<DeviceRecord> getNetworks() {
        return this.networks;
    }

    /**
     * Function: public void setConfig(JSONObject config)
     *
     * Purpose: to set the configuration
     *
     * Parameters: config to set
     *
     * Return value: none
     */
    public void setConfig(JSONObject config) {
        this.config = config;
    }

    @Override
    public int getCount() {
        return networks.size();
    }

    /* (non-Javadoc)
     * @see android.widget.ListAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final DeviceRecord network = networks.get(position);

        // check for reused view
        if(convertView == null) {
            // A view is inflated only when no recycled row is given. Tags, listeners and texts
            // below are set on every call, because a recycled row still holds values from another
            // position.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.activity_wifi_details_networkitem, parent, false);
        }
        LinearLayout radioLayout=(LinearLayout) convertView.findViewById(R.id.radio_layout);
        radioLayout.setTag(position);
        TextView tv_radioEdit = (TextView) convertView.findViewById(R.id.networkdetails_edit);
        // The position is read back as text in onClick. For example, row 2 gets tag 2, which is
        // parsed to index 2 of the Radio array.
        tv_radioEdit.setTag(position);
        tv_radioEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String listItemTag=v.getTag().toString();
                // network is captured when the row is bound, so a tap acts on the record this row
                // last showed.
                openEditScreen(listItemTag,network);
            }
        });

        final TextView tv_radioLabel = (TextView) convertView.findViewById(R.id.networkitem_radiolabel);
        tv_radioLabel.setText(this.getContext().getResources().getString(R.string.wifi_details_radio_info,network.getAddress(), network.getDescription()));

        final TextView tv_SecLabel = (TextView) convertView.findViewById(R.id.networkitem_SecModelabel);
        // The text is the security label, a space, and then the label resource of the record's
        // security type from getBand, resolved through the application's resources.
        tv_SecLabel.setText(this.getContext().getResources().getString(R.string.wifi_details_security_label)+
                " "+AppStatusApplication.getInstance().getResources().getString(network.getBand().getLabelRes())
        );

        EditText tv_Password = (EditText) convertView.findViewById(R.id.networkitem_password);
        tv_Password.setTypeface(AppStatusApplication.getInstance().getRegularFont(context));
        TextView passwordTxtView = (TextView) convertView.findViewById(R.id.password_label_textView);
        tv_Password.setText(network.getService());

        //this handles the functionality of view and hide password
        final TextView tv_password = (TextView) convertView.findViewById(R.id.networkitem_showhidepassword);

        passwordToggler.addToggle(tv_Password,tv_password);

        // The password area is visible only for types other than Unencrypted and Open. An Open row
        // uses GONE, so the area takes no space.
        if (network.getBand() != WifiNetwork.SecurityType.Unencrypted && network.getBand() != WifiNetwork.SecurityType.Open) {
            radioLayout.setVisibility(View.VISIBLE);
        } else{
            radioLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#isEnabled(int)
     */
    @Override
    public boolean isEnabled(int position) {
        // Rows never react as list items; only the edit link inside a row handles taps.
        return false;
    }

}
