/*
 * Checks how StatusMessageResolver.getStatusMessage turns a router reply into the text the app
 * shows, for the login tag, the admin password tag and another tag. Each call first sets the
 * application-wide content type, so the resolver reads the reply as JSON or as XML. The second
 * test sends two replies in a row to show that the first result does not carry over into the next
 * call.
 */
package com.calbevel.ARRISHomeAssure.login;

import static org.junit.Assert.assertEquals;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.SURFboardManager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The status token of JSON and XML replies, and the messages the login and change tags make of it. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class StatusMessageResolverTest {
    private static final String LOGIN = "LOGIN_HOSTNAME_7580TAG";

    /**
     * The content type is set before every call because the same tag and reply string can mean
     * different things under JSON and XML.
     */
    private String resolve(String contentType, String tag, String reply) {
        AppStatusApplication.getInstance().setContentType(contentType);
        return StatusMessageResolver.getStatusMessage(tag, reply);
    }

    private String text(int id) {
        return AppStatusApplication.getInstance().getString(id);
    }

    @Test
    public void loginStatusesOfJsonAndXmlReplies() {
        assertEquals("Ok", resolve("application/json", LOGIN, "{\"RESPONSE\":{\"STATUS\":\"Ok\"}}"));
        // The XML login token Login-OK is expected to come back as the same Ok that the JSON reply
        // gives.
        assertEquals("Ok", resolve("application/xml", LOGIN,
                "<?xml version=\"1.0\"?><response><STATUS>Login-OK</STATUS></response>"));
        // A failed-login token becomes the localized invalid-credentials text instead of the raw
        // token.
        assertEquals(text(R.string.invalid_credentials_error_message), resolve("application/json", LOGIN,
                "{\"RESPONSE\":{\"STATUS\":\"IncorrectCredentail\"}}"));
        assertEquals("CaptchaRequired", resolve("application/xml", LOGIN,
                "<response><STATUS>CaptchaRequired</STATUS><GET_CAPABILITIES/></response>"));
        // For the admin password tag, Ok becomes the changes-saved message, while for the login
        // tag Ok comes back as Ok.
        assertEquals(text(R.string.changes_success_message), resolve("application/xml", "UpdateAdminPassword",
                "<response><STATUS>Ok</STATUS></response>"));
        // A status on any other tag, such as SessionInvalid, is expected back unchanged.
        assertEquals("SessionInvalid", resolve("application/json", "WIFI_24G",
                "{\"RESPONSE\":{\"STATUS\":\"SessionInvalid\"}}"));
    }

    @Test
    public void anUnreadableReplyDoesNotRepeatThePreviousStatus() {
        assertEquals("Ok", resolve("application/json", LOGIN, "{\"RESPONSE\":{\"STATUS\":\"Ok\"}}"));
        // An HTML body holds no status token, so the fallback message is expected here and not the
        // Ok from the call before.
        assertEquals(text(R.string.unable_to_fetch_information), resolve("application/json", LOGIN, "<html>busy</html>"));
    }
}
