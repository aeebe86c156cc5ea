/*
 * Inflates the support layout, and its binding class connects three buttons to onCall, onEmail and
 * onOpenUrl. Each builds an implicit intent from a string resource or a constant and hands it to
 * open. open starts the activity and swallows the failure when no app can handle the intent.
 * onResume reports the screen name to the application each time the fragment becomes visible.
 */
package com.calbevel.ARRISHomeAssure.settings;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.links.AppConstants;
import com.calbevel.SURFboardManager.R;

/**
 * Support page: call the support line, write to support, or open the support web page.
 */
public class SupportFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_support, container, false);
        // Binds against the inflated view rather than the activity, because the fragment's buttons
        // live in its own layout.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppStatusApplication.getInstance().setCurrentScreen(getActivity(), "Support Screen", null);
    }

    public void onCall() {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // no call permission is needed.
        open(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.support_phone_number))));
    }

    public void onEmail() {
        // ACTION_SENDTO with a mailto URI offers only apps that handle email addresses.
        open(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.support_email_address))));
    }

    public void onOpenUrl() {
        open(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.supportUrl)));
    }

    private void open(Intent intent) {
        try {
            // Catching ActivityNotFoundException means a device with no matching app ignores the
            // tap instead of crashing.
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app on this device can handle the request.
        }
    }
}
