/*
 * Acts as the app's process-wide Application object. On start it records a self reference, watches
 * screen transitions to tell when a logged-in user comes back after more than 30 seconds away,
 * fills the hour-label table, and sets up analytics, preferences and the Wi-Fi monitor. Screens
 * then call it through getInstance() for shared state, mostly held in static fields, and for one
 * lazily built Volley request queue that uses a key-store-based TLS setup. They also use it for
 * analytics logging and for a family of custom alert dialogs. Each alert method that builds a
 * dialog first closes the one held in currentDialog, so a new alert replaces the previous one
 * instead of stacking on it. The hours picker keeps its own separate dialog.
 */
package com.calbevel.ARRISHomeAssure;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.calbevel.ARRISHomeAssure.callbacks.SteeringParametersListener;
import com.calbevel.ARRISHomeAssure.dashboard.HomeFragment;
import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.dashboard.RegistrationActivity;
import com.calbevel.ARRISHomeAssure.links.AppConstants;
import com.calbevel.ARRISHomeAssure.links.KeyStoreSocketFactory;
import com.calbevel.ARRISHomeAssure.logging.AppLogger;
import com.calbevel.ARRISHomeAssure.model.CapabilityInfo;
import com.calbevel.ARRISHomeAssure.model.DetailRow;
import com.calbevel.ARRISHomeAssure.model.DeviceInfoRecord;
import com.calbevel.ARRISHomeAssure.model.NetworkMapData;
import com.calbevel.ARRISHomeAssure.network.SslHttpStack;
import com.calbevel.ARRISHomeAssure.networkmap_eco.FriendlyName;
import com.calbevel.ARRISHomeAssure.networkmap_eco.NetworkNode;
import com.calbevel.ARRISHomeAssure.settings.ChangeCredentialsActivity;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.DeviceModels;
import com.calbevel.ARRISHomeAssure.utils.FlagCallback;
import com.calbevel.ARRISHomeAssure.utils.HomeUtils;
import com.calbevel.ARRISHomeAssure.utils.StatusCallback;
import com.calbevel.ARRISHomeAssure.utils.StatusListener;
import com.calbevel.ARRISHomeAssure.wifi.WifiStateProvider;
import com.calbevel.ARRISHomeAssure.wizard.DeviceConnectionActivity;
import com.calbevel.SURFboardManager.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * Most state here lives in static fields. It is shared by every caller in the process and outlives
 * screens being recreated, but not the process itself. The instance setters further down also
 * write to several of these static fields.
 */
public class AppStatusApplication extends Application {

    /**
     * Used as the log tag and as the request tag enqueueRequest falls back to when the caller
     * passes an empty tag.
     */
    public static final String TAG = AppStatusApplication.class.getSimpleName();

    public static boolean isDialogShowing = false;
    public static boolean isWifiChecked = false;
    public static boolean isScanning = false;
    /**
     * onCreate replaces this with the localized time_zone_setup string, so the English literal
     * only holds before the application has been created.
     */
    public static String timeZonePrompt = "Select your time zone";
    public static int selectedTimeZoneIndex = -1;
    public static ArrayList<String> pendingStrings = new ArrayList<>();

    public static ArrayList<CapabilityInfo> deviceList = new ArrayList<>();

    public static ArrayList<DetailRow> gatewayList = new ArrayList<>();

    /**
     * These are static fields, so setGatewayAddress and setGatewayName write one value that every
     * caller shares, not a per-instance copy.
     */
    public static String gatewayAddress;
    public static String gatewayName;
    // Maps the hour index of the picker to its "HH:00" label
    HashMap<String, String> timeZoneNames = new HashMap<>();
    ArrayList<SessionTimeout.InactivityTimer> listeners = new ArrayList<>();
    /**
     * Used only by showHoursPicker. It is separate from currentDialog, so dismissCurrentDialog and
     * the other alert methods never close an open hours picker.
     */
    private AlertDialog dialog = null;
    /**
     * The label picked on the hours wheel. showHoursPicker resets it to empty each time it opens
     * and fills it only when the wheel moves.
     */
    private String selectedHour = "";
    /** The app's screen last shown; null while the app is not in front. */
    private Activity screenInFront;
    /** When the app last left the front; 0 before it has. */
    private long leftFrontAt;
    /** Set when the app comes back to the front, logged in, more than 30 s after it left; BaseActivity.onResume uses it. */
    public boolean backAfterThirtySeconds;
    /**
     * Built lazily by the first getRequestQueue call and then reused for every request. The tag
     * passed on that first call decides which HTTP stack it uses for the rest of the process.
     */
    public static RequestQueue requestQueue;
    public static boolean skipInactivityTimer;
    public static String friendlyName = "";
    public static TimeZone timeZone = null;
    ArrayList<DeviceInfoRecord> primaryItems = new ArrayList<>();
    ArrayList<DeviceInfoRecord> secondaryItems = new ArrayList<>();
    /**
     * Assigned in onCreate. logEventBundle and logEvent dereference it directly, so they can only
     * run after onCreate has reached that assignment.
     */
    private FirebaseAnalytics analytics;
    public static String hostAddress = "";
    public static String appName = "SURFboard®";

    private AppPreferences appPreferences;
    /**
     * Set as the first step after super.onCreate(). getInstance() returns null before that point.
     */
    public static AppStatusApplication instance;

    public static int pendingCount;

    /**
     * Defaults to "application/xml" until setContentType replaces it. The value is shared by
     * everyone who reads it through getContentType.
     */
    private String contentType = "application/xml";
    private boolean dismissed = false;

    /**
     * A static list. setScanResults swaps in the caller's list object, and getScanResults hands
     * back that same list, so callers edit shared data.
     */
    private static ArrayList<NetworkMapData> scanResults = new ArrayList<>();

    public static NetworkNode networkMapScanner;
    Bundle extras = new Bundle();
    public double latitude = 0, longitude = 0;

    /**
     * Starts true. It is the second condition, after a connected Wi-Fi state, that isNetworkReady
     * needs before it reports a logged-in device session as ready. It is volatile and is also
     * written under the instance lock in setConnectivityFlag.
     */
    private volatile boolean connectivityFlag = true;

    //To set language analytics
    private void setLanguageAnalytics()
    {
        // Sends the UI language to analytics three ways: as an event with a bundle, as a
        // "language" user property, and as a "user_language" user property.
        Bundle params = new Bundle();
        String de = "english";
        // Only French and Spanish are told apart from the default. Any other language code, such
        // as "de", is reported as "english".
        if (HomeUtils.getCurrentLocale(this).getLanguage().equalsIgnoreCase("fr")) {
            de="french";
        }else if (HomeUtils.getCurrentLocale(this).getLanguage().equalsIgnoreCase("es")) {
            de="spanish";
        }

        params.putString("language",de);
        // Runs during onCreate, after instance and analytics are assigned; both calls rely on that
        // order.
        getInstance().logEventBundle("language",params);
        getInstance().logEvent("language", de);

        // Reads Locale.getDefault() rather than HomeUtils.getCurrentLocale, so the two properties
        // can differ. The name is rendered in English, for example "French" rather than
        // "français".
        getInstance().logEvent("user_language", Locale.getDefault().getDisplayLanguage(Locale.ENGLISH));

    }

    /**
     * ResourcesCompat.getFont loads a bundled font resource. The four font getters differ only in
     * which weight they load.
     */
    public static Typeface getBoldFont(Context context) {

        return ResourcesCompat.getFont(context, R.font.opensans_bold);
    }
    public static Typeface getExtraBoldFont(Context context) {

        return ResourcesCompat.getFont(context, R.font.opensans_extrabold);
    }

    /**
     * Returns the live shared list, so a caller's additions or removals are seen by every other
     * reader.
     */
    public static ArrayList<CapabilityInfo> getDeviceList() {
        return deviceList;
    }

    /**
     * Replaces the shared reference with the caller's list without copying it. Anyone still
     * holding the old list keeps the old data.
     */
    public static void setDeviceList(ArrayList<CapabilityInfo> deviceList1) {
        deviceList = deviceList1;
    }

