/*
 * Builds the URLs and request bodies the app sends to a home gateway's local configuration
 * service, with one public method per setting or query. The Context constructor reads stored
 * preferences once to choose a device type and a baseUrl (scheme, host and port). Nearly every URL
 * method then appends either the "/getData?key=" or "/setData?" path used by INTEL_DEVICE and
 * RDK_DEVICE, or the bare "get_data="/"set_data=" prefix used by the other types. Body methods
 * read the application's content type on each call: "application/json" gets an org.json REQUEST
 * object with an OPERTYPE, and many fall back to a hand-built XML <request><config> document for
 * any other type. The two login URL methods overwrite baseUrl, which changes what every later call
 * on the same instance returns.
 */
package com.calbevel.ARRISHomeAssure.links;

import android.content.Context;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.logging.AppLogger;
import com.calbevel.ARRISHomeAssure.model.AccessRule;
import com.calbevel.ARRISHomeAssure.model.DeviceInfoRecord;
import com.calbevel.ARRISHomeAssure.model.DeviceRecord;
import com.calbevel.ARRISHomeAssure.model.RuleRegistry;
import com.calbevel.ARRISHomeAssure.model.Schedule.ScheduleType;
import com.calbevel.ARRISHomeAssure.model.WifiNetwork;
import com.calbevel.ARRISHomeAssure.model.WifiNetwork.SecurityType;
import com.calbevel.ARRISHomeAssure.model.WifiRadioSettings.WifiBand;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.DeviceModels;
import com.calbevel.ARRISHomeAssure.utils.DeviceModels.DeviceType;
import com.calbevel.ARRISHomeAssure.utils.HomeUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device type, host and baseUrl are read from preferences only in the Context constructor, so a
 * changed router type, address or network type shows up only in a new instance; routerUrl is the
 * one method here that rereads router and network type on each call.
 */
public class RouterRequestBuilder {
	
	/**
	 * Scheme, host and port chosen in the constructor. The SBR_DEVICE and SBG_DEVICE values end in
	 * "?" so the bare get_data=/set_data= prefixes can follow directly; the INTEL_DEVICE and
	 * RDK_DEVICE values do not, because their /getData? and /setData? paths bring the "?". It
	 * stays "" for an unmatched type or after the no-argument constructor, and ipLoginUrl and
	 * loginUrl replace it.
	 */
	private String baseUrl = "";
	/**
	 * Read prefix for devices whose baseUrl ends in "?"; the command key follows with nothing in
	 * between, as in get_data=DEVICE_INFO_ALL.
	 */
	private String getDataPrefix = "get_data=";	
	/**
	 * Write counterpart of getDataPrefix; the command name is appended right after it, as in
	 * set_data=WPS.
	 */
	private String setDataPrefix = "set_data=";
	/**
	 * Host for hostname-based URLs: the stored hostname for SBR_DEVICE, intelHost for SBG_DEVICE,
	 * and the gateway IP or a fixed address for INTEL_DEVICE and RDK_DEVICE. loginUrl rebuilds
	 * baseUrl from it.
	 */
	private String host = "";
	/**
	 * Stored device address; replaces host when network type is "1" and is always used by
	 * ipLoginUrl.
	 */
	private String ipAddress = "";
	/**
	 * Preferences wrapper built from the Context; it is null after the no-argument constructor, so
	 * methods that read it then throw NullPointerException.
	 */
	private AppPreferences settings;
	/**
	 * Kept so routerUrl can ask HomeUtils for the gateway IP at call time.
	 */
	private Context context = null;
	/**
	 * Parsed once from the stored router type; the switches below branch on it, and a switch on a
	 * null enum value (no-argument constructor) throws NullPointerException.
	 */
	private DeviceType deviceType;
	/**
	 * Read path for INTEL_DEVICE and RDK_DEVICE, always followed by keyParam and the key, giving
	 * /getData?key=NAME.
	 */
	private String getDataPath = "/getData?";
	/**
	 * Write path for INTEL_DEVICE and RDK_DEVICE; the command name follows without a key=
	 * parameter, as in /setData?WPS.
	 */
	private String setDataPath = "/setData?";
	private String keyParam = "key=";
	
	/**
	 * Port shared by SBR_DEVICE, INTEL_DEVICE and RDK_DEVICE for both local and remote baseUrl.
	 */
	public static String portSuffix = ":50011";
	/**
	 * Used only by routerUrl, for SBG_DEVICE over remote access.
	 */
	public static String altPortSuffix = ":8080";
	/**
	 * Used only by routerUrl, for INTEL_DEVICE over remote access.
	 */
	public static String httpsPortSuffix = ":443";
	public static String httpsScheme = "https://";
	public static String httpScheme = "http://";
	/**
	 * Fixed LAN address used by SBG_DEVICE always, and by INTEL_DEVICE when isLcaUsesGwIpAddress()
	 * is false.
	 */
	public static String intelHost = "192.168.100.1";
	/**
	 * Fixed address for RDK_DEVICE when isLcaUsesGwIpAddress() is false.
	 */
	public static String rdkHost = "192.168.0.1";
	public static String argParam = "arg=";
	/**
	 * Starts with "&", so it is only appended after a query that already has a "?", as logoutUrl
	 * does after /logoutAction?.
	 */
	public static String uuidParam = "&_uuid=";
	/**
	 * Evaluated once during class initialisation, so the timestamp and the ID from
	 * AppStatusApplication are fixed for every use of this field in the process.
	 */
	public static String cacheBusterSuffix = "&_n=08292&_=" + System.currentTimeMillis() + uuidParam + AppStatusApplication.getInstance().getAndroidIdKey();
	/**
	 * SBG_DEVICE port; SBG URLs also use plain http rather than https.
	 */
	private static String sbgPortSuffix = ":50010";
	/**
	 * Appended straight after the port for SBR_DEVICE login, so it brings its own "?".
	 */
	private String loginQuery = "?LoginAction=Login";
	/**
	 * No leading "?": logoutUrl relies on the SBR_DEVICE and SBG_DEVICE baseUrl already ending in
	 * "?".
	 */
	private String logoutQuery = "LoginAction=Logout";	
	private String loginPath = "/goform/login";
	/**
	 * Login and logout endpoints for INTEL_DEVICE and RDK_DEVICE; each ends in "?" so parameters
	 * can follow.
	 */
	private String loginActionPath = "/loginAction?";
	private String logoutActionPath = "/logoutAction?";
	
	public static final String logTag = RouterRequestBuilder.class.getName();


	public RouterRequestBuilder(Context context) {		
		this.context = context;
		settings = new AppPreferences(context);
		ipAddress = settings.getDeviceInfoIpAddress();
		deviceType = DeviceModels.parseDeviceType(settings.getRouterType());  
		// An unmatched type leaves host and baseUrl empty, so later URLs start with a bare path or
		// prefix.
		switch(deviceType) {
			case SBR_DEVICE:
				host = settings.getDeviceInfoHostname();
				// The trailing "?" lets set_data=/get_data= follow directly.
				baseUrl = httpsScheme + host + portSuffix + "?";
				
				if (settings.getNetworkType().equals("1")){ //Remote Access URL
					baseUrl = httpsScheme + ipAddress + portSuffix + "?";
				}
				break;
			case INTEL_DEVICE:
				// The gateway IP is looked up once here; a later network change is not seen by
				// this instance.
				host = settings.isLcaUsesGwIpAddress() ? HomeUtils.getGatewayIp(context) : intelHost;
				baseUrl = httpsScheme + host + portSuffix;

				if (settings.getNetworkType().equals("1")){ //Remote Access URL
					baseUrl = httpsScheme + ipAddress + portSuffix;
				}
				break;
			case SBG_DEVICE:
				host = intelHost;
				// http rather than https, on port 50010.
				baseUrl = httpScheme + host + sbgPortSuffix + "?";

				if (settings.getNetworkType().equals("1")){ //Remote Access URL
					baseUrl = httpScheme + ipAddress + sbgPortSuffix + "?";
				}
				break;
			case RDK_DEVICE:
				host = settings.isLcaUsesGwIpAddress() ? HomeUtils.getGatewayIp(context) : rdkHost;
				baseUrl = httpsScheme + host + portSuffix;

				if (settings.getNetworkType().equals("1")){ //Remote Access URL
					baseUrl = httpsScheme + ipAddress + portSuffix;
				}
				break;
			default:
				break;
		}
	} 
	

	/**
	 * Leaves every field at its initial value with settings and deviceType null. Methods that
	 * switch on deviceType or read settings throw NullPointerException on such an instance, while
	 * body builders such as adminUsernameRequest use neither.
	 */
	public RouterRequestBuilder() {
	}

	/**
	 * Replaces the five XML special characters with entities so a value can sit between tags. A
	 * null value stays null, and StringBuffer.insert then writes the text "null". Example: a&b<c
	 * becomes a&amp;b&lt;c.
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c); break;
			}
		}
		return sb.toString();
	}

	/**
	 * An empty string becomes the bare JSON literal null; anything else is wrapped in double
	 * quotes as given. A null argument throws NullPointerException at isEmpty. Example: "" gives
	 * null, and 5000 gives "5000" with its quotes.
	 */
	private String quoteJsonValue(String value) {
		if (value.isEmpty()) {
			return "null";
		} else {
			return "\"" + value + "\"";
		}
	}


	/**
	 * Write URL for RegistrationState; it gives the same string as
	 * setCommandUrl("RegistrationState").
	 */
	public String registrationStateUrl() {
		String url = baseUrl;
		switch(deviceType) {	
			case INTEL_DEVICE:
			case RDK_DEVICE:
				url += setDataPath;
				break;
			default:
				url += setDataPrefix;
				break;
		}
		url += "RegistrationState";
		return url;
	}

	public String registrationUrl() {
		// Serial, MAC and model are read from preferences at call time.
		String url = "http://products.example/consumers/retailproductregistration?sno=" + settings.getDeviceInfoSerial() + "&madd=" + settings.getMacAddress() + "&mno=" + settings.getModel();
		// Side effect: the built URL is saved to preferences, so each call overwrites the stored
		// registration URL.
		settings.setDeviceRegUrl(url);
		return url;
	}

	/**
	 * INTEL_DEVICE and RDK_DEVICE call /logoutAction? with the uuid parameter, giving
	 * .../logoutAction?&_uuid=ID. Other types append LoginAction=Logout to a baseUrl that, for
	 * SBR_DEVICE and SBG_DEVICE, already ends in "?".
	 */
	public String logoutUrl() {
		String url = "";
		switch(deviceType) {
			case INTEL_DEVICE:
			case RDK_DEVICE:
				url = baseUrl.concat(logoutActionPath) + uuidParam + AppStatusApplication.getInstance().getAndroidIdKey();
				break;
			default:
					url = baseUrl.concat(logoutQuery);
					break;
		} 
	   return url;
	}

	/**
	 * Builds the address-based login URL and stores it in baseUrl as well as returning it. Every
	 * URL method called later on this instance therefore starts from this login URL rather than
	 * the constructor's value. An unmatched device type leaves baseUrl unchanged.
	 */
	public String ipLoginUrl() {
		switch(deviceType) {
			case SBG_DEVICE:
				// Uses ipAddress even when network type is not "1".
				baseUrl = httpScheme + ipAddress + sbgPortSuffix + loginPath;
				break;
			case SBR_DEVICE :
				baseUrl = httpsScheme + ipAddress + portSuffix + loginQuery;
				break;
			case INTEL_DEVICE:
			case RDK_DEVICE:
				baseUrl = httpsScheme + ipAddress + portSuffix + loginActionPath;
				break;
			default:
				break;
		}
		// Logs the full login URL at debug level.
		AppLogger.debug(logTag, "getIPAddressLoginURL IS" + baseUrl);
		return baseUrl;
	}

	/**
	 * Hostname-based counterpart of ipLoginUrl, with the same overwrite of baseUrl. SBR_DEVICE,
	 * INTEL_DEVICE and RDK_DEVICE rebuild the URL from host, so repeated calls give the same
	 * value. SBG_DEVICE appends loginPath to whatever baseUrl holds at the time, so its result
	 * depends on earlier calls.
	 */
	public String loginUrl() {
		switch(deviceType) {
			case SBG_DEVICE:
				baseUrl = baseUrl + loginPath;
				break;
			case SBR_DEVICE :
				baseUrl = httpsScheme + host + portSuffix + loginQuery;
				break;
			case INTEL_DEVICE:
			case RDK_DEVICE:
				baseUrl = httpsScheme + host + portSuffix + loginActionPath;
				break;
			default:
				break;
		}
		AppLogger.debug(logTag, "getHostnameLoginURL IS" + baseUrl);
		return baseUrl;
	}

