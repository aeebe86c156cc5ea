/*
 * Links an app user's account in a Cognito user pool with a web service that keeps the account's
 * details and its list of devices. Password, confirmation and reset flows go through the Cognito
 * SDK's background calls. Account and device loading, and adding the current device, go through
 * Volley requests built by sendRequest. Every result reaches the caller through a
 * CloudAccountListener, as onSuccess or as onError with an integer code. Both paths share the
 * accountAttributes map, which holds the user's email, password and ID token, and the AccountState
 * flags. loadAccount and loadDevices require state.signedIn, and addDevice relies on the device
 * list loaded by loadDevices.
 */
package com.calbevel.ARRISHomeAssure.account;

import android.os.Bundle;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.VerificationHandler;
import com.amazonaws.services.cognitoidentityprovider.model.CodeMismatchException;
import com.amazonaws.services.cognitoidentityprovider.model.ExpiredCodeException;
import com.amazonaws.services.cognitoidentityprovider.model.InvalidParameterException;
import com.amazonaws.services.cognitoidentityprovider.model.InvalidPasswordException;
import com.amazonaws.services.cognitoidentityprovider.model.LimitExceededException;
import com.amazonaws.services.cognitoidentityprovider.model.PasswordResetRequiredException;
import com.amazonaws.services.cognitoidentityprovider.model.TooManyFailedAttemptsException;
import com.amazonaws.services.cognitoidentityprovider.model.TooManyRequestsException;
import com.amazonaws.services.cognitoidentityprovider.model.UserLambdaValidationException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotConfirmedException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException;
import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.logging.AppLogger;
import com.calbevel.ARRISHomeAssure.model.CapabilityInfo;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudAccount {

    /**
     * Progress flags for the account, all false when created. This class sets confirmed,
     * accountLoaded and devicesLoaded. registered and signedIn are read or left alone here, so
     * something outside this class must set signedIn before loadAccount or loadDevices will run.
     */
    public class AccountState {
        public boolean registered = false;
        public boolean confirmed = false;
        public boolean signedIn = false;
        public boolean accountLoaded = false;
        public boolean devicesLoaded = false;
    }

    private CognitoUserPool userPool;
    public AccountState state;
    /**
     * Key/value store shared by every flow: "Email" picks the Cognito user, "Password" is the
     * current password used by changePassword, "ACCOUNT_ID_TOKEN" feeds the Authorization header,
     * and loadAccount merges server fields into it.
     */
    public HashMap<String,String> accountAttributes;
    /**
     * Agent endpoint IDs of the devices on the account. It stays null until loadDevices succeeds
     * or addDevice adds the first ID, and it is non-null whenever state.devicesLoaded is true.
     */
    public ArrayList<String> deviceIds;

    /**
     * Source of this device's serial, MAC, OUI, DUID and model, used to build the add-device
     * payload and the auth header.
     */
    private AppPreferences deviceDetails;

    /**
     * Prefix joined directly to each request path, so a path such as "/account" must start with
     * the separator.
     */
    private String baseUrl = "";

    /**
     * Static, so every CloudAccount shares one Volley queue. It is created on the first
     * sendRequest call.
     */
    private static RequestQueue requestQueue;

    /**
     * Package-private, so instances are created from within this package. deviceIds is not created
     * here; it stays null until devices are loaded or added.
     */
    CloudAccount(CognitoUserPool pool, String serviceUrl) {
        userPool = pool;
        baseUrl = serviceUrl;
        deviceDetails = new AppPreferences();
        accountAttributes = new HashMap<String, String>();
        state = new AccountState();
    }

    /**
     * Maps a Cognito SDK exception to the integer code passed to the listener. The checks run top
     * to bottom and the first match wins. For example, a TooManyRequestsException returns 6. An
     * unrecognized exception whose cause is an IOException returns 2000, and anything else returns
     * 1000. These numbers overlap with the HTTP codes in sendRequest: 4 means a bad code or
     * password here, but HTTP 401 there.
     */
    private int toErrorCode(Exception e) {
        if (e instanceof UserNotFoundException) {
            // Account is not found in the user pool
            return 2;
        }
        if (e instanceof InvalidParameterException) {
            // Invalid parameter
            return 1;
        }
        if ((e instanceof CodeMismatchException) ||
                (e instanceof ExpiredCodeException) ||
                (e instanceof InvalidPasswordException)) {
            // Invalid reset code or the password does not match our security requirements
            return 4;
        }
        if ((e instanceof LimitExceededException) ||
                (e instanceof TooManyFailedAttemptsException) ||
                (e instanceof TooManyRequestsException)) {
            // Too many attempts
            return 6;
        }
        if (e instanceof UserNotConfirmedException) {
            // User is created but not yet confirmed
            return 3;
        }
        if (e instanceof InvalidParameterException) {
            // Invalid or missing parameter
            return 5;
        }
        if (e instanceof PasswordResetRequiredException) {
            // Password reset is required
            return 7;
        }
        // Only the direct cause is checked. An IOException nested deeper falls through to 1000.
        if (e.getCause() instanceof IOException) {
            // Connection error
            return 2000;
        }
        return 1000;
    }

    /**
     * Code reported for an HTTP 400 response. addDevice treats this value as meaning the device is
     * already present.
     */
    private static final int TEMP_ERROR_INVALID_REQUEST_PAYLOAD = 5;

    /**
     * Builds and queues one Volley string request to baseUrl + request. type is a Volley method
     * code (0 is GET, 1 is POST). params becomes the JSON body for non-GET requests. The response
     * text goes to completionHandler.onSuccess, and failures become one integer code through
     * onError. Both callbacks run later on Volley's delivery thread, not inside this call.
     */
    private void sendRequest(final String request, final int type, final HashMap<String, String>params, final ResponseCallback completionHandler) {

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(AppStatusApplication.getInstance());
        }
        RequestQueue queue = requestQueue;
        String url = baseUrl + request;
        StringRequest stringRequest = new StringRequest(type,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response)
                        {
                            completionHandler.onSuccess(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            AppLogger.log(getClass().getName(), error.toString());
                            // Stays 2000 when there is no HTTP response at all, for example a
                            // timeout or a lost connection. Statuses not listed in the switch also
                            // keep 2000.
                            int errorCode = 2000;
                            if (error.networkResponse != null) {
                                // Status to code: 401 gives 4, 402 gives 1, 404 gives 2, and 400
                                // gives 5, or 1 when the body names an already-associated element.
                                switch (error.networkResponse.statusCode) {
                                    case 401:
                                        errorCode = 4;
                                        break;
                                    case 402:
                                    {
                                        errorCode = 1;
                                    }
                                    break;
                                    case 404:
                                        errorCode = 2;
                                        break;
                                    case 400:
                                    {
                                        errorCode = TEMP_ERROR_INVALID_REQUEST_PAYLOAD;
                                        String errorMsg = null;

                                        try {
                                            // Decodes the body with the charset taken from
                                            // the response headers. If decoding fails, errorMsg stays null
                                            // and the code stays 5.
                                            errorMsg =  new String(error.networkResponse.data , HttpHeaderParser.parseCharset( error.networkResponse.headers) );
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }
                                        // A plain substring match on the error body. A 400 whose
                                        // body contains this exception name becomes 1, which
                                        // addDevice reports as the device belonging to another
                                        // account instead of treating it as success.
                                        if(errorMsg != null && errorMsg.contains("ElementAlreadyAssociatedWithSubscriberException")){
                                            errorCode = 1;
                                        }
                                    }
                                    break;
                                    default:
                                        break;
                                }
                            }

                            completionHandler.onError(errorCode);
                        }
                    }){
                            @Override
                            public Map<String, String> getHeaders() {
                               // Runs when Volley sends the request, so the token is read from
                               // accountAttributes at that moment rather than when sendRequest was
                               // called.
                               Map<String,String> params = new HashMap<>();
                                String token =accountAttributes.get("ACCOUNT_ID_TOKEN");
                                // Devices whose model string contains this value get the token
                                // with a "Bearer " prefix. All other models send the raw token as
                                // the whole header value.
                                params.put( "Authorization", deviceDetails.getModel().contains("SBG8300")? "Bearer "+token : token);
                                return  params;
                            }
                            @Override
                            public byte[] getBody() {
                                // Only non-GET requests carry a JSON body
                                if (type != 0 && params != null) {
                                    // Every value in params is a string, so the body is a flat
                                    // JSON object of strings. For example, "ishnc" is sent as the
                                    // string "false", not as a boolean.
                                    return new JSONObject(params).toString().getBytes();
                                }
                                return null;
                            }
                            @Override
                            public String getBodyContentType() {
                                return "application/json";
                            }
                };

        // The request is only queued here, and sendRequest returns before any callback fires.
        queue.add(stringRequest);
    }

    public AccountState getState() { return state; }

    /**
     * Registers the current device on the account with a POST to "/account/element". Returns true
     * only when the request is actually sent. Every early exit returns false but still calls the
     * listener: onError(5) for missing data, and onSuccess when the device is already listed.
     */
    public boolean addDevice(final CloudAccountListener completionHandler) {
       // "NA" is the marker for an unknown serial, and it is rejected before any request is made.
       String sn = deviceDetails.getDeviceInfoSerial().toUpperCase();
        if ("NA".equals(sn)) {
            AppLogger.log( CloudAccount.class.getName(), "ERROR: Cannot add device to an account - sn is unknown");
            completionHandler.onError(5);
            return false;
        }
        // Only a warning, and execution continues. Without loaded devices, isDeviceOnAccount
        // returns false, so a POST is sent even if the device is already on the account.
        if (!state.devicesLoaded) {
            AppLogger.log( CloudAccount.class.getName(), "WARNING: Attempting to add a device to the acoutn before the current device list is loaded.");
        }
        if (isDeviceOnAccount()) {
            AppLogger.log( CloudAccount.class.getName(), "Warning: the device is already on the account - will not be added");
            Bundle params = new Bundle();
            params.putString("cloud_operation_status", "device is already on the account - no action needed");
            AppStatusApplication.getInstance().logEventBundle("cloud_account_device_registered", params);

            completionHandler.onSuccess();
            // Returns false because no request was sent, even though the listener already got
            // onSuccess.
            return  false;
        }

        String mac = deviceDetails.getMacAddress().toUpperCase();
        if (mac.isEmpty()) {
            AppLogger.log( CloudAccount.class.getName(), "ERROR: Cannot add device to an account - mac address is unknown");
            completionHandler.onError(5);
            return false;
        }
        final ArrayList<CapabilityInfo> deviceList = AppStatusApplication.getInstance().getDeviceList();
        // The first CapabilityInfo in the application's device list supplies the agent endpoint
        // ID. If the list is missing, empty, or has an empty ID, the add fails with 5.
        if (deviceList == null || deviceList.size() < 1 || deviceList.get(0).getAgentEndpointId().isEmpty()) {
            AppLogger.log( CloudAccount.class.getName(), "ERROR: Cannot add device to an account - agentEndPoint is unknown");
            completionHandler.onError(5);
            return false;
        }

        String[] macArray = mac.split(":");
        String oui;
        // When the device reports "NA" for its OUI, the first four MAC octets are joined instead.
        // For example, "AA:BB:CC:DD:EE:FF" gives "AABBCCDD". This expects at least four
        // colon-separated parts.
        if (deviceDetails.getDeviceInfoOui().equalsIgnoreCase("NA")) {
            oui = macArray[0] + macArray[1] + macArray[2] + macArray[3];
        }
        else {
            oui = deviceDetails.getDeviceInfoOui();
        }
        final String id = deviceList.get(0).getAgentEndpointId();
        HashMap<String, String> jsonAttr = new HashMap<String, String>();
        jsonAttr.put("ishnc", String.valueOf(false).toLowerCase());
        jsonAttr.put("sn", sn);
        jsonAttr.put("oui", oui);
        jsonAttr.put( "agentEndpointId", id );
        // The uppercased DUID is sent as the physical access hash.
        jsonAttr.put("physicalAccessHash", deviceDetails.getDeviceInfoDuid().toUpperCase());

        sendRequest("/account/element", 1, jsonAttr, new ResponseCallback() {
            @Override
            public void onError(int errorCode) {
                AppLogger.error( getClass().getName(), "ROWAN Response for Add-device request failed with error:%@ ************************ " + String.valueOf(errorCode));

                Bundle params = new Bundle();
                params.putString("cloud_operation_status", String.valueOf(errorCode));
                AppStatusApplication.getInstance().logEventBundle("cloud_account_device_registered", params);


                // A plain 400 response (code 5) counts as the device already being registered, so
                // the caller gets onSuccess and deviceIds is left unchanged.
                if (errorCode == 5){
                    AppLogger.log( getClass().getName(), "WARNING: The device is already on this account - no need to re-add");
                    completionHandler.onSuccess();
                }
                else {
                    AppLogger.log( getClass().getName(), (errorCode == 1 ? "ERROR: Failed to add this device to the account, the device is using by other account" : "ERROR: Failed to add this device to the account"));
                    completionHandler.onError(errorCode);
                }
            }
            @Override
            public void onSuccess(String response) {
                AppLogger.log( getClass().getName(), "ROWAN Response for Add-device request succeeded");

                Bundle params = new Bundle();
                params.putString("cloud_operation_status", "success");
                AppStatusApplication.getInstance().logEventBundle("cloud_account_device_registered", params);

                // Needed because deviceIds may still be null when devices were never loaded.
                if (deviceIds == null) {
                    deviceIds = new ArrayList<>();
                }
                // Updates the local list so that later isDeviceOnAccount calls see the new device
                // without reloading.
                deviceIds.add(id);
                completionHandler.onSuccess();
            }
        });
        return true;
    }

    /**
     * Changes the Cognito password for the user named by "Email". The old password is the one
     * stored under "Password", and it is replaced with the new one only after Cognito confirms the
     * change. If the account is not signed in, it fails at once with code 2 and returns false.
     */
    public boolean changePassword(final String newPassword, final CloudAccountListener completionHandler) {
        if (!state.signedIn) {
            AppLogger.log( CloudAccount.class.getName(), "ERROR: Account has to be signed to change the password");
            completionHandler.onError(2);
            return false;
        }

        final String original = newPassword;
        userPool.getUser(accountAttributes.get("Email")).changePasswordInBackground(accountAttributes.get("Password"), newPassword, new GenericHandler() {

            @Override
            public void onSuccess() {
                AppLogger.log( getClass().getName(), "\nAccount password changed");

                Bundle params = new Bundle();
                params.putString("cloud_operation_status", "success");
                params.putString("cloud_account_details", accountAttributes.get("Email"));
                AppStatusApplication.getInstance().logEventBundle("cloud_account_password_changed", params);

                // Keeps the stored password in step with Cognito, so a later changePassword sends
                // the right old password.
                accountAttributes.put("Password", original);
                completionHandler.onSuccess();
            }

            @Override
            public void onFailure(Exception exception) {
                AppLogger.log( getClass().getName(), "\nFailed to change password: " + exception.getMessage());

                Bundle params = new Bundle();
                params.putString("cloud_operation_status", exception.getMessage());
                params.putString("cloud_account_details", accountAttributes.get("Email"));
                AppStatusApplication.getInstance().logEventBundle("cloud_account_password_changed", params);

                // Cognito exceptions are turned into listener codes, for example an
                // InvalidPasswordException becomes 4.
                int check = toErrorCode(exception);
                completionHandler.onError(check);
            }
        });
        return true;
    }

    /**
     * Completes a forgotten-password flow by sending the emailed code together with the new
     * password. An empty code or password fails at once with 5 and no call to Cognito.
     */
    public boolean resetPassword(final String code, final String newPassword, final CloudAccountListener completionHandler) {
        if (code.isEmpty() || newPassword.isEmpty()) {
            completionHandler.onError(5);
            return false;
        }

        final String password = newPassword;
        userPool.getUser(accountAttributes.get("Email")).confirmPasswordInBackground(code, newPassword, new ForgotPasswordHandler() {
            @Override
            public void onSuccess() {
                AppLogger.log( getClass().getName(), "\nPassword reset is successful");

                Bundle params = new Bundle();
                params.putString("cloud_operation_status", "success");
                params.putString("cloud_account_details", accountAttributes.get("Email"));
                AppStatusApplication.getInstance().logEventBundle("cloud_account_password_reset", params);

                // On success the new password replaces the stored one, just as in changePassword.
                accountAttributes.put("Password", password);
                completionHandler.onSuccess();
            }

            // Left empty because at this step the code has already been supplied.
            @Override
            public void getResetCode(ForgotPasswordContinuation continuation) {
            }

            @Override
            public void onFailure(Exception exception) {
                AppLogger.log( getClass().getName(), "\nFailed to reset password: " + exception.getMessage());

                Bundle params = new Bundle();
                params.putString("cloud_operation_status", exception.getMessage());
                params.putString("cloud_account_details", accountAttributes.get("Email"));
                AppStatusApplication.getInstance().logEventBundle("cloud_account_password_reset", params);

                int check = toErrorCode(exception);
                completionHandler.onError(check);
            }
        });
        return true;
    }

    /**
     * Returns the MD5 of the uppercased serial as uppercase hexadecimal. The digest is read as a
     * positive BigInteger before converting it to text.
     */
    public String hashSerialNumber() {
        String sn = deviceDetails.getDeviceInfoSerial().toUpperCase();

        MessageDigest md ;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            md = null;
        }
        md.reset();
        md.update(sn.getBytes());
        byte[] digest = md.digest();
        BigInteger bigInt = new BigInteger(1,digest);
        // BigInteger drops leading zeros, so the result can be shorter than 32 characters. For
        // example, a digest starting with 0x0A gives text that begins with "A".
        return bigInt.toString(16).toUpperCase();
    }

    /**
     * Fetches the account record with a GET to "/account" and merges it into accountAttributes
     * once. It needs signedIn. If the account is already loaded, it calls onSuccess right away and
     * returns false without a request.
     */
    public boolean loadAccount(final CloudAccountListener completionHandler) {
        if (accountAttributes == null || state == null || !state.signedIn) {
            // Not allowed to load account until the user signs in
            AppLogger.log( CloudAccount.class.getName(), "ERROR: attempt to load account details before signed into the account");
            completionHandler.onError(2);
            return false;
        }
        if (state.accountLoaded) {
            // Account is already loaded
            completionHandler.onSuccess();
            return false;
        }

        sendRequest("/account", 0, null, new ResponseCallback() {
            @Override
            public void onError(int errorCode) {

                AppLogger.log( getClass().getName(), "ROWAN Response for loading account failed with error: " + String.valueOf(errorCode));

                Bundle params = new Bundle();
                params.putString("cloud_operation_status", String.valueOf(errorCode));
                AppStatusApplication.getInstance().logEventBundle("cloud_account_loaded", params);

                completionHandler.onError(errorCode);
            }
            @Override
            public void onSuccess(String response) {
                AppLogger.log( getClass().getName(), "ROWAN Response for loading account details succeeded");

                Bundle params = new Bundle();
                params.putString("cloud_operation_status", "success");
                AppStatusApplication.getInstance().logEventBundle("cloud_account_loaded", params);

                JSONObject jsonObject;
                HashMap<String, String> attributes = new HashMap<String, String>();
                try {
                    jsonObject = new JSONObject(response);
                    Iterator<String> keys = jsonObject.keys();

                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        Object object = jsonObject.get(key);
                        // Only fields whose value is itself a JSON object are kept, stored as
                        // their JSON text. For example, {"profile":{"a":1},"name":"x"} stores only
                        // "profile" as "{\"a\":1}", and "name" is skipped.
                        if (object instanceof JSONObject) {
                            attributes.put(key, jsonObject.getString(key));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed body is reported as 1000. Nothing is merged and accountLoaded
                    // stays false, so a later call will try again.
                    completionHandler.onError(1000);
                    return;
                }
                // Server keys overwrite any local entries with the same name, including "Email" or
                // "Password" if the server sends them as objects.
                accountAttributes.putAll(attributes);
                state.accountLoaded = true;
                completionHandler.onSuccess();
            }
        });
        return true;
    }

    /**
     * Submits the given code to confirm the Cognito sign-up for the user under "Email". It refuses
     * with 1000 when the account is already confirmed. On success it sets state.confirmed.
     */
    public boolean resendConfirmationCode(final String code, final CloudAccountListener completionHandler) {
        if (state.confirmed) {
            AppLogger.log( CloudAccount.class.getName(), "ERROR: Account was already confirmed - cannot resend a confirmation code");
            completionHandler.onError(1000);
            return false;
        }


        // The true argument allows the confirmation to move an alias that is already held by
        // another user.
        userPool.getUser(accountAttributes.get("Email")).confirmSignUpInBackground(code, true, new GenericHandler() {
            @Override
            public void onSuccess() {
                AppLogger.log( getClass().getName(), "\nAccount confirmed");


                Bundle params = new Bundle();
                params.putString("cloud_operation_status", "success");
                params.putString("cloud_account_details", accountAttributes.get("Email"));
                AppStatusApplication.getInstance().logEventBundle("cloud_account_confirmed", params);



                state.confirmed = true;

                completionHandler.onSuccess();
            }

            @Override
            public void onFailure(Exception exception) {
                Bundle params = new Bundle();
                params.putString("cloud_account_details", accountAttributes.get("Email"));
                // A Lambda validation failure takes the same path as success: confirmed is set and
                // onSuccess is called.
                if (exception instanceof UserLambdaValidationException) {
                    // Treated as a successful confirmation
                    params.putString("cloud_operation_status", "success");
                    AppStatusApplication.getInstance().logEventBundle("cloud_account_confirmed", params);


                    AppLogger.log( getClass().getName(), "\nAccount confirmed");
                    state.confirmed = true;
                    completionHandler.onSuccess();
                }
                else {
                    // A real error

                    params.putString("cloud_operation_status", exception.getMessage());
                    AppStatusApplication.getInstance().logEventBundle("cloud_account_confirmed", params);


                    AppLogger.log( getClass().getName(), "\nFailed to confirm the account: " + exception.getMessage());
                    int check = toErrorCode(exception);
                    completionHandler.onError(check);
                }
            }
        });
        return true;
    }

    /**
     * Checks whether the first device in the application's device list has its agent endpoint ID
     * in deviceIds. Returns false when devices are not loaded yet or there is no usable ID, so
     * false does not always mean the device is absent.
     */
    public boolean isDeviceOnAccount() {
        if (state.devicesLoaded == false) {
            // Logic error
            AppLogger.log( CloudAccount.class.getName(), "isCurrentDeviceOnAccount should not be called until the devices are loaded");
            return false;
        }
        ArrayList<CapabilityInfo> deviceList = AppStatusApplication.getInstance().getDeviceList();
        if (deviceList == null || deviceList.size() < 1 || deviceList.get(0).getAgentEndpointId().isEmpty()) {
            AppLogger.log( CloudAccount.class.getName(), "ERROR: No agentEndPoint available for the current device - it cannot be present on the account");
            return false;
        }

        String id = deviceList.get(0).getAgentEndpointId();
        boolean onAccount = false;
        // IDs are compared case-insensitively, so "ab12" matches "AB12".
        for (String device:deviceIds) {
            if (id.equalsIgnoreCase(device)) {
                onAccount = true;
                break;
            }
        }
        return onAccount;
    }

    /**
     * Fetches the account's devices with a GET to "/account/elements" and keeps each element's
     * agent endpoint ID. It has the same signed-in guard and already-loaded shortcut as
     * loadAccount.
     */
    public boolean loadDevices(final CloudAccountListener completionHandler){
        if ( accountAttributes == null
            || state == null
            || !state.signedIn
          ) {
            // Not allowed to load account until the user signs in
            AppLogger.log( CloudAccount.class.getName(), "ERROR: attempt to load account devices before signed into the account");
            completionHandler.onError(2);
            return false;
        }
        if (state.devicesLoaded) {
            // Devices are already loaded
            completionHandler.onSuccess();
            return false;
        }

        sendRequest("/account/elements", 0, null, new ResponseCallback() {
            @Override
            public void onError(int errorCode) {
                AppLogger.log( getClass().getName(), "ROWAN Response for loading device list failed with error:%@ ************************ " + String.valueOf(errorCode));

                Bundle params = new Bundle();
                params.putString("cloud_operation_status", String.valueOf(errorCode));
                AppStatusApplication.getInstance().logEventBundle("cloud_account_devices_loaded", params);

                completionHandler.onError(errorCode);
            }
            @Override
            public void onSuccess(String response) {
                // A local list that shadows the field. It is copied into the field only after the
                // whole array parses.
                ArrayList<String> deviceIds = new ArrayList<>();
                AppLogger.log( getClass().getName(), "ROWAN Response for loading device list succeeded");

                Bundle params = new Bundle();
                params.putString("cloud_operation_status", "success");
                AppStatusApplication.getInstance().logEventBundle("cloud_account_devices_loaded", params);


                JSONArray responseArray;
                try {
                    responseArray = new JSONArray(response);
                    for(int i = 0; i < responseArray.length(); i++)
                    {
                        JSONObject element = responseArray.getJSONObject(i);
                        // Each element must have an "identifiers" object with "agentEndpointId".
                        // One element missing either one fails the whole load with 1000.
                        JSONObject identifiers = element.getJSONObject("identifiers");

                        String agentKey = identifiers.getString("agentEndpointId");
                        deviceIds.add(agentKey);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    completionHandler.onError(1000);
                    return;
                }
                // Set only after a successful parse, so a malformed response is reported as an
                // error and the list stays unloaded.
                CloudAccount.this.deviceIds = deviceIds;
                state.devicesLoaded = true;
                completionHandler.onSuccess();
            }
        });
        return true;
    }

    /**
     * Asks Cognito to send the sign-up confirmation code again to the user under "Email". The
     * delivery destination and medium are logged on success.
     */
    public boolean requestConfirmationCode(final CloudAccountListener completionHandler) {
        CognitoUser user = userPool.getUser(accountAttributes.get("Email"));
        if (user == null) {
            AppLogger.log( CloudAccount.class.getName(), "ERROR: No account found for this user - cannot request confirmation code");
            completionHandler.onError(2);
            return false;
        }

        user.resendConfirmationCodeInBackground(new VerificationHandler() {
            @Override
            public void onSuccess(CognitoUserCodeDeliveryDetails cognitoUserCodeDeliveryDetails) {
                AppLogger.log( getClass().getName(), "\nConfirmation code sent to " + cognitoUserCodeDeliveryDetails.getDestination() + " via " + cognitoUserCodeDeliveryDetails.getDeliveryMedium());

                Bundle params = new Bundle();
                params.putString("cloud_operation_status", "success");
                params.putString("cloud_account_details", accountAttributes.get("Email"));
                AppStatusApplication.getInstance().logEventBundle("cloud_account_confirmation_code_requested", params);


                completionHandler.onSuccess();
            }

            @Override
            public void onFailure(Exception exception) {
                AppLogger.log( getClass().getName(), "\nFailed to request confirmation code: " + exception.getMessage());

                Bundle params = new Bundle();
                params.putString("cloud_operation_status", exception.getMessage());
                params.putString("cloud_account_details", accountAttributes.get("Email"));
                AppStatusApplication.getInstance().logEventBundle("cloud_account_confirmation_code_requested", params);


                int check = toErrorCode(exception);
                completionHandler.onError(check);
            }
        });
        return true;
    }

    /**
     * Starts Cognito's forgotten-password flow for the user under "Email". The reset code that is
     * sent is later passed to resetPassword.
     */
    public boolean requestPasswordReset(final CloudAccountListener completionHandler) {
        userPool.getUser(accountAttributes.get("Email")).forgotPasswordInBackground(new ForgotPasswordHandler() {

            @Override
            public void onSuccess() {
                AppLogger.log( getClass().getName(), "\nPassword reset code is successful");

                Bundle params = new Bundle();
                params.putString("cloud_operation_status", "success");
                params.putString("cloud_account_details", accountAttributes.get("Email"));
                AppStatusApplication.getInstance().logEventBundle("cloud_account_password_reset_requested", params);


                completionHandler.onSuccess();
            }

            @Override
            public void getResetCode(ForgotPasswordContinuation continuation) {
                AppLogger.log( getClass().getName(), "\nConfirmation code was sent to " + continuation.getParameters().getDestination() + " via " + continuation.getParameters().getDeliveryMedium());
                completionHandler.onSuccess();
            }

            @Override
            public void onFailure(Exception exception) {
                AppLogger.log( getClass().getName(), "\nFailed to request a reset code: " + exception.getMessage());

                Bundle params = new Bundle();
                params.putString("cloud_operation_status", exception.getMessage());
                params.putString("cloud_account_details", accountAttributes.get("Email"));
                AppStatusApplication.getInstance().logEventBundle("cloud_account_password_reset_requested", params);


                // Failures use the same code mapping as the other Cognito flows. For example,
                // UserNotFoundException gives 2.
                int check = toErrorCode(exception);
                completionHandler.onError(check);
            }
        });
        return true;
    }


}
