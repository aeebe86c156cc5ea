/*
 * Drives the app's settings page from the stored AppPreferences and the router's replies. Each
 * button starts either a dialog, whose answer returns through one of the listener callbacks, or a
 * RouterApiClient request, whose reply reaches onTaskResult under a tag string that selects the
 * handling. onCreateView fills the switches, the firmware label and the steering row from
 * preferences, and the replies write back to the same preferences, so the page and the stored
 * values agree after each round trip. Erasing clears preferences and stored names before
 * restarting the app.
 */
package com.calbevel.ARRISHomeAssure.settings;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.BaseActivity;
import com.calbevel.ARRISHomeAssure.callbacks.SteeringParametersListener;
import com.calbevel.ARRISHomeAssure.dashboard.SplashScreenActivity;
import com.calbevel.ARRISHomeAssure.db.SURFboardDataBase;
import com.calbevel.ARRISHomeAssure.links.RouterRequestBuilder;
import com.calbevel.ARRISHomeAssure.login.RouterApiClient;
import com.calbevel.ARRISHomeAssure.login.StatusMessageResolver;
import com.calbevel.ARRISHomeAssure.login.TaskCallback;
import com.calbevel.ARRISHomeAssure.networkmap_eco.FriendlyName;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.DeviceModels;
import com.calbevel.ARRISHomeAssure.utils.HncSteeringController;
import com.calbevel.ARRISHomeAssure.utils.HomeUtils;
import com.calbevel.ARRISHomeAssure.utils.StatusCallback;
import com.calbevel.ARRISHomeAssure.utils.StatusListener;
import com.calbevel.ARRISHomeAssure.utils.SteeringResultListener;
import com.calbevel.SURFboardManager.R;

/**
 * The settings page: erase the app's data, change the router's admin credentials, firmware
 * update, the router's web page, HNC steering, remote configuration, auto-login and the router's
 * friendly name.
 */
