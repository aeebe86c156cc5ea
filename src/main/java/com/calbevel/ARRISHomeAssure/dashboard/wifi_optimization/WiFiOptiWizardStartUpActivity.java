/*
 * First screen of the Wi-Fi optimization wizard, offering three ways out: an explanation screen,
 * the merge-networks screen, or WiFiOptiApplyChangesActivity with WIFI_OPTI_MERGE_SSID set to
 * false. The two wizard paths call finish(), so this page leaves the back stack. The explanation
 * opens on top of this page and returns here. The back key is disabled, and ButterKnife.bind in
 * onCreate must run before the view field or click handlers are used.
 */
package com.calbevel.ARRISHomeAssure.dashboard.wifi_optimization;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.BaseActivity;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.SURFboardManager.R;

public class WiFiOptiWizardStartUpActivity extends BaseActivity {

    // Variable Declaration
    TextView whats_wifi_optimzation;

    public void onClickWhatsWiFiOptimization() {
        Intent wifiOptimizationWhatsWiFiOptimization = new Intent(WiFiOptiWizardStartUpActivity.this, WhatsWiFiOptimizationActivity.class);
        // No finish() here, so leaving the explanation screen comes back to this page.
        startActivity(wifiOptimizationWhatsWiFiOptimization);
    }

    public void onClickContinue() {
        // Navigate to Merge Networks page.
        Intent wifiOptimizationMergeNetworks = new Intent(WiFiOptiWizardStartUpActivity.this, WiFiOptiWizardMergeNetworksActivity.class);
        startActivity(wifiOptimizationMergeNetworks);
        finish();
    }

    public void onClickDontOptimize() {
        // Navigate to Wi-Fi Optimization Apply Changes page.
        Intent wifiOptimizationApplyChanges = new Intent(WiFiOptiWizardStartUpActivity.this, WiFiOptiApplyChangesActivity.class);
        // This is the flag the merge screen sets to true. No name, password or security extras
        // accompany it on this path.
        wifiOptimizationApplyChanges.putExtra("WIFI_OPTI_MERGE_SSID", false);
        startActivity(wifiOptimizationApplyChanges);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Do Nothing
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_opti_startup);
        overridePendingTransition(R.anim.slide_in, R.anim.nothing);
        ButterKnife.bind(this);
        new AppPreferences(WiFiOptiWizardStartUpActivity.this);
    }
}
