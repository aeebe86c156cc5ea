/*
 * Sends GET, POST and image requests to a router through the application's shared Volley queue and
 * turns each reply into one result string for a TaskCallback, keyed by the request tag given at
 * construction. Each invoke method builds one request whose parseNetworkResponse override records
 * the HTTP status and, in most cases through handleHeaders, the session cookie, customer id and
 * content type; the matching listener then branches on the tag, may store the reply with
 * parseResponse, and reports to the callback. The recorded content type is application-wide state
 * that later decides whether parseResponse uses the JSON or the XML parser. Successful login
 * replies go through handleStatusResponse, which also writes login flags and the current Wi-Fi
 * BSSID to preferences. Every listener ends by cancelling and releasing the held requests.
 */
package com.calbevel.ARRISHomeAssure.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.BaseActivity;
import com.calbevel.ARRISHomeAssure.logging.AppLogger;
import com.calbevel.ARRISHomeAssure.parser.ConfigXmlParser;
import com.calbevel.ARRISHomeAssure.response.ResponseParser;
import com.calbevel.ARRISHomeAssure.dashboard.SplashScreenActivity;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.DeviceModels;
import com.calbevel.ARRISHomeAssure.utils.HomeUtils;
import com.calbevel.SURFboardManager.R;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * One instance serves one URL and one tag; statusCode, dismissProgress and the held requests are
 * plain fields that each invoke call overwrites, so a second invoke on the same instance replaces
 * the state the first request's listeners read.
 */
public class RouterApiClient {
    /**
     * Besides tagging log lines, it prefixes the reason string passed to stopInactivityTimer.
     */
    public static final String TAG = "com.calbevel.ARRISHomeAssure.l.c";
    /**
     * Initial socket timeout per attempt, in milliseconds; GET, image and params-POST requests
     * allow one retry and Volley's backoff multiplier of 1 doubles the timeout on that retry, so
     * the default 6000 ms gives a first try of 6000 ms and a retry of 12000 ms.
     */
    private final int timeoutMs;
    /**
     * requestTag selects the branch in every listener and is passed back with each result;
     * errorMessage starts as the generic fetch failure text and is replaced by
     * resolveErrorMessage; sessionCookie is read once in the constructor, so a cookie stored later
     * by handleHeaders reaches only clients constructed afterwards.
     */
    String requestTag = "", errorMessage = "", sessionCookie = "";
    private String url = "", progressMessage = "";
    TaskCallback callback;
    ProgressDialog progressDialog;
    /**
     * Read when a reply is handled, and for delayed POST results when the delayed runnable runs,
     * not when the request was built.
     */
    boolean dismissProgress;
    AppPreferences prefs;
    Activity activity;
    BaseActivity baseActivity;
    /**
     * Set by each invoke call and cleared by cancelRequests; with one slot each, a client holds at
     * most one string request and one image request at a time.
     */
    private StringRequest stringRequest;
    private ImageRequest imageRequest;
    /**
     * Holds the friendly name most recently sent as the RDK login or logout body.
     */
    private String rdkSessionKey = "";
    /**
     * HTTP status of the last reply seen by a parse step, or taken from the error by the GET and
     * params-POST error handlers; it stays 0 until one arrives, and resolveErrorMessage turns it
     * into text.
     */
    int statusCode;

    /**
     * Delegates with the default 6000 ms timeout.
     */
    public RouterApiClient(Activity activity, TaskCallback callback, String url, String requestTag, String progressMessage) {
        this(activity, callback, url, requestTag, progressMessage, 6000);
    }

    /**
     * The activity must not be null, since its strings are read here; it is also kept as a
     * BaseActivity when it is one, so queued requests can stop its inactivity timer.
     */
    public RouterApiClient(Activity activity, TaskCallback callback, String url, String requestTag, String progressMessage, int timeout) {

        this.timeoutMs = timeout;

        this.url = url;
        this.progressMessage = progressMessage;
        this.requestTag = requestTag;
        this.activity = activity;
        this.callback = callback;
        if (activity instanceof BaseActivity)
            baseActivity = (BaseActivity) activity;
        prefs = new AppPreferences();
        sessionCookie = prefs.getString("SESSION_KEY");
        errorMessage = activity.getString(R.string.unable_to_fetch_information);
    }

    /**
     * Runs on Volley's worker thread inside parseNetworkResponse, before the listener is called,
     * and branches on the router type read from preferences. RDK and Intel replies may store a
     * session cookie and the customer id and set the app-wide content type; SBR replies clear the
     * customer id and force XML; any other router type changes nothing here.
     */
    private void handleHeaders(NetworkResponse response) {

        switch (DeviceModels.parseDeviceType(prefs.getRouterType())) {
            case RDK_DEVICE:
            case INTEL_DEVICE:
                Map<String, String> headers = response.headers;

                AppLogger.debug(TAG, "Headers******* " + (response.headers != null ? response.headers.keySet() : null));
                // The cookie is kept only for the two login tags and CAPTCHA_NODE, and only its
                // first segment is stored: "sid=abc; Path=/" splits on ";" and is saved as
                // "sid=abc".
                if ((response.headers != null && (requestTag.equalsIgnoreCase("LOGIN_HOSTNAME_7580TAG") || requestTag.equalsIgnoreCase("LOGIN_IP_ADDRESS_7580_TAG")) || requestTag.equalsIgnoreCase("CAPTCHA_NODE"))
                        && headers.containsKey("Set-Cookie")) {
                    String cookie = headers.get("Set-Cookie").toString();
                    String[] RDK_Cookies_array = cookie.split(";");
                    prefs.setString("SESSION_KEY", RDK_Cookies_array[0]);
                    AppLogger.debug(TAG, "RDK_Cookie******* stored");
                }

                // A reply without CUST_ID clears the stored id, so handleStatusResponse later
                // reports TRUE rather than NON_RETAIL_UNIT for that router.
                if (headers.containsKey("CUST_ID")) {
                    prefs.setString("cust_id", headers.get("CUST_ID").toString());

                    AppLogger.debug(TAG, "CUSTOMER_ID******* " + prefs.getString("cust_id"));
                } else {
                    prefs.setString("cust_id", "");
                }

                // "text/xml", with or without parameters such as a charset, is recorded as
                // "application/xml" and any other Content-Type as "application/json". A missing
                // header is recorded as XML. parseResponse later picks its parser from this
                // recorded value.
                String string = headers.get("Content-Type");
                if (string != null) {
                    // Example: "TEXT/XML ; charset=utf-8" splits to "TEXT/XML ", is trimmed and
                    // matches without regard to case, so it is recorded as XML; "text/html" is
                    // recorded as JSON.
                    if (string.split(";")[0].trim().equalsIgnoreCase("text/xml")) {
                        string = "application/xml";
                    } else {
                        string = "application/json";
                    }
                    AppStatusApplication.getInstance().setContentType(string);
                    AppLogger.debug(TAG, "RDK_Contenttype*******  :: " + string);
                } else {
                    AppStatusApplication.getInstance().setContentType("application/xml");
                }
                break;
            // SBR replies get no cookie handling here, and their content type is set regardless of
            // the headers sent.
            case SBR_DEVICE:
                prefs.setString("cust_id", "");
                AppStatusApplication.getInstance().setContentType("application/xml");
                break;
        }

    }


