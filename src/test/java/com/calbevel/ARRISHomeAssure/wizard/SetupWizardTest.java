/*
 * Walks the first-run setup wizard screen by screen: the start screen and connectivity check, the
 * QR scan or manual router choice, the Wi-Fi pick, joining the network, and the hand-off to login.
 * Each test builds one screen with Robolectric, clicks a view, and reads the next intent from the
 * activity's shadow, while the values the screens store are checked in AppPreferences. A
 * RouterStandIn of type RDK is started before every test and stopped after it; the test for a
 * silent router stops it early. Wi-Fi scans and connections are faked through the WifiManager
 * shadow and RouterStandIn.connectWifi. The internet check is pointed at a local HttpServer
 * through AppConstants.contactUrl.
 */
package com.calbevel.ARRISHomeAssure.wizard;

import static com.calbevel.ARRISHomeAssure.dashboard.LoginActivityTest.idleUntil;
import static com.calbevel.ARRISHomeAssure.dashboard.LoginActivityTest.next;
import static com.calbevel.ARRISHomeAssure.dashboard.LoginActivityTest.open;
import static com.calbevel.ARRISHomeAssure.dashboard.LoginActivityTest.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calbevel.ARRISHomeAssure.dashboard.LoginActivity;
import com.calbevel.ARRISHomeAssure.links.AppConstants;
import com.calbevel.ARRISHomeAssure.model.SortableItem;
import com.calbevel.ARRISHomeAssure.testing.RouterStandIn;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.DeviceModels;
import com.calbevel.SURFboardManager.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.Arrays;

