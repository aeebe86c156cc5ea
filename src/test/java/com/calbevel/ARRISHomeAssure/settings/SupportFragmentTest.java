/*
 * Checks the three buttons of the support page against the intents they start: a dial to the
 * support phone number, a mailto to the support address and a view of the support URL. The second
 * test turns on Robolectric's activity checks, so a dial intent no app can handle fails to
 * resolve. It expects nothing to be started and the page to stay shown.
 */
package com.calbevel.ARRISHomeAssure.settings;

import static com.calbevel.ARRISHomeAssure.settings.SettingsTestSupport.nextStarted;
import static com.calbevel.ARRISHomeAssure.settings.SettingsTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.links.AppConstants;
import com.calbevel.ARRISHomeAssure.testing.RouterStandIn;
import com.calbevel.SURFboardManager.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Support page from the dashboard: call, e-mail and the support web page. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SupportFragmentTest {
    /**
     * Null until a test starts one; stop checks for that so a failure before the start does not
     * add a second error.
     */
    private RouterStandIn router;

    @After
    public void stop() {
        if (router != null) router.stop();
    }

    @Test
    public void callMailAndWebOpenTheirApps() throws Exception {
        router = RouterStandIn.start("RDK");
        MainActivity main = SettingsTestSupport.login(router);
        // nextStarted consumes each intent, so each check below sees only the one started by the
        // tap just before it.
        View page = SettingsTestSupport.open(main, "SupportFragment").getView();

        tap(page.findViewById(R.id.ibCall));
        Intent call = nextStarted(main);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:" + main.getString(R.string.support_phone_number), call.getDataString());

        tap(page.findViewById(R.id.ibEmail));
        Intent mail = nextStarted(main);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + main.getString(R.string.support_email_address), mail.getDataString());

        tap(page.findViewById(R.id.ibOpenWeb));
        Intent web = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(AppConstants.supportUrl, web.getDataString());
    }

    /** On a phone with no app to dial, tapping call does nothing and the support page stays. */
    @Test
    public void callWithoutADialerDoesNothing() throws Exception {
        router = RouterStandIn.start("RDK");
        MainActivity main = SettingsTestSupport.login(router);
        View page = SettingsTestSupport.open(main, "SupportFragment").getView();
        // With activity checks on, starting an intent that no installed app resolves throws
        // instead of being recorded, so the test passes only if the call button copes with that.
        shadowOf(main.getApplication()).checkActivities(true);

        tap(page.findViewById(R.id.ibCall));
        // No dial intent was recorded, because none could be started.
        assertNull(nextStarted(main));
        assertTrue(page.isShown());
    }
}
