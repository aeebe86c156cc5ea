/*
 * Shows the router's parental rules as a list sorted by name. On each resume it clears
 * RuleRegistry and, if Wi-Fi is connected, sends a "PARENT_CNTRL" GET; offline, it shows a
 * connectivity dialog. The reply shows the no-records label or hides it, rebuilds the list from
 * RuleRegistry and closes the dialogs. onCreateView also builds the list once, before the first
 * request, from whatever the registry holds at that moment.
 */
package com.calbevel.ARRISHomeAssure.parental;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.logging.AppLogger;
import com.calbevel.ARRISHomeAssure.dashboard.DashboardListener;
import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.links.ClassNames;
import com.calbevel.ARRISHomeAssure.links.RouterRequestBuilder;
import com.calbevel.ARRISHomeAssure.login.RouterApiClient;
import com.calbevel.ARRISHomeAssure.login.TaskCallback;
import com.calbevel.ARRISHomeAssure.model.AccessRule;
import com.calbevel.ARRISHomeAssure.model.RuleRegistry;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.HomeUtils;
import com.calbevel.ARRISHomeAssure.utils.WindowSecureUtils;
import com.calbevel.SURFboardManager.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The host activity must implement DashboardListener, and requests need mainActivity, which is set
 * only when the host is a MainActivity.
 */
public class ParentalFragmentSbr extends Fragment implements TaskCallback
{

    TextView tvNoRecords;
    RecyclerView rcRuleList;

    TextView textViewTips;
    private DashboardListener navigationListener;

    private SbrRuleAdapter ruleAdapter;

    private MainActivity mainActivity;

    public ParentalFragmentSbr()
    {
    }

    /**
     * Sorts the registry's rule list in place by name with String.compareTo, so the order is
     * case-sensitive: "Zed" comes before "alpha". A new adapter is created on every call.
     */
    private void setupRuleList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mainActivity.getApplicationContext());
        rcRuleList.setLayoutManager(layoutManager);
        rcRuleList.setItemAnimator(new DefaultItemAnimator());

        ArrayList<AccessRule> listRule = RuleRegistry.getAllRules();
        Collections.sort(listRule, new Comparator<AccessRule>() {
            @Override
            public int compare(AccessRule accessRule, AccessRule accessRule2) {
                return accessRule.getName().compareTo(accessRule2.getName());
            }
        });

        ruleAdapter = new SbrRuleAdapter(mainActivity, listRule);
        rcRuleList.setAdapter(ruleAdapter);
    }

    /**
     * The registry is cleared before the connectivity check, so even offline the old rules are
     * gone. Until a reply arrives, getAllRules returns nothing.
     */
    private void requestBlockedDevices()
    {
        new RouterRequestBuilder(mainActivity);
        RuleRegistry.clearAll(); //Clear all the rules
        if(AppStatusApplication.getInstance().isWifiConnected()) {
            mainActivity.stopInactivityTimer(ClassNames.className+"from requestBlockedDevices");
            RouterApiClient req = new RouterApiClient(mainActivity, this, new RouterRequestBuilder(mainActivity).parentalControlListUrl(), "PARENT_CNTRL", mainActivity.getApplicationContext().getString(R.string.task_wait_message));
            req.invokeGetRequest(true, false); //Block devices api call
        }else
        {
            AppStatusApplication.getInstance().showConnectivityDialog(mainActivity, getResources().getString(R.string.network_error_message));
        }
    }

    /**
     * Replies are dropped while the fragment is hidden. The session-expired and unsupported-app
     * messages lead to logout instead of a branch.
     */
    @Override
    public void onTaskResult(String tag, String response)
    {
        if (!isVisible()) {
            mainActivity.startInactivityTimer("From: onSuccesResponse --> ParentalFragmentSBR");
            return;
        }
        if (response.equals(AppStatusApplication.getInstance().getResources().getString(R.string.session_expired_error_message))
                || response.equals(AppStatusApplication.getInstance().getResources().getString(R.string.mobileapp_not_supported)) ) {
            mainActivity.handleSessionError(response, mainActivity);
        } else {
            if (tag.equalsIgnoreCase("PARENT_CNTRL"))
            {
                response.contains("refused");
                // An empty registry shows the label: with 0 rules the label is VISIBLE, and with 1
                // or more it is GONE.
                if (RuleRegistry.getAllRules().size() <= 0) {
                    tvNoRecords.setVisibility(View.VISIBLE);
                } else {
                    tvNoRecords.setVisibility(View.GONE);
                }
                setupRuleList();
                HomeUtils.dismissAllDialogs();

            }
            mainActivity.startInactivityTimer("From: onSuccesResponse --> ParentalFragmentSBR");

        }
    }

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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AppPreferences(mainActivity);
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
        View view = inflater.inflate(R.layout.fragment_parental_sbr, container, false);
        ButterKnife.bind(ParentalFragmentSbr.this, view);


        String part1 = this.getResources().getString(R.string.parentalcontrols_paragraph2);
        String part2 = this.getResources().getString(R.string.nmap_title);
        SpannableString ss1 = new SpannableString(part1+" "+part2+".");

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override public void onClick(View textView) {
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

        textViewTips.setText(ss1, TextView.BufferType.SPANNABLE);
        textViewTips.setMovementMethod(LinkMovementMethod.getInstance());

        // onCreateView runs before onResume, so this first list shows rules left from an earlier
        // load, before requestBlockedDevices clears them.
        setupRuleList();

        return view;
    }

    @Override
    public void onResume()
    {
        // The request starts before super.onResume, which clears the registry before the resume
        // completes.
        requestBlockedDevices();
        super.onResume();
        AppStatusApplication.getInstance().setCurrentScreen(mainActivity, "Parental Control Screen", null);
    }
}
