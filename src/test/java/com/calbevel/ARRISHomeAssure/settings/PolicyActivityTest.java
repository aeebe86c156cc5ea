package com.calbevel.ARRISHomeAssure.settings;

import static com.calbevel.ARRISHomeAssure.settings.SettingsTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.testing.RouterStandIn;
import com.calbevel.SURFboardManager.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Licences, opened from the settings page: the bundled licence page in a web view. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PolicyActivityTest {
    private RouterStandIn router;

    @After
    public void stop() {
        if (router != null) router.stop();
    }

    @Test
    public void settingsOpensLicencePageFromAssets() throws Exception {
        // The login is needed only to reach the dashboard's settings page.
        router = RouterStandIn.start("RDK");
        MainActivity main = SettingsTestSupport.login(router);
        tap(SettingsTestSupport.open(main, "AppSettingsFragment").getView().findViewById(R.id.settings_licences));
        Intent next = SettingsTestSupport.nextStarted(main);
        assertEquals(PolicyActivity.class.getName(), next.getComponent().getClassName());

        PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class, next).setup().get();
        WebView web = policy.findViewById(R.id.webViewLicences);
        // Robolectric's web view shadow records the requested URL without rendering the page, so
        // the page's content is read from assets below.
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("file:///android_asset/licences_surfboardmanager.html", url);
        try (InputStream in = policy.getAssets().open("licences_surfboardmanager.html")) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Apache License"));
        }
        tap(policy.findViewById(R.id.bckButton));
        assertTrue(policy.isFinishing());
    }
}
