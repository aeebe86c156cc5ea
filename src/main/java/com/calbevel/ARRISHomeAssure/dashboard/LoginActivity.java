/*
 * Runs the router login screen: it finds which router platform answers, logs in with typed or
 * saved credentials and routes to the next screen. Detection probes the platforms in a fixed
 * order: RDK, then Intel without and with the gateway IP, then SBR. Each guess is stored as the
 * router type in AppPreferences, and findRouterPlatform tells onTaskResult whether a login reply
 * is a probe or a real login. Every RouterApiClient reply returns through onTaskResult, keyed by
 * request tag. A successful login may pass through cloud sign-in, then records device info and
 * client steering before onLoginSuccess picks the next screen.
 */
package com.calbevel.ARRISHomeAssure.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.LayoutActivity;
import com.calbevel.ARRISHomeAssure.account.CloudAccountManager;
import com.calbevel.ARRISHomeAssure.callbacks.WifiToggleListener;
import com.calbevel.ARRISHomeAssure.logging.AppLogger;
import com.calbevel.ARRISHomeAssure.links.AppConstants;
import com.calbevel.ARRISHomeAssure.links.RouterRequestBuilder;
import com.calbevel.ARRISHomeAssure.login.RouterApiClient;
import com.calbevel.ARRISHomeAssure.login.TaskCallback;
import com.calbevel.ARRISHomeAssure.model.CapabilityInfo;
import com.calbevel.ARRISHomeAssure.model.DeviceRegistry;
import com.calbevel.ARRISHomeAssure.model.RecordRegistry;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.DeviceModels;
import com.calbevel.ARRISHomeAssure.utils.HomeUtils;
import com.calbevel.ARRISHomeAssure.utils.StatusListener;
import com.calbevel.ARRISHomeAssure.utils.ValidationUtils;
import com.calbevel.ARRISHomeAssure.utils.password.PasswordVisibility;
import com.calbevel.ARRISHomeAssure.wifi.WifiStateProvider;
import com.calbevel.ARRISHomeAssure.wizard.CaptchaActivity;
import com.calbevel.ARRISHomeAssure.wizard.CloudAccountManagementActivity;
import com.calbevel.ARRISHomeAssure.wizard.TimeZoneWizardActivity;
import com.calbevel.ARRISHomeAssure.wizard.WizardChangePasswordNonRDK;
import com.calbevel.SURFboardManager.R;

import java.util.ArrayList;

