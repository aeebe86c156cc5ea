/*
 * Shows the router's product registration page inside the app: the page address comes from
 * RouterRequestBuilder and is loaded into the screen's WebView.
 */
package com.calbevel.ARRISHomeAssure.dashboard;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calbevel.ARRISHomeAssure.BaseActivity;
import com.calbevel.ARRISHomeAssure.links.RouterRequestBuilder;
import com.calbevel.SURFboardManager.R;

/**
 * The router's product registration page, with its serial number, MAC address and model filled in.
 */
public class RegistrationActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_registration);
        WebView webView = findViewById(R.id.wvRegistration);
        // With a WebViewClient set, links the page opens load in this WebView instead of being
        // handed to a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(new RouterRequestBuilder(this).registrationUrl());
    }
}
