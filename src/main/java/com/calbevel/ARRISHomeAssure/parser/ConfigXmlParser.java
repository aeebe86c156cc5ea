/*
 * Turns one XML response stream into app model objects and app-wide state, driven by a section
 * name that picks the handling. parse walks the pull-parser events. Each start tag clears text and
 * calls onStartElement, which creates the record that a FILTER or section element opens. Text
 * events keep the latest text, and each end tag calls onEndElement, which passes control to the
 * apply method for the section. That method copies text into the current record by element name,
 * and on the closing FILTER or container tag hands the record to a static registry or the
 * application object. The handlers share section, elementName, text and the current record fields,
 * so events must reach them in document order on one instance.
 */
package com.calbevel.ARRISHomeAssure.parser;

import android.text.TextUtils;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.logging.AppLogger;
import com.calbevel.ARRISHomeAssure.links.AppConstants;
import com.calbevel.ARRISHomeAssure.model.AccessRule;
import com.calbevel.ARRISHomeAssure.model.CapabilityInfo;
import com.calbevel.ARRISHomeAssure.model.DeviceRecord;
import com.calbevel.ARRISHomeAssure.model.DeviceRegistry;
import com.calbevel.ARRISHomeAssure.model.DeviceInfoRecord;
import com.calbevel.ARRISHomeAssure.model.NetworkDevice;
import com.calbevel.ARRISHomeAssure.model.ProductInfo;
import com.calbevel.ARRISHomeAssure.model.RecordRegistry;
import com.calbevel.ARRISHomeAssure.model.RuleRegistry;
import com.calbevel.ARRISHomeAssure.model.Schedule;
import com.calbevel.ARRISHomeAssure.model.WifiNetwork;
import com.calbevel.ARRISHomeAssure.model.WifiRadioSettings;
import com.calbevel.ARRISHomeAssure.parental.ParentalEntry;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.HomeUtils;
import com.calbevel.SURFboardManager.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * A single instance keeps its current records between handler calls. parse resets only section and
 * keywordFilters, so capabilityList and the record fields carry over from one parse call to the
 * next on the same instance.
 */
public class ConfigXmlParser
{
    /**
     * Log tag for the two trusted-device debug messages written when a trusted device's FILTER
     * element ends.
     */
    public static final String TAG = "com.calbevel.ARRISHomeAssure.e.a";
    /**
     * Set by parse and read on every end tag to choose the apply method. onStartElement overwrites
     * it when a WIFI_24G, WIFI_5G, WIFI_GUEST_24G or WIFI_GUEST_5G start tag appears.
     */
    private String section;
    /**
     * A new parser is made on each parse call. onStartElement reads FILTER ID attributes from it,
     * so it must be the parser sitting on the current start tag.
     */
    XmlPullParser parser = null;
    /**
     * Record for the current FILTER in the URL or keyword filter sections; it is created at the
     * FILTER start tag and filled until the FILTER end tag.
     */
    DeviceInfoRecord urlFilter;
    /**
     * Finished URL or keyword filter records. parse assigns a new list on each call, and the list
     * is handed over when the section's container element ends.
     */
    ArrayList<DeviceInfoRecord> keywordFilters;
    /**
     * Written by the device info, firmware and registration handlers. onStartElement replaces it
     * with a fresh AppPreferences at those sections' start tags and at each NETWORKMAP FILTER
     * start.
     */
    AppPreferences deviceInfo;
    /**
     * Trusted device being built: its description holds the FILTER ID and its alias holds the MAC
     * or that ID.
     */
    private NetworkDevice trustedDevice;
    /**
     * Guest Wi-Fi record for the current FILTER of either guest band; it is registered with
     * DeviceRegistry when that FILTER ends.
     */
    private ProductInfo guestWifi;
    /**
     * Holds the record of the current FILTER in both the 2.4 GHz and the 5 GHz Wi-Fi sections; it
     * is registered with RecordRegistry when that FILTER ends.
     */
    private DeviceRecord wifi24g;
    /**
     * network devices in the home network.
     */
    private NetworkDevice networkMap;
    /**
     * parental control rule being parsed.
     */
    private AccessRule parentControl;
    /**
     * schedule of the current rule.
     */
    private Schedule schedule;
    /**
     * schedules of the current rule by type.
     */
    private HashMap<Schedule.ScheduleType, Schedule> timeMap;
    /**
     * current element name and its text.
     */
    private String elementName, text;
    /**
     * capabilities being parsed.
     */
    private CapabilityInfo capabilities;
    /**
     * capabilities.
     */
    private ArrayList<CapabilityInfo> capabilityList = new ArrayList<>();
    /**
     * block devices
     */
    private ParentalEntry blockDevice;

    /**
     * look up the SecurityType by name.
     *
     * @param security the name of the security type.
     * @return the WifiNetwork.SecurityType object, or Unencrypted if not supported.
     */
    public static WifiNetwork.SecurityType parseSecurityMode(String security)
    {
        // null -> Unencrypted;
        WifiNetwork.SecurityType mode = WifiNetwork.SecurityType.Unencrypted;
        // The default set above is overwritten here, so the null check below is what turns an
        // unknown label into Unencrypted and logs the label.
        mode = WifiNetwork.SecurityType.fromLabel(security);
        if (mode == null)
        {
            mode = WifiNetwork.SecurityType.Unencrypted;
            AppLogger.debug("getWiFiSecurityMode", "Unsupported WiFi security mode " + security);
        }
        return mode;
    }