	/**
	 * Builds the body that changes the admin password. "application/json" gives
	 * {"REQUEST":{"OPERTYPE":"MODIFY","ADMIN_LOGIN":{"PASSWORD":...}}}, and every other content
	 * type takes the XML branch. A null content type throws NullPointerException at the string
	 * switch.
	 */
	public String adminPasswordRequest(String password) {
		String responseDataStr = "";
		String contentType = AppStatusApplication.getInstance().getContentType();

		switch(contentType){
			// default comes first in the source, but Java still tries the "application/json" case
			// before falling back here.
			default:{
				responseDataStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"+
						"<request>\n"+
						"<config>\n"+
						"<OPERTYPE>MODIFY</OPERTYPE>\n"+
						"<ADMIN_LOGIN>\n";

				// Template with an empty element; the value is inserted at offset 27, the length
				// of the opening tag <PARM_ADMIN_LOGIN_PASSWORD>, which puts it between the two
				// tags.
				StringBuffer xmlparamForAdminPassword = new StringBuffer("<PARM_ADMIN_LOGIN_PASSWORD></PARM_ADMIN_LOGIN_PASSWORD>\n");
				// Example: password a<b becomes
				// <PARM_ADMIN_LOGIN_PASSWORD>a&lt;b</PARM_ADMIN_LOGIN_PASSWORD>.
				xmlparamForAdminPassword.insert(27, escapeXml(password));

				responseDataStr = responseDataStr.concat(xmlparamForAdminPassword.toString());
				responseDataStr = responseDataStr.concat("</ADMIN_LOGIN>\n"+
						"</config>\n"+
						"</request>");
				break;
			}
			case "application/json":{
				try {
					JSONObject jsonObj = new JSONObject();
					JSONObject jsonRequestObj = new JSONObject();
					jsonRequestObj.put("OPERTYPE", "MODIFY");
					JSONObject jsonItemObj = new JSONObject();
					// org.json removes a key whose value is null, so a null password gives an
					// ADMIN_LOGIN object without PASSWORD.
					jsonItemObj.put("PASSWORD", password);
					jsonRequestObj.put("ADMIN_LOGIN", jsonItemObj);
					jsonObj.put("REQUEST",jsonRequestObj);
					responseDataStr = jsonObj.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
		return responseDataStr;
	}

	/**
	 * Same as adminPasswordRequest, except the JSON form also carries EMAIL. The XML form has no
	 * e-mail element, so email is used only for "application/json".
	 */
	public String adminPasswordEmailRequest(String password, String email) {
		String responseDataStr = "";
		String contentType = AppStatusApplication.getInstance().getContentType();

		switch(contentType){
			default:{
				responseDataStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"+
						"<request>\n"+
						"<config>\n"+
						"<OPERTYPE>MODIFY</OPERTYPE>\n"+
						"<ADMIN_LOGIN>\n";

				StringBuffer xmlparamForAdminPassword = new StringBuffer("<PARM_ADMIN_LOGIN_PASSWORD></PARM_ADMIN_LOGIN_PASSWORD>\n");
				// Same offset 27 as adminPasswordRequest, since the tag text is identical.
				xmlparamForAdminPassword.insert(27, escapeXml(password));

				responseDataStr = responseDataStr.concat(xmlparamForAdminPassword.toString());
				responseDataStr = responseDataStr.concat("</ADMIN_LOGIN>\n"+
						"</config>\n"+
						"</request>");
				break;
			}
			case "application/json":{
				try {
					JSONObject jsonObj = new JSONObject();
					JSONObject jsonRequestObj = new JSONObject();
					jsonRequestObj.put("OPERTYPE", "MODIFY");
					JSONObject jsonItemObj = new JSONObject();
					jsonItemObj.put("PASSWORD", password);
					jsonItemObj.put("EMAIL", email);
					jsonRequestObj.put("ADMIN_LOGIN", jsonItemObj);
					jsonObj.put("REQUEST",jsonRequestObj);
					responseDataStr = jsonObj.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
		return responseDataStr;
	}

	/**
	 * XML-only body for a username change, built the same way whatever the content type.
	 */
	public String adminUsernameRequest(String username) {
		String ussername = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"+
				"<request>\n"+
				"<config>\n"+
				"<OPERTYPE>MODIFY</OPERTYPE>\n"+
				"<ADMIN_LOGIN>\n";

		StringBuffer xmlparamForAdminUssername = new StringBuffer("<PARM_ADMIN_LOGIN_USERNAME></PARM_ADMIN_LOGIN_USERNAME>\n");
		// <PARM_ADMIN_LOGIN_USERNAME> is also 27 characters long, so the value lands between the
		// tags.
		xmlparamForAdminUssername.insert(27, escapeXml(username));

		ussername = ussername.concat(xmlparamForAdminUssername.toString());
		ussername = ussername.concat("</ADMIN_LOGIN>\n"+
				"</config>\n"+
				"</request>");

		return ussername;
	}

	/**
	 * Read URL through getCommandUrl, so INTEL_DEVICE and RDK_DEVICE get the key= form.
	 */
	public String extenderPlacementUrl() {
		return getCommandUrl("EXTENDER_PLACEMENT");
	}

	/**
	 * Always the set_data= prefix form, whatever the device type, unlike updateAdminPasswordUrl,
	 * which switches on it.
	 */
	public String updateAdminUsernameUrl() {
		return baseUrl.concat(setDataPrefix).concat("UpdateAdminUsername");
	}

	/**
	 * Gives the same string as setCommandUrl("UpdateAdminPassword").
	 */
	public String updateAdminPasswordUrl() {
		String url = baseUrl;
		switch (deviceType) {
			case RDK_DEVICE:
			case INTEL_DEVICE:
				url += setDataPath;
				break;
			default:
				url += setDataPrefix;
				break;
		}
		url += "UpdateAdminPassword";
		return url;
	}

	/**
	 * Builds the address of the router's own web interface, separate from baseUrl. It rereads
	 * router type, network type and address from preferences on each call and ignores the
	 * constructor's fields. Remote access (network type "1") uses the stored address with a
	 * per-type port; local access uses the gateway IP for INTEL_DEVICE and RDK_DEVICE and the
	 * stored hostname for the others. Unmatched types give "".
	 */
	public String routerUrl() {
		String strRouterUrl = "";
		DeviceType devType = DeviceModels.parseDeviceType(settings.getRouterType());

		if (settings.getNetworkType().equals("1")) {  //Remote Access
			switch(devType) {
				case INTEL_DEVICE:
				strRouterUrl = httpsScheme+ settings.getDeviceInfoIpAddress() + httpsPortSuffix;
				break;
			case SBG_DEVICE:
				strRouterUrl = httpScheme+ settings.getDeviceInfoIpAddress() + altPortSuffix;
				break;
			case SBR_DEVICE:
				strRouterUrl = httpsScheme+settings.getDeviceInfoIpAddress();
				break;
			case RDK_DEVICE:
				strRouterUrl = httpsScheme+settings.getDeviceInfoIpAddress() + ":"+ settings.getString("PARM_DEVICE_INFO_WAN_PORT");
				break;
			default:
				break;
			}
		} else {
			switch(devType) {
				case INTEL_DEVICE:
					// Plain http on the LAN for INTEL_DEVICE and RDK_DEVICE, with no port.
					strRouterUrl = httpScheme+ HomeUtils.getGatewayIp(context);
					break;
				case SBG_DEVICE:
					strRouterUrl =  httpsScheme+settings.getDeviceInfoHostname();
					break;
				case SBR_DEVICE:
					strRouterUrl =  httpsScheme+settings.getDeviceInfoHostname();
					break;
				case RDK_DEVICE:
					strRouterUrl = httpScheme+ HomeUtils.getGatewayIp(context);
					break;
				default:
					break;
			}
		}
		return strRouterUrl;
	}

	public String setCommandUrl(String command) {
		String url = baseUrl;
		switch (deviceType) {
			case RDK_DEVICE:
			case INTEL_DEVICE:
				url += setDataPath;
				break;
			default:
				url += setDataPrefix;
				break;
		}
		url += command;
		return url;
	}
	
	public String getCommandUrl(String command) {
		String url = baseUrl;
		switch (deviceType) {
			case RDK_DEVICE:
			case INTEL_DEVICE:
				url += getDataPath+keyParam+command;
				break;
			default:
				url += getDataPrefix+command;
				break;
		}
		return url;
	}

	/**
	 * Gives the same string as setCommandUrl("BandSteering").
	 */
	public String bandSteeringUrl() {
		String url = baseUrl;
		switch (deviceType) {
			case RDK_DEVICE:
			case INTEL_DEVICE:
				url += setDataPath;
				break;
			default:
				url += setDataPrefix;
				break;
		}
		url += "BandSteering";
		return url;
	}

	/**
	 * Gives the same string as setCommandUrl("HNC_CLIENT_STEERING"); wifiOptimizationRequest
	 * builds its body under that same section name.
	 */
	public String clientSteeringUrl() {
		String url = baseUrl;
		switch (deviceType) {
			case RDK_DEVICE:
			case INTEL_DEVICE:
				url += setDataPath;
				break;
			default:
				url += setDataPrefix;
				break;
		}
		url += "HNC_CLIENT_STEERING";
		return url;
	}

	/**
	 * Always uses the /setData? path, whatever the device type; trustedDeviceUrl returns the
	 * identical string.
	 */
	public String trustedDeviceListUrl() {
		String url = baseUrl;
		url += setDataPath.concat("TrustedDevice");
		return url;
	}

	/**
	 * Only INTEL_DEVICE and RDK_DEVICE get a URL; the switch has no default, so other types return
	 * "".
	 */
	public String trustedDeviceMacUrl() {
		String url = "";
		switch (deviceType) {
			case RDK_DEVICE:
			case INTEL_DEVICE:{
				url = baseUrl + getDataPath + keyParam + "PARM_TRUSTED_DEVICE_MAC";
				break;
			}
		}
		return url;
	}

	public String trustedDeviceUrl() {
		String url = baseUrl;
		url += setDataPath.concat("TrustedDevice");
		return url;
	}

	/**
	 * Write counterpart of wpsGetUrl; both use the WPS command.
	 */
	public String wpsSetUrl() {
		return setCommandUrl("WPS");
	}

	/**
	 * JSON only: for any other content type the result is "". The mode text is placed inside
	 * quotes as given, so mode START gives "STATE":"START" under WPS, next to METHOD PUSH_BUTTON.
	 */
	public String wpsPushRequest(String mode) {
		String responseDataStr = "";
		String contentType = AppStatusApplication.getInstance().getContentType();
		// The constant comes first in equals, so a null content type gives "" here instead of
		// throwing.
		if ("application/json".equals(contentType)) {
			responseDataStr = "{\"REQUEST\":{\"OPERTYPE\": \"MODIFY\", \"WPS\": {" +
					"\"METHOD\": \"PUSH_BUTTON\", " + "\"STATE\":" + "\"" + mode + "\"" + "}}}";
		}
		return responseDataStr;
	}

	public String wpsGetUrl() {
		return getCommandUrl("WPS");
	}

	/**
	 * Returns the URL and the XML body in one string, joined by the literal marker <SE>: baseUrl +
	 * "set_data=RemoteConfig" + "<SE>" + the XML document. The body is XML whatever the content
	 * type.
	 */
	public String remoteConfigDeviceRequest(String remoteStatus) {
		String url = baseUrl.concat(setDataPrefix).concat("RemoteConfig");
		String deviceInfo = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
				"<request>\n" +
				"<config>\n" +
				"<OPERTYPE>MODIFY</OPERTYPE>\n" +
				"<DEVICE_INFO>\n";

		StringBuffer xmlparamForRemoteConfigDevice = new StringBuffer("<PARM_DEVICE_INFO_REMOTE_CONFIG></PARM_DEVICE_INFO_REMOTE_CONFIG>\n");
		// 32 is the length of <PARM_DEVICE_INFO_REMOTE_CONFIG>, so remoteStatus lands between the
		// tags.
		xmlparamForRemoteConfigDevice.insert(32, escapeXml(remoteStatus));

		deviceInfo = deviceInfo.concat(xmlparamForRemoteConfigDevice.toString());
		deviceInfo = deviceInfo.concat("</DEVICE_INFO>\n" +
				"</config>\n" +
				"</request>");

		url = url.concat("<SE>").concat(deviceInfo);

		return url;
	}

	/**
	 * Like remoteConfigDeviceRequest, this returns the write URL and the body joined by <SE>, but
	 * the URL always uses the /setData? path and the body follows the content type. The enable
	 * flag, username and password go under REMOTE_CONFIG.
	 */
	public String remoteConfigRequest(String userName, String password, String remoteStaus) {
		String responseDataStr = "";
		String url = baseUrl.concat(setDataPath).concat("RemoteConfig");
		String contentType = AppStatusApplication.getInstance().getContentType();

		switch(contentType){
			default:{
				String remoteConfigValue = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"+
						"<request>\n"+
						"<config>\n"+
						"<OPERTYPE>MODIFY</OPERTYPE>\n"+
						"<REMOTE_CONFIG>\n";

				String xmlparamForRemoteConfig = "<PARM_REMOTE_CONFIG_ENABLE></PARM_REMOTE_CONFIG_ENABLE>\n";
				StringBuffer stringBufferRemoteConfig = new StringBuffer(xmlparamForRemoteConfig);
				// 27, 29 and 29 in these three inserts are the lengths of the ENABLE, USERNAME and
				// PASSWORD opening tags.
				stringBufferRemoteConfig.insert(27, escapeXml(remoteStaus));

				String xmlparamForUserName = "<PARM_REMOTE_CONFIG_USERNAME></PARM_REMOTE_CONFIG_USERNAME>\n";
				StringBuffer stringBufferUserName = new StringBuffer(xmlparamForUserName);
				stringBufferUserName.insert(29, escapeXml(userName));

				String xmlparamForPassword = "<PARM_REMOTE_CONFIG_PASSWORD></PARM_REMOTE_CONFIG_PASSWORD>\n";
				StringBuffer stringBufferPassword = new StringBuffer(xmlparamForPassword);
				stringBufferPassword.insert(29, escapeXml(password));

				// Elements are appended in the order enable, username, password.
				remoteConfigValue = remoteConfigValue.concat(stringBufferRemoteConfig.toString());
				remoteConfigValue = remoteConfigValue.concat(stringBufferUserName.toString());
				remoteConfigValue = remoteConfigValue.concat(stringBufferPassword.toString());

				remoteConfigValue = remoteConfigValue.concat("</REMOTE_CONFIG>\n"+
						"</config>\n"+
						"</request>");

				responseDataStr = url.concat("<SE>").concat(remoteConfigValue);
				break;
			}
			case "application/json":{
				try {
					JSONObject jsonObj = new JSONObject();
					JSONObject jsonRequestObj = new JSONObject();
					jsonRequestObj.put("OPERTYPE", "MODIFY");
					JSONObject jsonItemObj = new JSONObject();
					jsonItemObj.put("REMOTE_ENABLE", remoteStaus);
					jsonItemObj.put("USERNAME", userName);
					jsonItemObj.put("PASSWORD", password);
					jsonRequestObj.put("REMOTE_CONFIG", jsonItemObj);
					jsonObj.put("REQUEST",jsonRequestObj);
					responseDataStr = jsonObj.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs even when JSON building failed; the result is then the URL followed by <SE>
				// and nothing else.
				responseDataStr = url.concat("<SE>").concat(responseDataStr);
				break;
			}
		}
		return responseDataStr;
	}

	/**
	 * Read URL for TIME_ZONE_ALL. The RDK_DEVICE and INTEL_DEVICE branches are identical, and for
	 * every type the result equals getCommandUrl("TIME_ZONE_ALL").
	 */
	public String timeZoneListUrl() {
		String timelistUrl = baseUrl;
		switch (deviceType) {
			case RDK_DEVICE:
				timelistUrl += getDataPath.concat(keyParam).concat("TIME_ZONE_ALL");
				break;
			case INTEL_DEVICE:
				timelistUrl += getDataPath.concat(keyParam).concat("TIME_ZONE_ALL");
				break;
			default:
				timelistUrl = baseUrl.concat(getDataPrefix).concat("TIME_ZONE_ALL");
				break;
		}
		return timelistUrl;
	}

	/**
	 * Gives the same string as setCommandUrl("setTimeZone") for every device type.
	 */
	public String setTimeZoneUrl() {
		String url = baseUrl;
		switch (deviceType) {
			case RDK_DEVICE:
				url += setDataPath.concat("setTimeZone");
				break;
			case INTEL_DEVICE:
				url += setDataPath.concat("setTimeZone");
				break;
			default:
				url = baseUrl.concat(setDataPrefix).concat("setTimeZone");
				break;
		}
		return url;
	}
	
	/**
	 * Reads CURRENT_TIME_ZONE only on RDK_DEVICE; every other type reads TIME_ZONE_ALL, the same
	 * key that timeZoneListUrl fetches.
	 */
	public String currentTimeZoneUrl() {
		String command = "TIME_ZONE_ALL";
		if (deviceType == DeviceType.RDK_DEVICE) {
			command = "CURRENT_TIME_ZONE";
		}
		return getCommandUrl(command);
	}

	/**
	 * The XML form carries both the selected zone and dstStatus. The JSON form carries only
	 * TIME_ZONE_SELECTED, so dstStatus has no effect for "application/json".
	 */
	public String timeZoneRequest(String timeZoneId, String dstStatus) {
		String responseDataStr = "";
		String contentType = AppStatusApplication.getInstance().getContentType();

		switch(contentType){
			default:{
				responseDataStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"+
						"<request>\n"+
						"<config>\n"+
						"<OPERTYPE>MODIFY</OPERTYPE>\n"+
						"<TIME_ZONE>\n";

				String xmlparamForTimeZone = "<PARM_TIME_ZONE_SELECTED></PARM_TIME_ZONE_SELECTED>\n";
				StringBuffer stringBufferTimeZone = new StringBuffer(xmlparamForTimeZone);
				// 25 and 20 are the opening-tag lengths of PARM_TIME_ZONE_SELECTED and
				// PARM_TIME_ZONE_DST, angle brackets included.
				stringBufferTimeZone.insert(25, escapeXml(timeZoneId));

				String xmlparamForDST = "<PARM_TIME_ZONE_DST></PARM_TIME_ZONE_DST>\n";
				StringBuffer stringBufferDST = new StringBuffer(xmlparamForDST);
				stringBufferDST.insert(20, escapeXml(dstStatus));

				responseDataStr = responseDataStr.concat(stringBufferTimeZone.toString());
				responseDataStr = responseDataStr.concat(stringBufferDST.toString());

				responseDataStr = responseDataStr.concat("</TIME_ZONE>\n"+
						"</config>\n"+
						"</request>");

				// Logs the whole XML body at info level under a fixed tag.
				AppLogger.info("getURLForSetTimeZone", responseDataStr);
				break;
			}
			case "application/json":{
				try {
					JSONObject jsonObj = new JSONObject();
					JSONObject jsonRequestObj = new JSONObject();
					jsonRequestObj.put("OPERTYPE", "MODIFY");
					JSONObject jsonParamObj = new JSONObject();
					jsonParamObj.put("TIME_ZONE_SELECTED", timeZoneId);
					jsonRequestObj.put("TIME_ZONE", jsonParamObj);
					jsonObj.put("REQUEST",jsonRequestObj);
					responseDataStr = jsonObj.toString();
					AppLogger.debug("getURLForSetTimeZoneRDK ---- ", responseDataStr);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}

		return responseDataStr;
	}

	/**
	 * Only INTEL_DEVICE and RDK_DEVICE get a capabilities query,
	 * /getData?key=GET_CAPABILITIES_ALL; every other type gets "".
	 */
	public String capabilitiesUrl() {
		String url = "";
		String command = "GET_CAPABILITIES_ALL";
		switch(deviceType) {
			case RDK_DEVICE:
			case INTEL_DEVICE:
				url = baseUrl + getDataPath+keyParam.concat(command);
				break;
			default:
				url = "";
				break;
		}
		return url;

	}

	/**
	 * Builds the read URL for the main Wi-Fi settings. INTEL_DEVICE, RDK_DEVICE and SBR_DEVICE
	 * always ask for both band keys at once. SBG_DEVICE adds a key only for the two DeviceModels
	 * models checked, chosen by the stored band selection. Other SBG models and unmatched types
	 * get baseUrl + "get_data=" with no key.
	 */
	public String wifiQueryUrl() {
		String command = "";
		// Starting value for the prefix form; the INTEL_DEVICE/RDK_DEVICE case replaces it
		// entirely.
		String url = baseUrl.concat(getDataPrefix);
		switch(deviceType) {
			case INTEL_DEVICE:
			case RDK_DEVICE:
				url = baseUrl + getDataPath+keyParam + "WIFI_24G_ALL,WIFI_5G_ALL";
				break;
			case SBG_DEVICE:
				if(settings.getModel().equalsIgnoreCase(DeviceModels.MODEL_SBG6400) || 
						settings.getModel().equalsIgnoreCase(DeviceModels.MODEL_SBG6580_2)){
					// Band selection "2" maps to the 2.4 GHz key and "1" to the 5 GHz key; for
					// example "1" gives get_data=WIFI_5G_ALL.
					if(settings.getBandSelection().equals("2")){
						command = "WIFI_24G_ALL";
						url = url.concat(command);
					}else if(settings.getBandSelection().equals("1")){
						command = "WIFI_5G_ALL";
						url = url.concat(command);
					}else {
						// any other band selection asks for both bands
						command = "WIFI_24G_ALL,WIFI_5G_ALL";
						url = url.concat(command);
					}
				}
				break;
			case SBR_DEVICE:
				command = "WIFI_24G_ALL,WIFI_5G_ALL";
				url = url.concat(command);
				break;
			default:
				break;
		}

		return url;
	}

	/**
	 * JSON only; other content types give "". All four values go under HNC_CLIENT_STEERING, using
	 * the 2.4 GHz SSID and passphrase keys. A null securityType throws at getLabel inside the try
	 * and is caught by the Exception handler, which leaves the result "".
	 */
	public String wifiOptimizationRequest(String ssid, String password, WifiNetwork.SecurityType securityType, String networkType) {
		String responseDataStr = "";
		String contentType = AppStatusApplication.getInstance().getContentType();
		// contentType.equals throws NullPointerException when no content type is set, unlike the
		// constant-first comparison in wpsPushRequest.
		if (contentType.equals("application/json")) {
			try {
				JSONObject jsonObj = new JSONObject();
				JSONObject jsonRequestObj = new JSONObject();
				jsonRequestObj.put("OPERTYPE", "MODIFY");
				JSONObject jsonParamObj = new JSONObject();
				jsonParamObj.put("PRI_24_SSID",ssid);
				jsonParamObj.put("PRI_24_PASSPHRASE", password);
				jsonParamObj.put("SECURITY_MODE", securityType.getLabel());
				jsonParamObj.put("NETWORK_TYPE", networkType);
				jsonRequestObj.put("HNC_CLIENT_STEERING", jsonParamObj);
				jsonObj.put("REQUEST", jsonRequestObj);
				responseDataStr = jsonObj.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return responseDataStr;
	}

	/**
	 * Sends the band steering mode under DEVICE_INFO: as PARM_DEVICE_INFO_BAND_STEERING in XML,
	 * inserted at 32 (that tag's length), or as BAND_STEERING in JSON.
	 */
	public String bandSteeringRequest(String sdMode) {
		String responseDataStr = "";
		String contentType = AppStatusApplication.getInstance().getContentType();

		switch(contentType){
			default:{
				responseDataStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"+
						"<request>\n"+
						"<config>\n"
						+ "<OPERTYPE>MODIFY</OPERTYPE>\n"+
						"<DEVICE_INFO>\n";

				String xmlparamForSmartNetworkEnable = "<PARM_DEVICE_INFO_BAND_STEERING></PARM_DEVICE_INFO_BAND_STEERING>\n";
				StringBuffer stringBufferEnable = new StringBuffer(xmlparamForSmartNetworkEnable);
				stringBufferEnable.insert(32, escapeXml(sdMode));

				responseDataStr = responseDataStr.concat(stringBufferEnable.toString()) ;

				responseDataStr = responseDataStr.concat("</DEVICE_INFO>\n"+
						"</config>\n"+
						"</request>");
				break;
			}
			case "application/json":{
				try {
					JSONObject jsonObj = new JSONObject();
					JSONObject jsonRequestObj = new JSONObject();
					jsonRequestObj.put("OPERTYPE", "MODIFY");
					JSONObject jsonParamObj = new JSONObject();
					jsonParamObj.put("BAND_STEERING",sdMode);
					jsonRequestObj.put("DEVICE_INFO", jsonParamObj);
					jsonObj.put("REQUEST", jsonRequestObj);
					responseDataStr = jsonObj.toString();
					AppLogger.debug("getPostRequestForBandSteeringRDK ---- ", responseDataStr);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
		return responseDataStr ;
	}

	/**
	 * Bits of flags: 1 mode, 2 bandwidth, 4 sideband, 8 channel, 16 power.
	 */
	public String wifi24gRadioRequest(int flags, DeviceRecord dr, String ipkey) {
		// Builds a 2.4 GHz radio change for filter ipkey. It writes only the fields whose flag
		// bits are set, always in the order mode, bandwidth, sideband, channel, power. Example:
		// flags 0x0A (2|8) sends only bandwidth and channel.
		String responseDataStr = "";
		String contentType = AppStatusApplication.getInstance().getContentType();

		// DeviceRecord fields are used as carriers: description holds the mode, method the
		// channel, value the power, path the sideband and label the bandwidth. The ""+
		// concatenation turns a null into the text "null".
		String radioMode = dr.getDescription();
		String channel = ""+dr.getMethod();
		String power = ""+dr.getValue();
		String sideband = ""+dr.getPath();
		String bandwidth = ""+dr.getLabel();
		
		switch(contentType){
			default:{
				responseDataStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"+
						"<request>\n"+
						"<config>\n"
						+ "<OPERTYPE>MODIFY</OPERTYPE>\n"+
						"<WIFI_24G>\n";

				String xmlparamForFilterId = "<FILTER ID=\"0\">\n";
				// The template holds a single "0", so replace puts the key in the ID attribute;
				// ipkey 3 gives <FILTER ID="3">.
				xmlparamForFilterId = xmlparamForFilterId.replace("0", ipkey);

				responseDataStr = responseDataStr.concat(xmlparamForFilterId);

				if ((flags & 1) != 0) {
					String xmlparamForRadioMode = "<PARM_WIFI_24G_MODE></PARM_WIFI_24G_MODE>\n";
					StringBuffer stringBufferRadioMode = new StringBuffer(xmlparamForRadioMode);
					stringBufferRadioMode.insert(20, escapeXml(radioMode));
	
					responseDataStr = responseDataStr.concat(stringBufferRadioMode.toString());
				}
				
				if ((flags & 2) != 0) {
					String xmlparamForBandwidth = "<PARM_WIFI_24G_BANDWIDTH></PARM_WIFI_24G_BANDWIDTH>\n";
					StringBuffer stringBufferBandwidth = new StringBuffer(xmlparamForBandwidth);
					stringBufferBandwidth.insert(25, escapeXml(bandwidth));
	
					responseDataStr = responseDataStr.concat(stringBufferBandwidth.toString());
				}
				
				// Sideband is never sent for INTEL_DEVICE, even with bit 4 set.
				if (!deviceType.equals(DeviceType.INTEL_DEVICE)) {
					if ((flags & 4) != 0) {
						String xmlparamForSideband = "<PARM_WIFI_24G_SIDEBAND></PARM_WIFI_24G_SIDEBAND>\n";
						StringBuffer stringBufferSideband = new StringBuffer(xmlparamForSideband);
						stringBufferSideband.insert(24, escapeXml(sideband));
		
						responseDataStr = responseDataStr.concat(stringBufferSideband.toString());
					}
				}
				if ((flags & 8) != 0) {
					String xmlparamForChannel = "<PARM_WIFI_24G_CHANNEL></PARM_WIFI_24G_CHANNEL>\n";
					StringBuffer stringBufferChannel = new StringBuffer(xmlparamForChannel);
					stringBufferChannel.insert(23, escapeXml(channel));
	
					responseDataStr = responseDataStr.concat(stringBufferChannel.toString());
				}
				if ((flags & 0x10) != 0) {
					String xmlparamForPower = "<PARM_WIFI_24G_POWER></PARM_WIFI_24G_POWER>\n";
					StringBuffer stringBufferPower = new StringBuffer(xmlparamForPower);
					stringBufferPower.insert(21, escapeXml(power));
	
					responseDataStr = responseDataStr.concat(stringBufferPower.toString());
				}
				
				responseDataStr = responseDataStr.concat("</FILTER>\n"+
						"</WIFI_24G>\n"+
						"</config>\n"+
						"</request>");
				break;
			}
			case "application/json":{
				try {
					JSONObject jsonObj = new JSONObject();
					JSONObject jsonRequestObj = new JSONObject();
					jsonRequestObj.put("OPERTYPE", "MODIFY");
					JSONObject jsonParamObj = new JSONObject();
					// The JSON form has no sideband field, so bit 4 is ignored here for every
					// device type.
					jsonParamObj.put("IDX",ipkey);

					if ((flags & 1) != 0) {
						jsonParamObj.put("MODE", radioMode);
					}
					if ((flags & 2) != 0) {
						jsonParamObj.put("BANDWIDTH", bandwidth);
					}
					if ((flags & 8) != 0) {
						jsonParamObj.put("CHANNEL", channel);
					}
					if ((flags & 0x10) != 0) {
						jsonParamObj.put("POWER", power);
					}

					jsonRequestObj.put("WIFI_24G", jsonParamObj);
					jsonObj.put("REQUEST",jsonRequestObj);
					responseDataStr = jsonObj.toString();
					AppLogger.debug("getXML2SetTwoFourGRadioActivityRDK ---- ", responseDataStr);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
		return responseDataStr;
	}

	/**
	 * Bits of flags: 1 mode, 2 bandwidth, 4 sideband, 8 channel, 16 power.
	 */
	public String wifi5gRadioRequest(int flags, DeviceRecord dr, String ipkey) {
		// 5 GHz twin of wifi24gRadioRequest, with the same flag bits, field mapping and
		// INTEL_DEVICE sideband rule. Only the section and tag names differ, and each tag is one
		// character shorter, so every insert offset is one less (19 for <PARM_WIFI_5G_MODE>).
		String responseDataStr = "";
		String contentType = AppStatusApplication.getInstance().getContentType();

		String radioMode = dr.getDescription();
		String channel = ""+dr.getMethod();
		String power = ""+dr.getValue();
		String sideband = ""+dr.getPath();
		String bandwidth = ""+dr.getLabel();

		switch(contentType){
			default:{
				responseDataStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"+
						"<request>\n"+
						"<config>\n"
						+ "<OPERTYPE>MODIFY</OPERTYPE>\n"+
						"<WIFI_5G>\n";

				String xmlparamForFilterId = "<FILTER ID=\"0\">\n";
				xmlparamForFilterId = xmlparamForFilterId.replace("0", ipkey);
				responseDataStr = responseDataStr.concat(xmlparamForFilterId);
				
				if ((flags & 1) != 0) {
					String xmlparamForRadioMode = "<PARM_WIFI_5G_MODE></PARM_WIFI_5G_MODE>\n";
					StringBuffer stringBufferRadioMode = new StringBuffer(xmlparamForRadioMode);
					stringBufferRadioMode.insert(19, escapeXml(radioMode));
	
					responseDataStr = responseDataStr.concat(stringBufferRadioMode.toString());
				}
				if ((flags & 2) != 0) {
					String xmlparamForBandwidth = "<PARM_WIFI_5G_BANDWIDTH></PARM_WIFI_5G_BANDWIDTH>\n";
					StringBuffer stringBufferBandwidth = new StringBuffer(xmlparamForBandwidth);
					stringBufferBandwidth.insert(24, escapeXml(bandwidth));
	
					responseDataStr = responseDataStr.concat(stringBufferBandwidth.toString());
				}
				
				if (!deviceType.equals(DeviceType.INTEL_DEVICE)) {
					if ((flags & 4) != 0) {
						String xmlparamForSideband = "<PARM_WIFI_5G_SIDEBAND></PARM_WIFI_5G_SIDEBAND>\n";
						StringBuffer stringBufferSideband = new StringBuffer(xmlparamForSideband);
						stringBufferSideband.insert(23, escapeXml(sideband));
		
						responseDataStr = responseDataStr.concat(stringBufferSideband.toString());
					}
	
				}
				
				if ((flags & 8) != 0) {
					String xmlparamForChannel = "<PARM_WIFI_5G_CHANNEL></PARM_WIFI_5G_CHANNEL>\n";
					StringBuffer stringBufferChannel = new StringBuffer(xmlparamForChannel);
					stringBufferChannel.insert(22, escapeXml(channel));
		
					responseDataStr = responseDataStr.concat(stringBufferChannel.toString());
				}
				if ((flags & 0x10) != 0) {
					String xmlparamForPower = "<PARM_WIFI_5G_POWER></PARM_WIFI_5G_POWER>\n";
					StringBuffer stringBufferPower = new StringBuffer(xmlparamForPower);
					stringBufferPower.insert(20, escapeXml(power));
		
					responseDataStr = responseDataStr.concat(stringBufferPower.toString());
				}
				responseDataStr = responseDataStr.concat("</FILTER>\n"+
						"</WIFI_5G>\n"+
						"</config>\n"+
						"</request>");
				break;
			}
			case "application/json":{
				try {
					JSONObject jsonObj = new JSONObject();
					JSONObject jsonRequestObj = new JSONObject();
					jsonRequestObj.put("OPERTYPE", "MODIFY");
					JSONObject jsonParamObj = new JSONObject();
					jsonParamObj.put("IDX",ipkey);

					if ((flags & 1) != 0) {
						jsonParamObj.put("MODE", radioMode);
					}
					if ((flags & 2) != 0) {
						jsonParamObj.put("BANDWIDTH", bandwidth);
					}
					if ((flags & 8) != 0) {
						jsonParamObj.put("CHANNEL", channel);
					}
					if ((flags & 0x10) != 0) {
						jsonParamObj.put("POWER", power);
					}

					jsonRequestObj.put("WIFI_5G", jsonParamObj);
					jsonObj.put("REQUEST",jsonRequestObj);
					responseDataStr = jsonObj.toString();
					AppLogger.debug("getXML2SetFiveGRadioActivityRDK ---- ", responseDataStr);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
		return responseDataStr;
	}

	/**
	 * Dispatches on the band of the network's device. A band that is neither 5 GHz nor 2.4 GHz
	 * returns null rather than a body, and getDevice() must not be null because both checks read
	 * the band through it.
	 */
	public String wifiSettingsRequest(WifiNetwork wn, String ipkey, int flags) {
		if (wn.getDevice().getBand() == WifiBand.FiveGHz) {
			return wifiFiveGHzRequest(wn, ipkey, flags);
		} else if (wn.getDevice().getBand() == WifiBand.TwoFourGHz) {
			return wifi24gRequest(wn, ipkey, flags);
		}
		return null;
	}

	/**
	 * INTEL_DEVICE and RDK_DEVICE use the key= form and SBR_DEVICE the get_data= form. SBG_DEVICE
	 * and unmatched types fall through the switch and return "".
	 */
	public String friendlyNamesUrl() {
		String url = "";
		switch(deviceType) {
			case RDK_DEVICE:
			case INTEL_DEVICE:
				url = baseUrl + getDataPath.concat(keyParam).concat("FRIENDLY_NAMES_ALL");
				break;
			case SBR_DEVICE:
				url = baseUrl.concat(getDataPrefix).concat("FRIENDLY_NAMES_ALL");
				break;
		}
		return url;
	}

	/**
	 * Bits of flags: 1 SSID name, 2 passphrase, 4 security mode.
	 */
	public String wifiFiveGHzRequest(WifiNetwork wn, String ipkey, int flags) {
		// Builds a 5 GHz main-network change for filter ipkey from the WifiNetwork's name,
		// password and security type. Flag bits are applied in the fixed order SSID, passphrase,
		// security mode.
		String responseDataStr = "";
		String contentType = AppStatusApplication.getInstance().getContentType();

		String ssidname = wn.getName();
		String passphrase = wn.getPassword();
		SecurityType encryption = wn.getSecurity();

		switch(contentType){
			default:{
				responseDataStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"+
						"<request>\n"+
						"<config>\n"
						+ "<OPERTYPE>MODIFY</OPERTYPE>\n"+
						"<WIFI_5G>\n";

				String xmlparamForFilterId = "<FILTER ID=\"0\">\n";
				xmlparamForFilterId = xmlparamForFilterId.replace("0", ipkey);
				responseDataStr = responseDataStr.concat(xmlparamForFilterId);
				
				if ((flags & 1) != 0) {
					String xmlparamForSSIDNAME = "<PARM_WIFI_5G_SSIDNAME></PARM_WIFI_5G_SSIDNAME>\n";
					StringBuffer stringBufferSSIDNAME = new StringBuffer(xmlparamForSSIDNAME);
					stringBufferSSIDNAME.insert(23, escapeXml(ssidname));
		
					responseDataStr = responseDataStr.concat(stringBufferSSIDNAME.toString());
				}
				
				if ((flags & 2) != 0)  {
	
					// The passphrase is left out for Open and Unencrypted networks even when bit 2
					// is set. Example: flags 7 with Open security sends only the SSID and the
					// security mode.
					if(!(encryption == SecurityType.Open || encryption == SecurityType.Unencrypted)) {
						String xmlparamForPASSPHRASE = "<PARM_WIFI_5G_PASSPHRASE></PARM_WIFI_5G_PASSPHRASE>\n";
						StringBuffer stringBufferPASSPHRASE = new StringBuffer(xmlparamForPASSPHRASE);
						stringBufferPASSPHRASE.insert(25, escapeXml(passphrase));
		
						responseDataStr = responseDataStr.concat(stringBufferPASSPHRASE.toString());
					}
				}
				
				if ((flags & 4) != 0) {
					String xmlparamForSECURITYMODE = "<PARM_WIFI_5G_SECURITYMODE></PARM_WIFI_5G_SECURITYMODE>\n";
					StringBuffer stringBufferSECURITYMODE = new StringBuffer(xmlparamForSECURITYMODE);
					// The security mode is sent as the SecurityType's label, not as the enum
					// constant's name.
					stringBufferSECURITYMODE.insert(27, escapeXml(encryption.getLabel()));
		
					responseDataStr = responseDataStr.concat(stringBufferSECURITYMODE.toString());
				}
				
				responseDataStr = responseDataStr.concat("</FILTER>\n"+
						"</WIFI_5G>\n"+
						"</config>\n"+
						"</request>");
				break;
			}
			case "application/json":{
				try {
					JSONObject jsonObj = new JSONObject();
					JSONObject jsonRequestObj = new JSONObject();
					jsonRequestObj.put("OPERTYPE", "MODIFY");
					JSONObject jsonParamObj = new JSONObject();
					jsonParamObj.put("IDX",ipkey);

					if ((flags & 1) != 0) {
						jsonParamObj.put("SSIDNAME", ssidname);
					}
					if ((flags & 2) != 0) {
						if(!(encryption == SecurityType.Unencrypted || encryption == SecurityType.Open)) {
							jsonParamObj.put("PASSPHRASE", passphrase);
						}
					}
					if ((flags & 4) != 0) {
						jsonParamObj.put("SECURITYMODE", encryption.getLabel());
					}

					jsonRequestObj.put("WIFI_5G", jsonParamObj);
					jsonObj.put("REQUEST",jsonRequestObj);
					responseDataStr = jsonObj.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
		return responseDataStr;
	}

	/**
	 * Bits of flags: 1 SSID name, 2 passphrase, 4 security mode.
	 */
	public String wifi24gRequest(WifiNetwork wn, String ipkey, int flags) {
		// 2.4 GHz twin of wifiFiveGHzRequest, with the same flag bits and passphrase rule. The
		// tags are one character longer, so the offsets are 24, 26 and 28.
		String responseDataStr = "";
		String contentType = AppStatusApplication.getInstance().getContentType();

		String ssidname = wn.getName();
		String passphrase = wn.getPassword();
		SecurityType encryption = wn.getSecurity();

		switch(contentType){
			default:{
				responseDataStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"+
						"<request>\n"+
						"<config>\n"
						+ "<OPERTYPE>MODIFY</OPERTYPE>\n"+
						"<WIFI_24G>\n";

				String xmlparamForFilterId = "<FILTER ID=\"0\">\n";
				xmlparamForFilterId = xmlparamForFilterId.replace("0", ipkey);

				responseDataStr = responseDataStr.concat(xmlparamForFilterId);
				
				if ((flags & 1) != 0) {
					String xmlparamForSSIDNAME = "<PARM_WIFI_24G_SSIDNAME></PARM_WIFI_24G_SSIDNAME>\n";
					StringBuffer stringBufferSSIDNAME = new StringBuffer(xmlparamForSSIDNAME);
					stringBufferSSIDNAME.insert(24, escapeXml(ssidname));
		
					responseDataStr = responseDataStr.concat(stringBufferSSIDNAME.toString());
				}
				
				if ((flags & 2) != 0) {
	
					if(!(encryption == SecurityType.Open || encryption == SecurityType.Unencrypted)) {
	
						String xmlparamForPASSPHRASE = "<PARM_WIFI_24G_PASSPHRASE></PARM_WIFI_24G_PASSPHRASE>\n";
						StringBuffer stringBufferPASSPHRASE = new StringBuffer(xmlparamForPASSPHRASE);
						stringBufferPASSPHRASE.insert(26, escapeXml(passphrase));
		
						responseDataStr = responseDataStr.concat(stringBufferPASSPHRASE.toString());
					}
				}
				
				if ((flags & 4) != 0) {

					String xmlparamForSECURITYMODE = "<PARM_WIFI_24G_SECURITYMODE></PARM_WIFI_24G_SECURITYMODE>\n";
					StringBuffer stringBufferSECURITYMODE = new StringBuffer(xmlparamForSECURITYMODE);
					stringBufferSECURITYMODE.insert(28, escapeXml(encryption.getLabel()));
		
					responseDataStr = responseDataStr.concat(stringBufferSECURITYMODE.toString());
				}
	

				responseDataStr = responseDataStr.concat("</FILTER>\n"+
						"</WIFI_24G>\n"+
						"</config>\n"+
						"</request>");
				break;
			}
			case "application/json":{
				try {
					JSONObject jsonObj = new JSONObject();
					JSONObject jsonRequestObj = new JSONObject();
					jsonRequestObj.put("OPERTYPE", "MODIFY");
					JSONObject jsonParamObj = new JSONObject();
					jsonParamObj.put("IDX",ipkey);

					if ((flags & 1) != 0) {
						jsonParamObj.put("SSIDNAME", ssidname);
					}
					if ((flags & 2) != 0) {
						if(!(encryption == SecurityType.Unencrypted || encryption == SecurityType.Open)) {
							jsonParamObj.put("PASSPHRASE", passphrase);
						}
					}
					if ((flags & 4) != 0) {
						jsonParamObj.put("SECURITYMODE", encryption.getLabel());
					}

					jsonRequestObj.put("WIFI_24G", jsonParamObj);
					jsonObj.put("REQUEST",jsonRequestObj);
					responseDataStr = jsonObj.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
		return responseDataStr;
	}

	/**
	 * Gives the same string as setCommandUrl("WiFiTwoFourGHzRadio").
	 */
	public String wifi24gRadioUrl() {
		String url = "";
		switch(deviceType) {
			case INTEL_DEVICE:
			case RDK_DEVICE:
				url = baseUrl + setDataPath + "WiFiTwoFourGHzRadio";
				break;
			default:
				url = baseUrl.concat(setDataPrefix).concat("WiFiTwoFourGHzRadio");
				break;
		}
		return url;
	}

	/**
	 * Gives the same string as setCommandUrl("WiFiFiveGHzRadio").
	 */
	public String wifi5gRadioUrl() {
		String url = "";
		switch(deviceType) {
			case INTEL_DEVICE:
			case RDK_DEVICE:
				url = baseUrl + setDataPath + "WiFiFiveGHzRadio";
				break;
			default:
				url = baseUrl.concat(setDataPrefix).concat("WiFiFiveGHzRadio");
				break;
		}
		return url;
	}

	/**
	 * Guest counterpart of wifiQueryUrl with the same branching: both guest keys for INTEL_DEVICE,
	 * RDK_DEVICE and SBR_DEVICE, a band-selected key for the two listed SBG models, and a bare
	 * get_data= for the rest.
	 */
	public String guestWifiUrl() {
		String command = "";
		String url = baseUrl.concat(getDataPrefix);
		switch(deviceType) {
			case INTEL_DEVICE:
			case RDK_DEVICE:
				url = baseUrl + getDataPath+keyParam + "WIFI_GUEST_24G_ALL,WIFI_GUEST_5G_ALL";
				break;
			case SBG_DEVICE:
				if(settings.getModel().equalsIgnoreCase(DeviceModels.MODEL_SBG6400) || 
						settings.getModel().equalsIgnoreCase(DeviceModels.MODEL_SBG6580_2)){
					if(settings.getBandSelection().equals("2")){
						command = "WIFI_GUEST_24G_ALL";
						url = url.concat(command);
					}else if(settings.getBandSelection().equals("1")){
						command = "WIFI_GUEST_5G_ALL";
						url = url.concat(command);
					}else {
						// any other band selection asks for both bands
						command = "WIFI_GUEST_24G_ALL,WIFI_GUEST_5G_ALL";
						url = url.concat(command);
					}
				}
				break;
			case SBR_DEVICE:
				command = "WIFI_GUEST_24G_ALL,WIFI_GUEST_5G_ALL";
				url = url.concat(command);
				break;
			default:
				break;

		}
		return url;
	}
	/**
	 * Same dispatch as wifiSettingsRequest, but to the guest builders; any other band gives null.
	 */
	public String guestWifiSettingsRequest(WifiNetwork wn, String ipkey, int flags) {
		if (wn.getDevice().getBand() == WifiBand.FiveGHz) {
			return guestWifi5gRequest(wn, ipkey, flags);
		} else if (wn.getDevice().getBand() == WifiBand.TwoFourGHz) {
			return guestWifi24gRequest(wn, ipkey, flags);
		}
		return null;
	}
	
	/**
	 * Bits of flags: 1 SSID name, 2 passphrase, 4 security mode.
	 */
	public String guestWifi24gRequest(WifiNetwork wn, String ipkey, int flags) {
		// Guest 2.4 GHz change with the same flag rules as the main network. The tag texts are
		// held in locals, and the section name WIFI_GUEST_24G serves as both the XML element and
		// the JSON key.
		String responseDataStr = "";
		String contentType = AppStatusApplication.getInstance().getContentType();

		String ssidname = wn.getName();
		String passphrase = wn.getPassword();
		SecurityType encryption = wn.getSecurity();
		
		String ssidXmlTag = "<PARM_WIFI_GUEST_24G_SSIDNAME></PARM_WIFI_GUEST_24G_SSIDNAME>\n";
		String passphraseXmlTag = "<PARM_WIFI_GUEST_24G_PASSPHRASE></PARM_WIFI_GUEST_24G_PASSPHRASE>\n";
		String securityModeXmlTag = "<PARM_WIFI_GUEST_24G_SECURITYMODE></PARM_WIFI_GUEST_24G_SECURITYMODE>\n";
		
		String ssidJsonTag = "SSIDNAME";
		String passphraseJsonTag = "PASSPHRASE";
		String secModeJsonTag = "SECURITYMODE";
		String jsonItemRequestObjTag = "WIFI_GUEST_24G";
		
		switch(contentType){
			default:{
				responseDataStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"+
						"<request>\n"+
						"<config>\n"
						+ "<OPERTYPE>MODIFY</OPERTYPE>\n"+
						"<" + jsonItemRequestObjTag + ">\n";

				String xmlparamForFilterId = "<FILTER ID=\"0\">\n";
				xmlparamForFilterId = xmlparamForFilterId.replace("0", ipkey);
				responseDataStr = responseDataStr.concat(xmlparamForFilterId);
				
				if ((flags & 1) != 0) {
					String xmlparamForSSIDNAME = ssidXmlTag;
					StringBuffer stringBufferSSIDNAME = new StringBuffer(xmlparamForSSIDNAME);
					// 30, 32 and 34 in the inserts of this branch are the lengths of the guest
					// SSIDNAME, PASSPHRASE and SECURITYMODE opening tags.
					stringBufferSSIDNAME.insert(30, escapeXml(ssidname));

					responseDataStr = responseDataStr.concat(stringBufferSSIDNAME.toString());
				}
				
				if ((flags & 2) != 0) {

					if(!(encryption == SecurityType.Open || encryption == SecurityType.Unencrypted)) {

						String xmlparamForPASSPHRASE = passphraseXmlTag;
						StringBuffer stringBufferPASSPHRASE = new StringBuffer(xmlparamForPASSPHRASE);
						stringBufferPASSPHRASE.insert(32, escapeXml(passphrase));

						responseDataStr = responseDataStr.concat(stringBufferPASSPHRASE.toString());
					}
				}
				
				if ((flags & 4) != 0) {
					String xmlparamForSECURITYMODE = securityModeXmlTag;
					StringBuffer stringBufferSECURITYMODE = new StringBuffer(xmlparamForSECURITYMODE);
					stringBufferSECURITYMODE.insert(34, escapeXml(encryption.getLabel()));
		
					responseDataStr = responseDataStr.concat(stringBufferSECURITYMODE.toString());
				}


				responseDataStr = responseDataStr.concat("</FILTER>\n"+
						"</" + jsonItemRequestObjTag + ">\n"+
						"</config>\n"+
						"</request>");
				break;
			}
			case "application/json":{
				try {
					JSONObject jsonObj = new JSONObject();
					JSONObject jsonRequestObj = new JSONObject();
					jsonRequestObj.put("OPERTYPE", "MODIFY");
					JSONObject jsonParamObj = new JSONObject();
					jsonParamObj.put("IDX",ipkey);

					if ((flags & 1) != 0) {
						jsonParamObj.put(ssidJsonTag, ssidname);
					}
					if ((flags & 2) != 0) {
						if(!(encryption == SecurityType.Unencrypted || encryption == SecurityType.Open)) {
							jsonParamObj.put(passphraseJsonTag, passphrase);
						}
					}
					if ((flags & 4) != 0) {
						jsonParamObj.put(secModeJsonTag, encryption.getLabel());
					}

					jsonRequestObj.put(jsonItemRequestObjTag, jsonParamObj);
					jsonObj.put("REQUEST",jsonRequestObj);
					responseDataStr = jsonObj.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
		return responseDataStr;
	}
	/**
	 * Bits of flags: 1 SSID name, 2 passphrase, 4 security mode.
	 */
	public String guestWifi5gRequest(WifiNetwork wn, String ipkey, int flags) {
		// Guest 5 GHz twin of guestWifi24gRequest; each guest tag is one character shorter, which
		// gives offsets 29, 31 and 33.
		String responseDataStr = "";
		String contentType = AppStatusApplication.getInstance().getContentType();

		String ssidname = wn.getName();
		String passphrase = wn.getPassword();
		SecurityType encryption = wn.getSecurity();
		
		String ssidXmlTag = "<PARM_WIFI_GUEST_5G_SSIDNAME></PARM_WIFI_GUEST_5G_SSIDNAME>\n";
		String passphraseXmlTag = "<PARM_WIFI_GUEST_5G_PASSPHRASE></PARM_WIFI_GUEST_5G_PASSPHRASE>\n";
		String securityModeXmlTag = "<PARM_WIFI_GUEST_5G_SECURITYMODE></PARM_WIFI_GUEST_5G_SECURITYMODE>\n";
		
		String ssidJsonTag = "SSIDNAME";
		String passphraseJsonTag = "PASSPHRASE";
		String secModeJsonTag = "SECURITYMODE";
		String jsonItemRequestObjTag = "WIFI_GUEST_5G";
		
		switch(contentType){
			default:{
				responseDataStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"+
						"<request>\n"+
						"<config>\n"
						+ "<OPERTYPE>MODIFY</OPERTYPE>\n"+
						"<" + jsonItemRequestObjTag + ">\n";

				String xmlparamForFilterId = "<FILTER ID=\"0\">\n";
				xmlparamForFilterId = xmlparamForFilterId.replace("0", ipkey);
				responseDataStr = responseDataStr.concat(xmlparamForFilterId);
				
				if ((flags & 1) != 0) {
					String xmlparamForSSIDNAME = ssidXmlTag;
					StringBuffer stringBufferSSIDNAME = new StringBuffer(xmlparamForSSIDNAME);
					stringBufferSSIDNAME.insert(29, escapeXml(ssidname));

					responseDataStr = responseDataStr.concat(stringBufferSSIDNAME.toString());
				}
				if ((flags & 2) != 0)  {
					if(!(encryption == SecurityType.Open || encryption == SecurityType.Unencrypted)) {
						String xmlparamForPASSPHRASE = passphraseXmlTag;
						StringBuffer stringBufferPASSPHRASE = new StringBuffer(xmlparamForPASSPHRASE);
						stringBufferPASSPHRASE.insert(31, escapeXml(passphrase));
		
						responseDataStr = responseDataStr.concat(stringBufferPASSPHRASE.toString());
					}
				}
				if ((flags & 4) != 0) {
	
					String xmlparamForSECURITYMODE = securityModeXmlTag;
					StringBuffer stringBufferSECURITYMODE = new StringBuffer(xmlparamForSECURITYMODE);
					stringBufferSECURITYMODE.insert(33, escapeXml(encryption.getLabel()));
		
					responseDataStr = responseDataStr.concat(stringBufferSECURITYMODE.toString());
				}
				
				responseDataStr = responseDataStr.concat("</FILTER>\n"+
						"</" + jsonItemRequestObjTag + ">\n"+
						"</config>\n"+
						"</request>");
				break;
			}
			case "application/json":{
				try {
					JSONObject jsonObj = new JSONObject();
					JSONObject jsonRequestObj = new JSONObject();
					jsonRequestObj.put("OPERTYPE", "MODIFY");
					JSONObject jsonParamObj = new JSONObject();
					jsonParamObj.put("IDX",ipkey);

					if ((flags & 1) != 0) {
						jsonParamObj.put(ssidJsonTag, ssidname);
					}
					if ((flags & 2) != 0)  {
						if(!(encryption == SecurityType.Unencrypted  || encryption == SecurityType.Open)) {
							jsonParamObj.put(passphraseJsonTag, passphrase);
						}
					}
					if ((flags & 4) != 0) {
						jsonParamObj.put(secModeJsonTag, encryption.getLabel());
					}
					jsonRequestObj.put(jsonItemRequestObjTag, jsonParamObj);
					jsonObj.put("REQUEST",jsonRequestObj);
					responseDataStr = jsonObj.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
		return responseDataStr;
	}

	/**
	 * Write URL for guest network settings, chosen by band. It starts as null and stays null when
	 * the band is neither 5 GHz nor 2.4 GHz, for every device type.
	 */
	public String guestWifiRadioUrl(WifiNetwork wn) {
		String url = null;
		switch(deviceType) {
			case INTEL_DEVICE:
			case RDK_DEVICE:
				if (wn.getDevice().getBand() == WifiBand.FiveGHz) {
					url = baseUrl;
					url += setDataPath.concat("WiFiGuestFiveGHz");
				} else if (wn.getDevice().getBand() == WifiBand.TwoFourGHz) {
					url = baseUrl;
					url += setDataPath.concat("WiFiGuestTwoFourGHz");
				}
				break;
			default:
				if (wn.getDevice().getBand() == WifiBand.FiveGHz) {
					url = baseUrl.concat(setDataPrefix).concat("WiFiGuestFiveGHz");
				} else if (wn.getDevice().getBand() == WifiBand.TwoFourGHz) {
					url = baseUrl.concat(setDataPrefix).concat("WiFiGuestTwoFourGHz");
				}
				break;
		}
		return url;
	}

	/**
	 * Main-network counterpart of guestWifiRadioUrl, with the same null result for other bands.
	 */
	public String wifiRadioUrl(WifiNetwork wn) {
		String url = null;
		switch(deviceType) {
			case INTEL_DEVICE:
			case RDK_DEVICE:
				if (wn.getDevice().getBand() == WifiBand.FiveGHz) {
					url = baseUrl;
					url += setDataPath.concat("WiFiFiveGHz");
				} else if (wn.getDevice().getBand() == WifiBand.TwoFourGHz) {
					url = baseUrl;
					url += setDataPath.concat("WiFiTwoFourGHz");
				}
				break;
			default:
				if (wn.getDevice().getBand() == WifiBand.FiveGHz) {
					url = baseUrl.concat(setDataPrefix).concat("WiFiFiveGHz");
				} else if (wn.getDevice().getBand() == WifiBand.TwoFourGHz) {
					url = baseUrl.concat(setDataPrefix).concat("WiFiTwoFourGHz");
				}
				break;
		}
		return url;
	}
	
	/**
	 * Turns the parental feature on or off under DEVICE_INFO, as PARM_DEVICE_INFO_PARENT_ENABLE in
	 * XML or as PARENTAL_ENABLE in JSON.
	 */
	public String parentalEnableRequest(String enable) {
		String responseDataStr = "";
		String contentType = AppStatusApplication.getInstance().getContentType();

		switch(contentType){
			default:{
				responseDataStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"+
						"<request>\n"+
						"<config>\n"
						+ "<OPERTYPE>MODIFY</OPERTYPE>\n"+
						"<DEVICE_INFO>\n";

				responseDataStr = responseDataStr.concat("<PARM_DEVICE_INFO_PARENT_ENABLE>" + enable + "</PARM_DEVICE_INFO_PARENT_ENABLE>\n");

				responseDataStr = responseDataStr.concat("</DEVICE_INFO>\n"+
						"</config>\n"+
						"</request>");
				break;
			}
			case "application/json":{
				try {
					JSONObject jsonObj = new JSONObject();
					JSONObject jsonRequestObj = new JSONObject();
					jsonRequestObj.put("OPERTYPE", "MODIFY");
					JSONObject jsonParamObj = new JSONObject();
					jsonParamObj.put("PARENTAL_ENABLE",enable);
					jsonRequestObj.put("DEVICE_INFO", jsonParamObj);
					jsonObj.put("REQUEST", jsonRequestObj);
					responseDataStr = jsonObj.toString();
					AppLogger.debug("getPostRequestForBandSteeringRDK ---- ", responseDataStr);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
		return responseDataStr ;
	}

	/**
	 * RDK_DEVICE gets the bare /setData? path with no command name, INTEL_DEVICE adds
	 * ParentalControl, and all other types get "".
	 */
	public String parentalControlUrl() {
		String url;
		switch(deviceType) {
			case RDK_DEVICE:
				url = baseUrl + setDataPath;
				break;
			case INTEL_DEVICE:
				url = baseUrl + setDataPath.concat("ParentalControl");
				break;
			default:
				url = "";
				break;
		}
		return url;
	}

	/**
	 * Always the /setData?ParentalControl form, whatever the device type.
	 */
	public String parentalControlSetUrl() {
		return baseUrl + setDataPath.concat("ParentalControl");
	}
	/**
	 * Always the get_data= prefix form, whatever the device type; parentalControlFilterUrl and
	 * parentalControlDeleteUrl do the same with set_data=.
	 */
	public String parentalControlListUrl() {
		String url = baseUrl.concat(getDataPrefix).concat("PARENT_CNTRL_ALL");
		return url;
	}

	public String parentalControlFilterUrl() {
		String url = baseUrl.concat(setDataPrefix).concat("ParentalControlFilter");
		return url;
	}

	/**
	 * Gives the same string as setCommandUrl("OOKLA_SPEED_TEST"); ooklaSpeedTestStatusUrl reads
	 * OOKLA_SPEED_TEST_ALL.
	 */
	public String ooklaSpeedTestUrl() {
		String url = baseUrl;
		switch (deviceType) {
			case RDK_DEVICE:
			case INTEL_DEVICE:
				url += setDataPath;
				break;
			default:
				url += setDataPrefix;
				break;
		}
		url += "OOKLA_SPEED_TEST";
		return url;
	}

	/**
	 * Gives the same string as getCommandUrl("OOKLA_SPEED_TEST_ALL").
	 */
	public String ooklaSpeedTestStatusUrl() {
		String url = "";
		switch(deviceType) {
			case RDK_DEVICE:
			case INTEL_DEVICE:
				url = baseUrl + getDataPath + keyParam + "OOKLA_SPEED_TEST_ALL";
				break;
			default:
				url = baseUrl.concat(getDataPrefix).concat("OOKLA_SPEED_TEST_ALL");
				break;
		}
		return url;
	}

	/**
	 * Gives the same string as setCommandUrl("IPERF_SPEED_TEST").
	 */
	public String iperfSpeedTestUrl() {
		String url = baseUrl;
		switch (deviceType) {
			case RDK_DEVICE:
			case INTEL_DEVICE:
				url += setDataPath;
				break;
			default:
				url += setDataPrefix;
				break;
		}
		url += "IPERF_SPEED_TEST";
		return url;
	}

	public String parentalControlDeleteUrl() {
		String url = baseUrl.concat(setDataPrefix).concat("ParentalGroupDelete");
		return url;
	}
	
	/**
	 * Delegates to setCommandUrl, so the path follows the device type.
	 */
	public String firmwareUpdateUrl() {
		return setCommandUrl("FirmwareUpdate");
	}

	/**
	 * XML-only body that always sets PARM_FIRMWARE_UPGRADESW to 1; it takes no input and ignores
	 * the content type.
	 */
	public String firmwareUpgradeRequest() {
		String upgrade = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"+
				"<request>\n"+
				"<config>\n"+
				"<OPERTYPE>MODIFY</OPERTYPE>\n"+
				"<FIRMWARE>\n";

		StringBuffer xmlparamForUpgrade = new StringBuffer("<PARM_FIRMWARE_UPGRADESW></PARM_FIRMWARE_UPGRADESW>\n");
		// 25 is the length of <PARM_FIRMWARE_UPGRADESW>.
		xmlparamForUpgrade.insert(25, escapeXml("1"));

		upgrade = upgrade.concat(xmlparamForUpgrade.toString());
		upgrade = upgrade.concat("</FIRMWARE>\n"+
				"</config>\n"+
				"</request>");

		return upgrade;
	}

	/**
	 * INTEL_DEVICE and RDK_DEVICE always read FIRMWARE_ALL and ignore isSwVersionOnly. Other types
	 * read only PARM_FIRMWARE_SWVERSION when the flag is true; otherwise every
	 * AppConstants.FirmwareKey value is appended in declaration order, with nothing added between
	 * them.
	 */
	public String firmwareUrl(boolean isSwVersionOnly) {
		String url = "";
		String command = "";
		switch(deviceType) {
			case INTEL_DEVICE:
			case RDK_DEVICE:
				url = baseUrl + getDataPath+keyParam + "FIRMWARE_ALL";
				break;
			default:
				url = baseUrl.concat(getDataPrefix);
				if (isSwVersionOnly) {
					command = "PARM_FIRMWARE_SWVERSION";
					url = url.concat(command);
				} else {
					for (AppConstants.FirmwareKey mnk : AppConstants.FirmwareKey.values()) {
						command = mnk.getValue();
						url = url.concat(command);
					}
				}
				break;
		}
		return url;
	}

	/**
	 * Only RDK_DEVICE gets a captcha query; every other type, INTEL_DEVICE included, gets "".
	 */
	public String captchaInfoUrl() {
		String url = "";
		switch(deviceType) {
			case RDK_DEVICE:
				url = baseUrl + getDataPath+keyParam.concat("CAPTCHA_INFO_ALL");
				break;
			default:
				url = "";
				break;
		}
		return url;
	}

	/**
	 * Always the /setData? path form, whatever the device type.
	 */
	public String captchaSetUrl() {
		String url = baseUrl + setDataPath + "CAPTCHA_INFO";
		return url;
	}

	/**
	 * Gives the same string as getCommandUrl("DEVICE_INFO_ALL").
	 */
	public String deviceInfoUrl() {
		String url = "";
		switch(deviceType) {
			case INTEL_DEVICE:
			case RDK_DEVICE:
				url = baseUrl + getDataPath+keyParam + "DEVICE_INFO_ALL";
				break;
			default:
				url = baseUrl.concat(getDataPrefix).concat("DEVICE_INFO_ALL");
				break;
		}
		return url;
	}

	/**
	 * Always the get_data= prefix form, whatever the device type.
	 */
	public String deviceRegInfoUrl() {
		return baseUrl.concat(getDataPrefix).concat("DEV_REGINFO_ALL");
	}

	/**
	 * Sends the captcha answer under CAPTCHA_INFO: as PARM_CAPTCHA_INFO_DATA in XML (offset 24,
	 * that tag's length) or as CAPTCHA in JSON.
	 */
	public String captchaInfoRequest(String captcha) {
		String responseDataStr = "";
		String contentType = AppStatusApplication.getInstance().getContentType();

		switch(contentType){
			default:{
				responseDataStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"+
						"<request>\n"+
						"<config>\n"
						+ "<OPERTYPE>MODIFY</OPERTYPE>\n"+
						"<CAPTCHA_INFO>\n";

				String xmlparamForCaptchaData = "<PARM_CAPTCHA_INFO_DATA></PARM_CAPTCHA_INFO_DATA>\n";
				StringBuffer stringBufferCaptchaData = new StringBuffer(xmlparamForCaptchaData);
				stringBufferCaptchaData.insert(24, escapeXml(captcha));

				responseDataStr = responseDataStr.concat(stringBufferCaptchaData.toString());

				responseDataStr = responseDataStr.concat("</CAPTCHA_INFO>\n"+
						"</config>\n"+
						"</request>");
				break;
			}
			case "application/json":{
				try {
					JSONObject jsonObj = new JSONObject();
					JSONObject jsonRequestObj = new JSONObject();
					jsonRequestObj.put("OPERTYPE", "MODIFY");
					JSONObject jsonList = new JSONObject();
					jsonList.put("CAPTCHA", captcha);
					jsonRequestObj.put("CAPTCHA_INFO",jsonList);
					jsonObj.put("REQUEST",jsonRequestObj);
					responseDataStr = jsonObj.toString();
					AppLogger.debug("getQueryForCaptchaImage ---- ", responseDataStr);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
		return responseDataStr;
	}

	/**
	 * Adds a trusted device under filter filterKey with the MAC's colons stripped, so 12:34
	 * becomes 1234. OPERTYPE is MODIFY in both forms.
	 */
	public String addPrimaryDeviceRequest(String filterKey, String macAddress) {
		String responseDataStr = "";
		String contentType = AppStatusApplication.getInstance().getContentType();
		switch(contentType){
			default:{
				responseDataStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"+
						"<request>\n"+
						"<config>\n"
						+ "<OPERTYPE>MODIFY</OPERTYPE>\n"+
						"<TRUSTED_DEVICE>\n";

				String xmlparamForFilterId = "<FILTER ID=\"0\">\n";
				xmlparamForFilterId = xmlparamForFilterId.replace("0", filterKey);
				responseDataStr = responseDataStr.concat(xmlparamForFilterId);

				// replaceAll treats ":" as a regex, which matches only literal colons. In this
				// branch a null macAddress throws NullPointerException out of the method.
				responseDataStr = responseDataStr.concat("<PARM_TRUSTED_DEVICE_MAC>" + macAddress.replaceAll(":", "") +"</PARM_TRUSTED_DEVICE_MAC>\n");

				responseDataStr = responseDataStr.concat("</FILTER>\n"+
						"</TRUSTED_DEVICE>\n"+
						"</config>\n"+
						"</request>");
				break;
			}
			case "application/json":{
				try {
					JSONObject jsonObj = new JSONObject();
					JSONObject jsonRequestObj = new JSONObject();
					jsonRequestObj.put("OPERTYPE", "MODIFY");
					JSONObject jsonParamObj = new JSONObject();
					jsonParamObj.put("IDX",filterKey);
					jsonParamObj.put("MAC", macAddress.replaceAll(":", ""));
					jsonRequestObj.put("TRUSTED_DEVICE", jsonParamObj);
					jsonObj.put("REQUEST", jsonRequestObj);
					responseDataStr = jsonObj.toString();
					AppLogger.debug("getAddPrimaryDevice7580Request ---- ", responseDataStr);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
		return responseDataStr;
	}

	/**
	 * Same shape as addPrimaryDeviceRequest but with OPERTYPE DELETE; the MAC is still sent, with
	 * its colons removed.
	 */
	public String trustedDeviceDeleteRequest(String filterKey, String macAddress) {
		String responseDataStr = "";
		String contentType = AppStatusApplication.getInstance().getContentType();
		switch(contentType){
			default:{
				responseDataStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"+
						"<request>\n"+
						"<config>\n"
						+ "<OPERTYPE>DELETE</OPERTYPE>\n"+
						"<TRUSTED_DEVICE>\n";

				String xmlparamForFilterId = "<FILTER ID=\"0\">\n";
				xmlparamForFilterId =xmlparamForFilterId.replace("0", filterKey);

				responseDataStr = responseDataStr.concat(xmlparamForFilterId);

				responseDataStr = responseDataStr.concat("<PARM_TRUSTED_DEVICE_MAC>" + macAddress.replaceAll(":", "") +"</PARM_TRUSTED_DEVICE_MAC>\n");

				responseDataStr = responseDataStr.concat("</FILTER>\n"+
						"</TRUSTED_DEVICE>\n"+
						"</config>\n"+
						"</request>");
				break;
			}
			case "application/json":{
				try {
					JSONObject jsonObj = new JSONObject();
					JSONObject jsonRequestObj = new JSONObject();
					jsonRequestObj.put("OPERTYPE", "DELETE");
					JSONObject jsonParamObj = new JSONObject();
					jsonParamObj.put("IDX",filterKey);
					jsonParamObj.put("MAC", macAddress.replaceAll(":", ""));
					jsonRequestObj.put("TRUSTED_DEVICE", jsonParamObj);
					jsonObj.put("REQUEST", jsonRequestObj);
					responseDataStr = jsonObj.toString();
					AppLogger.debug("getRemovePrimaryDevice7580RequestRDK ---- ", responseDataStr);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
		return responseDataStr;
	}

	/**
	 * INTEL_DEVICE and RDK_DEVICE read NETWORKMAP_ALL. Other types get get_data= followed by every
	 * AppConstants.NetworkMapFilter value in declaration order, with nothing added between them,
	 * as firmwareUrl does.
	 */
	public String networkMapUrl(){
		String url= "";
			switch (deviceType) {
			case INTEL_DEVICE:
			case RDK_DEVICE:
				url = baseUrl + getDataPath+keyParam + "NETWORKMAP_ALL";
				break;
			default:
				url = baseUrl.concat(getDataPrefix);
				for (AppConstants.NetworkMapFilter mnk : AppConstants.NetworkMapFilter.values()) {
					String command = mnk.getValue();
					url = url.concat(command);
				}
				break;
			}
		return url;
	}

	/**
	 * XML-only delete of a parental entry by numeric ID; 5 gives <FILTER ID="5"> inside
	 * PARENT_CNTRL, with no fields.
	 */
	public String parentalDeleteRequest(int filterKey) {
		String responseDataStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"+
				"<request>\n"+
				"<config>\n"
				+ "<OPERTYPE>DELETE</OPERTYPE>\n"+
				"<PARENT_CNTRL>\n";

		// Only the template's single "0" is replaced, so a multi-digit key such as 10 comes
		// through intact.
		String xmlparamForFilterId = "<FILTER ID=\"0\">\n".replace("0", Integer.toString(filterKey));
		responseDataStr = responseDataStr.concat(xmlparamForFilterId);


		responseDataStr = responseDataStr.concat("</FILTER>\n"+
				"</PARENT_CNTRL>\n"+
				"</config>\n"+
				"</request>");
		return responseDataStr;
	}

	/**
	 * Builds the XML for one parental rule, found in RuleRegistry by key and detailId, whatever
	 * the content type. flag 0 or isListLoad sends ADD with an empty FILTER ID; otherwise it sends
	 * MODIFY with the rule's own ID. A rule must exist for the pair, since its getters are called
	 * without a null check.
	 */
	public String parentalFilterRequest(String key, int detailId, int flag, boolean isListLoad) {
		String responseDataStr = "";
		AccessRule detailParent = RuleRegistry.findRule(key, detailId);
		String accessRule = "0";

		if ((flag == 0) || (isListLoad)) {
			responseDataStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"+
					"<request>\n"+
					"<config>\n"
					+ "<OPERTYPE>ADD</OPERTYPE>\n"+
					"<PARENT_CNTRL>\n";

			// An empty ID attribute marks a new entry.
			String xmlparamForFilterId = "<FILTER ID=\"\">\n";
			responseDataStr = responseDataStr.concat(xmlparamForFilterId);

		} else {
			responseDataStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"+
					"<request>\n"+
					"<config>\n"
					+ "<OPERTYPE>MODIFY</OPERTYPE>\n"+
					"<PARENT_CNTRL>\n";

			String xmlparamForFilterId = "<FILTER ID=\"0\">\n";
			xmlparamForFilterId =xmlparamForFilterId.replace("0", Integer.toString(detailParent.getRuleId()));
			responseDataStr = responseDataStr.concat(xmlparamForFilterId);
		}

		// The description is sent only when the rule's name is not empty.
		if (!detailParent.getName().isEmpty()) {
			String xmlparamForParentDescription = "<PARM_PARENT_CNTRL_DESCR></PARM_PARENT_CNTRL_DESCR>\n";
			StringBuffer stringBufferParentDescription = new StringBuffer(xmlparamForParentDescription);
			stringBufferParentDescription.insert(25, escapeXml(detailParent.getName()));

			responseDataStr = responseDataStr.concat(stringBufferParentDescription.toString());
		}

		// The MAC element carries the rule's keyword, and the URL element below carries its device
		// name.
		String xmlparamForParentMacAddress = "<PARM_PARENT_CNTRL_MAC></PARM_PARENT_CNTRL_MAC>\n";
		StringBuffer stringBufferParentMacAddress = new StringBuffer(xmlparamForParentMacAddress);
		stringBufferParentMacAddress.insert(23, escapeXml(detailParent.getKeyword()));

		responseDataStr = responseDataStr.concat(stringBufferParentMacAddress.toString());


		String xmlparamForParentDeviceName = "<PARM_PARENT_CNTRL_URL></PARM_PARENT_CNTRL_URL>\n";
		StringBuffer stringBufferParentDeviceName = new StringBuffer(xmlparamForParentDeviceName);
		stringBufferParentDeviceName.insert(23, escapeXml(detailParent.getDeviceName()));

		responseDataStr = responseDataStr.concat(stringBufferParentDeviceName.toString());

		// START_PORT is filled from the rule's MAC address and END_PORT from its website URL, each
		// only when it is not empty.
		if (!detailParent.getMacAddress().isEmpty()) {
			String xmlparamForParentStartPort = "<PARM_PARENT_CNTRL_START_PORT></PARM_PARENT_CNTRL_START_PORT>\n";
			StringBuffer stringBufferParentStartPort = new StringBuffer(xmlparamForParentStartPort);
			stringBufferParentStartPort.insert(30, escapeXml(detailParent.getMacAddress()));

			responseDataStr = responseDataStr.concat(stringBufferParentStartPort.toString());
		}

		if (!detailParent.getWebsiteUrl().isEmpty()) {
			String xmlparamForParentEndPort = "<PARM_PARENT_CNTRL_END_PORT></PARM_PARENT_CNTRL_END_PORT>\n";
			StringBuffer stringBufferParentEndPort = new StringBuffer(xmlparamForParentEndPort);
			stringBufferParentEndPort.insert(28, escapeXml(detailParent.getWebsiteUrl()));

			responseDataStr = responseDataStr.concat(stringBufferParentEndPort.toString());
		}

		String xmlparamForParentProtocol = "<PARM_PARENT_CNTRL_PROTO></PARM_PARENT_CNTRL_PROTO>\n";
		StringBuffer stringBufferParentProtocol = new StringBuffer(xmlparamForParentProtocol);
		// The protocol is inserted at 25, the length of <PARM_PARENT_CNTRL_PROTO>.
		stringBufferParentProtocol.insert(25, detailParent.getProtocol());

		responseDataStr = responseDataStr.concat(stringBufferParentProtocol.toString());


		String xmlparamForParentDays = "<PARM_PARENT_CNTRL_DAYS></PARM_PARENT_CNTRL_DAYS>\n";
		StringBuffer stringBufferParentDays = new StringBuffer(xmlparamForParentDays);
		// DAYS carries the rule's sort order as text.
		stringBufferParentDays.insert(24, escapeXml(detailParent.getSortOrder() + ""));

		responseDataStr = responseDataStr.concat(stringBufferParentDays.toString());


		String startHour = detailParent.getSchedule(ScheduleType.TIME).getStartHour() + "";
		String startMinute = detailParent.getSchedule(ScheduleType.TIME).getStartMinute() + "";
		// Hour and minute are joined without zero padding, so 9 and 5 give 9:5; the end time below
		// is built the same way.
		String startTime = startHour + ":" + startMinute;

		String xmlparamForParentStartTime = "<PARM_PARENT_CNTRL_START_TIME></PARM_PARENT_CNTRL_START_TIME>\n";
		StringBuffer stringBufferParentStartTime = new StringBuffer(xmlparamForParentStartTime);
		stringBufferParentStartTime.insert(30, escapeXml(startTime));

		responseDataStr = responseDataStr.concat(stringBufferParentStartTime.toString());

		String endHour = detailParent.getSchedule(ScheduleType.TIME).getEndHour() + "";
		String endMinute = detailParent.getSchedule(ScheduleType.TIME).getEndMinute() + "";
		String endTime = endHour + ":" + endMinute;

		String xmlparamForParentEndTime = "<PARM_PARENT_CNTRL_END_TIME></PARM_PARENT_CNTRL_END_TIME>\n";
		StringBuffer stringBufferParentEndTime = new StringBuffer(xmlparamForParentEndTime);
		stringBufferParentEndTime.insert(28, escapeXml(endTime));

		responseDataStr = responseDataStr.concat(stringBufferParentEndTime.toString());

		// ACCESS is 1 when the rule is enabled, else 0; ENABLE below is 1 when internet is
		// blocked, else 0.
		if (detailParent.isEnabled()) {
			accessRule = "1";
		}

		String xmlparamForParentAccess = "<PARM_PARENT_CNTRL_ACCESS></PARM_PARENT_CNTRL_ACCESS>\n";
		StringBuffer stringBufferParentAccess = new StringBuffer(xmlparamForParentAccess);
		stringBufferParentAccess.insert(26, escapeXml(accessRule));

		responseDataStr = responseDataStr.concat(stringBufferParentAccess.toString());


		String enableRule = "0";
		if (detailParent.isInternetBlocked()) {
			enableRule = "1";

		}

		String xmlparamForParentEnable = "<PARM_PARENT_CNTRL_ENABLE></PARM_PARENT_CNTRL_ENABLE>\n";
		StringBuffer stringBufferParentEnable = new StringBuffer(xmlparamForParentEnable);
		stringBufferParentEnable.insert(26, escapeXml(enableRule));

		responseDataStr = responseDataStr.concat(stringBufferParentEnable.toString());


		responseDataStr = responseDataStr.concat("</FILTER>\n"+
				"</PARENT_CNTRL>\n"+
				"</config>\n"+
				"</request>");
		return responseDataStr;
	}

	/**
	 * Sends the product registration state under DEVICE_INFO. It uses an if on "application/json"
	 * rather than a switch, but the outcome matches the other builders: JSON for that type, XML
	 * otherwise.
	 */
	public String deviceProductRegRequest(String mode) {
		String responseDataStr = "";
		String contentType = AppStatusApplication.getInstance().getContentType();
		if (!contentType.equals("application/json")) {

			StringBuffer productInfoStringBuff = new StringBuffer();
			String xmlparamForPostRequestForProductReg = "";
			xmlparamForPostRequestForProductReg =
					"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
							"<request>\n" +
							"<config>\n" +
							"<OPERTYPE>MODIFY</OPERTYPE>\n" +
							"<DEVICE_INFO>\n"
;
			String productInfoString = "<PARM_DEVICE_INFO_PRODUCT_REG_STATE></PARM_DEVICE_INFO_PRODUCT_REG_STATE>\n";
			productInfoStringBuff = new StringBuffer(productInfoString);
			// 36 is the length of <PARM_DEVICE_INFO_PRODUCT_REG_STATE>.
			productInfoStringBuff.insert(36, escapeXml(mode));
			xmlparamForPostRequestForProductReg = xmlparamForPostRequestForProductReg.concat(productInfoStringBuff.toString()) ;
			xmlparamForPostRequestForProductReg = xmlparamForPostRequestForProductReg.concat("</DEVICE_INFO>\n" +
					"</config>\n" +
					"</request>");
			responseDataStr = responseDataStr.concat(xmlparamForPostRequestForProductReg);
		} else {
			try {
				JSONObject jsonObj = new JSONObject();
				JSONObject jsonRequestObj = new JSONObject();
				jsonRequestObj.put("OPERTYPE", "MODIFY");
				JSONObject jsonParamObj = new JSONObject();
				jsonParamObj.put("PRODUCT_REG_STATE",mode);
				jsonRequestObj.put("DEVICE_INFO", jsonParamObj);
				jsonObj.put("REQUEST", jsonRequestObj);
				responseDataStr = jsonObj.toString();
				AppLogger.debug("getPostRequestForSalesForceRegDone ---- ", responseDataStr);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return responseDataStr ;
	}

	/**
	 * This list URL and the next two exist only for INTEL_DEVICE and RDK_DEVICE; with no default
	 * branch, any other type returns "".
	 */
	public String parentalBlockDevicesUrl() {
		String url = "";
		switch(deviceType) {
			case INTEL_DEVICE:
			case RDK_DEVICE:
				url = baseUrl+getDataPath+keyParam+  "PARENT_BLOCK_DEVICES_ALL";
				break;
		}
		return url;
	}

	public String parentalKeywordFilterUrl() {
		String url = "";
		switch(deviceType) {
			case RDK_DEVICE:
			case INTEL_DEVICE:
				url = baseUrl+getDataPath+keyParam+  "PARENT_KEYWORD_FILTER_ALL";
				break;
		}
		return url;
	}

	public String parentalUrlFilterUrl() {
		String url = "";
		switch(deviceType) {
			case RDK_DEVICE:
			case INTEL_DEVICE:
				url = baseUrl+getDataPath+keyParam+  "PARENT_URL_FILTER_ALL";
				break;
		}
		return url;
	}

	/**
	 * Adds a keyword filter. The mac argument becomes the FILTER ID or IDX, the keyword goes to
	 * the key or DATA field, and date, from and to are joined with commas, so Mon, 9:00 and 17:00
	 * give Mon,9:00,17:00.
	 */
	public String parentalKeywordAddRequest(String mac, String htmlDeviceResponse, String date, String from, String to) {
		String responseDataStr = "";
		String contentType = AppStatusApplication.getInstance().getContentType();

		StringBuffer xmlparamData = new StringBuffer();
		StringBuffer xmlparamDate = new StringBuffer();
		switch(contentType){
			default:{
				responseDataStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"+
						"<request>\n"+
						"<config>\n"
						+ "<OPERTYPE>ADD</OPERTYPE>\n"+
						"<PARENT_KEYWORD_FILTER>\n";

				String xmlparamForFilterId = "<FILTER ID=\"0\">\n";
				xmlparamForFilterId = xmlparamForFilterId.replace("0", mac);
				responseDataStr = responseDataStr.concat(xmlparamForFilterId);


				// Values are escaped and concatenated directly here instead of going through
				// insert, so no tag offsets are involved.
				String xmlparamForHtmlDeviceResponse = "<PARM_PARENT_KEYWORD_FILTER_KEY>" + escapeXml(htmlDeviceResponse) + "</PARM_PARENT_KEYWORD_FILTER_KEY>\n";
				xmlparamData = new StringBuffer(xmlparamForHtmlDeviceResponse);

				responseDataStr = responseDataStr.concat(xmlparamData.toString());

				String xmlparamForlocklist = "<PARM_PARENT_KEYWORD_FILTER_DATETIME>" + escapeXml(date + "," + from + "," + to) + "</PARM_PARENT_KEYWORD_FILTER_DATETIME>\n";
				xmlparamDate = new StringBuffer(xmlparamForlocklist);
				responseDataStr = responseDataStr.concat(xmlparamDate.toString());

				responseDataStr = responseDataStr.concat("</FILTER>\n"+
						"</PARENT_KEYWORD_FILTER>\n"+
						"</config>\n"+
						"</request>");
				break;
			}
			case "application/json":{
				try {
					JSONObject jsonObj = new JSONObject();
					JSONObject jsonRequestObj = new JSONObject();
					jsonRequestObj.put("OPERTYPE", "ADD");
					JSONObject jsonParamObj = new JSONObject();
					jsonParamObj.put("IDX", mac);
					jsonParamObj.put("DATA", htmlDeviceResponse);
					jsonParamObj.put("DATE_TIME",date + "," + from + "," + to);
					jsonRequestObj.put("PARENT_KEYWORD_FILTER", jsonParamObj);
					jsonObj.put("REQUEST", jsonRequestObj);
					responseDataStr = jsonObj.toString();
					AppLogger.debug("getParental7580KeywordAddRequestRDK ---- ", responseDataStr);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
		return responseDataStr;
	}

	/**
	 * Deletes a keyword filter by the record's ordinal, sent as the FILTER ID or as the IDX text.
	 */
	public String parentalKeywordDeleteRequest(DeviceInfoRecord mrcd) {
		String responseDataStr = "";
		String contentType = AppStatusApplication.getInstance().getContentType();

		switch(contentType){
			default:{
				responseDataStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"+
						"<request>\n"+
						"<config>\n"
						+ "<OPERTYPE>DELETE</OPERTYPE>\n"+
						"<PARENT_KEYWORD_FILTER>\n";


				String xmlparamForFilterId = "<FILTER ID=\"0\">\n";
				xmlparamForFilterId = xmlparamForFilterId.replace("0", Integer.toString(mrcd.getOrdinal()));
				responseDataStr = responseDataStr.concat(xmlparamForFilterId);

				responseDataStr = responseDataStr.concat("</FILTER>\n"+
						"</PARENT_KEYWORD_FILTER>\n"+
						"</config>\n"+
						"</request>");
				break;
			}
			case "application/json":{
				try {
					JSONObject jsonObj = new JSONObject();
					JSONObject jsonRequestObj = new JSONObject();
					jsonRequestObj.put("OPERTYPE", "DELETE");
					JSONObject jsonParamObj = new JSONObject();
					jsonParamObj.put("IDX",  Integer.toString(mrcd.getOrdinal()));
					jsonRequestObj.put("PARENT_KEYWORD_FILTER", jsonParamObj);
					jsonObj.put("REQUEST", jsonRequestObj);
					responseDataStr = jsonObj.toString();
					AppLogger.debug("getParental7580KeywordDeleteRequest ---- ", responseDataStr);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
		return responseDataStr;
	}

	/**
	 * URL-filter twin of parentalKeywordDeleteRequest, under PARENT_URL_FILTER.
	 */
	public String parentalUrlDeleteRequest(DeviceInfoRecord mrcd) {
		String responseDataStr = "";
		String contentType = AppStatusApplication.getInstance().getContentType();

		switch(contentType){
			default:{
				responseDataStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"+
						"<request>\n"+
						"<config>\n"
						+ "<OPERTYPE>DELETE</OPERTYPE>\n"+
						"<PARENT_URL_FILTER>\n";


				String xmlparamForFilterId = "<FILTER ID=\"0\">\n";
				xmlparamForFilterId = xmlparamForFilterId.replace("0", Integer.toString(mrcd.getOrdinal()));
				responseDataStr = responseDataStr.concat(xmlparamForFilterId);

				responseDataStr = responseDataStr.concat("</FILTER>\n"+
						"</PARENT_URL_FILTER>\n"+
						"</config>\n"+
						"</request>");
				break;
			}
			case "application/json":{
				try {
					JSONObject jsonObj = new JSONObject();
					JSONObject jsonRequestObj = new JSONObject();
					jsonRequestObj.put("OPERTYPE", "DELETE");
					JSONObject jsonParamObj = new JSONObject();
					jsonParamObj.put("IDX",  Integer.toString(mrcd.getOrdinal()));
					jsonRequestObj.put("PARENT_URL_FILTER", jsonParamObj);
					jsonObj.put("REQUEST", jsonRequestObj);
					responseDataStr = jsonObj.toString();
					AppLogger.debug("getParental7580UrlDeleteRequestRDK ---- ", responseDataStr);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
		return responseDataStr;
	}

	/**
	 * URL-filter twin of parentalKeywordAddRequest; the URL goes to PARM_PARENT_URL_FILTER_URL or
	 * to DATA.
	 */
	public String parentalUrlAddRequest(String mac, String htmlDeviceResponse, String date, String from, String to) {
		String responseDataStr = "";
		String contentType = AppStatusApplication.getInstance().getContentType();

		StringBuffer xmlparamData = new StringBuffer();
		StringBuffer xmlparamDate = new StringBuffer();
		switch(contentType){
			default:{
				responseDataStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"+
						"<request>\n"+
						"<config>\n"
						+ "<OPERTYPE>ADD</OPERTYPE>\n"+
						"<PARENT_URL_FILTER>\n";

				String xmlparamForFilterId = "<FILTER ID=\"0\">\n";
				xmlparamForFilterId = xmlparamForFilterId.replace("0", mac);
				responseDataStr = responseDataStr.concat(xmlparamForFilterId);


				String xmlparamForHtmlDeviceResponse = "<PARM_PARENT_URL_FILTER_URL>" + escapeXml(htmlDeviceResponse) + "</PARM_PARENT_URL_FILTER_URL>\n";
				xmlparamData = new StringBuffer(xmlparamForHtmlDeviceResponse);

				responseDataStr = responseDataStr.concat(xmlparamData.toString());

				String xmlparamForlocklist = "<PARM_PARENT_URL_FILTER_DATETIME>" + escapeXml(date + "," + from + "," + to) + "</PARM_PARENT_URL_FILTER_DATETIME>\n";
				xmlparamDate = new StringBuffer(xmlparamForlocklist);
				responseDataStr = responseDataStr.concat(xmlparamDate.toString());

				responseDataStr = responseDataStr.concat("</FILTER>\n"+
						"</PARENT_URL_FILTER>\n"+
						"</config>\n"+
						"</request>");
				break;
			}
			case "application/json":{
				try {
					JSONObject jsonObj = new JSONObject();
					JSONObject jsonRequestObj = new JSONObject();
					jsonRequestObj.put("OPERTYPE", "ADD");
					JSONObject jsonParamObj = new JSONObject();
					jsonParamObj.put("IDX", mac);
					jsonParamObj.put("DATA", htmlDeviceResponse);
					jsonParamObj.put("DATE_TIME",date + "," + from + "," + to);
					jsonRequestObj.put("PARENT_URL_FILTER", jsonParamObj);
					jsonObj.put("REQUEST", jsonRequestObj);
					responseDataStr = jsonObj.toString();
					AppLogger.debug("getParental7580UrlAddRequestRDK ---- ", responseDataStr);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
		return responseDataStr;
	}

	/**
	 * Schedules a device block: blockDeviceKey is the filter ID, the MAC is the data, and days,
	 * start and end are joined with commas. One StringBuffer serves both forms; the XML branch
	 * replaces it, and the JSON branch appends to the empty one.
	 */
	public String parentalBlockDeviceAddRequest(String blockDeviceKey, String deviceMacAddress, String selectedDays, String startTime, String endTime) {
		StringBuffer responseDataStr = new StringBuffer();
		String contentType = AppStatusApplication.getInstance().getContentType();
		switch(contentType) {

			default: {
				responseDataStr = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
						"<request>\n" +
						"<config>\n"
						+ "<OPERTYPE>ADD</OPERTYPE>\n" +
						"<PARENT_BLOCK_DEVICES>\n");

				String xmlparamForFilterId = "<FILTER ID=\"0\">\n";
				xmlparamForFilterId = xmlparamForFilterId.replace("0", blockDeviceKey);
				responseDataStr.append(xmlparamForFilterId);
				responseDataStr.append("<PARM_PARENT_BLOCK_DEVICES_DATA>" + escapeXml(deviceMacAddress) + "</PARM_PARENT_BLOCK_DEVICES_DATA>\n" +
						"<PARM_PARENT_BLOCK_DEVICES_DATE_TIME>" + escapeXml(selectedDays + "," + startTime + "," + endTime) + "</PARM_PARENT_BLOCK_DEVICES_DATE_TIME>\n");
				responseDataStr.append("</FILTER>\n" +
						"</PARENT_BLOCK_DEVICES>\n" +
						"</config>\n" +
						"</request>");
				break;
			}
			case "application/json":{
				try {
					JSONObject jsonObj = new JSONObject();
					JSONObject jsonRequestObj = new JSONObject();
					jsonRequestObj.put("OPERTYPE", "ADD");
					JSONObject jsonParamObj = new JSONObject();
					jsonParamObj.put("IDX", blockDeviceKey);
					jsonParamObj.put("DATA", deviceMacAddress);
					// Same days,start,end join as the XML branch.
					jsonParamObj.put("DATE_TIME",selectedDays + "," + startTime + "," + endTime);
					jsonRequestObj.put("PARENT_BLOCK_DEVICES", jsonParamObj);
					jsonObj.put("REQUEST", jsonRequestObj);
					responseDataStr.append(jsonObj.toString());
					AppLogger.debug("ParentalRDKKeywordAddRequest ---- ", responseDataStr.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
		return responseDataStr.toString();
	}

	/**
	 * An empty or null key adds a new entry, any other key modifies that entry.
	 */
	public String parentalBlockDeviceAlwaysRequest(String hostName, String blockDeviceKey, String deviceMacAddress) {
		// Builds JSON regardless of content type. org.json drops IDX when blockDeviceKey is null,
		// so a null key sends ADD without IDX, while an empty key sends ADD with IDX "". DATE_TIME
		// is the fixed word AlwaysBlock.
		String responseDataStr = null;
		try {
			JSONObject jsonObj = new JSONObject();
			JSONObject jsonRequestObj = new JSONObject();
			jsonRequestObj.put("OPERTYPE", blockDeviceKey != null && blockDeviceKey.length() > 0 ? "MODIFY" : "ADD");
			JSONObject jsonParamObj = new JSONObject();
			jsonParamObj.put("IDX", blockDeviceKey);
			jsonParamObj.put("HOSTNAME", hostName);
			jsonParamObj.put("DATA", deviceMacAddress);
			jsonParamObj.put("DATE_TIME", "AlwaysBlock");
			jsonRequestObj.put("PARENT_BLOCK_DEVICES", jsonParamObj);
			jsonObj.put("REQUEST", jsonRequestObj);
			responseDataStr = jsonObj.toString();
			AppLogger.debug("ParentalRDKKeywordAddRequest ---- ", responseDataStr);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseDataStr.toString();
	}

	/**
	 * An empty or null key adds a new entry, any other key modifies that entry.
	 */
	public String parentalBlockDeviceHostRequest(String hostName, String blockDeviceKey, String deviceMacAddress, String selectedDays, String startTime, String endTime) {
		// Scheduled twin of parentalBlockDeviceAlwaysRequest, with the same ADD/MODIFY rule and
		// IDX handling; DATE_TIME is built as days,start,end.
		String responseDataStr = null;
		try {
			JSONObject jsonObj = new JSONObject();
			JSONObject jsonRequestObj = new JSONObject();
			jsonRequestObj.put("OPERTYPE", blockDeviceKey != null && blockDeviceKey.length() > 0 ? "MODIFY" : "ADD");
			JSONObject jsonParamObj = new JSONObject();
			jsonParamObj.put("IDX", blockDeviceKey);
			jsonParamObj.put("HOSTNAME", hostName);
			jsonParamObj.put("DATA", deviceMacAddress);
			jsonParamObj.put("DATE_TIME", selectedDays + "," + startTime + "," + endTime);
			jsonRequestObj.put("PARENT_BLOCK_DEVICES", jsonParamObj);
			jsonObj.put("REQUEST", jsonRequestObj);
			responseDataStr = jsonObj.toString();
			AppLogger.debug("ParentalRDKKeywordAddRequest ---- ", responseDataStr);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseDataStr.toString();
	}

	/**
	 * Deletes a block entry by key: the XML form sends only the FILTER ID, the JSON form only IDX.
	 */
	public String parentalBlockDeleteRequest(String blockDeviceKey) {
		StringBuilder responseDataStr = new StringBuilder();
		String contentType = AppStatusApplication.getInstance().getContentType();
		switch(contentType){
			default:{
				responseDataStr = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"+
						"<request>\n"+
						"<config>\n"
						+ "<OPERTYPE>DELETE</OPERTYPE>\n"+
						"<PARENT_BLOCK_DEVICES>\n");


				String xmlparamForFilterId = "<FILTER ID=\"0\">\n";
				xmlparamForFilterId = xmlparamForFilterId.replace("0", blockDeviceKey);
				responseDataStr.append(xmlparamForFilterId);


				responseDataStr.append("</FILTER>\n"+
						"</PARENT_BLOCK_DEVICES>\n"+
						"</config>\n"+
						"</request>");

				break;
			}
			case "application/json":{
				try {
					JSONObject jsonObj = new JSONObject();
					JSONObject jsonRequestObj = new JSONObject();
					jsonRequestObj.put("OPERTYPE", "DELETE");
					JSONObject jsonParamObj = new JSONObject();
					jsonParamObj.put("IDX",blockDeviceKey);
					jsonRequestObj.put("PARENT_BLOCK_DEVICES", jsonParamObj);
					jsonObj.put("REQUEST", jsonRequestObj);
					responseDataStr.append(jsonObj.toString());
					AppLogger.debug("ParentalRDKKeywordAddRequest ---- ", responseDataStr.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
		return responseDataStr.toString();
	}

	/**
	 * JSON-only delete that also sends the MAC as DATA and an empty DATE_TIME.
	 */
	public String parentalBlockDeviceDeleteRequest(String blockDeviceKey, String blockDevicemac) {
		String responseDataStr = null;
		try {
			JSONObject jsonObj = new JSONObject();
			JSONObject jsonRequestObj = new JSONObject();
			jsonRequestObj.put("OPERTYPE", "DELETE");
			JSONObject jsonParamObj = new JSONObject();
			jsonParamObj.put("IDX",blockDeviceKey);
			jsonParamObj.put("DATA", blockDevicemac);
			// Unlike null, an empty string is kept by org.json, so DATE_TIME is present with the
			// value "".
			jsonParamObj.put("DATE_TIME","");
			jsonRequestObj.put("PARENT_BLOCK_DEVICES", jsonParamObj);
			jsonObj.put("REQUEST", jsonRequestObj);
			responseDataStr = jsonObj.toString();
			AppLogger.debug("ParentalRDKKeywordAddRequest ---- ", responseDataStr);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseDataStr.toString();
	}

	/**
	 * JSON only; any other content type leaves the result "". A null content type throws
	 * NullPointerException at the switch.
	 */
	public String ooklaSpeedTestRequest(String enable) {
		String responseDataStr = "";
		String contentType = AppStatusApplication.getInstance().getContentType();

		switch(contentType){
			case "application/json":{
				try {
					JSONObject jsonObj = new JSONObject();
					JSONObject jsonRequestObj = new JSONObject();
					jsonRequestObj.put("OPERTYPE", "MODIFY");
					JSONObject jsonParamObj = new JSONObject();
					jsonParamObj.put("ENABLE",enable);
					jsonRequestObj.put("OOKLA_SPEED_TEST", jsonParamObj);
					jsonObj.put("REQUEST", jsonRequestObj);
					responseDataStr = jsonObj.toString();
					AppLogger.debug("getPostRequestForOoklaSpeedTest ---- ", responseDataStr);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
		return responseDataStr;
	}

	/**
	 * JSON-only IPERF_SPEED_TEST body carrying CONFIGURE and ENABLE; any other content type gives
	 * "".
	 */
	public String iperfSpeedTestRequest(String config, String enable) {
		String responseDataStr = "";
		String contentType = AppStatusApplication.getInstance().getContentType();

		switch(contentType){
			case "application/json":{
				try {
					JSONObject jsonObj = new JSONObject();
					JSONObject jsonRequestObj = new JSONObject();
					jsonRequestObj.put("OPERTYPE", "MODIFY");
					JSONObject jsonParamObj = new JSONObject();
					jsonParamObj.put("CONFIGURE",config);
					jsonParamObj.put("ENABLE",enable);
					jsonRequestObj.put("IPERF_SPEED_TEST", jsonParamObj);
					jsonObj.put("REQUEST", jsonRequestObj);
					responseDataStr = jsonObj.toString();
					AppLogger.debug("getPostRequestForWiFiOptimization ---- ", responseDataStr);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
		return responseDataStr;
	}

	/**
	 * JSON-only USP controller body built by string concatenation; "application/xml" and every
	 * other type give "". Each value passes through quoteJsonValue, so an empty port becomes JSON
	 * null: "CONTROLLER_PORT": null.
	 */
	public String uspControllerRequest(String ip, String port, String endpoint) {
		String responseDataStr = "";
		String contentType = AppStatusApplication.getInstance().getContentType();
		switch(contentType){
			case "application/xml":{
				break;
			}
			case "application/json":{
				responseDataStr = "{" +
						"\"REQUEST\": {" +
						"\"OPERTYPE\": \"MODIFY\"," +
						"\"DEVICE_INFO\": {" +
						"\"USP_CONTROLLER\": {" +
						"\"CONTROLLER_URL\": " + quoteJsonValue(ip) + "," +
						" \"CONTROLLER_PORT\": " + quoteJsonValue(port) + "," +
						" \"CONTROLLER_ENDPOINT\": " + quoteJsonValue(endpoint) + "" +
						"}" +
						"}" +
						"}" +
						"}";
				break;
			}
		}
		return responseDataStr;
	}

	/**
	 * JSON only; creds is placed inside quotes as given, so an empty value sends
	 * "USP_CREDENTIALS": "".
	 */
	public String uspCredentialsRequest(String creds) {
		String responseDataStr = "";
		String contentType = AppStatusApplication.getInstance().getContentType();
		switch(contentType){
			case "application/xml":{
				break;
			}
			case "application/json":{
				responseDataStr = "{" +
						"\"REQUEST\": {" +
						"\"OPERTYPE\": \"MODIFY\"," +
						"\"DEVICE_INFO\": {" +
						"\"USP_CREDENTIALS\": \"" + creds + "\"" +
						"}" +
						"}" +
						"}";
				break;
			}
		}
		return responseDataStr;
	}

}