    /**
     * Called by every listener after its handler returns; it cancels and releases whichever
     * requests the fields hold at that moment, including one started by a later invoke on the same
     * client.
     */
    private void cancelRequests() {
        if (stringRequest != null) {
            stringRequest.cancel();
            stringRequest = null;
        }

        if (imageRequest != null) {
            imageRequest.cancel();
            imageRequest = null;
        }
    }

    /**
     * Volley calls onResponse on the main thread; it is final so a subclass cannot skip
     * cancelRequests, which runs only after handleResponse returns, even when handleResponse has
     * posted delayed work.
     */
    abstract class ResponseHandler<T> implements Response.Listener<T> {
        public abstract void handleResponse(T response);

        @Override
        public final void onResponse(T response) {
            handleResponse(response);

            cancelRequests();
        }
    }

    /**
     * Same pattern for failures: handleError runs first, then the held requests are cancelled and
     * released.
     */
    abstract class ErrorHandler implements Response.ErrorListener {
        public abstract void handleError(VolleyError error);

        @Override
        public final void onErrorResponse(VolleyError error) {
            handleError(error);

            cancelRequests();
        }
    }

    /**
     * Works only from the statusCode field: 200 gives the login success text, 400 the
     * existing-session text, 401 the invalid-credentials text, and any other value, such as 0
     * after a timeout with no reply, the generic fetch failure text.
     */
    public void resolveErrorMessage() {
        AppLogger.debug(TAG, "STATUS CODE FROM checkErrorMessage" + statusCode);
        if (statusCode == 200) {
            errorMessage = AppStatusApplication.getInstance().getResources().getString(R.string.login_success);
        } else if (statusCode == 400) {
            errorMessage = AppStatusApplication.getInstance().getResources().getString(R.string.another_session_exist_error_message);
        } else if (statusCode == 401) {
            errorMessage = AppStatusApplication.getInstance().getResources().getString(R.string.invalid_credentials_error_message);
        } else {
            errorMessage = AppStatusApplication.getInstance().getResources().getString(R.string.unable_to_fetch_information);
        }
    }

