/*
 * Turns a scanned string into named Wi-Fi and device fields by trying a fixed list of RegexParsers
 * in order. The first map that matches is returned, or null when none matches. The parsers are
 * built once when the class loads and are shared by every call. Each pattern's groups line up
 * one-to-one with its tag list.
 */
package com.calbevel.ARRISHomeAssure.utils.qr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class WifiInfoParser {
    private static List<Parser> parsers = createParsers();

    public static HashMap<String, String> parse(String str) {
        for (Parser parser : parsers) {
            HashMap<String, String> fields = parser.parse(str);
            if (fields != null) {
                return fields;
            }
        }
        return null;
    }

    private static List<Parser> createParsers() {
        List<Parser> parsers = new ArrayList<>();

        // WIFI: code with SSIDs, credentials and device info
        List<String> fieldTags = Arrays.asList(
                "WiFi Security Mode", "WiFi 2.4G SSID",
                "WiFi 5G SSID", "WiFi Password",
                "GUI Username", "GUI Password",
                "Product Name", "Device Model",
                "WAN MAC");
        // Nine groups map to the nine tags in order. The 5 GHz part is optional, so
        // "WIFI:T:WPA2;S:Home;P:pw;US:admin;PW:x;FA:F;MO:M;MA:001122334455" yields an empty "WiFi
        // 5G SSID". MA must be exactly 12 characters at the end of the string.
        Parser parser = new RegexParser("^WIFI:T:(.+);S:(.+?);(?:S5:(.+)?;)?P:(.+);US:(.+);PW:(.+);FA:(.+);MO:(.+);MA:(.{12})$", fieldTags);
        parsers.add(parser);

        // Device label with a "Password" field
        fieldTags = Arrays.asList(
                "HFC MAC", "WAN MAC",
                "WiFi 5G SSID", "WiFi 2.4G SSID",
                "WiFi Password", "WiFi Security Mode");
        // Comma-separated label form; both MACs must be exactly 12 characters, and the groups fill
        // the six tags in the order listed above.
        parser = new RegexParser("^HFC MAC:(.{12}),WAN MAC:(.{12}),5GHz SSID:(.+),2.4GHz SSID:(.+),Password:(.+),Security Mode:(.+)$",
                fieldTags);
        parsers.add(parser);

        // Device label with a "Wi-Fi SECURITY KEY" field
        fieldTags = Arrays.asList(
                "HFC MAC", "WAN MAC",
                "WiFi 5G SSID", "WiFi 2.4G SSID",
                "WiFi Password", "WiFi Security Mode");
        // Differs from the previous pattern only in the label before the password, so both
        // wordings fill the same "WiFi Password" key.
        parser = new RegexParser("^HFC MAC:(.{12}),WAN MAC:(.{12}),5GHz SSID:(.+),2.4GHz SSID:(.+),Wi-Fi SECURITY KEY:(.+),Security Mode:(.+)$",
                fieldTags);
        parsers.add(parser);
        return parsers;
    }

    interface Parser {
        HashMap<String, String> parse(String str);
    }
}
