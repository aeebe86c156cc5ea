/*
 * Checks the URLs and request bodies that RouterRequestBuilder makes for each router type, network
 * type and reply content type. setUp fixes the preferences and swaps the static RDK and INTEL host
 * fields for test names. It saves the old values so tearDown can put them back; since the fields
 * are static, a missed restore would carry into other tests. builder() stores the router type
 * before constructing, so the new builder finds that type in preferences.
 */
package com.calbevel.ARRISHomeAssure.links;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.DeviceModels.DeviceType;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** URLs and bodies the builder makes for each router type. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RouterRequestBuilderTest {
    private Context context;
    private AppPreferences prefs;
    /**
     * The original static hosts, held only so tearDown can restore them.
     */
    private String rdkHost, intelHost;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        prefs = new AppPreferences(context);
        // With "0", RDK and INTEL URLs use the static hosts and SBR uses the stored hostname, as
        // the first group of assertions shows.
        prefs.setNetworkType("0");
        prefs.setLcaUsesGwIpAddress(false);
        prefs.setDeviceInfoHostname("sbr.test");
        // Only used once the network type is "1", where it takes the place of the host.
        prefs.setDeviceInfoIpAddress("10.9.8.7");
        rdkHost = RouterRequestBuilder.rdkHost;
        intelHost = RouterRequestBuilder.intelHost;
        RouterRequestBuilder.rdkHost = "rdk.test";
        RouterRequestBuilder.intelHost = "intel.test";
    }

    @After
    public void tearDown() {
        RouterRequestBuilder.rdkHost = rdkHost;
        RouterRequestBuilder.intelHost = intelHost;
    }

    private RouterRequestBuilder builder(DeviceType type) {
        prefs.setRouterType(type);
        return new RouterRequestBuilder(context);
    }

    @Test
    public void urlsFollowTheRouterType() {
        // RDK and INTEL share the https, port 50011, /loginAction? form and differ only in host.
        // SBR puts the action in the query string on its stored hostname.
        assertEquals("https://rdk.test:50011/loginAction?", builder(DeviceType.RDK_DEVICE).loginUrl());
        assertEquals("https://rdk.test:50011/getData?key=DEVICE_INFO_ALL", builder(DeviceType.RDK_DEVICE).deviceInfoUrl());
        assertEquals("https://intel.test:50011/loginAction?", builder(DeviceType.INTEL_DEVICE).loginUrl());
        assertEquals("https://intel.test:50011/setData?BandSteering", builder(DeviceType.INTEL_DEVICE).bandSteeringUrl());
        assertEquals("https://sbr.test:50011?LoginAction=Login", builder(DeviceType.SBR_DEVICE).loginUrl());
        assertEquals("https://sbr.test:50011?get_data=DEVICE_INFO_ALL", builder(DeviceType.SBR_DEVICE).deviceInfoUrl());
        assertEquals("https://sbr.test:50011?set_data=UpdateAdminPassword", builder(DeviceType.SBR_DEVICE).updateAdminPasswordUrl());
        assertEquals("https://rdk.test:50011/setData?FirmwareUpdate", builder(DeviceType.RDK_DEVICE).firmwareUpdateUrl());

        // Remote access goes to the address the router reported.
        prefs.setNetworkType("1");
        assertEquals("https://10.9.8.7:50011/getData?key=WPS", builder(DeviceType.RDK_DEVICE).wpsGetUrl());
        assertEquals("https://10.9.8.7:50011?LoginAction=Login", builder(DeviceType.SBR_DEVICE).ipLoginUrl());
    }

    @Test
    public void anSbgBuilderLeavesOtherTypesAlone() {
        // SBG gets plain http on port 50010 with the INTEL host. The RDK check right after fails
        // if building for SBG changed anything the RDK builder reads.
        assertTrue(builder(DeviceType.SBG_DEVICE).deviceInfoUrl().startsWith("http://intel.test:50010?"));
        assertEquals("https://rdk.test:50011/getData?key=DEVICE_INFO_ALL", builder(DeviceType.RDK_DEVICE).deviceInfoUrl());
    }

    @Test
    public void bodiesFollowTheRepliesContentType() throws Exception {
        AppStatusApplication app = AppStatusApplication.getInstance();
        // With application/xml set, the body is XML, and & and < in the password come out as &amp;
        // and &lt;.
        app.setContentType("application/xml");
        String xml = builder(DeviceType.INTEL_DEVICE).adminPasswordRequest("a&b<c");
        assertTrue(xml, xml.contains("<PARM_ADMIN_LOGIN_PASSWORD>a&amp;b&lt;c</PARM_ADMIN_LOGIN_PASSWORD>"));

        // A content type recorded from a reply header is a new String, not the literal.
        app.setContentType(new String("application/json"));
        // The parse succeeds only if the builder compares the content type by value, since this
        // string is equal to the literal but a distinct object.
        JSONObject json = new JSONObject(builder(DeviceType.RDK_DEVICE).adminPasswordRequest("a&b<c"));
        assertEquals("a&b<c", json.getJSONObject("REQUEST").getJSONObject("ADMIN_LOGIN").getString("PASSWORD"));
        // IN_PROGRESS is what the caller passes in, yet the body still names PUSH_BUTTON as the
        // WPS method.
        JSONObject wps = new JSONObject(builder(DeviceType.RDK_DEVICE).wpsPushRequest("IN_PROGRESS"));
        assertEquals("PUSH_BUTTON", wps.getJSONObject("REQUEST").getJSONObject("WPS").getString("METHOD"));
    }
}