    /**
     * Handles both login tags. Only a status equal to "Ok", in any case, counts as a login: it
     * reports TRUE when the stored customer id is empty or "24" and NON_RETAIL_UNIT otherwise, and
     * marks the user as logged in. Any other non-empty status is passed through unchanged for
     * those ids and replaced by NON_RETAIL_UNIT for any other id; an empty or null status is
     * reported as it is.
     */
    public void handleStatusResponse(String response) {
        String status = StatusMessageResolver.getStatusMessage(requestTag, response);
        AppLogger.debug(TAG, "status is == " + status);
        if (!TextUtils.isEmpty(status)) {
            if (status.equalsIgnoreCase("Ok")) {
                if (TextUtils.isEmpty(prefs.getString("cust_id")) || prefs.getString("cust_id").equalsIgnoreCase("24")) {
                    status = "TRUE";
                } else {
                    status = "NON_RETAIL_UNIT";
                }
                prefs.setUserLogin("1");

                // Records how the router was reached: "1" for the IP-address login tag, "0" for
                // the hostname one; logout replies set it back to "0".
                if (requestTag.equalsIgnoreCase("LOGIN_IP_ADDRESS_7580_TAG")) {
                    prefs.setNetworkType("1");
                } else if (requestTag.equalsIgnoreCase("LOGIN_HOSTNAME_7580TAG")) {
                    prefs.setNetworkType("0");
                }

                // Stores the BSSID of the current Wi-Fi connection: null becomes "<unknown ssid>"
                // and an empty or all-zero value becomes "NA". Any exception, such as a null
                // manager, is printed and does not stop the result being reported.
                try {
                    WifiManager manager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    WifiInfo info = manager.getConnectionInfo();

                    String currentSSID = info.getBSSID(); // this gives BSSID
                    if (currentSSID == null) {
                        prefs.setCurrentBssid("<unknown ssid>");
                    } else if (!currentSSID.isEmpty() && !currentSSID.equals("00:00:00:00:00:00")) {
                        prefs.setCurrentBssid(currentSSID);
                    } else {
                        prefs.setCurrentBssid("NA");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Reported only after the preferences above are written, so a callback that reads
                // them sees the new values.
                callback.onTaskResult(requestTag, status);

            } else {

                if (TextUtils.isEmpty(prefs.getString("cust_id")) || prefs.getString("cust_id").equalsIgnoreCase("24")) {
                    callback.onTaskResult(requestTag, status);
                } else {
                    callback.onTaskResult(requestTag, "NON_RETAIL_UNIT");
                }
            }

        } else {
            callback.onTaskResult(requestTag, status);
        }

    }

    /**
     * Same as invokeGetRequestWithNetworkCheck with the network check on, so an unready network
     * stops the request before it is queued.
     */
    public void invokeGetRequest(boolean showProgress, boolean dismissProgress) {
        invokeGetRequestWithNetworkCheck(showProgress, dismissProgress, false);
    }

    /**
     * Success listener for loadCaptchaImage; the bitmap is applied and dialogs closed only when
     * the tag is CAPTCHA_NODE, and other tags get nothing from here.
     */
    class CaptchaImageHandler extends ResponseHandler<Bitmap> {

        final ImageView imageView;

        CaptchaImageHandler(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void handleResponse(Bitmap bitmap) {

            if (requestTag.equalsIgnoreCase("CAPTCHA_NODE")) {

                imageView.setImageBitmap(bitmap);
                HomeUtils.dismissAllDialogs();
                // A status is reported only when the app-wide content type is the empty string;
                // otherwise the image is shown and the callback is not called.
                if (AppStatusApplication.getInstance().getContentType().equalsIgnoreCase("") || AppStatusApplication.getInstance().getContentType().equalsIgnoreCase("")) {
                    String status = StatusMessageResolver.getStatusMessage(requestTag, "");
                    callback.onTaskResult(requestTag, status);
                }
            }
        }
    }

    /**
     * On failure the view shows a plain background; a timeout or no-connection error also raises
     * the connectivity dialog, while any other error is only logged and no callback is made.
     */
    class CaptchaImageErrorHandler extends ErrorHandler {

        final ImageView imageView;

        CaptchaImageErrorHandler(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void handleError(VolleyError error) {
            AppLogger.debug("SURFboardManager", "The image was not obtained " + error);
            imageView.setImageResource(R.drawable.corner_white_background);
            HomeUtils.dismissAllDialogs();
            if (error != null) {
                if ((error instanceof TimeoutError) || (error instanceof NoConnectionError)) {
                    AppStatusApplication.getInstance().showConnectivityDialog(activity, AppStatusApplication.getInstance().getResources().getString(R.string.network_error_message));
                }
            }
        }
    }

    /**
     * Closes the application's current dialog, then builds an image request that carries the
     * session cookie; width and height of 0 ask Volley for the bitmap at its full decoded size.
     */
    public void loadCaptchaImage(boolean showProgress, boolean dismissProgress, final ImageView imageView) {
        AppStatusApplication.getInstance().dismissCurrentDialog();
        if (showProgress) {
            progressDialog = HomeUtils.showProgressDialog(progressMessage, activity);
        }
        this.dismissProgress = dismissProgress;

        // parseNetworkResponse runs before the listener, so the cookie and content type recorded
        // by handleHeaders are in place when CaptchaImageHandler runs.
        imageRequest = new ImageRequest(url, new CaptchaImageHandler(imageView), 0, 0, null, new CaptchaImageErrorHandler(imageView)) {
            @Override
            protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
                if (response != null) {
                    statusCode = response.statusCode;
                }

                handleHeaders(response);

                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders()  {
                Map<String, String> headers = new HashMap<String, String>();
                if (sessionCookie.length() > 0) {
                    headers.put("Cookie", sessionCookie);
                }

                return headers;
            }


        };

        // On an unready network nothing is queued: the splash screen receives the network error
        // text through the callback, and any other activity gets a connectivity dialog.
        if (AppStatusApplication.getInstance().isNetworkReady()) {
            if (showProgress) {
                progressDialog.show();
                progressDialog.setMessage(progressMessage);
            }
            // One retry with the timeout doubled, as described at timeoutMs.
            imageRequest.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 1, 1f));
            AppStatusApplication.getInstance().enqueueRequest(imageRequest, requestTag);
            // Once a request is queued the activity's inactivity timer is stopped, unless the
            // application-wide skipInactivityTimer flag is set or the activity is not a
            // BaseActivity.
            if (baseActivity != null && !AppStatusApplication.skipInactivityTimer)
                baseActivity.stopInactivityTimer(TAG + " invokeGetRequest");
        } else {
            HomeUtils.dismissAllDialogs();
            if (!(activity instanceof SplashScreenActivity)) {
                AppStatusApplication.getInstance().showConnectivityDialog(activity, activity.getString(R.string.network_error_message));
            } else {
                callback.onTaskResult(requestTag, activity.getString(R.string.network_error_message));
            }
        }
    }

    /**
     * Success listener for GET requests. A resolved status of SessionInvalid is checked before
     * every tag and yields the session-expired text. Most branches store the reply with
     * parseResponse before passing the raw reply on; some tags instead map a status to a fixed
     * word. After any branch the dialogs are closed only when dismissProgress was set.
     */
    class GetResponseHandler extends ResponseHandler<String> {

        @Override
        public void handleResponse(String response) {
            AppLogger.debug(TAG, "Response for " + requestTag + " IS " + response);
            AppLogger.debug(TAG, "Response status code is  " + statusCode);
            String status = StatusMessageResolver.getStatusMessage(requestTag, response);
            if (status.equalsIgnoreCase("SessionInvalid")) {
                status = AppStatusApplication.getInstance().getResources().getString(R.string.session_expired_error_message);
                callback.onTaskResult(requestTag, status);
            } else if (requestTag.equalsIgnoreCase("LOGIN_HOSTNAME_7580TAG") || requestTag.equalsIgnoreCase("LOGIN_IP_ADDRESS_7580_TAG")) {
                handleStatusResponse(response);
            } else if (requestTag.equalsIgnoreCase("LOGOUT_TAG") || requestTag.equalsIgnoreCase("LOGOUT_WITH_ERROR_MESSAGE_TAG")) {

                // Logout resets the network type to "0" and passes the raw reply without storing
                // it.
                prefs.setNetworkType("0");

                callback.onTaskResult(requestTag, response);
            } else if (requestTag.equalsIgnoreCase("PARENT_URL_FILTER_ALL") || requestTag.equalsIgnoreCase("PARENT_KEYWORD_FILTER_ALL")) {
                String parentalControlStatus = StatusMessageResolver.getStatusMessage(requestTag, response);
                parentalControlStatus = parentalControlStatus.trim();
                // An "error" status, trimmed and in any case, on either filter list shows an alert
                // whose text depends on the tag and makes no callback.
                if (parentalControlStatus.equalsIgnoreCase("error")) {
                    String message = "";
                    HomeUtils.dismissAllDialogs();
                    if (requestTag.equalsIgnoreCase("PARENT_KEYWORD_FILTER_ALL")) {
                        message = AppStatusApplication.getInstance().getResources().getString(R.string.parentalcontrols_keyword_error_message);
                    } else if (requestTag.equalsIgnoreCase("PARENT_URL_FILTER_ALL")) {
                        message = AppStatusApplication.getInstance().getResources().getString(R.string.parentalcontrols_website_error_message);
                    }

                    AppStatusApplication.getInstance().showAlertWithTag(activity, message, false, requestTag);
                } else {
                    parseResponse(response);
                    callback.onTaskResult(requestTag, response);
                }
            } else if (requestTag.equalsIgnoreCase("PARENT_BLOCK_DEVICES")) {
                String blockStatus = StatusMessageResolver.getStatusMessage(requestTag, response);
                // For PARENT_BLOCK_DEVICES the outcome depends on the router type: Intel maps an
                // "error" status to "Unsupported", RDK stores and passes the reply, and SBR or any
                // other type makes no callback.
                switch (DeviceModels.parseDeviceType(prefs.getRouterType())) {
                    case INTEL_DEVICE:
                        if (blockStatus.equalsIgnoreCase("error")) {
                            callback.onTaskResult(requestTag, "Unsupported");
                        } else {
                            parseResponse(response);
                            callback.onTaskResult(requestTag, response);
                        }
                        break;
                    case RDK_DEVICE:
                        parseResponse(response);
                        callback.onTaskResult(requestTag, response);
                    case SBR_DEVICE:
                        break;
                }

            } else if (requestTag.equalsIgnoreCase("HNC_CLIENT_STEERING")) {
                String PAIR_ENABLE_STATUS = StatusMessageResolver.getStatusMessage(requestTag, response);
                // Succeeds only when the resolver returns exactly the localized success text, case
                // aside; any other status is reported as "Unsupported" and the reply is not
                // stored.
                if (PAIR_ENABLE_STATUS.equalsIgnoreCase(AppStatusApplication.getInstance().getResources().getString(R.string.changes_success_message))) {
                    parseResponse(response);
                    callback.onTaskResult(requestTag, response);
                } else {
                    callback.onTaskResult(requestTag, "Unsupported");
                }
            } else if (requestTag.equalsIgnoreCase("REQUEST_TAG_HNC_STEERING_CONTROL")) {
                // Reports "Ok" for any successful reply, without reading or storing it.
                callback.onTaskResult(requestTag, "Ok");
            } else if (requestTag.equalsIgnoreCase("OOKLA_SPEED_TEST_ALL")) {
                // Example: a resolved status of "error" is reported as "ERROR" and the reply is
                // dropped; any other status stores the reply and passes it on.
                if (status.equalsIgnoreCase("ERROR")) {
                    callback.onTaskResult(requestTag, "ERROR");
                } else {
                    parseResponse(response);
                    callback.onTaskResult(requestTag, response);
                }
            } else {
                parseResponse(response);
                callback.onTaskResult(requestTag, response);
            }
            // Runs after every branch, the SessionInvalid one included.
            if (dismissProgress)
                HomeUtils.dismissAllDialogs();
        }
    }


    /**
     * Failure listener for GET requests. The tag decides which dialogs close and which tag the
     * result carries: the hostname login and GET_CAPABILITIES_ALL leave them open, logout reports
     * an empty string, and any tag not listed is reported under the tag "RETRY" instead of its
     * own.
     */
    class GetErrorHandler extends ErrorHandler {

        @Override
        public void handleError(VolleyError error) {
            AppLogger.debug(TAG, "Error: " + error.getMessage());
            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse != null) {
                AppLogger.debug(TAG, "Error code from direct " + networkResponse.statusCode);
            }
            // An error reply (401, 400, ...) never reaches the parse step, so its status is taken
            // from the error; without one (timeout, no connection) no status is recorded.
            statusCode = networkResponse != null ? networkResponse.statusCode : 0;
            AppLogger.debug(TAG, "from invokeGetRequest onErrorResponse is " + statusCode);
            // Example: for LOGIN_IP_ADDRESS_7580_TAG a 401 reply reaches the callback as the
            // invalid-credentials text, while a timeout arrives as the generic failure text.
            resolveErrorMessage();
            if (requestTag.equalsIgnoreCase("LOGIN_HOSTNAME_7580TAG")) {
                callback.onTaskResult(requestTag, errorMessage);
            } else if (requestTag.equalsIgnoreCase("LOGIN_IP_ADDRESS_7580_TAG") || requestTag.equalsIgnoreCase("REMOTE_CONFIG_7580_TAG")) {
                HomeUtils.dismissAllDialogs();
                callback.onTaskResult(requestTag, errorMessage);
            } else if (requestTag.equalsIgnoreCase("LOGOUT_TAG") || requestTag.equalsIgnoreCase("LOGOUT_WITH_ERROR_MESSAGE_TAG")) {
                HomeUtils.dismissAllDialogs();

                callback.onTaskResult(requestTag, "");
            } else if (requestTag.equalsIgnoreCase("NETWORKMAP")) {
                HomeUtils.dismissAllDialogs();
                callback.onTaskResult(requestTag, errorMessage);
            } else if (requestTag.equalsIgnoreCase("GET_CAPABILITIES_ALL")) {
                // the progress dialog is left open for this tag
                callback.onTaskResult(requestTag, errorMessage);
            } else if (requestTag.equalsIgnoreCase("WIFI_24G") || requestTag.equalsIgnoreCase("WIFI_5G") || requestTag.equalsIgnoreCase("HNC_CLIENT_STEERING") || requestTag.equalsIgnoreCase("REQUEST_TAG_HNC_STEERING_CONTROL")) {
                HomeUtils.dismissAllDialogs();
                callback.onTaskResult(requestTag, errorMessage);
            } else {
                HomeUtils.dismissAllDialogs();
                callback.onTaskResult("RETRY", errorMessage);
            }
        }
    }


    /**
     * Builds a GET request (method 0) that records status and headers and sends a JSON
     * Content-Type header plus the session cookie when one is held. With isHideNetworkErrorPopup
     * set, the readiness check is skipped and the request is queued even on an unready network,
     * leaving any failure to GetErrorHandler.
     */
    public void invokeGetRequestWithNetworkCheck(boolean showProgress, boolean dismissProgress, boolean isHideNetworkErrorPopup) {
        if (showProgress) {
            progressDialog = HomeUtils.showProgressDialog(progressMessage, activity);
        }
        this.dismissProgress = dismissProgress;
        AppLogger.debug(TAG, "from invokeGetRequest Url is " + url);
        stringRequest = new StringRequest(0, url, new GetResponseHandler(), new GetErrorHandler()) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                if (response != null) {
                    statusCode = response.statusCode;
                }

                handleHeaders(response);

                return super.parseNetworkResponse(response);
            }


            @Override
            public Map<String, String> getHeaders()  {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                if (sessionCookie.length() > 0) {
                    headers.put("Cookie", sessionCookie);
                }
                return headers;
            }
        };

