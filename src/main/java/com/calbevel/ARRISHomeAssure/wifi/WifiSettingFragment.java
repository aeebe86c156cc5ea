/*
 * Shows the Wi-Fi settings screen: it fetches device and Wi-Fi details from the router through
 * RouterApiClient, and processFinish receives each reply by its tag and fills the network and radio
 * lists from RecordRegistry. The band steering switch opens a yes/no dialog. A yes sends a
 * "BandSteering" request, and bandSteeringProcessFinish saves the new value to AppPreferences. It
 * then shows a message, or asks a WifiReconnector to move the phone back onto a network; that
 * reconnector's callbacks drive the progress dialog and lock the UI. The static fields
 * bandSteeringEnabled, restartRequired and activeDialog are shared by every instance. onResume and
 * onPause start and stop the scanner, the reconnector and the saved dialogs in pairs.
 */
package com.calbevel.ARRISHomeAssure.wifi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.adapter.GuestWifiAdapter;
import com.calbevel.ARRISHomeAssure.dashboard.DashboardListener;
import com.calbevel.ARRISHomeAssure.dashboard.LoginActivity;
import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.dashboard.wifi_optimization.WiFiOptiWizardStartUpActivity;
import com.calbevel.ARRISHomeAssure.links.RouterRequestBuilder;
import com.calbevel.ARRISHomeAssure.login.RouterApiClient;
import com.calbevel.ARRISHomeAssure.login.TaskCallback;
import com.calbevel.ARRISHomeAssure.model.DeviceRecord;
import com.calbevel.ARRISHomeAssure.model.DeviceRegistry;
import com.calbevel.ARRISHomeAssure.model.RecordRegistry;
import com.calbevel.ARRISHomeAssure.utils.AlertDialogHolder;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.DeviceModels;
import com.calbevel.ARRISHomeAssure.utils.HomeUtils;
import com.calbevel.ARRISHomeAssure.utils.ListViewUtils;
import com.calbevel.ARRISHomeAssure.utils.StatusListener;
import com.calbevel.ARRISHomeAssure.utils.password.PasswordVisibility;
import com.calbevel.SURFboardManager.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Three roles: TaskCallback receives request results, OnCheckedChangeListener receives band
 * steering switch changes, and StatusListener receives dialog and restart events.
 */
