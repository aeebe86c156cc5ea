/*
 * Lets a user set a new admin password on an RDK router. Validation runs on a button click. The
 * request is sent only when the stored router type parses as RDK_DEVICE, with the password passed
 * through buildAuthHeader. On success the reply handler stores "admin" and the new password, and
 * the dialog's OK returns RESULT_OK with a true "result" extra before finishing. On failure it
 * shows a fixed error message and clears both fields. Views are set up in onContentReady, using
 * the layout given to the superclass constructor.
 */
package com.calbevel.ARRISHomeAssure.wizard;

import android.app.Activity;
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

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.LayoutActivity;
import com.calbevel.ARRISHomeAssure.dashboard.LoginActivity;
import com.calbevel.ARRISHomeAssure.links.RouterRequestBuilder;
import com.calbevel.ARRISHomeAssure.login.RouterApiClient;
import com.calbevel.ARRISHomeAssure.login.TaskCallback;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.DeviceModels;
import com.calbevel.ARRISHomeAssure.utils.HomeUtils;
import com.calbevel.ARRISHomeAssure.utils.ValidationUtils;
import com.calbevel.ARRISHomeAssure.utils.password.PasswordVisibility;
import com.calbevel.SURFboardManager.R;

public class WizardRDKChangePasswordActivity extends LayoutActivity implements TaskCallback, View.OnClickListener {

    private AppPreferences sessionStore;

    private EditText newPasswordField, retypePasswordField;
    private TextView newPassShowToggle, retypePassShowToggle;
    private PasswordVisibility passwordToggleHelper;
    private RelativeLayout setPasswordButton;
    private View dialogView;
    private TextView dialogMessage;
    private Button okButton, cancelButton;

    private AlertDialog alertDialog;

    /**
     * Passes this screen's layout and the LoginActivity class to LayoutActivity.
     */
    public WizardRDKChangePasswordActivity() {
        super(R.layout.wizard_rdk_change_password, LoginActivity.class);
    }

    /**
     * Both validators run and their results are set on the fields. The request then depends on
     * three gates in turn: the static ValidationUtils.lastError being null, equal field texts, and
     * no error on either field. A router type other than RDK_DEVICE sends nothing and shows no
     * message.
     */
    private void validateAndSubmit() {
        String newPassword = newPasswordField.getText().toString();
        String retypePassword = retypePasswordField.getText().toString();

        newPasswordField.setError(ValidationUtils.validatePassword(newPasswordField));
        retypePasswordField.setError(ValidationUtils.validateRetypePassword(retypePasswordField, retypePasswordField.getHint().toString()));

        // This reads static state shared through ValidationUtils, as left by the validator calls
        // just above, rather than the errors on the fields.
        if (ValidationUtils.lastError == null) {
            if (!retypePassword.equals(newPassword)) {
                ValidationUtils.showError(retypePasswordField, getResources().getString(R.string.error_retype_password));
            } else if (newPasswordField.getError() == null && retypePasswordField.getError() == null) {
                switch (DeviceModels.parseDeviceType(sessionStore.getRouterType())) {
                    case RDK_DEVICE:
                        RouterRequestBuilder rdkCmd = new RouterRequestBuilder(this);
                        // The literal "password" is the first argument here. Only the value sent
                        // is encoded; the field keeps the plain text, which onTaskResult stores.
                        newPassword = AppStatusApplication.getInstance().buildAuthHeader("password", newPassword, true);
                        String url = rdkCmd.updateAdminPasswordUrl();
                        String postData = rdkCmd.adminPasswordRequest(newPassword);

                        // The task name must equal the string that onTaskResult checks.
                        new RouterApiClient(this, this, url, "UpdateAdminPassword", getApplicationContext().getString(R.string.task_wait_message))
                                .invokePostRequestWithOutParams(true, true, false, postData);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Success means the reply equals the success string, ignoring case. A failure shows the fixed
     * error string instead of the router's reply and empties both fields, so the user has to type
     * the password again.
     */
    @Override
    public void onTaskResult(String taskName, String result) {

        if (taskName.equals("UpdateAdminPassword")) {
            AppStatusApplication.getInstance().logEventBundle("change_password", (Bundle) null);
            HomeUtils.dismissAllDialogs();
            if (result.equalsIgnoreCase(getResources().getString(R.string.changes_success_message))) {
                // Saves the fixed username "admin" with the plain new password.
                sessionStore.setDefLoginUsername("admin");
                sessionStore.setDefLoginPasswd(newPasswordField.getText().toString());
                showDialog(result,true);
            } else {
                showDialog(getResources().getString(R.string.changes_error_message), false);
                newPasswordField.setText("");
                retypePasswordField.setText("");
            }
        }
    }

    /**
     * Inside the listener, the boolean parameter finish and the call finish() coexist because Java
     * keeps variable and method names apart, so the call still ends the activity. A dialog already
     * showing is dismissed first.
     */
    public void showDialog(String message, final boolean finish) {
        try {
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
        cancelButton = (Button) dialogView.findViewById(R.id.cancel_button);

        okButton.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));
        cancelButton.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));
        cancelButton.setVisibility(View.GONE);

        //Ok button listener

        okButton.setText(getResources().getString(R.string.ok));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(finish){
                    alertDialog.dismiss();

                    // Hands the true "result" extra and RESULT_OK back to the activity that
                    // started this one for a result.
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("result", true);
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                }
                else{
                    alertDialog.dismiss();
                }

            }
        });


        dialogMessage.setText(message);

        // Not cancelable, so only OK closes the dialog.
        alertDialog.setCancelable(false);
        try {
            if (!alertDialog.isShowing()) {
                alertDialog.show();
            }
        } catch (final Exception e) {
        }
    }

    /**
     * Uses findViewById, so it relies on the constructor's layout already being set as the
     * content.
     */
    @Override
    protected void onContentReady(android.os.Bundle savedInstanceState) {
        overridePendingTransition(R.anim.slide_in, R.anim.nothing);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        sessionStore = new AppPreferences(this);

        newPasswordField = (EditText) findViewById(R.id.rdk_new_password_edit);
        retypePasswordField = (EditText) findViewById(R.id.rdk_retype_edit);
        setPasswordButton = (RelativeLayout) findViewById(R.id.rlLySetPasswordButton);
        newPassShowToggle = (TextView) findViewById(R.id.new_pass_show);
        retypePassShowToggle = (TextView) findViewById(R.id.retype_pass_show);

        newPasswordField.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));
        retypePasswordField.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));

        setPasswordButton.setOnClickListener(this);

        passwordToggleHelper = PasswordVisibility.forActivity(this);
        passwordToggleHelper.addToggle(newPasswordField, newPassShowToggle);
        passwordToggleHelper.addToggle(retypePasswordField, retypePassShowToggle);
    }

    @Override
    public void onClick(View v) {
        // This is the only action on this screen: there is no skip button, and the back key is not
        // overridden.
        if (v == setPasswordButton) {
            validateAndSubmit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppStatusApplication.getInstance().setCurrentScreen(this, "Change Password Screen", null);
    }
}
