/*
 * Runs the parental-control screen: a master switch for the router's parental control, a tip whose
 * trailing link opens the network map, and a list built over NetworkDevice.rules. Each request
 * goes through RouterApiClient with this fragment as callback, and every reply comes back to
 * onTaskResult under a string tag. Each resume first fetches the current time zone, whose
 * reply starts the blocked-device request, whose reply refreshes the list. Toggling the switch
 * opens a confirm dialog, and onFlagsChanged either posts the new state or puts the switch back. A
 * non-null tag on the switch marks changes made by code, so its listener skips them.
 */
package com.calbevel.ARRISHomeAssure.parental;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.dashboard.DashboardListener;
import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.logging.AppLogger;
import com.calbevel.ARRISHomeAssure.links.ClassNames;
import com.calbevel.ARRISHomeAssure.links.RouterRequestBuilder;
import com.calbevel.ARRISHomeAssure.login.RouterApiClient;
import com.calbevel.ARRISHomeAssure.login.TaskCallback;
import com.calbevel.ARRISHomeAssure.model.NetworkDevice;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.DeviceModels;
import com.calbevel.ARRISHomeAssure.utils.FlagCallback;
import com.calbevel.ARRISHomeAssure.utils.HomeUtils;
import com.calbevel.ARRISHomeAssure.utils.WindowSecureUtils;
import com.calbevel.SURFboardManager.R;

import java.util.ArrayList;

/**
 * Requests, dialogs and preferences all go through mainActivity, which is set only when the host
 * activity is a MainActivity.
 */
public class ParentalFragment extends Fragment implements TaskCallback, FlagCallback {

    /**
     * None of these view fields is assigned in this class. ButterKnife.bind in onCreateView is the
     * only step before their first use, so they must not be touched before the view exists.
     */
    TextView textViewTips;

    RecyclerView rcParentalList;

    /**
     * Its tag also serves as a flag: it is non-null while code changes the checked state, so the
     * change listener does not open the confirm dialog.
     */
    SwitchCompat scParentalEnable;

    TextView tvNoRecords;

    /**
     * Created in setupRecyclerView over NetworkDevice.rules and replaced each time that method
     * runs again.
     */
    private DeviceListAdapter adapter;

    private DashboardListener listener;

    /**
     * Set in onCreateView so that the anonymous switch listener can hand the fragment to
     * showCallbackAlertDialog.
     */
    private ParentalFragment selfFragment;
    private MainActivity mainActivity;
    /**
     * Built in onCreate from mainActivity, so onAttach must have run first. The parental-enable
     * state is kept under PARM_DEVICE_INFO_PARENT_ENABLE.
     */
    private AppPreferences preferences;

    public ParentalFragment() {
        // Required public no-argument constructor
        new ArrayList<>();
    }


    /**
     * Both onAttach overloads make the same checks, so whichever one the platform calls leaves
     * listener and mainActivity set; if both run, the second assigns the same values again.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        AppLogger.debug("ARRISHomeAssure", "******************** ");
        // A host without DashboardListener fails at attach time with a RuntimeException rather
        // than later, when the tip link is tapped.
        if (context instanceof DashboardListener) {
            listener = (DashboardListener) context;
            AppLogger.debug("ARRISHomeAssure", "******************** " + listener.toString());
		} else {
			throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
		}

        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
        }

    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        AppLogger.debug("ARRISHomeAssure", "******************** ");
        if (context instanceof DashboardListener) {
            listener = (DashboardListener) context;

            AppLogger.debug("ARRISHomeAssure", "******************** " + listener.toString());

        } else {

            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");

        }

        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
        }

    }

    /**
     * The device-info request starts before any view exists. Its reply sets the switch in
     * onTaskResult, which returns early unless the fragment is visible.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = new AppPreferences(mainActivity);
        fetchDeviceInfo();
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");

        }

    }

    /**
     * A GET tagged DEVICE_INFO. Any exception while building or sending it is caught and ignored,
     * so on failure the switch keeps its current state.
     */
    private void fetchDeviceInfo() {
        try {
            RouterApiClient serviceRequest = new RouterApiClient(mainActivity, this,
                    new RouterRequestBuilder(AppStatusApplication.getInstance()).deviceInfoUrl(), "DEVICE_INFO",
                    AppStatusApplication.getInstance().getResources().getString(R.string.task_wait_message));
            serviceRequest.invokeGetRequest(true, false);
        } catch (Exception e) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        WindowSecureUtils.clearSecureFlag(this);

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_parental, container, false);

