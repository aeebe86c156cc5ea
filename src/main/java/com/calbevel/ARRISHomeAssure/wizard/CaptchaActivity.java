/*
 * Drives the captcha exchange through RouterApiClient. The image is fetched when the layout is
 * ready, and again on refresh or after a rejected answer. Submit checks that the field is filled,
 * then posts the trimmed text under the tag PARM_CAPTCHA_INFO_DATA. onTaskResult compares the
 * reply with the success message, then either closes with RESULT_OK or shows the error, clears the
 * field and loads a new image.
 */
package com.calbevel.ARRISHomeAssure.wizard;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbevel.ARRISHomeAssure.LayoutActivity;
import com.calbevel.ARRISHomeAssure.dashboard.LoginActivity;
import com.calbevel.ARRISHomeAssure.links.RouterRequestBuilder;
import com.calbevel.ARRISHomeAssure.login.RouterApiClient;
import com.calbevel.ARRISHomeAssure.login.TaskCallback;
import com.calbevel.ARRISHomeAssure.utils.ValidationUtils;
import com.calbevel.SURFboardManager.R;

/**
 * Shown by LoginActivity (request code 2) when the router asks for a captcha: loads the image,
 * sends the typed text and returns RESULT_OK once the router accepts it.
 */
public class CaptchaActivity extends LayoutActivity implements TaskCallback, View.OnClickListener {

    private ImageView captchaImage;
    private EditText captchaText;
    private TextView errorText;

    public CaptchaActivity() {
        super(R.layout.captcha, LoginActivity.class);
    }

    @Override
    protected void onContentReady(Bundle savedInstanceState) {
        captchaImage = findViewById(R.id.captcha_image);
        captchaText = findViewById(R.id.captcha_editText);
        errorText = findViewById(R.id.captcha_error);
        findViewById(R.id.captcha_submit).setOnClickListener(this);
        findViewById(R.id.captcha_refresh).setOnClickListener(this);
        loadImage();
    }

    private void loadImage() {
        new RouterApiClient(this, this, new RouterRequestBuilder(this).captchaInfoUrl(), "CAPTCHA_NODE",
                getString(R.string.task_wait_message)).loadCaptchaImage(true, true, captchaImage);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.captcha_refresh) {
            loadImage();
            return;
        }
        // The helper's result becomes the field's error, and the answer is sent only when that
        // leaves no error set.
        captchaText.setError(ValidationUtils.getRequiredFieldError(captchaText, getString(R.string.captcha_label)));
        if (captchaText.getError() == null) {
            RouterRequestBuilder builder = new RouterRequestBuilder(this);
            new RouterApiClient(this, this, builder.captchaSetUrl(), "PARM_CAPTCHA_INFO_DATA", getString(R.string.task_wait_message))
                    .invokePostRequestWithOutParams(true, true, false, builder.captchaInfoRequest(captchaText.getText().toString().trim()));
        }
    }

    @Override
    public void onTaskResult(String requestTag, String result) {
        // Replies under other tags, such as the image load, are ignored here, and so are replies
        // that arrive after the screen has started finishing.
        if (!"PARM_CAPTCHA_INFO_DATA".equals(requestTag) || isFinishing()) {
            return;
        }
        // Success is recognised only by the reply equalling the app's success string; any other
        // text counts as a wrong answer.
        if (getString(R.string.changes_success_message).equals(result)) {
            // The result carries an empty Intent rather than null data.
            setResult(RESULT_OK, new android.content.Intent());
            finish();
        } else {
            errorText.setText(getString(R.string.wrong_user_captcha));
            errorText.setVisibility(View.VISIBLE);
            // A rejected answer clears the field and fetches a new image for the next try.
            captchaText.setText("");
            loadImage();
        }
    }
}
