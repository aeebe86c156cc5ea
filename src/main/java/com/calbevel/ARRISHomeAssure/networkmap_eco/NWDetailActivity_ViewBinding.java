/*
 * Binds the device-detail screen's views from a layout onto fields of NWDetailActivity and wires
 * its click handlers, all inside the constructor. Every lookup is required, so a missing id or a
 * view of another class fails at bind time with the quoted description naming the field, instead
 * of leaving a null field to fail later. Three views get listeners: the edit text, the edit-name
 * icon and the back button. Each one forwards to a target method through a debouncing listener, so
 * repeat taps that arrive before the first has been handled are dropped.
 */
package com.calbevel.ARRISHomeAssure.networkmap_eco;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbevel.SURFboardManager.R;

public class NWDetailActivity_ViewBinding implements Unbinder {
    /**
     * The target's content must already be in place, because every lookup runs against source at
     * once. Fields are assigned in this order, so a failure part way through leaves the earlier
     * fields set and the later ones null.
     */
    public NWDetailActivity_ViewBinding(final NWDetailActivity target, View source) {
        // The field name and the layout id differ here: tvConnectedDevice is filled from the
        // tvConnectedWifi view.
        target.tvConnectedDevice = Utils.findRequiredViewAsType(source, R.id.tvConnectedWifi, "field 'tvConnectedDevice'", TextView.class);
        target.tvChannel = Utils.findRequiredViewAsType(source, R.id.tvChannel, "field 'tvChannel'", TextView.class);
        target.tvSignalDetails = Utils.findRequiredViewAsType(source, R.id.tvSignalDetails, "field 'tvSignalDetails'", TextView.class);
        target.tvMacAddress = Utils.findRequiredViewAsType(source, R.id.tvMacAddress, "field 'tvMacAddress'", TextView.class);
        target.tvIpAddress = Utils.findRequiredViewAsType(source, R.id.tvIpAddress, "field 'tvIpAddress'", TextView.class);
        target.tvTitleParental = Utils.findRequiredViewAsType(source, R.id.tvTitleParental, "field 'tvTitleParental'", TextView.class);
        target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tvDeviceName, "field 'tvDeviceName'", TextView.class);
        target.tvWifiChannel = Utils.findRequiredViewAsType(source, R.id.tvWifiChannel, "field 'tvWifiChannel'", TextView.class);
        // The view is fetched untyped first because it is used twice: it is cast into the field
        // and it also gets the click listener.
        View view = Utils.findRequiredView(source, R.id.tvEdit, "field 'tvEdit' and method 'onClick'");
        target.tvEdit = Utils.castView(view, R.id.tvEdit, "field 'tvEdit'", TextView.class);
        // onClick takes no argument, so it cannot tell which view fired; only tvEdit is routed to
        // it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onClick();
            }
        });
        target.tvBlockedStatus = Utils.findRequiredViewAsType(source, R.id.tvBlockedStatus, "field 'tvBlockedStatus'", TextView.class);
        target.ivSignalLevel = Utils.findRequiredViewAsType(source, R.id.ivSignalLevel, "field 'ivSignalLevel'", ImageView.class);
        target.ivDeviceIcon = Utils.findRequiredViewAsType(source, R.id.ivDeviceIcon, "field 'ivDeviceIcon'", ImageView.class);
        // The same local is reused for the edit-name icon, which gets the same fetch, cast and
        // listener steps as tvEdit.
        view = Utils.findRequiredView(source, R.id.ivEditName, "field 'ivEditName' and method 'onEditNameClick'");
        target.ivEditName = Utils.castView(view, R.id.ivEditName, "field 'ivEditName'", ImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onEditNameClick();
            }
        });
        target.ivBlockedStatus = Utils.findRequiredViewAsType(source, R.id.ivBlockedStatus, "field 'ivBlockedStatus'", ImageView.class);
        // The trusted-device indicator is read from the btnTrustedDevice id but must be an
        // ImageView, or binding fails.
        target.ivIsTrusted = Utils.findRequiredViewAsType(source, R.id.btnTrustedDevice, "field 'ivIsTrusted'", ImageView.class);
        target.tvToolBarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'tvToolBarTitle'", TextView.class);
        target.tvBlockedDetail = Utils.findRequiredViewAsType(source, R.id.tvBlockedDetail, "field 'tvBlockedDetail'", TextView.class);
        target.tvHostName = Utils.findRequiredViewAsType(source, R.id.tvHostName, "field 'tvHostName'", TextView.class);
        target.parentPanel = Utils.findRequiredViewAsType(source, R.id.parentPanel, "field 'parentPanel'", RelativeLayout.class);
        target.rlTrustedMacDevice = Utils.findRequiredViewAsType(source, R.id.rlTrustedMacDevice, "field 'rlTrustedMacDevice'", RelativeLayout.class);
        target.lvBlockedStatus = Utils.findRequiredViewAsType(source, R.id.lvBlockedStatus, "field 'lvBlockedStatus'", LinearLayout.class);
        target.rlParentalControl = Utils.findRequiredViewAsType(source, R.id.rlParentalControl, "field 'rlParentalControl'", RelativeLayout.class);
        target.scTrustedMacDevice = Utils.findRequiredViewAsType(source, R.id.scTrustedMacDevice, "field 'scTrustedMacDevice'", SwitchCompat.class);
        target.btnPauseInternet = Utils.findRequiredViewAsType(source, R.id.btnPauseInternet, "field 'btnPauseInternet'", Button.class);
        // The back button is located only to attach its listener and is stored in no field; goBack
        // receives the clicked view.
        Utils.findRequiredView(source, R.id.bckButton, "method 'goBack'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.goBack(source);
            }
        });
    }

    @Override
    public void unbind() {
    }
}