        // Binding must come before every use of textViewTips, rcParentalList and scParentalEnable
        // below.
        ButterKnife.bind(this, v);

        selfFragment = this;

        String parentalDescription = getResources().getString(R.string.tips_parental_desc3);
        String nmapText = getResources().getString(R.string.nmap_title);

        // The text is the description, a space, the link text and a period. With a 10-character
        // description and a 7-character link text, the span runs from 11 up to 18, exclusive. The
        // space at 10 and the period at 18 stay plain.
        SpannableString spannableString = new SpannableString(parentalDescription + " " + nmapText + ".");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                // Asks the host to switch to the network map screen, named by its fragment name.
                listener.navigateToScreen("NetworkMapExpandableFragment");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the link in the header orange and underlined instead of the default link
                // style.
                ds.setColor(getResources().getColor(R.color.orangeHeaderColor));
                ds.setUnderlineText(true); // set to false to remove underline

            }
        };
        spannableString.setSpan(clickableSpan, parentalDescription.length()+1, parentalDescription.length() + 1 + nmapText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textViewTips.setText(spannableString, TextView.BufferType.SPANNABLE);
        // Without LinkMovementMethod the span would still be drawn, but taps would never reach
        // onClick.
        textViewTips.setMovementMethod(LinkMovementMethod.getInstance());

        scParentalEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // A non-null tag marks a programmatic change that must not ask the user
                if ((scParentalEnable.getTag()) == null && buttonView.isShown()) {

                    Context context = mainActivity.getApplicationContext();
                    String strMessage = "";

                    // The boolean passed to the dialog is the new checked state, so it tells the
                    // dialog whether it is confirming an enable or a disable.
                    if (isChecked == true) {
                        strMessage = context.getString(R.string.parentalcontrols_7580_enable_parental_control);
                        AppStatusApplication.getInstance().showCallbackAlertDialog(mainActivity, selfFragment, strMessage, true);
                    } else if (isChecked == false) {
                        strMessage = context.getString(R.string.parentalcontrols_7580_disable_parental_control);

                        AppStatusApplication.getInstance().showCallbackAlertDialog(mainActivity, selfFragment, strMessage, false);
                    }


                }
            }
        });

        setupRecyclerView();

        return v;
    }

    /**
     * Builds a new adapter over NetworkDevice.rules on every call. It runs when the view is
     * created and again after a successful enable or disable reply.
     */
    private void setupRecyclerView() {
        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mainActivity.getApplicationContext());
        rcParentalList.setLayoutManager(mLayoutManager);
        rcParentalList.setItemAnimator(new DefaultItemAnimator());
        // specify an adapter
        adapter = new DeviceListAdapter(mainActivity, NetworkDevice.rules);
        rcParentalList.setAdapter(adapter);
    }

    /**
     * Called only from the CURRENT_TIME_ZONE reply, so the two requests never overlap. Without
     * Wi-Fi it shows a connectivity dialog and sends nothing.
     */
    private void requestBlockedDevices() {
        new RouterRequestBuilder(mainActivity);
        if (AppStatusApplication.getInstance().isWifiConnected()) {
            // The loading indicator shown here is hidden at the end of onTaskResult, whatever
            // the tag, if the fragment is visible then.
            mainActivity.stopInactivityTimer(ClassNames.className + "from requestBlockedDevices");
            // The router type saved in preferences picks the endpoint: RDK and Intel models have a
            // blocked-devices URL, and every other model uses the network map URL.
            DeviceModels.DeviceType deviceModel = DeviceModels.parseDeviceType(preferences.getRouterType());

            switch (deviceModel) {

                case RDK_DEVICE:
                case INTEL_DEVICE:
                    // The XML parser appends to the rules, so the last load is dropped first.
                    NetworkDevice.rules.clear();
                    NetworkDevice.rulesByName.clear();
                    RouterApiClient requestBlockDevices = new RouterApiClient(mainActivity, this,
                            new RouterRequestBuilder(mainActivity).parentalBlockDevicesUrl(), "PARENT_BLOCK_DEVICES",
                            mainActivity.getString(R.string.task_wait_message));
                    requestBlockDevices.invokeGetRequest(true, true);

                    break;

                default:
                    // NetworkDevice.clearDevices runs only on this branch, before the network map
                    // request. Both branches use the tag PARENT_BLOCK_DEVICES, so their replies
                    // are handled the same way.
                    NetworkDevice.clearDevices();
                    // Other routers keep no block list here; the list holds only the row that
                    // opens the rule editor for a new rule.
                    NetworkDevice.rules.clear();
                    ParentalEntry addRow = new ParentalEntry();
                    addRow.setRuleId("+ Add New Rule");
                    NetworkDevice.rules.add(addRow);
                    adapter.notifyDataSetChanged();
                    RouterApiClient blockRequest = new RouterApiClient(mainActivity, this,
                            new RouterRequestBuilder(mainActivity).networkMapUrl(), "PARENT_BLOCK_DEVICES",
                            mainActivity.getString(R.string.task_wait_message));
                    blockRequest.invokeGetRequest(true, false);
                    break;
            }

        } else {

            //Not connected to wifi
            AppStatusApplication.getInstance().showConnectivityDialog(mainActivity, getResources().getString(R.string.network_error_message));
        }
    }

    /**
     * Sent on every resume with no Wi-Fi check; that check happens only in the next step of the
     * chain.
     */
    private void requestTimeZone() {
        RouterRequestBuilder routerRequestBuilder = new RouterRequestBuilder(mainActivity);

        RouterApiClient timeRequest = new RouterApiClient(mainActivity, this, routerRequestBuilder.currentTimeZoneUrl(), "CURRENT_TIME_ZONE", mainActivity.getString(R.string.task_wait_message));
        timeRequest.invokeGetRequest(true, false);
    }

    @Override
    public void onTaskResult(String tag, String message) {

        // Replies that arrive while the fragment is not visible are ignored, so none of the
        // branches below runs for them; the inactivity timer still starts again.
        if (!isVisible()){
            mainActivity.startInactivityTimer("From: onSuccesResponse --> ParentalFragment");
            return;
        }


        // A reply whose text exactly equals the session-expired or unsupported-app message goes to
        // the logout alert, whatever its tag.
        if (message.equals(AppStatusApplication.getInstance().getResources().getString(R.string.session_expired_error_message))
                || message.equals(AppStatusApplication.getInstance().getResources().getString(R.string.mobileapp_not_supported))
        ) {
            mainActivity.handleSessionError(message, mainActivity);
        } else {

            if (tag.equalsIgnoreCase("DEVICE_INFO")) {
                // The tag brackets the setChecked call so that the listener treats the change as
                // coming from code. It must be cleared afterwards, or later user toggles would
                // never ask for confirmation.
                scParentalEnable.setTag("Programatic");
                if (preferences.getBoolean("PARM_DEVICE_INFO_PARENT_ENABLE")) {
                    scParentalEnable.setChecked(true);
                } else {
                    scParentalEnable.setChecked(false);
                }

                scParentalEnable.setTag(null);

            } else if (tag.equalsIgnoreCase("CURRENT_TIME_ZONE")) {
                // Starts the next request in the chain; its reply comes back later under
                // PARENT_BLOCK_DEVICES.
                requestBlockedDevices();
            } else if (tag.equalsIgnoreCase("PARENT_BLOCK_DEVICES")) {

                // An empty rules list shows the no-records text; any other size hides it.
                if ( NetworkDevice.rules.size() == 0){
                    tvNoRecords.setVisibility(View.VISIBLE);
                }else{
                    tvNoRecords.setVisibility(View.GONE);
                }

                adapter.notifyDataSetChanged();

                // Dismisses every open dialog once the list has been updated.
                HomeUtils.dismissAllDialogs();
            } else if (tag.equalsIgnoreCase("PARENT_CONTROL_ENABLE_TAG")
                    || tag.equalsIgnoreCase("PARENT_CONTROL_DISABLE_TAG")) {

                String changesSuccess = getResources().getText(R.string.changes_success_message).toString();
                // Only a reply equal to the success message, ignoring case, saves the switch state,
                // rebuilds the list and shows the success message box. Any other reply puts the
                // switch back and shows the reply text.
                if (message.equalsIgnoreCase(getResources().getString(R.string.changes_success_message))) {
                    // Saves the state the user switched to before confirming, which is what a
                    // later DEVICE_INFO reply reads back into the switch.
                    preferences.setBoolean("PARM_DEVICE_INFO_PARENT_ENABLE", scParentalEnable.isChecked());
                    setupRecyclerView();
                    AppStatusApplication.getInstance().showSuccessMessage(mainActivity, changesSuccess, false);
                } else {
                    scParentalEnable.setTag("Programatic");
                    scParentalEnable.setChecked(!scParentalEnable.isChecked());
                    scParentalEnable.setTag(null);
                    AppStatusApplication.getInstance().showSuccessMessage(mainActivity, message, false);
                }
            }

            // Every reply that is not a logout case ends here, including tags not matched above.
            mainActivity.startInactivityTimer("From: onSuccesResponse --> ParentalFragment");
        }
    }

    /**
     * Handles the result of the confirm dialog. enabled is the state the user toggled to, and
     * performServiceRequest is false when the change was cancelled.
     */
    @Override
    public void onFlagsChanged(boolean enabled, boolean performServiceRequest) {
        if (performServiceRequest) {
            String xmlParms = "";
            String url = "";
            String tag = "";

            if (enabled) {
                // Both branches post to the same parental-control URL. They differ only in the
                // body value, 1 for enable and 0 for disable, and in the tag that routes the
                // reply.
                xmlParms = new RouterRequestBuilder(mainActivity).parentalEnableRequest("1");
                url = new RouterRequestBuilder(mainActivity).parentalControlSetUrl();
                tag = "PARENT_CONTROL_ENABLE_TAG";
            } else {
                xmlParms = new RouterRequestBuilder(mainActivity).parentalEnableRequest("0");
                url = new RouterRequestBuilder(mainActivity).parentalControlSetUrl();
                tag = "PARENT_CONTROL_DISABLE_TAG";
            }


            RouterApiClient serviceRequest = new RouterApiClient(mainActivity, this, url, tag,
                    mainActivity.getString(R.string.task_wait_message));
            serviceRequest.invokePostRequestWithOutParams(true, true, false, xmlParms);
        } else {
            // Request was cancelled: revert the switch without triggering the listener
            scParentalEnable.setTag("Programatic");
            // Sets the opposite of enabled, which returns the switch to where it was before the
            // user touched it; for example, a cancelled enable unchecks it.
            if (enabled) {
                scParentalEnable.setChecked(false);
            } else {
                scParentalEnable.setChecked(true);
            }

            scParentalEnable.setTag(null);
        }
    }

    @Override
    public void onResume() {
        // Starts the reload chain on every resume: time zone, then blocked devices, then the list
        // refresh.
        requestTimeZone();
        super.onResume();

        // Reports this screen's name to the application, with no extra data.
        AppStatusApplication.getInstance().setCurrentScreen(mainActivity, "Parental Control Screen",
                null);
    }


}
