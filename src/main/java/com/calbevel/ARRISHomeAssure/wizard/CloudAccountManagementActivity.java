/*
 * Runs a multi-step cloud account wizard inside a pager that cannot be swiped: each step builds a
 * page model, appends it to the pager adapter and moves the pager forward to it. User input comes
 * back through the adapter's listener callbacks. Those callbacks validate it and pass it to
 * submitForm, which branches on currentScreen to call the cloud manager or the current account.
 * The cloud's response code then chooses the next screen or an alert. The formValues map carries
 * the email and passwords from one step to the next. When a flow ends with both an account and a
 * password known, scheduleGatewayUpdate runs GatewayPasswordUpdate to push those credentials to
 * the gateway, and its callback sets this activity's result.
 */
package com.calbevel.ARRISHomeAssure.wizard;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.LayoutActivity;
import com.calbevel.ARRISHomeAssure.account.CloudAccount;
import com.calbevel.ARRISHomeAssure.account.CloudAccountListener;
import com.calbevel.ARRISHomeAssure.account.CloudAccountManager;
import com.calbevel.ARRISHomeAssure.account.CloudResponseListener;
import com.calbevel.ARRISHomeAssure.adapter.CloudAccountAdapter;
import com.calbevel.ARRISHomeAssure.adapter.CloudAccountPagerAdapter;
import com.calbevel.ARRISHomeAssure.dashboard.LoginActivity;
import com.calbevel.ARRISHomeAssure.logging.AppLogger;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.CustomViewPager;
import com.calbevel.ARRISHomeAssure.utils.HomeUtils;
import com.calbevel.ARRISHomeAssure.utils.ValidationUtils;
import com.calbevel.ARRISHomeAssure.wifi.connectivity.GatewayConnectionController;
import com.calbevel.ARRISHomeAssure.wifi.connectivity.GatewayConnectivityMonitor;
import com.calbevel.ARRISHomeAssure.wifi.connectivity.SessionRedirector;
import com.calbevel.SURFboardManager.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

public class CloudAccountManagementActivity extends LayoutActivity implements CloudAccountPagerAdapter.CloudAccountListener {
    private static final String TAG = CloudAccountManagementActivity.class.getSimpleName();
    /**
     * Values gathered across all steps. Each lookup submit replaces it with a new map, and later
     * steps merge their fields into it. Every step after lookup dereferences it, so the lookup
     * submit must come first. GatewayPasswordUpdate and GatewayUpdateCallback also read it, which
     * is why it is package-private.
     */
    HashMap<String, String> formValues;
    /**
     * Read for the router type and written with the new login password by the gateway update
     * classes.
     */
    AppPreferences credentialStore;
    private CustomViewPager viewPager;
    /**
     * Set by each show*Screen method after its page is added. submitForm and onResendCode branch
     * on it to decide which cloud call to make.
     */
    private AccountScreen currentScreen;
    private CloudAccountManager cloudService = null;
    private CloudAccountPagerAdapter pagerAdapter;
    /**
     * Set when a lookup sign-in or a sign-up succeeds. The confirmation, reset and resend calls
     * dereference it, and scheduleGatewayUpdate does nothing while it is null.
     */
    private CloudAccount cloudAccount;
    /**
     * The screen that back navigation returns to. The lookup screen sets it to null, which
     * disables back there. Every other screen sets it to lookup.
     */
    private AccountScreen pendingScreen = null;
    private GatewayConnectivityMonitor connectivityMonitor;
    private GatewayConnectionController gatewayConnection;
    /**
     * Filled from the launching intent and never null after onContentReady. It prefills both
     * password fields and serves as the old password for the gateway update, which falls back to
     * defaultPassword when it is empty.
     */
    String currentRouterPassword = "", defaultPassword = "password";
    /**
     * Used only to prefill the email field, and only when it passes email validation.
     */
    private String currentUserName = "";

    public CloudAccountManagementActivity() {
        super(R.layout.cloud_account_managment_view, LoginActivity.class);
    }

