/*
 * Runs the parental-control screen: a master on/off switch, a list of URL rules and a list of
 * keyword rules, all loaded from the router. Each onResume starts a chain of GET requests. The
 * device-info reply sets the switch and asks for URL filters. The URL reply builds the URL list
 * and asks for keyword filters. The keyword reply builds the keyword list and closes the waiting
 * dialogs. Every reply comes back through onTaskResult, which picks a branch by its tag
 * string. A switch change goes through a confirm dialog that answers via onFlagsChanged, and the
 * tag "Programatic" marks switch changes made by code so the listener ignores them.
 */
package com.calbevel.ARRISHomeAssure.parental;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.calbevel.ARRISHomeAssure.logging.AppLogger;
import com.calbevel.ARRISHomeAssure.dashboard.DashboardListener;
import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.links.RouterRequestBuilder;
import com.calbevel.ARRISHomeAssure.login.RouterApiClient;
import com.calbevel.ARRISHomeAssure.login.TaskCallback;
import com.calbevel.ARRISHomeAssure.model.DeviceInfoRecord;
import com.calbevel.ARRISHomeAssure.model.NetworkDevice;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.FlagCallback;
import com.calbevel.ARRISHomeAssure.utils.HomeUtils;
import com.calbevel.ARRISHomeAssure.utils.WindowSecureUtils;
import com.calbevel.SURFboardManager.R;

import java.util.ArrayList;

/**
 * The host activity must implement DashboardListener, or onAttach throws. Every request and dialog
 * here uses mainActivity, which is set only when that host is also a MainActivity.
 */
public class ParentalFragmentKeyUrl extends Fragment implements TaskCallback, FlagCallback
{

    RecyclerView rcKeyList;
    RecyclerView rcWebsiteUrlList;
    TextView textViewTips;
    SwitchCompat scParentalEnable;

    private KeywordRuleAdapter keywordAdapter;
    private UrlRuleAdapter urlAdapter;
    private DashboardListener navigationListener;

    /**
     * Keeps a reference to this fragment so the anonymous switch listener can pass it to
     * showCallbackAlertDialog as the FlagCallback.
     */
    private ParentalFragmentKeyUrl self;

    /**
     * Replaced with the list from AppStatusApplication on each URL reply. Its size is passed to
     * the add-URL screen, so it starts empty and reports 0 before the first reply.
     */
    private ArrayList<DeviceInfoRecord> urlList = new ArrayList<DeviceInfoRecord>();
    /**
     * Replaced on each keyword reply. Its size goes to the add-keyword screen, and it is 0 until
     * that reply arrives.
     */
    private ArrayList<DeviceInfoRecord> keywordList = new ArrayList<DeviceInfoRecord>();
    /**
     * Created in onCreate. It caches the parental-enable state under
     * "PARM_DEVICE_INFO_PARENT_ENABLE"; the device-info branch reads it and the enable/disable
     * branch writes it.
     */
    private AppPreferences preferences;

    private MainActivity mainActivity;

    public ParentalFragmentKeyUrl()
    {
    }

    /**
     * First step of the load chain. The tag "DEVICE_INFO" sends its reply to the branch that sets
     * the switch and then calls requestUrlFilters.
     */
    private void requestDeviceInfo() {
        try {
            final RouterRequestBuilder request = new RouterRequestBuilder(AppStatusApplication.getInstance());
            final RouterApiClient req = new RouterApiClient(mainActivity, this, request.deviceInfoUrl(), "DEVICE_INFO",
                    AppStatusApplication.getInstance().getResources().getString(R.string.task_wait_message));
            req.invokeGetRequest(true, false);
        } catch (Exception e) {}
    }

