/*
 * Lets the user change either the admin username or the admin password on one screen; a spinner
 * picks the form, with position 0 meaning username and any other position meaning password. Save
 * sends control to the matching validator. It checks the typed fields against each other and
 * against the values held in AppPreferences, then posts a request through RouterApiClient with
 * this activity as the callback. onTaskResult gets the reply, passes session errors to the base
 * class, and on the success message writes the new value back to AppPreferences. The inactivity
 * timer is stopped while a request is pending and started again on edits and on replies to either
 * task.
 */
package com.calbevel.ARRISHomeAssure.settings;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.BaseActivity;
import com.calbevel.ARRISHomeAssure.links.RouterRequestBuilder;
import com.calbevel.ARRISHomeAssure.login.RouterApiClient;
import com.calbevel.ARRISHomeAssure.login.TaskCallback;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.HomeUtils;
import com.calbevel.ARRISHomeAssure.utils.ValidationUtils;
import com.calbevel.ARRISHomeAssure.utils.WindowSecureUtils;
import com.calbevel.ARRISHomeAssure.utils.password.PasswordVisibility;
import com.calbevel.SURFboardManager.R;

public class ChangeCredentialsActivitySBR extends BaseActivity implements TaskCallback {

    /**
     * The view fields from here through spType are assigned by
     * ChangeCredentialsActivitySBR_ViewBinding inside ButterKnife.bind, so they stay null until
     * onCreate reaches that call.
     */
    TextView tvTitle;

    TextView password_strength;

    Button btnShowHide;

    EditText edit_password;

    Button btnShowHideRePwd;

    Button btnShowHideOldPassword;

    EditText edt_re_password;

    EditText edit_old_password;

    /**
     * Only one of lyPassword and lyUserName is visible at a time; onCreate and the spinner
     * listener always set one to VISIBLE and the other to GONE.
     */
    LinearLayout lyPassword;

    LinearLayout lyUserName;

    EditText edt_username;

    EditText edt_re_username;

    /**
     * Position 0 selects the username form, and any other position selects the password form;
     * onSaveClick reads the position again to choose the validator.
     */
    Spinner spType;

    /**
     * Supplies the current username and password used as the "old" values in validation, and is
     * updated only when the router's reply matches the success message.
     */
    private AppPreferences credentialsStore;
    /**
     * Assigned after the spinner listener is registered; the listener's password branch
     * dereferences it, so it must be set before a non-zero selection is delivered.
     */
    private PasswordVisibility passwordVisibility;