    /**
     * Builds the target page inside a Runnable passed to runOnUiThread. That method runs it at
     * once when called on the UI thread and posts it otherwise, so cloud callbacks can call this
     * method directly. Each case also reports a screen name to the application. Both confirmation
     * cases report the same name and differ only in the passwordReset flag.
     */
    private void showScreen(final AccountScreen screen) {
        Runnable showRunnable = null;
        switch (screen) {
            case ACCOUNT_LOOKUP:
                final Activity activity = this;
                showRunnable = new Runnable() {
                    @Override
                    public void run() {
                        showLookupScreen();
                        AppStatusApplication.getInstance().setCurrentScreen(activity, "Cloud Account Email Screen", null);
                    }
                };
                break;
            case ACCOUNT_SIGN_INTO:
                final Activity activity1 = this;
                showRunnable = new Runnable() {
                    @Override
                    public void run() {
                        showSignInScreen();
                        AppStatusApplication.getInstance().setCurrentScreen(activity1, "Cloud Account Sign-in Screen", null);
                    }
                };
                break;
            case ACCOUNT_REGISTRATION:
                final Activity activity2 = this;
                showRunnable = new Runnable() {
                    @Override
                    public void run() {
                        showRegistrationScreen();
                        AppStatusApplication.getInstance().setCurrentScreen(activity2, "Cloud Account Creation Screen", null);
                    }
                };
                break;
            case ACCOUNT_NEW_PASSWORD:
                final Activity activity3 = this;
                showRunnable = new Runnable() {
                    @Override
                    public void run() {
                        showNewPasswordScreen();
                        AppStatusApplication.getInstance().setCurrentScreen(activity3, "Cloud Account Change Password Screen", null);
                    }
                };
                break;
            case ACCOUNT_CONFIRMATION_CODE:
                final Activity activity4 = this;
                showRunnable = new Runnable() {
                    @Override
                    public void run() {
                        showConfirmationScreen(false);
                        AppStatusApplication.getInstance().setCurrentScreen(activity4, "Cloud Account Confirmation Screen", null);
                    }
                };
                break;
            case PASSWORD_CONFIRMATION_CODE:
                final Activity activity5 = this;
                showRunnable = new Runnable() {
                    @Override
                    public void run() {
                        showConfirmationScreen(true);
                        AppStatusApplication.getInstance().setCurrentScreen(activity5, "Cloud Account Confirmation Screen", null);
                    }
                };
                break;
        }
        if (showRunnable != null) {
            runOnUiThread(showRunnable);
        }
    }