        if (!isHideNetworkErrorPopup && !AppStatusApplication.getInstance().isNetworkReady()) {
            HomeUtils.dismissAllDialogs();
            if (!(activity instanceof SplashScreenActivity)) {
                AppStatusApplication.getInstance().showConnectivityDialog(activity, activity.getString(R.string.network_error_message));
            } else {
                callback.onTaskResult(requestTag, activity.getString(R.string.network_error_message));
            }
        } else {
            if (showProgress) {
                progressDialog.setMessage(progressMessage);
                progressDialog.show();
            }
            // One retry with the timeout doubled, as described at timeoutMs.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 1, 1f));
            AppStatusApplication.getInstance().enqueueRequest(stringRequest, requestTag);
            if (baseActivity != null && !AppStatusApplication.skipInactivityTimer)
                baseActivity.stopInactivityTimer(TAG + " invokeGetRequest");
        }
    }

    /**
     * Success listener for invokePostRequestWithOutParams. With saveResponse set, the full raw
     * reply is stored before the listed tags replace it with the resolved status, so parsing
     * always sees the original body; tags not listed pass the raw reply.
     */
    class PostResponseHandler extends ResponseHandler<String> {
        final boolean saveResponse;

        PostResponseHandler(boolean saveResponse) {
            this.saveResponse = saveResponse;
        }

        @Override
        public void handleResponse(String response) {
            AppLogger.debug(TAG, "from invokePostRequestWithOutParams onResponse is " + response);
            String status = StatusMessageResolver.getStatusMessage(requestTag, response);
            if (status.equalsIgnoreCase("SessionInvalid")) {
                status = AppStatusApplication.getInstance().getResources().getString(R.string.session_expired_error_message);
                callback.onTaskResult(requestTag, status);
            } else if (requestTag.equalsIgnoreCase("LOGIN_HOSTNAME_7580TAG") || requestTag.equalsIgnoreCase("LOGIN_IP_ADDRESS_7580_TAG")) {
                handleStatusResponse(response);
            } else {
                // Milliseconds before the result is reported; 0 reports at once.
                long delay = 0;

                if (saveResponse) {
                    parseResponse(response);
                }

                // The tags below reduce the reply to the status string resolved for that tag.
                if (requestTag.equalsIgnoreCase("REMOTE_CONFIG_7580_TAG")) {
                    response = StatusMessageResolver.getStatusMessage(requestTag, response);
                } else if (requestTag.equalsIgnoreCase("WiFiFiveGHz") ||
                        requestTag.equalsIgnoreCase("WiFiGuestFiveGHz") ||
                        requestTag.equalsIgnoreCase("BandSteering") ||
                        requestTag.equalsIgnoreCase("HNC_CLIENT_STEERING") ||
                        requestTag.equalsIgnoreCase("WiFiTwoFourGHzRadio") ||
                        requestTag.equalsIgnoreCase("IPERF_SPEED_TEST") ||
                        requestTag.equalsIgnoreCase("OOKLA_SPEED_TEST") ||
                        requestTag.equalsIgnoreCase("PARENT_CONTROL_ENABLE_TAG") ||
                        requestTag.equalsIgnoreCase("PARENT_CONTROL_DISABLE_TAG")) {
                    response = StatusMessageResolver.getStatusMessage(requestTag, response);
                } else if (requestTag.equalsIgnoreCase("ParentalControlFilter")) {
                    response = StatusMessageResolver.getStatusMessage(requestTag, response);
                    // The result is reported 3 s later.
                    delay = 3000;
                } else if (requestTag.equalsIgnoreCase("UpdateAdminUsername") ||
                        requestTag.equalsIgnoreCase("UpdateAdminPassword")) {
                    // The admin credential result is reported 2 s later.
                    delay = 2000;

                    response = StatusMessageResolver.getStatusMessage(requestTag, response);
                } else if (requestTag.equalsIgnoreCase("RegistrationState") ||
                        requestTag.equalsIgnoreCase("FirmwareUpdate") ||
                        requestTag.equalsIgnoreCase("UpdateAdminUsername") ||
                        requestTag.equalsIgnoreCase("UpdateAdminPassword")) {
                    response = StatusMessageResolver.getStatusMessage(requestTag, response);
                } else if (requestTag.equalsIgnoreCase("PARM_CAPTCHA_INFO_DATA")) {
                    // The captcha check accepts an XML or JSON content type (as received, or as
                    // recorded by handleHeaders). Otherwise a wrong-captcha message is delivered.
                    String captchaType = AppStatusApplication.getInstance().getContentType().toLowerCase();
                    // Example: "application/json;charset=UTF-8" contains "json", so the status is
                    // resolved; "text/html" contains neither and yields the wrong-captcha text.
                    if (captchaType.contains("xml") || captchaType.contains("json")) {
                        response = StatusMessageResolver.getStatusMessage(requestTag, response);
                    } else {
                        response = AppStatusApplication.getInstance().getResources().getString(R.string.wrong_user_captcha);
                    }
                }
                if (delay > 0) {
                    // Posted, not slept, so the main thread that delivers the response is not
                    // held; the progress stays up until the result is reported.
                    final String result = response;
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // dismissProgress is read when the runnable runs, so a later invoke on
                            // this client before the delay ends decides whether the dialogs close.
                            callback.onTaskResult(requestTag, result);
                            if (dismissProgress)
                                HomeUtils.dismissAllDialogs();
                        }
                    }, delay);
                    // Returning here keeps the trailing dismiss from running now; the runnable
                    // does it after reporting.
                    return;
                }
                callback.onTaskResult(requestTag, response);
            }
            if (dismissProgress)
                HomeUtils.dismissAllDialogs();
        }
    }

    /**
     * Failure listener for invokePostRequestWithOutParams. It does not copy the error's status
     * into statusCode, so resolveErrorMessage uses the value left by the last reply this client
     * parsed, 0 if none. The hostname login reports without closing dialogs, the listed tags close
     * them and report errorMessage, and any other tag shows an alert with the generic failure text
     * instead of calling back.
     */
    class PostErrorHandler extends ErrorHandler {
        @Override
        public void handleError(VolleyError error) {
            AppLogger.debug(TAG, "Error: " + error.getMessage());
            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse != null) {
                AppLogger.debug(TAG, "Error code from direct " + networkResponse.statusCode);
            }
            AppLogger.debug(TAG, "from invokePostRequestWithOutParams onErrorResponse is " + statusCode);
            AppLogger.debug(TAG, "from invokeGetRequest onErrorResponse is " + statusCode);
            resolveErrorMessage();
            if (requestTag.equalsIgnoreCase("LOGIN_HOSTNAME_7580TAG")) {
                callback.onTaskResult(requestTag, errorMessage);
            } else if (requestTag.equalsIgnoreCase("LOGIN_IP_ADDRESS_7580_TAG") || requestTag.equalsIgnoreCase("REMOTE_CONFIG_7580_TAG") ||
                    requestTag.equalsIgnoreCase("RegistrationState") || requestTag.equalsIgnoreCase("WiFiFiveGHz") ||
                    requestTag.equalsIgnoreCase("WiFiGuestFiveGHz") || requestTag.equalsIgnoreCase("WiFiTwoFourGHzRadio") ||
                    requestTag.equalsIgnoreCase("PARENT_CONTROL_ENABLE_TAG") || requestTag.equalsIgnoreCase("PARENT_CONTROL_DISABLE_TAG") ||
                    requestTag.equalsIgnoreCase("BandSteering") || requestTag.equalsIgnoreCase("HNC_CLIENT_STEERING") ||
                    requestTag.equalsIgnoreCase("ParentalControlFilter") || requestTag.equalsIgnoreCase("FirmwareUpdate") ||
                    requestTag.equalsIgnoreCase("LOGOUT_TAG") || requestTag.equalsIgnoreCase("LOGOUT_WITH_ERROR_MESSAGE_TAG") ||
                    requestTag.equalsIgnoreCase("UpdateAdminUsername") || requestTag.equalsIgnoreCase("UpdateAdminPassword")) {
                HomeUtils.dismissAllDialogs();
                callback.onTaskResult(requestTag, errorMessage);
            } else {
                HomeUtils.dismissAllDialogs();
                AppStatusApplication.getInstance().showAlertWithTag(activity, AppStatusApplication.getInstance().getResources().getString(R.string.unable_to_fetch_information), false, requestTag);
            }
        }
    }

    /**
     * Sends request as a JSON POST body (method 1) with no retries, so a timeout fails after a
     * single attempt of timeoutMs. Its parse step does not call handleHeaders: it records the
     * reply's Content-Type exactly as received and leaves the cookie and customer id untouched.
     */
    public void invokePostRequestWithOutParams(boolean showProgress, boolean dismissProgress, boolean saveResponse, final String request) {

        if (showProgress) {
            progressDialog = HomeUtils.showProgressDialog(progressMessage, activity);
        }
        this.dismissProgress = dismissProgress;
        AppLogger.debug(TAG, "from invokePostRequestWithOutParams url is " + url);
        AppLogger.debug(TAG, "from invokePostRequestWithOutParams request is " + request);
        stringRequest = new StringRequest(1, url, new PostResponseHandler(saveResponse),
                new PostErrorHandler()) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse networkResponse) {
                // Example: a reply typed "text/xml" is stored as it is, and parseResponse then
                // takes the XML path because the value does not contain "json".
                if (networkResponse != null) {
                    statusCode = networkResponse.statusCode;
                    Map<String, String> headers = networkResponse.headers;
                    if (headers != null) {
                        String string = headers.get("Content-Type");
                        if (string != null)
                            AppStatusApplication.getInstance().setContentType(string);

                        AppLogger.debug(TAG, "invokePostRequestWithOutParams Headers*******  :: " + string);

                    }
                }

                return super.parseNetworkResponse(networkResponse);
            }

            @Override
            public byte[] getBody() {
                try {
                    // Encoded with Volley's params encoding, UTF-8 unless overridden; a null
                    // request sends no body, and an unsupported encoding also yields none.
                    return request == null ? null : request.getBytes(getParamsEncoding());
                } catch (UnsupportedEncodingException uee) {
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public Map<String, String> getHeaders()  {
                Map<String, String> headers = new HashMap<String, String>();
                // Logout carries the stored default login credentials as headers; the SOAP-style
                // tag gets an XML content type and an action header, and is the only tag sent
                // without the cookie.
                if (requestTag.equalsIgnoreCase("LOGOUT_TAG") || requestTag.equalsIgnoreCase("LOGOUT_WITH_ERROR_MESSAGE_TAG")) {
                    headers.put("loginUsername", prefs.getDefLoginUsername());
                    headers.put("loginPassword", prefs.getDefLoginPasswd());
                } else if (requestTag.equalsIgnoreCase("SALES_FORCE_PRODUCT_REG_TAG")) {
                    headers.put("Content-Type", "text/xml;charset=UTF-8");
                    headers.put("SOAPAction", "http://soap.sforce.com/schemas/class/RetailFirmwareDownload");
                }

                if (!requestTag.equalsIgnoreCase("SALES_FORCE_PRODUCT_REG_TAG")) {
                    if (sessionCookie.length() > 0) {
                        headers.put("Cookie", sessionCookie);
                    }
                }

                return headers;
            }
        };
        if (AppStatusApplication.getInstance().isNetworkReady()) {
            if (showProgress) {
                progressDialog.setMessage(progressMessage);
                progressDialog.show();
            }
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 0, 1f));
            AppStatusApplication.getInstance().enqueueRequest(stringRequest, requestTag);
            if (baseActivity != null && !AppStatusApplication.skipInactivityTimer)
                baseActivity.stopInactivityTimer(TAG + "from invokePostRequestWithOutParams");
        } else {
            HomeUtils.dismissAllDialogs();
            if (!(activity instanceof SplashScreenActivity)) {
                AppStatusApplication.getInstance().showConnectivityDialog(activity, activity.getString(R.string.network_error_message));
            } else {
                callback.onTaskResult(requestTag, activity.getString(R.string.network_error_message));
            }
        }
    }


    /**
     * Stores a reply through the parser chosen by the app-wide content type: any value containing
     * "json" in any case goes to ResponseParser, and everything else, a null content type
     * included, is fed to ConfigXmlParser as UTF-8 bytes. Both receive requestTag. Example:
     * "application/json" takes the JSON path and "application/xml" the XML one. A null reply is
     * ignored.
     */
    public void parseResponse(String response) {
        if (response != null) {
            if (AppStatusApplication.getInstance().getContentType() != null && AppStatusApplication.getInstance().getContentType().toLowerCase().contains("json")) {
                ResponseParser responseParser = new ResponseParser();
                responseParser.parseResponse(requestTag, response);
            } else {
                ByteArrayInputStream stream = null;
                try {
                    stream = new ByteArrayInputStream(response.getBytes("UTF-8"));
                    new ConfigXmlParser().parse(stream, requestTag);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Success listener for invokePostRequestWithParams. An empty body is reported as the generic
     * failure text before any other check; otherwise SessionInvalid and the login tags are handled
     * as for GET, and the other tags are stored when saveResponse is set and passed on, with
     * REMOTE_CONFIG_7580_TAG reduced to its status.
     */
    class PostParamsResponseHandler extends ResponseHandler<String> {

        final boolean saveResponse;

        PostParamsResponseHandler(boolean saveResponse) {
            this.saveResponse = saveResponse;
        }

        @Override
        public void handleResponse(String response) {

            AppLogger.debug(TAG, "from invokePostRequestWithParams onResponse is " + response);
            String status = StatusMessageResolver.getStatusMessage(requestTag, response);
            if (response.isEmpty()) {
                callback.onTaskResult(requestTag, AppStatusApplication.getInstance().getResources().getString(R.string.unable_to_fetch_information));
            } else if (status.equalsIgnoreCase("SessionInvalid")) {
                status = AppStatusApplication.getInstance().getResources().getString(R.string.session_expired_error_message);
                callback.onTaskResult(requestTag, status);
            } else if (requestTag.equalsIgnoreCase("LOGIN_HOSTNAME_7580TAG") || requestTag.equalsIgnoreCase("LOGIN_IP_ADDRESS_7580_TAG")) {
                handleStatusResponse(response);
            } else {

                if (saveResponse) {
                    parseResponse(response);
                }

                if (requestTag.equalsIgnoreCase("REMOTE_CONFIG_7580_TAG")) {
                    response = StatusMessageResolver.getStatusMessage(requestTag, response);
                } else if (requestTag.equalsIgnoreCase("LOGOUT_TAG") || requestTag.equalsIgnoreCase("LOGOUT_WITH_ERROR_MESSAGE_TAG")) {

                    // Logout resets the network type to "0" and reports "TRUE" in place of the
                    // reply.
                    prefs.setNetworkType("0");

                    response = "TRUE";
                }

                callback.onTaskResult(requestTag, response);

            }
            if (dismissProgress)
                HomeUtils.dismissAllDialogs();
        }
    }


    /**
     * Failure listener for invokePostRequestWithParams. statusCode changes only when the error
     * carries a response, so after a timeout it keeps its previous value. The hostname login
     * reports without closing dialogs, the IP-address login closes them and reports, and any other
     * tag, logout included, closes dialogs and shows errorMessage in an alert instead of calling
     * back.
     */
    class PostParamsErrorHandler extends ErrorHandler {
        @Override
        public void handleError(VolleyError error) {
            AppLogger.debug(TAG, "Error: " + error.getMessage());
            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse != null) {
                AppLogger.debug(TAG, "Error code from direct " + networkResponse.statusCode);
                statusCode = networkResponse.statusCode;
            }
            resolveErrorMessage();

            if (requestTag.equalsIgnoreCase("LOGIN_HOSTNAME_7580TAG")) {
                callback.onTaskResult(requestTag, errorMessage);
            } else if (requestTag.equalsIgnoreCase("LOGIN_IP_ADDRESS_7580_TAG")) {
                HomeUtils.dismissAllDialogs();
                callback.onTaskResult(requestTag, errorMessage);
            } else if (requestTag.equalsIgnoreCase("LOGOUT_TAG") || requestTag.equalsIgnoreCase("LOGOUT_WITH_ERROR_MESSAGE_TAG")) {
                HomeUtils.dismissAllDialogs();
                AppStatusApplication.getInstance().showAlertWithTag(activity, errorMessage, false, requestTag);
            } else {
                HomeUtils.dismissAllDialogs();
                AppStatusApplication.getInstance().showAlertWithTag(activity, errorMessage, false, requestTag);
            }

        }
    }

    /**
     * POST whose body and content type depend on the router type, used for the login and logout
     * tags; it allows one retry, as described at timeoutMs.
     */
    public void invokePostRequestWithParams(boolean showProgress, boolean dismissProgress, boolean saveResponse) {

        if (showProgress) {
            progressDialog = HomeUtils.showProgressDialog(progressMessage, activity);
        }
        this.dismissProgress = dismissProgress;
        AppLogger.debug(TAG, "from invokePostRequestWithParams url is " + url);
        stringRequest = new StringRequest(1, url,
                new PostParamsResponseHandler(saveResponse),
                new PostParamsErrorHandler()) {

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                if (response != null) {
                    statusCode = response.statusCode;

                }

                handleHeaders(response);

                return super.parseNetworkResponse(response);
            }

            // Only the two login and two logout tags send a body: RDK routers send the
            // application's friendly name as raw bytes in the platform default charset, and SBR
            // routers send form-encoded credentials. Every other case, including an RDK router
            // with no friendly name, sends an empty array.
            @Override
            public byte[] getBody() {
                byte[] object = new byte[0];
                String body = "";
                if (DeviceModels.parseDeviceType(prefs.getRouterType()).equals(DeviceModels.DeviceType.RDK_DEVICE)) {
                    if (requestTag.equalsIgnoreCase("LOGOUT_TAG") || requestTag.equalsIgnoreCase("LOGOUT_WITH_ERROR_MESSAGE_TAG") || requestTag.equalsIgnoreCase("LOGIN_HOSTNAME_7580TAG") || requestTag.equalsIgnoreCase("LOGIN_IP_ADDRESS_7580_TAG")) {

                        // The value sent is also kept in rdkSessionKey.
                        rdkSessionKey = AppStatusApplication.getInstance().getFriendlyName();

                        if (!TextUtils.isEmpty(rdkSessionKey)) {

                            body = rdkSessionKey;

                            return body.getBytes();
                        } else
                            return object;

                    } else {
                        return object;
                    }
                } else if (DeviceModels.parseDeviceType(prefs.getRouterType()).equals(DeviceModels.DeviceType.SBR_DEVICE)) {
                    if (requestTag.equalsIgnoreCase("LOGOUT_TAG") || requestTag.equalsIgnoreCase("LOGOUT_WITH_ERROR_MESSAGE_TAG") || requestTag.equalsIgnoreCase("LOGIN_HOSTNAME_7580TAG") || requestTag.equalsIgnoreCase("LOGIN_IP_ADDRESS_7580_TAG")) {
                        // SBR devices send form-encoded credentials taken from the gateway name
                        // and address getters.
                        body = "loginUsername=" + AppStatusApplication.getInstance().urlEncode(AppStatusApplication.getInstance().getGatewayName()) + "&loginPassword=" + AppStatusApplication.getInstance().urlEncode(AppStatusApplication.getInstance().getGatewayAddress());
                        return body.getBytes();
                    } else {
                        return object;
                    }
                } else {
                    return object;
                }
            }

            @Override
            public String getBodyContentType() {
                // Only SBR bodies are declared form-encoded with a charset, giving
                // "application/x-www-form-urlencoded; charset=UTF-8" under Volley's default
                // encoding; other router types declare an empty content type.
                if (DeviceModels.parseDeviceType(prefs.getRouterType()).equals(DeviceModels.DeviceType.SBR_DEVICE)) {
                    return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
                }
                return "";
            }

            @Override
            public Map<String, String> getHeaders()  {
                Map<String, String> headers = new HashMap<String, String>();
                // This header is sent for every router type, alongside the cookie when one is
                // held.
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                if (sessionCookie.length() > 0) {
                    headers.put("Cookie", sessionCookie);
                }
                return headers;
            }
        };

        // Same gating as the other invoke methods: queue and stop the inactivity timer when the
        // network is ready, otherwise report the network error.
        if (AppStatusApplication.getInstance().isNetworkReady()) {
            if (showProgress) {
                progressDialog.setMessage(progressMessage);
                progressDialog.show();
            }
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 1, 1f));
            AppStatusApplication.getInstance().enqueueRequest(stringRequest, requestTag);
            if (baseActivity != null && !AppStatusApplication.skipInactivityTimer)
                baseActivity.stopInactivityTimer(TAG + "from invokePostRequestWithOutParams");
        } else {
            HomeUtils.dismissAllDialogs();
            if (!(activity instanceof SplashScreenActivity)) {
                AppStatusApplication.getInstance().showConnectivityDialog(activity, activity.getString(R.string.network_error_message));
            } else {
                callback.onTaskResult(requestTag, activity.getString(R.string.network_error_message));
            }
        }

    }
}
