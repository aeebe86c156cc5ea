/*
 * Shows a list of rows that cannot be selected, one per DeviceRecord radio, each with a band
 * label, description and channel. Tapping a row's edit link reads the config "Radio" entry at that
 * row's position. It then starts EditWiFiRadio with the record key and that entry as JSON text.
 */
package com.calbevel.ARRISHomeAssure.wifi;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calbevel.ARRISHomeAssure.model.DeviceRecord;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.SURFboardManager.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WifiRadioAdapter extends ArrayAdapter<DeviceRecord>{

	private Context context;
	List<DeviceRecord> radios;
	private JSONObject config;

	/**
	 * Constructor - responsible for initializing the data 
	 * @param c
	 * @param wifiRadios
	 */
	public WifiRadioAdapter(Context c, List<DeviceRecord> wifiRadios, JSONObject config) {
		// No items go to the base adapter; getCount and getView read radios instead.
		super(c, R.layout.wifi_radio_edit_list_item);
		this.context = c;
		AppPreferences prefs = new AppPreferences(context);
		this.config = config;
		radios = new ArrayList<DeviceRecord>();
		this.radios = wifiRadios;

	}

	/**
	 * Used to open the radio edit screen by passing the current radio information into next screen
	 * @param listItemTag position of the list item, as a string
	 * @param itemValue record of the list item
	 */
	private void openRadioEditScreen(String listItemTag, DeviceRecord itemValue){

		try {

			JSONArray arr = config.getJSONArray("Radio");

			// The row position, read back from the tag, selects the entry; for example, tag 1
			// sends entry 1. A missing array or index throws JSONException, which is printed, and
			// then no screen opens.
			JSONObject radioObject = arr.getJSONObject(Integer.parseInt(listItemTag));

			Intent i = new Intent(this.getContext(), EditWiFiRadio.class);
			i.putExtra("RADIO_INFO", itemValue.getRecordKey());
			i.putExtra("GHz", radioObject.toString());

			this.getContext().startActivity(i);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return radios.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.ListAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final DeviceRecord radio = radios.get(position);

		// check for reused view
		if(convertView == null) {
			// A view is inflated only when none is recycled. The tag, listener and texts are set
			// on every call, so a reused row shows this position.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.wifi_radio_edit_list_item, parent, false);
		}

		TextView tv_radioEdit = (TextView) convertView.findViewById(R.id.edit_radio_txt);
		tv_radioEdit.setTag(position);
		tv_radioEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String listItemTag=v.getTag().toString();
				openRadioEditScreen(listItemTag, radio);
			}
		});

		final TextView tv_radioName = (TextView) convertView.findViewById(R.id.radioName);
        // The label is the profile name, a space and the band string, placed with the description
        // into the radio info format.
        String radioLabel = radio.getProfileName() + " " + this.getContext().getString(R.string.band);
        tv_radioName.setText(this.getContext().getResources().getString(R.string.wifi_details_radio_info,radioLabel, radio.getDescription()));

		final TextView tv_radioChannel = (TextView) convertView.findViewById(R.id.radioChannel);
		tv_radioChannel.setText(this.getContext().getResources().getString(R.string.channel_dynamic)+" "+radio.getMethod());

		return convertView;
	}

	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#isEnabled(int)
	 */
	@Override
	public boolean isEnabled(int position) {
		// Rows never react as list items; only the edit link handles taps.
		return false;
	}

}
