package com.calbevel.ARRISHomeAssure.parental;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.calbevel.SURFboardManager.R;

/**
 * Page about the security app offered with the router; its one button opens the app's store page.
 */
public class McAfeeFragment extends Fragment {

    ImageView ivGetOnPlay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_security_app, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    public void onClick(View view) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.security_app_store_url))));
        } catch (ActivityNotFoundException e) {
            // No app on this device can handle the request.
        }
    }
}