    /**
     * Last step of the chain, started from the URL-filter reply. Its reply fills the keyword list
     * and dismisses the dialogs.
     */
    public void requestKeywordFilters()
    {
        RouterApiClient req = new RouterApiClient(mainActivity, this, new RouterRequestBuilder(AppStatusApplication.getInstance()).parentalKeywordFilterUrl(), "PARENT_KEYWORD_FILTER_ALL",
                AppStatusApplication.getInstance().getResources().getString(R.string.task_wait_message));
        req.invokeGetRequest(false, true);
    }

    /**
     * Replies that arrive while the fragment is not visible are dropped. A dropped reply ends the
     * chain until the next onResume starts it again. Tags are compared ignoring case.
     */
    @Override
    public void onTaskResult(String tag, String response)
    {
        if (!isVisible()) {
            return;
        }
        // A reply equal to the session-expired or app-not-supported message leads to
        // showAlertWithLogout, and no tag branch runs.
        if (response.equals(AppStatusApplication.getInstance().getResources().getString(R.string.session_expired_error_message))
                || response.equals(AppStatusApplication.getInstance().getResources().getString(R.string.mobileapp_not_supported))) {
            mainActivity.handleSessionError(response, mainActivity);
        }else
        {
            if(tag.equalsIgnoreCase("DEVICE_INFO"))
            {
                // The tag set before setChecked makes the change listener see a non-null tag and
                // skip the confirm dialog. Clearing it right after lets user taps reach the dialog
                // again.
                scParentalEnable.setTag("Programatic");
                // The switch state comes from the stored preference; the response body is not read
                // in this branch.
                if(preferences.getBoolean("PARM_DEVICE_INFO_PARENT_ENABLE"))
                {
                    scParentalEnable.setChecked(true);
                }else
                {
                    scParentalEnable.setChecked(false);
                }
                scParentalEnable.setTag(null);
                requestUrlFilters();
            }else if(tag.equalsIgnoreCase("PARENT_URL_FILTER_ALL"))
            {
                // The rules come from AppStatusApplication's secondary items, not from the
                // response string.
                urlList =  AppStatusApplication.getInstance().getSecondaryItems();
                requestKeywordFilters();
                LinearLayoutManager layoutManager = new LinearLayoutManager(mainActivity.getApplicationContext());
                rcWebsiteUrlList.setLayoutManager(layoutManager);
                rcWebsiteUrlList.setItemAnimator(new DefaultItemAnimator());

                // A new adapter and layout manager are created on every reply instead of updating
                // the existing adapter.
                urlAdapter = new UrlRuleAdapter(mainActivity, urlList);
                rcWebsiteUrlList.setAdapter(urlAdapter);
                urlAdapter.notifyDataSetChanged();
            }else if (tag.equalsIgnoreCase("PARENT_KEYWORD_FILTER_ALL"))
            {
                // The keyword rules come from AppStatusApplication's primary items.
                keywordList = AppStatusApplication.getInstance().getPrimaryItems();
                LinearLayoutManager layoutManager = new LinearLayoutManager(mainActivity.getApplicationContext());
                rcKeyList.setLayoutManager(layoutManager);
                rcKeyList.setItemAnimator(new DefaultItemAnimator());
                keywordAdapter = new KeywordRuleAdapter(mainActivity, keywordList);

                rcKeyList.setAdapter(keywordAdapter);
                keywordAdapter.notifyDataSetChanged();
                // The only place in the load chain where the waiting dialogs are closed.
                HomeUtils.dismissAllDialogs();
            }else if(tag.equalsIgnoreCase("PARENT_BLOCK_DEVICES"))
            {
                // Dialogs are closed only when NetworkDevice.rules is empty. Otherwise they stay
                // open.
                if(NetworkDevice.rules.size()==0)
                {
                    HomeUtils.dismissAllDialogs();
                }

            }else if(tag.equalsIgnoreCase("PARENT_CONTROL_ENABLE_TAG") ||
                    tag.equalsIgnoreCase("PARENT_CONTROL_DISABLE_TAG"))
            {
                // The success message appears for both tags only when the response equals the
                // success string.
                String messageToDisplay = this.getResources().getText(R.string.changes_success_message).toString();

                // The stored flag changes only when the response equals the success string, and
                // then it copies the switch's current state. Otherwise the switch goes back to the
                // stored flag.
                if(response.equalsIgnoreCase(getResources().getString(R.string.changes_success_message))) {
                    AppStatusApplication.getInstance().showSuccessMessage(this.mainActivity, messageToDisplay, false);
                    if (scParentalEnable.isChecked()) {
                        preferences.setBoolean("PARM_DEVICE_INFO_PARENT_ENABLE", true);
                    } else {
                        preferences.setBoolean("PARM_DEVICE_INFO_PARENT_ENABLE", false);
                    }
                } else {
                    scParentalEnable.setTag("Programatic");
                    scParentalEnable.setChecked(preferences.getBoolean("PARM_DEVICE_INFO_PARENT_ENABLE"));
                    scParentalEnable.setTag(null);
                }
            }
            // Logged for every reply that did not lead to logout, including tags with no branch.
            mainActivity.startInactivityTimer("From: onSuccesResponse --> ParentalFragmentKeyURL");
        }

    }

