/*
 * Provides the same management-password screen as ChangeCredentialsActivity, but always sends the
 * change straight to the router. onSaveClick calls isSessionExpired, which validates the three
 * fields and, if all checks pass, posts the admin-password request itself. The reply returns
 * through onTaskResult, which updates the stored password only on the success message. The
 * new-password field shows its strength while the user types, but its field error is set only when
 * Save is pressed.
 */
package com.calbevel.ARRISHomeAssure.settings;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.calbevel.ARRISHomeAssure.utils.password.PasswordVisibility;
import com.calbevel.SURFboardManager.R;

public class ChangeCredentialsActivitySBG extends BaseActivity implements TaskCallback {

    TextView tvTitle;
    EditText edit_password;
    EditText edt_re_password;
    EditText edit_old_password;
    TextView password_strength;
    Button btnShowHide;
    Button btnShowHideRePwd;
    Button btnShowHideOldPassword;

    /**
     * Supplies the stored password for the old-password check and receives the new one after a
     * confirmed change.
     */
    private AppPreferences credentials;
    private PasswordVisibility passwordVisibility;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_user_credentials);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        ButterKnife.bind(this);
        tvTitle.setText(getResources().getString(R.string.management_password));

        credentials = new AppPreferences(this);

        passwordVisibility = PasswordVisibility.forActivity(this);
        passwordVisibility.addToggle(edit_password, btnShowHide);
        passwordVisibility.addToggle(edt_re_password, btnShowHideRePwd);
        passwordVisibility.addToggle(edit_old_password, btnShowHideOldPassword);

        edit_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Every edit restarts the inactivity timer; only the strength label is updated
                // here.
                startInactivityTimer("From: afterTextChanged --> ChangeCredentialsActivity");
                String password = edit_password.getText().toString();

                if(ValidationUtils.isStrongPassword(password)) {
                    password_strength.setText(R.string.add_edit_wifi_password_strong);
                    password_strength.setTextColor(getResources().getColor(R.color.passwordStrongGreen));

                } else {
                    password_strength.setText(R.string.add_edit_wifi_password_weak);
                    password_strength.setTextColor(getResources().getColor(R.color.progressRed));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppStatusApplication.getInstance().setCurrentScreen(this, "Change UserName and Password Screen", null);
    }

    public void onSaveClick(View v){
        HomeUtils.hideKeyboard(this);
        isSessionExpired();
    }

    /**
     * Both new-password fields get their errors set before anything is compared, with null
     * clearing an earlier error, so problems in both fields can show at once.
     */
    private void isSessionExpired() {
        final String password = edit_password.getText().toString();
        final String re_password = edt_re_password.getText().toString();
        String old_password = edit_old_password.getText().toString();
        String username = credentials.getDefLoginUsername();
        String current_password = credentials.getDefLoginPasswd();

        if (!validateOldPassword(current_password, old_password))
            return;

        edit_password.setError(ValidationUtils.validatePassword(edit_password));

        edt_re_password.setError(ValidationUtils.getRequiredFieldError(edt_re_password, edt_re_password.getHint().toString()));

        // The match and reuse checks run only when neither field has an error.
        if (edit_password.getError() == null && edt_re_password.getError() == null) {

            if (!password.equals(re_password)) {
                edt_re_password.requestFocus();
                edt_re_password.setError(getResources().getString(R.string.error_retype_password));
            } else if (current_password.equals(re_password)) {
                edit_password.requestFocus();
                edit_password.setError(getResources().getString(R.string.error_same_password));
            } else {
                // The inactivity timer stays stopped while the request is outstanding;
                // onTaskResult restarts it.
                stopInactivityTimer("From: ChangeCredentialsActivity - ChangeCredentialsTask --> " + TAG);

                RouterRequestBuilder requestBuilder = new RouterRequestBuilder(ChangeCredentialsActivitySBG.this);
                // The header combines the stored password and the confirmed new one; the tag
                // UpdateAdminPassword below lets onTaskResult recognise the reply.
                String authHeader1 = AppStatusApplication.getInstance().buildAuthHeader(current_password, re_password, true);
                String url = requestBuilder.updateAdminPasswordUrl();
                String request = requestBuilder.adminPasswordRequest(authHeader1);
                RouterApiClient taskRequest = new RouterApiClient(ChangeCredentialsActivitySBG.this, ChangeCredentialsActivitySBG.this,
                                url, "UpdateAdminPassword", getApplicationContext().getString(R.string.task_wait_message));
                taskRequest.invokePostRequestWithOutParams(true, true, false,
                        request);
            }
        }
    }

    /**
     * Returns false after marking the old-password field. For example, with a stored password of
     * admin1, an empty entry gives the empty-field error, admin2 gives error_old_password, and
     * only admin1 passes.
     */
    private boolean validateOldPassword(String current, String old) {

        if (old.length() == 0) {
            edit_old_password.requestFocus();
            edit_old_password.setError(getResources().getString(R.string.error_no_empty_old_password));
            return false;
        } else {
            if(!current.equals(old)) {
                edit_old_password.requestFocus();
                edit_old_password.setError(getResources().getString(R.string.error_old_password));
                return false;
            }
        }

        return true;
    }

    @Override
    public void onTaskResult(String tag, String response) {
        if (response.equals(AppStatusApplication.getInstance().getResources().getString(R.string.session_expired_error_message)) ||
                response.equals(AppStatusApplication.getInstance().getResources().getString(R.string.mobileapp_not_supported))) {
            //Invalid Session
            super.handleSessionError(response, ChangeCredentialsActivitySBG.this);
        } else {
            if (tag.equals("UpdateAdminPassword")) {
                AppStatusApplication.getInstance().logEventBundle("management_credential_password_changed",
                        AppStatusApplication.getInstance().getExtras());
                startInactivityTimer("From: ChangeCredentialsActivity - ChangeCredentialsTask --> " + TAG);
                HomeUtils.dismissAllDialogs();
                // Success is a case-insensitive match on the success message. Only then is the
                // stored password replaced, so later old-password checks expect the new one; the
                // reply text is shown in either case.
                if (response.equalsIgnoreCase(getResources().getString(R.string.changes_success_message))) {
                    credentials.setDefLoginPasswd(edt_re_password.getText().toString());
                }
                AppStatusApplication.getInstance().showSuccessMessage(ChangeCredentialsActivitySBG.this,
                        response, true);
            }
        }
    }

    /**
     * Closes the screen without sending anything.
     */
    public void onCancelClick(View v){
        HomeUtils.hideKeyboard(this);
        finish();
    }
}
