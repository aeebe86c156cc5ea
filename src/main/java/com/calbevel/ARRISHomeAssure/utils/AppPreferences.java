/*
 * Wraps the app's default SharedPreferences in typed getters and setters, with one fixed key per
 * setting, so callers never handle key strings or defaults themselves. Each setter opens a fresh
 * editor into the shared editor field and writes through commit, which persists before returning.
 * The few setters that use apply write in the background instead. Getters return a default for
 * each key when nothing has been stored, and clearAll wipes every key at once. Generic string and
 * boolean accessors and a change-listener bridge cover keys that have no dedicated method.
 */
package com.calbevel.ARRISHomeAssure.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.Nullable;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * The type App preferences.
 */
public class AppPreferences {

    /**
     * All instances built over the same package reach the same default store, so a value set
     * through one instance is read by another.
     */
    private SharedPreferences preferences;
    /**
     * Holds only the most recent editor. Each setter replaces it before writing, so it carries
     * nothing from one call to the next.
     */
    private SharedPreferences.Editor editor;
    /**
     * Keeps the registered wrappers reachable, since SharedPreferences holds listeners weakly.
     */
    private final Set<SharedPreferences.OnSharedPreferenceChangeListener> changeListeners = new HashSet<>();

    /**
     * Instantiates a new App preferences.
     */
    public AppPreferences() {
        // Uses the application instance as the context, for callers that have no Context of their
        // own.
        preferences = PreferenceManager.getDefaultSharedPreferences(AppStatusApplication.getInstance());
    }