    /**
     * Fills blockDevice for the PARENT_BLOCK_DEVICES section as each element ends, while text
     * holds that element's content. blockDevice is created only by a FILTER start tag that carries
     * an ID. The closing FILTER publishes the finished entry.
     */
    private void applyBlockDevice()
    {
        if (elementName.equals("FILTER"))
        {
            // The same entry object goes both into the static NetworkDevice.rules list and through
            // addParentalRule.
            NetworkDevice.rules.add(blockDevice);
            NetworkDevice.addParentalRule(blockDevice);
        }
        else if (elementName.equals("PARM_PARENT_BLOCK_DEVICES_HOST_NAME"))
        {
            blockDevice.setRuleId(text);
        }
        else if (elementName.equals("PARM_PARENT_BLOCK_DEVICES_DATA"))
        {
            blockDevice.setUpdatedDate(text);

        }
        else if (elementName.equals("PARM_PARENT_BLOCK_DEVICES_DATE_TIME"))
        {
            if (!TextUtils.isEmpty(text))
            {
                String fromDay;
                String day;
                // Any text containing AlwaysBlock means a whole-day block. Start 00:00 and end
                // 23:59 are stored, with the localized always-blocked label in place of a day
                // name.
                if (text.contains("AlwaysBlock"))
                {
                    fromDay = "00:00";
                    String t = "23:59";
                    blockDevice.setDeviceName(fromDay);
                    blockDevice.setMacAddress(t);
                    blockDevice.setKeyword(AppStatusApplication.getInstance().getString(R.string.txt_always_blocked));
                }
                else
                {
                    if (text.isEmpty())
                    {
                        return;
                    }
                    // Expects "day,start,end", for example "3, 08:00, 17:00" gives day index 3 and
                    // times "08:00" and "17:00". With fewer than three fields or a non-numeric day
                    // the error is printed and the times and days stay unset, as in the URL and
                    // keyword filters.
                    try {
                        String vals[] = text.trim().split("\\,");
                        String dayVal = vals[0].trim();
                        day = HomeUtils.getWeekdayNames(Integer.parseInt(dayVal.trim()));
                        // Fields past the third are ignored, so "3,08:00,17:00,x" stores the same
                        // values as "3,08:00,17:00".
                        String startTime = vals[1].trim();
                        String endTime = vals[2].trim();
                        blockDevice.setDeviceName(startTime);
                        blockDevice.setMacAddress(endTime);
                        blockDevice.setKeyword(day);
                    } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Takes the id between the first '(' and the first ')' of text: "Zone (America/New_York)"
     * gives "America/New_York". Text without both parentheses makes substring throw, and parse
     * does not catch that exception.
     */
    private void applyTimeZone()
    {
        // the time zone id is the part inside the parentheses
        if (text != null && text.length() > 0)
        {
            String timeZoneId = text.substring(text.indexOf("(") + 1, text.indexOf(")"));
            // The id is kept as a string in hostAddress and also resolved to a TimeZone.
            // TimeZone.getTimeZone falls back to GMT for an id it does not know.
            AppStatusApplication.hostAddress = timeZoneId;
            AppStatusApplication.timeZone = TimeZone.getTimeZone(timeZoneId);
        }
    }

    /**
     * Passes the username text to clearFriendlyName and the password text to clearHostAddress on
     * the application object; other ADMIN_LOGIN elements have no effect.
     */
    private void applyAdminLogin()
    {
        if (elementName.equals("PARM_ADMIN_LOGIN_USERNAME"))
        {
            AppStatusApplication.getInstance().clearFriendlyName(text);

        }
        else if (elementName.equals("PARM_ADMIN_LOGIN_PASSWORD"))
        {
            AppStatusApplication.getInstance().clearHostAddress(text);

        }
    }

    /**
     * Compares element names case-insensitively. onStartElement replaces deviceInfo with a new
     * AppPreferences at every start tag in the FIRMWARE section, so each element here writes
     * through the object made for that element.
     */
    private void applyFirmware()
    {
        if (elementName.equalsIgnoreCase("PARM_FIRMWARE_SWVERSION"))
        {
            String installed = text;
            deviceInfo.setStoredVersion(installed);

        }
        else if (elementName.equalsIgnoreCase("PARM_FIRMWARE_LATESTSWVERSION"))
        {
            String latest = text;
            deviceInfo.setFirmwareLatestVersion(latest);
            // The serial is read back from deviceInfo through its getter, because no FIRMWARE
            // element handled here sets one.
            deviceInfo.setSerialNumberFu(deviceInfo.getDeviceInfoSerial());
        }
        else if (elementName.equalsIgnoreCase("PARM_FIRMWARE_UPGRADESW"))
        {
            // nothing is stored for this element
        }
        else if (elementName.equalsIgnoreCase("PARM_FIRMWARE_CHANGELOG"))
        {
            String changeLogs = text;
            deviceInfo.setFirmwareUpgradeChangeset(changeLogs);
        }
    }

    /**
     * Fills the CapabilityInfo created at the GET_CAPABILITIES start tag. On that element's end
     * tag the record is appended, and the whole list goes to setDeviceList. Nothing in this code
     * clears capabilityList.
     */
    private void applyCapabilities()
    {
        if (elementName.equals("GET_CAPABILITIES"))
        {
            // Each GET_CAPABILITIES end tag appends one entry, so a response with two such
            // elements gives a list of two. A second parse on the same instance appends after
            // those.
            capabilityList.add(capabilities);
            // save the capabilities.
            AppStatusApplication.getInstance().setDeviceList(capabilityList);

        }
        else if (elementName.equals("PARM_GET_CAPABILITIES_LCA_VERSION"))
        {
            capabilities.setLcaVersion(text);

        }
        else if (elementName.equals("PARM_GET_CAPABILITIES_FW_VERSION"))
        {
            capabilities.setFirmwareVersion(text);

        }
        else if (elementName.equals("PARM_GET_CAPABILITIES_HNC_STATUS"))
        {
            capabilities.setHncStatus(text);

        }
        else if (elementName.equals("PARM_GET_CAPABILITIES_SHI_STATUS"))
        {
            capabilities.setShiStatus(text);

        }
        else if (elementName.equals("PARM_GET_CAPABILITIES_WIFI_SPEED_TEST"))
        {
            capabilities.setWifiSpeedTest(text);

        }
        else if (elementName.equals("PARM_GET_CAPABILITIES_WAN_SPEED_TEST"))
        {
            capabilities.setWanSpeedTest(text);

        }
        else if (elementName.equals("PARM_GET_CAPABILITIES_USP_AGENT"))
        {
            capabilities.setUspAgent(text);

        }
        else if (elementName.equals("PARM_GET_CAPABILITIES_MSO_CONFIG_FILE"))
        {
            capabilities.setMsoConfigFile(text);

        }
        else if (elementName.equals("PARM_GET_CAPABILITIES_CAPTCHA"))
        {
            capabilities.setCaptcha(text);

        }
        else if (elementName.equals("PARM_PARENT_BLOCK_DEVICES_DATA"))
        {
            // This branch stores the block-devices data, and the next one stores its date and
            // time.
            capabilities.setBlockDevicesData(text);

        }
        else if (elementName.equals("PARM_PARENT_BLOCK_DEVICES_DATE_TIME"))
        {
            capabilities.setBlockDevicesDateTime(text);
        }
    }

    /**
     * Builds one NetworkDevice per FILTER in the NETWORKMAP section, using the element-to-setter
     * mapping written below. networkMap is created only at a FILTER start tag with an ID, and the
     * closing FILTER registers it through addDevice.
     */
    private void applyNetworkMap()
    {
        if (elementName.equals("FILTER"))
        {
            // add device to list of devices
            networkMap.setChannel(4);
            NetworkDevice.addDevice(networkMap);
        }
        else if (elementName.equals("PARM_NETWORKMAP_MAC"))
        {
            networkMap.setName(text);
            // flag whether this MAC is among the known aliases.
            boolean matched = NetworkDevice.aliasesByName.containsKey(text.toLowerCase().trim());
            networkMap.setOnline(matched);

        }
        else if (elementName.equals("PARM_NETWORKMAP_IP"))
        {
            networkMap.setMac(text);
        }
        else if (elementName.equals("PARM_NETWORKMAP_DEVICETYPE"))
        {
            networkMap.setFilter(text);

            // The icon is chosen by substring, and the first match wins in this order: phone
            // terms, laptop or desktop, tablet, extender, console terms, router or wire, and then
            // no_image. For example "Android Tablet" matches android first and gets the phone
            // icon. desktop is matched against the original text, so "Desktop" with a capital D
            // does not match it.
            if (text.toLowerCase().contains("phone") ||
                    text.toLowerCase().contains("android") ||
                    text.toLowerCase().contains("iphone"))
            {
                networkMap.setBand(R.drawable.ic_device_iphone_5);
            }
            else if (text.toLowerCase().contains("laptop") || text.contains("desktop"))
            {
                // Within laptop or desktop, text containing windows gets ic_device_macbook, and
                // any other text gets ic_device_imac.
                if (text.toLowerCase().contains("windows"))
                {
                    networkMap.setBand(R.drawable.ic_device_macbook);
                }
                else
                {
                    networkMap.setBand(R.drawable.ic_device_imac);
                }
            }
            else if (text.toLowerCase().contains("tablet"))
            {
                // ic_device_ipad
                networkMap.setBand(R.drawable.ic_device_ipad);
            }
            else if (text.toLowerCase().contains("extender"))
            {
                // sbx_1200_extender
                networkMap.setBand(R.drawable.sbx_1200_extender);
            }
            else if (text.toLowerCase().contains("xbox") ||
                    text.toLowerCase().contains("playstation") ||
                    text.toLowerCase().contains("game")
                    )
            {
                // ic_device_xbox_one
                networkMap.setBand(R.drawable.ic_device_xbox_one);
            }
            else if (text.toLowerCase().contains("router") ||
                    text.toLowerCase().contains("wire"))
            {
                // ic_device_router
                networkMap.setBand(R.drawable.ic_device_router);
            }
            else
            {
                // unknown and any other type
                networkMap.setBand(R.drawable.no_image);
            }
            // The raw device-type text is kept as well as the icon chosen from it.
            networkMap.setGroup(text);
        }
        else if (elementName.equals("PARM_NETWORKMAP_OSTYPE"))
        {
            networkMap.setIp(text);
        }
        else if (elementName.equals("PARM_NETWORKMAP_HOSTNAME"))
        {
            networkMap.setModel(text);
        }
        else if (elementName.equals("PARM_NETWORKMAP_CONNTYPE"))
        {
            // wired and G.hn are compared ignoring case; any other value, including empty text,
            // gives WIRELESS.
            if (text.equalsIgnoreCase("wired"))
            {
                networkMap.setType(NetworkDevice.ConnectionType.WIRED);
            }
            else if (text.equalsIgnoreCase("G.hn"))
            {
                networkMap.setType(NetworkDevice.ConnectionType.GHN);
            }
            else
            {
                networkMap.setType(NetworkDevice.ConnectionType.WIRELESS);
            }
        }
        else if (elementName.equals("PARM_NETWORKMAP_SSIDNAME"))
        {
            networkMap.setNote(text);
        }
        else if (elementName.equals("PARM_NETWORKMAP_RADIOTYPE"))
        {
            // Any radio type containing 2.4 gets the 2.4 GHz settings; every other value,
            // including empty text, gets the default settings.
            if (text.contains("2.4"))
            {
                networkMap.setRule(WifiNetwork.forDevice(WifiRadioSettings.createTwoFourGhz()));
            }
            else
            {
                networkMap.setRule(WifiNetwork.forDevice(WifiRadioSettings.createDefault()));
            }
        }
        else if (elementName.equals("PARM_NETWORKMAP_LEAF"))
        {
            networkMap.setVendor(text);
        }
    }

    /**
     * Fills the AccessRule, its single Schedule and timeMap, all created at a PARENT_CNTRL FILTER
     * start tag with an ID. The closing FILTER adds the rule to RuleRegistry.
     */
    private void applyParentControl()
    {
        if (elementName.equals("FILTER"))
        {
            RuleRegistry.addRule(parentControl);
        }
        else if (elementName.equals("PARM_PARENT_CNTRL_DESCR"))
        {
            parentControl.setName(text);
        }
        else if (elementName.equals("PARM_PARENT_CNTRL_MAC"))
        {
            parentControl.setKeyword(text);
        }
        else if (elementName.equals("PARM_PARENT_CNTRL_URL"))
        {
            parentControl.setDeviceName(text);
        }
        else if (elementName.equals("PARM_PARENT_CNTRL_START_PORT"))
        {
            parentControl.setMacAddress(text);
        }
        else if (elementName.equals("PARM_PARENT_CNTRL_END_PORT"))
        {
            parentControl.setWebsiteUrl(text);
        }
        else if (elementName.equals("PARM_PARENT_CNTRL_PROTO"))
        {
            // A protocol other than TCP, UDP or BOTH, compared ignoring case, leaves proto null,
            // and null is stored.
            AppConstants.ParentalProtocol proto = null;
            if (text.compareToIgnoreCase("TCP") == 0)
            {
                proto = AppConstants.ParentalProtocol.TCP;
            }
            else if (text.compareToIgnoreCase("UDP") == 0)
            {
                proto = AppConstants.ParentalProtocol.UDP;
            }
            else if (text.compareToIgnoreCase("BOTH") == 0)
            {
                proto = AppConstants.ParentalProtocol.BOTH;
            }
            parentControl.setProtocol(proto);
        }
        else if (elementName.equals("PARM_PARENT_CNTRL_DAYS"))
        {
            // Integer.valueOf throws NumberFormatException on empty or non-numeric text, and that
            // exception passes out of parse.
            parentControl.setSortOrder(Integer.valueOf(text));
        }
        else if (elementName.equals("PARM_PARENT_CNTRL_START_TIME"))
        {
            // Expects hour:minute. "08:30" gives hour 8 and minute 30, and ":30" leaves the hour
            // unset. split drops trailing empty parts, so "08:" or text without a colon has no
            // vals[1], and that access throws.
            String vals[] = text.split(":");

            if (vals[0].length() != 0)
            {
                schedule.setStartHour(Integer.valueOf(vals[0]));
            }
            if (vals[1].length() != 0)
            {
                schedule.setStartMinute(Integer.valueOf(vals[1]));
            }
            schedule.setType(Schedule.ScheduleType.TIME);
            // The start and end elements put the same schedule object under TIME, so the map holds
            // one entry per rule.
            timeMap.put(Schedule.ScheduleType.TIME, schedule);
        }
        else if (elementName.equals("PARM_PARENT_CNTRL_END_TIME"))
        {
            String vals[] = text.split(":");
            if (vals[0].length() != 0)
            {
                schedule.setEndHour(Integer.valueOf(vals[0]));
            }
            if (vals[1].length() != 0)
            {
                schedule.setEndMinute(Integer.valueOf(vals[1]));
            }
            schedule.setType(Schedule.ScheduleType.TIME);
            timeMap.put(Schedule.ScheduleType.TIME, schedule);
            // The map is attached only at the end-time element, so a rule without that element
            // gets no schedules from this handler.
            parentControl.setSchedules(timeMap);

        }
        else if (elementName.equals("PARM_PARENT_CNTRL_ACCESS"))
        {
            // Only the exact text "1" gives true; "0", empty text or any other value gives false.
            parentControl.setEnabled(text.compareTo("1") == 0);
        }
        else if (elementName.equals("PARM_PARENT_CNTRL_ENABLE"))
        {
            parentControl.setInternetBlocked(text.compareTo("1") == 0);
        }
    }

    /**
     * Serves both registration sections and writes registration state to deviceInfo. For the
     * registered element, empty text counts as "1". For Registrationlink, text containing http
     * means "0" and is saved as the registration URL; any other text means "1".
     */
    private void applyDeviceRegistration()
    {
        if (!elementName.equalsIgnoreCase("PARM_DEV_REGINFO_REGISTERED"))
        {
            if (elementName.equalsIgnoreCase("PARM_DEV_REGINFO_URL"))
            {
                deviceInfo.setDeviceRegUrl(text);
            }
            else if (elementName.equalsIgnoreCase("Registrationlink"))
            {
                if (text.contains("http"))
                {
                    deviceInfo.setAlreadyRegistered("0");
                    deviceInfo.setDeviceRegUrl(text);
                }
                else
                {
                    deviceInfo.setAlreadyRegistered("1");
                }
            }
        }
        else
        {
            if (!TextUtils.isEmpty(text))
            {
                deviceInfo.setAlreadyRegistered(text);
            }
            else
            {
                deviceInfo.setAlreadyRegistered("1");
            }
        }
    }

    /**
     * At the MAC element, blank text makes the FILTER ID, held in the description, the alias;
     * otherwise the MAC is stored lower-cased. The TRUSTED_DEVICE start tag clears the aliases, so
     * each response replaces the whole alias set as its FILTERs end.
     */
    private void applyTrustedDevice()
    {
        if (elementName.equalsIgnoreCase("PARM_TRUSTED_DEVICE_MAC"))
        {
            if (TextUtils.isEmpty(text.trim()))
            {
                trustedDevice.setAlias(trustedDevice.getDescription());
            }
            else
            {
                trustedDevice.setAlias(text.toLowerCase());
            }
        }
        else if (elementName.equalsIgnoreCase("FILTER"))
        {
            AppLogger.debug(TAG, "MAC ADDRESS IS " + trustedDevice.getAlias());
            AppLogger.debug(TAG, "filter id IS " + trustedDevice.getDescription());
            NetworkDevice.addAlias(trustedDevice);
        }
    }

    /**
     * Both guest bands write the same ProductInfo fields. The SSID goes to setDescription, the
     * security mode through parseSecurityMode, the passphrase to setUrl and the enable flag to
     * setPin. The closing FILTER registers the record with DeviceRegistry.
     */
    private void applyWifiGuest()
    {
        if (elementName.equals("PARM_WIFI_GUEST_24G_SSIDNAME") ||
                elementName.equals("PARM_WIFI_GUEST_24G_SSIDNAME"))
        {
            guestWifi.setDescription(text);

        }
        else if (elementName.equals("PARM_WIFI_GUEST_24G_SECURITYMODE"))
        {

            guestWifi.setSecurityType(parseSecurityMode(text));

        }
        else if (elementName.equals("PARM_WIFI_GUEST_24G_PASSPHRASE"))
        {
            guestWifi.setUrl(text);

        }
        else if (elementName.equals("PARM_WIFI_GUEST_24G_ENABLE"))
        {
            guestWifi.setPin(text);

        }
        else if (elementName.equals("PARM_WIFI_GUEST_5G_SSIDNAME"))
        {
            guestWifi.setDescription(text);

        }
        else if (elementName.equals("PARM_WIFI_GUEST_5G_SECURITYMODE"))
        {
            guestWifi.setSecurityType(parseSecurityMode(text));

        }
        else if (elementName.equals("PARM_WIFI_GUEST_5G_PASSPHRASE"))
        {
            guestWifi.setUrl(text);

        }
        else if (elementName.equals("PARM_WIFI_GUEST_5G_ENABLE"))
        {
            guestWifi.setPin(text);

        }
        else if (elementName.equalsIgnoreCase("FILTER".trim()))
        {
            DeviceRegistry.register(guestWifi);

        }

    }

    /**
     * Both bands write the same DeviceRecord fields, and the band is fixed when the record is
     * created in onStartElement. The closing FILTER registers the record with RecordRegistry.
     */
    private void applyWifi()
    {
        if (elementName.equals("PARM_WIFI_24G_SSIDNAME"))
        {
            wifi24g.setAddress(text);

        }
        else if (elementName.equals("PARM_WIFI_24G_SECURITYMODE"))
        {

            wifi24g.setBand(parseSecurityMode(text));

        }
        else if (elementName.equals("PARM_WIFI_24G_PASSPHRASE"))
        {
            wifi24g.setService(text);

        }
        else if (elementName.equals("PARM_WIFI_24G_MODE"))
        {
            wifi24g.setDescription(text);

        }
        else if (elementName.equals("PARM_WIFI_24G_BANDWIDTH"))
        {
            wifi24g.setLabel(text);

        }
        else if (elementName.equals("PARM_WIFI_24G_SIDEBAND"))
        {
            // sideband
            wifi24g.setPath(text);

        }
        else if (elementName.equals("PARM_WIFI_24G_POWER"))
        {
            wifi24g.setValue(text);

        }
        else if (elementName.equals("PARM_WIFI_24G_CHANNEL"))
        {
            // A channel of "0", text containing null, or empty text is shown as Auto. text itself
            // is overwritten and stays Auto until the next start tag or text event.
            String chnth = text;
            if (chnth.equals("0") || chnth.toLowerCase().contains("null") ||
                    chnth.equalsIgnoreCase(""))
            {
                text = "Auto";
            }
            wifi24g.setMethod(text);

        }
        else if (elementName.equals("PARM_WIFI_24G_ENABLE"))
        {
            wifi24g.setUnit(text);

        }
        else if (elementName.equals("PARM_WIFI_24G_GUEST_NW_EN"))
        {
            // Empty text is skipped so parseInt never sees an empty string; non-numeric text still
            // throws out of parse.
            if (text.length() <= 0)
            {
                return;
            }
            int value = Integer.parseInt(text);
            wifi24g.setPriority(value);

        }
        else if (elementName.equals("PARM_WIFI_5G_SSIDNAME"))
        {
            wifi24g.setAddress(text);

        }
        else if (elementName.equals("PARM_WIFI_5G_SECURITYMODE"))
        {
            wifi24g.setBand(parseSecurityMode(text));

        }
        else if (elementName.equals("PARM_WIFI_5G_PASSPHRASE"))
        {
            wifi24g.setService(text);

        }
        else if (elementName.equals("PARM_WIFI_5G_MODE"))
        {
            wifi24g.setDescription(text);

        }
        else if (elementName.equals("PARM_WIFI_5G_BANDWIDTH"))
        {
            wifi24g.setLabel(text);

        }
        else if (elementName.equals("PARM_WIFI_5G_SIDEBAND"))
        {
            // sideband
            wifi24g.setPath(text);

        }
        else if (elementName.equals("PARM_WIFI_5G_POWER"))
        {
            wifi24g.setValue(text);

        }
        else if (elementName.equals("PARM_WIFI_5G_CHANNEL"))
        {
            // Same Auto rule as the 2.4 GHz channel: "0", text containing null, or empty text
            // becomes Auto.
            String chnth = text;
            if (chnth.equals("0") || chnth.toLowerCase().contains("null") ||
                    chnth.equalsIgnoreCase(""))
            {
                text = "Auto";
            }
            wifi24g.setMethod(text);

        }
        else if (elementName.equals("PARM_WIFI_5G_ENABLE"))
        {
            wifi24g.setUnit(text);

        }
        else if (elementName.equals("PARM_WIFI_5G_GUEST_NW_EN"))
        {
            // Same guard as the 2.4 GHz value: empty text is skipped, and any other non-numeric
            // text throws.
            if (text.length() <= 0)
            {
                return;
            }
            int value = Integer.parseInt(text);
            wifi24g.setPriority(value);

        }
        else if (elementName.equalsIgnoreCase("FILTER".trim()))
        {
            RecordRegistry.register(wifi24g);

        }
    }

    /**
     * Runs at every end tag and passes control on by section, compared ignoring case, so an
     * element such as FILTER means something different in each section. A section not listed here
     * has no effect. For CURRENT_TIME_ZONE, only the selected-zone element is applied.
     */
    public void onEndElement()
    {
        if (section.equalsIgnoreCase("PARENT_URL_FILTER_ALL") ||
                section.equalsIgnoreCase("PARENT_URL_FILTER_ALL_TAG_AFTER_DELETE_OR_ADD"))
        {
            applyUrlFilter();
        }
        else if (section.equalsIgnoreCase("PARENT_KEYWORD_FILTER_ALL") ||
                section.equalsIgnoreCase("PARENT_KEYWORD_FILTER_ALL_TAG_AFTER_DELETE_OR_ADD"))
        {
            applyKeywordFilter();
        }
        else if (section.equalsIgnoreCase("PARENT_BLOCK_DEVICES"))
        {
            applyBlockDevice();
        }
        else if (section.equalsIgnoreCase("TRUSTED_DEVICE"))
        {
            applyTrustedDevice();
        }
        else if (section.equalsIgnoreCase("DEVICE_INFO"))
        {
            applyDeviceInfo();
        }
        else if (section.equalsIgnoreCase("FIRMWARE"))
        {
            applyFirmware();
        }
        else if (section.equalsIgnoreCase("DEV_REGINFO") ||
                section.equalsIgnoreCase("SALES_FORCE_PRODUCT_REG_TAG"))
        {
            applyDeviceRegistration();
        }
        else if (section.equalsIgnoreCase("WIFI_GUEST_5G") ||
                section.equalsIgnoreCase("WIFI_GUEST_24G"))
        {
            applyWifiGuest();
        }
        else if (section.equalsIgnoreCase("WIFI_5G") ||
                section.equalsIgnoreCase("WIFI_24G"))
        {
            applyWifi();
        }
        else if (section.equalsIgnoreCase("NETWORKMAP"))
        {
            applyNetworkMap();
        }
        else if (section.equalsIgnoreCase("PARENT_CNTRL"))
        {
            applyParentControl();
        }
        else if (section.equalsIgnoreCase("ADMIN_LOGIN"))
        {
            applyAdminLogin();
        }
        else if (section.equalsIgnoreCase("GET_CAPABILITIES_ALL"))
        {
            applyCapabilities();
        }

        else if (section.equalsIgnoreCase("CURRENT_TIME_ZONE"))
        {
            if (elementName.equalsIgnoreCase("PARM_TIME_ZONE_SELECTED"))
            {
                applyTimeZone();
            }
        }
    }

    /**
     * Stores section, starts a new keywordFilters list, then walks events until END_DOCUMENT. text
     * is cleared at each start tag and replaced at each text event. At a leaf's end tag it
     * therefore holds that leaf's content, and at a container's end tag it holds the last text
     * seen after its final child, or "" if there was none.
     */
    public void parse(InputStream stream, String section)
    {
        this.section = section;
        keywordFilters = new ArrayList<>();
        try
        {
            XmlPullParserFactory pullParserFactory;
            pullParserFactory = XmlPullParserFactory.newInstance();

            pullParserFactory.setNamespaceAware(true);
            parser = pullParserFactory.newPullParser();
            // A null encoding lets the pull parser work out the stream's encoding itself.
            parser.setInput(stream, null);
            int eventType;

            eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                // getName is null for text and document events. elementName is only read by the
                // start and end handlers, where it holds the tag name.
                elementName = parser.getName();

                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        text = "";
                        // got a header
                        onStartElement();
                        break;
                    case XmlPullParser.TEXT:
                        // got some text
                        text = parser.getText();
                        break;
                    case XmlPullParser.END_TAG:

                        onEndElement();
                        break;
                }
                eventType = parser.next();
            }
            // A normal end returns here, so the call below runs only after a pull-parser or IO
            // exception. Other runtime exceptions, such as a number error from an ID, are not
            // caught and leave parse.
            return;
        }
        catch (XmlPullParserException xmle)
        {
            xmle.printStackTrace();
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
        }
        // only reached when parsing failed
        AppStatusApplication.clearStaticState();
    }

    /**
     * Runs at every start tag, and the first matching branch wins, so their order matters. Some
     * branches test only section. For example, the FIRMWARE branch fires on every start tag in
     * that section. Most branches create the record that the matching apply method fills until the
     * closing FILTER.
     */
    public void onStartElement()
    {
        if (elementName.trim().equalsIgnoreCase("FILTER".trim())
                && (section.equalsIgnoreCase("PARENT_URL_FILTER_ALL")
                || section.equalsIgnoreCase("PARENT_URL_FILTER_ALL_TAG_AFTER_DELETE_OR_ADD")))
        {
            //<FILTER  ID="1">
            urlFilter = new DeviceInfoRecord();
            String id = parser.getAttributeValue(null, "ID");
            // A URL or keyword FILTER without an ID makes parseInt throw NumberFormatException.
            // Unlike the later FILTER branches, there is no null check here.
            urlFilter.setOrdinal(Integer.parseInt(id));
            // URL filter records start disabled, while keyword filter records below start enabled.
            urlFilter.setEnabled(false);
        }
        else if (elementName.equalsIgnoreCase("FILTER")
                && (section.equalsIgnoreCase("PARENT_KEYWORD_FILTER_ALL") ||
                section.equalsIgnoreCase("PARENT_KEYWORD_FILTER_ALL_TAG_AFTER_DELETE_OR_ADD")))
        {
            //<FILTER  ID="1">
            urlFilter = new DeviceInfoRecord();
            String id = parser.getAttributeValue(null, "ID");
            urlFilter.setOrdinal(Integer.parseInt(id));
            urlFilter.setEnabled(true);
        }
        else if (elementName.equalsIgnoreCase("FILTER") &&
                section.equalsIgnoreCase("TRUSTED_DEVICE"))
        {
            // <FILTER  ID="2">
            trustedDevice = new NetworkDevice(0, null);
            String id = parser.getAttributeValue(null, "ID");
            trustedDevice.setDescription(id);
        }
        else if (elementName.equalsIgnoreCase("TRUSTED_DEVICE") &&
                section.equalsIgnoreCase("TRUSTED_DEVICE"))
        {
            // a new trusted device list starts
            NetworkDevice.clearAliases();
        }
        else if (elementName.equalsIgnoreCase("DEVICE_INFO"))
        {
            deviceInfo = new AppPreferences();
            // The MAC starts as "" until a CM or eRouter MAC element ends.
            deviceInfo.setMacAddress("");

        }
        else if (section.equalsIgnoreCase("FIRMWARE"))
        {
            deviceInfo = new AppPreferences();
        }
        else if (elementName.equalsIgnoreCase("ADMIN_LOGIN"))
        {
            AppStatusApplication.clearStaticState();
        }
        else if (elementName.equalsIgnoreCase("DEV_REGINFO") || section.equalsIgnoreCase("SALES_FORCE_PRODUCT_REG_TAG"))
        {
            deviceInfo = new AppPreferences();

        }
        else if (elementName.equalsIgnoreCase("WIFI_GUEST_24G"))
        {
            // From here on, later start and end tags use the 2.4 GHz guest handling, whatever
            // section parse was called with.
            section = "WIFI_GUEST_24G";
        }
        else if (elementName.equalsIgnoreCase("WIFI_GUEST_5G"))
        {
            section = "WIFI_GUEST_5G";
        }
        else if ((elementName.equalsIgnoreCase("FILTER") &&
                section.equalsIgnoreCase("WIFI_GUEST_5G")) || section.equalsIgnoreCase("WIFI_GUEST_24G"))
        {
            // In the 2.4 GHz guest section this branch is reached by any start tag, so a record is
            // made only when the tag carries an ID attribute.
            String id = parser.getAttributeValue(null, "ID");
            if (id != null)
            {
                guestWifi = new ProductInfo();
                guestWifi.setId(Integer.parseInt(id));
                if (section.equals("WIFI_GUEST_24G"))
                {
                    guestWifi.setName("2.4Ghz");
                    // For ID 3 the name is "2.4Ghz" and the sku is "2.4Ghz -3".
                    guestWifi.setSku("2.4Ghz -" + id);
                }
                else
                {
                    guestWifi.setName("5Ghz");
                    guestWifi.setSku("5Ghz -" + id);
                }
            }
        }
        else if (elementName.equalsIgnoreCase("WIFI_24G"))
        {
            section = "WIFI_24G";
        }
        else if (elementName.equalsIgnoreCase("WIFI_5G"))
        {
            section = "WIFI_5G";
        }
        else if ((elementName.equalsIgnoreCase("FILTER") &&
                section.equalsIgnoreCase("WIFI_5G")) || section.equalsIgnoreCase("WIFI_24G"))
        {
            // As in the guest branch, in the 2.4 GHz section any start tag reaches here, and only
            // one with an ID attribute creates a record.
            String id = parser.getAttributeValue(null, "ID");
            if (id != null)
            {
                wifi24g = new DeviceRecord();
                wifi24g.setPort(Integer.parseInt(id));
                if (section.equals("WIFI_24G"))
                {
                    wifi24g.setProfileName("2.4GHz");
                    // The 2.4 GHz record key is the band alone, while the 5 GHz key below adds the
                    // ID, as in "5GHz -3".
                    wifi24g.setRecordKey("2.4GHz");

                }
                else
                {
                    wifi24g.setProfileName("5GHz");
                    wifi24g.setRecordKey("5GHz -" + id);
                }
            }
        }
        else if (elementName.trim().equalsIgnoreCase("FILTER".trim())
                && section.equalsIgnoreCase("NETWORKMAP"))
        {
            //<FILTER  ID="1">
            deviceInfo = new AppPreferences();
            // deviceInfo is replaced at each NETWORKMAP FILTER start, and networkMap is created
            // only when the FILTER has an ID, which is stored through setSignal.
            String id = parser.getAttributeValue(null, "ID");
            if (id != null)
            {
                networkMap = new NetworkDevice(0, null);
                networkMap.setSignal(Integer.parseInt(id));
            }
        }
        else if (elementName.trim().equalsIgnoreCase("FILTER".trim())
                && section.equalsIgnoreCase("PARENT_CNTRL"))
        {
            //<FILTER  ID="1">
            String id = parser.getAttributeValue(null, "ID");
            if (id != null)
            {
                parentControl = new AccessRule();
                // The FILTER ID becomes the rule id, so a non-numeric ID throws out of parse.
                parentControl.setRuleId(Integer.parseInt(id));
                // setup for each time a new control is selected.
                schedule = new Schedule();
                timeMap = new HashMap<>();
            }
        }
        else if (elementName.trim().equalsIgnoreCase("FILTER".trim())
                && section.equalsIgnoreCase("PARENT_BLOCK_DEVICES"))
        {
            //<FILTER  ID="1">
            String id = parser.getAttributeValue(null, "ID");
            if (id != null)
            {
                blockDevice = new ParentalEntry();
                // The FILTER ID is stored as a string through setCreatedDate.
                blockDevice.setCreatedDate(id);
            }
        }
        else if (elementName.trim().equalsIgnoreCase("GET_CAPABILITIES".trim()) &&
                section.equalsIgnoreCase("GET_CAPABILITIES_ALL"))

        {
            // A new record for each GET_CAPABILITIES element, which is appended to capabilityList
            // when that element ends.
            capabilities = new CapabilityInfo();
        }


    }

    /**
     * Writes DEVICE_INFO leaves into the deviceInfo created at the DEVICE_INFO start tag. Most
     * setters skip empty text, so an empty element leaves the stored value as it was. The IP
     * address, hostname, MAC and display model are written even when empty.
     */
    public void applyDeviceInfo()
    {
        if (!elementName.equalsIgnoreCase("PARM_DEVICE_INFO_IPADDRESS"))
        {
            if (elementName.equalsIgnoreCase("PARM_DEVICE_INFO_SERIAL"))
            {
                if (!TextUtils.isEmpty(text))
                {
                    deviceInfo.setDeviceInfoSerial(text);
                }
                // Any serial element, even an empty one, resets the firmware-in-progress flag.
                deviceInfo.setFirmwareInProgress(false);
            }
            else if (elementName.equalsIgnoreCase("PARM_DEVICE_INFO_HOSTNAME"))
            {
                String hostname = text;
                // Splits at the first space only and keeps the part containing .lan. "router
                // x.lan" gives "x.lan". "x.lan router" also gives "x.lan", because after the first
                // cut no space is left and the second step keeps the whole string.
                if (hostname.contains(".lan") && hostname.contains(" "))
                {
                    String first = hostname.substring(0, hostname.indexOf(" "));
                    if (first.contains(".lan"))
                    {
                        hostname = hostname.substring(0, hostname.indexOf(" "));
                    }
                    String second = hostname.substring(hostname.indexOf(" ") + 1);
                    if (second.contains(".lan"))
                    {
                        hostname = hostname.substring(hostname.indexOf(" ") + 1);
                    }
                }
                deviceInfo.setDeviceInfoHostname(hostname);

            }
            else if (elementName.equalsIgnoreCase("PARM_DEVICE_INFO_MODEL"))
            {
                if (!TextUtils.isEmpty(text))
                {
                    // "NA" is not stored as the model, but it still reaches
                    // setModelNumberForDisplay, which also receives empty text.
                    if (!text.equalsIgnoreCase("NA"))
                    {
                        deviceInfo.setModel(text);
                    }
                }
                deviceInfo.setModelNumberForDisplay(text);

            }
            else if (elementName.equalsIgnoreCase("PARM_DEVICE_INFO_REMOTE_CONFIG"))
            {
                if (!TextUtils.isEmpty(text))
                {
                    deviceInfo.setRemoteEnable(text);
                }
            }
            else if (elementName.equalsIgnoreCase("PARM_DEVICE_INFO_BAND_STEERING"))
            {
                if (!TextUtils.isEmpty(text))
                {
                    deviceInfo.setBandSteering(text);
                }
            }
            else if (elementName.equalsIgnoreCase("PARM_DEVICE_INFO_BAND_SELECTION"))
            {
                if (!TextUtils.isEmpty(text))
                {
                    deviceInfo.setBandSelection(text);
                }
            }


            else if (elementName.equalsIgnoreCase("PARM_DEVICE_INFO_PARENT_ENABLE"))
            {
                // Only "1" or "0" change the flag; other text leaves the stored value as it was.
                if (!TextUtils.isEmpty(text) && text.equalsIgnoreCase("1"))
                {
                    deviceInfo.setBoolean("PARM_DEVICE_INFO_PARENT_ENABLE", true);
                }
                else if (!TextUtils.isEmpty(text) && text.equalsIgnoreCase("0"))
                {
                    deviceInfo.setBoolean("PARM_DEVICE_INFO_PARENT_ENABLE", false);
                }
            }
            else if (elementName.equalsIgnoreCase("PARM_DEVICE_INFO_GW_IP"))
            {
                if (!TextUtils.isEmpty(text))
                {
                    deviceInfo.setString("PARM_DEVICE_INFO_GW_IP", text);
                }
            }
            else if (elementName.equalsIgnoreCase("PARM_DEVICE_INFO_CM_MAC") || elementName.equalsIgnoreCase("PARM_DEVICE_INFO_EROUTER_MAC"))
            {
                // CM and eRouter MAC elements write the same field, so whichever comes later in
                // the stream wins.
                deviceInfo.setMacAddress(text);

            }
            else if (elementName.equalsIgnoreCase("PARM_DEVICE_INFO_WAN_PORT"))
            {
                if (!TextUtils.isEmpty(text))
                {
                    deviceInfo.setString("PARM_DEVICE_INFO_WAN_PORT", text);
                }
            }
            else if (elementName.equalsIgnoreCase("PARM_DEVICE_INFO_SDK_VERSION"))
            {
                if (!TextUtils.isEmpty(text))
                {
                    deviceInfo.setString("PARM_DEVICE_INFO_SDK_VERSION", text);
                }
            }

            else if (elementName.equalsIgnoreCase("PARAM_DEVICE_INFO_CUSTOMER_ID"))
            {
                if (!TextUtils.isEmpty(text))
                {
                    // Stored under the key cust_id, while the other string values here are keyed
                    // by their element name.
                    deviceInfo.setString("cust_id", text);
                }
            }
            else if (elementName.equalsIgnoreCase("PARM_DEVICE_INFO_PRODUCT_REG_STATE"))
            {
                if (!TextUtils.isEmpty(text))
                {
                    deviceInfo.setAlreadySalesforceRegistered(text);
                }
            }

        }
        else
        {
            deviceInfo.setDeviceInfoIpAddress(text);
        }
    }

    /**
     * Fills urlFilter in the keyword sections. The keyword goes to setModel, and the day and times
     * go to setVersion, setHardware and setLocale. The closing PARENT_KEYWORD_FILTER passes the
     * collected list to setPrimaryItems.
     */
    public void applyKeywordFilter()
    {
        if (elementName.equalsIgnoreCase("PARM_PARENT_KEYWORD_FILTER_KEY"))
        {
            urlFilter.setModel(text);
        }
        else if (elementName.equalsIgnoreCase("PARM_PARENT_KEYWORD_FILTER_DATETIME"))
        {

            try
            {
                // Expects "day,start,end", such as "2,09:00,18:00". On a missing field or
                // non-numeric day, the error is printed and all three fields stay unset, because
                // each setter runs after all parsing.
                String vals[] = text.trim().split("\\,");
                String dayValue = vals[0].trim();
                String day = HomeUtils.getWeekdayNames(Integer.parseInt(dayValue.trim()));
                String startTime = vals[1].trim();
                String endTime = vals[2].trim();
                urlFilter.setVersion(day);
                urlFilter.setHardware(startTime);
                urlFilter.setLocale(endTime);
            }
            catch (ArrayIndexOutOfBoundsException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        else if (elementName.equalsIgnoreCase("FILTER".trim()))
        {
            // Only records with a non-blank keyword are kept. A keyword of spaces trims to length
            // 0 and is dropped.
            if (urlFilter.getModel() != null &&
                    urlFilter.getModel().trim().length() > 0)
            {
                keywordFilters.add(urlFilter);

            }

        }
        else if (elementName.equalsIgnoreCase("PARENT_KEYWORD_FILTER"))
        {
            AppStatusApplication.getInstance().setPrimaryItems(keywordFilters);
        }
    }

    /**
     * Fills urlFilter in the URL sections. The URL goes to setMac, and the day and times go to
     * setFirmware, setSerial and setRegion. It uses the same keywordFilters list as the keyword
     * handler, and the closing PARENT_URL_FILTER passes that list to setSecondaryItems.
     */
    public void applyUrlFilter()
    {
        if (elementName.equalsIgnoreCase("PARM_PARENT_URL_FILTER_URL"))
        {
            urlFilter.setMac(text);
        }
        else if (elementName.equalsIgnoreCase("PARM_PARENT_URL_FILTER_DATETIME"))
        {
            try
            {
                // Same "day,start,end" format and failure handling as the keyword filter: a bad
                // day or missing field prints the error and sets nothing.
                String vals[] = text.trim().split("\\,");
                String dayValue = vals[0].trim();
                String day = HomeUtils.getWeekdayNames(Integer.parseInt(dayValue.trim()));
                String startTime = vals[1].trim();
                String endTime = vals[2].trim();
                urlFilter.setFirmware(day);
                urlFilter.setSerial(startTime);
                urlFilter.setRegion(endTime);

            }
            catch (ArrayIndexOutOfBoundsException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else if (elementName.equalsIgnoreCase("FILTER"))
        {
            // Only records with a non-blank URL are kept; the others are discarded when their
            // FILTER ends.
            if (urlFilter.getMac() != null && urlFilter.getMac().trim().length() > 0)
            {
                keywordFilters.add(urlFilter);

            }
        }
        else if (elementName.equalsIgnoreCase("PARENT_URL_FILTER"))
        {
            // parse assigns a new list on its next call instead of clearing this one, so later
            // parses do not empty the list passed here.
            AppStatusApplication.getInstance().setSecondaryItems(keywordFilters);
        }
    }
}
