/*
 * Lets a wizard user replace the router admin password or skip to the dashboard. A click on the
 * set-password button runs field validation, rejects a mismatched retype or a reuse of the stored
 * login password, then posts the new password to the router under the task name
 * "UpdateAdminPassword". The router's reply arrives in onTaskResult. On success it records the new
 * password and the completion flags, then shows a dialog whose OK button opens MainActivity and
 * ends this screen. The inactivity timer is paused while the request runs and restarted whenever a
 * result arrives. The back key is held off with a toast.
 */
package com.calbevel.ARRISHomeAssure.wizard;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.BaseActivity;
import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.links.RouterRequestBuilder;
import com.calbevel.ARRISHomeAssure.login.RouterApiClient;
import com.calbevel.ARRISHomeAssure.login.TaskCallback;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.DeviceModels;
import com.calbevel.ARRISHomeAssure.utils.HomeUtils;
import com.calbevel.ARRISHomeAssure.utils.ValidationUtils;
import com.calbevel.ARRISHomeAssure.utils.password.PasswordVisibility;
import com.calbevel.SURFboardManager.R;

public class WizardChangePasswordNonRDK extends BaseActivity implements TaskCallback, View.OnClickListener
{
    /**
     * Preferences holding the stored login password, the router type and the wizard flags; read
     * during validation and written after success or skip.
     */
    private AppPreferences sessionStore;

    private EditText newPasswordField, retypePasswordField;
    private TextView newPassShowToggle, retypePassShowToggle;
    private PasswordVisibility passwordToggleHelper;
    /**
     * Compared by identity in onClick to decide which action a click means.
     */
    private RelativeLayout setPasswordButton, skipButton;
    private View dialogView;
    private TextView dialogMessage;

    /**
     * Kept across calls so the next showDialog can dismiss a dialog that is still showing before
     * it builds a new one.
     */
    private AlertDialog alertDialog;
    private Button okButton, cancelButton;


    /**
     * Sends the change request only when every check passes, in this order: format validation of
     * both fields, equal texts, then a new value that differs from the stored one. For example,
     * new "abc12345", retype "abc12345" and stored "abc12345" puts the same-password error on the
     * new field, and nothing is sent.
     */
    private void isSessionExpired() {
        String newPassword = newPasswordField.getText().toString();
        String retypePassword = retypePasswordField.getText().toString();
        String oldPassword = sessionStore.getDefLoginPasswd();


        // A null error from a validator means the field passed; the error set here is read back
        // just below.
        newPasswordField.setError(ValidationUtils.validatePassword(newPasswordField));
        retypePasswordField.setError(ValidationUtils.validateRetypePassword(retypePasswordField, retypePasswordField.getHint().toString()));

        if (newPasswordField.getError() == null && retypePasswordField.getError() == null) {

            if (!newPassword.equals(retypePassword)) {
                retypePasswordField.setError(getResources().getString(R.string.error_retype_password));
            } else if (oldPassword.equals(retypePassword)) {
                newPasswordField.setError(getResources().getString(R.string.error_same_password));
            } else {
                // onTaskResult restarts this timer for any task result.
                stopInactivityTimer("From: WizardChangePasswordNonRDk - ChangePasswordTask --> " + TAG);

                RouterRequestBuilder url = new RouterRequestBuilder(this);
                // For INTEL_DEVICE the value sent is built by buildAuthHeader from the old and new
                // passwords. Every other type sends the plain retype text. The field itself keeps
                // the plain text, and onTaskResult stores that text.
                switch (DeviceModels.parseDeviceType(sessionStore.getRouterType())) {
                    case INTEL_DEVICE:
                        retypePassword = AppStatusApplication.getInstance().buildAuthHeader(oldPassword, retypePassword, true);
                        break;
                    default:

                        break;
                }
                String url3 = url.updateAdminPasswordUrl();
                String PreTaskMsg = url.adminPasswordRequest(retypePassword);

                // The task name must match the string tested in onTaskResult, or the reply is
                // ignored.
                new RouterApiClient(this, this, url3, "UpdateAdminPassword", getApplicationContext().getString(R.string.task_wait_message))
                        .invokePostRequestWithOutParams(true, true, false, PreTaskMsg);
            }
        }
    }

