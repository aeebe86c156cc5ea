/*
 * Binds the router-detail layout onto NWRouterDetailActivity's view fields and hooks up its four
 * click handlers when constructed. Every lookup is required, so an absent id or a view of the
 * wrong class fails at once with the quoted field description. The show-more and show-less rows
 * share one handler, onClickShow, which receives the clicked view and tells the two apart by id.
 * The edit-name icon and the back button each call their own method. Every listener debounces,
 * dropping repeat taps that arrive before the first tap has been handled.
 */
package com.calbevel.ARRISHomeAssure.networkmap_eco;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbevel.SURFboardManager.R;

public class NWRouterDetailActivity_ViewBinding implements Unbinder {
    public NWRouterDetailActivity_ViewBinding(final NWRouterDetailActivity target, View source) {
        target.tvManufacturer = Utils.findRequiredViewAsType(source, R.id.tvManufacturer, "field 'tvManufacturer'", TextView.class);
        target.tvModel = Utils.findRequiredViewAsType(source, R.id.tvModel, "field 'tvModel'", TextView.class);
        target.tvFirmwareversion = Utils.findRequiredViewAsType(source, R.id.tvFirmwareversion, "field 'tvFirmwareversion'", TextView.class);
        target.tvWifi = Utils.findRequiredViewAsType(source, R.id.tvWifi, "field 'tvWifi'", TextView.class);
        target.tvGHZ24 = Utils.findRequiredViewAsType(source, R.id.tvGHZ24, "field 'tvGHZ24'", TextView.class);
        target.tvGHZ5 = Utils.findRequiredViewAsType(source, R.id.tvGHZ5, "field 'tvGHZ5'", TextView.class);
        target.tvUpTime = Utils.findRequiredViewAsType(source, R.id.tvUpTime, "field 'tvUpTime'", TextView.class);
        target.tvMacAddress = Utils.findRequiredViewAsType(source, R.id.tvMacAddress, "field 'tvMacAddress'", TextView.class);
        target.tvIpAddress = Utils.findRequiredViewAsType(source, R.id.tvIpAddress, "field 'tvIpAddress'", TextView.class);
        target.tvExternalIpAddress = Utils.findRequiredViewAsType(source, R.id.tvExternalIpAddress, "field 'tvExternalIpAddress'", TextView.class);
        target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tvDeviceName, "field 'tvDeviceName'", TextView.class);
        // ibRestart is bound as a TextView, so the layout's ibRestart view must be one, or a
        // subclass of one, for the cast to pass.
        target.ibRestart = Utils.findRequiredViewAsType(source, R.id.ibRestart, "field 'ibRestart'", TextView.class);
        target.lyAddress = Utils.findRequiredViewAsType(source, R.id.lyAddress, "field 'lyAddress'", LinearLayout.class);
        // The view is fetched untyped so that it can both fill the field and carry the listener;
        // the show-less row below repeats these steps.
        View view = Utils.findRequiredView(source, R.id.lyNMShowMore, "field 'lyNMShowMore' and method 'onClickShow'");
        target.lyNMShowMore = Utils.castView(view, R.id.lyNMShowMore, "field 'lyNMShowMore'", LinearLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                // The clicked view is passed on because onClickShow collapses only when its id is
                // lyNMShowLess and expands otherwise.
                target.onClickShow(source);
            }
        });
        target.tvHostName = Utils.findRequiredViewAsType(source, R.id.tvHostName, "field 'tvHostName'", TextView.class);
        target.lyExternalIpAddress = Utils.findRequiredViewAsType(source, R.id.lyExternalIpAddress, "field 'lyExternalIpAddress'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.lyNMShowLess, "field 'lyNMShowLess' and method 'onClickShow'");
        target.lyNMShowLess = Utils.castView(view, R.id.lyNMShowLess, "field 'lyNMShowLess'", LinearLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onClickShow(source);
            }
        });
        // Several fields are read from ids with other names: the title comes from toolbarTitle,
        // routerImage from ivDeviceIcon and tvIpAddressHeader from ipAddressHeader.
        target.tvToolBarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'tvToolBarTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ivEditName, "field 'ivEditName' and method 'onEditNameClick'");
        target.ivEditName = Utils.castView(view, R.id.ivEditName, "field 'ivEditName'", ImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onEditNameClick();
            }
        });
        target.routerImage = Utils.findRequiredViewAsType(source, R.id.ivDeviceIcon, "field 'routerImage'", ImageView.class);
        target.tvIpAddressHeader = Utils.findRequiredViewAsType(source, R.id.ipAddressHeader, "field 'tvIpAddressHeader'", TextView.class);
        // The back button is located only to attach goBack and is stored in no field; goBack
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
