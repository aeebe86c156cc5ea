/*
 * Sends a request for the given tag through StatusExtractor and turns the raw reply into the
 * string the caller receives. The reply is matched per tag, ignoring case: a "SessionInvalid"
 * reply is returned untouched, login tags map each known reply code to a localized message or a
 * fixed code, and most settings-change tags map "ok" to a success message and anything else to an
 * error message. A tag with no case in the switch gets the raw reply back. Resources come from the
 * AppStatusApplication singleton, which must exist before the first call.
 */
package com.calbevel.ARRISHomeAssure.login;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.logging.AppLogger;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.DeviceModels;
import com.calbevel.SURFboardManager.R;

public class StatusMessageResolver {
    /**
     * Holds the reply from StatusExtractor and is then overwritten in place by the mapped message,
     * so the same field carries both the raw and the final value within one call.
     */
    private static String lastStatus = "";
    /**
     * Tag passed to AppLogger when the raw status is logged.
     */
    private static String logTag = "com.calbevel.ARRISHomeAssure.l.a";

    /**
     * Application reference read by the settings-change cases to look up string resources; the
     * login cases call AppStatusApplication.getInstance() directly instead.
     */
    private static AppStatusApplication app;

   /*
    sends the request for the tag and returns the status, or a success or error message for it.
   */
    public static synchronized String getStatusMessage(String tag,String interfaceValue) {

        // Refreshed on every call before the switch, because the cases below read resources
        // through this field.
        app = AppStatusApplication.instance;
        // Cleared first, so a reply that cannot be read never returns the previous call's status.
        lastStatus = "";
        try {
            // Arguments go as interfaceValue, then tag, then the application's content type; the
            // returned string is the raw reply code that the switch below interprets.
            lastStatus = new StatusExtractor().sendRequest(interfaceValue,tag, AppStatusApplication.getInstance().getContentType());
            AppLogger.log(logTag, "status is " + lastStatus);
        } catch (Exception e) {
            // A failed request is only printed, and the method carries on with the empty status,
            // which the switch turns into a message: the generic error for change tags, the
            // fetch-failure message for login tags, and an empty string for CAPTCHA_NODE.
            e.printStackTrace();
        }


        /* getting  resonse string based on request string.*/
        if (!lastStatus.equalsIgnoreCase("SessionInvalid")) {
            // Java switches on String with equals, so tags match case-sensitively, and a null tag
            // throws before any case is tried.
            switch (tag) {
                case "REMOTE_CONFIG_7580_TAG":
                    // Success is any casing of "ok", for example "OK" or "Ok"; every other reply
                    // is treated as a failure.
                    if (!lastStatus.equalsIgnoreCase("ok")) {
                        if (lastStatus.equalsIgnoreCase("DefaultCredential")) {
                            AppPreferences mPrefs = new AppPreferences(AppStatusApplication.getInstance());
                            // The router type stored in the app preferences picks the wording: for
                            // example, an RDK or Intel device gets the 7580 default-credential
                            // message and any other parsed type gets the general one.
                            switch (DeviceModels.parseDeviceType(mPrefs.getRouterType())) {
                                case RDK_DEVICE:
                                case INTEL_DEVICE:
                                    lastStatus = app.getResources().getString(R.string.change_default_credentials_remote_congif_7580);
                                    break;
                                default:
                                    lastStatus = app.getResources().getString(R.string.change_default_credentials_remote_congif);
                                    break;
                            }
                        } else {
                            // Any other non-ok reply, including the empty status after a failed
                            // request, becomes the generic error.
                            lastStatus = app.getResources().getString(R.string.changes_error_message);
                        }

                    } else {
                        lastStatus = app.getResources().getString(R.string.changes_success_message);
                    }
                    break;
                // A failed captcha submission is reported as a wrong captcha rather than as the
                // generic change error.
                case "PARM_CAPTCHA_INFO_DATA":
                    if (!lastStatus.equalsIgnoreCase("ok")) {
                        lastStatus = app.getResources().getString(R.string.wrong_user_captcha);
                    } else {
                        lastStatus = app.getResources().getString(R.string.changes_success_message);
                    }
                    break;
                // This case and every one from here to PARENT_CONTROL_DISABLE_TAG, except
                // CAPTCHA_NODE, apply the same rule: "ok" in any case gives the success message
                // and anything else gives the error message.
                case "WiFiFiveGHz":
                    if (!lastStatus.equalsIgnoreCase("ok")) {
                        lastStatus = app.getResources().getString(R.string.changes_error_message);
                    } else {
                        lastStatus = app.getResources().getString(R.string.changes_success_message);
                    }
                    break;
                case "WiFiTwoFourGHzRadio":
                    if (!lastStatus.equalsIgnoreCase("ok")) {
                        lastStatus = app.getResources().getString(R.string.changes_error_message);
                    } else {
                        lastStatus = app.getResources().getString(R.string.changes_success_message);
                    }
                    break;
                case "BandSteering":
                    if (!lastStatus.equalsIgnoreCase("ok")) {
                        lastStatus = app.getResources().getString(R.string.changes_error_message);
                    } else {
                        lastStatus = app.getResources().getString(R.string.changes_success_message);
                    }
                    break;
                case "HNC_CLIENT_STEERING":
                    if (!lastStatus.equalsIgnoreCase("ok")) {
                        lastStatus = app.getResources().getString(R.string.changes_error_message);
                    } else {
                        lastStatus = app.getResources().getString(R.string.changes_success_message);
                    }
                    break;
                case "FirmwareUpdate":
                    if (!lastStatus.equalsIgnoreCase("ok")) {
                        lastStatus = app.getResources().getString(R.string.changes_error_message);
                    } else {
                        lastStatus = app.getResources().getString(R.string.changes_success_message);
                    }
                    break;
                case "ParentalControlFilter":
                    if (!lastStatus.equalsIgnoreCase("ok")) {
                        lastStatus = app.getResources().getString(R.string.changes_error_message);
                    } else {
                        lastStatus = app.getResources().getString(R.string.changes_success_message);
                    }
                    break;
                case "CAPTCHA_NODE":
                    // Only the spelling is normalised, so "defaultlogin" comes back as
                    // "DefaultLogin"; any other reply is returned raw, not translated into a
                    // message.
                    if (lastStatus.equalsIgnoreCase("DefaultLogin")) {
                        lastStatus = "DefaultLogin";
                    }
                    break;
                case "PARENT_CONTROL_ENABLE_TAG":
                    if (!lastStatus.equalsIgnoreCase("ok")) {
                        lastStatus = app.getResources().getString(R.string.changes_error_message);
                    } else {
                        lastStatus = app.getResources().getString(R.string.changes_success_message);
                    }
                    break;
                case "WiFiGuestFiveGHz":
                    if (!lastStatus.equalsIgnoreCase("ok")) {
                        lastStatus = app.getResources().getString(R.string.changes_error_message);
                    } else {
                        lastStatus = app.getResources().getString(R.string.changes_success_message);

                    }
                    break;
                case "UpdateAdminPassword":
                    if (!lastStatus.equalsIgnoreCase("ok")) {
                        lastStatus = app.getResources().getString(R.string.changes_error_message);
                    } else {
                        lastStatus = app.getResources().getString(R.string.changes_success_message);
                    }
                    break;
                case "UpdateAdminUsername":
                    if (!lastStatus.equalsIgnoreCase("ok")) {
                        lastStatus = app.getResources().getString(R.string.changes_error_message);
                    } else {
                        lastStatus = app.getResources().getString(R.string.changes_success_message);
                    }
                    break;
                case "RegistrationState":
                    if (!lastStatus.equalsIgnoreCase("ok")) {
                        lastStatus = app.getResources().getString(R.string.changes_error_message);
                    } else {
                        lastStatus = app.getResources().getString(R.string.changes_success_message);
                    }
                    break;

                case "PARENT_CONTROL_DISABLE_TAG":
                    if (!lastStatus.equalsIgnoreCase("ok")) {
                        lastStatus = app.getResources().getString(R.string.changes_error_message);
                    } else {
                        lastStatus = app.getResources().getString(R.string.changes_success_message);
                    }
                    break;

                // Both login tags share one mapping, whether the login was made by host name or by
                // IP address.
                case "LOGIN_HOSTNAME_7580TAG":
                case "LOGIN_IP_ADDRESS_7580_TAG":
                    // Both accepted success codes collapse to the single value "Ok", so for
                    // example "LOGIN-OK" and "ok" both return "Ok".
                    if (lastStatus.equalsIgnoreCase("Ok") ||
                            lastStatus.equalsIgnoreCase("Login-OK")) {
                        lastStatus = "Ok";
                    } else if (lastStatus.equalsIgnoreCase("IncorrectCredentail") ||
                            lastStatus.equalsIgnoreCase("InvalidUserName")) {
                        lastStatus = AppStatusApplication.getInstance().getResources()
                                .getString(R.string.invalid_credentials_error_message);
                    } else if (lastStatus.equalsIgnoreCase("AlreadyLogin")) {
                        lastStatus=AppStatusApplication.getInstance().getResources()
                                .getString(R.string.another_session_exist_error_message);
                    } else if (lastStatus.equalsIgnoreCase("MaxActiveUsersExceeded")) {
                        lastStatus=AppStatusApplication.getInstance().getResources()
                                .getString(R.string.max_concurrent_login_reached);
                    } else if (lastStatus.equalsIgnoreCase("MaxLoginAttempt")) {
                        lastStatus=AppStatusApplication.getInstance().getString(R.string.max_login_error_message);
                    } else if (lastStatus.equalsIgnoreCase("MaxLockoutAttempt")) {
                        lastStatus=AppStatusApplication.getInstance().getString(R.string.max_lockout_error_message);
                    } else if (lastStatus.equalsIgnoreCase("CaptchaRequired")) {
                        // Kept as a fixed code, not a display message, so the result can be
                        // compared against "CaptchaRequired" exactly whatever casing the reply
                        // used.
                        lastStatus="CaptchaRequired";
                    } else {
                        // Any other login reply, including one that cannot be read, becomes the
                        // generic fetch-failure message.
                        lastStatus=AppStatusApplication.getInstance().getResources().getString(R.string.unable_to_fetch_information);
                    }
                    break;

            }

        }

        // The value is also left in the static lastStatus, shared by every caller; calls are
        // synchronised so one thread does not overwrite another's status.
        return lastStatus;
    }

}