    /**
     * Logs the event and restarts the timer for every task, but acts only on UpdateAdminPassword.
     * Success means the reply equals the success string, ignoring case. Any other reply is shown
     * as it is, in a dialog that only closes.
     */
    @Override
    public void onTaskResult(String taskName, String result) {
        AppStatusApplication.getInstance().logEventBundle("change_password", (Bundle) null);
        startInactivityTimer("From: WizardChangePasswordNonRDk - ChangePasswordTask --> " + TAG);

        if (taskName.equals("UpdateAdminPassword")) {

            HomeUtils.dismissAllDialogs();
            if (result.equalsIgnoreCase(getResources().getString(R.string.changes_success_message))) {
                 // Stores the plain field text rather than the encoded value. The two flags then
                 // mark the wizard finished and the password changed.
                 sessionStore.setDefLoginPasswd(retypePasswordField.getText().toString());
                sessionStore.setComplete(true);
                sessionStore.setChangePasswordStatus(true);
                showDialog(result, true);
            } else {
                showDialog(result, false);
            }
        }
    }

    /**
     * Builds a fresh dialog on each call with only the OK button visible. When isLoggout is true,
     * OK opens MainActivity and finishes this activity; otherwise OK just closes the dialog.
     */
    public void showDialog(String message, final boolean isLoggout) {
        try {
            // Exceptions from dismiss or show are swallowed, so the flow continues even when the
            // window cannot be shown.
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        } catch (final Exception e) {
        }

        dialogView = LayoutInflater.from(this).inflate(R.layout.alert_dialog, null);
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setView(dialogView);

        dialogMessage = (TextView) dialogView.findViewById(R.id.messageTextView);
        okButton = (Button) dialogView.findViewById(R.id.ok_button);
        okButton.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));
        cancelButton = (Button) dialogView.findViewById(R.id.cancel_button);
        cancelButton.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));

        okButton.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));
        cancelButton.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));
        cancelButton.setVisibility(View.GONE);

        //Ok button listener

        okButton.setText(getResources().getString(R.string.ok));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoggout) {
                    alertDialog.dismiss();

                    Intent intent = new Intent(WizardChangePasswordNonRDK.this, MainActivity.class);
                    startActivity(intent);
                    finish();

                } else {
                    alertDialog.dismiss();
                }

            }
        });

        dialogMessage.setText(message);

        // Back and outside touches cannot close it, so OK is the only way out.
        alertDialog.setCancelable(false);
        try {
            if (!alertDialog.isShowing()) {
                alertDialog.show();
            }
        } catch (final Exception e) {
        }
    }

    /**
     * super is never called, so the back key cannot leave this screen; the user must set a
     * password or skip.
     */
    @Override
    public void onBackPressed() {
        Toast.makeText(getApplicationContext(), "Please click Continue or Skip to finish the setup", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onClick(View v) {
        if (v == setPasswordButton) {
            isSessionExpired();
        }else if (v == skipButton) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            // finish() does not return early, so this flag is still written. Skip sets completion
            // but not the change-password status.
            sessionStore.setComplete(true);
        }
    }

    /**
     * Wires the views that the click and result handlers read, so it has to run before any of
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wizard_change_password_non_rdk);

        overridePendingTransition(R.anim.slide_in, R.anim.nothing);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        sessionStore = new AppPreferences(this);

        newPasswordField    = (EditText) findViewById(R.id.rdk_new_password_edit);
        retypePasswordField = (EditText) findViewById(R.id.rdk_retype_edit);
        setPasswordButton = (RelativeLayout) findViewById(R.id.rlLySetPasswordButton);
        skipButton = (RelativeLayout) findViewById(R.id.skipButton);
        newPassShowToggle = (TextView) findViewById(R.id.new_pass_show);
        retypePassShowToggle = (TextView) findViewById(R.id.retype_pass_show);

        newPasswordField.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));
        retypePasswordField.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));

        setPasswordButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);

        // Links each password field with the label that shows or hides its text.
        passwordToggleHelper = PasswordVisibility.forActivity(this);
        passwordToggleHelper.addToggle(newPasswordField, newPassShowToggle);
        passwordToggleHelper.addToggle(retypePasswordField, retypePassShowToggle);
    }


    @Override
    protected void onResume() {
        super.onResume();
        AppStatusApplication.getInstance().setCurrentScreen(this, "Change Password Screen", null);
    }
}
