/*
 * Lets the user edit one Wi-Fi radio's mode, bandwidth, sideband, channel and power, and posts
 * only the changed settings to the router. A JSON tree from the intent feeds cascading spinners:
 * each pick reloads the next level's options and writes the value into an editable copy of the
 * stored record, which stays as the baseline. On save, the copy is compared with the baseline to
 * build a change mask and request. The router's reply then either triggers session handling, shows
 * a message, or rejoins Wi-Fi through a reconnect listener. Touch and focus events stop and
 * restart the inactivity timer.
 */
package com.calbevel.ARRISHomeAssure.wifi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.BaseActivity;
import com.calbevel.ARRISHomeAssure.dashboard.LoginActivity;
import com.calbevel.ARRISHomeAssure.logging.AppLogger;
import com.calbevel.ARRISHomeAssure.model.DeviceRecord;
import com.calbevel.ARRISHomeAssure.model.RecordRegistry;
import com.calbevel.ARRISHomeAssure.links.RouterRequestBuilder;
import com.calbevel.ARRISHomeAssure.login.RouterApiClient;
import com.calbevel.ARRISHomeAssure.utils.AlertDialogHolder;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.DeviceModels;
import com.calbevel.ARRISHomeAssure.utils.DeviceModels.DeviceType;
import com.calbevel.ARRISHomeAssure.utils.HomeUtils;
import com.calbevel.SURFboardManager.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the selection and touch listener for all five spinners, so onItemSelected tells them
 * apart by view id.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class EditWiFiRadio extends BaseActivity implements OnItemSelectedListener,
