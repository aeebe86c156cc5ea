package com.calbevel.ARRISHomeAssure.parser;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.links.RouterRequestBuilder;
import com.calbevel.ARRISHomeAssure.model.DeviceInfoRecord;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.DeviceModels.DeviceType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** XML replies of the INTEL and SBR routers, read into the places the app reads them from. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ConfigXmlParserTest {

    /**
     * The tag selects which kind of reply the parser reads the stream as.
     */
    private static void parse(String tag, String xml) {
        new ConfigXmlParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), tag);
    }

    @Test
    public void deviceInfoPointsTheSbrRequestsAtTheReportedHost() {
        Context context = RuntimeEnvironment.getApplication();
        AppPreferences prefs = new AppPreferences(context);
        // The router type and network type are set before parsing, because RouterRequestBuilder
        // reads them when it builds the URL.
        prefs.setRouterType(DeviceType.SBR_DEVICE);
        prefs.setNetworkType("0");
        parse("DEVICE_INFO", "<response><STATUS>Ok</STATUS><DEVICE_INFO>"
                + "<PARM_DEVICE_INFO_IPADDRESS>10.1.2.3</PARM_DEVICE_INFO_IPADDRESS>"
                + "<PARM_DEVICE_INFO_HOSTNAME>router.test</PARM_DEVICE_INFO_HOSTNAME>"
                + "<PARM_DEVICE_INFO_SERIAL>SN42</PARM_DEVICE_INFO_SERIAL></DEVICE_INFO></response>");

        assertEquals("SN42", prefs.getDeviceInfoSerial());
        // With network type "0", the URL uses the reported host name; with "1", it uses the
        // reported IP address, as the next assertion shows.
        assertEquals("https://router.test:50011?get_data=WPS", new RouterRequestBuilder(context).wpsGetUrl());
        prefs.setNetworkType("1");
        assertEquals("https://10.1.2.3:50011?get_data=WPS", new RouterRequestBuilder(context).wpsGetUrl());
    }

    @Test
    public void keywordFiltersKeepIdWordAndSchedule() {
        parse("PARENT_KEYWORD_FILTER_ALL", "<response><STATUS>Ok</STATUS><PARENT_KEYWORD_FILTER>"
                + "<FILTER ID=\"3\"><PARM_PARENT_KEYWORD_FILTER_KEY>games</PARM_PARENT_KEYWORD_FILTER_KEY>"
                + "<PARM_PARENT_KEYWORD_FILTER_DATETIME>127,08:00,20:30</PARM_PARENT_KEYWORD_FILTER_DATETIME></FILTER>"
                + "<FILTER ID=\"4\"><PARM_PARENT_KEYWORD_FILTER_KEY> </PARM_PARENT_KEYWORD_FILTER_KEY></FILTER>"
                + "</PARENT_KEYWORD_FILTER></response>");

        ArrayList<DeviceInfoRecord> items = AppStatusApplication.getInstance().getPrimaryItems();
        // The second filter's key is only a space, so it is dropped and a single item remains.
        assertEquals(1, items.size());
        // The ordinal comes from the FILTER's ID attribute, 3. The DATETIME value is split on
        // commas, giving 08:00 as the hardware value and 20:30 as the locale value.
        assertEquals(3, items.get(0).getOrdinal());
        assertEquals("games", items.get(0).getModel());
        assertEquals("08:00", items.get(0).getHardware());
        assertEquals("20:30", items.get(0).getLocale());
    }
}
