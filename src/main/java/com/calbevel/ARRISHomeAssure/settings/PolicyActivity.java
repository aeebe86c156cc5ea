/*
 * Shows the licences page: onCreate binds the toolbar title, plays the slide-in transition and
 * loads an HTML file bundled in the app's assets into a WebView. A touch listener restarts the
 * inactivity timer on every touch event and requests focus on down or up if the view has lost it.
 * goBack, wired to the back button by the binding class, just finishes the activity.
 */
package com.calbevel.ARRISHomeAssure.settings;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.BaseActivity;
import com.calbevel.SURFboardManager.R;

/**
 * Policy (licence) page
 */

public class PolicyActivity extends BaseActivity {

    TextView tvToolBarTitle;

    public void goBack(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.licence_layout);
        ButterKnife.bind(this);

        tvToolBarTitle.setText(getResources().getString(R.string.licenses));
        // Plays the slide_in animation for this screen while the previous one uses the nothing
        // animation.
        overridePendingTransition(R.anim.slide_in, R.anim.nothing);

        WebView webLic = (WebView) findViewById(R.id.webViewLicences);
        webLic.loadUrl("file:///android_asset/licences_surfboardmanager.html");

        // Give the web view focus, and again on each touch if it lost it
        webLic.requestFocus(View.FOCUS_DOWN);
        webLic.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                startInactivityTimer("From: webViewLicences - setOnTouchListener --> " + BaseActivity.TAG);

                // Only ACTION_DOWN and ACTION_UP request focus; moves and other actions still
                // restart the timer above.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the WebView still scrolls and
                // follows links normally.
                return false;
            }
        });
    }
}
