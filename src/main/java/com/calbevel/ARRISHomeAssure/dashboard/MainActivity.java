package com.calbevel.ARRISHomeAssure.dashboard;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.BaseActivity;
import com.calbevel.ARRISHomeAssure.logging.AppLogger;
import com.calbevel.ARRISHomeAssure.model.CapabilityInfo;
import com.calbevel.ARRISHomeAssure.model.DeviceRecord;
import com.calbevel.ARRISHomeAssure.networkmap_eco.NetworkMapExpandableFragment;
import com.calbevel.ARRISHomeAssure.networkmap_groups.NMapExpGroupFragment;
import com.calbevel.ARRISHomeAssure.parental.McAfeeFragment;
import com.calbevel.ARRISHomeAssure.parental.ParentalFragment;
import com.calbevel.ARRISHomeAssure.parental.ParentalFragmentKeyUrl;
import com.calbevel.ARRISHomeAssure.parental.ParentalFragmentSbr;
import com.calbevel.ARRISHomeAssure.parental_group.ParentalGroupFragment;
import com.calbevel.ARRISHomeAssure.settings.AppSettingsFragment;
import com.calbevel.ARRISHomeAssure.settings.SupportFragment;
import com.calbevel.ARRISHomeAssure.wifi.WifiSettingFragment;
import com.calbevel.ARRISHomeAssure.wifi_coverage.WifiCoverageFragment;
import com.calbevel.ARRISHomeAssure.wifi_speed_test.WifiSpeedFragment;
import com.calbevel.ARRISHomeAssure.wifi_speedtest_new.WifiSpeedTestNewFragment;
import com.calbevel.ARRISHomeAssure.wizard.WizardRDKChangePasswordActivity;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.DeviceModels;
import com.calbevel.ARRISHomeAssure.utils.HomeUtils;
import com.calbevel.SURFboardManager.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The dashboard shown after login. It hosts HomeFragment and, one at a time, the fragment of each
 * section, chosen by the router's type and capabilities.
 */
public class MainActivity extends BaseActivity implements DashboardListener {
    private static final String HOME = "HomeFragment";

    private AppPreferences preferences;
    private final List<DeviceRecord> wifiNetworks = new ArrayList<>();

    /** Today's date, the form in which the registration offer's last date is kept. */
    public static String isSessionExpired() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(HomeUtils.getCurrentDate());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_main);
        preferences = new AppPreferences(this);
        // The screens read the router's subscription (secure home internet) state from here.
        String shiStatus = capabilities().getShiStatus();
        preferences.setString("subscription", String.valueOf("true".equalsIgnoreCase(shiStatus) || "1".equals(shiStatus)));
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.dashboardContainer, new HomeFragment(), HOME).commit();
            // Login sends INTEL and SBR to their password wizard; an RDK router still on the default
            // password, which its wizard sends as the old one, gets it here until it is changed.
            if (DeviceModels.parseDeviceType(preferences.getRouterType()) == DeviceModels.DeviceType.RDK_DEVICE
                    && !preferences.getChangePasswordStatus() && "password".equals(preferences.getDefLoginPasswd())) {
                startActivityForResult(new Intent(this, WizardRDKChangePasswordActivity.class), 1);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data.getBooleanExtra("result", false)) {
            preferences.setChangePasswordStatus(true);
        }
    }

    private CapabilityInfo capabilities() {
        return AppStatusApplication.deviceList.isEmpty() ? new CapabilityInfo() : AppStatusApplication.deviceList.get(0);
    }

    /** The fragment of a section for this router, or null when the router has no such section. */
    Fragment createSection(String screen) {
        DeviceModels.DeviceType type = DeviceModels.parseDeviceType(preferences.getRouterType());
        boolean subscription = "true".equals(preferences.getString("subscription"));
        // Routers whose operator build is MEGHA keep devices in groups and parental profiles.
        boolean groups = "MEGHA".equalsIgnoreCase(capabilities().getDeviceModel());
        switch (screen) {
            case "WifiSettingFragment":
                return new WifiSettingFragment();
            case "NetworkMapExpandableFragment":
                return groups ? new NMapExpGroupFragment() : new NetworkMapExpandableFragment();
            case "ParentalFragment":
                // Subscribers get the security app's page; otherwise the router type's own controls.
                if (subscription) {
                    return new McAfeeFragment();
                }
                if (groups) {
                    return new ParentalGroupFragment();
                }
                return type == DeviceModels.DeviceType.SBR_DEVICE ? new ParentalFragmentSbr() : new ParentalFragment();
            case "ParentalFragmentKeyUrl":
                return type == DeviceModels.DeviceType.INTEL_DEVICE && !subscription ? new ParentalFragmentKeyUrl() : null;
            case "WifiSpeedFragment":
                // A router that runs the internet test itself gets the four-phase test.
                return "1".equals(capabilities().getWanSpeedTest()) ? new WifiSpeedTestNewFragment() : new WifiSpeedFragment();
            case "WifiCoverageFragment":
                return new WifiCoverageFragment();
            case "AppSettingsFragment":
                return new AppSettingsFragment();
            case "SupportFragment":
                return new SupportFragment();
            default:
                return null;
        }
    }

    @Override
    public void navigateToScreen(String screen) {
        Fragment fragment = createSection(screen);
        if (fragment == null) {
            AppLogger.warn(TAG, "No section " + screen + " for this router");
            return;
        }
        getFragmentManager().beginTransaction().replace(R.id.dashboardContainer, fragment, screen)
                .addToBackStack(screen).commit();
    }

    /** Back from a section returns to the home screen. */
    @Override
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    /** The shown screen goes to the log. */
    public void setCurrentFragmentTag(String tag) {
        AppLogger.debug(TAG, "Showing " + tag);
    }

    /** Called when the registration offer is answered; the inactivity timer runs again. */
    public void onRegistrationDialogAction(String source) {
        startInactivityTimer(source);
    }

    /** Called when the firmware update is declined; the inactivity timer runs again. */
    public void onUpdateDialogCancelled(String source) {
        startInactivityTimer(source);
    }

    /** Keeps the router's Wi-Fi networks as last read, for the home screen. */
    public void syncWifiState(List<DeviceRecord> networks) {
        wifiNetworks.clear();
        wifiNetworks.addAll(networks);
    }

    /** With the bands merged into one network, only the first network is shown. */
    public ArrayList<DeviceRecord> keepFirstEntry(ArrayList<DeviceRecord> networks) {
        return new ArrayList<>(networks.subList(0, Math.min(1, networks.size())));
    }

    String getHomeNetworkNames() {
        StringBuilder names = new StringBuilder();
        for (DeviceRecord network : wifiNetworks) {
            names.append(names.length() > 0 ? ", " : "").append(network.getAddress());
        }
        return names.toString();
    }

    /** Blocks touches while the router's Wi-Fi restarts. */
    public void disableInteraction() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public void enableInteraction() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
}