public class LoginActivity extends LayoutActivity
		implements View.OnClickListener, TaskCallback, StatusListener, CheckBox.OnCheckedChangeListener, WifiToggleListener {

	/**
	 * Set once the Intel probe has been tried without the gateway IP; the next Intel failure moves
	 * detection on to SBR instead of repeating Intel.
	 */
	private boolean intelRetried = false;

	private RelativeLayout loginButtonLayout;
	private RelativeLayout errorLayout;
	private TextView errorMessageView, userNameLabel;
	AppPreferences storage;
	EditText userNameEditText, passwordEditText;
	/**
	 * While findRouterPlatform is true, LOGIN_HOSTNAME_7580TAG replies are read as detection
	 * probes; isFirstTime comes from the launching intent and holds back the inline error for an
	 * RDK first-run login until one failure has been seen.
	 */
	private boolean rememberCredentials, findRouterPlatform, isFirstTime;
	private PasswordVisibility typefaceHelper;
	private WifiStateProvider wifiHelper;
	private String tag = LoginActivity.class.getName();
	/**
	 * autoLoginChecked mirrors the checkbox; a ticked box is written to preferences only by
	 * onLoginSuccess, while unticking saves at once.
	 */
	private boolean isFromSplashScreen, isManualActivation, autoLoginChecked;
	private TextView showPassKeyButton;
	private CheckBox autoLoginCheckbox;
	private ImageButton backButton;
	/**
	 * Allows one automatic re-detection after a failed login; handleLoginError clears it and a
	 * successful login sets it back.
	 */
	private boolean firstAttempt = true;
	/**
	 * Read by ResultRunnable: while true, a missing cloud account during auto-login opens the
	 * migration screen; after migration returns OK it is false and account management opens
	 * instead.
	 */
	boolean skipMigration = true;

	/**
	 * Views and storage exist only after onContentReady has run initViews2; until then these
	 * fields are null.
	 */
	public LoginActivity() {
		super(R.layout.login, MainActivity.class);
	}

	/**
	 * On the first failure it resets the stored type to NONE and reruns detection from RDK; a
	 * second failure in a row shows the unsupported-gateway dialog with the raw reply text.
	 */
	private void handleLoginError(String result) {
		if (firstAttempt) {
			storage.setRouterType(DeviceModels.DeviceType.NONE);
			checkNetworkAndLogin();
			firstAttempt = false;
			findRouterPlatform = true;
		}else {
			AppStatusApplication.getInstance().showUnsupportedGatewayDialog(LoginActivity.this, LoginActivity.this, result);
		}
	}

	/**
	 * Judges the DEVICE_INFO reply only by whether it mentions serial in any case, then copies the
	 * serial already held in preferences, not parsed from result; any other tag, a null result or
	 * a reply without that word stores NA.
	 */
	private void saveDeviceSerial(String requestTag, String result) {
		if ("DEVICE_INFO".equals(requestTag) && result != null && result.toLowerCase().contains("serial")) {
			String newSerial = storage.getDeviceInfoSerial();
			AppLogger.info(tag, "Device serial number successfully retrieved during login: " + newSerial);
			storage.setDeviceInfoSerialAtLoginTime(newSerial);
		} else {
			AppLogger.warn(tag, "Device serial number couldn't be retrieved during login, observing " +
					"Gateway's connectivity state will be disabled");
			storage.setDeviceInfoSerialAtLoginTime("NA");
		}
	}

	/**
	 * Intel detection probe: stores the type and the gateway-IP choice, clears the model and the
	 * application's requestQueue, then sends a GET whose URL carries an auth header built from
	 * empty credentials. The first Intel probe passes false, the retry true.
	 */
	private void loginIntelDevice(boolean isUseGatewayIp) {
		storage.setLcaUsesGwIpAddress(isUseGatewayIp);
		storage.setModel("");
		storage.setRouterType(DeviceModels.DeviceType.INTEL_DEVICE);
		AppStatusApplication.getInstance().requestQueue = null;
		String args = RouterRequestBuilder.argParam + AppStatusApplication.getInstance().buildAuthHeader("", "", false).trim() + RouterRequestBuilder.cacheBusterSuffix;
		RouterApiClient serviceRequest = new RouterApiClient(this, this, new RouterRequestBuilder(LoginActivity.this).loginUrl() + args, "LOGIN_HOSTNAME_7580TAG", getApplicationContext().getString(R.string.task_wait_message));
		serviceRequest.invokeGetRequest(true, false);
	}

	/**
	 * Logs in to an RDK router with the saved default credentials on a first run; the auth
	 * argument string goes to setFriendlyName and the POST goes to the bare login URL.
	 */
	private void loginRdkDevice() {
		String args = RouterRequestBuilder.argParam + AppStatusApplication.getInstance().buildAuthHeader(storage.getDefLoginUsername(), storage.getDefLoginPasswd(), false).trim() + RouterRequestBuilder.cacheBusterSuffix + AppConstants.jsonQuerySuffix;
		AppStatusApplication.getInstance().setFriendlyName(args);
		RouterApiClient serviceRequest = new RouterApiClient(this, this, new RouterRequestBuilder(LoginActivity.this).loginUrl(), "LOGIN_HOSTNAME_7580TAG", getApplicationContext().getString(R.string.task_wait_message));
		serviceRequest.invokePostRequestWithParams(true, false, true);
	}

	/**
	 * Resumes whatever login was waiting: detection when the type is NONE or detection is under
	 * way, the saved-credential RDK login on a first run, or a simulated login click for a
	 * splash-screen auto-login; in any other case nothing happens.
	 */
	private void retryPendingLogin() {
		if (DeviceModels.parseDeviceType(storage.getRouterType()).equals(DeviceModels.DeviceType.NONE) || findRouterPlatform) {
			checkNetworkAndLogin();
		} else if (isFirstTime && DeviceModels.parseDeviceType(storage.getRouterType()).equals(DeviceModels.DeviceType.RDK_DEVICE)) {
			loginRdkDevice();
		} else if (isFromSplashScreen && rememberCredentials) {
			loginButtonLayout.performClick();
		}
	}

	/**
	 * Signs in to the cloud with the same text typed for the router; CloudCallback reports back
	 * through ResultRunnable on failure or ShowRunnable on success.
	 */
	private void submitCloudLogin() {
		CloudAccountManager cloudAccountManager = CloudAccountManager.getInstance();
		cloudAccountManager.signIn(userNameEditText.getText().toString(), passwordEditText.getText().toString(), new CloudCallback(this, this));
	}

	/**
	 * Final step once router and any cloud login have passed: saves the credentials and last
	 * online time, stores the auto-login choice and the first-login flag, then picks the next
	 * screen.
	 */
	private void onLoginSuccess() {
		AppStatusApplication.getInstance().logEventBundle("login_success", (Bundle) null);

		HomeUtils.dismissAllDialogs();
		storage.setDefLoginUsername(userNameEditText.getText().toString());
		storage.setDefLoginPasswd(passwordEditText.getText().toString());
		storage.setLastOnlineTime("" + System.currentTimeMillis());
		// Clears cached records and devices so nothing from an earlier session carries over.
		RecordRegistry.clear();
		DeviceRegistry.clear();
		if (autoLoginChecked) {
			storage.setAutoLogin(true);
		} else {
			storage.setAutoLogin(false);
		}
		storage.setFirstTimeToLogin(false);

		// Time-zone setup is due when its status is false and the LCA version is above 150 or
		// exactly 0; for example version 151 enters here, while 150 with the same status falls to
		// the next branch. RDK routers fetch the current zone first, with the reply handled under
		// CURRENT_TIME_ZONE. Other types open the wizard with index -1.
		if (!storage.getTimeZoneStatus() && ((storage.getLcaVersion() > 150) || (storage.getLcaVersion() == 0))) {

			if (DeviceModels.parseDeviceType(storage.getRouterType()) == DeviceModels.DeviceType.RDK_DEVICE) {
				fetchTimeZone();
			} else {
				AppStatusApplication.timeZonePrompt = getResources().getString(R.string.time_zone_setup);
				AppStatusApplication.selectedTimeZoneIndex = -1;
				Intent obj_TimeZoneWizardActivity = new Intent(this, TimeZoneWizardActivity.class);
				startActivity(obj_TimeZoneWizardActivity);
				finish();
			}
		} else if (!storage.getTimeZoneStatus() || storage.getChangePasswordStatus()) {
			onContinue(loginButtonLayout);
			finish();
			storage.setTimeZoneStatus(true);
		} else {
			// With both done, RDK continues through onContinue, Intel and SBR open the non-RDK
			// password wizard, and any other type returns before finish, so the login screen stays
			// open.
			switch (DeviceModels.parseDeviceType(storage.getRouterType())) {
				case RDK_DEVICE:
					onContinue(loginButtonLayout);
					break;
				case INTEL_DEVICE:
				case SBR_DEVICE:
					Intent obj_WizardChangePasswordNonRDK = new Intent(this, WizardChangePasswordNonRDK.class);
					startActivity(obj_WizardChangePasswordNonRDK);
					break;
				default:
					return;
			}
			finish();
		}
	}

	/**
	 * Despite its name it returns the current BSSID from WifiStateProvider, or NA when that is
	 * empty or the state can't be read.
	 */
	private String getConnectedSsid() {
		String ssid = "NA";
		try {
			ssid = wifiHelper.getCurrentState().getBssid();
			if (TextUtils.isEmpty(ssid)) {
				ssid = "NA";
			}
		} catch (WifiStateProvider.WifiStateException e) {
			// Ignored
		}

		return ssid;
	}

	/**
	 * First detection probe: stores the RDK model constant, RDK type and gateway-IP use, then
	 * posts empty credentials; the reply returns under LOGIN_HOSTNAME_7580TAG with
	 * findRouterPlatform set.
	 */
	private void startRdkLogin() {
		AppStatusApplication.getInstance().requestQueue = null;
		storage.setModel(DeviceModels.MODEL_SBG8300_AC);
		storage.setRouterType(DeviceModels.DeviceType.RDK_DEVICE);
		storage.setLcaUsesGwIpAddress(true);
		String args = RouterRequestBuilder.argParam + AppStatusApplication.getInstance().buildAuthHeader("", "", false).trim() + RouterRequestBuilder.cacheBusterSuffix + AppConstants.jsonQuerySuffix;
		String loginUrl = new RouterRequestBuilder(this).loginUrl();
		AppStatusApplication.getInstance().setFriendlyName(args);
		AppLogger.debug(tag, args);
		RouterApiClient serviceRequest = new RouterApiClient(this, this, loginUrl,
				"LOGIN_HOSTNAME_7580TAG", getApplicationContext().getString(R.string.task_wait_message));
		serviceRequest.invokePostRequestWithParams(false, false, true);
	}

	/**
	 * Last detection probe, reached after both Intel probes fail: it clears the gateway name and
	 * address, which the SBR user login fills with the typed username and password, and an
	 * unsupported reply ends detection.
	 */
	private void loginSbrDevice() {
		AppStatusApplication.getInstance().requestQueue = null;
		storage.setModel("");
		storage.setRouterType(DeviceModels.DeviceType.SBR_DEVICE);

		AppStatusApplication.getInstance().setGatewayName("");
		AppStatusApplication.getInstance().setGatewayAddress("");

		String url = new RouterRequestBuilder(LoginActivity.this).loginUrl();
		RouterApiClient serviceRequest = new RouterApiClient(this, this, url, "LOGIN_HOSTNAME_7580TAG", getApplicationContext().getString(R.string.task_wait_message));
		serviceRequest.invokePostRequestWithParams(false, false, true);
	}

	/**
	 * Opened for a recognised cloud error. It reads the BSSID before the DEVICE_INFO request and
	 * saves it with the serial when the reply arrives. It then opens account management as request
	 * 1, carrying the typed credentials. An OK result refills the fields and reloads capabilities
	 * in onActivityResult.
	 */
	final void openAccountManagement() {
		final String ssid = getConnectedSsid();

		TaskCallback callback = new TaskCallback() {

			@Override
			public void onTaskResult(String requestTag, String result) {
				saveDeviceSerial(requestTag, result);
				storage.setLastKnownCorrectBssid(ssid);

				Intent intentC = new Intent(LoginActivity.this,
						CloudAccountManagementActivity.class);
				intentC.putExtra("Current router password",
						passwordEditText.getText().toString());
				intentC.putExtra("Current user name",
						userNameEditText.getText().toString());
				startActivityForResult(intentC, 1);
			}
		};

		RouterApiClient devSerial = new RouterApiClient(this, callback,
				new RouterRequestBuilder(getApplicationContext()).deviceInfoUrl(),
				"DEVICE_INFO", null);
		devSerial.invokeGetRequest(false, false);
	}

	/**
	 * Entry point of platform detection; without Wi-Fi it only shows the connectivity dialog and
	 * leaves findRouterPlatform unchanged.
	 */
	private void checkNetworkAndLogin() {
		if (AppStatusApplication.getInstance().isWifiConnected()) {
			// The probes' replies are read as detection results, not as a user's login.
			findRouterPlatform = true;
			startRdkLogin();
		} else {
			AppStatusApplication.getInstance().showConnectivityDialog(
					LoginActivity.this,
					getResources().getString(R.string.network_error_message));
		}
	}

	/**
	 * Reads the launch flags from the intent and preferences, wires the views, and pre-fills saved
	 * credentials for a first non-manual run or a saved auto-login. Any handler that touches
	 * storage or the views depends on this having run.
	 */
	private void initViews2() {
		storage = new AppPreferences(this);
		boolean showBackButton = false;
		isFirstTime = false;
		// Without extras every launch flag stays false, so the screen waits for a manual login.
		if (getIntent().getExtras() != null) {
			isFirstTime = getIntent().getExtras().getBoolean("isFirstTime");
			isManualActivation = getIntent().getExtras().getBoolean("isManualActivation");
			findRouterPlatform = getIntent().getExtras().getBoolean("findRouterPlatform");
			isFromSplashScreen = getIntent().getExtras().getBoolean("isFromSplashScreen");
			showBackButton = getIntent().getExtras().getBoolean("showBackButton", false);
		}

		// Holds the auto-login flag as it was when the screen opened.
		rememberCredentials = storage.isAutoLogin();

		autoLoginCheckbox = findViewById(R.id.auto_login_checkbox);
		autoLoginCheckbox.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));
		errorMessageView = findViewById(R.id.tv_error_message);
		errorLayout = findViewById(R.id.rl_errorLayout);
		loginButtonLayout = findViewById(R.id.login_button_layout);
		showPassKeyButton = findViewById(R.id.showPassKeyButton);
		userNameEditText = findViewById(R.id.userName_editText);
		passwordEditText = findViewById(R.id.password_editText);
		userNameLabel = findViewById(R.id.userNameLabel);
		backButton = findViewById(R.id.backButton_login);
		backButton.setVisibility(showBackButton ? View.VISIBLE : View.GONE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// To disable the copy paste for the password field.
		passwordEditText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				return false;
			}

			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			public void onDestroyActionMode(ActionMode mode) {
			}

			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				return false;
			}
		});

		// Toggle for showing the password
		typefaceHelper = PasswordVisibility.forActivity(LoginActivity.this);
		typefaceHelper.addToggle(passwordEditText, showPassKeyButton);

		wifiHelper = new WifiStateProvider(this);
		errorLayout.setVisibility(View.INVISIBLE);

		// Registered before the pre-fill below, so ticking the box there also sets
		// autoLoginChecked through onCheckedChanged.
		autoLoginCheckbox.setOnCheckedChangeListener(this);

		if ((isFirstTime && !isManualActivation)
				|| (storage.isAutoLogin())) {
			autoLoginCheckbox.setChecked(true);
			userNameEditText.setText(storage.getDefLoginUsername());
			passwordEditText.setText(storage.getDefLoginPasswd());
		}
		userNameEditText.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));
		passwordEditText.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));
		userNameEditText.setTextSize(15);
		passwordEditText.setTextSize(15);
		loginButtonLayout.setOnClickListener(this);

		// Splash-screen and detection launches start the location-state check at once instead of
		// waiting for a login click, passing this screen as the listener.
		if (isFromSplashScreen || findRouterPlatform) {
			HomeUtils.updateLocationState(this, this);
		}

	}

	/**
	 * Sends the real login with the typed credentials, but only when Wi-Fi is up, both fields pass
	 * the required check and ValidationUtils.lastError is null. The request shape follows the
	 * stored type: RDK posts an auth string also given to setFriendlyName, Intel puts it in a GET
	 * URL, and SBR or SBG pass the credentials as gateway name and address. NONE starts detection,
	 * and replies arrive as LOGIN_HOSTNAME_7580TAG.
	 */
	private void validateAndLogin() {
		if (AppStatusApplication.getInstance().isWifiConnected()) {
			userNameEditText.setError(ValidationUtils.getRequiredFieldError(
					userNameEditText, userNameLabel.getText().toString()));
			passwordEditText.setError(ValidationUtils.getRequiredFieldError(
					passwordEditText,
					((TextView) findViewById(R.id.passwordLabel)).getText()
							.toString()));
			// On a validation error only the dialogs are dismissed; the setError calls above leave
			// the messages on the fields.
			if (userNameEditText.getError() == null
					&& passwordEditText.getError() == null
					&& ValidationUtils.lastError == null) {

				RouterApiClient serviceRequest;
				switch (DeviceModels.parseDeviceType(storage.getRouterType())) {
					case RDK_DEVICE: {
						String args = RouterRequestBuilder.argParam + AppStatusApplication.getInstance().buildAuthHeader(userNameEditText.getText().toString(), passwordEditText.getText().toString(), false).trim() + RouterRequestBuilder.cacheBusterSuffix + AppConstants.jsonQuerySuffix;
						AppStatusApplication.getInstance().setFriendlyName(args);
						serviceRequest = new RouterApiClient(this, this, new RouterRequestBuilder(LoginActivity.this).loginUrl(), "LOGIN_HOSTNAME_7580TAG", getApplicationContext().getString(R.string.task_wait_message));
						serviceRequest.invokePostRequestWithParams(true, false, true);
						break;
					}
					case INTEL_DEVICE: {
						String args = new RouterRequestBuilder(LoginActivity.this).loginUrl() + RouterRequestBuilder.argParam + AppStatusApplication.getInstance().buildAuthHeader(userNameEditText.getText().toString(), passwordEditText.getText().toString(), false).trim() + RouterRequestBuilder.cacheBusterSuffix;
						serviceRequest = new RouterApiClient(this, this, args, "LOGIN_HOSTNAME_7580TAG", getApplicationContext().getString(R.string.task_wait_message));
						serviceRequest.invokeGetRequest(true, false);
						break;
					}
					case SBR_DEVICE:
					case SBG_DEVICE:
						AppStatusApplication.getInstance().setGatewayName(userNameEditText.getText().toString());
						AppStatusApplication.getInstance().setGatewayAddress(passwordEditText.getText().toString());
						serviceRequest = new RouterApiClient(this, this, new RouterRequestBuilder(LoginActivity.this).loginUrl(), "LOGIN_HOSTNAME_7580TAG", getApplicationContext().getString(R.string.task_wait_message));
						serviceRequest.invokePostRequestWithParams(true, false, true);
						break;
					case NONE:
						checkNetworkAndLogin();
						break;
				}

			} else {
				HomeUtils.dismissAllDialogs();
			}
		} else {
			AppStatusApplication.getInstance().showConnectivityDialog(
					LoginActivity.this,
					getResources().getString(R.string.network_error_message));
		}

	}

	/**
	 * Fetches and records the device serial and the current SSID, then reads client steering,
	 * before finishing the login; runs after router login or successful cloud sign-in.
	 */
	final void verifyDeviceThenLogin() {
		final String ssid = getConnectedSsid();

		TaskCallback callback = new TaskCallback() {

			@Override
			public void onTaskResult(String requestTag, String result) {
				// The same callback receives both replies: DEVICE_INFO triggers the steering
				// request, and the HNC_CLIENT_STEERING reply, whatever its content, finishes the
				// login.
				if (requestTag.equals("HNC_CLIENT_STEERING")) {
					onLoginSuccess();
					return;
				}
				saveDeviceSerial(requestTag, result);
				storage.setLastKnownCorrectBssid(ssid);
				// A router without client steering answers "Unsupported", leaving it and the extender types off.
				new RouterApiClient(LoginActivity.this, this, new RouterRequestBuilder(getApplicationContext()).getCommandUrl("HNC_CLIENT_STEERING"),
						"HNC_CLIENT_STEERING", null).invokeGetRequest(false, false);
			}
		};

		RouterApiClient devSerial = new RouterApiClient(this, callback,
				new RouterRequestBuilder(getApplicationContext()).deviceInfoUrl(),
				"DEVICE_INFO", null);
		devSerial.invokeGetRequest(false, false);
	}

	/**
	 * Called from onLoginStateChanged and onSecondaryChanged. RDK and Intel first fetch
	 * capabilities, whose reply may demand a captcha or go on to validateAndLogin. SBR logs in
	 * directly and NONE starts detection. A type without a case, such as SBG_DEVICE, sends no
	 * request.
	 */
	private void fetchCapabilities() {

		switch (DeviceModels.parseDeviceType(storage.getRouterType())) {
			case RDK_DEVICE:
			case INTEL_DEVICE:
				if (AppStatusApplication.getInstance().isWifiConnected()) {
					String args = new RouterRequestBuilder(LoginActivity.this).capabilitiesUrl();
					RouterApiClient capsReq = new RouterApiClient(this, this, args, "GET_CAPABILITIES_ALL", getApplicationContext().getString(R.string.task_wait_message));
					capsReq.invokeGetRequest(true, false);
				} else {
					AppStatusApplication.getInstance().showConnectivityDialog(LoginActivity.this, getResources().getString(R.string.network_error_message));
				}
				break;

			case SBR_DEVICE:
				validateAndLogin();
				break;
			case NONE:
				checkNetworkAndLogin();
				break;
		}
	}

	/**
	 * Refreshes capabilities with its own callback that only updates the username label and
	 * dismisses dialogs, so unlike fetchCapabilities it never goes on to log in; without Wi-Fi it
	 * does nothing.
	 */
	private void reloadCapabilities() {
		if (AppStatusApplication.getInstance().isWifiConnected()) {
			String args = new RouterRequestBuilder(LoginActivity.this).capabilitiesUrl();
			TaskCallback callBack = new TaskCallback() {

				@Override
				public void onTaskResult(String requestTag, String result) {
					updateUsernameLabel();
					HomeUtils.dismissAllDialogs();
				}
			};
			RouterApiClient capsReq = new RouterApiClient(LoginActivity.this, callBack, args, "GET_CAPABILITIES_ALL", getApplicationContext().getString(R.string.task_wait_message));
			capsReq.invokeGetRequest(true, false);
		}
	}

	/**
	 * Used for RDK routers only; the reply is handled in onTaskResult under CURRENT_TIME_ZONE.
	 */
	private void fetchTimeZone() {
		String argsTimeZone = new RouterRequestBuilder(LoginActivity.this).currentTimeZoneUrl();
		RouterApiClient TimeZoneReq = new RouterApiClient(LoginActivity.this, this, argsTimeZone, "CURRENT_TIME_ZONE", getApplicationContext().getString(R.string.task_wait_message));
		TimeZoneReq.invokeGetRequest(true, false);
	}

	/**
	 * Switches the label, hint and keyboard type between e-mail and username, depending on whether
	 * the cloud account is e-mail based.
	 */
	private void updateUsernameLabel() {
		if (CloudAccountManager.getInstance().isEmailAccount()) {
			userNameLabel.setText(getString(R.string.email));
			userNameEditText.setHint(getString(R.string.type_your_email_here));
			userNameEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		} else {
			userNameLabel.setText(getString(R.string.username));
			userNameEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
			userNameEditText.setHint(getString(R.string.type_your_username));
		}
	}

	@Override
	protected void onContentReady(Bundle savedInstanceState) {
		super.onContentReady(savedInstanceState);
		overridePendingTransition(R.anim.slide_in, R.anim.nothing);// Start
		// Transition
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// All view and storage setup happens here, after the layout is in place.
		initViews2();
	}

	@Override
	public void onTaskResult(String requestTag, String result) {
		if (isFinishing()) {
			AppLogger.info(tag, "Abandoning response due to activity shutdown.");
			return;
		}
		// This tag has two roles: a user login when findRouterPlatform is false, a detection probe
		// when it is true.
		if (requestTag.equalsIgnoreCase("LOGIN_HOSTNAME_7580TAG")) {
			if (!findRouterPlatform) {
				// TRUE in any case, with surrounding spaces ignored, means success; with a cloud
				// account attached the cloud sign-in runs first, otherwise the device checks start
				// at once.
				if (result.trim().equalsIgnoreCase("TRUE".trim())) {
					// A successful login resets the single retry, so a later failure may start
					// detection once more.
					firstAttempt = true;
					errorLayout.setVisibility(View.INVISIBLE);
					if (CloudAccountManager.getInstance().isDeviceOnAccount()) {
						submitCloudLogin();
					} else {
						verifyDeviceThenLogin();
					}

					// Marks the user as logged in; onStart resets it to 0.
					storage.setUserLogin("1");
				} else if (result.equalsIgnoreCase(getResources().getString(R.string.invalid_credentials_error_message)) || result.equalsIgnoreCase(getResources().getString(R.string.another_session_exist_error_message)) || result.equalsIgnoreCase(getResources().getString(R.string.max_concurrent_login_reached))) {
					// Credential, session and concurrent-login errors are shown inline, except on
					// an RDK first run, where the message is held back; e-mail accounts get the
					// e-mail wording for bad credentials.
					HomeUtils.dismissAllDialogs();
					if (!result.equalsIgnoreCase(getResources().getString(R.string.network_error_message))) {
						if (!(isFirstTime && DeviceModels.parseDeviceType(storage.getRouterType()).equals(DeviceModels.DeviceType.RDK_DEVICE))) {
							errorLayout.setVisibility(View.VISIBLE);
							if (result.equalsIgnoreCase(getResources().getString(R.string.invalid_credentials_error_message)) && CloudAccountManager.getInstance().isEmailAccount()) {
								errorMessageView.setText(getString(R.string.invalid_email_credentials_error_message));
							} else {
								errorMessageView.setText(result);
							}
						}

						// After one such failure, isFirstTime no longer holds back later errors.
						isFirstTime = false;
					} else {
						errorLayout.setVisibility(View.INVISIBLE);
						AppStatusApplication.getInstance()
								.showConnectivityDialog(LoginActivity.this,
										result);
					}
				} else if (result.equalsIgnoreCase(getResources().getString(R.string.max_lockout_error_message))) {
					// Lockout and maximum-login messages go to a dialog and hide the inline error.
					HomeUtils.dismissAllDialogs();
					errorLayout.setVisibility(View.INVISIBLE);
					AppStatusApplication.getInstance().showSuccessMessage(
							LoginActivity.this, result,
							false);
				} else if (result.equalsIgnoreCase(getResources().getString(R.string.max_login_error_message))) {
					HomeUtils.dismissAllDialogs();
					errorLayout.setVisibility(View.INVISIBLE);
					AppStatusApplication.getInstance().showSuccessMessage(
							LoginActivity.this, result,
							false);
				} else if (result.equalsIgnoreCase("RETAIL_UNIT") || result.equalsIgnoreCase("NON_RETAIL_UNIT")) {
					// Retail and non-retail units are reported as unsupported, then a logout is
					// sent under its own tag, which matches no branch of this method.
					HomeUtils.dismissAllDialogs();
					AppStatusApplication.getInstance().showUnsupportedGatewayDialog(
							LoginActivity.this,
							LoginActivity.this, result);
					new RouterApiClient(this, this, new RouterRequestBuilder(LoginActivity.this).logoutUrl(), "LOGOUT_WITH_ERROR_MESSAGE_TAG", getApplicationContext().getString(R.string.task_wait_message)).invokeGetRequest(false, false);
				} else if (result.equalsIgnoreCase("CaptchaRequired")) {
					// The captcha screen is request 2; its OK result refills the fields and
					// reloads capabilities.
					Intent intent = new Intent(LoginActivity.this, CaptchaActivity.class);
					startActivityForResult(intent, 2);
				} else {
					// Any other reply: an SBR router tries again at the IP login URL under
					// LOGIN_IP_ADDRESS_7580_TAG, and every other type goes to handleLoginError,
					// which re-detects once before reporting an unsupported gateway.
					switch (DeviceModels.parseDeviceType(storage.getRouterType())) {
						case SBR_DEVICE:
							AppStatusApplication.getInstance().setGatewayName(userNameEditText.getText().toString());
							AppStatusApplication.getInstance().setGatewayAddress(passwordEditText.getText().toString());
							RouterApiClient serviceRequest = new RouterApiClient(this, this, new RouterRequestBuilder(LoginActivity.this).ipLoginUrl(), "LOGIN_IP_ADDRESS_7580_TAG", getApplicationContext().getString(R.string.task_wait_message));
							serviceRequest.invokePostRequestWithParams(false, false, true);
							break;
						default:
							handleLoginError(result);
							break;
					}
				}
			} else {
				// A failed probe moves detection on: RDK fails, so Intel is probed without the
				// gateway IP; Intel fails once, so it is probed again with the gateway IP; Intel
				// fails again, so SBR is probed; SBR fails, so the unsupported dialog shows and
				// the type returns to NONE.
				if (result.equalsIgnoreCase(getResources().getString(R.string.unable_to_fetch_information)) || result.equalsIgnoreCase("RETAIL_UNIT") || result.equalsIgnoreCase("NON_RETAIL_UNIT")) {
					switch (DeviceModels.parseDeviceType(storage.getRouterType())) {
						case RDK_DEVICE:
							intelRetried = false;
							break;
						case INTEL_DEVICE:
							if (intelRetried) {
								loginSbrDevice();
								return;
							} else {
								intelRetried = true;
							}
							break;
						case SBR_DEVICE:
							HomeUtils.dismissAllDialogs();
							AppStatusApplication.getInstance().showUnsupportedGatewayDialog(LoginActivity.this, LoginActivity.this, result);
							storage.setRouterType(DeviceModels.DeviceType.NONE);
							return;
						default:
							// Any other stored type stops detection without sending a request.
							return;
					}
					loginIntelDevice(intelRetried);
				} else {
					// Any other reply means the probed platform answered, so its stored type is
					// kept; a captcha reply still opens the captcha screen.
					if (result.equalsIgnoreCase("CaptchaRequired")) {
						Intent intent = new Intent(LoginActivity.this, CaptchaActivity.class);
						startActivityForResult(intent, 2);
					}
					// Cleared before retryPendingLogin below, which would otherwise restart
					// detection from RDK.
					findRouterPlatform = false;
					isFirstTime = false;
					DeviceModels.parseDeviceType(storage.getRouterType());
					// Without remembered auto-login only the capability refresh runs, and the user
					// then logs in by hand.
					if (!rememberCredentials) {
						reloadCapabilities();
						return;
					}
					HomeUtils.dismissAllDialogs();
					// Auto-login: with the type now known, the splash screen's login click goes ahead.
					if (!result.equalsIgnoreCase("CaptchaRequired")) retryPendingLogin();
				}
			}
		} else if (requestTag.equalsIgnoreCase("LOGIN_IP_ADDRESS_7580_TAG")) {
			// Handles the SBR retry at the IP login URL: success takes the same path as the
			// hostname login, and failures mirror it except that an unrecognised reply goes
			// straight to handleLoginError.
			if (result.trim().equalsIgnoreCase("TRUE".trim())) {
				AppLogger.debug(tag, "From success LOGIN_IP_ADDRESS_7580_TAG if method ");
				errorLayout.setVisibility(View.INVISIBLE);
				if (CloudAccountManager.getInstance().isDeviceOnAccount()) {
					submitCloudLogin();
				} else {
					verifyDeviceThenLogin();
				}

			} else if (result.equalsIgnoreCase("RETAIL_UNIT") || result.equalsIgnoreCase("NON_RETAIL_UNIT")) {
				HomeUtils.dismissAllDialogs();
				AppStatusApplication.getInstance().showUnsupportedGatewayDialog(LoginActivity.this, LoginActivity.this, result);
			} else if (result.equalsIgnoreCase("CaptchaRequired")) {
				Intent intent = new Intent(LoginActivity.this, CaptchaActivity.class);
				startActivityForResult(intent, 2);
			} else {
				AppLogger.debug(tag, "From success LOGIN_IP_ADDRESS_7580_TAG ELSE  method ");
				HomeUtils.dismissAllDialogs();
				if (result.equalsIgnoreCase(getResources().getString(R.string.network_error_message))) {
					errorLayout.setVisibility(View.INVISIBLE);
					AppStatusApplication.getInstance()
							.showConnectivityDialog(LoginActivity.this,
									result);
				} else if (result.equalsIgnoreCase(getResources().getString(R.string.invalid_credentials_error_message))
						|| result.equalsIgnoreCase(getResources().getString(R.string.another_session_exist_error_message))
						|| result.equalsIgnoreCase(getResources().getString(R.string.max_concurrent_login_reached))) {
					if (!(isFirstTime && DeviceModels.parseDeviceType(storage.getRouterType()).equals(DeviceModels.DeviceType.RDK_DEVICE))) {
						errorLayout.setVisibility(View.VISIBLE);
						if (result.equalsIgnoreCase(getResources().getString(R.string.invalid_credentials_error_message)) && CloudAccountManager.getInstance().isEmailAccount()) {
							errorMessageView.setText(getString(
									R.string.invalid_email_credentials_error_message));
						} else {
							errorMessageView.setText(result);
						}
					}
				} else if (result.equalsIgnoreCase(getResources().getString(R.string.max_lockout_error_message))) {
					HomeUtils.dismissAllDialogs();
					errorLayout.setVisibility(View.INVISIBLE);
					AppStatusApplication.getInstance().showSuccessMessage(
							LoginActivity.this, result,
							false);
				} else if (result.equalsIgnoreCase(getResources().getString(R.string.max_login_error_message))) {
					HomeUtils.dismissAllDialogs();
					errorLayout.setVisibility(View.INVISIBLE);
					AppStatusApplication.getInstance().showSuccessMessage(
							LoginActivity.this, result,
							false);
				} else {
					handleLoginError(result);
				}
			}
		} else if (requestTag
				.equalsIgnoreCase("GET_CAPABILITIES_ALL")) {
			// Only a lost Wi-Fi dismisses dialogs at this point; otherwise they stay up while the
			// login below is sent.
			if (!AppStatusApplication.getInstance().isWifiConnected()) {
				HomeUtils.dismissAllDialogs();
			}
			ArrayList<CapabilityInfo> capabilityInfoList = AppStatusApplication
					.getInstance().getDeviceList();
			// Capabilities are read from the application's device list rather than from result;
			// the first entry decides whether a captcha comes first, otherwise a form with both
			// fields filled goes on to validateAndLogin.
			if (capabilityInfoList != null && capabilityInfoList.size() > 0
					&& Boolean.valueOf(capabilityInfoList.get(0).requiresCaptcha())) {
				Intent intent = new Intent(LoginActivity.this,
						CaptchaActivity.class);
				startActivityForResult(intent, 2);
			} else {
				updateUsernameLabel();

				if (userNameEditText.getText().length() > 0
						&& passwordEditText.getText().length() > 0) {
					validateAndLogin();
				} else {
					HomeUtils.dismissAllDialogs();
				}
			}
		} else if (requestTag.equalsIgnoreCase("CURRENT_TIME_ZONE")) {
			// An empty hostAddress opens the time-zone wizard, with index 0 and the automatic
			// prompt for RDK or index -1 and the select prompt otherwise; any other value opens
			// the main screen.
			if (AppStatusApplication.hostAddress.isEmpty()) {
				int deviceProv = 0;
				if (DeviceModels.parseDeviceType(storage.getRouterType()) == DeviceModels.DeviceType.RDK_DEVICE) {
					deviceProv = 0;
					AppStatusApplication.timeZonePrompt = getResources().getString(R.string.time_zone_automatic);
				} else {
					deviceProv = -1;
					AppStatusApplication.timeZonePrompt = getString(R.string.select_timezone);
				}
				AppStatusApplication.selectedTimeZoneIndex = deviceProv;
				Intent obj_TimeZoneWizardActivity = new Intent(this, TimeZoneWizardActivity.class);
				HomeUtils.dismissAllDialogs();
				startActivity(obj_TimeZoneWizardActivity);
				finish();
			} else {
				startActivity(new Intent(LoginActivity.this,
						MainActivity.class));
				finish();
			}
		}
	}

	@Override
	public void onLoginStateChanged(boolean isLoggedIn) {
		// A logged-in state outside detection fetches capabilities; anything else, including a
		// call during detection, restarts detection.
		if (isLoggedIn && !findRouterPlatform) {
			fetchCapabilities();
		} else {
			checkNetworkAndLogin();
		}
	}

	/**
	 * Band, done, steering and reset events have no effect on this screen.
	 */
	@Override
	public void onBandChanged(boolean is5GHz) {
	}

	@Override
	public void onDoneChanged(boolean isDone) {
	}

	@Override
	public void onDone() {
	}

	@Override
	public void onSteeringChanged(boolean isEnabled) {
	}

	@Override
	public void onReset() {
	}

	@Override
	public void onPrimaryChanged(boolean isTurnedOn) {
		// Location off: shows why location is needed and asks to allow it; location on: asks for
		// the location permission through HomeUtils.
		if (!isTurnedOn) {
			final String newMessage = "\n"
					+ getResources().getString(R.string.do_you_want_to_allow);
			final String strMsg = getResources().getString(
					R.string.need_location_error_message);
			AppStatusApplication.getInstance().showLocationDialog(
					LoginActivity.this, strMsg + newMessage, false);
		} else {
			HomeUtils.requestLocationPermission(LoginActivity.this, this);
		}
	}

	@Override
	public void onSecondaryChanged(boolean isTurnedOn) {
		// Type NONE resumes through retryPendingLogin, which starts detection; a known type
		// fetches capabilities and carries on with the login.
		if (DeviceModels.parseDeviceType(storage.getRouterType()).equals(DeviceModels.DeviceType.NONE)) {
			retryPendingLogin();
		} else {
			fetchCapabilities();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		// Requests 1 (account management), 2 (captcha) and 3 (migration) share the OK handling,
		// where returned Email and Password replace the form text only when both are present.
		// Migration then clears skipMigration and clicks login, so a repeat missing-account error
		// opens account management. The other two requests reload capabilities.
		if ((requestCode == 1 || requestCode == 2 || requestCode == 3)
				&& resultCode == Activity.RESULT_OK) {
			String email = data.getStringExtra("Email");
			String password = data.getStringExtra("Password");

			if (email != null && password != null) {
				passwordEditText.setText(password);
				userNameEditText.setText(email);
			}

			if (requestCode == 3) {
				skipMigration = false;
				loginButtonLayout.performClick();
			} else {
				reloadCapabilities();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Leaving during detection moves the task to the background and resets the partly detected
		// type to NONE, so detection starts over next time.
		if (findRouterPlatform) {
			moveTaskToBack(true);
			storage.setRouterType(DeviceModels.DeviceType.NONE);
		}
		finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
								 boolean isChecked) {
		// Unticking clears the saved auto-login at once; ticking is only remembered in
		// autoLoginChecked until onLoginSuccess saves it.
		if (buttonView == autoLoginCheckbox) {
			if (isChecked) {
				autoLoginChecked = true;
			} else {
				autoLoginChecked = false;
				storage.setAutoLogin(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// No request is sent here: the click sets the field errors and starts the location-state
		// check, and login continues only through the StatusListener callbacks this screen
		// implements.
		if (v == loginButtonLayout) {
			userNameEditText.setError(ValidationUtils.getRequiredFieldError(
					userNameEditText, userNameLabel.getText().toString()));
			passwordEditText.setError(ValidationUtils.getRequiredFieldError(
					passwordEditText,
					((TextView) findViewById(R.id.passwordLabel)).getText()
							.toString()));
			HomeUtils.updateLocationState(this, this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the password-toggle helper set up in initViews2.
		typefaceHelper.reset();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {

		// Request 12345 with a granted first result resumes the pending login only if every result
		// is granted, and otherwise returns with no dialog; any other code, an empty result or a
		// denied first result shows the location-permission dialog.
		if (requestCode == 12345 && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			boolean isPermissionGranted = true;
			for (int result : grantResults) {
				if (result != PackageManager.PERMISSION_GRANTED) {
					isPermissionGranted = false;
					break;
				}
			}

			if (isPermissionGranted) {
				retryPendingLogin();
			}
			return;
		}
		AppStatusApplication.getInstance().showLocationDialog(
				LoginActivity.this,
				getString(R.string.location_permission_for_wifi_list),
				true);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Every start clears the login-time serial, last BSSID and logged-in flag; only a new
		// successful login sets them again.
		storage.setDeviceInfoSerialAtLoginTime("NA");
		storage.setLastKnownCorrectBssid("NA");
		storage.setUserLogin("0");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppStatusApplication.getInstance().setCurrentScreen((Activity) this, "Login Screen", (String) null);
		// A pending auto-login flag of 1 with remembered credentials clicks login once and resets
		// the flag to 0.
		if (storage != null
				&& storage.getUserAutoLoginPost30sec().equals("1") && rememberCredentials) {
			loginButtonLayout.performClick();
			storage.setUserAutoLoginPost30sec("0");
		}
		updateUsernameLabel();
		// The firmware-upgrade logout alert shows once, then the dismissed flag is reset.
		if (AppStatusApplication.getInstance().isDismissed()) {
			AppStatusApplication
					.getInstance()
					.showAlertWithTag(
							this,
							getResources().getString(
									R.string.firmware_upgrade_logout_alert),
							false, "");
			AppStatusApplication.getInstance().setDismissed(false);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
		super.onSaveInstanceState(outState, outPersistentState);
		// Outstanding router requests are cancelled whenever state is saved.
		AppStatusApplication.getInstance().cancelPendingRequests();
	}
}
