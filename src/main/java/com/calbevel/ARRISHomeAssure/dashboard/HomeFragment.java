package com.calbevel.ARRISHomeAssure.dashboard;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.dashboard.wifi_optimization.WiFiOptiWizardStartUpActivity;
import com.calbevel.ARRISHomeAssure.links.RouterRequestBuilder;
import com.calbevel.ARRISHomeAssure.login.RouterApiClient;
import com.calbevel.ARRISHomeAssure.login.TaskCallback;
import com.calbevel.ARRISHomeAssure.model.RecordRegistry;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.DeviceModels;
import com.calbevel.ARRISHomeAssure.utils.InternetCheckTask;
import com.calbevel.ARRISHomeAssure.utils.StatusListener;
import com.calbevel.SURFboardManager.R;

/**
 * The dashboard's home: a button for each section the router offers, logout, and the offer to
 * register the router.
 */
public class HomeFragment extends Fragment {
    /** Set once the registration offer has been answered in this session. */
    public static boolean registrationRequested;
    /** Set when a network edit screen opens; the router's Wi-Fi restarts after such an edit. */
    public static boolean wifiRestartRequested;

    private MainActivity host;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        host = (MainActivity) getActivity();
        View view = inflater.inflate(R.layout.dashboard_home, container, false);
        ViewGroup sections = view.findViewById(R.id.llDashboardSections);
        for (int i = 0; i < sections.getChildCount(); i++) {
            final View button = sections.getChildAt(i);
            if (button.getTag() == null) {
                continue;
            }
            button.setVisibility(host.createSection((String) button.getTag()) != null ? View.VISIBLE : View.GONE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    host.navigateToScreen((String) v.getTag());
                }
            });
        }
        view.findViewById(R.id.btWifiOptimization).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wizard merges the networks in RecordRegistry: load them as the Wi-Fi section does.
                RecordRegistry.clear();
                new RouterApiClient(host, new TaskCallback() {
                    @Override
                    public void onTaskResult(String tag, String result) {
                        host.onTaskResult(tag, result);
                        if (!RecordRegistry.getAll().isEmpty()) {
                            host.startActivity(new Intent(host, WiFiOptiWizardStartUpActivity.class));
                        }
                    }
                }, new RouterRequestBuilder(host).wifiQueryUrl(), "WIFI_24G", getString(R.string.task_wait_message)).invokeGetRequest(true, true);
            }
        });
        view.findViewById(R.id.btLogout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.redirectToLogin(host);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        host.setCurrentFragmentTag("HomeFragment");
        // The Wi-Fi optimization offer stays until it is applied or declined. Its request body is
        // built for the JSON (RDK) router only.
        AppPreferences preferences = new AppPreferences(host);
        getView().findViewById(R.id.btWifiOptimization).setVisibility(preferences.isShowWifiOptimizationInHome()
                && DeviceModels.parseDeviceType(preferences.getRouterType()) == DeviceModels.DeviceType.RDK_DEVICE ? View.VISIBLE : View.GONE);
        TextView networks = getView().findViewById(R.id.tvHomeNetworks);
        networks.setText(host.getHomeNetworkNames().isEmpty() ? "" : getString(R.string.dashboard_home_networks, host.getHomeNetworkNames()));
        if (wifiRestartRequested) {
            // The router's Wi-Fi is restarting after an edit: nothing is offered until it is back.
            wifiRestartRequested = false;
            return;
        }
        offerRegistration();
    }

    /** Offers registration once a day until the router is registered or the user said no. */
    private void offerRegistration() {
        AppPreferences preferences = new AppPreferences(host);
        if (registrationRequested || "1".equals(preferences.getAlreadyRegistered())
                || "1".equals(preferences.getDoNotShowRegistration())
                || MainActivity.isSessionExpired().equals(preferences.getRegistrationCalledDate())) {
            return;
        }
        new InternetCheckTask(host, new InternetCheckTask.ConnectionCheckCallback() {
            @Override
            public void onResult(boolean isConnected) {
                if (isResumed() && !registrationRequested) {
                    host.stopInactivityTimer("From: offerRegistration --> HomeFragment");
                    AppStatusApplication.getInstance().showRegistrationDialog(host, registrationListener, isConnected);
                }
            }
        }).execute();
    }

    private final StatusListener registrationListener = new StatusListener() {
        @Override public void onLoginStateChanged(boolean value) { }
        @Override public void onSteeringChanged(boolean value) { }
        @Override public void onBandChanged(boolean value) { }
        @Override public void onDoneChanged(boolean value) { }
        @Override public void onReset() { }
        @Override public void onDone() { }
    };
}
