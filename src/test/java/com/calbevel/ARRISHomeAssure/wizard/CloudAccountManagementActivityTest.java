/*
 * Tests the cloud account wizard against a sign-in service started once for the class and a
 * RouterStandIn started for each test. The flows are sign-up with a mailed confirmation code, a
 * refused password followed by a reset, and a sign-in that registers the router on the account.
 * Other tests check the app's own input errors and a form row being rebound. Most tests call the
 * wizard's callbacks directly; one types into the visible page and presses its button as a user
 * would. Pages are recognised by a view showing their title, and codes are read from the log. Each
 * flow ends when the wizard finishes with RESULT_OK and hands back the account's login.
 */
package com.calbevel.ARRISHomeAssure.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbevel.ARRISHomeAssure.adapter.CloudAccountAdapter;
import com.calbevel.ARRISHomeAssure.settings.SettingsTestSupport;
import com.calbevel.ARRISHomeAssure.testing.RouterStandIn;
import com.calbevel.SURFboardManager.R;


import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The cloud account wizard against the sign-in stand-in, pushing the account's login to the router stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CloudAccountManagementActivityTest {
    private RouterStandIn router;
    private CloudAccountManagementActivity wizard;

    private static File cloudLog;

    @BeforeClass
    public static void startCloudService() throws Exception {
        // Two existing accounts, each given as address:password and separated by a comma, are set
        // before the service starts; the sign-in and reset tests use them.
        System.setProperty("cloud.accounts", "owner@example.com:Start123!,family@example.com:Start123!");
        // The returned log file is kept for the sign-in test, which waits for a request line in
        // it.
        cloudLog = SettingsTestSupport.startCloud();
    }

    @Before
    public void loginToRouterAndOpenWizard() throws Exception {
        router = RouterStandIn.start("RDK");
        SettingsTestSupport.login(router);
        // The wizard receives the router's current user name and password as extras.
        Intent intent = new Intent().putExtra("Current router password", "password").putExtra("Current user name", "admin");
        wizard = Robolectric.buildActivity(CloudAccountManagementActivity.class, intent).setup().get();
    }

    @After
    public void stopRouter() {
        router.stop();
    }

    private static HashMap<String, String> form(String... keyValues) {
        HashMap<String, String> values = new HashMap<>();
        // Arguments alternate key and value. An odd count throws ArrayIndexOutOfBoundsException on
        // the last key, and a repeated key keeps its last value.
        for (int i = 0; i < keyValues.length; i += 2) values.put(keyValues[i], keyValues[i + 1]);
        return values;
    }

    private static boolean shows(View view, String text) {
        // A depth-first search for a TextView whose whole text equals the given text; partial
        // matches don't count.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private void waitForPage(String title) throws Exception {
        // Polls for up to 10 s until any view in the window shows the page title.
        SettingsTestSupport.waitFor(10000, () -> shows(wizard.getWindow().getDecorView(), title));
    }

    /** The code the sign-in stand-in wrote to the log, as the mail would bring it. */
    private static String mailedCode(String kind, String email) {
        String code = null;
        // Only six-digit codes match; kind is, for example, "Confirmation" or "Password reset".
        Pattern p = Pattern.compile(kind + " code for " + email + ": (\\d{6})");
        // Scans every entry under the sign-in service's tag in order and keeps the last match, so
        // after a resend it gives the newest code. It gives null if none was logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CognitoStandIn")) {
            Matcher m = p.matcher(item.msg);
            if (m.find()) code = m.group(1);
        }
        return code;
    }

    /** Waits for the router's reply, the app's 20 s pause on the app's clock, and the result. */
    private void waitForLoginHandedBack(String email, String password) throws Exception {
        // Each round moves the looper 1 s and sleeps 50 ms. The wizard's 20 s pause thus passes on
        // its clock in about 20 rounds, while the real-time sleeps give the router's reply time to
        // arrive. The assert fails the test after 20 s of real time.
        for (long end = System.currentTimeMillis() + 20000; shadowOf(wizard).getResultCode() != Activity.RESULT_OK; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            assertTrue("no result from the wizard", System.currentTimeMillis() < end);
        }
        Intent result = shadowOf(wizard).getResultIntent();
        assertEquals(email, result.getStringExtra("Email"));
        assertEquals(password, result.getStringExtra("Password"));
    }

    @Test
    public void signUpConfirmWithMailedCodeAndPushLoginToRouter() throws Exception {
        // The address is given in mixed case, while the codes and the handed-back login below use
        // it in lower case.
        wizard.onSubmitParams(form("Email", "New.User@Example.com"), true, null);
        waitForPage("Account Registration");

        // Mismatched passwords are refused at once with a dialog, so no wait is needed.
        wizard.onSubmitParams(form("First Name", "Ann", "Last Name", "Lee", "Password", "Cloud123!", "Retype Password", "Cloud321!"), true, null);
        assertEquals("Password and Re-type password does not match.", SettingsTestSupport.dialogMessage());

        wizard.onSubmitParams(form("First Name", "Ann", "Last Name", "Lee", "Password", "Cloud123!", "Retype Password", "Cloud123!"), true, null);
        waitForPage("The Code Is On Its Way");
        String firstCode = mailedCode("Confirmation", "new.user@example.com");
        // Resend must log a new code, and the assert after the dialog checks that it differs from
        // the first.
        wizard.onResendCode();
        SettingsTestSupport.waitFor(10000, () -> "Confirmation code was sent.".equals(SettingsTestSupport.dialogMessage()));
        assertTrue(!firstCode.equals(mailedCode("Confirmation", "new.user@example.com")));
        // The wrong code is "000000", or "111111" if that is the real code. The wizard then asks
        // for the confirmation code again.
        wizard.onSubmitCode("000000".equals(mailedCode("Confirmation", "new.user@example.com")) ? "111111" : "000000");
        SettingsTestSupport.waitFor(10000, () -> wizard.getString(R.string.CLOUD_ACC_PROVIDE_CONFIRMATION_CODE_MESSAGE).equals(SettingsTestSupport.dialogMessage()));

        // The right code completes the sign-up, and the wizard hands back the new account's login.
        wizard.onSubmitCode(mailedCode("Confirmation", "new.user@example.com"));
        waitForLoginHandedBack("new.user@example.com", "Cloud123!");
    }

    @Test
    public void wrongPasswordIsRefusedAndForgotPasswordResetsWithMailedCode() throws Exception {
        wizard.onSubmitParams(form("Email", "owner@example.com"), true, null);
        waitForPage("Sign Into Account");

        // A wrong password shows the sign-in failure message and leaves the wizard open, so forgot
        // password can follow.
        wizard.onSubmitParams(form("Password", "Wrong123!"), true, null);
        SettingsTestSupport.waitFor(10000, () -> wizard.getString(R.string.CLOUD_ACC_FILED_TO_SIGN_INTO_ACCOUNT).equals(SettingsTestSupport.dialogMessage()));

        wizard.onForgotPassword();
        waitForPage("Set Your Password");
        // The new password is entered before the reset code, and the password handed back is the
        // new one.
        wizard.onSubmitParams(form("Password", "Fresh123!", "Retype Password", "Fresh123!"), true, null);
        waitForPage("The Code Is On Its Way");
        wizard.onSubmitCode(mailedCode("Password reset", "owner@example.com"));
        waitForLoginHandedBack("owner@example.com", "Fresh123!");
    }

    @Test
    public void signInPushesLoginToRouterAndRegistersRouterOnAccount() throws Exception {
        wizard.onSubmitParams(form("Email", "family@example.com"), true, null);
        waitForPage("Sign Into Account");
        wizard.onSubmitParams(form("Password", "Start123!"), true, null);
        // Waits for the service's log to show a successful POST that registers the router on the
        // account, and only then checks the result.
        SettingsTestSupport.waitFor(10000, () -> new String(Files.readAllBytes(cloudLog.toPath())).contains("POST /cpe/prod/account/element HTTP/1.1\" 200"));
        waitForLoginHandedBack("family@example.com", "Start123!");
    }

    /** The wizard page whose title is shown, as the user sees it in the pager. */
    private ViewGroup page(String title) {
        View pager = wizard.findViewById(R.id.viewPagerCloudAccountScreens);
        // Each pager child is checked in turn, and the first one showing the title is the page.
        for (int i = 0; i < ((ViewGroup) pager).getChildCount(); i++) {
            View child = ((ViewGroup) pager).getChildAt(i);
            if (shows(child, title)) return (ViewGroup) child;
        }
        throw new AssertionError("no page " + title);
    }

    private static void collectFields(View view, java.util.List<EditText> fields) {
        // Only visible EditTexts are collected, in depth-first order, so values fill the fields in
        // layout order.
        if (view instanceof EditText && view.getVisibility() == View.VISIBLE) fields.add((EditText) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectFields(((ViewGroup) view).getChildAt(i), fields);
        }
    }

    /** Types the values into the page's fields in order and presses its button, as the user does. */
    private void submitPage(String title, String... values) {
        ViewGroup page = page(title);
        java.util.List<EditText> fields = new java.util.ArrayList<>();
        collectFields(page, fields);
        // values must not outnumber the visible fields, or get throws IndexOutOfBoundsException.
        for (int i = 0; i < values.length; i++) fields.get(i).setText(values[i]);
        page.findViewById(R.id.cloud_account_view_confirm_button).performClick();
        // Idling runs the button's work, so the dialog can be read right after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void badEmailAndWeakPasswordShowTheAppsErrors() throws Exception {
        waitForPage("Your Nimbus Account");
        // A malformed email is refused on the first page.
        submitPage("Your Nimbus Account", "not-an-email");
        assertEquals("Please input correct email address", SettingsTestSupport.dialogMessage());

        submitPage("Your Nimbus Account", "weak.user@example.com");
        waitForPage("Account Registration");
        submitPage("Account Registration", "Ann", "Lee", "short", "short");
        // The password "short" breaks the rule whose message is pwdRule3.
        assertEquals(wizard.getString(R.string.pwdRule3), SettingsTestSupport.dialogMessage());
    }

    /** A form row scrolled off and rebound to the next field no longer writes that field's text into the earlier one. */
    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void aRowReboundToAnotherFieldLeavesTheEarlierFieldsValue() {
        CloudAccountAdapter.CloudAccountItem first = wizard.buildField("First Name");
        CloudAccountAdapter.CloudAccountItem last = wizard.buildField("Last Name");
        first.value = "Ann";
        last.value = "Lee";
        RecyclerView.Adapter adapter = new CloudAccountAdapter(wizard, java.util.Arrays.asList(first, last));
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(wizard), 0);
        // Binding the same holder to row 0 and then to row 1 is what happens when a row scrolls
        // off and is reused for the next field.
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        // The first field still holds "Ann" after its holder was rebound to Last Name.
        assertEquals("Ann", first.value);
    }
}
