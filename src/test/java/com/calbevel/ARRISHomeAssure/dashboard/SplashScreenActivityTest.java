/*
 * Checks where the splash screen routes on launch, based on the stored EULA acceptance, app
 * version code and setup-complete flag. It also checks that accepting the EULA is recorded.
 * startApp builds a fresh splash through its lifecycle, requires that it finishes, and returns the
 * intent it started. Each test can therefore call it again after changing preferences.
 */
package com.calbevel.ARRISHomeAssure.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.HomeUtils;
import com.calbevel.ARRISHomeAssure.wizard.EULAActivity;
import com.calbevel.ARRISHomeAssure.wizard.GetStartedActivity;
import com.calbevel.SURFboardManager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    /**
     * Builds a new splash on each call, so preference changes made between calls are seen.
     */
    private Intent startApp() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void freshInstallShowsEulaAndIUnderstandGoesToGetStarted() {
        assertEquals(EULAActivity.class.getName(), startApp().getComponent().getClassName());

        EULAActivity eula = Robolectric.buildActivity(EULAActivity.class).setup().get();
        eula.findViewById(R.id.i_understand_layout).performClick();

        assertEquals(GetStartedActivity.class.getName(), shadowOf(eula).getNextStartedActivity().getComponent().getClassName());
        // Tapping the accept layout stores "1", and that value is what lets the next launch skip
        // the EULA.
        assertEquals("1", new AppPreferences().getAcceptEulaDone());
        assertEquals(GetStartedActivity.class.getName(), startApp().getComponent().getClassName());
    }

    @Test
    public void acceptedEulaOnSetUpRouterGoesToLoginAndNewVersionAsksAgain() {
        AppPreferences preferences = new AppPreferences(RuntimeEnvironment.getApplication());
        preferences.setAcceptEulaDone("1");
        // The stored version code equals the installed one, so the earlier acceptance counts as
        // current.
        preferences.setAppVersionCode(HomeUtils.getVersionCode(RuntimeEnvironment.getApplication()));
        preferences.setComplete(true);

        Intent next = startApp();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The extra defaults to false here, so the assertion fails unless the splash sets it
        // explicitly.
        assertTrue(next.getBooleanExtra("isFromSplashScreen", false));

        // A stored version one below the installed one, e.g. 9 against 10, sends the next launch
        // back to the EULA even though it was accepted.
        preferences.setAppVersionCode(HomeUtils.getVersionCode(RuntimeEnvironment.getApplication()) - 1);
        assertEquals(EULAActivity.class.getName(), startApp().getComponent().getClassName());
    }
}
