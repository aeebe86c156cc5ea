package com.calbevel.ARRISHomeAssure.wizard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calbevel.SURFboardManager.R;

/**
 * Offers to move the router's local admin login to a cloud account. "Continue" runs the account
 * wizard with the current router login and hands its e-mail and password back; "Not now" goes back.
 */
public class CloudMigrationActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_migration);
        findViewById(R.id.migration_continue_button).setOnClickListener(this);
        findViewById(R.id.migration_later_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.migration_continue_button) {
            Intent wizard = new Intent(this, CloudAccountManagementActivity.class);
            wizard.putExtras(getIntent());
            startActivityForResult(wizard, 1);
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
