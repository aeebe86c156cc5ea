/*
 * Shows the Wi-Fi optimization explainer, sliding in over the screen below it, with a close action
 * that finishes the activity and returns there.
 */
package com.calbevel.ARRISHomeAssure.dashboard.wifi_optimization;

import android.os.Bundle;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.BaseActivity;
import com.calbevel.SURFboardManager.R;

public class WhatsWiFiOptimizationActivity extends BaseActivity {

    RelativeLayout closeBtn;

    public void onClickCloseBtn() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.whats_wifi_optimization);
        // The new screen slides in while the one below stays still.
        overridePendingTransition(R.anim.slide_in, R.anim.nothing);
        ButterKnife.bind(this);
    }
}
