package com.calbevel.ARRISHomeAssure.response;

import static com.calbevel.ARRISHomeAssure.parental.ParentalTestSupport.*;
import static org.junit.Assert.*;

import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.links.RouterRequestBuilder;
import com.calbevel.ARRISHomeAssure.model.NetworkDevice;
import com.calbevel.ARRISHomeAssure.networkmap_eco.NetworkNode;
import com.calbevel.ARRISHomeAssure.parental.ParentalEntry;
import com.calbevel.ARRISHomeAssure.testing.RouterStandIn;
import com.calbevel.ARRISHomeAssure.utils.DeviceModels.DeviceType;

import java.util.ArrayList;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The RDK map, trusted and block lists as the stand-in sends them, read in the order the map screens ask. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ResponseParserTest {
    private RouterStandIn router;

    @After
    public void tearDown() {
        if (router != null) router.stop();
    }

    /**
     * Returns the node with the given title, or fails the test with an AssertionError naming the
     * missing title.
     */
    private static NetworkNode child(ArrayList<NetworkNode> nodes, String title) {
        for (NetworkNode n : nodes) if (n.getTitle().equals(title)) return n;
        throw new AssertionError(title + " missing");
    }

    @Test
    public void rdkMapGroupsFlagsAndRules() throws Exception {
        router = RouterStandIn.start("RDK");
        // Here MainActivity is built directly and logged in through the login helper, without
        // opening any dashboard section.
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        login(host, DeviceType.RDK_DEVICE);
        RouterRequestBuilder urls = new RouterRequestBuilder(host);
        get(host, urls.trustedDeviceMacUrl(), "TRUSTED_DEVICE");
        get(host, urls.parentalBlockDevicesUrl(), "PARENT_BLOCK_DEVICES");
        // get parses the map once through the client; the raw reply is returned so it can be
        // parsed a second time.
        String map = get(host, urls.networkMapUrl(), "NETWORKMAP");
        new ResponseParser().parseResponse("NETWORKMAP", map); // a second read rebuilds, not appends

        // One group for the gateway and one for the extender; a second read that appended would
        // give the wrong number of clients below.
        assertEquals(2, NetworkDevice.groupsByName.size());
        NetworkNode gateway = null, extender = null;
        for (Map.Entry<NetworkNode, ArrayList<NetworkNode>> e : NetworkDevice.groupsByName.entrySet()) {
            // The group lists are attached to their nodes here, and each group key's device model
            // separates the gateway from the extender.
            e.getKey().setChildren(e.getValue());
            if (e.getKey().getDevice().getModel().equals("gateway")) gateway = e.getKey(); else extender = e.getKey();
        }
        // Each client sits in the group of the box it hangs off, with the band and channel of its radio.
        assertEquals(4, gateway.getChildren().size());
        assertEquals("hne", extender.getDevice().getModel());
        NetworkNode tv = child(extender.getChildren(), "Smart-TV");
        assertEquals("5GHz", tv.getDevice().getBand());
        assertEquals(NetworkDevice.ConnectionType.WIRELESS, tv.getDevice().getConnectionType());
        // The TV's getAlias value is its IP address from the map.
        assertEquals("192.168.0.15", tv.getDevice().getAlias());
        assertEquals(6, gateway.getDevice().getChannel24());
        assertEquals(NetworkDevice.ConnectionType.WIRED, child(gateway.getChildren(), "Game-Console").getDevice().getConnectionType());

        // Trusted and blocked flags come from the lists read before the map.
        assertTrue(child(gateway.getChildren(), "Alex-Phone").getDevice().isTrusted());
        assertFalse(child(gateway.getChildren(), "Work-Laptop").getDevice().isTrusted());
        // A device blocked all day carries the 00:00 and 23:59 pair in its ParentalEntry.
        ParentalEntry always = child(gateway.getChildren(), "Kids-Tablet").getDevice().getParentalControl();
        assertEquals("00:00", always.getDeviceName());
        assertEquals("23:59", always.getMacAddress());
        // rulesByName is keyed by device address; the scheduled entry carries 22:00 to 23:59 with
        // 2 from getCreatedDate.
        ParentalEntry schedule = NetworkDevice.rulesByName.get("02:5e:00:00:00:12");
        assertEquals("22:00", schedule.getDeviceName());
        assertEquals("23:59", schedule.getMacAddress());
        assertEquals("2", schedule.getCreatedDate());
    }

    /** A block entry whose DATE_TIME has fewer than three parts is no reason to lose the entries after it. */
    @Test
    public void shortBlockScheduleKeepsLaterRules() {
        // The first entry's DATE_TIME has one part instead of three, which must not abort the
        // parse of the second entry.
        new ResponseParser().parseResponse("PARENT_BLOCK_DEVICES", "{\"RESPONSE\": {\"STATUS\": \"Ok\", \"PARENT_BLOCK_DEVICES\": ["
                + "{\"IDX\": \"1\", \"HOSTNAME\": \"Alex-Phone\", \"DATA\": \"02:5e:00:00:00:11\", \"DATE_TIME\": \"62\"}, "
                + "{\"IDX\": \"2\", \"HOSTNAME\": \"Work-Laptop\", \"DATA\": \"02:5e:00:00:00:12\", \"DATE_TIME\": \"62,22:00,23:59\"}]}}");
        assertTrue("second rule lost", NetworkDevice.rulesByName.containsKey("02:5e:00:00:00:12"));
    }

    /** An extender with nothing hanging off it opens its own, empty group and is no client of it. */
    @Test
    public void leafExtenderIsNoClientOfItsOwnGroup() {
        // The extender's children array is empty.
        new ResponseParser().parseResponse("NETWORKMAP", "{\"RESPONSE\": {\"STATUS\": \"Ok\", \"HNC\": {\"text\": \"Home-Router\", "
                + "\"data\": {\"type\": \"gateway\", \"deviceType\": \"gateway\", \"MACAddr\": \"02:a1:b2:00:00:01\"}, \"children\": ["
                + "{\"text\": \"Upstairs-Extender\", \"data\": {\"type\": \"client\", \"deviceType\": \"hne\", \"MACAddr\": \"02:5e:00:00:00:20\"}, \"children\": []}]}}}");
        assertEquals(2, NetworkDevice.groupsByName.size());
        for (Map.Entry<NetworkNode, ArrayList<NetworkNode>> e : NetworkDevice.groupsByName.entrySet()) {
            // Both the gateway's group and the extender's own group must have no clients.
            assertEquals(e.getKey().getTitle() + " clients", 0, e.getValue().size());
        }
    }
}
