/*
 * Shows the end-user licence agreement in a web view and records acceptance. Tapping the accept
 * area stores the acceptance flag and the current app version code. It then goes to login when
 * setup preferences are complete, or to the welcome flow otherwise, and finishes so Back does not
 * return here.
 */
package com.calbevel.ARRISHomeAssure.wizard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.dashboard.LoginActivity;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.HomeUtils;
import com.calbevel.SURFboardManager.R;
import com.google.firebase.analytics.FirebaseAnalytics;

public class EULAActivity extends Activity implements View.OnClickListener {

	RelativeLayout understandLayout;
	WebView eulaWebView;

	@Override
	public void onClick(View v) {

		if (v == understandLayout) {

			// Acceptance is stored as the string "1"; each of these calls builds a new
			// AppPreferences instance.
			new AppPreferences().setAcceptEulaDone("1");
			new AppPreferences().setAppVersionCode(HomeUtils.getVersionCode(this));

			if (new AppPreferences().isComplete()) {

				Intent intent = new Intent(new Intent(EULAActivity.this, LoginActivity.class));
				startActivity(intent);
			} else {
				Intent intent = new Intent(new Intent(EULAActivity.this, GetStartedActivity.class));
				startActivity(intent);
			}

			// finish() removes the EULA from the back stack whichever screen was started.
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.eula);

		FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "EULA Screen", "EULA Screen");

		this.overridePendingTransition(R.anim.push_in,
				R.anim.nothing);

		understandLayout = (RelativeLayout) findViewById(R.id.i_understand_layout);

		understandLayout.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();

		AppStatusApplication.getInstance().setCurrentScreen(this, "Eula Screen", null);
		// Setup and loading happen on each resume rather than once in onCreate, so the page is
		// loaded again every time the screen returns to the foreground.
		eulaWebView = (WebView) findViewById(R.id.eula_content_text);

		eulaWebView.getSettings().setBuiltInZoomControls(false);
		eulaWebView.getSettings().setLoadWithOverviewMode(false);
		eulaWebView.getSettings().setUseWideViewPort(false);
		eulaWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);

            // Only the language code is compared, ignoring case and region: "fr" and "es" get
            // their own assets, and every other language falls back to English.
            if (HomeUtils.getCurrentLocale(this).getLanguage().equalsIgnoreCase("fr")) {
                eulaWebView.loadUrl("file:///android_asset/eula_french.html");
            }else if (HomeUtils.getCurrentLocale(this).getLanguage().equalsIgnoreCase("es")) {
                eulaWebView.loadUrl("file:///android_asset/eula_spanish.html");
            }else {
                eulaWebView.loadUrl("file:///android_asset/eula_english.html");
            }

		eulaWebView.reload();

	}
}
