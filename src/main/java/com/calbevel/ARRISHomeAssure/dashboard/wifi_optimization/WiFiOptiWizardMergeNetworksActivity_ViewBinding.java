/*
 * Connects WiFiOptiWizardMergeNetworksActivity to its layout. ButterKnife.bind runs this
 * constructor, which looks up each required view by id in the given root and stores it in the
 * activity's package-private fields. It then wires three click targets to activity methods.
 * findRequiredView and findRequiredViewAsType throw when a view is missing or has the wrong type,
 * and the quoted description names the field or method in that error.
 */
package com.calbevel.ARRISHomeAssure.dashboard.wifi_optimization;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WiFiOptiWizardMergeNetworksActivity_ViewBinding implements Unbinder {
    
    public WiFiOptiWizardMergeNetworksActivity_ViewBinding(final WiFiOptiWizardMergeNetworksActivity target, View view) {
        target.tc5GSSIDToBeRemoved = Utils.findRequiredViewAsType(view, com.calbevel.SURFboardManager.R.id.tc5GSSIDToBeRemoved, "field 'tc5GSSIDToBeRemoved'", TextView.class);
        target.etNewSSID = Utils.findRequiredViewAsType(view, com.calbevel.SURFboardManager.R.id.etNewSSID, "field 'etNewSSID'", EditText.class);
        target.etNewPassword = Utils.findRequiredViewAsType(view, com.calbevel.SURFboardManager.R.id.etNewPassword, "field 'etNewPassword'", EditText.class);
        target.connectedDevicesList = Utils.findRequiredViewAsType(view, com.calbevel.SURFboardManager.R.id.connectedDevicesList, "field 'connectedDevicesList'", ListView.class);
        target.parentScroll = Utils.findRequiredViewAsType(view, com.calbevel.SURFboardManager.R.id.parentScroll, "field 'parentScroll'", ScrollView.class);
        target.tvConnectedDevices_Title = Utils.findRequiredViewAsType(view, com.calbevel.SURFboardManager.R.id.tvConnectedDevices_Title, "field 'tvConnectedDevices_Title'", TextView.class);
        // The id is new_Password_title while the field is newPasswordTitle, so renaming either
        // side means changing this line too.
        target.newPasswordTitle = Utils.findRequiredViewAsType(view, com.calbevel.SURFboardManager.R.id.new_Password_title, "field 'newPasswordTitle'", TextView.class);
        View view2;
        
        // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a
        // double tap on Edit, Cancel or Continue starts one navigation rather than two.
        view2 = Utils.findRequiredView(view, com.calbevel.SURFboardManager.R.id.imgEdit , "method 'onClickEditWiFi'");
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickEditWiFi();
            }
        });
        
        view2 = Utils.findRequiredView(view, com.calbevel.SURFboardManager.R.id.tvCancel , "method 'onClickCancel'");
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickCancel();
            }
        });
        
        // The target method is OnClickContinue, capitalised unlike onClickCancel; this call must
        // match it exactly.
        view2 = Utils.findRequiredView(view, com.calbevel.SURFboardManager.R.id.tvContinue , "method 'OnClickContinue'");
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClickContinue();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
