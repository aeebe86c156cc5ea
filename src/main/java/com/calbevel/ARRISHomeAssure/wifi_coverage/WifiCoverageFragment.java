/*
 * Inflates the coverage layout, binds its views with ButterKnife, reports the screen name on each
 * resume, and lets OnClick toggle the details panel.
 */
package com.calbevel.ARRISHomeAssure.wifi_coverage;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.SURFboardManager.R;

/**
 * Wi-Fi coverage tips. The arrow opens and closes the details on how coverage works; the tips
 * stay below.
 */
public class WifiCoverageFragment extends Fragment {

    ImageView upDownImage;
    LinearLayout wiFiCoverageDeatils;
    LinearLayout tipsLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wifi_coverage, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppStatusApplication.getInstance().setCurrentScreen(getActivity(), "Wi-Fi Coverage Screen", null);
    }

    /**
     * Toggles the details from their current state. Any state other than VISIBLE, including
     * INVISIBLE, counts as closed and opens them. The arrow turns to 180 degrees when open and
     * back to 0 when closed.
     */
    public void OnClick() {
        boolean open = wiFiCoverageDeatils.getVisibility() != View.VISIBLE;
        wiFiCoverageDeatils.setVisibility(open ? View.VISIBLE : View.GONE);
        upDownImage.setRotation(open ? 180 : 0);
    }
}