    //Enable or Disable Router Parental Control
    @Override
    public void onFlagsChanged(boolean isChecked, boolean isEntered)
    {
        // isEntered true means the user confirmed. The request posts parentalEnableRequest("1") or
        // ("0") to parentalControlSetUrl, and its tag picks the enable/disable branch in
        // onTaskResult.
        if(isEntered) {
            if (isChecked) {
                new RouterApiClient(mainActivity, this, new RouterRequestBuilder(mainActivity).parentalControlSetUrl(),
                        "PARENT_CONTROL_ENABLE_TAG",
                        mainActivity.getString(R.string.task_wait_message)).invokePostRequestWithOutParams(true, true, false, new RouterRequestBuilder(mainActivity).parentalEnableRequest("1"));
            } else {
                new RouterApiClient(mainActivity, this, new RouterRequestBuilder(mainActivity).parentalControlSetUrl(),
                        "PARENT_CONTROL_DISABLE_TAG",
                        mainActivity.getString(R.string.task_wait_message)).invokePostRequestWithOutParams(true, true, false, new RouterRequestBuilder(mainActivity).parentalEnableRequest("0"));
            }
        }else
        {
            //Revert the switch without triggering its listener
            scParentalEnable.setTag("Programatic");
            // isChecked is the state the user tried to set, so the switch goes to the opposite.
            // For example, the user turns it on, cancels, isChecked is true, and setChecked(false)
            // runs.
            if(isChecked)
            {
                scParentalEnable.setChecked(false);
            }else
            {
                scParentalEnable.setChecked(true);
            }
            scParentalEnable.setTag(null);
        }
    }

    /**
     * Second step of the chain, called from the device-info reply. Its reply goes on to
     * requestKeywordFilters.
     */
    public void requestUrlFilters()
    {
        RouterApiClient req = new RouterApiClient(mainActivity, this, new RouterRequestBuilder(AppStatusApplication.getInstance()).parentalUrlFilterUrl(), "PARENT_URL_FILTER_ALL",
                AppStatusApplication.getInstance().getResources().getString(R.string.task_wait_message));
        req.invokeGetRequest(false, false);
    }

    /**
     * Runs when rlAddKeyword is clicked. It passes the current keyword count as "parentalKeySize",
     * and because onResume reloads the chain, the lists refresh when that screen closes.
     */
    public void funcAddKeyword() {
        Intent intent = new Intent(mainActivity, EditParentalRuleKey.class);
        intent.putExtra("parentalKeySize", keywordList.size());
        startActivity(intent);
    }

    /**
     * Runs when rlAddURL is clicked. It passes the current URL count as "parentalUrlSize" to
     * EditParentalRuleURL.
     */
    public void funcAddURL() {
        Intent intent = new Intent(mainActivity, EditParentalRuleURL.class);
        intent.putExtra("parentalUrlSize", urlList.size());
        startActivity(intent);
    }

