/*
 * Shows the details of the gateway or of an extender node and lets the user give it a custom name.
 * onCreate binds the views and reads the node passed in the intent. It then picks a default name
 * and manufacturer from the stored router type and fills the fields from one of three sources:
 * stored preferences when the node carries no device, the node itself when it is an extender, or
 * preferences plus the node for the gateway. A friendly name saved for the MAC replaces the
 * default one. onStatusChanged saves or deletes the name keyed by macAddress, and the edit icon
 * appears only when that key is known.
 */
package com.calbevel.ARRISHomeAssure.networkmap_eco;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.BaseActivity;
import com.calbevel.ARRISHomeAssure.login.TaskCallback;
import com.calbevel.ARRISHomeAssure.model.DeviceRecord;
import com.calbevel.ARRISHomeAssure.model.RecordRegistry;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.DeviceModels;
import com.calbevel.ARRISHomeAssure.utils.HomeUtils;
import com.calbevel.ARRISHomeAssure.utils.StatusCallback;
import com.calbevel.SURFboardManager.R;

import java.util.ArrayList;
import java.util.List;

public class NWRouterDetailActivity extends BaseActivity implements TaskCallback, StatusCallback {
    TextView ibRestart;
    ImageView ivEditName;
    LinearLayout lyAddress;
    LinearLayout lyExternalIpAddress;
    LinearLayout lyNMShowLess;
    LinearLayout lyNMShowMore;
    /**
     * The three strings start empty rather than null, so the trim().length() checks below work
     * before they are filled. macAddress stays empty unless the node carries a device.
     */
    private String customName = "";
    private String defaultName = "";
    private String macAddress = "";
    /**
     * A single FriendlyName is reused for every save, and each save overwrites its date, names and
     * key.
     */
    private FriendlyName mapPresenter = new FriendlyName();
    ImageView routerImage;
    NetworkNode routerDevice = new NetworkNode();
    TextView tvDeviceName;
    TextView tvExternalIpAddress;
    TextView tvFirmwareversion;
    TextView tvGHZ24;
    TextView tvGHZ5;
    TextView tvHostName;
    TextView tvIpAddress;
    TextView tvIpAddressHeader;
    TextView tvMacAddress;
    TextView tvManufacturer;
    TextView tvModel;
    TextView tvToolBarTitle;
    TextView tvUpTime;
    TextView tvWifi;

    /**
     * Stores the current custom name against macAddress, together with the default name and
     * today's date; macAddress is both the record key and the id passed to saveById.
     */
    private void saveFriendlyName() {
        this.mapPresenter.setCreatedDate(HomeUtils.getCurrentDate());
        this.mapPresenter.setDefaultName(this.defaultName);
        this.mapPresenter.setDisplayName(this.customName);
        this.mapPresenter.setKey(this.macAddress);
        this.mapPresenter.saveById(this, this.macAddress);
    }

    @Override
    public void onTaskResult(String str, String str2) {
    }

    /**
     * The string argument is used as the new name. When enabled with non-blank text, the name is
     * saved and shown; when enabled with blank text such as "  ", trim gives length 0 and nothing
     * changes. When disabled, the stored name for macAddress is deleted and the default name is
     * shown again.
     */
    @Override
    public void onStatusChanged(boolean isEnabled, String type) {
        if (isEnabled) {
            if (type.trim().length() > 0) {
                this.customName = type;
                saveFriendlyName();
                this.tvDeviceName.setText(type);
                return;
            }
            return;
        }
        // The delete uses a fresh FriendlyName, which leaves mapPresenter's last values untouched.
        new FriendlyName().deleteById(this, this.macAddress);
        this.tvDeviceName.setText(this.defaultName);
        this.customName = "";
    }

    public void goBack(View v) {
        finish();
    }

