/*
 * Lets the user change the management password using three password fields with show/hide toggles
 * and a live strength label on the new one. On Save, isSessionExpired checks the entries in a
 * fixed order. On an RDK device with a logged-in cloud session, the change is then handed to
 * CloudAccount; otherwise onSuccess posts an admin-password request to the router. The
 * router's reply comes back through onTaskResult, which writes the new password to AppPreferences
 * only on the success message. Cloud failures arrive as numeric codes in onError.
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
import com.calbevel.ARRISHomeAssure.account.CloudAccount;
import com.calbevel.ARRISHomeAssure.account.CloudAccountListener;
import com.calbevel.ARRISHomeAssure.account.CloudAccountManager;
import com.calbevel.ARRISHomeAssure.links.RouterRequestBuilder;
import com.calbevel.ARRISHomeAssure.login.RouterApiClient;
import com.calbevel.ARRISHomeAssure.login.TaskCallback;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.DeviceModels;
import com.calbevel.ARRISHomeAssure.utils.HomeUtils;
import com.calbevel.ARRISHomeAssure.utils.ValidationUtils;
import com.calbevel.ARRISHomeAssure.utils.password.PasswordVisibility;
import com.calbevel.SURFboardManager.R;

public class ChangeCredentialsActivity extends BaseActivity implements TaskCallback, CloudAccountListener {

    TextView tvTitle;
    EditText edit_password;
    EditText edt_re_password;
    EditText edit_old_password;
    TextView password_strength;
    Button btnShowHide;
    Button btnShowHideRePwd;
    Button btnShowHideOldPassword;

    /**
     * Holds the stored login password that the old-password check compares against, and receives
     * the new password after a successful change.
     */
    private AppPreferences credentials;
    private PasswordVisibility passwordVisibility;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_user_credentials);
        // Keeps the keyboard closed on entry, so the form stays visible until the user taps a
        // field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        ButterKnife.bind(this);
        tvTitle.setText(getResources().getString(R.string.management_password));

        credentials = new AppPreferences(this);

        // Each button toggles masking for the field it is paired with.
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
                // Every edit restarts the inactivity timer, so typing counts as user activity. The
                // field error is recomputed on each change, and a null result from getFieldError
                // clears any earlier error.
                startInactivityTimer("From: afterTextChanged --> ChangeCredentialsActivity");
                String password = edit_password.getText().toString();

                edit_password.setError(ValidationUtils.validatePassword(edit_password));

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
     * The old password is checked first and returns early. After that, each else-if stops at the
     * first failing rule and focuses and marks that field. By the time the current_password
     * comparison runs, password and re_password are already equal, so that branch rejects a new
     * password identical to the stored one.
     */
    private void isSessionExpired() {
        final String password = edit_password.getText().toString();
        final String re_password = edt_re_password.getText().toString();
        String old_password = edit_old_password.getText().toString();
        String username = credentials.getDefLoginUsername();
        String current_password = credentials.getDefLoginPasswd();

        if (!validateOldPassword(current_password, old_password))
            return;

        if (!ValidationUtils.isValidPassword(password)) {
            edit_password.setError(ValidationUtils.validatePassword(edit_password));
        } else if (ValidationUtils.getRequiredFieldError(edit_password, edit_password.getHint().toString()) != null) {
            edit_password.requestFocus();
            edit_password.setError(ValidationUtils.getRequiredFieldError(edit_password, edit_password.getHint().toString()));
        } else if (!password.equals(re_password)) {
            edt_re_password.requestFocus();
            edt_re_password.setError(getResources().getString(R.string.error_retype_password));
        } else if(current_password.equals(re_password)) {
            edit_password.requestFocus();
            edit_password.setError(getResources().getString(R.string.error_same_password));
        } else {
            // On an RDK device, the change is delegated to CloudAccount with this activity as
            // listener when a session exists and is signed in; without one it goes to the router.
            if(CloudAccountManager.getInstance().isRdkDevice()) {
                CloudAccount cloudAccount = CloudAccountManager.getInstance().getSession();
                if(cloudAccount != null
                        && cloudAccount.getState().signedIn) {
                    cloudAccount.changePassword(edt_re_password.getText().toString(), this);
                } else {
                    onSuccess();
                }
            } else {
                // This path covers every device that is not RDK, but onSuccess sends a
                // request only for the router types listed in its switch.
                onSuccess();
            }
        }
    }

    /**
     * Returns false after marking the old-password field. For example, with a stored password of
     * admin1, an empty entry gives the empty-field error, admin2 gives error_old_password, and
     * admin1 returns true.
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
    public void onSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String current_password = credentials.getDefLoginPasswd();
                String new_password = edt_re_password.getText().toString();

                switch(DeviceModels.parseDeviceType(credentials.getRouterType())){
                    case INTEL_DEVICE:
                    case RDK_DEVICE:
                        // The inactivity timer stays stopped while the request is outstanding;
                        // onTaskResult restarts it when the reply arrives.
                        stopInactivityTimer("From: ChangeCredentialsActivity - ChangeCredentialsTask --> "+TAG);

                        RouterRequestBuilder requestBuilder = new RouterRequestBuilder(ChangeCredentialsActivity.this);
                        // The header is built from both the current and the new password and
                        // embedded in the request body. The new password is read from the retype
                        // field, which validation has already made equal to the first field.
                        String authHeader1 = AppStatusApplication.getInstance().buildAuthHeader(current_password, new_password, true);
                        String url = requestBuilder.updateAdminPasswordUrl();
                        String request = requestBuilder.adminPasswordRequest(authHeader1);
                        // The tag UpdateAdminPassword is how onTaskResult recognises this reply;
                        // the wait message is shown while the request runs.
                        RouterApiClient taskRequest = new RouterApiClient(ChangeCredentialsActivity.this, ChangeCredentialsActivity.this,
                                url, "UpdateAdminPassword", getApplicationContext().getString(R.string.task_wait_message));
                        taskRequest.invokePostRequestWithOutParams(true, true, false,
                                request);
                        break;
                }
            }
        });
    }

    @Override
    public void onError(final int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (errorCode) {
                    case 1:
                        AppStatusApplication.getInstance().showAlertWithTag(ChangeCredentialsActivity.this,
                                getString(R.string.CLOUD_ACC_ACCOUNT_ALREADY_EXISTS_MESSAGE), false, "");
                        break;
                    case 2:
                        AppStatusApplication.getInstance().showAlertWithTag(ChangeCredentialsActivity.this,
                                getString(R.string.CLOUD_ACC_NO_ACCOUNT_MESSAGE), false, "");
                        break;
                    case 3:
                        AppStatusApplication.getInstance().showAlertWithTag(ChangeCredentialsActivity.this,
                                getString(R.string.CLOUD_ACC_NOT_CONFIRMED), false, "");
                        break;
                    case 4:
                        AppStatusApplication.getInstance().showAlertWithTag(ChangeCredentialsActivity.this,
                                getString(R.string.error_old_password), false, "");
                        break;
                    case 6:
                        AppStatusApplication.getInstance().showAlertWithTag(ChangeCredentialsActivity.this,
                                getString(R.string.CLOUD_ACC_SUSPENDED_ERROR), false, "");
                        break;
                    case 7:
                        AppStatusApplication.getInstance().showAlertWithTag(ChangeCredentialsActivity.this,
                                getString(R.string.CLOUD_ACC_NOT_INITIALIZED_ERROR), false, "");
                        break;
                    case 2000:
                        AppStatusApplication.getInstance().showAlertWithTag(ChangeCredentialsActivity.this,
                                getString(R.string.CLOUD_ACC_NETWORK_ERROR), false, "");
                        // falls through: the generic error is shown as well
                    default:
                        AppStatusApplication.getInstance().showAlertWithTag(ChangeCredentialsActivity.this,
                                getString(R.string.CLOUD_ACC_UNEXPECTED_CLOUD_ERROR_MESSAGE), false, "");
                }
            }
        });
    }

    @Override
    public void onTaskResult(String tag, String response) {
        if (response.equals(AppStatusApplication.getInstance().getResources().getString(R.string.session_expired_error_message)) ||
                response.equals(AppStatusApplication.getInstance().getResources().getString(R.string.mobileapp_not_supported))) {
            //Invalid Session
            super.handleSessionError(response, ChangeCredentialsActivity.this);
        } else {
            if (tag.equals("UpdateAdminPassword")) {
                AppStatusApplication.getInstance().logEventBundle("management_credential_password_changed",
                        AppStatusApplication.getInstance().getExtras());
                startInactivityTimer("From: ChangeCredentialsActivity - ChangeCredentialsTask --> " + TAG);
                HomeUtils.dismissAllDialogs();

                Bundle bundle = new Bundle();
                // Success is a case-insensitive match on the success message. Only then is the
                // stored password replaced, so the next old-password check expects the new one.
                // Any other text, such as a router error message, is logged as the status.
                if (response.equalsIgnoreCase(getResources().getString(R.string.changes_success_message))) {
                    bundle.putString("cloud_operation_status", "success");
                    credentials.setDefLoginPasswd(edt_re_password.getText().toString());
                } else {
                    bundle.putString("cloud_operation_status", response);
                }
                AppStatusApplication.getInstance().logEventBundle("cloud_account_pushed_to_gateway", bundle);
                // The reply text is shown to the user in both outcomes.
                AppStatusApplication.getInstance().showSuccessMessage(ChangeCredentialsActivity.this,
                        response, true);
            }
        }
    }

    /**
     * Closes the screen without sending anything; the stored password stays as it was.
     */
    public void onCancelClick(View v){
        HomeUtils.hideKeyboard(this);
        finish();
    }
}