public class AppSettingsFragment extends Fragment implements TaskCallback, StatusListener, StatusCallback,
        SteeringParametersListener, SteeringResultListener {

    Button eraseButton;
    Button btChangePassword;
    Button checkForUpdates;
    Button openGUIBtn;
    Button hncSteeringButton;
    TextView tvSubTitle;
    TextView tvSubTitleHint;
    TextView currentFirmwareVersion;
    TextView txtFUInstallAlert;
    TextView tvHNCControl;
    SwitchCompat autoLoginSwitch;
    SwitchCompat swRemoteConfig;
    RelativeLayout remoteConfigLayout;
    RelativeLayout hncControlRelativeLayout;
    ImageView imgViewEdit;

    /**
     * Created in onCreateView and read by every later handler, so those handlers assume the view
     * has already been created.
     */
    private AppPreferences preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_settings, container, false);
        ButterKnife.bind(this, view);
        preferences = new AppPreferences(getActivity());

        autoLoginSwitch.setChecked(preferences.isAutoLogin());
        // The stored remote flag is the string "1" or "0"; any other value shows the switch off.
        swRemoteConfig.setChecked("1".equals(preferences.getRemoteEnable()));
        showFirmwareVersion();
        // The steering row appears only when the stored flag says steering is available.
        hncControlRelativeLayout.setVisibility(preferences.isHncSteeringAvailable() ? View.VISIBLE : View.GONE);
        tvHNCControl.setText(preferences.getHncSteeringControlUrl());
        view.findViewById(R.id.settings_licences).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PolicyActivity.class));
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this page as the current screen each time it comes back into view.
        AppStatusApplication.getInstance().setCurrentScreen(getActivity(), "Settings Screen", null);
    }

    private void showFirmwareVersion() {
        // Shows the version stored in preferences; onTaskResult calls it again after a successful
        // firmware read.
        currentFirmwareVersion.setText(getString(R.string.settings_current_firmware, preferences.getStoredVersion()));
    }

    /** Erase: asks first; the answer comes back through onSteeringChanged. */
    public void onClickErase() {
        AppStatusApplication.getInstance().showConfirmDialog(getActivity(), this, getString(R.string.settings_erase_confirm), true);
    }

    /** Change password: the credentials screen for the router type. */
    public void onClick() {
        Class<?> screen;
        // Routers parsed as SBR or SBG get their own credentials screen; every other type, unknown
        // ones included, gets the general one.
        switch (DeviceModels.parseDeviceType(preferences.getRouterType())) {
            case SBR_DEVICE:
                screen = ChangeCredentialsActivitySBR.class;
                break;
            case SBG_DEVICE:
                screen = ChangeCredentialsActivitySBG.class;
                break;
            default:
                screen = ChangeCredentialsActivity.class;
                break;
        }
        startActivity(new Intent(getActivity(), screen));
    }

    /** Auto-login switch. */
    public void onCheckedChanged(boolean isChecked) {
        preferences.setAutoLogin(isChecked);
    }

    /** Remote configuration switch: sent to the router when it differs from the router's state. */
    public void onCheckChanged(boolean isChecked) {
        String status = isChecked ? "1" : "0";
        // Nothing is sent when the switch already matches the stored state, as after onTaskResult
        // puts the switch back following a failed change.
        if (status.equals(preferences.getRemoteEnable()))
            return;
        RouterRequestBuilder builder = new RouterRequestBuilder(getActivity());
        String request;
        switch (DeviceModels.parseDeviceType(preferences.getRouterType())) {
            // These router types need the default login name and password in the request; the
            // others send only the new state.
            case RDK_DEVICE:
            case INTEL_DEVICE:
                request = builder.remoteConfigRequest(preferences.getDefLoginUsername(), preferences.getDefLoginPasswd(), status);
                break;
            default:
                request = builder.remoteConfigDeviceRequest(status);
                break;
        }
        // The builder returns "<url><SE><body>".
        String[] parts = request.split("<SE>", 2);
        // The split limit of 2 keeps any later "<SE>" inside the body; the tag is what
        // onTaskResult matches to handle the reply.
        new RouterApiClient(getActivity(), this, parts[0], "REMOTE_CONFIG_7580_TAG", getString(R.string.task_wait_message))
                .invokePostRequestWithOutParams(true, true, false, parts[1]);
    }

    /** Check for updates: reads the router's firmware versions. */
    public void onFVUpdateClick() {
        // The reply is handled under the "FIRMWARE" tag in onTaskResult.
        new RouterApiClient(getActivity(), this, new RouterRequestBuilder(getActivity()).firmwareUrl(false), "FIRMWARE",
                getString(R.string.task_wait_message)).invokeGetRequest(true, true);
    }

    /** Opens the router's own web page in the browser. */
    public void onWebLoginClick() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(new RouterRequestBuilder(getActivity()).routerUrl())));
        } catch (ActivityNotFoundException e) {
            // No app on this device can handle the request.
        }
    }

    public void onClickOfSteer() {
        // The dialog opens with the saved steering parameters, and what the user enters comes back
        // through onParametersEntered.
        AppStatusApplication.getInstance().showHncSteeringDialog(getActivity(), preferences.getHncSteeringControlUrl(), this);
    }

    /** Edit the router's friendly name, kept under the router's MAC like the network map's names. */
    public void onClickOfEditIcon() {
        // The name cache is keyed by MAC address; with no entry the dialog starts empty.
        String name = FriendlyName.friendlyNames.containsKey(preferences.getMacAddress())
                ? FriendlyName.friendlyNames.get(preferences.getMacAddress()) : "";
        // The dialog's answer arrives in onStatusChanged.
        AppStatusApplication.getInstance().showFriendlyNameDialog(getActivity(), name, preferences.getModel(), this, false);
    }

    @Override
    public void onStatusChanged(boolean status, String name) {
        if (!status) {
            // A false status deletes the stored name, then reloads all names.
            new FriendlyName().deleteById(getActivity(), preferences.getMacAddress());
            new FriendlyName().loadAll(getActivity(), null);
        } else if (name.trim().length() > 0) {
            // Reached only for a name that isn't blank after trimming; a blank or all-space name
            // changes nothing.
            FriendlyName friendlyName = new FriendlyName();
            friendlyName.setCreatedDate(HomeUtils.getCurrentDate());
            friendlyName.setDefaultName(preferences.getModel());
            friendlyName.setDisplayName(name);
            friendlyName.setKey(preferences.getMacAddress());
            // Stored under the MAC address, the same key the edit dialog reads from.
            friendlyName.saveById(getActivity(), preferences.getMacAddress());
        }
    }

    @Override
    public void onParametersEntered(String parameters) {
        // The parameters are saved and shown before the request is made, so they stay whatever the
        // request's outcome.
        preferences.setHncSteeringControlUrl(parameters);
        tvHNCControl.setText(parameters);
        new HncSteeringController().requestSteeringControl(getActivity(), parameters, this);
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onSuccess() {
        AppStatusApplication.getInstance().showSuccessMessage(getActivity(), getString(R.string.changes_success_message), false);
    }

    @Override
    public void onFailure(String reason) {
        // A failure shows its reason in the same message dialog used for success.
        AppStatusApplication.getInstance().showSuccessMessage(getActivity(), reason, false);
    }

    @Override
    public void onTaskResult(String tag, String result) {
        Activity activity = getActivity();
        // A reply can arrive after the fragment has left its activity; it is dropped then, since
        // every branch needs the activity.
        if (activity == null)
            return;
        // Session expiry and an unsupported-app reply go to the activity's handler whatever the
        // tag.
        if (result.equals(getString(R.string.session_expired_error_message)) || result.equals(getString(R.string.mobileapp_not_supported))) {
            ((BaseActivity) activity).handleSessionError(result, activity);
        } else if (tag.equals("REMOTE_CONFIG_7580_TAG")) {
            if (result.equals(getString(R.string.changes_success_message))) {
                // The switch's state is stored only once the router accepts it.
                preferences.setRemoteEnable(swRemoteConfig.isChecked() ? "1" : "0");
                AppStatusApplication.getInstance().showSuccessMessage(activity, result, false);
            } else {
                // On any failure the switch goes back to the stored state.
                swRemoteConfig.setChecked("1".equals(preferences.getRemoteEnable()));
                // Remote access with the router's default password is refused (RDK/INTEL): offer
                // the credentials screen.
                if (result.equals(getString(R.string.change_default_credentials_remote_congif_7580)))
                    AppStatusApplication.getInstance().showChangeCredentialsDialog(activity, result, true);
                else
                    AppStatusApplication.getInstance().showSuccessMessage(activity, result, false);
            }
        } else if (tag.equals("FIRMWARE")) {
            // Anything but an "ok" status from StatusMessageResolver counts as a failed read.
            if (!"ok".equalsIgnoreCase(StatusMessageResolver.getStatusMessage(tag, result))) {
                AppStatusApplication.getInstance().showSuccessMessage(activity, getString(R.string.unable_to_fetch_information), false);
                return;
            }
            showFirmwareVersion();
            String latest = preferences.getFirmwareLatestVersion();
            // Any difference between latest and stored counts as an update, not only a newer
            // latest, and an empty latest means none; with latest "B" and stored "A", available is
            // true and the dialog offers B.
            boolean available = !latest.isEmpty() && !latest.equals(preferences.getStoredVersion());
            preferences.setFirmwareUpgradeAvailable(available);
            // Choosing to install in that dialog leads to onDone.
            if (available)
                AppStatusApplication.getInstance().showUpdateDialog(activity, getString(R.string.settings_firmware_available, latest), this, false);
            else
                AppStatusApplication.getInstance().showSuccessMessage(activity, getString(R.string.settings_firmware_current), false);
        } else if (tag.equals("FirmwareUpdate")) {
            if (result.equals(getString(R.string.changes_success_message))) {
                // Marks the install as running and shows the install alert on this page.
                preferences.setFirmwareInProgress(true);
                txtFUInstallAlert.setVisibility(View.VISIBLE);
                AppStatusApplication.getInstance().showSuccessMessage(activity, getString(R.string.firmware_upgrade_logout_alert), false);
            } else {
                AppStatusApplication.getInstance().showSuccessMessage(activity, result, false);
            }
        } else if (tag.equals("RETRY")) {
            // Replies tagged "RETRY" are only shown.
            AppStatusApplication.getInstance().showSuccessMessage(activity, result, false);
        }
    }

    /** Update dialog "Yes": asks the router to install the new firmware. */
    @Override
    public void onDone() {
        RouterRequestBuilder builder = new RouterRequestBuilder(getActivity());
        // Tagged "FirmwareUpdate" so the reply reaches the install branch of onTaskResult.
        new RouterApiClient(getActivity(), this, builder.firmwareUpdateUrl(), "FirmwareUpdate", getString(R.string.task_wait_message))
                .invokePostRequestWithOutParams(true, true, false, builder.firmwareUpgradeRequest());
    }

    /**
     * Erase confirmed: every stored setting and every name given to the router and devices goes,
     * and the app starts again from its first screen.
     */
    @Override
    public void onSteeringChanged(boolean value) {
        Activity activity = getActivity();
        // Preferences, the friendly-name rows behind the content URI and the in-memory name cache
        // are all cleared before the restart, so the new start finds none of them.
        preferences.clearAll();
        activity.getContentResolver().delete(SURFboardDataBase.friendlyNameUri, null, null);
        FriendlyName.friendlyNames.clear();
        Intent intent = new Intent(activity, SplashScreenActivity.class);
        // NEW_TASK together with CLEAR_TASK ends every activity of the task, so Back can't return
        // to the erased state.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        activity.finish();
    }

    /**
     * The remaining callbacks have nothing to do on this page.
     */
    @Override
    public void onLoginStateChanged(boolean value) {
    }

    @Override
    public void onBandChanged(boolean value) {
    }

    @Override
    public void onDoneChanged(boolean value) {
    }

    @Override
    public void onReset() {
    }
}