    /**
     * Instantiates a new App preferences.
     *
     * @param context the context
     */
    public AppPreferences(Context context) {
        // Any Context works here, because the default store is named after the package. An
        // Activity and the application context therefore reach the same data.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Sets mac address.
     *
     * @param macAddr the mac addr
     */
    public void setMacAddress (String macAddr)
    {
        editor = preferences.edit();
        editor.putString("MAC_ADDR", macAddr);
        // commit persists before returning, so the value survives even if the process ends right
        // after this call.
        editor.commit();
    }

    /**
     * Gets mac address.
     *
     * @return the mac address
     */
    public String getMacAddress ()
    {
        // Returns an empty string when no address has been stored.
        return preferences.getString("MAC_ADDR", "");
    }

    /**
     * Sets product name.
     *
     * @param productName the product name
     */
    public void setProductName (String productName)
    {
        editor = preferences.edit();
        editor.putString("PRODUCT_NAME", productName);
        editor.commit();
    }

    /**
     * Sets model.
     *
     * @param model the model
     */
    public void setModel (String model)
    {
        editor = preferences.edit();
        editor.putString("MODEL", model);
        editor.commit();
        // Storing a model also nulls the application's requestQueue field, so code that reads that
        // field afterwards finds null until it is set again.
        AppStatusApplication.getInstance().requestQueue = null;
    }

    /**
     * Gets model.
     *
     * @return the model
     */
    public String getModel ()
    {
        // Falls back to a generic gateway label until a model is stored; the display-number getter
        // uses the same fallback.
        return preferences.getString("MODEL", "Wireless Gateway");
    }

    /**
     * Sets model number for display.
     *
     * @param modelNumberForDisplay the model number for display
     */
    public void setModelNumberForDisplay (String modelNumberForDisplay)
    {
        editor = preferences.edit();
        editor.putString("MODEL_NUMBER_FOR_DISPLAY", modelNumberForDisplay);
        editor.commit();
    }

    /**
     * Gets model number for display.
     *
     * @return the model number for display
     */
    public String getModelNumberForDisplay () {
        return preferences.getString("MODEL_NUMBER_FOR_DISPLAY", "Wireless Gateway");
    }

    /**
     * Sets already registered.
     *
     * @param alreadyRegistered the already registered
     */
    public void setAlreadyRegistered (String alreadyRegistered)
    {
        editor = preferences.edit();
        editor.putString("ALREADY_REGISTERED", alreadyRegistered);
        // The flag is stored as text, not as a boolean, so callers compare strings.
        editor.commit();
    }

    public void setAlreadySalesforceRegistered (String alreadySalesforceRegistered)
    {
        editor = preferences.edit();
        editor.putString("ALREADY_SALESFORCE_REGISTERED", alreadySalesforceRegistered);
        editor.commit();
    }
    /**
     * Gets already registered.
     *
     * @return the already registered
     */
    public String getAlreadyRegistered ()
    {
        // Returns "0" until something is saved.
        return preferences.getString("ALREADY_REGISTERED", "0");
    }

    public String getAlreadySalesforceRegistered ()
    {
        // Uses a different not-set marker from the other registration flag, so the two values must
        // not be checked against the same string.
        return preferences.getString("ALREADY_SALESFORCE_REGISTERED", "not_registered");
    }

    /**
     * Sets registration called date.
     *
     * @param registrationCallsDate the registration called date
     */
    public void setRegistrationCalledDate (String registrationCallsDate)
    {
        editor = preferences.edit();
        editor.putString("REGISTRATION_CALLED_DATE", registrationCallsDate);
        editor.commit();
    }

    /**
     * Gets registration called date.
     *
     * @return the registration called date
     */
    @Nullable
    public String getRegistrationCalledDate ()
    {
        // Annotated @Nullable: returns null rather than an empty string when no date has been
        // saved, so callers must check for null before parsing.
        return preferences.getString("REGISTRATION_CALLED_DATE", null);
    }

    /**
     * Sets firmware called date.
     *
     * @param firmwareCallsDate the firmware called date
     */
    public void setFirmwareCalledDate (String firmwareCallsDate)
    {
        editor = preferences.edit();
        editor.putString("FIRMWARE_CALLED_DATE", firmwareCallsDate);
        editor.commit();
    }

    /**
     * Gets firmware called date.
     *
     * @return the firmware called date
     */
    @Nullable
    public String getFirmwareCalledDate ()
    {
        // Also returns null until a date is set.
        return preferences.getString("FIRMWARE_CALLED_DATE", null);
    }

    /**
     * Gets last known correct bssid.
     *
     * @return the last known correct bssid
     */
    public String getLastKnownCorrectBssid() {
        // "NA" marks that no BSSID has been saved yet.
        return preferences.getString("LAST_KNOWN_CORRECT_BSSID", "NA");
    }

    /**
     * Sets last known correct bssid.
     *
     * @param lastKnownBssid the last known correct bssid
     */
    public void setLastKnownCorrectBssid(String lastKnownBssid) {
        editor = preferences.edit();
        editor.putString("LAST_KNOWN_CORRECT_BSSID", lastKnownBssid);
        // apply updates the in-memory value at once, but the disk write may finish after this
        // method returns, unlike the commit used by most setters.
        editor.apply();
    }

    /**
     * Gets last online time.
     *
     * @return the last online time
     */
    public String getLastOnlineTime() {
        // With nothing stored, returns the current time rather than a fixed default, so each such
        // read gives a fresh value. For example, a read at 5000 ms since the epoch returns "5000".
        return preferences.getString("LAST_ONLINE_TIME", ""+System.currentTimeMillis());
    }

    /**
     * Sets last online time.
     *
     * @param lastOnlineTime the last online time
     */
    public void setLastOnlineTime(String lastOnlineTime) {
        editor = preferences.edit();
        editor.putString("LAST_ONLINE_TIME", lastOnlineTime);
        editor.commit();
    }

    /**
     * Sets remote enable.
     *
     * @param remoteEnable the remote enable
     */
    public void setRemoteEnable (String remoteEnable)
    {
        editor = preferences.edit();
        editor.putString("REMOTE_ENABLE", remoteEnable);
        editor.commit();
    }

    /**
     * Gets remote enable.
     *
     * @return the remote enable
     */
    public String getRemoteEnable ()
    {
        // Returns "0" until something is stored, using the same text convention as the
        // registration flags.
        return preferences.getString("REMOTE_ENABLE", "0");
    }

    /**
     * Sets serial number.
     *
     * @param serialNumber the serial number
     */
    public void setSerialNumberFu (String serialNumber)
    {
        editor = preferences.edit();
        editor.putString("SERIAL_NUMBER_FU", serialNumber);
        editor.commit();
    }

    /**
     * Generic setter for keys that have no dedicated method. It shares one store with the fixed
     * keys, so reusing one of those key names overwrites that setting.
     */
    public void setString(String key, String value) {
        editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void setBoolean(String key, boolean value) {
        // Writing a boolean under a key that later gets read with getString makes that read throw
        // ClassCastException, because SharedPreferences checks the stored type.
        editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getBoolean(String key) {
        // Returns false for a key that is absent.
        return preferences.getBoolean(key, false);
    }

    public String getString(String key) {
        // Returns an empty string for any absent key, which can differ from a typed getter's
        // default. For example, on a fresh store getString("MODEL") returns "", while getModel
        // returns its gateway label.
        return preferences.getString(key, "");
    }

    /**
     * Gets serial number.
     *
     * @return the serial number
     */
    public String getSerialNumberFu ()
    {
        // Reads SERIAL_NUMBER_FU, which is a separate value from the S_NO key read by
        // getSerialNumber.
        return preferences.getString("SERIAL_NUMBER_FU", "");
    }

    public void setChangePasswordStatus (Boolean changePasswordStatus)
    {
        editor = preferences.edit();
        // The Boolean is unboxed for putBoolean, so passing null throws NullPointerException; the
        // other Boolean setters here behave the same way.
        editor.putBoolean("CHANGE_PASSWORD_STATUS", changePasswordStatus);
        editor.commit();
    }

    public Boolean getChangePasswordStatus ()
    {
        // The primitive result is boxed, so the return value is never null.
        return preferences.getBoolean("CHANGE_PASSWORD_STATUS", false);
    }

    public void setLcaVersion (int LcaVersion)
    {
        editor = preferences.edit();
        editor.putInt("LCA_VERSION", LcaVersion);
        editor.commit();
    }

    public int getLcaVersion ()
    {
        // Returns 0 until a version is stored.
        return preferences.getInt("LCA_VERSION", 0);
    }

    public void setLcaUsesGwIpAddress (boolean lcaUsesGwIpAddress) {
        editor = preferences.edit();
        editor.putBoolean("IS_LCA_USES_GW_IP_ADDRESS", lcaUsesGwIpAddress);
        editor.commit();
    }

    public boolean isLcaUsesGwIpAddress () {
        return preferences.getBoolean("IS_LCA_USES_GW_IP_ADDRESS", false);
    }

    public void setAppVersionCode (int versionCode)
    {
        editor = preferences.edit();
        editor.putInt("APP_VERSION_CODE", versionCode);
        editor.commit();
    }

    public int getAppVersionCode ()
    {
        // Returns 0 until a version code is stored.
        return preferences.getInt("APP_VERSION_CODE", 0);
    }

    public void setAndroidQManualConnection (Boolean androidQManualConnection)
    {
        editor = preferences.edit();
        editor.putBoolean("ANDROID_Q_MANUAL_CONNECTION", androidQManualConnection);
        // Written with apply, so the disk write is asynchronous.
        editor.apply();
    }

    public Boolean getAndroidQManualConnection ()
    {
        return preferences.getBoolean("ANDROID_Q_MANUAL_CONNECTION", false);
    }

    public void setRouterType (DeviceModels.DeviceType deviceType)
    {
        editor = preferences.edit();
        // An enum with no toString override yields its constant name, so
        // DeviceModels.parseDeviceType can turn the stored text back into the enum. A null type
        // throws NullPointerException here.
        editor.putString("ROUTER_TYPE", deviceType.toString());
        editor.commit();
    }

    public String getRouterType ()
    {
        // "NONE" matches the enum constant of that name, so parsing this default gives
        // DeviceType.NONE.
        return preferences.getString("ROUTER_TYPE", "NONE");
    }

    /**
     * Gets serial number.
     */
    public String getSerialNumber () {
        // Reads key S_NO, which is separate from the SERIAL_NUMBER_FU key; the fixed default is
        // returned until something writes S_NO.
        return preferences.getString("S_NO", "4013 8342 1200 0162 4515 1111");
    }

    /**
     * Sets complete.
     *
     * @param complete the complete
     */
    public void setComplete (boolean complete) {
        editor = preferences.edit();
        // Unlike the other keys, this one is lowercase, so any direct access must use exactly the
        // same casing.
        editor.putBoolean("complete", complete);
        editor.commit();
    }

    /**
     * Is complete boolean.
     *
     * @return the boolean
     */
    public boolean isComplete () {
        return preferences.getBoolean("complete", false);
    }

    /**
     * Sets auto login.
     *
     * @param autoLogin the auto login
     */
    public void setAutoLogin (boolean autoLogin) {
        editor = preferences.edit();
        editor.putBoolean("AUTO_LOGIN", autoLogin);
        editor.commit();
    }

    /**
     * Is auto login boolean.
     *
     * @return the boolean
     */
    public boolean isAutoLogin () {
        return preferences.getBoolean("AUTO_LOGIN", false);
    }

    /**
     * Sets first time to login.
     *
     * @param firstTimeToLogin the first time to login
     */
    public void setFirstTimeToLogin (boolean firstTimeToLogin) {
        editor = preferences.edit();
        editor.putBoolean("FIRST_TIME_TO_LOGIN", firstTimeToLogin);
        editor.commit();
    }

    /**
     * Is first time to login boolean.
     *
     * @return the boolean
     */
    public boolean isFirstTimeToLogin () {
        // Defaults to true, so a fresh install, or a store emptied by clearAll, counts as a first
        // login.
        return preferences.getBoolean("FIRST_TIME_TO_LOGIN", true);
    }

    /**
     * Clear all.
     */
    public void clearAll () {
        // Removes every key, including ones written through setString and setBoolean. Afterwards
        // each getter returns its default; for example, isFirstTimeToLogin goes back to true and
        // getModel to its generic label.
        editor = preferences.edit();
        editor.clear();
        editor.commit();
    }


    public void setAllowedExtenderType (Set<String> allowedExtenderType) {
        editor = preferences.edit();
        // Each call stores the set as a whole, replacing any earlier set rather than merging with
        // it.
        editor.putStringSet("ALLOWED_EXTENDER_TYPE", allowedExtenderType);
        editor.commit();
    }

    public Set<String> getAllowedExtenderType () {
        // Returns an empty set when nothing has been stored.
        return preferences.getStringSet("ALLOWED_EXTENDER_TYPE", new HashSet<String>());
    }

    /**
     * Sets DEF_LOGIN_USERNAME.
     *
     * @param def_login_username the DEF_LOGIN_USERNAME
     */
    public void setDefLoginUsername (String def_login_username) {
        editor = preferences.edit();
        editor.putString("DEF_LOGIN_USERNAME", def_login_username);
        editor.commit();
    }

    /**
     * Gets DEF_LOGIN_USERNAME.
     *
     * @return the DEF_LOGIN_USERNAME
     */
    public String getDefLoginUsername () {
        // Returns an empty string until a username is saved.
        return preferences.getString("DEF_LOGIN_USERNAME", "");
    }
    /**
     * Sets DEF_LOGIN_PASSWD.
     *
     * @param def_login_passwd the DEF_LOGIN_PASSWD
     */
    public void setDefLoginPasswd (String def_login_passwd) {
        editor = preferences.edit();
        editor.putString("DEF_LOGIN_PASSWD", def_login_passwd);
        editor.commit();
    }
    /**
     * Gets DEF_LOGIN_PASSWD.
     *
     * @return the DEF_LOGIN_PASSWD.
     */
    public String getDefLoginPasswd () {
        return preferences.getString("DEF_LOGIN_PASSWD", "");
    }
    /**
     * Sets ACCEPT EULA DONE.
     *
     * @param value the value
     */
    public void setAcceptEulaDone (String value) {
        editor = preferences.edit();
        editor.putString("ACCEPT_EULA_DONE", value);
        editor.commit();
    }
    /**
     * Gets ACCEPT_EULA_DONE.
     *
     * @return ACCEPT_EULA_DONE
     */
    public String getAcceptEulaDone () {
        // Returns "0" until the value is saved.
        return preferences.getString("ACCEPT_EULA_DONE", "0");
    }
    /**
     * Sets DO_NOT_SHOW_REGISTRATION.
     *
     * @param value the value
     */
    public void setDoNotShowRegistration (String value) {
        editor = preferences.edit();
        editor.putString("DO_NOT_SHOW_REGISTRATION", value);
        editor.commit();
    }
    /**
     * Gets DO_NOT_SHOW_REGISTRATION.
     *
     * @return DO_NOT_SHOW_REGISTRATION
     */
    public String getDoNotShowRegistration () {
        // Returns "0" until the value is saved.
        return preferences.getString("DO_NOT_SHOW_REGISTRATION", "0");
    }

    public void setDeviceInfoSerialAtLoginTime (String deviceInfoSerial) {
        editor = preferences.edit();
        editor.putString("DEVICE_INFO_SERIAL_AT_LOGIN_TIME", deviceInfoSerial);
        // Written with apply rather than commit, so the disk write may finish after this method
        // returns.
        editor.apply();
    }
    public String getDeviceInfoSerialAtLoginTime() {
        // Returns "NA" until a serial is captured.
        return preferences.getString("DEVICE_INFO_SERIAL_AT_LOGIN_TIME", "NA");
    }


    public void setWifi24Ssid(String wifi24Ssid) {
        editor = preferences.edit();
        editor.putString("WIFI_24_SSID", wifi24Ssid);
        editor.commit();
    }

    public String getWifi24Ssid() {
        // Returns an empty string until an SSID is stored.
        return preferences.getString("WIFI_24_SSID", "");
    }

    public void setWifi5Ssid(String wifi5Ssid) {
        editor = preferences.edit();
        editor.putString("WIFI_5_SSID", wifi5Ssid);
        editor.commit();
    }

    public String getWifi5Ssid() {
        return preferences.getString("WIFI_5_SSID", "");
    }

    public void setWifiKey(String wifiKey) {
        editor = preferences.edit();
        editor.putString("WIFI_KEY", wifiKey);
        editor.commit();
    }

    public String getWifiKey() {
        // Returns an empty string until a key is stored.
        return preferences.getString("WIFI_KEY", "");
    }

    public void setBandSelection(String bandSelection) {
        editor = preferences.edit();
        editor.putString("BAND_SELECTION", bandSelection);
        editor.commit();
    }

    public String getBandSelection() {
        // Returns "NA" until a band selection is stored.
        return preferences.getString("BAND_SELECTION", "NA");
    }

    public void setBandSteering(String bandSteering) {
        editor = preferences.edit();
        editor.putString("BAND_STEERING", bandSteering);
        editor.commit();
    }

    public String getBandSteering() {
        // Defaults to "1", unlike the "NA" or empty defaults used by the neighbouring Wi-Fi
        // getters.
        return preferences.getString("BAND_STEERING", "1");
    }

    public void setGuestBandSteering(String guestBandSteering) {
        editor = preferences.edit();
        editor.putString("GUEST_BAND_STEERING", guestBandSteering);
        editor.commit();
    }

    public void setCurrentBssid(String currentBssid) {
        editor = preferences.edit();
        editor.putString("CURRENT_BSSID", currentBssid);
        editor.commit();
    }

    public String getCurrentBssid() {
        // Returns "NA" until a BSSID is stored, the same marker used by getLastKnownCorrectBssid.
        return preferences.getString("CURRENT_BSSID", "NA");
    }

    public void setPrimaryWifiMerged(boolean primaryWifiMerged) {
        editor = preferences.edit();
        editor.putBoolean("PRIMARY_WIFI_MERGED", primaryWifiMerged);
        editor.commit();
    }

    public boolean isPrimaryWifiMerged() {
        return preferences.getBoolean("PRIMARY_WIFI_MERGED", false);
    }

    public void setFirmwareLatestVersion(String firmwareLatestVersion) {
        editor = preferences.edit();
        editor.putString("FIRMWARE_LATEST_VERSION", firmwareLatestVersion);
        editor.commit();
    }

    public String getFirmwareLatestVersion() {
        // Returns an empty string until a version is stored.
        return preferences.getString("FIRMWARE_LATEST_VERSION", "");
    }

    public void setFirmwareUpgradeAvailable(Boolean firmwareAvailable) {
        editor = preferences.edit();
        editor.putBoolean("FIRMWARE_UPGRADE_AVAILABLE", firmwareAvailable);
        editor.commit();
    }

    public Boolean getFirmwareUpgradeAvailable() {
        // Returns false by default, so a fresh store reports no upgrade available.
        return preferences.getBoolean("FIRMWARE_UPGRADE_AVAILABLE", false);
    }

    public void setFirmwareUpgradeChangeset(String firmwareChangeSet) {
        editor = preferences.edit();
        editor.putString("FIRMWARE_UPGRADE_CHANGESET", firmwareChangeSet);
        editor.commit();
    }

    public String getFirmwareUpgradeChangeset() {
        return preferences.getString("FIRMWARE_UPGRADE_CHANGESET", "");
    }

    public void setFirmwareInProgress(Boolean firmwareUpgradeInProgress) {
        editor = preferences.edit();
        editor.putBoolean("FIRMWARE_IN_PROGRESS", firmwareUpgradeInProgress);
        editor.commit();
    }

    public Boolean getFirmwareInProgress() {
        // Returns false by default, so a fresh store never reports an upgrade running.
        return preferences.getBoolean("FIRMWARE_IN_PROGRESS", false);
    }

    public void setDeviceRegUrl(String url) {
        editor = preferences.edit();
        editor.putString("DEVICE_REG_URL", url);
        editor.commit();
    }

    public String getDeviceRegUrl() {
        // Most device-info getters below return "NA" when nothing is stored. The hostname and IP
        // address getters return a host name instead.
        return preferences.getString("DEVICE_REG_URL", "NA");
    }

    public void setDeviceInfoSerial(String serial) {
        editor = preferences.edit();
        editor.putString("DEVICE_INFO_SERIAL", serial);
        editor.commit();
    }

    public String getDeviceInfoSerial() {
        return preferences.getString("DEVICE_INFO_SERIAL", "NA");
    }

    public void setDeviceInfoOui(String oui) {
        editor = preferences.edit();
        editor.putString("DEVICE_INFO_OUI", oui);
        editor.commit();
    }

    public String getDeviceInfoOui() {
        return preferences.getString("DEVICE_INFO_OUI", "NA");
    }

    public void setDeviceInfoDuid(String duid) {
        editor = preferences.edit();
        editor.putString("DEVICE_INFO_DUID", duid);
        editor.commit();
    }

    public String getDeviceInfoDuid() {
        return preferences.getString("DEVICE_INFO_DUID", "NA");
    }

    public void setDeviceInfoHostname(String hostname) {
        editor = preferences.edit();
        editor.putString("DEVICE_INFO_HOSTNAME", hostname);
        editor.commit();
    }

    public String getDeviceInfoHostname() {
        // Shares its fallback host name with getDeviceInfoIpAddress, so callers get a host string
        // even before device info is stored.
        return preferences.getString("DEVICE_INFO_HOSTNAME", "gateway.example");
    }

    public void setDeviceInfoUspConnection(String connection) {
        editor = preferences.edit();
        editor.putString("DEVICE_INFO_USP_CONNECTION", connection);
        editor.commit();
    }

    public String getDeviceInfoUspConnection() {
        return preferences.getString("DEVICE_INFO_USP_CONNECTION", "NA");
    }

    public void setDeviceInfoUspEndpoint(String endPoint) {
        editor = preferences.edit();
        editor.putString("DEVICE_INFO_USP_ENDPOINT", endPoint);
        editor.commit();
    }

    public String getDeviceInfoIpAddress() {
        return preferences.getString("DEVICE_INFO_IPADDRESS", "gateway.example");
    }

    /**
     * Writes DEVICE_INFO_IPADDRESS, the key that getDeviceInfoIpAddress reads, whatever the
     * parameter is called.
     */
    public void setDeviceInfoIpAddress(String hostname) {
        editor = preferences.edit();
        editor.putString("DEVICE_INFO_IPADDRESS", hostname);
        editor.commit();
    }

    public void setHncEnabled(boolean hncEnabled) {
        editor = preferences.edit();
        editor.putBoolean("HNC_ENABLED", hncEnabled);
        editor.commit();
    }

    public boolean isHncEnabled() {
        // Returns false until the flag is stored.
        return preferences.getBoolean("HNC_ENABLED", false);
    }

    public void setNativeBandSteeringEnabled(boolean nativeBandSteeringEnabled) {
        editor = preferences.edit();
        editor.putBoolean("NATIVE_BAND_STEERING_ENABLED", nativeBandSteeringEnabled);
        editor.commit();
    }

    public boolean isNativeBandSteeringEnabled() {
        return preferences.getBoolean("NATIVE_BAND_STEERING_ENABLED", false);
    }

    public void setHncClientSteeringEnabled(boolean hncClientSteeringEnabled) {
        editor = preferences.edit();
        editor.putBoolean("HNC_CLIENT_STEERING_ENABLED", hncClientSteeringEnabled);
        editor.commit();
    }

    public boolean isHncClientSteeringEnabled() {
        return preferences.getBoolean("HNC_CLIENT_STEERING_ENABLED", false);
    }

    public boolean isHncSteeringAvailable() {
        // True only when both flags are stored as true. Each one defaults to false, so HNC enabled
        // with client steering never set still yields false.
        return isHncEnabled() && isHncClientSteeringEnabled();
    }

    public void setHncSteeringControlUrl(String url) {
        editor = preferences.edit();
        editor.putString("HNC_STEERING_CONTROL_URL", url);
        editor.commit();

    }

    public String getHncSteeringControlUrl() {
        // Returns an empty string until a control URL is stored.
        return preferences.getString("HNC_STEERING_CONTROL_URL", "");
    }

    public void setUserLogin(String userLogin)
    {
        editor = preferences.edit();
        editor.putString("USER_LOGIN", userLogin);
        editor.commit();
    }

    public String getUserLogin()
    {
        // Returns "0" until a value is stored.
        return preferences.getString("USER_LOGIN", "0");
    }

    public void setUserAutoLoginPost30sec(String value) {
        editor = preferences.edit();
        editor.putString("USER_AUTO_LOGIN_POST_30SEC", value);
        editor.commit();
    }
    public String getUserAutoLoginPost30sec() {
        // Returns "0" until a value is stored.
        return preferences.getString("USER_AUTO_LOGIN_POST_30SEC", "0");
    }

    public void setTimeZoneStatus (Boolean timeZoneStatus)
    {
        editor = preferences.edit();
        editor.putBoolean("TIME_ZONE_STATUS", timeZoneStatus);
        editor.commit();
    }

    public Boolean getTimeZoneStatus ()
    {
        // Returns false until a status is stored.
        return preferences.getBoolean("TIME_ZONE_STATUS", false);
    }

    public boolean isShowWifiOptimizationInHome() {
        // Defaults to true, so the option is on until it is explicitly set to false.
        return preferences.getBoolean("SHOW_WIFI_OPTIMIZATION_IN_HOME", true);
    }

    public void setShowWifiOptimizationInHome(boolean b) {
        editor = preferences.edit();
        editor.putBoolean("SHOW_WIFI_OPTIMIZATION_IN_HOME", b);
        editor.commit();
    }

    /**
     * Sets nmap list header states.
     *
     * @param nmapListHeaderStates the nmap list header states
     */
    public void setNmapListHeaderStates (String nmapListHeaderStates)
    {
        editor = preferences.edit();
        editor.putString("NMAP_LIST_HEADER_STATES", nmapListHeaderStates);
        editor.commit();
    }

    /**
     * Gets nmap list header states.
     *
     * @return the nmap list header states
     */
    public String getNmapListHeaderStates ()
    {
        // Returns an empty string when no header states are saved. The stored text is whatever the
        // caller wrote, with no parsing here.
        return preferences.getString("NMAP_LIST_HEADER_STATES", "");
    }


    public void setNetworkType (String networkType)
    {
        editor = preferences.edit();
        editor.putString("NETWORK_TYPE", networkType);
        editor.commit();
    }

    public String getNetworkType ()
    {
        // Returns an empty string until a network type is stored.
        return preferences.getString("NETWORK_TYPE", "");
    }

    public void setStoredVersion(String storedVersion)
    {
        editor = preferences.edit();
        // The version is stored under the literal key "0.0".
        editor.putString("0.0", storedVersion);
        editor.commit();
    }

    public String getStoredVersion ()
    {
        // Returns "1.0" until a version is stored.
        return preferences.getString("0.0", "1.0");
    }

    /**
     * Each call registers a new listener that is never unregistered. SharedPreferences holds
     * listeners weakly, so each wrapper is also kept by this instance for as long as it lives.
     */
    public void addPreferenceChangeListener(final PreferenceChangeListener listener) {
        SharedPreferences.OnSharedPreferenceChangeListener wrapper = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                // Reads the new value through getAll, so any stored type arrives as an Object. A
                // removed key has no map entry, so the listener receives null.
                listener.onPreferenceChanged(key, sharedPreferences.getAll().get(key));
            }
        };
        changeListeners.add(wrapper);
        preferences.registerOnSharedPreferenceChangeListener(wrapper);
    }

    /**
     * The interface Preference change listener.
     */
    public interface PreferenceChangeListener {
        /**
         * On preference changed.
         *
         * @param key   the key
         * @param value the value
         */
        void onPreferenceChanged(String key, Object value);
    }
}
