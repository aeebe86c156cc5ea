/*
 * A ListView adapter that shows one row per guest network. Each network is held as a ProductInfo
 * whose description is shown as the SSID and whose URL field is shown as the password. A row's
 * edit link opens EditGuestNetwork for that network and flags HomeFragment to restart Wi-Fi. Its
 * share area builds a message and offers SMS or email through an AlertDialog. The password area's
 * label and text depend on the stored router type and the network's security type. Rows are
 * recycled through a holder kept in the view's tag.
 */
package com.calbevel.ARRISHomeAssure.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.dashboard.HomeFragment;
import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.model.ProductInfo;
import com.calbevel.ARRISHomeAssure.model.WifiNetwork;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.DeviceModels;
import com.calbevel.ARRISHomeAssure.wifi.EditGuestNetwork;
import com.calbevel.SURFboardManager.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GuestWifiAdapter extends ArrayAdapter<ProductInfo> {
    private List<ProductInfo> guests;
    private Activity activity;
    private JSONObject radioJson;
    private int layoutResId;
    /**
     * Set when a share area is tapped and read later by the dialog's choice handler. It is shared
     * by all rows, so it holds the message of the most recently tapped row.
     */
    private String lastShareMessage = "";

    public GuestWifiAdapter(Activity activity, int layoutResId,  List<ProductInfo> guests, JSONObject json) {
        super(activity, layoutResId, guests);
        this.activity = activity;
        this.guests = guests;
        this.radioJson = json;
        this.layoutResId = layoutResId;
    }

    /**
     * tagPos is the row position as text. The Radio lookup only checks that an entry exists at
     * that index; if the array or index is missing, JSONException is caught and neither the editor
     * nor the restart flag is triggered.
     */
    private void openGuestEditor( String tagPos, ProductInfo product) {

        try {
            radioJson.getJSONArray("Radio").getJSONObject(Integer.parseInt(tagPos));
            Intent intent = new Intent(this.getContext(), EditGuestNetwork.class);
            intent.putExtra("GUEST_INFO", product.getSku());
            this.getContext().startActivity(intent);
            HomeFragment.wifiRestartRequested = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getItemId(int position) {

        // The row position doubles as the item ID.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GuestWifiViewHolder holder = null;
        if (convertView == null) {
            // With a null root the attach flag has no effect, so the inflated row is returned
            // unattached, as getView requires.
            convertView = activity.getLayoutInflater().inflate(layoutResId, null, true);
            holder = new GuestWifiViewHolder();
            holder.ssidText = (TextView) convertView.findViewById(R.id.tvGuestWifiName);
            holder.passwordLabel = (TextView) convertView.findViewById(R.id.password_label);
            holder.passwordText = (TextView) convertView.findViewById(R.id.password_text);
            holder.shareLayout = (RelativeLayout) convertView.findViewById(R.id.shareLayout);
            holder.detailsEdit = (TextView) convertView.findViewById(R.id.networkGuest_details_edit);
            holder.passLayout = (RelativeLayout) convertView.findViewById(R.id.passLayout);
            convertView.setTag(holder);
        } else {
            holder = (GuestWifiViewHolder) convertView.getTag();
        }
        // The tag and the click listener are set again on every call, because a recycled row may
        // have belonged to another position.
        holder.detailsEdit.setTag(position);
        holder.detailsEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGuestEditor(v.getTag().toString(),guests.get(position));
            }
        });

        holder.ssidText.setText(guests.get(position).getDescription());

        holder.passwordText.setText(guests.get(position).getUrl());

        holder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CharSequence[] items = {
                        activity.getString(R.string.txt_sms),
                        activity.getString(R.string.txt_email)
                };

                // The cast is guarded here, so if the host is not a MainActivity the timer call is
                // simply skipped.
                try {
                    ((MainActivity)activity).startInactivityTimer("From: GuestWifiSSIDList:onItemClick() --> WiFiDetailsActivity");
                }catch(Exception e){};

                // Unencrypted and Open networks share only the SSID. Other networks also get the
                // password label and the URL field's value, in the form message text + SSID + two
                // spaces + label + ": " + value.
                if ((guests.get(position).getSecurityType() == WifiNetwork.SecurityType.Unencrypted) || (guests.get(position).getSecurityType() == WifiNetwork.SecurityType.Open)) {
                    lastShareMessage =  AppStatusApplication.getInstance().getApplicationContext().getResources().getString(R.string.wifi_guest_share_message1) + guests.get(position).getDescription();
                }
                else {
                    lastShareMessage =  AppStatusApplication.getInstance().getApplicationContext().getResources().getString(R.string.wifi_guest_share_message2) + guests.get(position).getDescription() + "  " + activity.getString(R.string.password)  + ": " +  guests.get(position).getUrl();
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(

                        activity.getResources().getString(R.string.share_via));

                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        ((MainActivity)activity).startInactivityTimer("From: GuestWifiSSIDList:onScroll() --> WiFiDetailsActivity");
                        // Index 0 is the first dialog entry (SMS); any other index is email.
                        if (item == 0) { //SMS

                            // smsto: with no number leaves the recipient to the messaging app, and
                            // sms_body prefills the text.
                            Uri uri = Uri.parse("smsto:");
                            Intent sms = new Intent(Intent.ACTION_SENDTO, uri);
                            sms.putExtra("sms_body", lastShareMessage);
                            sms.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                activity.startActivity(sms);
                            } catch (ActivityNotFoundException e) {
                                // No app on this device can handle the request.
                            }

                        } else { //EMAIL

                            Intent mailtoIntent = new Intent(Intent.ACTION_SENDTO);
                            // Builds a mailto URI with no recipient and with the subject and body
                            // URL-encoded, then sends it through a chooser so the user picks the
                            // mail app.
                            String uriString = "mailto:" + Uri.encode("") + "?subject=" +
                                    Uri.encode(activity.getString(R.string.txt_subject)) + "&body=" + Uri.encode(lastShareMessage);
                            Uri uri = Uri.parse(uriString);
                            mailtoIntent.setType("message/rfc822");
                            mailtoIntent.setData(uri);
                            activity.startActivity(Intent.createChooser(mailtoIntent, "Send mail...").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                        }
                    }});
                ;
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        // The router type is read from preferences on every getView. Intel and RDK routers treat
        // Open as the password-free type; all other router types treat Unencrypted that way.
        DeviceModels.DeviceType rt = DeviceModels.parseDeviceType(new AppPreferences(activity).getRouterType());
        switch(rt) {
            case INTEL_DEVICE:
            case RDK_DEVICE:
                // In the password-free branches passLayout's visibility is not touched, and
                // passwordText is overwritten with the security type's label.
                if (guests.get(position).getSecurityType() != WifiNetwork.SecurityType.Open) {
                    holder.passwordLabel.setText(activity.getResources().getString(R.string.wifi_details_password_label));
                    holder.passLayout.setVisibility(View.VISIBLE);
                }
                else {
                    // Open SSID: show the security label and "Open" instead of the password
                    holder.passwordLabel.setText(activity.getResources().getString(R.string.wifi_details_security_label));
                    holder.passwordText.setText(activity.getResources().getString(WifiNetwork.SecurityType.Open.getLabelRes()));
                }
                break;
            default:
                if (guests.get(position).getSecurityType() != WifiNetwork.SecurityType.Unencrypted) {
                    // On this path the label is reset, so a recycled row does not keep the security
                    // label from an earlier row.
                    holder.passwordLabel.setText(activity.getResources().getString(R.string.wifi_details_password_label));
                    holder.passLayout.setVisibility(View.VISIBLE);
                }
                else {
                    // Unencrypted SSID: show the security label and "Unencrypted" instead of the password
                    holder.passwordLabel.setText(activity.getResources().getString(R.string.wifi_details_security_label));
                    holder.passwordText.setText(activity.getResources().getString(WifiNetwork.SecurityType.Unencrypted.getLabelRes()));
                }
        }

        return convertView;
    }

    static class GuestWifiViewHolder {
        TextView ssidText;
        TextView detailsEdit;
        RelativeLayout shareLayout;
        TextView passwordLabel;
        TextView passwordText;
        RelativeLayout passLayout;
    }
}