/** The first-run setup wizard, from "Let's begin" to the login screen. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SetupWizardTest {
    /**
     * The S, S5, P and US values come back below as the 2.4 GHz SSID, the 5 GHz SSID, the Wi-Fi
     * key and the login user name stored in preferences.
     */
    private static final String QR = "WIFI:T:WPA2;S:HomeNet;S5:HomeNet-5G;P:blue-kettle-42;US:admin;PW:password;FA:Router;MO:SBG8300;MA:A1B2C3D4E5F6";
    private RouterStandIn router;
    private AppPreferences prefs;

    @Before
    public void setUp() throws Exception {
        router = RouterStandIn.start("RDK");
        prefs = new AppPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopRouter() {
        if (router != null) router.stop();
    }

    @Test
    public void letsBeginChecksTheInternetThenOpensTheQrStep() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the contact
        // URL.
        HttpServer internet = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path answers 200. A length of -1 tells HttpServer there is no body.
        internet.createContext("/", x -> { x.sendResponseHeaders(200, -1); x.close(); });
        internet.start();
        try {
            // Points the connectivity check at the local server.
            AppConstants.contactUrl = "http://127.0.0.1:" + internet.getAddress().getPort() + "/";
            // With false as its second argument, startApp opens on the start screen rather than
            // the login.
            GetStartedActivity getStarted = (GetStartedActivity) startApp(prefs, false);
            getStarted.findViewById(R.id.tvSuppDev).performClick();
            // The supported-devices link opens as an ACTION_VIEW intent. Reading it here also
            // takes it off the shadow's queue, so the next read returns the wizard step.
            assertEquals(Intent.ACTION_VIEW, shadowOf(getStarted).getNextStartedActivity().getAction());
            getStarted.findViewById(R.id.letsBeginLayout).performClick();
            BasicConnectivityCheckPlugIn plugIn = open(shadowOf(getStarted).getNextStartedActivity());
            plugIn.findViewById(R.id.connectivity_continue).performClick();
            assertEquals(DeviceSetUpActivity.class.getName(), next(plugIn).getComponent().getClassName());
        } finally {
            internet.stop(0);
        }
    }

    @Test
    public void withoutInternetThePlugInStepAsksToRetry() throws Exception {
        // Port 1 is expected to refuse the connection, so the check fails.
        AppConstants.contactUrl = "http://127.0.0.1:1/";
        BasicConnectivityCheckPlugIn plugIn = Robolectric.buildActivity(BasicConnectivityCheckPlugIn.class).setup().get();
        plugIn.findViewById(R.id.connectivity_continue).performClick();
        TextView status = plugIn.findViewById(R.id.connectivity_status);
        // The failure text is set only after the attempt ends, so the test idles up to 8000 for it
        // instead of asserting at once.
        idleUntil(8000, () -> status.getText().toString().equals(plugIn.getString(R.string.connectivity_failed)));
        assertEquals(plugIn.getString(R.string.connectivity_failed), status.getText().toString());
        // No next screen is started, so the user stays on this step to retry.
        assertEquals(null, shadowOf(plugIn).getNextStartedActivity());
    }

    /**
     * Presses scan, checks that ScanQRActivity was started, and feeds a result straight back
     * without running the scanner. It returns the scan intent so a caller can also build the
     * scanner screen.
     */
    private Intent scanQr(DeviceSetUpActivity setUp, String text) {
        setUp.findViewById(R.id.scan_qr_layout).performClick();
        Intent scan = shadowOf(setUp).getNextStartedActivity();
        assertEquals(ScanQRActivity.class.getName(), scan.getComponent().getClassName());
        // What the scanner screen sends back after reading the code.
        Intent result = new Intent().putExtra("SCAN_RESULT", text).putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
        // receiveResult is given the intent that was started, so the activity's result handler
        // takes this text as the answer to its own request.
        shadowOf(setUp).receiveResult(scan, Activity.RESULT_OK, result);
        return scan;
    }

    @Test
    public void qrCodeFillsTheSettingsAndOpensTheWifiStep() {
        DeviceSetUpActivity setUp = Robolectric.buildActivity(DeviceSetUpActivity.class).setup().get();
        Intent scan = scanQr(setUp, QR);
        Intent next = shadowOf(setUp).getNextStartedActivity();
        // The scanner screen is built from its intent only to check that its barcode view exists.
        assertNotNull(Robolectric.buildActivity(ScanQRActivity.class, scan).setup().get().findViewById(R.id.barcode_scanner));
        assertEquals(DeviceConnectionActivity.class.getName(), next.getComponent().getClassName());
        // The default of true makes this check fail if the extra is missing, so the QR path must
        // say it is not manual.
        assertFalse(next.getBooleanExtra("isManualActivation", true));
        assertEquals("HomeNet", prefs.getWifi24Ssid());
        assertEquals("HomeNet-5G", prefs.getWifi5Ssid());
        assertEquals("blue-kettle-42", prefs.getWifiKey());
        assertEquals("admin", prefs.getDefLoginUsername());
        // The QR path also stores a router type that parses as RDK.
        assertEquals(DeviceModels.DeviceType.RDK_DEVICE, DeviceModels.parseDeviceType(prefs.getRouterType()));
    }

    @Test
    public void aWifiQrCodeOfAnotherKindIsRejected() {
        DeviceSetUpActivity setUp = Robolectric.buildActivity(DeviceSetUpActivity.class).setup().get();
        // A common Wi-Fi QR code that carries only T, S and P is rejected with a toast, and no
        // next screen opens.
        scanQr(setUp, "WIFI:S:HomeNet;T:WPA;P:blue-kettle-42;;");
        assertEquals(setUp.getString(R.string.not_a_proper_qr_error), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(setUp).getNextStartedActivity());
    }

    @Test
    public void skipLeadsToTheRouterCardsAndTheChosenRouter() {
        DeviceSetUpActivity setUp = Robolectric.buildActivity(DeviceSetUpActivity.class).setup().get();
        setUp.findViewById(R.id.skip_qr_layout).performClick();
        SelectRouterActivity cards = open(shadowOf(setUp).getNextStartedActivity());
        ViewPager pager = cards.findViewById(R.id.routerViewPager);
        // There are three router cards. Index 2 is the last one, which the details screen below
        // shows as SBR.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        // Idling the main looper lets the pager settle on the page it moved to before a child is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The last attached child is taken as the chosen card. Its continue button opens the
        // details screen.
        pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.ok_continue_layout).performClick();
        DeviceDetailsActivity details = open(shadowOf(cards).getNextStartedActivity());
        assertEquals(cards.getString(R.string.router_card_sbr), ((TextView) details.findViewById(R.id.routerTypeText)).getText().toString());
        details.findViewById(R.id.yes_layout).performClick();
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(DeviceConnectionActivity.class.getName(), next.getComponent().getClassName());
        // The default of false makes this check fail if the extra is missing, so a manual choice
        // must mark itself manual, unlike the QR path.
        assertTrue(next.getBooleanExtra("isManualActivation", false));
        assertEquals(DeviceModels.DeviceType.SBR_DEVICE, DeviceModels.parseDeviceType(prefs.getRouterType()));
        // Choosing the SBR card also stores MODEL_SBR_AC_1900P as the model.
        assertEquals(DeviceModels.MODEL_SBR_AC_1900P, prefs.getModel());
    }

    /**
     * Builds one scan entry. The BSSID ends in mhz % 7, so 2412 gives 4, 5180 gives 0, and 2437
     * gives 1, which matches the HomeNet BSSID passed to connectWifi later.
     */
    private static ScanResult network(String ssid, String caps, int mhz, int level) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.BSSID = "02:a1:b2:00:00:0" + (mhz % 7);
        r.capabilities = caps;
        r.frequency = mhz;
        r.level = level;
        return r;
    }

    @Test
    public void pickTheWifiNetworkAndTypeItsKey() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        // The shadow WifiManager returns these three results. The screen is told of them by the
        // SCAN_RESULTS_AVAILABLE_ACTION broadcast sent after it is built.
        shadowOf((WifiManager) c.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(
                network("Neighbour", "[WPA2-PSK-CCMP][ESS]", 2412, -80),
                network("HomeNet", "[WPA2-PSK-CCMP][ESS]", 2437, -45),
                network("Cafe", "[ESS]", 5180, -70)));
        DeviceConnectionActivity pick = Robolectric.buildActivity(DeviceConnectionActivity.class,
                new Intent().putExtra("isManualActivation", true).putExtra("findRouterPlatform", true)).setup().get();
        c.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        Spinner spinner = pick.findViewById(R.id.ssid_value_text);
        // The spinner has no adapter until the scan results are handled, so the test waits up to
        // 3000 for one.
        idleUntil(3000, () -> spinner.getAdapter() != null);
        // The list order is not asserted here, so HomeNet's row is found by name. home stays -1 if
        // no row matches.
        int home = -1;
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (((SortableItem) spinner.getAdapter().getItem(i)).getName().equals("HomeNet")) home = i;
        }
        spinner.setSelection(home);
        // The condition never holds, so the call only lets 500 pass for the selection to take
        // effect before the key is typed.
        idleUntil(500, () -> false);
        ((EditText) pick.findViewById(R.id.passPhrase_value_text)).setText("blue-kettle-42");
        pick.findViewById(R.id.continue_button_layout).performClick();
        Intent next = shadowOf(pick).getNextStartedActivity();
        assertEquals(ConnectionSuccessActivity.class.getName(), next.getComponent().getClassName());
        // The intent carries networkType 1 for this pick. The 5 GHz pick in the next test expects
        // the same value.
        assertEquals(1, next.getIntExtra("networkType", -1));
        // The picked SSID and the typed key are both saved before the next screen opens.
        assertEquals("HomeNet", prefs.getWifi24Ssid());
        assertEquals("blue-kettle-42", prefs.getWifiKey());
    }

    @Test
    public void theQrCodes5GhzNetworkIsJoinedWithItsOwnType() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) c.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(
                network("HomeNet", "[WPA2-PSK-CCMP][ESS]", 2437, -45),
                network("HomeNet-5G", "[WPA2-PSK-CCMP][ESS]", 5180, -50),
                network("Cafe", "[ESS]", 2412, -70)));
        DeviceSetUpActivity setUp = Robolectric.buildActivity(DeviceSetUpActivity.class).setup().get();
        scanQr(setUp, QR);
        DeviceConnectionActivity pick = open(shadowOf(setUp).getNextStartedActivity());
        c.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        Spinner spinner = pick.findViewById(R.id.ssid_value_text);
        idleUntil(3000, () -> spinner.getAdapter() != null);
        // The QR's 5 GHz SSID is listed first, even though HomeNet has the stronger signal (-45
        // against -50).
        assertEquals("HomeNet-5G", ((SortableItem) spinner.getAdapter().getItem(0)).getName());
        spinner.setSelection(0);
        idleUntil(500, () -> false);
        pick.findViewById(R.id.continue_button_layout).performClick();
        Intent next = shadowOf(pick).getNextStartedActivity();
        // The 5 GHz pick also sends networkType 1.
        assertEquals(1, next.getIntExtra("networkType", -1));
        TextView status = ((ConnectionSuccessActivity) open(next)).findViewById(R.id.connection_status_text);
        // The joining text is set after start-up, so the test waits for the "Joining" prefix and
        // then checks the full text, ellipsis included.
        idleUntil(3000, () -> status.getText().toString().startsWith("Joining"));
        assertEquals("Joining HomeNet-5G…", status.getText().toString());
    }

    @Test
    public void joinTheNetworkThenContinueToLogin() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        // The phone starts on another network, so the screen has to send the user to the system
        // Wi-Fi panel, asserted just below.
        RouterStandIn.connectWifi(c, "OtherNet", "02:00:00:00:00:99");
        prefs.setWifi24Ssid("HomeNet");
        prefs.setWifiKey("blue-kettle-42");
        prefs.setDefLoginUsername("admin"); // as the QR code left them
        prefs.setDefLoginPasswd("password");
        ConnectionSuccessActivity join = Robolectric.buildActivity(ConnectionSuccessActivity.class,
                new Intent().putExtra("networkType", 1).putExtra("isManualActivation", false).putExtra("findRouterPlatform", true)).setup().get();
        Intent panel = next(join);
        assertEquals(Settings.Panel.ACTION_WIFI, panel.getAction());
        // The user joins HomeNet in the system panel.
        RouterStandIn.connectWifi(c, "HomeNet", "02:a1:b2:00:00:01");
        TextView button = join.findViewById(R.id.continueText);
        // Once the phone is on HomeNet and the router answers, the button text turns to the
        // continue label. The test waits up to 15000 for that.
        idleUntil(15000, () -> button.getText().toString().equals(join.getString(R.string.wizard_continue_button)));
        // Setup is already marked complete before continue is pressed.
        assertTrue(prefs.isComplete());
        join.findViewById(R.id.continue_button_layout).performClick();
        Intent login = shadowOf(join).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The default of false makes this check fail unless login is told that this is the first
        // run.
        assertTrue(login.getBooleanExtra("isFirstTime", false));
        LoginActivity loginScreen = open(login);
        // The admin credentials saved from the QR code fill in the login fields.
        assertEquals("admin", ((TextView) loginScreen.findViewById(R.id.userName_editText)).getText().toString());
        assertEquals("password", ((TextView) loginScreen.findViewById(R.id.password_editText)).getText().toString());
    }

    @Test
    public void aRouterThatDoesNotAnswerOffersRetry() throws Exception {
        // The router is stopped and the field is cleared so that stopRouter does not stop it a
        // second time.
        router.stop();
        router = null;
        RouterStandIn.connectWifi(RuntimeEnvironment.getApplication(), "HomeNet", "02:a1:b2:00:00:01");
        prefs.setWifi24Ssid("HomeNet");
        ConnectionSuccessActivity join = Robolectric.buildActivity(ConnectionSuccessActivity.class,
                new Intent().putExtra("networkType", 1)).setup().get();
        TextView button = join.findViewById(R.id.continueText);
        // With nothing answering, the button turns to the retry label, the status names the silent
        // router, and setup stays incomplete.
        idleUntil(15000, () -> button.getText().toString().equals(join.getString(R.string.wizard_retry_button)));
        assertEquals(join.getString(R.string.connector_router_silent), ((TextView) join.findViewById(R.id.connection_status_text)).getText().toString());
        assertFalse(prefs.isComplete());
    }
}