    /**
     * Both onAttach overloads run the same checks, so either host callback sets navigationListener
     * and mainActivity.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        AppLogger.log("RouterCompanion", "******************** ");
        if (activity instanceof DashboardListener) {
            navigationListener = (DashboardListener) activity;
            AppLogger.log("RouterCompanion", "******************** "+navigationListener.toString());
            if (activity instanceof MainActivity) {
                mainActivity = (MainActivity) activity;
            }
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        AppLogger.log("RouterCompanion", "******************** ");
        if (context instanceof DashboardListener) {
            navigationListener = (DashboardListener) context;
            AppLogger.log("RouterCompanion", "******************** "+navigationListener.toString());
            if (context instanceof MainActivity) {
                mainActivity = (MainActivity) context;
            }
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * preferences is built from mainActivity, which relies on onAttach running before onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = new AppPreferences(mainActivity);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        WindowSecureUtils.clearSecureFlag(this);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_parental_url_key, container, false);
        // Binding fills the four view fields and the two click handlers, so it must run before any
        // of those fields are used below.
        ButterKnife.bind(ParentalFragmentKeyUrl.this, view);

        String part1 = this.getResources().getString(R.string.tips_parental_desc4);
        String part2 = this.getResources().getString(R.string.sbg_pc_desc_home_network_map);
        String part3 = this.getResources().getString(R.string.tips_parental_desc4_1);

        self = this;
        // The three parts are joined with single spaces. The span covers exactly part2, with start
        // = part1.length() + 1 to skip the space. For example, "Open" (4 chars) and "Network Map"
        // (11 chars) give a span from 5 to 16.
        SpannableString ss1 = new SpannableString(part1+" "+part2+" "+part3);


        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override public void onClick(View textView) {
                // A tap asks the host to switch to "NetworkMapExpandableFragment".
                navigationListener.navigateToScreen("NetworkMapExpandableFragment");
            }

            // Orange, underlined link text
            @Override public void updateDrawState(TextPaint textPaint) {
                textPaint.setColor(getResources().getColor(R.color.orangeHeaderColor));
                textPaint.setUnderlineText(true);
            }
        };
        int startIndex = part1.length() + 1;
        int endIndex = startIndex + part2.length();
        ss1.setSpan(clickableSpan, startIndex,endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        rcKeyList.setNestedScrollingEnabled(false);
        rcWebsiteUrlList.setNestedScrollingEnabled(false);


        textViewTips.setText(ss1, TextView.BufferType.SPANNABLE);
        // LinkMovementMethod is what delivers taps to the ClickableSpan.
        textViewTips.setMovementMethod(LinkMovementMethod.getInstance());

        scParentalEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton,  boolean isChecked) {


                // The dialog opens only when the tag is null (a user change, not a programmatic
                // one) and the switch is shown. The answer comes back through onFlagsChanged on
                // self, with the boolean matching isChecked.
                if(scParentalEnable.getTag()==null && compoundButton.isShown()) {

                    Context context = mainActivity.getApplicationContext();
                    String message;

                    if(isChecked) {
                        message =  context.getString(R.string.parentalcontrols_7580_enable_parental_control);
                        AppStatusApplication.getInstance().showCallbackAlertDialog(mainActivity, self, message, true);
                    }else
                    {
                        message =  context.getString(R.string.parentalcontrols_7580_disable_parental_control);
                        AppStatusApplication.getInstance().showCallbackAlertDialog(mainActivity, self, message, false);
                    }

                }
            }
        });


        return view;
    }

    /**
     * Reloads the whole chain on every resume, so the switch and both lists reflect the router
     * after returning from an add-rule screen.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        requestDeviceInfo();
        AppStatusApplication.getInstance().setCurrentScreen(mainActivity, "Parental Control Screen", null);
    }
}