    /**
     * Submits the values of the current screen and moves on depending on the cloud response.
     */
    private void submitForm(final HashMap<String, String> formValues) {
        if (currentScreen == AccountScreen.ACCOUNT_LOOKUP) {
            // user entered an email, now we need to determine whether there is an account or we need to create one
            HomeUtils.showProgressDialog("Locating your account...", this).show();
            this.formValues = new HashMap<String, String>();
            this.formValues.putAll(formValues);
            this.formValues.put("Email", this.formValues.get("Email").toLowerCase());
            cloudService.signIn(this.formValues.get("Email"), new CloudResponseListener() {
                @Override
                public void onError(int cloudResponseCode) {
                    HomeUtils.dismissAllDialogs();
                    // Error code 2 leads to registration. Codes 6 and 8 each get a specific alert,
                    // and any other code gets the generic error alert.
                    if (cloudResponseCode == 2) {
                        showScreen(AccountScreen.ACCOUNT_REGISTRATION);
                    } else if (cloudResponseCode == 6) {
                        showMessage(getString(R.string.CLOUD_ACC_CODE_REQUEST_LIMIT_MESSAGE));
                    } else if (cloudResponseCode == 8) {
                        showMessage(getString(R.string.CLOUD_ACC_DISABLED_ERROR));
                    } else {
                        showMessage(getString(R.string.CLOUD_ACC_UNEXPECTED_CLOUD_ERROR_MESSAGE));
                    }
                }

                @Override
                public void onSuccess(CloudAccount account) {
                    HomeUtils.dismissAllDialogs();
                    cloudAccount = account;
                    // Registered and confirmed leads to sign-in. Registered but unconfirmed leads
                    // to the code screen plus a new code request. An unregistered account is sent
                    // to the new password screen, whose submit requests a password reset.
                    CloudAccount.AccountState state = account.getState();
                    if (state.registered && state.confirmed) { // user is ready to sign in with password
                        showScreen(AccountScreen.ACCOUNT_SIGN_INTO);
                    } else if (state.registered) { // user registered, has requested confirmation code, but have not provided it
                        if (!state.confirmed) {
                            // we could take the user to get the code, but we need additional call to get the confirmation code for this they need just provide email
                            showScreen(AccountScreen.ACCOUNT_CONFIRMATION_CODE);
                            onResendCode();
                        }
                    } else {
                        showScreen(AccountScreen.ACCOUNT_NEW_PASSWORD);
                    }
                }
            });
        } else if (currentScreen == AccountScreen.ACCOUNT_REGISTRATION) {
            /**
             * we need to register new account for user, for this we need: Email, First name, Last name, password, re-typed password, then confirm email
             */
            this.formValues.putAll(formValues);
            // Registration merges the names and passwords into the map kept from lookup, so signUp
            // receives the Email too.
            HomeUtils.showProgressDialog("Creating your account...", this).show();
            cloudService.signUp(this.formValues, new CloudResponseListener() {
                @Override
                public void onError(int cloudResponseCode) {
                    HomeUtils.dismissAllDialogs();
                    // Code 1 sends the user back to lookup after the alert. Codes 5 and 6 and all
                    // others only show an alert and leave the user on the registration page.
                    if (cloudResponseCode == 1) {
                        showMessage(getString(R.string.CLOUD_ACC_ACCOUNT_ALREADY_EXISTS_MESSAGE));
                        showScreen(AccountScreen.ACCOUNT_LOOKUP);
                    } else if (cloudResponseCode == 6) {
                        showMessage(getString(R.string.CLOUD_ACC_CODE_REQUEST_LIMIT_MESSAGE));
                    } else if (cloudResponseCode == 5) {
                        showMessage("INVALID_PARAMETERS_ERROR");
                    } else {
                        showMessage(getString(R.string.CLOUD_ACC_UNEXPECTED_CLOUD_ERROR_MESSAGE));
                    }
                }

                @Override
                public void onSuccess(CloudAccount account) {
                    HomeUtils.dismissAllDialogs();
                    cloudAccount = account;
                    // now go to confirmation screen only if user is not yet confirmed
                    if (!account.getState().confirmed) {
                        // When the returned account is already confirmed, no screen change happens
                        // here.
                        showScreen(AccountScreen.ACCOUNT_CONFIRMATION_CODE);
                    }
                }
            });
        } else if (currentScreen == AccountScreen.ACCOUNT_CONFIRMATION_CODE) {
            // we need to provide the confirmation code
            HomeUtils.showProgressDialog("Confirming your account...", this).show();
            // Here formValues is the parameter, which holds only "Confirmation code", not the
            // field map.
            cloudAccount.resendConfirmationCode(formValues.get("Confirmation code"), new CloudAccountListener() {
                @Override
                public void onSuccess() {
                    HomeUtils.dismissAllDialogs();
                    // The explicit outer reference is needed because the parameter shadows the
                    // field. A Password is present only when registration or sign-in put one
                    // there. In that case the flow ends by pushing it to the gateway and waiting
                    // 20 seconds after the gateway answers; otherwise the user must sign in.
                    if (CloudAccountManagementActivity.this.formValues.containsKey("Password")) {
                        // Sync-up admin account on Gateway
                        scheduleGatewayUpdate(R.string.CLOUD_ACC_CREATED, 20);
                    } else {
                        showScreen(AccountScreen.ACCOUNT_SIGN_INTO);
                    }
                }

                @Override
                public void onError(int cloudResponseCode) {
                    HomeUtils.dismissAllDialogs();
                    if (cloudResponseCode == 1) {
                        showMessage(getString(R.string.CLOUD_ACC_ACCOUNT_ALREADY_EXISTS_MESSAGE));
                        showScreen(AccountScreen.ACCOUNT_LOOKUP);
                    } else if (cloudResponseCode == 2) {
                        showMessage(getString(R.string.CLOUD_ACC_NO_ACCOUNT_MESSAGE));
                        showScreen(AccountScreen.ACCOUNT_LOOKUP);
                    } else if (cloudResponseCode == 4) {
                        showMessage(getString(R.string.CLOUD_ACC_PROVIDE_CONFIRMATION_CODE_MESSAGE));
                    } else if (cloudResponseCode == 6) {
                        showMessage(getString(R.string.CLOUD_ACC_CODE_REQUEST_LIMIT_MESSAGE));
                    } else {
                        showMessage(getString(R.string.CLOUD_ACC_UNEXPECTED_CLOUD_ERROR_MESSAGE));
                    }
                }
            });
        } else if (currentScreen == AccountScreen.ACCOUNT_SIGN_INTO) {
            /**
             * user enters his password to log into his cloud account
             */
            HomeUtils.showProgressDialog("Signing into Nimbus account...", this).show();
            // Merges the typed Password so that both the sign-in call and the later gateway update
            // can read it.
            this.formValues.putAll(formValues);
            cloudService.signIn(this.formValues.get("Email"), this.formValues.get("Password"), new CloudResponseListener() {
                @Override
                public void onError(int cloudResponseCode) {
                    HomeUtils.dismissAllDialogs();
                    // Code 3 shows the code screen and requests a new code. Code 7 forces a new
                    // password. Codes 2, 4, 6 and 8 and all others show alerts, and code 2 also
                    // returns to lookup.
                    if (cloudResponseCode == 4) {
                        showMessage(getString(R.string.CLOUD_ACC_FILED_TO_SIGN_INTO_ACCOUNT));
                    } else if (cloudResponseCode == 2) {
                        showMessage(getString(R.string.CLOUD_ACC_NO_ACCOUNT_MESSAGE));
                        showScreen(AccountScreen.ACCOUNT_LOOKUP);
                    } else if (cloudResponseCode == 3) {
                        showMessage(getString(R.string.CLOUD_ACC_NOT_CONFIRMED));
                        showScreen(AccountScreen.ACCOUNT_CONFIRMATION_CODE);
                        onResendCode();
                    } else if (cloudResponseCode == 7) {
                        showScreen(AccountScreen.ACCOUNT_NEW_PASSWORD);
                    } else if (cloudResponseCode == 6) {
                        showMessage(getString(R.string.CLOUD_ACC_PASSWORD_ATTEMPTS_EXCEEDED_ERROR));
                    } else if (cloudResponseCode == 8) {
                        showMessage(getString(R.string.CLOUD_ACC_DISABLED_ERROR));
                    } else {
                        showMessage(getString(R.string.CLOUD_ACC_UNEXPECTED_CLOUD_ERROR_MESSAGE));
                    }
                }

                @Override
                public void onSuccess(CloudAccount account) {
                    // On success the email and password are pushed to the gateway.
                    // scheduleGatewayUpdate makes the result wait 20 seconds after the gateway
                    // replies.
                    HomeUtils.dismissAllDialogs();

                    // Sync credentials to router
                    scheduleGatewayUpdate(R.string.CLOUD_ACC_SIGNED_INTO, 20);
                }
            });
        } else if (currentScreen == AccountScreen.ACCOUNT_NEW_PASSWORD) {
            /**
             * First we need to have a new code emailed, which the user then enters along with the new password.
             */
            HomeUtils.showProgressDialog("Requesting Confirmation Code", this).show();
            // Keeps the new Password and Retype Password in the field map for the final reset
            // step, then asks the cloud to email a reset code. On success the user moves to the
            // password code screen.
            this.formValues.putAll(formValues);
            cloudAccount.requestPasswordReset(new CloudAccountListener() {
                @Override
                public void onSuccess() {
                    HomeUtils.dismissAllDialogs();
                    showScreen(AccountScreen.PASSWORD_CONFIRMATION_CODE);
                }

                @Override
                public void onError(int cloudResponseCode) {
                    HomeUtils.dismissAllDialogs();
                    if (cloudResponseCode == 2) {
                        showMessage(getString(R.string.CLOUD_ACC_NO_ACCOUNT_MESSAGE));
                        showScreen(AccountScreen.ACCOUNT_LOOKUP);
                    } else if (cloudResponseCode == 3) {
                        showMessage(getString(R.string.CLOUD_ACC_NOT_CONFIRMED));
                        showScreen(AccountScreen.ACCOUNT_CONFIRMATION_CODE);
                        onResendCode();
                    } else if (cloudResponseCode == 6) {
                        showMessage(getString(R.string.CLOUD_ACC_CODE_REQUEST_LIMIT_MESSAGE));
                    } else {
                        showMessage(getString(R.string.CLOUD_ACC_FAILED_TO_SEND_CONFIRMATION_CODE));
                    }
                }
            });
        } else if (currentScreen == AccountScreen.PASSWORD_CONFIRMATION_CODE) {
            /**
             * Last step - user provides confirmation code and new password
             */
            HomeUtils.showProgressDialog("Updating your account...", this).show();
            // The code comes from the parameter map and the new password from the field map's
            // Retype Password. onSubmitParams has already checked that it equals Password. A delay
            // of 0 makes the result get set as soon as the gateway replies.
            cloudAccount.resetPassword(formValues.get("Confirmation code"), this.formValues.get("Retype Password"), new CloudAccountListener() {
                @Override
                public void onSuccess() {
                    HomeUtils.dismissAllDialogs();
                    scheduleGatewayUpdate(R.string.CLOUD_ACC_PASSWORD_SYNCED, 0);
                }

                @Override
                public void onError(int cloudResponseCode) {
                    HomeUtils.dismissAllDialogs();
                    if (cloudResponseCode == 4) {
                        showMessage(getString(R.string.CLOUD_ACC_INVALID_CONFIRMATION_CODE));
                    } else if (cloudResponseCode == 3) {
                        showMessage(getString(R.string.CLOUD_ACC_NOT_CONFIRMED));
                        showScreen(AccountScreen.ACCOUNT_CONFIRMATION_CODE);
                        onResendCode();
                    } else if (cloudResponseCode == 6) {
                        showMessage(getString(R.string.CLOUD_ACC_CODE_REQUEST_LIMIT_MESSAGE));
                    } else if (cloudResponseCode == 5) {
                        showMessage(getString(R.string.CLOUD_ACC_MESSAGE_CHANGE_PASSWORD_CRITERIA));
                    } else {
                        showMessage(getString(R.string.CLOUD_ACC_UNEXPECTED_CLOUD_ERROR_MESSAGE));
                    }
                }
            });
        }
    }