public class WifiSettingFragment extends Fragment implements TaskCallback,
		SwitchCompat.OnCheckedChangeListener, StatusListener {

	/**
	 * These view fields stay package-private so WifiSettingFragment_ViewBinding can assign them;
	 * they are null until onCreateView binds the layout.
	 */
	RelativeLayout rlHomeNetworkController;
	RelativeLayout rlGuestNetwork;
	SwitchCompat swBandsteering;
	CardView cvBandsteeringLayout;
	TextView tvWifiOptiStatus;
	CardView cardView_wifiOptimization;
	RelativeLayout rlWiFiOptiTurnOnBtn;
	TextView tvBandSteeringTitle;

	/**
	 * Static, so at most one band steering dialog is tracked across instances;
	 * showBandSteeringDialog dismisses a showing one before it builds the next.
	 */
	private static AlertDialog activeDialog;
	private AppPreferences deviceSettings;
	/**
	 * Last confirmed band steering state. onCheckedChanged opens a dialog only when the switch
	 * differs from it, so code that sets the switch back to this value does not prompt again.
	 * Example: stored true, user flips off, isChecked false differs, so the dialog opens; Cancel
	 * sets it back to true, which matches, so nothing happens.
	 */
	private static boolean bandSteeringEnabled = true;
	/**
	 * Overwritten with the RecordRegistry size before each config lookup, so this starting value
	 * is only used if neither load method has run.
	 */
	private int deviceCount = 2;


	private View rootView;
	/**
	 * Set when a reconnect starts or a restart succeeds. While it is set, a Wi-Fi details reply of
	 * "unable to fetch" shows the restart dialog. It is cleared once the details reply has been
	 * handled.
	 */
	public static boolean restartRequired;

	private ProgressDialog progressDialog;

	private AlertDialogHolder dialogHelper = new AlertDialogHolder();


	private WifiNetworkAdapter wifiDetailsAdapter;
	private WifiRadioAdapter wifiRadioAdapter;

	private WifiManager wifiManager;
	private ConnectivityManager connectivityManager;
	private WifiReconnector bandSteeringTask;
	private WifiScanner wifiStateMonitor;

	private PasswordVisibility wifiSettingsHelper;

	/**
	 * onCreate already fetches the details, so the first onResume that follows must not send the
	 * request a second time.
	 */
	private boolean skipNextResume;

	/**
	 * Set when the user acknowledges the manual reconnect dialog; the next onResume then sends the
	 * user to login.
	 */
	private Boolean manualReconnectNeeded = false;

	private MainActivity mainActivity;

	public WifiSettingFragment() {
	}

	/**
	 * Sends a "DEVICE_INFO" request; processFinish has no branch for this tag, so only
	 * session-error results act on it.
	 */
	private void getDeviceInfo() {


		RouterRequestBuilder routerRequestBuilder = new RouterRequestBuilder(getActivity());
		RouterApiClient serviceRequest = new RouterApiClient(getActivity(),this,routerRequestBuilder.deviceInfoUrl(),"DEVICE_INFO", getActivity().getResources().getString(R.string.task_wait_message));
		serviceRequest.invokeGetRequest(false,false);

	}

	/**
	 * Tags the request "WIFI_24G" so processFinish reloads both lists from its reply; the cast
	 * requires the host to be MainActivity.
	 */
	public void getWifiDetails() {

		//To identify the last request sent from which activity
		((MainActivity)getActivity()).stopInactivityTimer("From: getWifiDetails() --> WiFiDetailsActivity");

		RouterRequestBuilder routerRequestBuilder = new RouterRequestBuilder(getActivity());
		RouterApiClient serviceRequest = new RouterApiClient(getActivity(),this,routerRequestBuilder.wifiQueryUrl(),"WIFI_24G", getActivity().getResources().getString(R.string.task_wait_message));
		serviceRequest.invokeGetRequest(true,false);
	}


	/**
	 * Copies every registry record and passes them to MainActivity. If the device supports band
	 * merging and band steering is stored as "1", the list is cut to the first entry. The adapter
	 * is rebuilt only when a config entry is found; otherwise the adapter from an earlier call
	 * stays in use.
	 */
	private void loadWifiDetails() {
		ArrayList<DeviceRecord> wifiList = new ArrayList<DeviceRecord>();
		deviceCount = RecordRegistry.getAll().size();
		wifiList.clear();
		wifiList.addAll(RecordRegistry.getAll());
		mainActivity.syncWifiState(wifiList);

		if(deviceSettings.isNativeBandSteeringEnabled() && deviceSettings.getBandSteering().equals("1")) {
			wifiList = mainActivity.keepFirstEntry(wifiList);
		}
		JSONObject arrisConfigEntry = HomeUtils.getArrisConfigEntry(getActivity(), deviceCount);
		ListView wifiDetailList = (ListView) rootView.findViewById(R.id.wifi_details_list);
		if (arrisConfigEntry != null)
			wifiDetailsAdapter = new WifiNetworkAdapter(getActivity(),wifiList,arrisConfigEntry,wifiSettingsHelper);

		ListView.FixedViewInfo footerViewHolder = wifiDetailList.new FixedViewInfo();
		footerViewHolder.isSelectable = false;
		footerViewHolder.view = getActivity().getLayoutInflater().inflate(R.layout.activity_wifi_details_footer, null);

		ArrayList<ListView.FixedViewInfo> footerViews = new ArrayList<ListView.FixedViewInfo>();
		footerViews.add(footerViewHolder);


		// Resets the password-visibility helper that the new adapter shares, before the rows are
		// drawn again.
		wifiSettingsHelper.reset();
		// The wrapper has the footer row and no header, and it reports every row as enabled.
		wifiDetailList.setAdapter(new HeaderViewListAdapter(new ArrayList<ListView.FixedViewInfo>(), footerViews, wifiDetailsAdapter){
			@Override
			public boolean areAllItemsEnabled() {
				return true;
			}
		});

		wifiDetailsAdapter.clear();
		wifiDetailsAdapter.notifyDataSetChanged();
		// Sets the list height only after the adapter has been attached, so the height is measured
		// from the current rows.
		ListViewUtils.setListViewHeightBasedOnChildren(wifiDetailList);
	}


	/**
	 * Same flow as loadWifiDetails but with the full record list, never cut to one entry.
	 */
	private void loadWifiRadios() {
		ArrayList<DeviceRecord> wifiList = new ArrayList<DeviceRecord>();
		wifiList.addAll(RecordRegistry.getAll());
		deviceCount = RecordRegistry.getAll().size();

		JSONObject arrisConfigEntry = HomeUtils.getArrisConfigEntry(getActivity(), deviceCount);
		ListView wifiRadioList = (ListView) rootView.findViewById(R.id.wifi_radio_list);
		if (arrisConfigEntry != null)
			wifiRadioAdapter = new WifiRadioAdapter(getActivity(),wifiList,arrisConfigEntry);
		wifiRadioAdapter.clear();
		wifiRadioList.setAdapter(wifiRadioAdapter);
		wifiRadioAdapter.notifyDataSetChanged();
		ListViewUtils.setListViewHeightBasedOnChildren(wifiRadioList);
	}



	/**
	 * Callbacks from WifiReconnector. Start locks the UI, sets restartRequired and shows progress.
	 * Success shows a dialog whose OK unlocks the UI and fetches the details again. A manual
	 * reconnect sets manualReconnectNeeded, so onResume redirects to login. Stop only closes the
	 * progress dialog.
	 */
	private final WifiReconnector.ReconnectListener bandSteeringCallback = new WifiReconnector.ReconnectListener() {
		@Override
		public void onConnected() {
			progressDialog.cancel();
			dialogHelper.showDialog(getActivity(), R.string.changes_success_message, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mainActivity.enableInteraction();
					restartRequired = false;
					getWifiDetails();
				}
			});
		}

		@Override
		public void onStarted() {
			mainActivity.disableInteraction();
			restartRequired = true;
			progressDialog.show();
		}

		@Override
		public void onResumed() {
			progressDialog.show();
		}

		@Override
		public void onFailed() {
			progressDialog.cancel();
			dialogHelper.showAlternateDialog(getActivity(), R.string.wifi_manual_reconnect, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mainActivity.enableInteraction();
					restartRequired = false;
					manualReconnectNeeded = true;
				}
			});
		}

		@Override
		public void onPaused() {
			progressDialog.cancel();
		}
	};

	/**
	 * Status callbacks that this screen does not act on.
	 */
	@Override
	public void onLoginStateChanged(boolean state) { }
	@Override
	public void onSteeringChanged(boolean state) { }
	@Override
	public void onBandChanged(boolean state) { }
	@Override
	public void onDoneChanged(boolean state) { }

	@Override
	public void onDone() {
	}

	/**
	 * Sets restartRequired before fetching again, so if the fetch still fails, processFinish shows
	 * the restart dialog again.
	 */
	@Override
	public void onReset() {
		/**Reload the Wi-Fi details with the new settings*/
		restartRequired = true;
		getWifiDetails();
	}

	/**
	 * Stops the old reconnector first so two never run at once. The new one keeps the network id
	 * the phone is on right now, before the router settings change. It is created only after
	 * onCreate has set both managers.
	 */
	private void resetBandSteeringTask() {
		if (bandSteeringTask != null)
			bandSteeringTask.pause();

		if (wifiManager != null && connectivityManager != null) {
			bandSteeringTask = new WifiReconnector(wifiManager.getConnectionInfo().getNetworkId(), new Handler(Looper.getMainLooper()), connectivityManager, wifiStateMonitor, bandSteeringCallback);
		}
	}

	/**
	 * Older Activity overload; both overloads reject hosts that are not a DashboardListener and
	 * cache the host when it is a MainActivity.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (! (activity instanceof DashboardListener) ){
			throw new RuntimeException(activity.toString() + " must implement OnFragmentInteractionListener");
		}
		DashboardListener dashboardListener = (DashboardListener) activity;
		if(activity instanceof MainActivity) {
			mainActivity = (MainActivity) activity;
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (! (context instanceof DashboardListener) ){
			throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
		}
		DashboardListener dashboardListener = (DashboardListener) context;
		if(context instanceof MainActivity) {
			mainActivity = (MainActivity) context;
		}
	}

	/**
	 * Fetches at once if the network is up and sets skipNextResume so the first onResume does not
	 * fetch again. The progress dialog cannot be cancelled and is driven only by the reconnect
	 * callbacks.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wifiSettingsHelper = PasswordVisibility.forFragment(this);
		if (getArguments() != null) {
			getArguments().getString("param1");
			getArguments().getString("param2");
		}

		skipNextResume = true;
		if (AppStatusApplication.getInstance().isNetworkReady()) {
			getDeviceInfo();
			getWifiDetails();
		} else {
			AppStatusApplication.getInstance().showConnectivityDialog(getActivity(),((MainActivity)getActivity()).networkErrorMessage);
		}


		// Both system services come from the application context, not the activity.
		wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		connectivityManager = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		wifiStateMonitor = new WifiScanner(wifiManager, getActivity(), new Handler(Looper.getMainLooper()));


		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getString(R.string.task_wait_message));
	}

	/**
	 * Views are bound before any field is used. deviceSettings is also created here, so
	 * processFinish and the dialogs depend on the view existing.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_wifi_setting, container, false);
		ButterKnife.bind(this, rootView);

		deviceSettings = new AppPreferences(getActivity());

		swBandsteering.setTypeface(AppStatusApplication.getInstance().getRegularFont(getActivity()));
		// The listener is attached before setChecked, but bandSteeringEnabled is updated first, so
		// the programmatic change matches it and opens no dialog.
		swBandsteering.setOnCheckedChangeListener(this);

		// SBG devices hide the band steering card. RDK, Intel and SBR devices load the switch from
		// the stored value, where only "1" means on. Other types leave the switch unchanged.
		switch (DeviceModels.parseDeviceType(deviceSettings.getRouterType())) {
			case SBG_DEVICE:
				tvBandSteeringTitle.setVisibility(View.GONE);
				cvBandsteeringLayout.setVisibility(View.GONE);
				break;

            case RDK_DEVICE:
			case INTEL_DEVICE:
			case SBR_DEVICE:
				if (deviceSettings.getBandSteering().equals("1")) {
					bandSteeringEnabled = true;
				} else {
					deviceSettings.getBandSteering().equals("0");
					bandSteeringEnabled = false;
				}
				swBandsteering.setChecked(bandSteeringEnabled);
				break;

			default:
				break;
		}

		// A click on the guest networks row loads them from the router into the list below it.
		rlGuestNetwork.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RouterRequestBuilder routerRequestBuilder = new RouterRequestBuilder(getActivity());
				new RouterApiClient(getActivity(), WifiSettingFragment.this, routerRequestBuilder.guestWifiUrl(), "WIFI_GUEST_24G", getString(R.string.task_wait_message)).invokeGetRequest(true, false);
			}
		});

		//On click Home Network Controller button, It will redirect to Home Network Controller Screen.
		rlHomeNetworkController.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), HomeNetworkController.class);
				startActivity(intent);
			}
		});
		return rootView;
	}

	/**
	 * Receives the result of a request sent through RouterApiClient.
	 * @param requestTag Tag of the request that finished.
	 * @param result Result of the request as string data.
	 */
	@Override
	public void onTaskResult(String requestTag, String result) {
		// Replies that arrive while the fragment is not visible are dropped, because loading needs
		// rootView and the bound views.
		if (!isVisible())
			return;

		if (result.equals(AppStatusApplication.getInstance().getResources().getString(R.string.session_expired_error_message)) ||
				result.equals(AppStatusApplication.getInstance().getResources().getString(R.string.mobileapp_not_supported))) {
			mainActivity.handleSessionError(result,getActivity());

		} else {
			// For login tags, any result other than "TRUE" (trimmed, any case) clears the task
			// stack and opens LoginActivity.
			if(requestTag.equals("LOGIN_HOSTNAME_7580TAG") || requestTag.equals("LOGIN_IP_ADDRESS_7580_TAG")) {
				if(!result.trim().equalsIgnoreCase("TRUE".trim())) {
					Intent resetIntent = new Intent(getActivity(), LoginActivity.class);
					resetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(resetIntent);
					getActivity().finish();
				}
			} else if (requestTag.equalsIgnoreCase("WIFI_24G") ||
					requestTag.equalsIgnoreCase("WIFI_5G")
					) {

				// Example: after a restart, restartRequired is true and the reply is "unable to
				// fetch", so the restart dialog opens; the lists still load below with whatever
				// the registry holds.
				if(restartRequired && result.equalsIgnoreCase(getString(R.string.unable_to_fetch_information))) {
					AppStatusApplication.getInstance().showAlertWithTag(mainActivity,getResources().getString(R.string.wifi_restart_message),false,requestTag);
				}

				try {
					mainActivity.startInactivityTimer("From: processFinish() --> WiFiDetailsActivity");
					loadWifiDetails();
					loadWifiRadios();
					if (wifiDetailsAdapter != null) {
						wifiDetailsAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Runs after loading, even if loading threw; clearing the flag keeps later
				// failures from showing the restart dialog.
				HomeUtils.dismissAllDialogs();
				restartRequired = false;
			} else if (requestTag.equalsIgnoreCase("WIFI_GUEST_24G")) {
				ListView guestList = (ListView) rootView.findViewById(R.id.guest_wifi_list);
				guestList.setAdapter(new GuestWifiAdapter(getActivity(), R.layout.guest_wifi_list_item, DeviceRegistry.getDevices(), HomeUtils.getArrisConfigEntry(getActivity(), deviceCount)));
				guestList.setVisibility(View.VISIBLE);
				ListViewUtils.setListViewHeightBasedOnChildren(guestList);
				HomeUtils.dismissAllDialogs();
			}else if (requestTag.equalsIgnoreCase("BandSteering")) {
				try {

					bandSteeringProcessFinish(result);

					Bundle bundle = AppStatusApplication.getInstance().getExtras();
					AppStatusApplication.getInstance().logEventBundle("band_steeering_enabled", bundle);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The switch is still at the value the user confirmed, so it becomes the new state. On success
	 * the value is saved. On Android 10 and above only an instruction dialog is shown. Below that,
	 * with a reconnector: disabling rejoins the current network, and enabling joins the first
	 * registry record.
	 */
	private void bandSteeringProcessFinish(String result) {
		((MainActivity)getActivity()).startInactivityTimer("From: bandSteeringProcessFinish --> WiFiDetailsActivity");
		bandSteeringEnabled = swBandsteering.isChecked();
		ArrayList<DeviceRecord> wifiList;
		if (result.equals(getString(R.string.changes_success_message))) {
			if(bandSteeringEnabled) {
				deviceSettings.setBandSteering("1");
			} else {
				deviceSettings.setBandSteering("0");
			}
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				//For Android 10+ Devices
				if(bandSteeringEnabled) {
					AppStatusApplication.getInstance().showSuccessDialog(getActivity(),getActivity().getResources().getString(R.string.manual_connection_message),this);
				} else {
					AppStatusApplication.getInstance().showSuccessDialog(getActivity(),getActivity().getResources().getString(R.string.manual_guest_message),this);
				}
			}else {
				if (bandSteeringTask == null) {
					AppStatusApplication.getInstance().showSuccessDialog(getActivity(), result, this);
				} else {
					if (!bandSteeringEnabled) {
						bandSteeringTask.reconnect();
					} else {
						wifiList = new ArrayList<DeviceRecord>();
						wifiList.addAll(RecordRegistry.getAll());
						// Needs at least one record; an empty registry throws, which processFinish
						// catches.
						bandSteeringTask.connect(wifiList.get(0).getAddress(), wifiList.get(0).getService(), wifiList.get(0).getBand());
					}
				}
			}
		} else if ((result.equals(getResources().getString(R.string.another_session_exist_error_message))) ||
				(result.equals(getResources().getString(R.string.invalid_credentials_error_message))) ||
				(result.equals(AppStatusApplication.getInstance().getResources().getString(R.string.session_expired_error_message))) ||
				(result.equals(AppStatusApplication.getInstance().getResources().getString(R.string.mobileapp_not_supported)))) {
			// Session errors go to MainActivity; the switch is set again to the recorded state.
			mainActivity.handleSessionError(result,getActivity());
			swBandsteering.setChecked(bandSteeringEnabled);
		} else if (!result.equalsIgnoreCase(getResources().getString(R.string.unable_to_fetch_information))) {
			// The router refused the change: the switch goes back and nothing is saved.
			bandSteeringEnabled = !bandSteeringEnabled;
			swBandsteering.setChecked(bandSteeringEnabled);
			AppStatusApplication.getInstance().showSuccessMessage(getActivity(), result, false);
		} else {
			// No reply, as when the router restarts its Wi-Fi: the switch state is saved, with
			// the restart message shown.
			if (result.equalsIgnoreCase(getResources().getString(R.string.unable_to_fetch_information))) {
				result = getResources().getString(R.string.wifi_restart_message);
			}

			swBandsteering.setChecked(bandSteeringEnabled);

			if (bandSteeringEnabled) {
				deviceSettings.setBandSteering("1");
			} else {
				deviceSettings.setBandSteering("0");
			}
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				//For Android 10+ Devices
				if(bandSteeringEnabled) {
					AppStatusApplication.getInstance().showSuccessMessage(getActivity(), getActivity().getResources().getString(R.string.manual_connection_message), true);
				} else {
					AppStatusApplication.getInstance().showSuccessMessage(getActivity(), getActivity().getResources().getString(R.string.manual_guest_message), false);
				}
			} else {
				if (bandSteeringTask == null) {
					AppStatusApplication.getInstance().showSuccessMessage(getActivity(), result, false);
				} else {
					if (!bandSteeringEnabled) {
						bandSteeringTask.reconnect();
					} else {
						wifiList = new ArrayList<DeviceRecord>();
						wifiList.addAll(RecordRegistry.getAll());
						bandSteeringTask.connect(wifiList.get(0).getAddress(), wifiList.get(0).getService(), wifiList.get(0).getBand());
					}
				}
			}
		}

		try {
			if (wifiDetailsAdapter != null) {
				wifiDetailsAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The parameter hides the static field of the same name: here it is the state the user asked
	 * for. Any dialog already showing is dismissed first.
	 */
	public void showBandSteeringDialog(String message, final boolean bandSteeringEnabled) {
		try {
			if (activeDialog != null && activeDialog.isShowing())
				activeDialog.dismiss();
		} catch (Exception ignored) {}
		LayoutInflater li = LayoutInflater.from(getActivity());
		View dialogView = li.inflate(R.layout.alert_dialog, null);
		activeDialog = new AlertDialog.Builder(getActivity()).create();
		activeDialog.setView(dialogView);
		activeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		TextView msgTextView = (TextView) dialogView.findViewById(R.id.messageTextView);
		Button okBtn = (Button) dialogView.findViewById(R.id.ok_button);
		okBtn.setTypeface(AppStatusApplication.getInstance().getRegularFont(getActivity()));
		Button cancelBtn = (Button)dialogView.findViewById(R.id.cancel_button);
		cancelBtn.setTypeface(AppStatusApplication.getInstance().getRegularFont(getActivity()));
		cancelBtn.setText(getResources().getString(R.string.no));
		okBtn.setText(getResources().getString(R.string.yes));
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activeDialog.dismiss();

				String value = null;

				RouterRequestBuilder routerRequestBuilder = new RouterRequestBuilder(getActivity());

				// Every type sends "1" or "0" for the requested state.
				value = ((bandSteeringEnabled) ? "1" : "0");

				// Resets the reconnector before the request so that it saves the network the phone
				// is on before the router changes.
				resetBandSteeringTask();
				((MainActivity)getActivity()).stopInactivityTimer("From: BandSteeringTask --> WiFiDetailsActivity");
				RouterApiClient serviceRequest = new RouterApiClient(getActivity(),WifiSettingFragment.this, routerRequestBuilder.bandSteeringUrl(), "BandSteering", getResources().getString(R.string.task_wait_message));
				serviceRequest.invokePostRequestWithOutParams(true,true,false, routerRequestBuilder.bandSteeringRequest(value));
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activeDialog.dismiss();
				((MainActivity)getActivity()).startInactivityTimer("From: BandSteeringTask-- Cancel btn click--> WiFiDetailsActivity");
				// Sets the switch back to the old state; that matches bandSteeringEnabled, so
				// onCheckedChanged does not prompt again.
				swBandsteering.setChecked(!bandSteeringEnabled);
			}
		});
		msgTextView.setText(message);
		// The dialog cannot be dismissed without choosing, so every toggle either sends a request
		// or puts the switch back.
		activeDialog.setCancelable(false);

		try {
			if (!activeDialog.isShowing() && activeDialog != null) {
				activeDialog.show();
			}
		} catch (Exception ignored) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		AppStatusApplication.getInstance().setCurrentScreen(getActivity(), "Wifi Settings Screen", (String)null);
		// Later resumes fetch again. Offline, a pending restart shows the restart dialog tagged
		// "WIFI_24G".
		if (skipNextResume) {
			skipNextResume = false;
		} else if (AppStatusApplication.getInstance().isNetworkReady()) {
			getWifiDetails();
		} else {
			if (restartRequired && mainActivity != null) {
				AppStatusApplication.getInstance().showAlertWithTag(mainActivity,mainActivity.getResources().getString(R.string.wifi_restart_message),false,"WIFI_24G");
			}
		}

		tvBandSteeringTitle.setText(getString(R.string.band_steering_switch_title));
		switch (DeviceModels.parseDeviceType(deviceSettings.getRouterType())) {
			case SBG_DEVICE:
				break;

			default:
				tvBandSteeringTitle.setVisibility(View.VISIBLE);
				cvBandsteeringLayout.setVisibility(View.VISIBLE);
				break;
		}

		//Hiding WiFi optimization option.
		cardView_wifiOptimization.setVisibility(View.GONE);
		rlWiFiOptiTurnOnBtn.setVisibility(View.GONE);

		// Resumes what onPause stopped: the reconnector, hidden dialogs and the scanner.
		if (bandSteeringTask != null)
			bandSteeringTask.resume();

		dialogHelper.resumePendingDialog();

		// Set by the manual reconnect dialog; the user is sent to login on return.
		if (manualReconnectNeeded) {
			mainActivity.redirectToLogin(getActivity());
		}

		wifiStateMonitor.resume();

	}

	/**
	 * Mirrors onResume so the reconnector, dialogs and scanner do not run while the screen is
	 * hidden.
	 */
	@Override
	public void onPause() {
		super.onPause();

		if (bandSteeringTask != null)
			bandSteeringTask.pause();

		dialogHelper.hide();
		wifiStateMonitor.pause();
	}

	//Band Steering
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (AppStatusApplication.getInstance().isNetworkReady()) {
			// Prompts only when the new state differs from the last confirmed one.
			if (bandSteeringEnabled != isChecked)
				showBandSteeringDialog(getString(isChecked ? R.string.enable_bandSteering_message : R.string.disable_bandSteering_message), isChecked);
		} else {
			AppStatusApplication.getInstance().showConnectivityDialog(getActivity(),getResources().getString(R.string.network_error_message));
			swBandsteering.setChecked(!isChecked);
		}
	}
	/**
	 * Wired to rlWiFiOptiTurnOnBtn by the binding class; onResume hides that button.
	 */
	public void onClickTurnOnWiFiOptimize() {
		Intent wifiOptiIntent = new Intent((MainActivity)getActivity(), WiFiOptiWizardStartUpActivity.class);
		startActivity(wifiOptiIntent);
	}
}