    public static Typeface getRegularFont(Context context) {
        return ResourcesCompat.getFont(context, R.font.opensans_regular);
    }

    public static AppStatusApplication getInstance() {
        return instance;
    }

    /**
     * Like getDeviceList, this returns the shared list object itself.
     */
    public static ArrayList<DetailRow> getGatewayList() {
        return gatewayList;
    }

    public static void setGatewayList(ArrayList<DetailRow> gatewayList1) {
        gatewayList = gatewayList1;
    }

    public static Typeface getSemiBoldFont(Context context) {

        return ResourcesCompat.getFont(context, R.font.opensans_semibold);
    }

    public static ArrayList<NetworkMapData> getScanResults() {
        return scanResults;
    }

    public static void setScanResults(ArrayList<NetworkMapData> scanResults) {
        AppStatusApplication.scanResults = scanResults;
    }


    public static ArrayList<ProgressDialog> getProgressDialogs() {
        return progressDialogs;
    }

    public static ArrayList<ProgressDialog> progressDialogs = new ArrayList<>();

    public static void clearFriendlyName(String serialNo) {
    }

    public static void clearHostAddress(String serialNo) {
    }

    public static void clearStaticState() {
        clearFriendlyName("");
        clearHostAddress("");
    }

    /**
     * Builds the TLS socket factory for the Volley stack that getRequestQueue creates for ordinary
     * tags. Trust decisions go through KeyStoreTrustManager over the key store that
     * KeyStoreSocketFactory loads.
     */
    private SSLSocketFactory createSslSocketFactory() {
        try {
            TrustManagerFactory tmFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());

            KeyStore ks = KeyStoreSocketFactory.loadKeyStore(this);
            tmFactory.init(ks);

            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManager[] tmArry =
                    new TrustManager[]{new KeyStoreSocketFactory.KeyStoreTrustManager(ks)};
            // Passing null key managers means no client certificate is offered. Passing null
            // randomness lets the provider pick its default source.
            sslContext.init(null, tmArry, null);
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            // Any failure in loading or initialising becomes an AssertionError. That is an Error,
            // not an Exception, so the catch in getRequestQueue does not intercept it.
            throw new AssertionError(e);
        }
    }

    /**
     * Percent-encodes one credential part so that a ":" inside it cannot be confused with the
     * separators buildAuthHeader adds. If encoding throws, the input is returned unchanged.
     */
    public String urlEncode(String input) {
        try {
            // Uri.encode's second argument lists extra characters to leave unencoded. Letters,
            // digits, "-", "_", ".", "!", "~", "*", "'" and parentheses are never encoded. So "p:w
            // d" becomes "p%3Aw%20d".
            input = Uri.encode(input, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return input;
    }

    /**
     * Build Authentication header
     *
     * @param loginIn
     * @param password
     * @param useVersion
     * @return
     */
    public String buildAuthHeader(String loginIn, String password, boolean useVersion) {


        // Starts as an empty array, so if UTF-8 conversion failed the header would be the Base64
        // of no bytes, which is an empty string.
        byte[] passBytes = new byte[0];
        // With useVersion set, the text being encoded starts with "1:". Login "user" and password
        // "p:w" give "1:user:p%3Aw"; without the version prefix they give "user:p%3Aw".
        String login = "1:";

        if (!useVersion) {
            login = "";
        }

        login += urlEncode(loginIn) + ":" + urlEncode(password);
        try {
            passBytes = login.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Flag 0 is Base64.DEFAULT. That mode wraps lines at 76 characters and ends the output
        // with a newline, so callers receive the encoded text with a trailing line break.
        return Base64.encodeToString(passBytes, 0);
    }

    /**
     * Shared by all the alert methods. Each one replaces it with its new dialog, and their button
     * handlers dismiss whatever it holds at click time.
     */
    private AlertDialog currentDialog = null;

    /**
     * show router not supported dialog
     *
     * @param activity
     * @param listener
     * @param message
     */

    public void showUnsupportedGatewayDialog(final Activity activity, final
    StatusListener listener,
                                             String message) {
        // The event is logged before anything is built, so it is recorded even if inflating or
        // showing the dialog later fails.
        getInstance().logEventBundle("un_supported_gateway", null);
        // Closes any alert still open from an earlier call before this one takes over
        // currentDialog.
        dismissCurrentDialog();
        View promptView = LayoutInflater.from(activity).inflate(R.layout.alert_login_error_dialog,
                null);

        currentDialog = new AlertDialog.Builder(activity).create();
        // A transparent window background lets the inflated layout's own shape and corners show
        // instead of the default dialog frame.
        currentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        currentDialog.setView(promptView);


        ImageView ivClose = promptView.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentDialog.dismiss();
            }
        });


        // make hyper link for the Wi-Fi settings
        TextView tvWifiSetting = promptView.findViewById(R.id.tvWifiSetting);

        String firstPartWifiSetting = getResources().getString(R.string.error3_desc);
        String hyperLinkDevices = getResources().getString(R.string.wifi_settings_title);
        String lastPartWifiSetting = getResources().getString(R.string.error3_desc_continuation);

        SpannableString wifiStype = new SpannableString(firstPartWifiSetting + " " +
                hyperLinkDevices +
                " " +
                lastPartWifiSetting);
        // Opens the system Wi-Fi settings screen. FLAG_ACTIVITY_NEW_TASK allows it to start even
        // when the activity's task is not in front.
        ClickableSpan wiFiSettings = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.textOrange));
            }
        };

        // The span starts one past the first part to skip the joining space. For example, with the
        // first part "Go to" (5 characters) and the link "Wi-Fi settings" (14), it covers offsets
        // 6 to 20. EXCLUSIVE_EXCLUSIVE keeps text typed at either edge outside the link.
        wifiStype.setSpan(wiFiSettings, firstPartWifiSetting.length() + 1, (firstPartWifiSetting
                        .length() + 1) +
                hyperLinkDevices.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvWifiSetting.setText(wifiStype, TextView.BufferType.SPANNABLE);
        // Without LinkMovementMethod, taps on the TextView would not reach the ClickableSpan, and
        // the link would not react.
        tvWifiSetting.setMovementMethod(LinkMovementMethod.getInstance());


        TextView tvDescription = promptView.findViewById(R.id.tvDesc);

        String firstPart = getResources().getString(R.string.troubleshooting_error_message);
        String hyperLink = getResources().getString(R.string.troubleshooting_error_message_link);
        String lastPart = getResources().getString(R.string.troubleshooting_error_message_continuation);

        SpannableString ss = new SpannableString(firstPart + " " + hyperLink + " " +
                lastPart);
        // This span's click handler is empty. It exists so that updateDrawState can draw the
        // middle words bold in the header color.
        ClickableSpan clickableSpanHyperLink = new ClickableSpan() {
            @Override
            public void onClick(View view) {
            }

            @Override
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.largeDarkHeaderColor));
                ds.setTypeface(getBoldFont(activity));
            }
        };

        // Uses the same offset rule as the Wi-Fi link: it begins after the first part plus its
        // trailing space.
        ss.setSpan(clickableSpanHyperLink, firstPart.length() + 1, firstPart.length() + 1 +
                        hyperLink.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvDescription.setText(ss, TextView.BufferType.SPANNABLE);
        tvDescription.setMovementMethod(LinkMovementMethod.getInstance());

        // make hyper link for "Supported devices"
        TextView tvSupportedDevices = promptView.findViewById(R.id.tvSupportedDevices);

        String firstPartSupported = getResources().getString(R.string.supported_arris_devices);
        SpannableString ssSupported = new SpannableString(firstPartSupported);
        ClickableSpan clickableSpanHyperLinkSupported = new ClickableSpan() {
            @Override
            public void onClick(View view) {

                // Opens the supported-devices page in any app that handles ACTION_VIEW for the
                // URL. When no such app exists, the exception is swallowed and nothing happens.
                Intent browserIntent = new Intent(Intent
                        .ACTION_VIEW, Uri.parse(AppConstants
                        .surfboardManagerUrl));
                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    activity.startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {
                    // No app on this device can handle the request.
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.textOrange));
            }
        };

        // Here the whole string is the link, so the span runs from 0 to its full length with no
        // surrounding text.
        ssSupported.setSpan(clickableSpanHyperLinkSupported, 0, firstPartSupported.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvSupportedDevices.setText(ssSupported, TextView.BufferType.SPANNABLE);
        tvSupportedDevices.setMovementMethod(LinkMovementMethod.getInstance());


        // make hyper link for getting support
        TextView tvContactArris = promptView.findViewById(R.id.tvSupportedScreen);

        String firstPartConsult = getResources().getString(R.string.get_support_error_message);
        String hyperLinkRefresh = getResources().getString(R.string.get_support_link_text);


        String lastPartContact = getResources().getString(R.string
                .get_support_error_message_continuation);

        SpannableString ssContact = new SpannableString(firstPartConsult + " " +
                hyperLinkRefresh + " " + lastPartContact);
        ClickableSpan clickableSpanHyperLinkRefresh = new ClickableSpan() {
            @Override
            public void onClick(View view) {

                Intent browserIntent = new Intent(Intent
                        .ACTION_VIEW, Uri.parse(AppConstants
                        .selfHelpUrl));
                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    activity.startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {
                    // No app on this device can handle the request.
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.textOrange));
            }
        };

        // Offsets follow the same pattern: the link starts after the first part and one space, and
        // ends after the link text.
        ssContact.setSpan(clickableSpanHyperLinkRefresh, firstPartConsult.length() + 1,
                (firstPartConsult.length() + 1) + hyperLinkRefresh.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvContactArris.setText(ssContact, TextView.BufferType.SPANNABLE);
        tvContactArris.setMovementMethod(LinkMovementMethod.getInstance());


        LinearLayout lyRefresh = promptView.findViewById(R.id.ly_refresh);

        // Dismisses first, then reports onLoginStateChanged(true) to the caller, so the caller's
        // follow-up runs with this alert already closed.
        lyRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentDialog.dismiss();
                listener.onLoginStateChanged(true);
            }
        });
        // Not cancelable, so Back and outside taps are ignored. Only the close icon or the refresh
        // row can close it.
        currentDialog.setCancelable(false);

        // If show() throws, for example because the activity's window is already gone, the
        // exception is swallowed and the alert simply does not appear.
        try {
            if (!currentDialog.isShowing()) {
                currentDialog.show();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Show confirm dialog
     *
     * @param activity
     * @param listener
     * @param message
     * @param showReset
     */
    public void showConfirmDialog(final Activity activity, final StatusListener listener,
                                  String message, final boolean showReset) {
        // Both outcomes of this confirm dialog go through the Yes button; No only closes it.
        dismissCurrentDialog();
        View promptView = LayoutInflater.from(activity).inflate(R.layout.alert_dialog, null);

        currentDialog = new AlertDialog.Builder(activity).create();
        currentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        currentDialog.setView(promptView);

        TextView tvMessage = promptView.findViewById(R.id.messageTextView);

        Button btnYes = promptView.findViewById(R.id.ok_button);
        Button btnNo = promptView.findViewById(R.id.cancel_button);

        btnYes.setTypeface(getInstance().getRegularFont
                (activity));
        btnNo.setTypeface(getInstance().getRegularFont(activity));

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With showReset, Yes reports onSteeringChanged(true) and logs
                // "erase_app_settings" with the shared box-info bundle. Without it, Yes finishes
                // the calling activity.
                if (showReset) {
                    currentDialog.dismiss();
                    listener.onSteeringChanged(true);
                    // getExtras returns the single bundle that saveBoxInfo filled in onCreate, so
                    // the event carries box model, MAC, serial and firmware unless the model was
                    // "Wireless Gateway".
                    Bundle extras = getInstance().getExtras();
                    getInstance().logEventBundle("erase_app_settings", extras);
                } else {
                    currentDialog.dismiss();
                    activity.finish();
                }


            }
        });
        tvMessage.setText(message);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentDialog.dismiss();
            }
        });
        // Same rule as the other alerts: only a button press can close it.
        currentDialog.setCancelable(false);

        try {
            if (!currentDialog.isShowing()) {
                currentDialog.show();
            }
        } catch (Exception ex) {
        }

    }

    /**
     * Each button casts the activity to MainActivity when clicked, so callers must pass a
     * MainActivity. isInternetAvailable is captured when the dialog is built and is not rechecked
     * later.
     */
    public void showRegistrationDialog(final Activity a, final StatusListener
            statusListener, final boolean isInternetAvailable) {
        // The outer try swallows any failure while building the dialog, so a missing view or bad
        // layout leaves the user with no dialog and no error.
        try {
            dismissCurrentDialog();

            View promptView = LayoutInflater.from(a).inflate(R.layout.registration_alert_dialog,
                    null);

            final Activity activity = a;

            currentDialog = new AlertDialog.Builder(activity).create();
            currentDialog.setView(promptView);
            currentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView tvMessage = promptView.findViewById(R.id.messageTextView);
            TextView messageContentTextView = promptView.findViewById(R.id.messageContentTextView);

            Button btnYes = promptView.findViewById(R.id.yes_button);
            btnYes.setTypeface(getInstance().getSemiBoldFont(activity));

            Button btnNo = promptView.findViewById(R.id.no_button);

            btnNo.setTypeface(getInstance().getSemiBoldFont(activity));

            Button btnAskLater = promptView.findViewById(R.id.ask_me_later_button);
            btnAskLater.setTypeface(getInstance().getSemiBoldFont(activity));

            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Both conditions must hold at click time: Wi-Fi is connected now, and
                    // internet was reported available when the dialog opened. Otherwise the dialog
                    // stays open and only a toast appears.
                    if (getInstance().isWifiConnected() && isInternetAvailable) {
                        currentDialog.dismiss();
                        ((MainActivity) a).onRegistrationDialogAction("from showRegistrationAlert " + "ok button");

                        Intent webpage = new Intent(a, RegistrationActivity.class);
                        a.startActivity(webpage);
                        HomeFragment.registrationRequested = true;

                        // Stores "1" as the already-registered marker right after starting the
                        // registration screen and flagging the request on HomeFragment.
                        new AppPreferences(a).setAlreadyRegistered("1");

                    } else {
                        Toast.makeText(a.getApplicationContext(), a.getResources()
                                .getString(R.string
                                        .device_registration_internet_check_message), Toast
                                .LENGTH_SHORT).show();
                        // On the failure path, the registration date preference is set from
                        // MainActivity.isSessionExpired(), the same call the ask-later button
                        // uses.
                        new AppPreferences(a).setRegistrationCalledDate(MainActivity.isSessionExpired());
                    }
                }
            });
            // No stores the do-not-show marker "1", sets HomeFragment.registrationRequested, and
            // reports onDoneChanged(true).
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    currentDialog.dismiss();
                    ((MainActivity) a).onRegistrationDialogAction("from showRegistrationAlert " + "cancel button");
                    HomeFragment.registrationRequested = true;
                    new AppPreferences(a).setDoNotShowRegistration
                            ("1");
                    statusListener.onDoneChanged(true);
                }
            });
            // Ask-later differs from No in two ways: it sets the registration date preference
            // instead of do-not-show, and it leaves HomeFragment.registrationRequested unchanged.
            btnAskLater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    currentDialog.dismiss();
                    ((MainActivity) a).onRegistrationDialogAction("from showRegistrationAlert " + "askMeLaterButton ");
                    new AppPreferences(a).setRegistrationCalledDate(MainActivity.isSessionExpired());
                    statusListener.onDoneChanged(true);
                }
            });
            tvMessage.setText(R.string.device_registration_message);
            messageContentTextView.setText(getString(R.string
                    .device_registration_message_extra));
            currentDialog.setCancelable(false);

            try {
                // The null checks cannot be false at this point, since both values were already
                // dereferenced above. The isShowing check is the one that matters.
                if (currentDialog != null && !currentDialog.isShowing() && a != null) {
                    currentDialog.show();
                }
            } catch (Exception ex) {
            }

        } catch (Exception ex) {

        }
    }

    /**
     * Show connection error
     *
     * @param activity
     * @param callback
     * @param message
     */

    public void showConnectivityErrorDialog(final Activity activity, final FlagCallback callback,
                                            String message) {
        // The dialog is built only when isNetworkReady() reports true. Otherwise the method
        // returns without touching currentDialog, and any earlier alert stays open.
        if (!isNetworkReady())
            return;

        dismissCurrentDialog();
        View promptView = LayoutInflater.from(activity).inflate(R.layout.connectivity_error, null);

        currentDialog = new AlertDialog.Builder(activity).create();
        currentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        currentDialog.setView(promptView);

        TextView tvConnectionMessage = promptView.findViewById(R.id.tvConnectionMessage);

        Button btnYes = promptView.findViewById(R.id.settingsBtn);
        Button btnNo = promptView.findViewById(R.id.okBtn);
        btnNo.setText(activity.getString(R.string.ok));

        // Fonts are loaded through the application context here rather than the activity. The font
        // resource is the same either way.
        btnYes.setTypeface(getInstance().getRegularFont
                (this));
        btnNo.setTypeface(getInstance().getRegularFont(this));

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                currentDialog.dismiss();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the OK button reports back, with both flags true. The settings button opens
                // Wi-Fi settings and closes the dialog without calling the callback.
                callback.onFlagsChanged(true, true);
                currentDialog.dismiss();
            }
        });

        tvConnectionMessage.setText(message);
        currentDialog.setCancelable(false);

        try {
            if (!currentDialog.isShowing()) {
                currentDialog.show();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Show confirm dialog
     *
     * @param activity
     * @param statusCallback
     * @param message
     */

    public void showCallbackAlertDialog(final Activity activity, final FlagCallback statusCallback,
                                        String message,
                                        final boolean showReset) {
        dismissCurrentDialog();
        View promptView = LayoutInflater.from(activity).inflate(R.layout.alert_dialog,
                null);
        currentDialog = new AlertDialog.Builder(activity).create();
        currentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        currentDialog.setView(promptView);

        TextView tvMessage = promptView.findViewById(R.id.messageTextView);

        Button btnYes = promptView.findViewById(R.id.ok_button);
        Button btnNo = promptView.findViewById(R.id.cancel_button);

        btnYes.setTypeface(getInstance().getRegularFont
                (activity));
        btnNo.setTypeface(getInstance().getRegularFont(activity));

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                currentDialog.dismiss();

                // Both buttons pass showReset through unchanged. The second flag tells which
                // button was pressed: true for OK, false for cancel.
                statusCallback.onFlagsChanged(showReset, true);


            }
        });
        tvMessage.setText(message);

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                currentDialog.dismiss();
                statusCallback.onFlagsChanged(showReset, false);
            }
        });
        currentDialog.setCancelable(false);

        try {
            if (!currentDialog.isShowing()) {
                currentDialog.show();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * show connection dailog
     *
     * @param activity
     * @param message
     */

    public void showConnectivityDialog(final Activity activity, String message) {
        // Same layout and buttons as showConnectivityErrorDialog, but with no isNetworkReady check
        // and no callback. OK just closes the dialog.
        dismissCurrentDialog();
        View promptView = LayoutInflater.from(activity).inflate(R.layout.connectivity_error, null);

        currentDialog = new AlertDialog.Builder(activity).create();
        currentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        currentDialog.setView(promptView);

        TextView tvConnectionMessage = promptView.findViewById(R.id.tvConnectionMessage);

        Button btnYes = promptView.findViewById(R.id.settingsBtn);
        Button btnNo = promptView.findViewById(R.id.okBtn);
        btnNo.setText(activity.getString(R.string.ok));

        btnYes.setTypeface(getInstance().getRegularFont
                (this));
        btnNo.setTypeface(getInstance().getRegularFont(this));

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                currentDialog.dismiss();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentDialog.dismiss();
            }
        });

        tvConnectionMessage.setText(message);
        currentDialog.setCancelable(false);

        try {
            if (!currentDialog.isShowing()) {
                currentDialog.show();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * show steering for hnc
     *
     * @param activity
     * @param listener
     */

    public void showHncSteeringDialog(final Activity activity, String mMessage, final SteeringParametersListener listener) {
        dismissCurrentDialog();
        View promptView = LayoutInflater.from(activity)
                .inflate(R.layout.layout_hnc_steering_control_alert_dialog, null);
        currentDialog = new AlertDialog.Builder(activity).create();
        currentDialog.setView(promptView);

        currentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final EditText edtSteeringParams = promptView.findViewById(R.id.edtSteerParameters);
        edtSteeringParams.setTypeface(getInstance().getSemiBoldFont(activity));

        Button btnSave = promptView.findViewById(R.id.save_button);
        btnSave.setTypeface(getInstance().getRegularFont
                (activity));

        Button btnReset = promptView.findViewById(R.id.cancel_button);
        btnReset.setTypeface(getInstance().getRegularFont(activity));

        // The text field is pre-filled only when a message is given. A null message leaves the
        // layout's default text.
        if (mMessage != null)
            edtSteeringParams.setText(mMessage);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before validation on both buttons, so it does not linger
                // over the screen after the dialog closes.
                HomeUtils.hideKeyboard(activity, edtSteeringParams);

                // Blank or whitespace-only input shows an error on the field and keeps the dialog
                // open. No callback runs until valid text is entered.
                if (edtSteeringParams.getText().toString().trim().length() <= 0) {
                    edtSteeringParams.setError(getString(R.string
                            .empty_hnc_steering_parameters));
                } else {
                    // The listener receives the trimmed text. For example, "  a=1 " is passed as
                    // "a=1", and the dialog closes only after the listener returns.
                    listener.onParametersEntered(edtSteeringParams.getText().toString().trim());

                    currentDialog.dismiss();
                }
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeUtils.hideKeyboard(activity, edtSteeringParams);

                // Cancel notifies the listener before closing, so onCancelled runs while this
                // dialog is still current.
                listener.onCancelled();
                currentDialog.dismiss();

            }
        });

        currentDialog.setCancelable(false);

        try {
            if (currentDialog != null && !currentDialog.isShowing() && activity != null) {
                currentDialog.show();
            }
        } catch (Exception ex) {
        }
    }


    /**
     * show success
     *
     * @param activity
     * @param message
     * @param listener
     */
    public void showSuccessDialog(final Activity activity, String message, final StatusListener
            listener) {
        dismissCurrentDialog();
        View promptView = LayoutInflater.from(activity).inflate(R.layout.alert_success_dialog,
                null);
        currentDialog = new AlertDialog.Builder(activity).create();
        currentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        currentDialog.setView(promptView);

        TextView tvMessage = promptView.findViewById(R.id.messageTextView);

        Button btnYes = promptView.findViewById(R.id.ok_button);
        btnYes.setText(activity.getString(R.string.ok));

        btnYes.setTypeface(getInstance().getRegularFont
                (this));
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                currentDialog.dismiss();
                // onReset runs after the dismiss, so anything the listener shows through these
                // alert methods is not closed by this dialog's own dismiss.
                listener.onReset();
            }
        });
        tvMessage.setText(message);
        currentDialog.setCancelable(false);

        try {
            if (!currentDialog.isShowing()) {
                currentDialog.show();
            }
        } catch (Exception ex) {
        }
    }


    /**
     * When forcedUpdate is true, Yes only closes the dialog and the caller is not told. When it is
     * false, Yes also calls onDone. No requires the activity to be a MainActivity because of the
     * cast.
     */
    public void showUpdateDialog(final Activity a, String message, final StatusListener
            statusListener, final boolean forcedUpdate) {
        dismissCurrentDialog();

        View promptView = LayoutInflater.from(a).inflate(R.layout.update_alert_dialog, null);

        final Activity activity = a;

        currentDialog = new AlertDialog.Builder(activity).create();
        currentDialog.setView(promptView);
        currentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tvMessage = promptView.findViewById(R.id.messageTextView);
        TextView messageContentTextView = promptView.findViewById(R.id.messageContentTextView);

        Button btnYes = promptView.findViewById(R.id.ok_button);
        btnYes.setTypeface(getInstance().getRegularFont
                (activity));

        Button btnNo = promptView.findViewById(R.id.cancel_button);

        btnNo.setTypeface(getInstance().getRegularFont(activity));
        btnNo.setText(activity.getString(R.string.no));
        btnYes.setText(activity.getString(R.string.yes));


        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                currentDialog.dismiss();
                // A forced update gives the caller no onDone callback, so the caller must act
                // before or without it.
                if (!forcedUpdate) {
                    statusListener.onDone();
                }


            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentDialog.dismiss();
                ((MainActivity) a).onUpdateDialogCancelled(TAG + "from showAlert " + "two parameters cancel button");
            }
        });
        tvMessage.setText(message);
        // The second text line comes from the stored firmware changeset preference, not from the
        // message argument.
        messageContentTextView.setText(new AppPreferences(activity).getFirmwareUpgradeChangeset());
        currentDialog.setCancelable(false);

        try {
            if (currentDialog != null && !currentDialog.isShowing() && activity != null) {
                currentDialog.show();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Creates or reuses the FirebaseAnalytics instance for this context and tags the given
     * activity with the screen name for analytics.
     */
    public void setCurrentScreen(final Activity activity, String screenName, String
            screenClassOverride) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setCurrentScreen(activity, screenName, screenClassOverride);
    }

    /**
     * currentName must not be null, because it is trimmed. The field shows gatewayName unless
     * currentName has non-blank text. Save reports the trimmed name, reset reports (false, ""),
     * and the close icon reports nothing.
     */
    public void showFriendlyNameDialog(final Activity a, String currentName, String
            gatewayName, final StatusCallback statusCallback,
                                       final boolean upnpEnabled) {

        final String tGatewayName = gatewayName;
        final Activity activity = a;
        final String tName = currentName;

        //setCurrent Screen
        getInstance().setCurrentScreen(activity, "Friendly Name Screen", null);

        dismissCurrentDialog();

        View promptView = LayoutInflater.from(activity).inflate(R.layout.alert_friendly_name_dialog,
                null);
        currentDialog = new AlertDialog.Builder(activity).create();
        currentDialog.setView(promptView);

        currentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final EditText edtFriendlyName = promptView.findViewById(R.id.edtFriendlyName);
        edtFriendlyName.setTypeface(getInstance().getSemiBoldFont(activity));

        Button btnSave = promptView.findViewById(R.id.save_button);
        btnSave.setTypeface(getInstance().getRegularFont
                (activity));

        Button btnReset = promptView.findViewById(R.id.reset_button);
        btnReset.setTypeface(getInstance().getRegularFont(activity));

        final TextView tvCharLength = promptView.findViewById(R.id.charLength);

        TextView tvDescription = promptView.findViewById(R.id.descText);
        tvDescription.setText(String.format(activity.getString(R.string.desc_friendlyname),
                gatewayName));

        ImageView ivCancel = promptView.findViewById(R.id.iv_cancel);

        // This zero count is overwritten a few lines below, once the field has its starting text.
        tvCharLength.setText(String.format(activity.getString(R.string.charLength), "" + 0));

        // gatewayName is set first as a fallback. The next check replaces it with currentName when
        // that name has any non-space character.
        edtFriendlyName.setText(gatewayName);

        if (currentName.trim().length() > 0) {
            edtFriendlyName.setText(currentName);
        }

        // Puts the cursor at the end of the pre-filled text so typing appends to it.
        edtFriendlyName.setSelection(edtFriendlyName.getText().length());

        // If there is no text or the text is longer than 32 characters show
        // the text in red, otherwise show it in the normal gray
        tvCharLength.setText(String.format(activity.getString(R.string.charLength), edtFriendlyName
                .getText().length() + ""));
        // Only the red case is applied at start. A valid starting length keeps the layout's
        // default color until the first edit sets the gray.
        if (edtFriendlyName.getText().length() > 32 || edtFriendlyName.getText().length() <= 0) {
            tvCharLength.setTextColor(getResources().getColor(R.color.textRed));
        }

        // The counter shows the untrimmed length, while Save checks the trimmed length. So "   "
        // shows 3 in gray but is rejected on Save.
        edtFriendlyName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1,
                                          int i2) {
                // This runs before the edit is applied, so it shows the old length briefly.
                // afterTextChanged then overwrites it with the new one.
                tvCharLength.setText(String.format(activity.getString(R.string.charLength),
                        edtFriendlyName.getText().length() + ""));
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i,
                                      int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Example: at 33 characters the counter turns red, and deleting one character
                // turns it gray again, because 1 to 32 is the valid range.
                tvCharLength.setText(String.format(activity.getString(R.string.charLength),
                        edtFriendlyName.getText().length() + ""));
                if (edtFriendlyName.getText().length() > 32 || edtFriendlyName.getText().length()
                        <= 0) {
                    tvCharLength.setTextColor(getResources().getColor(R.color.textRed));
                } else {
                    tvCharLength.setTextColor(getResources().getColor(R.color.textDarkGrayHeaderBold));

                }
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The limits are checked on trimmed text, and the callback and the log receive the
                // trimmed text. For example, " ab " passes and is saved as "ab".
                if (edtFriendlyName.getText().toString().trim().length() <= 0) {
                    edtFriendlyName.setError(getString(R.string.device_name_empty));
                } else if (edtFriendlyName.getText().toString().trim().length() > 32) {
                    edtFriendlyName.setError(getString(R.string.device_name_max));
                } else {

                    // The callback runs before the analytics event and before the dismiss.
                    statusCallback.onStatusChanged(true, edtFriendlyName
                            .getText().toString().trim());

                    Bundle extras = new Bundle();

                    // The logged "actual_name" is the name the dialog started with: currentName
                    // when it is non-blank, otherwise the gateway name.
                    if (tName.trim().length() > 0 && true) {

                        extras.putString("actual_name", tName);

                    } else {

                        extras.putString("actual_name", tGatewayName);
                    }


                    extras.putString("friendly_name", edtFriendlyName.getText().toString().trim());

                    getInstance().logEventBundle("edit_friendly_name_success", extras);

                    currentDialog.dismiss();
                }
            }
        });

        // Reset reports a failure flag with an empty name and does not log an analytics event.
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentDialog.dismiss();
                statusCallback.onStatusChanged(false, "");
            }
        });

        // The cancel icon only closes the dialog. The caller gets no callback at all.
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentDialog.dismiss();
            }
        });

        currentDialog.setCancelable(false);

        try {
            if (currentDialog != null && !currentDialog.isShowing() && a != null) {
                currentDialog.show();
            }
        } catch (Exception ex) {
        }

    }


    /**
     * To display success message in alert
     *
     * @param activity
     * @param message
     * @param finishActivity
     */
    public void showSuccessMessage(final Activity activity, String message, final boolean
            finishActivity) {
        dismissCurrentDialog();
        View promptView = LayoutInflater.from(activity).inflate(R.layout.alert_success_dialog,
                null);
        currentDialog = new AlertDialog.Builder(activity).create();
        currentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        currentDialog.setView(promptView);
        TextView tvMessage = promptView.findViewById(R.id.messageTextView);
        Button btnYes = promptView.findViewById(R.id.ok_button);
        btnYes.setText(activity.getString(R.string.ok));
        btnYes.setTypeface(getInstance().getRegularFont
                (this));
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity is finished before the dialog is dismissed. Both happen in the same
                // click, so the user never sees the dialog outlive its screen.
                if (finishActivity)
                    activity.finish();
                currentDialog.dismiss();
            }
        });
        tvMessage.setText(message);
        currentDialog.setCancelable(false);
        try {
            if (!currentDialog.isShowing()) {
                currentDialog.show();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Show Yes No dialog
     *
     * @param a
     * @param message
     * @param doneValue
     * @param statusListener
     */

    public void showYesNoDialog(final Activity a, String message, final boolean doneValue, final
    StatusListener statusListener) {
        dismissCurrentDialog();
        View promptView = LayoutInflater.from(a).inflate(R.layout.alert_dialog, null);

        final Activity activity = a;
        currentDialog = new AlertDialog.Builder(activity).create();
        currentDialog.setView(promptView);

        currentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tvMessage = promptView.findViewById(R.id.messageTextView);

        Button btnYes = promptView.findViewById(R.id.ok_button);
        btnYes.setTypeface(getInstance().getRegularFont
                (activity));

        Button btnNo = promptView.findViewById(R.id.cancel_button);

        btnNo.setTypeface(getInstance().getRegularFont(activity));
        btnNo.setText(activity.getString(R.string.no));
        btnYes.setText(activity.getString(R.string.yes));


        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentDialog.dismiss();
                // Yes reports onBandChanged(true) and No reports onBandChanged(false), each after
                // closing the dialog.
                statusListener.onBandChanged(true);
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentDialog.dismiss();
                statusListener.onBandChanged(false);
            }
        });
        tvMessage.setText(message);
        currentDialog.setCancelable(false);
        try {
            if (!currentDialog.isShowing() && activity != null) {
                currentDialog.show();
            }
        } catch (Exception ex) {
        }
    }


    //Default listener
    public void showAlertWithTag(Activity a, String message, final boolean finishActivity, String
            tag) {
        // Supplies a listener that does nothing, so only the dismiss and the optional finish
        // happen on OK.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        };
        showAlertWithListener(a, message, finishActivity, tag, onClickListener);
    }
    /**
     * A single-button alert. The caller's listener runs first, then the dialog closes, then the
     * activity finishes if finishActivity is set. tag must not be null.
     */
    public void showAlertWithListener(final Activity a, String message, final boolean
            finishActivity,
            String tag,
            final View.OnClickListener onClickListener) {
        // Like showConnectivityErrorDialog, this does nothing unless isNetworkReady() is true, and
        // leaves any earlier alert open.
        if (!isNetworkReady())
            return;
        dismissCurrentDialog();
        View promptView = LayoutInflater.from(a).inflate(R.layout.alert_dialog, null);
        Activity activity = a;
        currentDialog = new AlertDialog.Builder(activity).create();
        currentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        currentDialog.setView(promptView);
        TextView tvMessage = promptView.findViewById(R.id.messageTextView);
        Button btnYes = promptView.findViewById(R.id.ok_button);
        Button btnNo = promptView.findViewById(R.id.cancel_button);
        btnYes.setTypeface(getInstance().getRegularFont
                (activity));
        btnNo.setTypeface(getInstance().getRegularFont(activity));
        // The cancel button is removed from the layout, leaving OK as the only way to close this
        // non-cancelable alert.
        btnNo.setVisibility(View.GONE);
        btnYes.setText(getResources().getString(R.string.ok));
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The caller's click listener receives the OK button view and runs before the
                // dismiss.
                onClickListener.onClick(view);
                currentDialog.dismiss();
                AppLogger.debug(TAG, "FROM DIALOG OK BUTTON");
                AppLogger.debug(TAG, "FROM DIALOG OK BUTTON" + finishActivity);
                if (finishActivity)
                    a.finish();
            }
        });
        tvMessage.setText(message);
        currentDialog.setCancelable(false);
        try {
            // With the tag "LOGOUT_TAG", in any case, the dialog is built and stored in
            // currentDialog but never shown. A null tag throws inside the try, so nothing is shown
            // either.
            if (!currentDialog.isShowing() && a != null && !tag.equalsIgnoreCase
                    ("LOGOUT_TAG")) {
                currentDialog.show();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Shows an hour wheel and writes the chosen label into sourceText on OK. The text written
     * comes from getHourLabel for the wheel index, not from the displayed array entry, so index 3
     * gives "03:00".
     */
    public void showHoursPicker(final Context activity, TextView sourceText) {

        try {
            // Closes a picker that is still open from an earlier call before replacing the shared
            // dialog field.
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        } catch (Exception ex) {
        }


        View promptView = LayoutInflater.from(activity).inflate(R.layout
                        .parent_control_sbg_7580_hours_picker,
                null);
        dialog = new AlertDialog.Builder(activity).create();
        // The reset stops a label chosen in an earlier picker from being applied when this one
        // closes without the wheel moving.
        selectedHour = "";
        dialog.setView(promptView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final NumberPicker numberPicker = (NumberPicker) promptView
                .findViewById(R.id
                        .parent_control_sbg_7580_hours_picker_hours_picker);
        final Button sbg7580PickerCompOkButton = (Button) promptView
                .findViewById(R.id
                        .parent_control_sbg_7580_hours_picker_comp_ok_button);
        sbg7580PickerCompOkButton.setTypeface(getInstance().getRegularFont
                (activity));
        final Button sbg7580PickerCompCancelButton = (Button)
                promptView
                        .findViewById(R.id
                                .parent_control_sbg_7580_hours_picker_comp_cancel_button);
        sbg7580PickerCompCancelButton.setTypeface(getInstance().getRegularFont
                (activity));
        final TextView pTextView = sourceText;
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams
                .SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setCancelable(false);
        // The dialog is shown before the wheel is filled. The views already exist from the
        // inflate, so the setup below still appears.
        dialog.show();

        final String[] hours = getApplicationContext().getResources().getStringArray(R.array
                .hours);

        numberPicker.setMinValue(0);
        // The range covers every entry of the hours array, so setDisplayedValues receives exactly
        // max - min + 1 labels.
        numberPicker.setMaxValue(hours.length - 1);
        numberPicker.setWrapSelectorWheel(true);
        // Wrapping lets the wheel scroll from the last hour back to the first.
        numberPicker.setDisplayedValues(hours);

        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // selectedHour is only set once the wheel moves. It is reset when each picker
                // opens, so a value from an earlier picker does not carry over.
                selectedHour = getInstance().getHourLabel("" + newVal);
            }

        });

        sbg7580PickerCompOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (dialog != null) {
                        AppLogger.debug(TAG, "selectedHour IS" + selectedHour);
                        AppLogger.debug(TAG, "numberPicker.getValue() IS" + numberPicker.getValue());
                        if (pTextView != null) {
                            AppLogger.debug(TAG, "pTextView  IS" + pTextView.getId());
                        }

                        // If the wheel was moved, its last label is used. Otherwise the fallback
                        // reads the current index, so opening and pressing OK at once writes
                        // getHourLabel("0"), which is "00:00".
                        if (!TextUtils.isEmpty(selectedHour)) {
                            pTextView.setText(selectedHour);
                        } else {

                            int value = numberPicker.getValue();
                            String label = getInstance().getHourLabel("" + value);


                            AppLogger.debug(TAG, "numberPicker.getValue() IS" + value);

                            pTextView.setText(label);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The picker closes even when writing the label failed. For example, a null
                    // sourceText makes setText throw; the catch prints the error and this still
                    // dismisses.
                    dialog.dismiss();
                }
            }
        });

        sbg7580PickerCompCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes the picker and leaves sourceText unchanged.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * An empty tag is replaced by TAG on the request. The raw tag is still what getRequestQueue
     * sees, so it only affects which stack is chosen if no queue exists yet.
     */
    public <T> void enqueueRequest(Request<T> request, String tag) {
        request.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue(tag).add(request);
    }

    /**
     * Firebase logs an event named key with the bundle as parameters. A null bundle logs the event
     * with no parameters.
     */
    public void logEventBundle(String key, Bundle extras) {
        analytics.logEvent(key, extras);
    }

    /**
     * This sets a user property, not an event, so a later call with the same key replaces the
     * earlier value.
     */
    public void logEvent(String key, String extras) {
        analytics.setUserProperty(key, extras);
    }

    /**
     * Cancel pending requests
     */
    public void cancelPendingRequests() {
        // Nothing happens before the queue is first created. Once it exists, the filter returns
        // true for every request, so all are cancelled whatever their tag.
        if (requestQueue != null) {
            requestQueue.cancelAll(
                    new RequestQueue.RequestFilter() {
                        @Override
                        public boolean apply(Request<?> request) {

                            AppLogger.info(TAG, "Canceling request: " + request.getTag());
                            // Each request is cancelled and its tag logged inside the filter.
                            // Returning true also makes Volley cancel it, and cancelling twice has
                            // no further effect.
                            request.cancel();
                            return true;
                        }
                    });
        }
    }

    public void setPrimaryItems(ArrayList<DeviceInfoRecord> primaryItems) {
        this.primaryItems = primaryItems;
    }

    public void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }

    /**
     * Check the network state
     */

    public synchronized boolean isNetworkReady() {

        // Only a signed-in user with a known device serial needs the Wi-Fi check
        if (!"1".equals(appPreferences.getUserLogin())) {
            return true;
        }

        // This is the serial stored at login time. An empty value or "NA" (any case) means there
        // is no known device, and the check passes.
        String serialNo = appPreferences.getDeviceInfoSerialAtLoginTime();

        if (TextUtils.isEmpty(serialNo) || "NA".equalsIgnoreCase(serialNo)) {
            return true;
        }

        // Starts false, so a WifiStateException from the monitor makes the method report not
        // ready.
        boolean wifiState = false;
        try {
            wifiState = connectionMonitor.getCurrentState().isConnected();
        } catch (WifiStateProvider.WifiStateException e) {

        }

        // Both must hold. For example, Wi-Fi connected with connectivityFlag set to false gives
        // false.
        if (wifiState && connectivityFlag) {
            return true;
        }

        return false;
    }

    // Returns false while one of the app's processes or its top task is in the foreground
    public boolean isAppInBackground(final Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context
                .ACTIVITY_SERVICE);
        // From Lollipop on, the app counts as in front when any process with foreground importance
        // lists this package. Older versions check the package of the top activity in the top
        // task.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                    .getRunningAppProcesses();

            // Background or visible-but-not-foreground processes are skipped. Only
            // IMPORTANCE_FOREGROUND entries are inspected.
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo
                        .IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : appProcess.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            return false;
                        }
                    }
                }
            }
        } else {

            // Only the single most recent task is requested, so taskInfo.get(0) is that top task.
            List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);

            if (taskInfo.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Looks up the trimmed id among the keys "0" to "24" and returns its "HH:00" label. Unknown
     * ids come back trimmed but otherwise unchanged: " 7 " gives "07:00", "25" gives "25".
     */
    public String getHourLabel(String id) {
        String value = id.trim();
        id = id.trim();

        if (timeZoneNames.containsKey(id)) {
            value = timeZoneNames.get(id);
        }

        return value;
    }

    /**
     * Yes reports onDoneChanged(true). No only closes the dialog, so the caller hears nothing on a
     * refusal.
     */
    public void showConfirmActionDialog(final Activity activity, String message, final StatusListener
            statusListener) {
        dismissCurrentDialog();
        View promptView = LayoutInflater.from(activity).inflate(R.layout.alert_dialog, null);

        currentDialog = new AlertDialog.Builder(activity).create();
        currentDialog.setView(promptView);
        currentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tvMessage = promptView.findViewById(R.id.messageTextView);

        Button btnYes = promptView.findViewById(R.id.ok_button);
        btnYes.setTypeface(getInstance().getRegularFont(activity));

        Button btnNo = promptView.findViewById(R.id.cancel_button);

        btnNo.setTypeface(getInstance().getRegularFont(activity));
        btnNo.setText(activity.getString(R.string.no));
        btnYes.setText(activity.getString(R.string.yes));

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentDialog.dismiss();
                statusListener.onDoneChanged(true);
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentDialog.dismiss();
            }
        });
        tvMessage.setText(message);
        currentDialog.setCancelable(false);
        try {
            if (!currentDialog.isShowing() && activity != null) {
                currentDialog.show();
            }
        } catch (Exception ex) {
        }
    }

    public void setSecondaryItems(ArrayList<DeviceInfoRecord> secondaryItems) {

        this.secondaryItems = secondaryItems;
    }


    /**
     * Takes the same instance lock as isNetworkReady, so a flag change cannot land in the middle
     * of a readiness check.
     */
    public synchronized void setConnectivityFlag(boolean connectivityFlag) {
        this.connectivityFlag = connectivityFlag;
    }

    /**
     * Returns the one shared bundle, not a copy. Changes a caller makes to it show up in later
     * events that use it.
     */
    public Bundle getExtras() {
        return extras;
    }

    /**
     * Creates the queue only once. For the special tag compared below, it uses Volley's default
     * stack. Every other first tag gets SslHttpStack over createSslSocketFactory. The tag must not
     * be null, or creation fails and null is returned.
     */
    public RequestQueue getRequestQueue(String tag) {
        if (requestQueue == null) {
            try {

                // Any exception during creation is printed and the queue stays null, so the
                // caller's add() then receives null.
                if (tag.equalsIgnoreCase("SALES_FORCE_PRODUCT_REG_TAG")) {
                    requestQueue = Volley.newRequestQueue(this);
                } else {
                    requestQueue = Volley.newRequestQueue(this, new SslHttpStack(null, createSslSocketFactory()));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return requestQueue;
    }

    /**
     * With acceptFlag, the dialog asks Yes/No and Yes opens the credentials screen. Without it, it
     * shows a single OK button that only closes the dialog.
     */
    public void showChangeCredentialsDialog(final Activity a, String message, final boolean
            acceptFlag) {
        dismissCurrentDialog();
        View promptView = LayoutInflater.from(a).inflate(R.layout.alert_dialog, null);

        final Activity activity = a;
        currentDialog = new AlertDialog.Builder(activity).create();
        currentDialog.setView(promptView);
        currentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tvMessage = promptView.findViewById(R.id.messageTextView);

        Button btnYes = promptView.findViewById(R.id.ok_button);
        btnYes.setTypeface(getInstance().getRegularFont
                (activity));

        Button btnNo = promptView.findViewById(R.id.cancel_button);

        btnNo.setTypeface(getInstance().getRegularFont(activity));

        // The button text and the visibility of No are both set from the flag, so the layout's
        // defaults never show through.
        if (acceptFlag) {
            btnYes.setText(activity.getString(R.string.yes_caps));
            btnNo.setVisibility(View.VISIBLE);
        } else {
            btnYes.setText(activity.getString(R.string.wizard_labelscan_ok));
            btnNo.setVisibility(View.GONE);
        }

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentDialog.dismiss();
                // The screen is started after the dismiss, from the same click.
                if (acceptFlag) {
                    Intent webpage = new Intent(a, ChangeCredentialsActivity.class);
                    a.startActivity(webpage);
                }


            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentDialog.dismiss();
            }
        });
        tvMessage.setText(message);
        currentDialog.setCancelable(false);

        try {
            if (!currentDialog.isShowing() && activity != null) {
                currentDialog.show();
            }
        } catch (Exception ex) {
        }
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getGatewayAddress() {
        return gatewayAddress;
    }

    /**
     * Writes the static field, so the new address is seen by every reader, including the static
     * getter path.
     */
    public void setGatewayAddress(String gatewayAddress) {
        this.gatewayAddress = gatewayAddress;
    }

    /**
     * Loads data through FriendlyName with this application as context and a null second argument.
     */
    public void startNetworkMap() {
        new FriendlyName().loadAll(this, null);
    }

    public String getGatewayName() {

        return gatewayName;
    }

    public void setGatewayName(String gatewayName) {
        this.gatewayName = gatewayName;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    /**
     * For an RDK router, this overwrites the shared AppConstants.routerAddress with the stored
     * host name before building the command, and that change stays for every later reader. With
     * address R and port P, it returns "iperf3 -s -B R -p P", which runs iperf3 as a server bound
     * to R.
     */
    public String buildIperfCommand() {

        // RDK devices are addressed by their stored host name
        switch (DeviceModels.parseDeviceType(new AppPreferences(this)
                .getRouterType())) {
            // Any other router type leaves routerAddress as it already was.
            case RDK_DEVICE:AppConstants.routerAddress = new AppPreferences(this)
                    .getDeviceInfoHostname();
                break;
            default:
                break;
        }

        return "iperf3 -s -B " + AppConstants.routerAddress + " -p " + AppConstants.speedTestPort;

    }

    public ArrayList<DeviceInfoRecord> getPrimaryItems() {
        return primaryItems;
    }

    public ArrayList<DeviceInfoRecord> getSecondaryItems() {
        return secondaryItems;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    /**
     * Joins a fixed prefix to the device's ANDROID_ID, read through the application's content
     * resolver.
     */
    public String getAndroidIdKey() {

        return "abcxyz123_" + Settings.Secure.getString(getInstance().getContentResolver(), Settings
                .Secure.ANDROID_ID);
    }

    /**
     * The Yes action depends on openSettings: it opens this app's settings page or the
     * location-source settings. DeviceConnectionActivity is finished after Yes with openSettings,
     * and after No in both cases.
     */
    public void showLocationDialog(final Activity activity, String message, final boolean openSettings) {

        dismissCurrentDialog();
        View promptView = LayoutInflater.from(activity).inflate(R.layout.connectivity_error, null);

        currentDialog = new AlertDialog.Builder(activity).create();
        currentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        currentDialog.setView(promptView);

        TextView tvConnectionErrorTitle = promptView.findViewById(R.id.tvConnectionErrorTitle);
        // Replaces the layout's connection-error title with the app name, because this layout is
        // shared with the connectivity dialogs.
        tvConnectionErrorTitle.setText(getResources().getString(R.string.app_name));
        TextView tvConnectionMessage = promptView.findViewById(R.id.tvConnectionMessage);

        Button btnYes = promptView.findViewById(R.id.settingsBtn);
        btnYes.setText(activity.getString(R.string.yes));
        Button btnNo = promptView.findViewById(R.id.okBtn);
        btnNo.setText(activity.getString(R.string.no));

        btnYes.setTypeface(getInstance().getRegularFont
                (this));
        btnNo.setTypeface(getInstance().getRegularFont(this));

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentDialog.dismiss();
                // The dialog closes before either settings screen opens. DeviceConnectionActivity
                // is finished only on the app-settings path.
                if (openSettings) {
                    HomeUtils.openAppSettings(activity);
                    if (activity instanceof DeviceConnectionActivity) {
                        activity.finish();
                    }
                } else {
                    Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }


            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentDialog.dismiss();
                // Other activities stay open after No; only DeviceConnectionActivity is finished.
                if (activity instanceof DeviceConnectionActivity) {
                    activity.finish();
                }
            }
        });

        tvConnectionMessage.setText(message);
        currentDialog.setCancelable(false);

        try {
            if (!currentDialog.isShowing()) {
                currentDialog.show();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Closes the tracked alert and clears the field so the same dialog is not dismissed twice.
     */
    public void dismissCurrentDialog() {
        try {
            if (currentDialog != null) {
                currentDialog.dismiss();
                // If dismiss() throws, this line is skipped and the field keeps the old dialog.
                // The next call tries to dismiss it again.
                currentDialog = null;
            }
        } catch (Exception ex) {

        }

    }

    public boolean isDismissed() {
        return dismissed;
    }

    /**
     * Scans every network the manager reports and returns true when any Wi-Fi entry is CONNECTED.
     * This is separate from isNetworkReady, which asks WifiStateProvider instead.
     */
    public boolean isWifiConnected() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context
                        .CONNECTIVITY_SERVICE);
        if(connManager==null){
            return  false;
        }
        NetworkInfo[] networkInfos = connManager.getAllNetworkInfo();
        if(networkInfos==null){
            return  false;
        }

        // A connected mobile network alone never counts here; only entries of type TYPE_WIFI are
        // considered.
        for(int i=0;i<networkInfos.length;i++){
            if(networkInfos[i].getType()==ConnectivityManager.TYPE_WIFI){
                if(networkInfos[i].getState()== NetworkInfo.State.CONNECTED){
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * @see Application#onCreate()
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, because the calls below, such as setLanguageAnalytics and
        // timeZonePrompt, go through getInstance().
        instance = this;
        // Only the time the app is not in front counts as away: moving between its own screens does not.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Going from one screen to another resumes the new one before the old one stops,
                // so screenInFront is never null between them. It becomes null only when the whole
                // app leaves the front. For example, leaving at 100 000 ms and returning at 135
                // 000 ms is 35 000 ms away, which is over 30 000, and sets the flag if the user is
                // logged in.
                if (screenInFront == null && leftFrontAt > 0 && SystemClock.elapsedRealtime() - leftFrontAt > 30000
                        && "1".equals(new AppPreferences(activity).getUserLogin())) {
                    backAfterThirtySeconds = true;
                }
                screenInFront = activity;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Only stopping the screen recorded as in front marks the app as away. An older
                // screen stopping after a newer one resumed does not reset the clock.
                if (activity == screenInFront) {
                    screenInFront = null;
                    leftFrontAt = SystemClock.elapsedRealtime();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });

        // Fills the lookup that getHourLabel uses: keys "0" to "24" give "00:00" to "24:00", 25
        // entries in all.
        timeZoneNames.put("0", "00:00");
        timeZoneNames.put("1", "01:00");
        timeZoneNames.put("2", "02:00");
        timeZoneNames.put("3", "03:00");
        timeZoneNames.put("4", "04:00");
        timeZoneNames.put("5", "05:00");
        timeZoneNames.put("6", "06:00");
        timeZoneNames.put("7", "07:00");
        timeZoneNames.put("8", "08:00");
        timeZoneNames.put("9", "09:00");
        timeZoneNames.put("10", "10:00");
        timeZoneNames.put("11", "11:00");
        timeZoneNames.put("12", "12:00");
        timeZoneNames.put("13", "13:00");
        timeZoneNames.put("14", "14:00");
        timeZoneNames.put("15", "15:00");
        timeZoneNames.put("16", "16:00");
        timeZoneNames.put("17", "17:00");
        timeZoneNames.put("18", "18:00");
        timeZoneNames.put("19", "19:00");
        timeZoneNames.put("20", "20:00");
        timeZoneNames.put("21", "21:00");
        timeZoneNames.put("22", "22:00");
        timeZoneNames.put("23", "23:00");
        timeZoneNames.put("24", "24:00");
        timeZonePrompt = getInstance().getResources().getString(R
                .string.time_zone_setup);
        new FriendlyName().deleteOldEntries(this);
        // analytics must be assigned before saveBoxInfo and setLanguageAnalytics, since
        // setLanguageAnalytics logs through it straight away.
        analytics = FirebaseAnalytics.getInstance(this);
        saveBoxInfo();
        setLanguageAnalytics();
        appName = getString(R.string.app_name);
        appPreferences = new AppPreferences(this);
        // Created last, together with appPreferences just above. isNetworkReady reads both, so it
        // only works once onCreate has finished.
        connectionMonitor = new WifiStateProvider(AppStatusApplication
                .this);
    }



    /**
     * Fills the shared analytics bundle with box model, MAC address, serial number and firmware
     * version, unless the stored model is "Wireless Gateway" in any case. It runs from onCreate,
     * so the bundle reflects the values stored at startup.
     */
    public void saveBoxInfo() {
        final String model = new AppPreferences(this).getModel();
        // The stored model must not be null, because equalsIgnoreCase is called on it.
        if (!model.equalsIgnoreCase("Wireless Gateway")) {
            extras.putString("box_model", new AppPreferences(this).getModel());
            extras.putString("box_macaddress", new AppPreferences(this).getMacAddress());
            extras.putString("box_serial_number", new AppPreferences(this).getSerialNumber());
            extras.putString("firmware_version", new AppPreferences(this).getStoredVersion());
        }
    }

    /**
     * Declared at the end of the class but assigned at the end of onCreate. It stays null until
     * then.
     */
    private WifiStateProvider connectionMonitor;
}