    /**
     * Posts the alert through runOnUiThread, so cloud callbacks on any thread can call it.
     */
    private void showMessage(final String message) {
        final Activity activity = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppStatusApplication.getInstance().showAlertWithTag(activity, message, false, "");
            }
        });
    }

    /**
     * One page model serves both code flows. passwordReset only chooses which currentScreen value,
     * and therefore which submitForm branch, handles the submitted code. Back from this page
     * returns to lookup.
     */
    private void showConfirmationScreen(boolean passwordReset) {
        this.pendingScreen = AccountScreen.ACCOUNT_LOOKUP;
        CloudAccountPagerAdapter.CloudAccountModel accountModel = new CloudAccountPagerAdapter.CloudAccountModel();
        accountModel.codeEntry = true;
        accountModel.title = "The Code Is On Its Way";
        accountModel.description = "We emailed you a confirmation code. Please check your email and enter the code. You may try to resend the code if you don't see it in a few minutes.";
        accountModel.buttonText = "Confirm";
        // this model does not need entering of any parameters
        accountModel.params = new ArrayList<CloudAccountAdapter.CloudAccountItem>();
        // advancePage always moves one page forward, so even a return to an earlier screen is
        // shown as a new page ahead of the current one.
        pagerAdapter.addAccount(accountModel);
        advancePage();
        currentScreen = passwordReset ? AccountScreen.PASSWORD_CONFIRMATION_CODE : AccountScreen.ACCOUNT_CONFIRMATION_CODE;
    }

    private void showLookupScreen() {
        // A null pendingScreen makes canGoBack false and onBack a no-op on this first screen.
        this.pendingScreen = null;
        CloudAccountPagerAdapter.CloudAccountModel accountModel = new CloudAccountPagerAdapter.CloudAccountModel();
        accountModel.codeEntry = false;
        accountModel.title = "Your Nimbus Account";
        accountModel.description = "Please provide your email address. We will try to locate your Nimbus account linked with this email address. \n If such account does not exist, we will help you create a new one.";
        accountModel.buttonText = "Continue";
        // build parameters
        accountModel.params = new ArrayList<CloudAccountAdapter.CloudAccountItem>();
        // buildField prefills the email from a previous lookup, or else from currentUserName.
        accountModel.params.add(this.buildField("Email"));
        pagerAdapter.addAccount(accountModel);
        advancePage();
        currentScreen = AccountScreen.ACCOUNT_LOOKUP;
    }

    private void showRegistrationScreen() {
        this.pendingScreen = AccountScreen.ACCOUNT_LOOKUP;
        CloudAccountPagerAdapter.CloudAccountModel accountModel = new CloudAccountPagerAdapter.CloudAccountModel();
        accountModel.codeEntry = false;
        accountModel.title = "Account Registration";
        accountModel.description = "Since we could not find your email address, let's create a Nimbus account for you. \n Please go back if you think you should have had an account already - maybe you mistyped the email.";
        accountModel.buttonText = "Create Account";

        accountModel.params = new ArrayList<CloudAccountAdapter.CloudAccountItem>();
        // Email is not asked for again here because the lookup step already holds it in
        // formValues.
        accountModel.params.add(buildField("First Name"));
        accountModel.params.add(buildField("Last Name"));
        accountModel.params.add(buildField("Password"));
        accountModel.params.add(buildField("Retype Password"));
        pagerAdapter.addAccount(accountModel);
        advancePage();
        currentScreen = AccountScreen.ACCOUNT_REGISTRATION;
    }

    private void showNewPasswordScreen() {
        this.pendingScreen = AccountScreen.ACCOUNT_LOOKUP;
        CloudAccountPagerAdapter.CloudAccountModel accountModel = new CloudAccountPagerAdapter.CloudAccountModel();
        accountModel.codeEntry = false;
        accountModel.title = "Set Your Password";
        accountModel.description = "Please enter new password for your Nimbus account";
        accountModel.buttonText = "Continue";

        accountModel.params = new ArrayList<CloudAccountAdapter.CloudAccountItem>();
        // Both fields are prefilled with the router password passed in the intent.
        accountModel.params.add(buildField("Password"));
        accountModel.params.add(buildField("Retype Password"));
        pagerAdapter.addAccount(accountModel);
        advancePage();
        currentScreen = AccountScreen.ACCOUNT_NEW_PASSWORD;
    }

    private void showSignInScreen() {
        this.pendingScreen = AccountScreen.ACCOUNT_LOOKUP;
        CloudAccountPagerAdapter.CloudAccountModel accountModel = new CloudAccountPagerAdapter.CloudAccountModel();
        accountModel.codeEntry = false;
        accountModel.title = "Sign Into Account";
        accountModel.description = "Your Nimbus account was found. \n Please enter the password to sign in.";
        accountModel.buttonText = "Sign Into Account";
        // From this page onForgotPassword can jump to the new password screen.
        accountModel.showForgotPassword = true;
        accountModel.params = new ArrayList<CloudAccountAdapter.CloudAccountItem>();
        accountModel.params.add(buildField("Password"));
        pagerAdapter.addAccount(accountModel);
        advancePage();
        currentScreen = AccountScreen.ACCOUNT_SIGN_INTO;
    }

    /**
     * The adapter is notified first so its count includes the page just added. The pager then
     * animates to the next index. For example, with currentItem 2 and a count of 4 after the add,
     * it moves to index 3. On the very first add the count is 1 and the target is 1. ViewPager
     * clamps an index past the end to the last page, 0.
     */
    private void advancePage() {
        pagerAdapter.notifyDataSetChanged();
        int currentItem = viewPager.getCurrentItem();
        if (pagerAdapter.getCount() > currentItem) {
            viewPager.setCurrentItem(currentItem + 1, true);
        }
    }

    /**
     * The action depends on currentScreen. The account code screen asks for a new confirmation
     * code, the password code screen repeats the reset request, and any other screen does nothing.
     * cloudAccount must already be set by a lookup or sign-up.
     */
    @Override
    public void onResendCode() {
        if (currentScreen == AccountScreen.ACCOUNT_CONFIRMATION_CODE) {
            cloudAccount.requestConfirmationCode(new CloudAccountListener() {
                @Override
                public void onSuccess() {
                    showMessage("Confirmation code was sent.");
                }

                @Override
                public void onError(int cloudResponseCode) {
                    if (cloudResponseCode == 1) {
                        showMessage(getString(R.string.CLOUD_ACC_ACCOUNT_ALREADY_EXISTS_MESSAGE));
                        showScreen(AccountScreen.ACCOUNT_LOOKUP);
                    } else if (cloudResponseCode == 2) {
                        showMessage(getString(R.string.CLOUD_ACC_NO_ACCOUNT_MESSAGE));
                        showScreen(AccountScreen.ACCOUNT_LOOKUP);
                    } else if (cloudResponseCode == 6) {
                        showMessage(getString(R.string.CLOUD_ACC_CODE_REQUEST_LIMIT_MESSAGE));
                    } else {
                        showMessage(getString(R.string.CLOUD_ACC_FAILED_TO_SEND_CONFIRMATION_CODE));
                    }
                }
            });
        } else if (currentScreen == AccountScreen.PASSWORD_CONFIRMATION_CODE) {
            // we need to take email and send request for password recovery
            cloudAccount.requestPasswordReset(new CloudAccountListener() {
                @Override
                public void onSuccess() {
                    // nothing to do
                }

                @Override
                public void onError(int cloudResponseCode) {
                    // Code 3 switches to the account code screen and calls this method again to
                    // request a confirmation code there.
                    if (cloudResponseCode == 2) {
                        showMessage(getString(R.string.CLOUD_ACC_NO_ACCOUNT_MESSAGE));
                        showScreen(AccountScreen.ACCOUNT_LOOKUP);
                    } else if (cloudResponseCode == 3) {
                        showMessage(getString(R.string.CLOUD_ACC_NOT_CONFIRMED));
                        showScreen(AccountScreen.ACCOUNT_CONFIRMATION_CODE);
                        onResendCode();
                    } else if (cloudResponseCode == 6) {
                        showMessage(getString(R.string.CLOUD_ACC_CODE_REQUEST_LIMIT_MESSAGE));
                    } else {
                        showMessage(getString(R.string.CLOUD_ACC_FAILED_TO_SEND_CONFIRMATION_CODE));
                    }
                }
            });
        }
    }

    @Override
    public void onSubmitCode(final String code) {
        // Codes shorter than six characters are rejected locally: "12345" shows the alert, while
        // "123456" is submitted.
        if (code.length() < 6) {
            showMessage("Confirmation code is empty or incomplete.");
        } else {
            // The anonymous subclass with an instance initializer builds a one-entry map holding
            // the code.
            this.submitForm(new HashMap<String, String>() {
                {
                    put("Confirmation code", code);
                }
            });
        }
    }

    @Override
    public void onSubmitParams(HashMap<String, String> formValues, boolean validInputs, String errorMessage) {
        if (!validInputs) {
            showMessage(errorMessage == null ? "Ouch. Some fields have not passed the validation check, please fix them and try again" : errorMessage);
        } else {
            // in this state - some form is filled out by user
            if (formValues.containsKey("Retype Password")) {
                // Only forms that include Retype Password, namely registration and new password,
                // get the equality check. A mismatch stops the submit before any cloud call.
                if (formValues.get("Retype Password").equals(formValues.get("Password")) == false) {
                    showMessage("Password and Re-type password does not match.");
                    return;
                }
            }
            this.submitForm(formValues);
        }
    }

    /**
     * Requires both an account and a known Password; otherwise it returns false and nothing is
     * scheduled. delay is in seconds and travels to GatewayUpdateCallback, which waits that long
     * after the gateway replies before setting the result.
     */
    boolean scheduleGatewayUpdate(int messageRes, int delay) {
        if (cloudAccount != null && this.formValues.containsKey("Password")) {
            runOnUiThread(new GatewayPasswordUpdate(this, delay, messageRes));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds one form item per known label, with its validator, error text, hint, input type and
     * prefill. Any other name gets a bare item carrying only its key.
     */
    CloudAccountAdapter.CloudAccountItem buildField(String fieldName) {
        CloudAccountAdapter.CloudAccountItem param;
        Integer modifier;
        if (fieldName.equals("Email")) {
            param = new CloudAccountAdapter.CloudAccountItem() {
                @Override
                public boolean isValid(String value) {
                    return TextUtils.isEmpty(value) == false && ValidationUtils.isValidEmail(value);
                }
            };
            param.label = "Email";
            // Reuses a value from an earlier lookup, so a return to lookup keeps the typed email.
            param.value = formValues != null && formValues.containsKey(fieldName) ? formValues.get(fieldName) : "";
            // Pre-fill email field with the current user name if it is a valid email
            if (param.value.isEmpty() && param.isValid(this.currentUserName)) {
                // currentUserName is used only when it passes isValid. For example, "admin" fails
                // the check, so the field stays empty.
                param.value = this.currentUserName;
            }
            param.errorMessage = "Please input correct email address";
            param.hint = getString(R.string.type_your_email_here);
            param.secure = false;
            modifier = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
        } else if (fieldName.equals("First Name")) {
            param = new CloudAccountAdapter.CloudAccountItem() {
                @Override
                public boolean isValid(String value) {
                    // Accepts 1 to 30 characters drawn from ASCII letters, apostrophe, hyphen and
                    // space. "O'Neil-Smith" passes, while "José" and any empty or 31-character
                    // value fail. The pattern is compiled again on every call.
                    String nameRuleEx = "^[A-Za-z'\\- ]{1,30}$";
                    Pattern pt = Pattern.compile(nameRuleEx);
                    return pt.matcher(value).matches();
                }
            };
            param.label = "First Name";
            param.errorMessage = getString(R.string.CLOUD_ACC_NAME_VALIDATION_ERROR);
            param.hint = "Type your first name";
            param.secure = false;
            modifier = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME;
        } else if (fieldName.equals("Last Name")) {
            param = new CloudAccountAdapter.CloudAccountItem() {
                @Override
                public boolean isValid(String value) {
                    String nameRuleEx = "^[A-Za-z'\\- ]{1,30}$";
                    Pattern pt = Pattern.compile(nameRuleEx);
                    return pt.matcher(value).matches();
                }
            };
            param.label = "Last Name";
            param.errorMessage = getString(R.string.CLOUD_ACC_NAME_VALIDATION_ERROR);
            param.hint = "Type your last name";
            param.secure = false;
            modifier = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME;
        } else if (fieldName.equals("Password")) {
            param = new CloudAccountAdapter.CloudAccountItem() {
                @Override
                public boolean isValid(String value) {
                    return ValidationUtils.isValidPassword(value);
                }
            };
            param.label = "Password";
            param.hint = "Type your password here";
            param.value = this.currentRouterPassword;
            param.secure = true;
            param.errorMessage = getString(R.string.pwdRule3);
            modifier = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        } else if (fieldName.equals("Retype Password")) {
            param = new CloudAccountAdapter.CloudAccountItem() {
                @Override
                public boolean isValid(String value) {
                    // Only emptiness is checked here; the match with Password is enforced in
                    // onSubmitParams.
                    return value.isEmpty() == false;
                }
            };
            param.label = "Retype Password";
            param.hint = "Re-type new password here";
            param.value = this.currentRouterPassword;
            param.secure = true;
            param.errorMessage = "Password can't be empty";
            modifier = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        } else {
            // Returns early, so this item never gets an inputType.
            param = new CloudAccountAdapter.CloudAccountItem();
            param.key = fieldName;
            return param;
        }
        param.inputType = modifier;
        param.key = fieldName;
        return param;
    }

    @Override
    public void onBack() {
        // When set, pendingScreen is always lookup, so back always restarts the flow at the email
        // step.
        if (this.pendingScreen != null) {
            showScreen(this.pendingScreen);
        }
    }

    @Override
    public boolean canGoBack() {
        return this.pendingScreen != null;
    }

    @Override
    public void onForgotPassword() {
        showScreen(AccountScreen.ACCOUNT_NEW_PASSWORD);
    }

    @Override
    protected void onContentReady(android.os.Bundle savedInstanceState) {
        super.onContentReady(savedInstanceState);
        // Order matters here: the adapter exists before setAdapter, and the intent extras are read
        // before showScreen, because buildField uses them to prefill fields.
        credentialStore = new AppPreferences(this);
        cloudService = CloudAccountManager.getInstance();
        pagerAdapter = new CloudAccountPagerAdapter(this);
        Intent intent = getIntent();
        // read old password
        String currentRouterPassword = intent.getStringExtra("Current router password");
        // A missing extra becomes "", so the isEmpty checks in GatewayPasswordUpdate never meet
        // null.
        this.currentRouterPassword = currentRouterPassword == null ? "" : currentRouterPassword;
        String currentUserName = intent.getStringExtra("Current user name");
        // A missing extra keeps the "" default.
        this.currentUserName = currentUserName == null ? this.currentUserName : currentUserName;
        overridePendingTransition(R.anim.slide_in, R.anim.nothing);
        viewPager = (CustomViewPager) findViewById(R.id.viewPagerCloudAccountScreens);
        // With swiping off, the pager moves only through advancePage.
        viewPager.setSwipeEnabled(false);
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View view, float position) {
                // Alpha is | |position| - 1 |. The centred page at 0 gets 1, neighbours at ±1 get
                // 0, and ±0.5 gets 0.5.
                view.setAlpha(java.lang.Math.abs(java.lang.Math.abs(position) - 1));
            }
        });
        viewPager.setAdapter(pagerAdapter);
        showScreen(AccountScreen.ACCOUNT_LOOKUP);
        // onPause and onResume dereference these two objects.
        connectivityMonitor = new GatewayConnectivityMonitor(this);
        gatewayConnection = new GatewayConnectionController(this, connectivityMonitor);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the system back key never closes this activity; it only moves to
        // pendingScreen.
        onBack();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Monitoring stops while the activity is not in the foreground and restarts in onResume.
        connectivityMonitor.stop();
        gatewayConnection.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Try to start monitoring gateway's connectivity
        try {
            // Either exception is logged and monitoring is skipped. The wizard itself keeps
            // working without it.
            gatewayConnection.start(null);
            connectivityMonitor.onInfoUnavailable();
        } catch (GatewayConnectivityMonitor.ConnectivityCheckException e) {
            AppLogger.log(TAG, "Gateway's serial number from login time is unavailable, can't monitor Gateway's connectivity");
        } catch (SessionRedirector.NotLoggedInException e) {
            AppLogger.log(TAG, "User is logged out, can't monitor Gateway's connectivity");
        }
    }

    /**
     * Each value maps to one show* method through showScreen and to one branch of submitForm.
     */
    private enum AccountScreen {
        ACCOUNT_LOOKUP,
        ACCOUNT_SIGN_INTO,
        ACCOUNT_REGISTRATION,
        ACCOUNT_NEW_PASSWORD,
        ACCOUNT_CONFIRMATION_CODE,
        PASSWORD_CONFIRMATION_CODE,
    }
}