OnTouchListener {

	// Levels of the option tree: Bandwidths holds one object per mode, Sidebands the array for the
	// chosen mode, Channels the array for the chosen bandwidth; the last two are replaced as
	// selections change.
	private JSONObject gHzJson;
	private JSONArray Bandwidths;
	private JSONArray Sidebands;
	private JSONArray Channels;

	// String form of the radio's port, handed to the request builder in onDone.
	private String PORT = null;
	private DeviceRecord wifiInfo = null;
	private String RADIO_INFO;
	private AppPreferences appPreferences;
	private Spinner mode;
	private Spinner bw;
	private Spinner sideband;
	private Spinner channel;
	private Spinner power;
	// Holds the transmit power choices for the power spinner, picked by router type in onCreate.
	private List<String> ModeList = null;
	private List<String> BandwidthList;
	private List<String> SidebandList;
	private List<String> ChannelList;
	// Draft that the spinners edit; onDone compares it field by field with wifiInfo.
	private DeviceRecord wifiObj;
	private Button done;
	private TextView cancel;
	private final String[] routerPowerList24 = new String[] { "25", "50", "75",
	"100" };
	private final String[] routerPowerList5 = new String[] { "Low", "Medium",
	"High" };

	private ProgressDialog progressDialog;

	private WifiManager wifiManager;
	private ConnectivityManager connectivityManager;
	private WifiReconnector wifiReconnector;
	private WifiScanner wifiScanner;

	// Mode names shown in the mode spinner, built from the keys of Bandwidths.
	private List<String> filter;

	TextView tvTitle;

	private AlertDialogHolder alertDialogHolder = new AlertDialogHolder();
	// Set when the user acknowledges a failed reconnect; the next onResume then redirects to
	// login.
	private Boolean doLogin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_radio_edit);
		ButterKnife.bind(this);
		tvTitle.setText(getResources().getString(R.string.edit_wifi_radio));
		appPreferences = new AppPreferences(this);
		RADIO_INFO = getIntent().getStringExtra("RADIO_INFO");

		// Intel and RDK routers get named power levels; any other type gets the percentage steps.
		DeviceType routerModels = DeviceModels.parseDeviceType(appPreferences.getRouterType());

		switch (routerModels) {
		case INTEL_DEVICE:
		case RDK_DEVICE:
			ModeList = Arrays.asList(routerPowerList5);
			break;

		default:
			ModeList = Arrays.asList(routerPowerList24);
			break;
		}

		// A parse failure is swallowed and leaves Bandwidths null, which later gives an empty mode
		// list.
		if (getIntent().hasExtra("GHz")) {
			try {
				gHzJson = new JSONObject(getIntent().getStringExtra("GHz"));
				Bandwidths = gHzJson.getJSONArray("GHz");
			} catch (JSONException e) {

			}

		}

		wifiInfo = RecordRegistry.find(RADIO_INFO);
		// Copied field by field, so spinner edits change only the draft and wifiInfo keeps the
		// original values for the change mask.
		wifiObj = new DeviceRecord();
		PORT = "" + wifiInfo.getPort();

		BandwidthList = new ArrayList<String>();
		SidebandList = new ArrayList<String>();
		ChannelList = new ArrayList<String>();

		// Must run after Bandwidths is parsed above, because it reads the mode keys from it.
		filter = startConnectivityMonitoring();
		wifiObj.setAddress(wifiInfo.getAddress());
		wifiObj.setBand(wifiInfo.getBand());
		wifiObj.setRecordKey(wifiInfo.getRecordKey());
		wifiObj.setProfileName(wifiInfo.getProfileName());
		wifiObj.setValue(wifiInfo.getValue());
		wifiObj.setService(wifiInfo.getService());
		wifiObj.setPath(wifiInfo.getPath());
		wifiObj.setDescription(wifiInfo.getDescription());
		wifiObj.setUnit(wifiInfo.getUnit());
		wifiObj.setPort(wifiInfo.getPort());
		wifiObj.setLabel(wifiInfo.getLabel());
		wifiObj.setMethod(wifiInfo.getMethod());
		wifiObj.setPriority(wifiInfo.getPriority());
		// Wires the save and cancel buttons.
		isSessionExpired();
		mode = (Spinner) findViewById(R.id.edit_radio_modeSpinner);
		ArrayAdapter aModel = new ArrayAdapter(this, R.layout.wifi_spinner_items,
				filter);
		mode.setAdapter(aModel);
		// Preselects the stored mode; once the spinner reports this selection, onItemSelected
		// loads bandwidths, and each later level follows in turn.
		mode.setSelection(((ArrayAdapter<String>) mode
				.getAdapter()).getPosition(wifiInfo.getDescription()));
		mode.setOnItemSelectedListener(this);
		mode.setOnTouchListener(this);
		bw = (Spinner) findViewById(R.id.edit_radio_bwSpinner);
		bw.setOnItemSelectedListener(this);
		bw.setOnTouchListener(this);

		sideband = (Spinner) findViewById(R.id.edit_radio_sidebandSpinner);
		sideband.setOnItemSelectedListener(this);
		sideband.setOnTouchListener(this);

		channel = (Spinner) findViewById(R.id.edit_radio_channelSpinner);
		channel.setOnItemSelectedListener(this);
		channel.setOnTouchListener(this);

		power = (Spinner) findViewById(R.id.edit_radio_powerSpinner);
		ArrayAdapter pType = new ArrayAdapter(this,
				R.layout.wifi_spinner_items, ModeList);
		power.setAdapter(pType);
		// Preselects the stored power value in the list chosen above.
		power.setSelection(((ArrayAdapter<String>) power.getAdapter())
				.getPosition(wifiInfo.getValue()));
		power.setOnItemSelectedListener(this);
		power.setOnTouchListener(this);

		wifiManager = (WifiManager) getApplicationContext().getSystemService(
				WIFI_SERVICE);
		connectivityManager = (ConnectivityManager) getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		wifiScanner = new WifiScanner(wifiManager, this, new Handler(
				Looper.getMainLooper()));

		// Not cancelable, so the user can't dismiss it while a reconnect is running.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getString(R.string.task_wait_message));
	}

	// Only wires the buttons: save hides the keyboard and calls onDone, and cancel closes the
	// screen without saving.
	private void isSessionExpired() {
		done = (Button) findViewById(R.id.saveButton);
		cancel = (TextView) findViewById(R.id.cancel_button);

		done.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HomeUtils.hideKeyboard(EditWiFiRadio.this);
				onDone(v);
			}
		});

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// Maps the sideband label to the router's code, builds a change mask and request, and posts
	// only when something changed and Wi-Fi is connected; otherwise it shows the no-changes
	// message or the connectivity dialog.
	public void onDone(View v) {
		String serviceUrl = null;
		RouterRequestBuilder builder = new RouterRequestBuilder(this);
		// translate the chosen sideband into the value the router expects
		switch (DeviceModels.parseDeviceType(appPreferences.getRouterType())) {
		// Intel and RDK share the SBG mapping: Lower becomes -1 and Upper 1, while NA becomes 0
		// for SBG but stays NA for Intel and RDK through the inner switch.
		case INTEL_DEVICE:
		case RDK_DEVICE:

		case SBG_DEVICE:
			if (wifiObj.getPath().equals("Lower")) {
				wifiObj.setPath("-1");
			} else if (wifiObj.getPath().equals("Upper")) {
				wifiObj.setPath("1");
			} else if (wifiObj.getPath().equals("NA")) {

				switch (DeviceModels.parseDeviceType(appPreferences.getRouterType())) {
				case INTEL_DEVICE:
				case RDK_DEVICE:
					break;

				default:
					wifiObj.setPath("0");
					break;
				}
			}

			break;

		// SBR uses 0 and 1 and sends NA as 0, the same as Lower.
		case SBR_DEVICE:
			if (wifiObj.getPath().equals("Lower")) {
				wifiObj.setPath("0");
			} else if (wifiObj.getPath().equals("Upper")) {
				wifiObj.setPath("1");
			} else if (wifiObj.getPath().equals("NA")) {
				wifiObj.setPath("0");
			}
			break;
			default:
				break;
		}

		String request = null;
		// every changed setting adds its own bit to the change mask
		if (wifiInfo.getProfileName().equalsIgnoreCase("2.4GHz")) {
			// Bits are mode 1, bandwidth 2, sideband 4, channel 8, power 16; for example a new
			// bandwidth and channel give 2 + 8 = 10. Sideband compares the mapped code with the
			// stored one.
			int injectCode = 0;

			if (!wifiInfo.getDescription().equals(wifiObj.getDescription())) {
				injectCode = injectCode + 1;
			}
			if (!wifiInfo.getLabel().equals(wifiObj.getLabel())) {
				injectCode = injectCode + 2;
			}
			if (!wifiInfo.getPath().equals(wifiObj.getPath())) {
				injectCode = injectCode + 4;
			}
			if (!wifiInfo.getMethod().equals(wifiObj.getMethod())) {
				injectCode = injectCode + 8;
			}
			if (!wifiInfo.getValue().equals(wifiObj.getValue())) {
				injectCode = injectCode + 16;
			}
			if (injectCode != 0) {

				serviceUrl = builder.wifi24gRadioUrl();
			}
			// The request is built even for mask 0, but serviceUrl stays null then, so nothing is
			// sent.
			request = builder.wifi24gRadioRequest(injectCode, wifiObj, PORT);

		} else if (wifiInfo.getProfileName().equalsIgnoreCase("5GHz")) {
			int injectCode = 0;
			if (!wifiInfo.getDescription().equals(wifiObj.getDescription())) {
				injectCode = injectCode + 1;
			}
			if (!wifiInfo.getLabel().equals(wifiObj.getLabel())) {
				injectCode = injectCode + 2;
			}
			if (!wifiInfo.getPath().equals(wifiObj.getPath())) {
				injectCode = injectCode + 4;
			}
			if (!wifiInfo.getMethod().equals(wifiObj.getMethod())) {
				injectCode = injectCode + 8;
			}
			if (!wifiInfo.getValue().equals(wifiObj.getValue())) {
				injectCode = injectCode + 16;
			}
			if (injectCode != 0) {

				serviceUrl = builder.wifi5gRadioUrl();
			}
			request = builder.wifi5gRadioRequest(injectCode, wifiObj, PORT);
		}
		// A profile that is neither 2.4GHz nor 5GHz also leaves serviceUrl null and ends in the
		// no-changes message.
		if (serviceUrl != null) {

			if (AppStatusApplication.getInstance().isWifiConnected()) {
				// Replaces any earlier reconnector with one holding the current network id, which
				// showChangeResult uses to rejoin.
				stopConnectivityMonitoring();
				// The timer stays stopped during the request; showChangeResult restarts it.
				stopInactivityTimer("From: " + "EditRadioSetTask" + " --> "
						+ "EditRadioActivity");
				// The WiFiTwoFourGHzRadio result type is used for both bands and is how
				// onTaskResult routes the reply.
				RouterApiClient serviceRequest = new RouterApiClient(this, this, serviceUrl,"WiFiTwoFourGHzRadio",getApplicationContext().getString(R.string.task_wait_message));
				serviceRequest.invokePostRequestWithOutParams(true, true, false, request);
			} else {
				AppStatusApplication.getInstance().showConnectivityDialog(
						this,
						networkErrorMessage);
			}
		} else {
			showSuccessMessage(this,
					getResources().getString(R.string.no_changes_made), true);
		}

	}

	// Receives RouterApiClient replies by result type; other types are ignored.
	@Override
	public void onTaskResult(String result_type, String result) {
		// A failed login opens the login screen in a cleared task.
		if (result_type.equals("LOGIN_HOSTNAME_7580TAG") ||result_type.equals("LOGIN_IP_ADDRESS_7580_TAG") ) {
			if(!result.trim().equalsIgnoreCase("TRUE".trim())) {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			} 
		} else if (result_type.equalsIgnoreCase("WiFiTwoFourGHzRadio")) {
			// Logs an analytics event with the app's extras before handling the reply.
			Bundle bundle = AppStatusApplication.getInstance().getExtras();
			AppStatusApplication.getInstance().logEventBundle(
					"wifi_radio_edited", bundle);
			showChangeResult(result);
		}
	}

	// Restarts the inactivity timer, hands session-expired and not-supported replies to the base
	// class, and otherwise reports the outcome and marks the Wi-Fi settings screen for restart.
	private void showChangeResult(String result) {
		startInactivityTimer("From: " + "processFinish" + " --> "
				+ "EditRadioActivity");
		if (result
				.equals(AppStatusApplication
						.getInstance()
						.getResources()
						.getString(
								R.string.session_expired_error_message))
				|| result
				.equals(AppStatusApplication
						.getInstance()
						.getResources()
						.getString(
								R.string.mobileapp_not_supported))) {
			super.handleSessionError(result, EditWiFiRadio.this);

		} else {
			// On Android 10 and later no reconnect is tried: a success reply becomes the manual
			// connection message and any other reply the manual guest message.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				result = result
						.equals(getResources().getString(
								R.string.changes_success_message)) ? getResources().getString(
								R.string.manual_connection_message) : getResources()
								.getString(R.string.manual_guest_message);
				showSuccessMessage(this, result, true);



			} else {
				// Below Android 10, success or unable-to-fetch starts a reconnect when onDone
				// created a reconnector, and the listener then reports the result.
				if (wifiReconnector != null && (result.equals(getResources().getString(R.string.changes_success_message))
						|| result.equals(getResources().getString(R.string.unable_to_fetch_information)))) {
					wifiReconnector.reconnect();
				} else {
					showSuccessMessage(this, result, true);
				}
			}
			WifiSettingFragment.restartRequired = true;
		}
	}

	// Drives the progress dialog and the final dialogs through the reconnect; both final dialogs
	// resume monitoring and clear restartRequired when tapped.
	private final WifiReconnector.ReconnectListener reconnectListener = new WifiReconnector.ReconnectListener() {


		@Override
		public void onStarted() {
			// Monitoring is paused while the device rejoins; restartRequired stays set until a
			// dialog is tapped.
			pauseMonitoring();
			WifiSettingFragment.restartRequired = true;
			progressDialog.show();
		}

		@Override
		public void onConnected() {
			progressDialog.cancel();
			alertDialogHolder.showDialog(EditWiFiRadio.this, R.string.changes_success_message, new OnClickListener() {
				@Override
				public void onClick(View v) {

					resumeMonitoring();
					WifiSettingFragment.restartRequired = false;
					EditWiFiRadio.this.finish();

				}
			});
		}

		@Override
		public void onFailed() {
			progressDialog.cancel();
			// Unlike onConnected, tapping here doesn't close the screen; it sets doLogin so
			// onResume goes to login.
			alertDialogHolder.showAlternateDialog(EditWiFiRadio.this, R.string.wifi_manual_reconnect, new OnClickListener() {
				@Override
				public void onClick(View v) {
					resumeMonitoring();
					WifiSettingFragment.restartRequired = false;
					doLogin=true;
				}
			});
		}

		@Override
		public void onResumed() {
			progressDialog.show();
		}

		// Hides the progress dialog while the reconnect is paused; onResumed shows it again.
		@Override
		public void onPaused() {
			progressDialog.cancel();
		}
	};

	// Each pick restarts the inactivity timer. Mode, bandwidth and sideband each reload the next
	// level and set a new adapter, whose selection calls back here for that level, so levels load
	// top-down. Order matters: loadBandwidths sets Sidebands for loadSidebands, which sets
	// Channels for loadChannels.
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		startInactivityTimer("From: " + "onItemSelected" + " --> "
				+ "EditRadioActivity");
		if (parent.getId() == R.id.edit_radio_channelSpinner) {
			applyChannel((Spinner) parent, pos);
		} else if (parent.getId() == R.id.edit_radio_modeSpinner) {
			loadBandwidths(filter.get(pos));
			applyMode((Spinner) parent, pos);
			ArrayAdapter bwType = new ArrayAdapter(this,
					R.layout.wifi_spinner_items, BandwidthList);
			bw.setAdapter(bwType);
			// Tries to reselect the stored bandwidth in the freshly loaded list.
			int bIndex = ((ArrayAdapter<String>) bw
					.getAdapter()).getPosition(wifiInfo.getLabel());
			if (bw.getCount() > bIndex) {
				bw.setSelection(bIndex);
			} else {
				return;
			}
		} else if (parent.getId() == R.id.edit_radio_bwSpinner) {
			loadSidebands(BandwidthList.get(pos));
			applyBandwidth((Spinner) parent, pos);
			ArrayAdapter sidebType = new ArrayAdapter(this,
					R.layout.wifi_spinner_items, SidebandList);
			sideband.setAdapter(sidebType);
			TextView sidebandLabel = (TextView) findViewById(R.id.sideband_text);
			// The stored sideband code is used directly as the list position, and NA means
			// position 0; for example a stored 1 selects the second entry.
			int spos = 0;
			if(!wifiInfo.getPath().toString().equalsIgnoreCase("NA")){
				spos  =  Integer.parseInt(wifiInfo.getPath().trim());
			}
			if (sideband.getCount() > spos) {
				sideband.setSelection(spos);
			}
			if(SidebandList.size() == 1){
				// a single sideband option leaves nothing to choose, so disable the spinner.
				sideband.setEnabled(false);
			}else{
				sideband.setEnabled(true);
			}
			

		} else if (parent.getId() == R.id.edit_radio_sidebandSpinner) {
			loadChannels(SidebandList.get(pos));
			applySideband((Spinner) parent, pos);
			ArrayAdapter channelType = new ArrayAdapter(this,
					R.layout.wifi_spinner_items, ChannelList);
			channel.setAdapter(channelType);
			// Tries to reselect the stored channel in the new channel list.
			int pIndex = ((ArrayAdapter<String>) channel
					.getAdapter()).getPosition(wifiInfo.getMethod());

			if (channel.getCount() > pIndex)
				channel.setSelection(pIndex);

		} else if (parent.getId() == R.id.edit_radio_powerSpinner) {
			applyPower((Spinner) parent, pos);
		}

	}

	// Each apply method stores the shown text into the draft field that onDone compares: power in
	// value, sideband in path, channel in method, mode in description, bandwidth in label.
	private void applyPower(Spinner type, int position) {
		String item = (String) type.getAdapter().getItem(position);
		wifiObj.setValue(item);
	}

	private void applySideband(Spinner mode, int item) {
		String mItem = (String) mode.getAdapter().getItem(item);
		wifiObj.setPath(mItem);
	}

	private void applyChannel(Spinner mode, int item) {
		String mItem = (String) mode.getAdapter().getItem(item);
		// Auto is stored as channel 0; any other entry is stored as shown.
		if (mItem.equals("Auto")) {
			wifiObj.setMethod("0");
		} else {
			wifiObj.setMethod(mItem);
		}
	}

	private void applyMode(Spinner mode, int item) {
		String mItem = (String) mode.getAdapter().getItem(item);
		wifiObj.setDescription(mItem);
	}

	private void applyBandwidth(Spinner mode, int item) {
		String mItem = (String) mode.getAdapter().getItem(item);
		wifiObj.setLabel(mItem);
	}

	// Finds the Bandwidths object keyed by the mode, keeps its array in Sidebands, and lists every
	// key of that array's objects as bandwidth names. If several objects hold the key, the last
	// one wins. Exceptions, including a null Bandwidths, are swallowed, and the list then holds
	// only names gathered before the failure.
	private void loadBandwidths(String item) {
		JSONObject mName;
		List<String> mNames = new ArrayList<String>();
		try {
			mName = null;
			for (int i = 0; i < Bandwidths.length(); i++) {
				if (Bandwidths.getJSONObject(i).has(item)) {
					mName = Bandwidths.getJSONObject(i);
				}
			}
			if (mName != null) {
				this.Sidebands = mName.getJSONArray(item);
				for (int j = 0; j < this.Sidebands.length(); j++) {
					Iterator<?> keys = this.Sidebands.getJSONObject(j).keys();
					while (keys.hasNext()) {
						mNames.add((String) keys.next());
					}
				}
			}
		} catch (Exception e) {
		}

		// Refills the list in place, keeping the same instance that onItemSelected hands to the
		// new adapter.
		this.BandwidthList.clear();
		this.BandwidthList.addAll(mNames);
		bw.invalidate();
	}

	// Same lookup one level down: finds the object keyed by the bandwidth in Sidebands, keeps its
	// array in Channels, and lists its keys as sideband names; errors leave a partial or empty
	// list.
	private void loadSidebands(String item) {

		List<String> mSidebands = new ArrayList<String>();
		try {
			JSONObject mSideband = null;
			for (int i = 0; i < this.Sidebands.length(); i++) {
				if (this.Sidebands.getJSONObject(i).has(item)) {
					mSideband = this.Sidebands.getJSONObject(i);
				}
			}

			if (mSideband != null) {
				this.Channels = mSideband.getJSONArray(item);

				for (int j = 0; j < this.Channels.length(); j++) {
					Iterator<?> keys = this.Channels.getJSONObject(j).keys();
					while (keys.hasNext()) {
						mSidebands.add((String) keys.next());
					}
				}
			}

		} catch (Exception e) {
		}

		SidebandList.clear();
		SidebandList.addAll(mSidebands);
		sideband.invalidate();

	}

	// The matching sideband's value is turned into text and split on commas; for example "1,6,11"
	// gives 1, 6 and 11, and any spaces stay inside the items.
	private void loadChannels(String item) {

		List<String> mChannels = new ArrayList<String>();
		JSONObject mChannel = null;
		try {
			for (int i = 0; i < Channels.length(); i++) {
				if (Channels.getJSONObject(i).has(item)) {
					mChannel = Channels.getJSONObject(i);
				}
			}

			if (mChannel != null) {
				mChannels.addAll(Arrays.asList((mChannel.get(item) + "").split(",")));
			}
		} catch (Exception e) {
		}

		ChannelList.clear();
		ChannelList.addAll(mChannels);
		channel.invalidate();
	}

	// Only logs; the draft keeps its last values.
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		AppLogger.info(TAG, "FROM onNothingSelected");
	}

	// Pauses the reconnector and scanner and hides any alert; onResume brings them back.
	@Override
	public void onPause() {
		super.onPause();

		if(wifiReconnector != null) {
			wifiReconnector.pause();
		}

		alertDialogHolder.hide();
		wifiScanner.pause();
	}
	// Restores a dialog hidden in onPause and goes to login if a failed reconnect was
	// acknowledged.
	@Override
	protected void onResume() {
		super.onResume();
		AppStatusApplication.getInstance().setCurrentScreen((Activity) this,
				"Change Wifi Channel and Bandwidth Screen", null);

		if(wifiReconnector != null){
			wifiReconnector.resume();
		}

		alertDialogHolder.resumePendingDialog();
		if(doLogin){
			redirectToLogin(EditWiFiRadio.this);
		}

		wifiScanner.resume();

	}
	// Set by onTouch and cleared once the window regains focus.
	boolean userInteracting = false;

	// Stops the inactivity timer while a spinner is touched; returning false lets the spinner
	// still handle the touch.
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		stopInactivityTimer("from "+ TAG +"onTouch METHOD");
		userInteracting = true;

		return false;
	}

	// Restarts the timer only when focus returns after a touch, such as when a spinner dropdown
	// closes.
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (userInteracting && hasFocus) {
			userInteracting=false;
			startInactivityTimer(TAG + "FROM onWindowFocusChanged");
		}

	}

	// Collects the keys of each top-level object in Bandwidths, in array order; a null Bandwidths
	// gives an empty list and a JSON error a partial one.
	private List<String> startConnectivityMonitoring(){
		List<String> list = new ArrayList<>();
		try {
			for (int i = 0; Bandwidths != null && i < Bandwidths.length(); i++) {
				Iterator<String> ii = Bandwidths.getJSONObject(i).keys();
				while (ii.hasNext()) {
					list.add(ii.next());
				}
			}
		} catch (JSONException exp){

		}

		return list;
	}

	// Pauses any current reconnector, then builds a new one for the current network id; without
	// both managers the field keeps the old, paused instance or stays null.
	private void stopConnectivityMonitoring(){
		if(wifiReconnector !=  null){
			wifiReconnector.pause();
		}
		if(wifiManager != null && connectivityManager != null){
			wifiReconnector = new WifiReconnector(wifiManager.getConnectionInfo().getNetworkId(),
					new Handler(Looper.getMainLooper()), connectivityManager, wifiScanner, reconnectListener);
		}
	}
}