    /**
     * Bound to the cancel button; it sends no request, and typed values are discarded with the
     * activity.
     */
    public void onCancelClick(View view) {
        HomeUtils.hideKeyboard(ChangeCredentialsActivitySBR.this);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before ButterKnife.bind, because the binding looks up every
        // field's view in it and throws if any is absent.
        setContentView(R.layout.change_user_credentials_sbr);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        ButterKnife.bind(this);

        tvTitle.setText(getResources().getString(R.string.management_credential));
        credentialsStore = new AppPreferences(this);

        // Starts in the same state as spinner position 0, matching the username form before the
        // first selection callback arrives.
        lyUserName.setVisibility(View.VISIBLE);
        lyPassword.setVisibility(View.GONE);

        spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    lyUserName.setVisibility(View.VISIBLE);
                    lyPassword.setVisibility(View.GONE);
                    // Clears the window's secure flag while the username form is shown; the
                    // password branch calls refresh on the toggle helper and does not touch the
                    // flag here.
                    WindowSecureUtils.clearSecureFlag(ChangeCredentialsActivitySBR.this);
                } else {
                    passwordVisibility.refresh();
                    lyPassword.setVisibility(View.VISIBLE);
                    lyUserName.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Each addToggle pairs a password field with its show/hide button, covering the new,
        // retyped and old password fields.
        passwordVisibility = PasswordVisibility.forActivity(this);
        passwordVisibility.addToggle(edit_password, btnShowHide);
        passwordVisibility.addToggle(edt_re_password, btnShowHideRePwd);
        passwordVisibility.addToggle(edit_old_password, btnShowHideOldPassword);

        //Call validation
        edt_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit restarts the inactivity timer, so typing keeps the session from
                // timing out.
                startInactivityTimer("From: afterTextChanged --> ChangeCredentialsActivity");
                //Username
                String value = edt_username.getText().toString();
                // getRequiredFieldError returns null when the field passes, which clears the
                // error; otherwise it shows a message built with the hint as the field's name.
                edt_username.setError(ValidationUtils.getRequiredFieldError(edt_username, edt_username.getHint().toString()));
            }
        });

        edit_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                startInactivityTimer("From: afterTextChanged --> ChangeCredentialsActivity");
                //Password
                String value = edit_password.getText().toString();
                edit_password.setError(ValidationUtils.getRequiredFieldError(edit_password, edit_password.getHint().toString()));
                // The strength label and its colour are recomputed on every edit, switching
                // between the strong text in green and the weak text in red.
                if (ValidationUtils.isStrongPassword(value)) {
                    password_strength.setText(R.string.add_edit_wifi_password_strong);
                    password_strength.setTextColor(ChangeCredentialsActivitySBR.this.getResources().getColor(R.color.passwordStrongGreen));
                } else {
                    password_strength.setText(R.string.add_edit_wifi_password_weak);
                    password_strength.setTextColor(ChangeCredentialsActivitySBR.this.getResources().getColor(R.color.progressRed));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen name to the application each time the activity returns to the
        // foreground.
        AppStatusApplication.getInstance().setCurrentScreen(this, "Change UserName and Password Screen", null);
    }

    public void onSaveClick(View view) {
        HomeUtils.hideKeyboard(ChangeCredentialsActivitySBR.this);
        // Position 0 runs the username checks, and any other position runs the old-password and
        // new-password checks.
        if (spType.getSelectedItemPosition() == 0) {
            startConnectivityMonitoring();
        } else {
            isSessionExpired();
        }
    }

    /**
     * Validates the username form and sends the change. Checks run in order, and only the first
     * failure sets an error. They are: required, at most 32 characters, retype equal to the
     * username, and the new value different from the stored one. For example, a 33-character name
     * fails the length check even if the retyped value matches. Once the mismatch check has
     * passed, reTypeUsername equals userName, so the last check compares the new name with the
     * stored one.
     */
    private void startConnectivityMonitoring() {
        String userName = edt_username.getText().toString();
        String reTypeUsername = edt_re_username.getText().toString();
        String defaultLoginUsername = credentialsStore.getDefLoginUsername();

        // Sets the retype field's error from the username field's required check, so when the
        // username is empty the message shows on both fields.
        edt_re_username.setError(ValidationUtils.getRequiredFieldError(edt_username, edt_username.getHint().toString()));

        if (ValidationUtils.getRequiredFieldError(edt_username, edt_username.getHint().toString()) != null) {
            edt_username.setError(ValidationUtils.getRequiredFieldError(edt_username, edt_username.getHint().toString()));
        } else if (userName.length() > 32) {
            edt_username.setError(getResources().getString(R.string.max_char_validation));
        } else if (!userName.equals(reTypeUsername)) {
            edt_re_username.setError(getResources().getString(R.string.error_retype_username));
        } else if (defaultLoginUsername.equals(reTypeUsername)) {
            edt_username.setError(getResources().getString(R.string.error_same_username));
        } else {
            // The timer stays stopped while the request is pending; onTaskResult starts it again
            // when either task's reply arrives.
            stopInactivityTimer("From: ChangeCredentialsActivity - ChangeCredentialsTask --> " + TAG);
            RouterRequestBuilder requestBuilder = new RouterRequestBuilder(this);

            AppStatusApplication.getInstance().buildAuthHeader(defaultLoginUsername, reTypeUsername, true);

            String url = requestBuilder.updateAdminUsernameUrl();
            String body = requestBuilder.adminUsernameRequest(userName);
            // The task name passed here must match the "UpdateAdminUsername" string that
            // onTaskResult tests; a different name would make the reply return without any
            // message.
            new RouterApiClient(this, this, url, "UpdateAdminUsername", this.getApplicationContext().getString(R.string.task_wait_message))
                    .invokePostRequestWithOutParams(true, true, false, body);
        }
    }

    /**
     * Returns true only when the typed old password exactly equals the stored one. The comparison
     * is case- and space-sensitive: a stored "abc" against a typed "abc " fails. An empty entry
     * gets its own error. Either failure moves focus to the old-password field.
     */
    private boolean validateOldPassword(String storedPassword, String uservalue) {
        boolean isValid = false;
        if (uservalue.length() == 0) {
            edit_old_password.requestFocus();
            edit_old_password.setError(getResources().getString(R.string.error_no_empty_old_password));
        } else if (storedPassword.equals(uservalue)) {
            isValid = true;
        } else {
            edit_old_password.requestFocus();
            edit_old_password.setError(getResources().getString(R.string.error_old_password));
        }
        return isValid;
    }

    //This will validate Old password and Update password Values
    private void isSessionExpired() {
        String password = edit_password.getText().toString();
        String confirmPassword = edt_re_password.getText().toString();
        String oldPassword = edit_old_password.getText().toString();

        String defaultLoginPassword = credentialsStore.getDefLoginPasswd();

        if (!validateOldPassword(defaultLoginPassword, oldPassword)) {
            return;
        }
        edit_password.setError(ValidationUtils.validatePassword(edit_password));
        edt_re_password.setError(ValidationUtils.getRequiredFieldError(edt_re_password, edt_re_password.getHint().toString()));

        // getError is null only when the validator set a null error, so any rule failure above
        // skips the comparison checks.
        if (edit_password.getError() == null && edt_re_password.getError() == null) {
            if (!password.equals(confirmPassword)) {
                edt_re_password.requestFocus();
                edt_re_password.setError(getResources().getString(R.string.error_retype_password));
            } else if (defaultLoginPassword.equals(confirmPassword)) {
                edit_password.requestFocus();
                edit_password.setError(getResources().getString(R.string.error_same_password));
            } else {
                stopInactivityTimer("From: ChangeCredentialsActivity - ChangeCredentialsTask --> " + TAG);
                RouterRequestBuilder requestBuilder = new RouterRequestBuilder(this);

                AppStatusApplication.getInstance().buildAuthHeader(defaultLoginPassword, confirmPassword, true);

                String url = requestBuilder.updateAdminPasswordUrl();
                String body = requestBuilder.adminPasswordRequest(confirmPassword);
                // The task name must match "UpdateAdminPassword" in onTaskResult for the reply to
                // update the stored password.
                new RouterApiClient(this, this, url, "UpdateAdminPassword", this.getApplicationContext().getString(R.string.task_wait_message))
                        .invokePostRequestWithOutParams(true, true, false, body);
            }
        }
    }

    @Override
    public void onTaskResult(String task, String message) {
        if (message.equals(AppStatusApplication.getInstance().getResources().getString(R.string.session_expired_error_message))
                || message.equals(AppStatusApplication.getInstance().getResources().getString(R.string.mobileapp_not_supported))) {
            super.handleSessionError(message, this);
        } else {
            if (task.equals("UpdateAdminPassword")) {
                AppStatusApplication.getInstance().logEventBundle("management_credential_password_changed", AppStatusApplication.getInstance().getExtras());
                String msg = "From: ChangeCredentialsActivity - ChangeCredentialsTask --> " + TAG;
                startInactivityTimer(msg);
                HomeUtils.dismissAllDialogs();

                if (message.equalsIgnoreCase(getResources().getString(R.string.changes_success_message))) {
                    // Stores the retype field's text as it is when the reply arrives; this is the
                    // sent value unless the field was edited while the request was pending.
                    credentialsStore.setDefLoginPasswd(edt_re_password.getText().toString());
                }
            } else if (task.equals("UpdateAdminUsername")) {
                AppStatusApplication.getInstance().logEventBundle("management_credential_username_changed", AppStatusApplication.getInstance().getExtras());
                String msg = "From: ChangeCredentialsActivity - ChangeCredentialsTask --> " + TAG;
                startInactivityTimer(msg);
                HomeUtils.dismissAllDialogs();
                if (message.equalsIgnoreCase(getResources().getString(R.string.changes_success_message))) {
                    // Stores the username field's current text, which passed the match check
                    // against the retyped value before the request was sent.
                    credentialsStore.setDefLoginUsername(edt_username.getText().toString());
                }
            } else {
                // An unrecognised task name returns here, so no message is shown and the timer is
                // not restarted.
                return;
            }
            // Shows the returned message whether or not it is the success text, so a failure reply
            // from the router is shown the same way.
            AppStatusApplication.getInstance().showSuccessMessage(ChangeCredentialsActivitySBR.this, message, true);
        }
    }
}
