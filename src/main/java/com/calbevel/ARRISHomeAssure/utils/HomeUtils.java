/*
 * Static helpers shared by the app's screens: radio distance and signal-label math, number, unit
 * and address formatting, dialog builders, keyboard and slide animations, Wi-Fi gateway lookup,
 * per-model asset and icon choice, and parental-control schedule text. Three pieces of state are
 * shared. Progress dialogs are added to a list on AppStatusApplication and later dismissed and
 * cleared in one sweep. A room-name-to-icon map must be filled by initRoomIcons before getRoomIcon
 * can use it. A static weekday string is reset by getWeekdayNames and then built up by the
 * day-mask range helpers through appendWeekdays.
 */
package com.calbevel.ARRISHomeAssure.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.callbacks.WifiToggleListener;
import com.calbevel.ARRISHomeAssure.logging.AppLogger;
import com.calbevel.ARRISHomeAssure.links.RouterRequestBuilder;
import com.calbevel.ARRISHomeAssure.wifi_speed_test.SpeedTestRecord;
import com.calbevel.SURFboardManager.R;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeUtils
{
    /**
     * Log tag passed to AppLogger when closing a cursor fails, and passed to logMessage at the
     * start of getGatewayIp; its text is used as given.
     */
    public static final String TAG = "com.calbevel.ARRISHomeAssure.utils.m";
    /**
     * Mutable text built for the day-mask conversion. getWeekdayNames empties it before each
     * conversion, while appendWeekdays and the range helpers only append to it. Because it is
     * static, calls that overlap on different threads would write into the same string.
     */
    static String weekdaySummary = "";
    /**
     * Keys are room names resolved from string resources, and values are drawable ids. The map
     * stays empty until initRoomIcons replaces it, and only getRoomIcon reads it.
     */
    private static HashMap<String, Integer> roomIcons = new HashMap<>();

    /**
     * To calculate the Distance between the router and the self.
     *
     * @param strength      signal strength.
     * @param frequencyBand frequency.
     * @return calculated distance value.
     */
    public static double calculateDistance(double strength, double frequencyBand)
    {
        // Free-space path loss solved for distance: 10^((27.55 - 20*log10(f) + |dBm|) / 20). With
        // f in MHz the 27.55 constant gives metres. Example: -50 dBm at 2412 MHz gives
        // 20*log10(2412) ≈ 66.65, then 27.55 - 66.65 + 50 = 10.90, and 10^(10.90/20) = 10^0.545 ≈
        // 3.5. Taking Math.abs means +50 and -50 give the same result.
        return Math.pow(10d, ((27.55 - (20 * Math.log10(frequencyBand)) + Math.abs(strength))) / 20.0);
    }

    /**
     * Rounding off the float value to two decimal places.
     *
     * @param value float value
     * @return rounded float value upto 2 decimal places.
     */
    public static float roundToTwoDecimals(float value)
    {
        // English symbols make the formatter always emit '.' as the decimal separator, so
        // Float.valueOf can parse its output. Under a locale that uses ',' the formatted "3,14"
        // would make Float.valueOf throw NumberFormatException.
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
        // "0.00" always prints exactly two fraction digits and at least one integer digit.
        // DecimalFormat rounds with its default HALF_EVEN mode.
        decimalFormat.applyPattern("0.00");
        // Example: 3.14159f formats to "3.14" and is parsed back to 3.14f. The result is still a
        // binary float, so it is the nearest float to the decimal, not an exact two-place value.
        return Float.valueOf(decimalFormat.format(value));
    }

    /**
     * Based on the level of signal strength, accordingly the signal icon have assigned.
     *
     * @param level signal strength level.
     * @return return the drawable image of the signal strength.
     */
    public static int getBlueSignalIcon(int level, int rssi)
    {
        // Four bars is the fallback, so any level outside 0..3, such as 4 or a negative value,
        // keeps the full-strength icon.
        int imgResId = R.drawable.ic_blue_4_bars;
        switch (level)
        {
            case 3:
                imgResId = R.drawable.ic_blue_3_bars;
                break;
            case 2:
                imgResId = R.drawable.ic_blue_2_bars;
                break;
            case 1:
                imgResId = R.drawable.ic_blue_1_bars;
                break;
            case 0:
                imgResId = R.drawable.ic_blue_0_bars;
                break;
        }
        return imgResId;
    }

    /**
     * Converting DP to respective PX for all the screen densities.
     *
     * @return px
     */
    public static int dpToPx(int dp, Context context)
    {
        Resources r = context.getResources();
        // applyDimension multiplies dp by the display density, and the int cast truncates rather
        // than rounds. Example: 10 dp at density 2.625 is 26.25 px, which returns 26.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return px;
    }

    /**
     * Getting current app Version Code.
     */
    public static int getVersionCode(Context context)
    {
        // Stays 0 when the package lookup fails, so callers receive 0 instead of an exception.
        int versionCode = 0;

        try
        {
            // Looks up this app's own package with no extra flags; only versionCode is read from
            // the result.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Based on the Type of the Device, Respective device icon will display.
     *
     * @param type     type of the device.
     * @param hostName hostname of the device.
     * @return icons
     */
    public static int getDeviceIcon(String type, String hostName)
    {
        // Checks run in order with case-sensitive substring matching, and the first hit wins. For
        // example "smartphone" maps to the phone icon, while "Tablet" with a capital T matches
        // nothing and keeps the default. A null type throws NullPointerException at the first
        // contains call.
        int icon = R.drawable.ic_android; // Default value.
        if (type.contains("phone"))
        {
            icon = R.drawable.ic_android; // Default phone icon
        } else if (type.contains("tablet"))
        {
            icon = R.drawable.ic_tablet; // Default Tablet icon.
        } else if (type.contains("laptop"))
        {
            icon = R.drawable.ic_laptop; // Default laptop icon.
        } else if (type.contains("desktop"))
        {
            icon = R.drawable.ic_pc; // Default pc icon.
        }
        return icon;
    }

    /**
     * Get the today's date from the current machine.
     */
    public static Date getCurrentDate()
    {
        // Calendar.getInstance uses the default time zone and locale, but the returned Date is an
        // absolute instant regardless of zone.
        return Calendar.getInstance().getTime();
    }

    /**
     * Getting the day of the month of the given date.
     */
    public static int getDayOfMonth(Date date)
    {
        // The calendar uses the device's default time zone, so the same Date can give a different
        // day of month on a device set to another zone.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        return cal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Creates the common progress dialog with the provided message and registers it with the application.
     */
    public static ProgressDialog showProgressDialog(String msg, Context context)
    {
        ProgressDialog progressDialog = new ProgressDialog(context);
        // Not cancelable, so the back key cannot close it; only dismiss(), for example through
        // dismissAllDialogs, removes it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(msg);
        // Registering the dialog in the application-wide list lets dismissAllDialogs close it
        // later. The dialog is returned unshown, so the caller must call show().
        AppStatusApplication.getInstance().progressDialogs.add(progressDialog);
        return progressDialog;
    }

    /**
     * Builds the connectivity error dialog whose settings button opens the Wi-Fi settings.
     */
    public static AlertDialog showConnectivityErrorDialog(final Context context, int resourceId, final View.OnClickListener okListener)
    {
        LayoutInflater inflator = LayoutInflater.from(context);
        // Inflated with a null parent because the AlertDialog provides the window the view is
        // attached to.
        View v = inflator.inflate(R.layout.connectivity_error, null);

        // create() builds the dialog without showing it; the caller decides when to call show().
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        // A transparent window background lets only the inflated layout's own background appear
        // around the content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setView(v);
        // With cancelable off, neither the back key nor a touch outside closes the dialog; the
        // button listeners must do it.
        dialog.setCancelable(false);

        TextView instructionTv = (TextView) v.findViewById(R.id.tvConnectionMessage);
        // setText(int) treats resourceId as a string resource id, and a non-string id throws
        // Resources.NotFoundException.
        instructionTv.setText(resourceId);

        Button okBtn = (Button) v.findViewById(R.id.okBtn);
        okBtn.setText(context.getString(R.string.ok));
        okBtn.setTypeface(AppStatusApplication.getInstance().getRegularFont(context));
        okBtn.setOnClickListener(okListener);
        // The OK button is hidden, but its listener stays attached; the settings button below also
        // forwards to that listener.
        okBtn.setVisibility(View.GONE);

        Button settingsBtn = (Button) v.findViewById(R.id.settingsBtn);
        settingsBtn.setTypeface(AppStatusApplication.getInstance().getRegularFont(context));
        settingsBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the system Wi-Fi settings screen. FLAG_ACTIVITY_NEW_TASK lets this start
                // from a non-Activity context.
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // After launching settings, the caller's OK listener runs with the settings button
                // view, so the caller's own handling (such as dismissing the dialog) still
                // happens. okListener must be non-null when this button is pressed.
                okListener.onClick(v);
            }
        });

        return dialog;
    }

    /**
     * Getting Device MAC address format from private MAC address format.
     */
    public static String formatMacAddress(String mac)
    {
        // Counts characters since the last separator; a colon is appended after every second
        // character.
        int counter = 0;
        String formattedMac = "";
        for (int i = 0; i < mac.length(); i++)
        {
            formattedMac = formattedMac + mac.charAt(i);
            counter++;

            if (counter == 2)
            {
                formattedMac = formattedMac + ":";
                counter = 0;
            }
        }

        // Only a 12-character input has its final colon removed. Example: "a1b2c3d4e5f6" becomes
        // "a1:b2:c3:d4:e5:f6:" in the loop and then "a1:b2:c3:d4:e5:f6". For other lengths the
        // string is returned as built.
        if (mac.length() == 12)
        {
            formattedMac = formattedMac.substring(0, formattedMac.length() - 1);
        }

        return formattedMac;
    }

    public static void dismissAllDialogs()
    {
        // The list holds the dialogs that showProgressDialog registered.
        ArrayList<ProgressDialog> progressDialogs = AppStatusApplication.getProgressDialogs();
        for (ProgressDialog pd : progressDialogs)
        {
            try
            {
                // Null entries are skipped instead of stopping the sweep.
                if (pd != null)
                {
                    pd.dismiss();
                }
            } catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
        }
        // Clearing after the loop drops every reference, dismissed or failed, so the next sweep
        // starts empty.
        progressDialogs.clear();
    }

    public static void hideKeyboard(Activity activity)
    {
        try
        {
            InputMethodManager mgr = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // With no focused view the token passed is null. HIDE_NOT_ALWAYS leaves the keyboard
            // up if the user opened it explicitly. Any failure, including a null activity, is
            // printed and ignored.
            mgr.hideSoftInputFromWindow((activity.getCurrentFocus() == null) ? null : activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void updateLocationState(Activity activity, WifiToggleListener wifiToggleListener)
    {
        try
        {
            // Uses the application context for the location service, so the passed activity is not
            // needed for this check.
            LocationManager locationManager = (LocationManager) AppStatusApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
            int currentApiVersion = android.os.Build.VERSION.SDK_INT;

            boolean isGpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // Reports true when either the GPS or the network provider is on. Below API 23
            // (Marshmallow) it reports true without regard to the providers.
            if (isGpsProviderEnabled || isNetworkProviderEnabled || currentApiVersion < Build.VERSION_CODES.M)
            {
                // The answer goes to onPrimaryChanged; requestLocationPermission uses
                // onSecondaryChanged, so the two checks reach the listener through separate
                // callbacks.
                wifiToggleListener.onPrimaryChanged(true);
            } else
            {
                wifiToggleListener.onPrimaryChanged(false);
            }
        } catch (Exception e)
        {
            // On any exception, or a StackOverflowError, the trace is printed and the listener is
            // not called at all.
            e.printStackTrace();
        } catch (StackOverflowError ex)
        {
            ex.printStackTrace();
        }
    }

    public static void openUri(final Context context, final Uri uri)
    {
        if (context == null)
        {
            // A null context returns quietly without building the intent.
            return;
        }

        final Intent i = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK is required when context is not an Activity, such as an application context.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // If no installed app handles the URI, ActivityNotFoundException is caught below and
            // nothing happens.
            context.startActivity(i);
        } catch (ActivityNotFoundException e) {
            // No app on this device can handle the request.
        }
    }

    public static void hideKeyboard(Context context, View view)
    {
        // Unlike the Activity overload, this one catches nothing, so a null view or token failure
        // propagates to the caller.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard even if the user opened it explicitly.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void closeCursor(final Cursor cursor)
    {
        if (cursor != null)
        {
            try
            {
                // Any Throwable from close is logged and swallowed, so callers can use this in
                // cleanup paths without extra try blocks.
                cursor.close();
            } catch (final Throwable e)
            {
                AppLogger.error(TAG, "Clearing cursor has failed with error: " + e.getMessage());
            }
        }
    }

    public static void slideIn(final View view)
    {
        // The view is made visible before the animation so it is drawn while moving.
        view.setVisibility(View.VISIBLE);
        // Starts one view-height below its laid-out position and slides up to it over 400 ms. If
        // the view has not been laid out, getHeight() is 0 and there is no visible movement.
        final TranslateAnimation animation = new TranslateAnimation(0, 0, view.getHeight(), 0);
        animation.setDuration(400);
        view.startAnimation(animation);
    }

    public static void slideOut(final View view)
    {
        // Slides from the current position down by the view's height over 400 ms. The view stays
        // VISIBLE during the animation.
        final TranslateAnimation animation = new TranslateAnimation(0, 0, 0, view.getHeight());
        animation.setDuration(400);
        animation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // Only at the end is the view set to GONE, so it disappears after sliding out and
                // frees its layout space.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
        });
        view.startAnimation(animation);
    }

    private static void logMessage(String message, String description)
    {
        // The first argument is used as the AppLogger tag, so callers here pass either TAG or a
        // label string in that position.
        AppLogger.debug(message, description);
    }

    public static int getRoomIcon(String room)
    {
        // ic_other is returned when the lookup fails.
        int icon = R.drawable.ic_other;
        try
        {
            // For a name not in the map, or before initRoomIcons has run, get returns null.
            // Unboxing it into int throws NullPointerException, which is caught below, so the
            // default icon is kept.
            icon = roomIcons.get(room);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return icon;
    }

    public static String getGatewayIp(Context context)
    {
        logMessage(TAG, "getGatewayIP");
        // Starts from RouterRequestBuilder.rdkHost so a fixed host address is returned whenever
        // the DHCP lookup fails or reports no gateway.
        String ipString = RouterRequestBuilder.rdkHost;
        try
        {
            // Uses the application context to get the WifiManager, which is then asked for the
            // current DHCP lease data.
            DhcpInfo dhcpInfo = ((WifiManager) context.getApplicationContext().
                    getSystemService(Context.WIFI_SERVICE)).getDhcpInfo();
            logMessage("----------dhcpInfo ", dhcpInfo.toString());
            // A gateway of 0 means no gateway address is known, so the fallback host is kept.
            if (dhcpInfo != null && dhcpInfo.gateway != 0)
                ipString = intToIpAddress(dhcpInfo.gateway);
        } catch (Exception e)
        {
            // Any exception, for example a missing service or a null DhcpInfo, leaves ipString at
            // the fallback.
            e.printStackTrace();
        }
        logMessage("----------getGatewayIP ", ipString);
        return ipString;
    }

    private static String intToIpAddress(int ip)
    {
        int value = ip >>> 8;
        int value2 = value >>> 8;
        int value3 = value2 >>> 8;
        // Masking each shifted value with 0xFF keeps one byte as 0..255; the unsigned shifts avoid
        // sign extension from a negative int.
        return (ip & 0xFF) + "." + (value & 0xFF) + "." + (value2 & 0xFF) + "." + (value3 & 0xFF);
    }

    public static String getSignalStrengthText(int level, int signalStrength)
    {
        // Levels 2 and 3 share the good label, 1 is fair, and 0 uses the weak-password string. Any
        // other level, such as 4, falls to default and gets excellent. Example: level 1 with -70
        // gives "<fair label> (-70dBm)".
        String signalStrengthText = "";
        switch (level)
        {
            default:
                signalStrengthText = AppStatusApplication.getInstance().getString(R.string.add_wifi_signal_excellent) + " (" + signalStrength + "dBm)";
                break;

            case 2:
                signalStrengthText = AppStatusApplication.getInstance().getString(R.string.add_wifi_signal_good) + " (" + signalStrength + "dBm)";
                break;

            case 3:
                signalStrengthText = AppStatusApplication.getInstance().getString(R.string.add_wifi_signal_good) + " (" + signalStrength + "dBm)";
                break;

            case 1:
                signalStrengthText = AppStatusApplication.getInstance().getString(R.string.add_wifi_signal_fair) + " (" + signalStrength + "dBm)";
                break;

            case 0:
                signalStrengthText = AppStatusApplication.getInstance().getString(R.string.add_edit_wifi_password_weak) + " (" + signalStrength + "dBm)";
                break;
        }

        return signalStrengthText;
    }

    public static String readRadioConfigJson(Activity activity)
    {
        // Preferences are read through the activity to choose which radio-config asset matches the
        // stored router.
        AppPreferences mAppPreferences = new AppPreferences(activity);
        try
        {
            InputStream is = null;
            // Selection order: the router type first, then exact model names with
            // equalsIgnoreCase, then substring matches on the display model number. The first
            // match wins. Example: a display model "SBG7580AC2" contains "SBG7580" and opens the
            // 7580 file. Any model not matched opens the 6700/6900 AC file.
            if (DeviceModels.parseDeviceType(mAppPreferences.getRouterType()).equals(DeviceModels.DeviceType.SBR_DEVICE))
            {
                is = activity.getAssets().open("radio_cinfig.JSON");
            } else if (mAppPreferences.getModel().equalsIgnoreCase(DeviceModels.MODEL_SBG6400))
            {
                is = activity.getAssets().open("sbg_6400_radio_config.JSON");
            } else if (mAppPreferences.getModel().equalsIgnoreCase(DeviceModels.MODEL_SBG6900_AC) || mAppPreferences.getModel().equalsIgnoreCase(DeviceModels.MODEL_SBG6700_AC))
            {
                is = activity.getAssets().open("sbg_6700_6900_ac_radio_config.JSON");
            } else if (mAppPreferences.getModel().equalsIgnoreCase(DeviceModels.MODEL_SBG6580_2))
            {
                // For the SBG6580-2, band selection "1" opens one of its two asset files and any
                // other value opens the other.
                if (mAppPreferences.getBandSelection().equals("1"))
                    is = activity.getAssets().open("sbg_6580_2_5_radio_config.JSON");
                else
                    is = activity.getAssets().open("sbg_6580_2_2_4_radio_config.JSON");
            } else if (mAppPreferences.getModelNumberForDisplay().contains("SBG7580"))
            {
                is = activity.getAssets().open("sbg_7580_radio_config.JSON");

            } else if (mAppPreferences.getModelNumberForDisplay().contains("SBG7600"))
            {
                is = activity.getAssets().open("sbg_7600_radio_config.JSON");
            } else if (mAppPreferences.getModelNumberForDisplay().contains("DG3270") ||
                    mAppPreferences.getModelNumberForDisplay().contains("DG3260") ||
                        mAppPreferences.getModelNumberForDisplay().contains("DG2460") ||
                            mAppPreferences.getModelNumberForDisplay().contains("DG2470") ||
                                mAppPreferences.getModelNumberForDisplay().contains("TG2472") ||
                                    mAppPreferences.getModelNumberForDisplay().contains("TG1682"))
            {
                is = activity.getAssets().open("sbg_dg3270_radio_config.JSON");
            } else if (mAppPreferences.getModelNumberForDisplay().contains("TG2492"))
            {
                is = activity.getAssets().open("sbg_tg2492_radio_config.JSON");
            } else if (mAppPreferences.getModelNumberForDisplay().contains("TG1652"))
            {
                is = activity.getAssets().open("sbg_tg1652_radio_config.JSON");
            } else if (mAppPreferences.getModelNumberForDisplay().contains("TG2482"))
            {
                is = activity.getAssets().open("sbg_tg2482_radio_config.JSON");
            } else if (mAppPreferences.getModelNumberForDisplay().contains("SBG6950"))
            {
                is = activity.getAssets().open("sbg_6950_radio_config.JSON");
            } else if (mAppPreferences.getModelNumberForDisplay().contains("SBG7400"))
            {
                is = activity.getAssets().open("sbg_7400_radio_config.JSON");
            } else if (mAppPreferences.getModelNumberForDisplay().contains("SBG8300"))
            {
                is = activity.getAssets().open("rdk_sbg_8300_radio_config.JSON");
            } else if (mAppPreferences.getModelNumberForDisplay().contains("TG3452"))
            {
                is = activity.getAssets().open("tg_3452_radio_config.JSON");
            } else if (mAppPreferences.getModelNumberForDisplay().contains("DG3450") ||
                    mAppPreferences.getModelNumberForDisplay().contains("TG3442"))
            {
                is = activity.getAssets().open("rdk_sbg_8300_radio_config.JSON");
            } else if (mAppPreferences.getModelNumberForDisplay().contains("SBG10"))
            {
                is = activity.getAssets().open("rdk_sbg_10_radio_config.JSON");
            } else
            {
                is = activity.getAssets().open("sbg_6700_6900_ac_radio_config.JSON");
            }
            // The buffer is sized from available() and filled with a single read. This relies on
            // the asset stream reporting its full remaining length.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // Decoded as UTF-8, so the asset files are expected to be UTF-8 JSON.
            String json = new String(buffer, "UTF-8");
            return json;
        } catch (IOException ex)
        {
            ex.printStackTrace();
            // An unopenable or unreadable asset returns null; getArrisConfigEntry then ends in its
            // catch and also returns null.
            return null;
        }
    }

    public static JSONObject getArrisConfigEntry(Activity activity, int channel)
    {
        try
        {
            // If the asset could not be read, the null text makes this throw, and the exception is
            // caught below.
            JSONObject json = new JSONObject(readRadioConfigJson(activity));
            JSONObject expectedJson = null;
            // The config must contain an "Arris" array with at least two entries for channels
            // above 2.
            JSONArray arr = json.getJSONArray("Arris");
            // Channel 2 or below, including 0 and negatives, picks the first entry; channel 3 and
            // up picks the second. Example: channel 1 gives index 0 and channel 36 gives index 1.
            if (channel <= 2)
                expectedJson = arr.getJSONObject(0);
            else
            {
                expectedJson = arr.getJSONObject(1);
            }

            return expectedJson;
        } catch (JSONException e)
        {
            // A missing key, a too-short array, malformed JSON or any other exception ends with a
            // null return.
            e.printStackTrace();
        } catch (Exception e)
        {
        }
        return null;
    }

    public static ArrayList<SpeedTestRecord> getRoomList()
    {

        // Twenty records, one per room string, in a fixed order from bathroom through other. The
        // same string resources are the keys in initRoomIcons, so each listed name has an icon
        // there.
        ArrayList<SpeedTestRecord> roomList = new ArrayList<SpeedTestRecord>();

        // Each add(index, ...) uses the next free index, so it behaves like a plain append and
        // positions 0..19 match the calls.
        roomList.add(0, new SpeedTestRecord(AppStatusApplication.getInstance().getResources()
                .getString(R.string.st_bathroom)));
        roomList.add(1, new SpeedTestRecord(AppStatusApplication.getInstance().getResources()
                .getString(R.string.st_bedroom)));
        roomList.add(2, new SpeedTestRecord(AppStatusApplication.getInstance().getResources()
                .getString(R.string.st_laundry)));
        roomList.add(3, new SpeedTestRecord(AppStatusApplication.getInstance().getResources()
                .getString(R.string.st_closet)));
        roomList.add(4, new SpeedTestRecord(AppStatusApplication.getInstance().getResources()
                .getString(R.string.st_deck_patro)));
        roomList.add(5, new SpeedTestRecord(AppStatusApplication.getInstance().getResources()
                .getString(R.string.st_den)));
        roomList.add(6, new SpeedTestRecord(AppStatusApplication.getInstance().getResources()
                .getString(R.string.st_dining)));
        roomList.add(7, new SpeedTestRecord(AppStatusApplication.getInstance().getResources()
                .getString(R.string.st_entry_way)));
        roomList.add(8, new SpeedTestRecord(AppStatusApplication.getInstance().getResources()
                .getString(R.string.st_family_room)));
        roomList.add(9, new SpeedTestRecord(AppStatusApplication.getInstance().getResources()
                .getString(R.string.st_garage)));
        roomList.add(10, new SpeedTestRecord(AppStatusApplication.getInstance().getResources()
                .getString(R.string.st_media_room)));
        roomList.add(11, new SpeedTestRecord(AppStatusApplication.getInstance().getResources()
                .getString(R.string.st_kitchen)));
        roomList.add(12, new SpeedTestRecord(AppStatusApplication.getInstance().getResources()
                .getString(R.string.st_living_room)));
        roomList.add(13, new SpeedTestRecord(AppStatusApplication.getInstance().getResources()
                .getString(R.string.st_office)));
        roomList.add(14, new SpeedTestRecord(AppStatusApplication.getInstance().getResources()
                .getString(R.string.st_outside)));
        roomList.add(15, new SpeedTestRecord(AppStatusApplication.getInstance().getResources()
                .getString(R.string.st_porch)));
        roomList.add(16, new SpeedTestRecord(AppStatusApplication.getInstance().getResources()
                .getString(R.string.st_stairs)));
        roomList.add(17, new SpeedTestRecord(AppStatusApplication.getInstance().getResources()
                .getString(R.string.st_storage)));
        roomList.add(18, new SpeedTestRecord(AppStatusApplication.getInstance().getResources()
                .getString(R.string.st_utility)));
        roomList.add(19, new SpeedTestRecord(AppStatusApplication.getInstance().getResources()
                .getString(R.string.st_other)));

        return roomList;
    }

    public static Locale getCurrentLocale(Context context)
    {
        Locale locale;
        // The locale is read from the passed context's current configuration, not cached.
        Configuration config = context.getResources().getConfiguration();
        int androidVersion = Build.VERSION.SDK_INT;
        // From API 24 (Nougat) the configuration holds a locale list, and the first entry is the
        // primary one. Older versions expose only the single locale field.
        if (androidVersion >= Build.VERSION_CODES.N)
        {
            locale = config.getLocales().get(0);
        } else
        {
            locale = config.locale;
        }
        return locale;
    }

    public static void requestLocationPermission(Activity activity, WifiToggleListener wifiToggleListener)
    {
        // Only coarse location is checked, but both coarse and fine are requested together.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            // Request code 12345 is how the activity's onRequestPermissionsResult recognises this
            // request. The listener is not called on this path, so the activity must handle the
            // outcome itself.
            ActivityCompat.requestPermissions(activity
                    ,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                    12345);
        } else
        {
            // When coarse location is already granted, the listener hears true at once through
            // onSecondaryChanged.
            wifiToggleListener.onSecondaryChanged(true);
        }
    }

    public static int getExtenderIcon(String extenderModel)
    {
        // Matching is case-insensitive substring, tried in order with the first hit winning. For
        // example "ARRIS vap4641 v2" maps to the VAP4641 image. A null extenderModel throws
        // NullPointerException.
        if (extenderModel.toLowerCase().contains(DeviceModels.MODEL_AM525.toLowerCase()))
        {
            return R.drawable.extender_am525;
        } else if (extenderModel.toLowerCase().contains(DeviceModels.MODEL_VAP4641.toLowerCase()))
        {
            return R.drawable.extender_vap4641;
        } else if (extenderModel.toLowerCase().contains(DeviceModels.MODEL_VAP4402.toLowerCase()))
        {
            return R.drawable.vap4402;
        }
        // Any other model gets the placeholder image.
        return R.drawable.no_image;
    }

    /**
     * Common method to show alert dialog
     */
    public static AlertDialog showAlertDialog(final Context context,
                                              int resourceId, final View.OnClickListener okListener)
    {
        LayoutInflater inflator = LayoutInflater.from(context);
        // Inflated with no parent because the dialog provides the window.
        View v = inflator.inflate(R.layout.alert_dialog, null);


        // Built but not shown; the caller calls show() and keeps the reference to dismiss it.
        AlertDialog showAlertDialog = new AlertDialog.Builder(context).create();
        // The transparent window background leaves only the layout's own background visible.
        showAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));

        showAlertDialog.setView(v);
        // Back and outside touches do not close it, so okListener is the only way out and must
        // dismiss the dialog itself.
        showAlertDialog.setCancelable(false);

        TextView instructionTv = (TextView) v.findViewById(R.id.messageTextView);
        // resourceId must be a string resource id; the text is set from it directly.
        instructionTv.setText(resourceId);

        Button okBtn = (Button) v.findViewById(R.id.ok_button);
        okBtn.setText(context.getString(R.string.ok));
        okBtn.setTypeface(AppStatusApplication.getInstance()
                .getRegularFont(context));
        okBtn.setOnClickListener(okListener);
        Button canceBtn = (Button) v.findViewById(R.id.cancel_button);
        // The cancel button in the shared layout is hidden, leaving OK as the single action.
        canceBtn.setVisibility(View.GONE);

        return showAlertDialog;
    }

    public static void openAppSettings(final Activity activity)
    {
        // A null activity returns without doing anything.
        if (activity == null)
        {
            return;
        }
        final Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        // The "package:" URI points the settings screen at this app's own details page, where its
        // permissions can be changed.
        i.setData(Uri.parse("package:" + activity.getPackageName()));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of the back stack and
        // the recents list once the user leaves it.
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // No ActivityNotFoundException catch here, so a device without this settings screen would
        // throw to the caller.
        activity.startActivity(i);
    }

    public static int getDeviceTypeIcon()
    {
        // The model comes from stored preferences and is read fresh on each call.
        String routerModel = new AppPreferences().getModel();
        if (TextUtils.isEmpty(routerModel))
        {
            // With no stored model the method returns 0, which is not a drawable id, so callers
            // must check for it before using the result.
            return 0;
        } else
        {
            DeviceModels.DeviceType deviceType =
                    DeviceModels.parseDeviceType(new AppPreferences().getRouterType());
            // RDK and any device type without its own case keep this generic icon when no specific
            // model matches.
            int iconResoure = R.drawable.cm_rdk_device;
            switch (deviceType)
            {
                case INTEL_DEVICE:
                    // Intel models use substring checks in order, and any Intel model not listed
                    // falls to the generic SBG icon. Example: "TG2472G" contains "TG2472" and gets
                    // that model's icon.
                    if (routerModel.contains(DeviceModels.MODEL_DG2460))
                    {
                        iconResoure = R.drawable.ic_dg_2460;
                    } else if (routerModel.contains(DeviceModels.MODEL_DG2470))
                    {
                        iconResoure = R.drawable.ic_dg_2470;
                    } else if (routerModel.contains(DeviceModels.MODEL_DG3260))
                    {
                        iconResoure = R.drawable.ic_dg_3260;
                    } else if (routerModel.contains(DeviceModels.MODEL_DG3270))
                    {
                        iconResoure = R.drawable.ic_dg_3270;
                    } else if (routerModel.contains(DeviceModels.MODEL_TG1652))
                    {
                        iconResoure = R.drawable.ic_tg_1652;
                    } else if (routerModel.contains(DeviceModels.MODEL_TG1682))
                    {
                        iconResoure = R.drawable.ic_tg_1682;
                    } else if (routerModel.contains(DeviceModels.MODEL_TG2472))
                    {
                        iconResoure = R.drawable.ic_tg_2472;
                    } else if (routerModel.contains(DeviceModels.MODEL_TG2482))
                    {
                        iconResoure = R.drawable.ic_tg_2482;
                    } else if (routerModel.contains(DeviceModels.MODEL_TG2492))
                    {
                        iconResoure = R.drawable.ic_tg_2492;
                    }
                    else if (routerModel.contains(DeviceModels.MODEL_SBG10))
                    {
                        iconResoure = R.drawable.sbg_10;
                    } else
                        iconResoure = R.drawable.ic_device_sbg;

                    break;

                case RDK_DEVICE:
                    // SBG8300 is matched by a literal string, the rest by DeviceModels constants;
                    // an RDK model matching none keeps the generic icon.
                    if (routerModel.contains("SBG8300"))
                        iconResoure = R.drawable.ic_sbg_8300;
                    else if (routerModel.contains(DeviceModels.MODEL_TG3452))
                        iconResoure = R.drawable.ic_tg_3452;
                    else if (routerModel.contains(DeviceModels.MODEL_DG3450))
                        iconResoure = R.drawable.ic_dg_3450;
                    else if (routerModel.contains(DeviceModels.MODEL_TG3442))
                        iconResoure = R.drawable.ic_tg_3442;
                    break;

                case SBR_DEVICE:
                    // SBR routers whose model contains "SBX" get their own image, the rest the
                    // generic SBR icon.
                    if (new AppPreferences().getModel().contains("SBX"))
                    {
                        iconResoure = R.drawable.sbx_1200;
                    } else
                    {
                        iconResoure = R.drawable.ic_device_sbr;
                    }
                    break;
            }
            return iconResoure;
        }
    }

    /**
     * Handles masks 0x08..0x0F, where bit 0x08 is Wednesday and the low bits are Sunday (0x01),
     * Monday (0x02) and Tuesday (0x04). Any other value appends nothing.
     */
    public static void applyDayMaskRange8(int dayMask)
    {
        // The first appendWeekdays argument is the whole-week flag, and the following seven are
        // Sunday through Saturday.
        if (dayMask == 0x08)
        {
            appendWeekdays(false, false, false, false, true, false, false, false);
        } else if (dayMask == 0x09)
        {
            // Example: 0x09 = 0x08 + 0x01, so Sunday and Wednesday are appended.
            appendWeekdays(false, true, false, false, true, false, false, false);
        } else if (dayMask == 0x0A)
        {
            appendWeekdays(false, false, true, false, true, false, false, false);
        } else if (dayMask == 0x0B)
        {
            appendWeekdays(false, true, true, false, true, false, false, false);
        } else if (dayMask == 0x0C)
        {
            appendWeekdays(false, false, false, true, true, false, false, false);
        } else if (dayMask == 0x0D)
        {
            appendWeekdays(false, true, false, true, true, false, false, false);
        } else if (dayMask == 0x0E)
        {
            appendWeekdays(false, false, true, true, true, false, false, false);
        } else if (dayMask == 0x0F)
        {
            appendWeekdays(false, true, true, true, true, false, false, false);
        }
    }

    /**
     * Handles 0x10..0x1F, where bit 0x10 is Thursday combined with any of Sunday to Wednesday.
     * Values outside the range append nothing.
     */
    public static void applyDayMaskRange16(int dayMask)
    {
        if (dayMask == 0x10)
        {
            appendWeekdays(false, false, false, false, false, true, false, false);
        } else if (dayMask == 0x11)
        {
            appendWeekdays(false, true, false, false, false, true, false, false);
        } else if (dayMask == 0x12)
        {
            appendWeekdays(false, false, true, false, false, true, false, false);
        } else if (dayMask == 0x13)
        {
            appendWeekdays(false, true, true, false, false, true, false, false);
        } else if (dayMask == 0x14)
        {
            appendWeekdays(false, false, false, true, false, true, false, false);
        } else if (dayMask == 0x15)
        {
            appendWeekdays(false, true, false, true, false, true, false, false);
        } else if (dayMask == 0x16)
        {
            appendWeekdays(false, false, true, true, false, true, false, false);
        } else if (dayMask == 0x17)
        {
            appendWeekdays(false, true, true, true, false, true, false, false);
        } else if (dayMask == 0x18)
        {
            appendWeekdays(false, false, false, false, true, true, false, false);
        } else if (dayMask == 0x19)
        {
            appendWeekdays(false, true, false, false, true, true, false, false);
        } else if (dayMask == 0x1A)
        {
            appendWeekdays(false, false, true, false, true, true, false, false);
        } else if (dayMask == 0x1B)
        {
            // Example: 0x1B = 0x10 + 0x08 + 0x02 + 0x01, so Sunday, Monday, Wednesday and Thursday
            // are appended.
            appendWeekdays(false, true, true, false, true, true, false, false);
        } else if (dayMask == 0x1C)
        {
            appendWeekdays(false, false, false, true, true, true, false, false);
        } else if (dayMask == 0x1D)
        {
            appendWeekdays(false, true, false, true, true, true, false, false);
        } else if (dayMask == 0x1E)
        {
            appendWeekdays(false, false, true, true, true, true, false, false);
        } else if (dayMask == 0x1F)
        {
            appendWeekdays(false, true, true, true, true, true, false, false);
        }
    }

    /**
     * Handles 0x20..0x3F, where bit 0x20 is Friday combined with any of Sunday to Thursday. Values
     * outside the range append nothing.
     */
    public static void applyDayMaskRange32(int dayMask)
    {
        if (dayMask == 0x20)
        {
            appendWeekdays(false, false, false, false, false, false, true, false);
        } else if (dayMask == 0x21)
        {
            appendWeekdays(false, true, false, false, false, false, true, false);
        } else if (dayMask == 0x22)
        {
            appendWeekdays(false, false, true, false, false, false, true, false);
        } else if (dayMask == 0x23)
        {
            appendWeekdays(false, true, true, false, false, false, true, false);
        } else if (dayMask == 0x24)
        {
            appendWeekdays(false, false, false, true, false, false, true, false);
        } else if (dayMask == 0x25)
        {
            appendWeekdays(false, true, false, true, false, false, true, false);
        } else if (dayMask == 0x26)
        {
            appendWeekdays(false, false, true, true, false, false, true, false);
        } else if (dayMask == 0x27)
        {
            appendWeekdays(false, true, true, true, false, false, true, false);
        } else if (dayMask == 0x28)
        {
            appendWeekdays(false, false, false, false, true, false, true, false);
        } else if (dayMask == 0x29)
        {
            appendWeekdays(false, true, false, false, true, false, true, false);
        } else if (dayMask == 0x2A)
        {
            appendWeekdays(false, false, true, false, true, false, true, false);
        } else if (dayMask == 0x2B)
        {
            appendWeekdays(false, true, true, false, true, false, true, false);
        } else if (dayMask == 0x2C)
        {
            appendWeekdays(false, false, false, true, true, false, true, false);
        } else if (dayMask == 0x2D)
        {
            appendWeekdays(false, true, false, true, true, false, true, false);
        } else if (dayMask == 0x2E)
        {
            appendWeekdays(false, false, true, true, true, false, true, false);
        } else if (dayMask == 0x2F)
        {
            appendWeekdays(false, true, true, true, true, false, true, false);
        } else if (dayMask == 0x30)
        {
            // Example: 0x30 = 0x20 + 0x10 gives Thursday and Friday only.
            appendWeekdays(false, false, false, false, false, true, true, false);
        } else if (dayMask == 0x31)
        {
            appendWeekdays(false, true, false, false, false, true, true, false);
        } else if (dayMask == 0x32)
        {
            appendWeekdays(false, false, true, false, false, true, true, false);
        } else if (dayMask == 0x33)
        {
            appendWeekdays(false, true, true, false, false, true, true, false);
        } else if (dayMask == 0x34)
        {
            appendWeekdays(false, false, false, true, false, true, true, false);
        } else if (dayMask == 0x35)
        {
            appendWeekdays(false, true, false, true, false, true, true, false);
        } else if (dayMask == 0x36)
        {
            appendWeekdays(false, false, true, true, false, true, true, false);
        } else if (dayMask == 0x37)
        {
            appendWeekdays(false, true, true, true, false, true, true, false);
        } else if (dayMask == 0x38)
        {
            appendWeekdays(false, false, false, false, true, true, true, false);
        } else if (dayMask == 0x39)
        {
            appendWeekdays(false, true, false, false, true, true, true, false);
        } else if (dayMask == 0x3A)
        {
            appendWeekdays(false, false, true, false, true, true, true, false);
        } else if (dayMask == 0x3B)
        {
            appendWeekdays(false, true, true, false, true, true, true, false);
        } else if (dayMask == 0x3C)
        {
            appendWeekdays(false, false, false, true, true, true, true, false);
        } else if (dayMask == 0x3D)
        {
            appendWeekdays(false, true, false, true, true, true, true, false);
        } else if (dayMask == 0x3E)
        {
            appendWeekdays(false, false, true, true, true, true, true, false);
        } else if (dayMask == 0x3F)
        {
            appendWeekdays(false, true, true, true, true, true, true, false);
        }
    }

    /**
     * Handles 0x40..0x7F, where bit 0x40 is Saturday combined with any of the lower six day bits.
     */
    public static void applyDayMaskRange64(int dayMask)
    {
        if (dayMask == 0x40)
        {
            appendWeekdays(false, false, false, false, false, false, false, true);
        } else if (dayMask == 0x41)
        {
            appendWeekdays(false, true, false, false, false, false, false, true);
        } else if (dayMask == 0x42)
        {
            appendWeekdays(false, false, true, false, false, false, false, true);
        } else if (dayMask == 0x43)
        {
            appendWeekdays(false, true, true, false, false, false, false, true);
        } else if (dayMask == 0x44)
        {
            appendWeekdays(false, false, false, true, false, false, false, true);
        } else if (dayMask == 0x45)
        {
            appendWeekdays(false, true, false, true, false, false, false, true);
        } else if (dayMask == 0x46)
        {
            appendWeekdays(false, false, true, true, false, false, false, true);
        } else if (dayMask == 0x47)
        {
            appendWeekdays(false, true, true, true, false, false, false, true);
        } else if (dayMask == 0x48)
        {
            appendWeekdays(false, false, false, false, true, false, false, true);
        } else if (dayMask == 0x49)
        {
            appendWeekdays(false, true, false, false, true, false, false, true);
        } else if (dayMask == 0x4A)
        {
            appendWeekdays(false, false, true, false, true, false, false, true);
        } else if (dayMask == 0x4B)
        {
            appendWeekdays(false, true, true, false, true, false, false, true);
        } else if (dayMask == 0x4C)
        {
            appendWeekdays(false, false, false, true, true, false, false, true);
        } else if (dayMask == 0x4D)
        {
            appendWeekdays(false, true, false, true, true, false, false, true);
        } else if (dayMask == 0x4E)
        {
            appendWeekdays(false, false, true, true, true, false, false, true);
        } else if (dayMask == 0x4F)
        {
            appendWeekdays(false, true, true, true, true, false, false, true);
        } else if (dayMask == 0x50)
        {
            appendWeekdays(false, false, false, false, false, true, false, true);
        } else if (dayMask == 0x51)
        {
            appendWeekdays(false, true, false, false, false, true, false, true);
        } else if (dayMask == 0x52)
        {
            appendWeekdays(false, false, true, false, false, true, false, true);
        } else if (dayMask == 0x53)
        {
            appendWeekdays(false, true, true, false, false, true, false, true);
        } else if (dayMask == 0x54)
        {
            appendWeekdays(false, false, false, true, false, true, false, true);
        } else if (dayMask == 0x55)
        {
            // Example: 0x55 = 0x40 + 0x10 + 0x04 + 0x01 gives Sunday, Tuesday, Thursday and
            // Saturday.
            appendWeekdays(false, true, false, true, false, true, false, true);
        } else if (dayMask == 0x56)
        {
            appendWeekdays(false, false, true, true, false, true, false, true);
        } else if (dayMask == 0x57)
        {
            appendWeekdays(false, true, true, true, false, true, false, true);
        } else if (dayMask == 0x58)
        {
            appendWeekdays(false, false, false, false, true, true, false, true);
        } else if (dayMask == 0x59)
        {
            appendWeekdays(false, true, false, false, true, true, false, true);
        } else if (dayMask == 0x5A)
        {
            appendWeekdays(false, false, true, false, true, true, false, true);
        } else if (dayMask == 0x5B)
        {
            appendWeekdays(false, true, true, false, true, true, false, true);
        } else if (dayMask == 0x5C)
        {
            appendWeekdays(false, false, false, true, true, true, false, true);
        } else if (dayMask == 0x5D)
        {
            appendWeekdays(false, true, false, true, true, true, false, true);
        } else if (dayMask == 0x5E)
        {
            appendWeekdays(false, false, true, true, true, true, false, true);
        } else if (dayMask == 0x5F)
        {
            appendWeekdays(false, true, true, true, true, true, false, true);
        } else if (dayMask == 0x60)
        {
            appendWeekdays(false, false, false, false, false, false, true, true);
        } else if (dayMask == 0x61)
        {
            appendWeekdays(false, true, false, false, false, false, true, true);
        } else if (dayMask == 0x62)
        {
            appendWeekdays(false, false, true, false, false, false, true, true);
        } else if (dayMask == 0x63)
        {
            appendWeekdays(false, true, true, false, false, false, true, true);
        } else if (dayMask == 0x64)
        {
            appendWeekdays(false, false, false, true, false, false, true, true);
        } else if (dayMask == 0x65)
        {
            appendWeekdays(false, true, false, true, false, false, true, true);
        } else if (dayMask == 0x66)
        {
            appendWeekdays(false, false, true, true, false, false, true, true);
        } else if (dayMask == 0x67)
        {
            appendWeekdays(false, true, true, true, false, false, true, true);
        } else if (dayMask == 0x68)
        {
            appendWeekdays(false, false, false, false, true, false, true, true);
        } else if (dayMask == 0x69)
        {
            appendWeekdays(false, true, false, false, true, false, true, true);
        } else if (dayMask == 0x6A)
        {
            appendWeekdays(false, false, true, false, true, false, true, true);
        } else if (dayMask == 0x6B)
        {
            appendWeekdays(false, true, true, false, true, false, true, true);
        } else if (dayMask == 0x6C)
        {
            appendWeekdays(false, false, false, true, true, false, true, true);
        } else if (dayMask == 0x6D)
        {
            appendWeekdays(false, true, false, true, true, false, true, true);
        } else if (dayMask == 0x6E)
        {
            appendWeekdays(false, false, true, true, true, false, true, true);
        } else if (dayMask == 0x6F)
        {
            appendWeekdays(false, true, true, true, true, false, true, true);
        } else if (dayMask == 0x70)
        {
            appendWeekdays(false, false, false, false, false, true, true, true);
        } else if (dayMask == 0x71)
        {
            appendWeekdays(false, true, false, false, false, true, true, true);
        } else if (dayMask == 0x72)
        {
            appendWeekdays(false, false, true, false, false, true, true, true);
        } else if (dayMask == 0x73)
        {
            appendWeekdays(false, true, true, false, false, true, true, true);
        } else if (dayMask == 0x74)
        {
            appendWeekdays(false, false, false, true, false, true, true, true);
        } else if (dayMask == 0x75)
        {
            appendWeekdays(false, true, false, true, false, true, true, true);
        } else if (dayMask == 0x76)
        {
            appendWeekdays(false, false, true, true, false, true, true, true);
        } else if (dayMask == 0x77)
        {
            appendWeekdays(false, true, true, true, false, true, true, true);
        } else if (dayMask == 0x78)
        {
            appendWeekdays(false, false, false, false, true, true, true, true);
        } else if (dayMask == 0x79)
        {
            appendWeekdays(false, true, false, false, true, true, true, true);
        } else if (dayMask == 0x7A)
        {
            appendWeekdays(false, false, true, false, true, true, true, true);
        } else if (dayMask == 0x7B)
        {
            appendWeekdays(false, true, true, false, true, true, true, true);
        } else if (dayMask == 0x7C)
        {
            appendWeekdays(false, false, false, true, true, true, true, true);
        } else if (dayMask == 0x7D)
        {
            appendWeekdays(false, true, false, true, true, true, true, true);
        } else if (dayMask == 0x7E)
        {
            appendWeekdays(false, false, true, true, true, true, true, true);
        } else if (dayMask == 0x7F)
        {
            // 0x7F has all seven day bits set, so it takes the whole-week path and appends only
            // "AllWeek" instead of seven names.
            appendWeekdays(true, true, true, true, true, true, true, true);
        }
    }

    /**
     * This method apply day mask all week
     */
    public static void selectAllDays()
    {
        // Appends "AllWeek" without resetting weekdaySummary, so calling it outside
        // getWeekdayNames adds to any text already present.
        appendWeekdays(true, true, true, true, true, true, true, true);
    }

    /**
     * Appends the names of the selected days to the weekday summary, or "AllWeek" when the whole week is selected.
     */
    private static void appendWeekdays(boolean isAllWeek, boolean isSunday, boolean isMonday,
                                       boolean isTuesday, boolean isWednesday, boolean isThursday,
                                       boolean isFriday, boolean isSaturday)
    {
        // "AllWeek" is appended with no separator. Each selected day instead adds its localized
        // name followed by " , ", always in Sunday-to-Saturday order, and getWeekdayNames trims
        // the last separator.
        if (isAllWeek)
        {
            weekdaySummary = weekdaySummary + "AllWeek";
        } else
        {
            if (isSunday)
            {
                weekdaySummary = weekdaySummary + AppStatusApplication.getInstance().getString(R.string
                        .parentalcontrols_addedit_restrict_bysunday) + " , ";
            }
            if (isMonday)
            {
                weekdaySummary = weekdaySummary + AppStatusApplication.getInstance().getString(R.string
                        .parentalcontrols_addedit_restrict_bymonday) + " , ";
            }
            if (isTuesday)
            {
                weekdaySummary = weekdaySummary + AppStatusApplication.getInstance().getString(R.string
                        .parentalcontrols_addedit_restrict_bytuesday) + " , ";
            }
            if (isWednesday)
            {
                weekdaySummary = weekdaySummary + AppStatusApplication.getInstance().getString(R.string
                        .parentalcontrols_addedit_restrict_bywednesday) + " , ";
            }
            if (isThursday)
            {
                weekdaySummary = weekdaySummary + AppStatusApplication.getInstance().getString(R.string
                        .parentalcontrols_addedit_restrict_bythursday) + " , ";
            }
            if (isFriday)
            {
                weekdaySummary = weekdaySummary + AppStatusApplication.getInstance().getString(R.string
                        .parentalcontrols_addedit_restrict_byfriday) + " , ";
            }
            if (isSaturday)
            {
                weekdaySummary = weekdaySummary + AppStatusApplication.getInstance().getString(R.string
                        .parentalcontrols_addedit_restrict_bysaturday) + " , ";
            }
        }
    }

    private static boolean isDayRestricted(int day, String days)
    {
        // "AllWeek" or the always-blocked text in the day list restricts every day before the
        // specific day is checked.
        if (days.contains("AllWeek") ||
                days.contains(AppStatusApplication.getInstance().getString(R.string.txt_always_blocked)))
        {
            return true;
        } else
        {
            // day uses Calendar constants, from SUNDAY (1) to SATURDAY (7). The check is a
            // substring search for that day's localized name in the summary text. Any value
            // outside 1..7 reaches the final false.
            switch (day)
            {
                case Calendar.SUNDAY:
                    if (days.contains(AppStatusApplication.getInstance().getString(R.string
                            .parentalcontrols_addedit_restrict_bysunday)))
                        return true;
                    else
                        return false;
                case Calendar.MONDAY:
                    if (days.contains(AppStatusApplication.getInstance().getString(R.string
                            .parentalcontrols_addedit_restrict_bymonday)))
                        return true;
                    else
                        return false;
                case Calendar.TUESDAY:
                    if (days.contains(AppStatusApplication.getInstance().getString(R.string
                            .parentalcontrols_addedit_restrict_bytuesday)))
                        return true;
                    else
                        return false;
                case Calendar.WEDNESDAY:
                    if (days.contains(AppStatusApplication.getInstance().getString(R.string
                            .parentalcontrols_addedit_restrict_bywednesday)))
                        return true;
                    else
                        return false;
                case Calendar.THURSDAY:
                    if (days.contains(AppStatusApplication.getInstance().getString(R.string
                            .parentalcontrols_addedit_restrict_bythursday)))
                        return true;
                    else
                        return false;
                case Calendar.FRIDAY:
                    if (days.contains(AppStatusApplication.getInstance().getString(R.string
                            .parentalcontrols_addedit_restrict_byfriday)))
                        return true;
                    else
                        return false;
                case Calendar.SATURDAY:
                    if (days.contains(AppStatusApplication.getInstance().getString(R.string
                            .parentalcontrols_addedit_restrict_bysaturday)))
                        return true;
                    else
                        return false;
            }
        }
        return false;
    }

    public static boolean isCurrentTimeInRange(String startTime, String endTime, String days)
    {
        try
        {
            // Without a time zone set on the application, the method skips everything and returns
            // false.
            if (AppStatusApplication.timeZone != null)
            {
                // Current time in the application's time zone, not the device default, so the
                // schedule follows the router's zone.
                Calendar cal = Calendar.getInstance(AppStatusApplication.timeZone);
                int dayOfTheWeek = cal.get(Calendar.DAY_OF_WEEK);

                String hour = String.format("%02d", cal.get(Calendar.HOUR_OF_DAY));
                String min = String.format("%02d", cal.get(Calendar.MINUTE));
                String time = hour + ":" + min;

                // Minutes since midnight. Example: 12:15 gives 12*60 + 15 = 735.
                int timeIntCur = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);

                // Times are compared only when today is one of the restricted days; otherwise the
                // result is false.
                if (isDayRestricted(dayOfTheWeek, days))
                {
                    String[] startTimeStrings = startTime.split(":");
                    // startTime and endTime must be "HH:mm". A value without a colon or with a
                    // non-numeric part throws, and the catch below turns that into false.
                    int startTimeInt = Integer.parseInt(startTimeStrings[0]) * 60 + Integer.parseInt(startTimeStrings[1]);

                    String[] endTimeStrings = endTime.split(":");
                    int endTimeInt = Integer.parseInt(endTimeStrings[0]) * 60 + Integer.parseInt(endTimeStrings[1]);

                    // Both bounds are exclusive. Example: 08:00 to 17:30 gives 480 and 1050, so
                    // 735 (12:15) is in range, but exactly 08:00 or 17:30 is not. Matching assumes
                    // start is before end within the same day.
                    if (timeIntCur > startTimeInt && timeIntCur < endTimeInt)
                    {
                        System.out.println("isTimeBetweenTwoTime ---------------------------------------- true");
                        return true;
                    } else
                    {
                        System.out.println("isTimeBetweenTwoTime ---------------------------------------- false");
                        return false;
                    }
                }
            }
        } catch (Exception ex)
        {
            // Parse errors and any other exception are printed, and the method falls through to
            // false.
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Getting the Day mask Week names from the corresponding mask days.
     *
     * @return Days name
     */
    public static String getWeekdayNames(int dayMask)
    {
        // Reset first because the range helpers only append; leftover text from the previous call
        // would otherwise be kept.
        weekdaySummary = "";
        // Masks 0x01 to 0x07 build the names directly, and only put " , " between names, so there
        // is no trailing separator to remove.
        if (dayMask == 0x1)
        {
            weekdaySummary = weekdaySummary + AppStatusApplication.getInstance().getString(R.string.parentalcontrols_addedit_restrict_bysunday);
        } else if (dayMask == 0x02)
        {
            weekdaySummary = weekdaySummary + AppStatusApplication.getInstance().getString(R.string.parentalcontrols_addedit_restrict_bymonday);
        } else if (dayMask == 0x03)
        {
            weekdaySummary = weekdaySummary + AppStatusApplication.getInstance().getString(
                    R.string.parentalcontrols_addedit_restrict_bysunday) + " , ";
            weekdaySummary = weekdaySummary + AppStatusApplication.getInstance().getString(R.string.parentalcontrols_addedit_restrict_bymonday);
        } else if (dayMask == 0x04)
        {
            weekdaySummary = weekdaySummary + AppStatusApplication.getInstance().getString(R.string.parentalcontrols_addedit_restrict_bytuesday);
        } else if (dayMask == 0x05)
        {
            weekdaySummary = weekdaySummary + AppStatusApplication.getInstance().getString(
                    R.string.parentalcontrols_addedit_restrict_bysunday) + " , ";
            weekdaySummary = weekdaySummary + AppStatusApplication.getInstance().getString(R.string.parentalcontrols_addedit_restrict_bytuesday);
        } else if (dayMask == 0x06)
        {
            weekdaySummary = weekdaySummary + AppStatusApplication.getInstance().getString(R.string.parentalcontrols_addedit_restrict_bymonday) + " , ";
            weekdaySummary = weekdaySummary + AppStatusApplication.getInstance().getString(R.string.parentalcontrols_addedit_restrict_bytuesday);
        } else if (dayMask == 0x07)
        {
            weekdaySummary = weekdaySummary + AppStatusApplication.getInstance().getString(
                    R.string.parentalcontrols_addedit_restrict_bysunday) + " , ";
            weekdaySummary = weekdaySummary + AppStatusApplication.getInstance().getString(R.string.parentalcontrols_addedit_restrict_bymonday)
                    + " , ";
            weekdaySummary = weekdaySummary + AppStatusApplication.getInstance().getString(R.string.parentalcontrols_addedit_restrict_bytuesday);
        } else if (dayMask < 0x0010 && (dayMask & 0x08) != 0)
        {
            applyDayMaskRange8(dayMask);
        } else if (dayMask < 0x0020 && (dayMask & 0x10) != 0)
        {
            applyDayMaskRange16(dayMask);
        } else if (dayMask < 0x0040 && (dayMask & 0x20) != 0)
        {
            applyDayMaskRange32(dayMask);
        } else if (dayMask < 0x0080 && (dayMask & 0x40) != 0)
        {
            applyDayMaskRange64(dayMask);
        } else if ((dayMask & 0x80) != 0)
        {
            selectAllDays();
        }

        try
        {
            // The range helpers leave a trailing " , ". Trimming exposes the final comma, and the
            // cut uses the trimmed length minus one. Example: "Sun , Wed , " trims to "Sun , Wed
            // ," and the cut yields "Sun , Wed ", which keeps one space.
            if (weekdaySummary.length() > 0
                    && weekdaySummary.trim().substring(weekdaySummary.trim().length() - 1)
                    .equalsIgnoreCase(","))
            {
                weekdaySummary = weekdaySummary.substring(0, weekdaySummary.trim().length() - 1);
            }
        } catch (StringIndexOutOfBoundsException e)
        {
            e.printStackTrace();
        }

        return weekdaySummary;
    }


    /**
     * Initializing the room icons from the all rooms available
     */
    public static void initRoomIcons()
    {
        // Replaces the whole map, so calling it again after a language change rebuilds the keys
        // with the new localized names. Until this runs, getRoomIcon returns the default icon for
        // every room.
        roomIcons = new HashMap<>();
        // Keys are the same string resources getRoomList uses, so a record name from that list
        // finds its icon here.
        roomIcons.put(AppStatusApplication.getInstance().getResources().getString(R.string.st_bathroom), R.drawable.ic_bathroom);
        roomIcons.put(AppStatusApplication.getInstance().getResources().getString(R.string.st_bedroom), R.drawable.ic_bedroom);
        roomIcons.put(AppStatusApplication.getInstance().getResources().getString(R.string.st_laundry), R.drawable.ic_laundry);
        roomIcons.put(AppStatusApplication.getInstance().getResources().getString(R.string.st_closet), R.drawable.ic_closet);
        roomIcons.put(AppStatusApplication.getInstance().getResources().getString(R.string.st_deck_patro), R.drawable.ic_patio);
        roomIcons.put(AppStatusApplication.getInstance().getResources().getString(R.string.st_den), R.drawable.ic_den);
        roomIcons.put(AppStatusApplication.getInstance().getResources().getString(R.string.st_dining), R.drawable.ic_dining);
        roomIcons.put(AppStatusApplication.getInstance().getResources().getString(R.string.st_entry_way), R.drawable.ic_entry);
        roomIcons.put(AppStatusApplication.getInstance().getResources().getString(R.string.st_family_room), R.drawable.ic_family);
        roomIcons.put(AppStatusApplication.getInstance().getResources().getString(R.string.st_garage), R.drawable.ic_garage);
        roomIcons.put(AppStatusApplication.getInstance().getResources().getString(R.string.st_media_room), R.drawable.ic_media);
        roomIcons.put(AppStatusApplication.getInstance().getResources().getString(R.string.st_kitchen), R.drawable.ic_kitchen);
        roomIcons.put(AppStatusApplication.getInstance().getResources().getString(R.string.st_living_room), R.drawable.ic_living);
        roomIcons.put(AppStatusApplication.getInstance().getResources().getString(R.string.st_office), R.drawable.ic_office);
        roomIcons.put(AppStatusApplication.getInstance().getResources().getString(R.string.st_outside), R.drawable.ic_outside);
        roomIcons.put(AppStatusApplication.getInstance().getResources().getString(R.string.st_porch), R.drawable.ic_porch);
        roomIcons.put(AppStatusApplication.getInstance().getResources().getString(R.string.st_stairs), R.drawable.ic_stairs);
        roomIcons.put(AppStatusApplication.getInstance().getResources().getString(R.string.st_storage), R.drawable.ic_storage);
        roomIcons.put(AppStatusApplication.getInstance().getResources().getString(R.string.st_utility), R.drawable.ic_utility);
        roomIcons.put(AppStatusApplication.getInstance().getResources().getString(R.string.st_other), R.drawable.ic_other);
    }

}
