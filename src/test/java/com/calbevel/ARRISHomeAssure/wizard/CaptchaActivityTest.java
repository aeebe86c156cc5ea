/*
 * Tests the captcha step of login on an RDK router started with --captcha. The splash screen leads
 * to login, and login opens CaptchaActivity. A wrong answer there shows an error and brings a new
 * code, and the right answer finishes the captcha with RESULT_OK. The login can then go on to
 * MainActivity. The code to type is read from the router's log by shownCode, which keeps the last
 * code logged. The helpers open, next, idleUntil and read come from LoginActivityTest.
 */
package com.calbevel.ARRISHomeAssure.wizard;

import static com.calbevel.ARRISHomeAssure.dashboard.LoginActivityTest.idleUntil;
import static com.calbevel.ARRISHomeAssure.dashboard.LoginActivityTest.next;
import static com.calbevel.ARRISHomeAssure.dashboard.LoginActivityTest.open;
import static com.calbevel.ARRISHomeAssure.dashboard.LoginActivityTest.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbevel.ARRISHomeAssure.dashboard.LoginActivity;
import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.dashboard.SplashScreenActivity;
import com.calbevel.ARRISHomeAssure.testing.RouterStandIn;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.HomeUtils;
import com.calbevel.SURFboardManager.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** An RDK router that asks for a captcha: the picture, a wrong and a right answer, then the login. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CaptchaActivityTest {
    /** The captcha picture exists on RDK routers only (RouterRequestBuilder.captchaInfoUrl). */
    private final String type = "RDK";
    private RouterStandIn router;

    @After
    public void stopRouter() {
        if (router != null) router.stop();
    }

    private String shownCode() {
        // Rereads the whole log on each call. The loop keeps the last match, so after a wrong
        // answer it returns the newest code, and null while none is logged yet.
        Matcher m = Pattern.compile("captcha code for this session: (\\d+)").matcher(read("target/router-" + type + "-" + router.port + ".log"));
        String code = null;
        while (m.find()) code = m.group(1);
        return code;
    }

    @Test
    public void captchaThenLogin() throws Exception {
        router = RouterStandIn.start(type, "--captcha");
        AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        // The EULA is accepted, the stored version is the current one and setup is complete, so
        // the splash screen's next activity is the login.
        prefs.setAcceptEulaDone("1");
        prefs.setAppVersionCode(HomeUtils.getVersionCode(RuntimeEnvironment.getApplication()));
        prefs.setComplete(true);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        LoginActivity login = open(shadowOf(splash).getNextStartedActivity());

        // Login opens the captcha screen before any credentials are typed.
        Intent captchaIntent = next(login);
        assertEquals(CaptchaActivity.class.getName(), captchaIntent.getComponent().getClassName());
        CaptchaActivity captcha = open(captchaIntent);
        ImageView image = captcha.findViewById(R.id.captcha_image);
        // Waits up to 10 s until the picture is set and the router has logged a code.
        idleUntil(10000, () -> image.getDrawable() != null && shownCode() != null);
        String first = shownCode();

        ((EditText) captcha.findViewById(R.id.captcha_editText)).setText("00000".equals(first) ? "11111" : "00000");
        captcha.findViewById(R.id.captcha_submit).performClick();
        TextView error = captcha.findViewById(R.id.captcha_error);
        // The wait needs both the error text and a newer code in the log, so the next answer uses
        // the code issued after the wrong one.
        idleUntil(10000, () -> error.getText().length() > 0 && !first.equals(shownCode()));
        assertEquals(captcha.getString(R.string.wrong_user_captcha), error.getText().toString());

        ((EditText) captcha.findViewById(R.id.captcha_editText)).setText(shownCode());
        captcha.findViewById(R.id.captcha_submit).performClick();
        idleUntil(10000, captcha::isFinishing);
        assertTrue(captcha.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(captcha).getResultCode());
        // Robolectric does not pass results back on its own; receiveResult hands the captcha's
        // result intent to login as onActivityResult would get it.
        shadowOf(login).receiveResult(captchaIntent, Activity.RESULT_OK, shadowOf(captcha).getResultIntent());

        ((EditText) login.findViewById(R.id.userName_editText)).setText("admin");
        ((EditText) login.findViewById(R.id.password_editText)).setText("password");
        prefs.setTimeZoneStatus(true);
        login.findViewById(R.id.login_button_layout).performClick();
        Intent after = next(login);
        // With the captcha passed, the login click opens the dashboard.
        assertEquals(MainActivity.class.getName(), after.getComponent().getClassName());
    }
}
