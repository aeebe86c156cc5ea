/*
 * Home network control screen that watches gateway connectivity only while it is visible. onCreate
 * binds the title, then builds a connectivity monitor and a controller built around it. onResume
 * starts the controller, then calls the monitor's onInfoUnavailable. onPause stops both. Either
 * checked exception is logged and not rethrown, so the screen stays open without monitoring.
 */
package com.calbevel.ARRISHomeAssure.wifi;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.logging.AppLogger;
import com.calbevel.ARRISHomeAssure.wifi.connectivity.GatewayConnectionController;
import com.calbevel.ARRISHomeAssure.wifi.connectivity.GatewayConnectivityMonitor;
import com.calbevel.ARRISHomeAssure.wifi.connectivity.SessionRedirector;
import com.calbevel.SURFboardManager.R;

public class HomeNetworkController extends AppCompatActivity {

	private static final String TAG = HomeNetworkController.class.getSimpleName();

	private GatewayConnectivityMonitor gatewayMonitor;
	private GatewayConnectionController connectivityController;

	TextView tvTitle;
	/**
	 * Closes the screen; the binding class calls it from the back button.
	 */
	public void goBack(View v) {
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_network_controller);
		ButterKnife.bind(this);
		tvTitle.setText("Home Network Control");
		gatewayMonitor = new GatewayConnectivityMonitor(this);
		connectivityController = new GatewayConnectionController(this, gatewayMonitor);
	}

	@Override
	protected void onPause() {
		super.onPause();
		gatewayMonitor.stop();
		connectivityController.stop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If start throws, onInfoUnavailable is skipped.
		try {
			connectivityController.start(null);
			gatewayMonitor.onInfoUnavailable();
		} catch (GatewayConnectivityMonitor.ConnectivityCheckException exp) {
			AppLogger.error(TAG, "Gateway's serial number from login time is unavailable, can't monitor Gateway's connectivity");
		} catch (SessionRedirector.NotLoggedInException exp) {
			AppLogger.error(TAG, "User is logged out, can't monitor Gateway's connectivity");
		}
	}
}