    /**
     * Only the show-less row collapses the block; any other clicked view, in practice the
     * show-more row, expands it. The two rows swap visibility, so just one toggle is on screen at
     * a time.
     */
    public void onClickShow(View v) {
        if (v.getId() == R.id.lyNMShowLess) {
            this.lyAddress.setVisibility(View.GONE);
            this.lyNMShowMore.setVisibility(View.VISIBLE);
            this.lyNMShowLess.setVisibility(View.GONE);
            return;
        }
        this.lyAddress.setVisibility(View.VISIBLE);
        this.lyNMShowMore.setVisibility(View.GONE);
        this.lyNMShowLess.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nw_router_detail);
        AppPreferences prefs = new AppPreferences(this);
        // Without the extra, routerDevice keeps the node built by its field initialiser, and the
        // getDevice() check below decides which branch runs.
        if (getIntent().getSerializableExtra("keyNwObject") != null) {
            this.routerDevice = (NetworkNode) getIntent().getSerializableExtra("keyNwObject");
        }
        List<DeviceRecord> list = new ArrayList<>();
        // Binding must come after setContentView and before any view field is used, because every
        // view field is null until this call.
        ButterKnife.bind(this);
        this.tvToolBarTitle.setText(R.string.Router_Details_Title);
        this.lyAddress.setVisibility(View.GONE);
        this.routerImage.setImageResource(HomeUtils.getDeviceTypeIcon());
        // Router types that have no case here leave defaultName empty and the manufacturer text as
        // laid out. SBR also relabels the IP header to the local hostname.
        switch (DeviceModels.parseDeviceType(prefs.getRouterType())) {
            case RDK_DEVICE:
                if (!(this.routerDevice == null || this.routerDevice.getDevice() == null)) {
                    this.tvManufacturer.setText(this.routerDevice.getDevice().getManufacturer());
                }
                this.defaultName = getResources().getString(R.string.rdk_gateway_name);
                break;
            case INTEL_DEVICE:
                this.tvManufacturer.setText(R.string.ManufacturerName);
                this.defaultName = getResources().getString(R.string.sbg_gateway_name);
                break;
            case SBR_DEVICE:
                this.tvManufacturer.setText(R.string.ManufacturerName);
                this.defaultName = getResources().getString(R.string.sbr_gateway_name);
                this.tvIpAddressHeader.setText(getString(R.string.localHostname));
                break;
        }
        this.tvDeviceName.setText(this.defaultName);
        this.tvHostName.setText(this.defaultName);
        // With no device data, every detail comes from stored preferences, and the edit icon stays
        // hidden because this path never sets macAddress.
        if (this.routerDevice == null || this.routerDevice.getDevice() == null) {
            this.tvModel.setText(prefs.getModel());
            String mac = prefs.getMacAddress();
            String externalIp = prefs.getDeviceInfoIpAddress();
            String hostName = prefs.getDeviceInfoHostname();
            this.tvMacAddress.setText(mac);
            // The IP field shows the stored hostname, and the external IP field shows the stored
            // device-info IP address.
            this.tvIpAddress.setText(hostName);
            this.tvExternalIpAddress.setText(externalIp);
            if (FriendlyName.friendlyNames.containsKey(prefs.getMacAddress())) {
                this.customName = FriendlyName.friendlyNames.get(prefs.getMacAddress());
                this.tvDeviceName.setText(FriendlyName.friendlyNames.get(prefs.getMacAddress()));
            }
            this.tvFirmwareversion.setText(R.string.firmwareVersion);
            this.tvWifi.setText(R.string.wifiBand);
            list.addAll(RecordRegistry.getAll());
            // The first record fills the 2.4 GHz line and the second fills the 5 GHz line, each
            // from its method and label. With one record, only the 2.4 GHz line and the uptime are
            // set; with none, all three keep their laid-out text.
            if (list.size() > 0) {
                this.tvGHZ24.setText(String.format(getString(R.string.channel_24), new Object[]{list.get(0).getMethod(), list.get(0).getLabel()}));
                if (list.size() > 1) {
                    this.tvGHZ5.setText(String.format(getString(R.string.channel_5GHZ), new Object[]{list.get(1).getMethod(), list.get(1).getLabel()}));
                }
                this.tvUpTime.setText(R.string.upTime);
            }
        } else {
            // "hne" nodes are shown as extenders
            if (this.routerDevice.getDevice().getModel().equalsIgnoreCase("hne")) {
                // The extender view hides the restart control and the external IP, shows the
                // address block already open, and hides both toggles so the block cannot be
                // collapsed.
                this.ibRestart.setVisibility(View.GONE);
                this.lyAddress.setVisibility(View.VISIBLE);
                this.lyExternalIpAddress.setVisibility(View.GONE);
                this.tvToolBarTitle.setText(R.string.externder_title);
                this.defaultName = getString(R.string.extender_name);
                // customName starts as the extender name, so the dialog opens with that name
                // unless the node's details hold a non-blank name, which then replaces it.
                this.customName = getString(R.string.extender_name);
                this.tvDeviceName.setText(this.defaultName);
                this.tvHostName.setText(this.defaultName);
                this.routerImage.setImageResource(HomeUtils.getExtenderIcon(this.routerDevice.getTitle()));
                this.lyNMShowMore.setVisibility(View.GONE);
                this.lyNMShowLess.setVisibility(View.GONE);
                TextView macView = this.tvMacAddress;
                String mac = this.routerDevice.getDevice().getMacAddress();
                macView.setText(mac);
                // Setting macAddress here gives the extender its own friendly-name key and makes
                // the edit icon visible.
                this.macAddress = mac;
                this.tvIpAddress.setText(this.routerDevice.getDevice().getAlias());
                if (this.routerDevice.getDetails().trim().length() > 0) {
                    String name = this.routerDevice.getDetails();
                    this.customName = name;
                    this.tvDeviceName.setText(name);
                }
                this.tvModel.setText(this.routerDevice.getTitle());
            } else {
                // The gateway node leads on to the add-extender wizard (add_extender/PluginExtenderActivity).
                findViewById(R.id.tvAddExtender).setVisibility(View.VISIBLE);
                // The wizard is started for a result with request code 41 and receives the current
                // node under the same extra key this screen read.
                findViewById(R.id.tvAddExtender).setOnClickListener(v -> startActivityForResult(new android.content.Intent(this, com.calbevel.ARRISHomeAssure.add_extender.PluginExtenderActivity.class).putExtra("keyNwObject", routerDevice), 41));
                String mac = prefs.getMacAddress();
                String externalIp = prefs.getDeviceInfoIpAddress();
                String hostName = prefs.getDeviceInfoHostname();
                // The gateway's friendly name is keyed by the MAC stored in preferences, not by a
                // MAC taken from the node.
                this.macAddress = mac;
                this.tvMacAddress.setText(mac);
                this.tvIpAddress.setText(hostName);
                this.tvExternalIpAddress.setText(externalIp);
                if (FriendlyName.friendlyNames.containsKey(prefs.getMacAddress())) {
                    String name = FriendlyName.friendlyNames.get(prefs.getMacAddress());
                    this.customName = name;
                    this.tvDeviceName.setText(name);
                }
                String mModel = prefs.getModel();
                TextView modelView = this.tvModel;
                // An empty stored model falls back to the node title.
                if (mModel.isEmpty()) {
                    mModel = this.routerDevice.getTitle();
                }
                modelView.setText(mModel);
            }
            this.tvFirmwareversion.setText(R.string.firmwareVersion);
            this.tvWifi.setText(R.string.wifiBand);
            list.addAll(RecordRegistry.getAll());
            // a channel of 0 or less is shown as "Auto"
            int channel24 = this.routerDevice.getDevice().getChannel24();
            // For example, a 2.4 GHz channel of 6 shows "6", while 0 or a negative value shows
            // "Auto"; the number is read from the device a second time to build the text.
            String channel24Text = channel24 > 0 ? "" + this.routerDevice.getDevice().getChannel24() : "Auto";
            int channel5 = this.routerDevice.getDevice().getChannel5();
            String channel5Text = channel5 > 0 ? "" + this.routerDevice.getDevice().getChannel5() : "Auto";
            if (list.size() > 0) {
                this.tvGHZ24.setText(String.format(getString(R.string.channel_24), new Object[]{channel24Text, list.get(0).getLabel()}));
            }
            if (list.size() > 1) {
                this.tvGHZ5.setText(String.format(getString(R.string.channel_5GHZ), new Object[]{channel5Text, list.get(1).getLabel()}));
            }
            // Unlike the preferences path, this path sets the uptime even when there are no
            // records.
            this.tvUpTime.setText(R.string.upTime);
        }
        // The edit icon appears only when a MAC key is known, and only the extender and gateway
        // branches set one.
        if (this.macAddress.trim().length() > 0) {
            this.ivEditName.setVisibility(View.VISIBLE);
        } else {
            this.ivEditName.setVisibility(View.GONE);
        }
    }

    public void onEditNameClick() {
        // Passes this activity, which implements both callback interfaces, together with the
        // current and default names.
        AppStatusApplication.getInstance().showFriendlyNameDialog(this, this.customName, this.defaultName, this, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen name to the application each time this screen comes back to the
        // foreground.
        AppStatusApplication.getInstance().setCurrentScreen((Activity) this, "Router Details Screen", (String) null);
    }
}
