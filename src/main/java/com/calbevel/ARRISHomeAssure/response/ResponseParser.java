/*
 * Parses JSON replies, each tagged with an operation name, into the app's shared models and
 * settings. parseResponse handles an iperf result directly. For any other operation it dispatches
 * to a per-operation parser, but only when RESPONSE.STATUS equals "Ok" in any case. The parsers
 * write into static collections on model.NetworkDevice, the AppStatusApplication singleton and its
 * static fields, the device and record registries, and an AppPreferences instance that
 * parseResponse recreates on every call. The network map parser reads the static alias and rule
 * maps while it builds each client, so its trusted and blocked flags reflect whatever those maps
 * hold at that moment. Most failures are printed and swallowed, which can leave partial state
 * instead of an exception.
 */
package com.calbevel.ARRISHomeAssure.response;

import android.text.TextUtils;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.logging.AppLogger;
import com.calbevel.ARRISHomeAssure.parser.ConfigXmlParser;
import com.calbevel.ARRISHomeAssure.model.CapabilityInfo;
import com.calbevel.ARRISHomeAssure.model.DeviceRegistry;
import com.calbevel.ARRISHomeAssure.model.DetailRow;
import com.calbevel.ARRISHomeAssure.model.DeviceInfoRecord;
import com.calbevel.ARRISHomeAssure.model.DeviceRecord;
import com.calbevel.ARRISHomeAssure.model.ProductInfo;
import com.calbevel.ARRISHomeAssure.model.RecordRegistry;
import com.calbevel.ARRISHomeAssure.networkmap_eco.FriendlyName;
import com.calbevel.ARRISHomeAssure.networkmap_eco.NetworkDevice;
import com.calbevel.ARRISHomeAssure.networkmap_eco.NetworkNode;
import com.calbevel.ARRISHomeAssure.parental.ParentalEntry;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.HomeUtils;
import com.calbevel.SURFboardManager.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {

    /**
     * Tag passed to AppLogger for the dispatch log and the trusted-device and blocked-device logs.
     */
    private static final String LOG_TAG = "com.calbevel.ARRISHomeAssure.c.a";
    /**
     * Result list shared by the keyword and URL filter parsers. Each of them assigns a new list
     * instead of clearing this one, so a list already handed to AppStatusApplication is not
     * emptied by the next parse.
     */
    private ArrayList<DeviceInfoRecord> filters;


    /**
     * Scans the direct children of a group node for entries whose ifType is "radio" and copies
     * their channel onto the group's device. An operFreqBand containing "2.4" sets channel24, and
     * one containing "5" sets channel5. For example, children {radio, "2.4GHz", 6} and {radio,
     * "5GHz", 36} give channel24 = 6 and channel5 = 36. A missing channel becomes 0. Returns the
     * same node it was given.
     */
    private NetworkNode applyRadioChannels(NetworkNode data, JSONArray array) {
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                JSONObject data1 = jsonObject.getJSONObject("data");
                if (data1.optString("ifType", "other").toLowerCase().equalsIgnoreCase("radio")) {
                    // These two checks are independent, so a band string containing both "2.4" and
                    // "5" would set both channels from one entry.
                    if (data1.optString("operFreqBand", "other").contains("2.4")) {
                        data.getDevice().setChannel24(data1.optInt("channel", 0));

                    }
                    if (data1.optString("operFreqBand", "other").contains("5")) {
                        data.getDevice().setChannel5(data1.optInt("channel", 0));
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;

    }

    /**
     * Record under construction for the current filter array entry. A new one replaces it at the
     * start of each iteration.
     */
    private DeviceInfoRecord currentFilter;


    /**
     * A single instance that parseTrustedDevices creates once and then overwrites and passes to
     * addAlias for every array entry.
     */
    private com.calbevel.ARRISHomeAssure.model.NetworkDevice deviceStore;

    /**
     * Walks one node of the network map tree and recurses into its "children". Gateway, HNE and
     * HNC nodes become group keys in model.NetworkDevice.groupsByName. Leaf nodes with a known deviceType
     * are added to the nearest enclosing group. The returned node is built fresh from this node's
     * own data and is not the object stored in the map.
     */
    private NetworkNode parseDevice(NetworkNode parent, JSONObject node) {
        NetworkNode networkNode = new NetworkNode();
        try {
            String text = node.optString("text");
            JSONObject data = node.getJSONObject("data");
            NetworkDevice v = new NetworkDevice();
            v.setType(data.optString("type"));
            v.setIfType(data.optString("ifType"));
            v.setEnabled(data.optBoolean("enabled"));
            v.setStatus(data.optString("status"));
            // The "other" default means a missing band is never null, so the contains checks and
            // the copy-down test below can call methods on it directly.
            v.setOperFreqBand(data.optString("operFreqBand", "other"));
            // "2.4GHz" or "5GHz" gives WIRELESS. A missing band, which becomes "other", gives
            // WIRED.
            if (v.getOperFreqBand().contains("2.4") || v.getOperFreqBand().contains("5")) {
                v.setConnectionType(com.calbevel.ARRISHomeAssure.model.NetworkDevice.ConnectionType.WIRELESS);
            } else {
                v.setConnectionType(com.calbevel.ARRISHomeAssure.model.NetworkDevice.ConnectionType.WIRED);
            }

            // The value -99999 marks a missing channel. The copy-down step checks for it before
            // passing this node's channel to its children.
            v.setChannel(data.optInt("channel", -99999));
            v.setChanUtilAvg(data.optInt("chanUtilAvg"));
            v.setBssid(data.optString("BSSID"));

            // SSID, modelName and modelNumber default to null rather than "". The copy-down step
            // uses that null to tell an absent value from an empty one.
            v.setSsid(data.optString("SSID", null));

            v.setDeviceTypeName(data.optString("deviceType"));
            v.setManufacturer(data.optString("manufacturer"));
            v.setModelName(data.optString("modelName", null));
            v.setModelNumber(data.optString("modelNumber", null));

            v.setNumClients(data.optInt("numClients"));

            v.setMacAddress(data.optString("MACAddr"));
            v.setIpAddress(data.optString("IPAddr"));
            // Group nodes such as the gateway also get CONNECTED_DEVICE here. Groups are told
            // apart only by their deviceType name.
            v.setDeviceType(NetworkDevice.DeviceType.CONNECTED_DEVICE);


            JSONArray children = node.optJSONArray("children");
            NetworkNode currentNode = new NetworkNode(text, v, null);
            // "undefined" stands for a missing deviceType. A leaf with this value is never added
            // to any group.
            String deviceType = data.optString("deviceType", "undefined");

            // Gateway-type nodes open their own group; all other nodes are attached to the parent's group
            if (deviceType.equalsIgnoreCase("gateway") || deviceType.equalsIgnoreCase("HNE") || deviceType.equalsIgnoreCase("HNC")) {
                // The radio channels are applied before addChild registers the node as a group
                // key. Reassigning parent makes every descendant visited in the loop below attach
                // to this new group instead of an outer one.
                if (parent == null || parent.getTitle() != text) {
                    applyRadioChannels(currentNode, children);
                    addChild(currentNode, null);
                    parent = currentNode;
                }
            }
            if (children != null && children.length() > 0) {
                System.out.println(text + " : " + children.length());
                for (int i = 0; i < children.length(); i++) {
                    JSONObject subDevice = children.getJSONObject(i);

                    // Before recursing, this node's modelName, manufacturer, band, channel and
                    // SSID are written into each child's JSON data, so a leaf inherits them from
                    // the interface above it. The manufacturer is read with an empty default, so
                    // it is never null and always overwrites the child's value. Band, channel and
                    // SSID are copied only when the child has none of its own.
                    if (v.getModelName() != null) {
                        subDevice.getJSONObject("data").put("modelName", v.getModelName());
                    }
                    if (v.getManufacturer() != null) {
                        subDevice.getJSONObject("data").put("manufacturer", v.getManufacturer());
                    }
                    // A parent band of "other", which means missing, is not copied. A child that
                    // already has a non-empty band keeps it.
                    if (! v.getOperFreqBand().equalsIgnoreCase("other")){
                        if (subDevice.getJSONObject("data").optString("operFreqBand").isEmpty()) {
                            subDevice.getJSONObject("data").put("operFreqBand", v.getOperFreqBand());
                        }

                    }

                    if (v.getChannel()!=-99999   ){
                        // optString on a missing key gives "", so an existing numeric channel on
                        // the child prevents the copy.
                        if(subDevice.getJSONObject("data").optString("channel").isEmpty()) {
                            subDevice.getJSONObject("data").put("channel", v.getChannel());
                        }

                    }
                    if (v.getSsid()!=null   ) {
                        if(subDevice.getJSONObject("data").optString("SSID").isEmpty()) {
                            subDevice.getJSONObject("data").put("SSID", v.getSsid());
                        }
                    }

                    // The value returned by the recursive call is discarded. Its only effect is
                    // what it adds to groupsByName.
                    parseDevice(parent, subDevice);
                }


            } else {
                System.out.println("Add " + text);
                // Leaves with no deviceType are skipped, as are gateway, HNE and HNC nodes. Any
                // other leaf with a deviceType is added to the group.
                if (!deviceType.equalsIgnoreCase("undefined")) {
                    if (!deviceType.equalsIgnoreCase("gateway") && !deviceType.equalsIgnoreCase("HNE") && !deviceType.equalsIgnoreCase("HNC")) {
                        // The client is rebuilt from the raw node by parseConnectedDevice, so it
                        // gets the trusted and blocked flags that the NetworkDevice built above
                        // does not carry.
                        NetworkNode clientNode = parseConnectedDevice(node);

                        addChild(parent, clientNode);
                    }
                }
            }

            // This fresh node has no children and is not the key stored in groupsByName. If an
            // exception is caught before this point, the empty node created at the top is returned
            // instead.
            networkNode = new NetworkNode(text, v, null);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return networkNode;
    }

    /**
     * Adds child to the group keyed by networkNode in groupsByName, or creates that group. Passing
     * a null child only registers the group. The lookup uses NetworkNode as the map key, so
     * whether a node counts as already present depends on how NetworkNode compares.
     */
    private void addChild(NetworkNode networkNode, NetworkNode child) {
        if (com.calbevel.ARRISHomeAssure.model.NetworkDevice.groupsByName.containsKey(networkNode)) {
            // An existing group counts each added child by raising the group device's numClients
            // by one.
            networkNode.getDevice().setNumClients(networkNode.getDevice().getNumClients() + 1);
            com.calbevel.ARRISHomeAssure.model.NetworkDevice.groupsByName.get(networkNode).add(child);
        } else {
            ArrayList<NetworkNode> children = new ArrayList<>();
            if (child != null)
                children.add(child);
            // A new group starts with numClients equal to 0 or 1, depending on whether a child was
            // given.
            networkNode.getDevice().setNumClients(children.size());
            // The summary is the friendly name, or failing that the non-blank title, or failing
            // that "Extender", each followed directly by the MAC. For example, a title "Den" with
            // MAC value M and no friendly name gives the summary "DenM".
            if (FriendlyName.friendlyNames.containsKey(networkNode.getDevice().getMacAddress())) {
                networkNode.setSummary(FriendlyName.friendlyNames.get(networkNode.getDevice().getMacAddress()) + networkNode.getDevice().getMacAddress());
            } else if (networkNode.getTitle() != null && networkNode.getTitle().trim().length() > 0) {
                networkNode.setSummary(networkNode.getTitle() + networkNode.getDevice().getMacAddress());
            } else {
                networkNode.setSummary("Extender" + networkNode.getDevice().getMacAddress());
            }
            // Sorts by summary, ignoring case. When a group is created the list holds at most one
            // node, so this step alone does not order clients added later.
            Collections.sort(children, new Comparator<NetworkNode>() {
                @Override
                public int compare(NetworkNode o1, NetworkNode o2) {
                    return o1.getSummary().compareToIgnoreCase(o2.getSummary());
                }
            });
            com.calbevel.ARRISHomeAssure.model.NetworkDevice.groupsByName.put(networkNode, children);
        }
    }

    /**
     * Rebuilds the network map from a RESPONSE object. The tree's root sits under the "HNC" key.
     */
    private void parseNetworkMap(String repsonse) {
        try {
            // The groups are cleared first, so groups from a previous map do not survive. If the
            // reply then fails to parse, the map stays empty.
            com.calbevel.ARRISHomeAssure.model.NetworkDevice.groupsByName.clear();
            JSONObject json = new JSONObject(repsonse);
            JSONObject deviceTv = json.optJSONObject("HNC");
            json.optString("STATUS");
            parseDevice(null, deviceTv);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads TIME_ZONE.CURRENT_TIME_ZONE. The same zone string is stored both in
     * AppStatusApplication.hostAddress and as a TimeZone object.
     */
    private void parseTimeZone(JSONObject jsonObjectTz) {
        try {
            JSONObject jsonObject1 = jsonObjectTz.getJSONObject("TIME_ZONE");
            String timeZone = jsonObject1.optString("CURRENT_TIME_ZONE", "");
            AppStatusApplication.hostAddress = timeZone;
            // TimeZone.getTimeZone returns GMT for an ID it does not recognise, including the
            // empty default.
            AppStatusApplication.timeZone = TimeZone.getTimeZone(timeZone);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Preferences store written by the device-info, firmware and client-steering parsers.
     * parseResponse assigns a new instance before dispatching, so those private parsers rely on
     * being reached through parseResponse.
     */
    private AppPreferences deviceInfo;

    /**
     * Copies the fields of the DEVICE_INFO object into preferences. A missing field is written as
     * an empty string unless it is handled specially below. Nothing is written when the key is
     * absent.
     */
    private void parseDeviceInfo(JSONObject jsonObjectDeviceInfo) {

        if (jsonObjectDeviceInfo.has("DEVICE_INFO")) {
            try {
                JSONObject jsonObject2 = jsonObjectDeviceInfo.getJSONObject("DEVICE_INFO");
                String ipAddr = jsonObject2.optString("IP_ADDR", "");
                deviceInfo.setDeviceInfoIpAddress(ipAddr);

                String serialKey = jsonObject2.optString("SERIAL_KEY", "");
                deviceInfo.setDeviceInfoSerial(serialKey);

                String oui = jsonObject2.optString("OUI", "");
                deviceInfo.setDeviceInfoOui(oui);

                String duid = jsonObject2.optString("DUID", "");
                deviceInfo.setDeviceInfoDuid(duid);

                String uspEndpoint = jsonObject2.optString("USP_ENDPOINT", "");
                deviceInfo.setDeviceInfoUspEndpoint(uspEndpoint);

                String uspConnection = jsonObject2.optString("USP_CONNECTION", "");
                deviceInfo.setDeviceInfoUspConnection(uspConnection);

                // This flag is set to false whenever a DEVICE_INFO reply is read.
                deviceInfo.setBoolean("DEVICE_INFO_FLAG", false);


                String hostName = jsonObject2.optString("HOST_NAME", "");
                // The host name may hold several space separated names; keep the one ending in ".lan"
                if (hostName.contains(".lan") && hostName.contains(" ")) {
                    String hostName1 = hostName.substring(0, hostName.indexOf(" "));
                    if (hostName1.contains(".lan")) {
                        hostName = hostName1;
                    }
                    String hostName2 = hostName.substring(hostName.indexOf(" ") + 1);
                    if (hostName2.contains(".lan")) {
                        hostName = hostName2;
                    }


                }

                deviceInfo.setDeviceInfoHostname(hostName);

                // MODEL_NAME is stored twice, once as the model and once as the display model
                // number.
                deviceInfo.setModel(jsonObject2.optString("MODEL_NAME", ""));

                deviceInfo.setModelNumberForDisplay(jsonObject2.optString("MODEL_NAME", ""));

                deviceInfo.setRemoteEnable(jsonObject2.optString("REMOTE_ENABLE", ""));


                String bandStreeingValue = jsonObject2.optString("BAND_STEERING", "");

                AppLogger.log("SURFbaordManager", "BandStreeing value is ************************* : " + bandStreeingValue);

                String steeringLabel;
                // The code unpacks one value into two flags: "1" turns on main band steering, "2"
                // turns on guest band steering, "3" turns on both and "0" turns off both. Any
                // other value, including an empty or missing one, turns off both and is logged as
                // "None".
                switch (bandStreeingValue) {
                    case "0":
                        deviceInfo.setBandSteering("0");
                        deviceInfo.setGuestBandSteering("0");
                        steeringLabel = "0";
                        break;
                    case "1":
                        deviceInfo.setBandSteering("1");
                        deviceInfo.setGuestBandSteering("0");
                        steeringLabel = "1";
                        break;
                    case "2":
                        deviceInfo.setBandSteering("0");
                        deviceInfo.setGuestBandSteering("1");
                        steeringLabel = "2";
                        break;
                    case "3":
                        deviceInfo.setBandSteering("1");
                        deviceInfo.setGuestBandSteering("1");
                        steeringLabel = "3";
                        break;
                    default:
                        deviceInfo.setBandSteering("0");
                        deviceInfo.setGuestBandSteering("0");
                        steeringLabel = "None";

                        break;
                }
                AppLogger.log("SURFbaordManager", "BandStreeing value is ************************* : " + steeringLabel);


                String bandSelection = jsonObject2.optString("BAND_SELECTION", "");
                deviceInfo.setBandSelection(bandSelection);

                String parentEnableFlag = jsonObject2.optString("PARENTAL_ENABLE", "");

                // Only "1" or "0" change the stored parental flag. An empty value or any other
                // value leaves the previous setting in place.
                if (!TextUtils.isEmpty(parentEnableFlag))
                    if (parentEnableFlag.equalsIgnoreCase("1"))
                        deviceInfo.setBoolean("PARM_DEVICE_INFO_PARENT_ENABLE", true);
                    else if (parentEnableFlag.equalsIgnoreCase("0"))
                        deviceInfo.setBoolean("PARM_DEVICE_INFO_PARENT_ENABLE", false);

                String gwIP = jsonObject2.optString("GW_IP", "");
                deviceInfo.setString("PARM_DEVICE_INFO_GW_IP", gwIP);

                String eRouterMac = jsonObject2.optString("EROUTER_MAC", "");
                deviceInfo.setMacAddress(eRouterMac);

                String remotePort = jsonObject2.optString("REMOTE_PORT", "");
                deviceInfo.setString("PARM_DEVICE_INFO_WAN_PORT", remotePort);

                String lcaVersion = jsonObject2.optString("LCA_VERSION", "");
                deviceInfo.setString("PARM_DEVICE_INFO_SDK_VERSION", lcaVersion);

                String custId = jsonObject2.optString("CUST_ID", "");
                deviceInfo.setString("cust_id", custId);

                String productRegState = jsonObject2.optString("PRODUCT_REG_STATE", "");

                // An empty PRODUCT_REG_STATE keeps the registration state already stored.
                if (!TextUtils.isEmpty(productRegState))
                    deviceInfo.setAlreadySalesforceRegistered(productRegState);

                String deviceMacAddresss = jsonObject2.optString("CLIENT_MAC_ADDR", "");
                deviceInfo.setString("CLIENT_MAC_ADDR", deviceMacAddresss);


            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Stores the current firmware version, the latest version and the changelog from the FIRMWARE
     * object. If FIRMWARE is present but is not an object, the JSONException branch clears the
     * latest version and changelog, while any stored current version stays as it was.
     */
    private void parseFirmware(JSONObject firmwareJsonObject) {
        if (firmwareJsonObject.has("FIRMWARE")) {
            try {
                JSONObject jsonObject1 = firmwareJsonObject.getJSONObject("FIRMWARE");
                String swVersion = jsonObject1.optString("SW_VERSION", "");
                deviceInfo.setStoredVersion(swVersion);
                String laterVersion = jsonObject1.optString("LAT_SW_VERSION", "");
                String changelog = jsonObject1.optString("CHANGELOG", "");
                jsonObject1.optString("UPGRADE_SW", "");
                deviceInfo.setFirmwareUpgradeChangeset(changelog);
                deviceInfo.setFirmwareLatestVersion(laterVersion);
            } catch (JSONException e) {
                deviceInfo.setFirmwareUpgradeChangeset("");
                deviceInfo.setFirmwareLatestVersion("");
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds one CapabilityInfo from GET_CAPABILITIES, with missing flags as empty strings.
     */
    private void parseCapabilities(JSONObject jsonObjectCapabilities) {

        CapabilityInfo deviceCapabilities = new CapabilityInfo();
        ArrayList<CapabilityInfo> capabilitiesList = new ArrayList<>();

        if (jsonObjectCapabilities.has("GET_CAPABILITIES")) {
            try {
                JSONObject jsonObject1 = jsonObjectCapabilities.getJSONObject("GET_CAPABILITIES");
                String lcaVersion = jsonObject1.optString("LCA_VERSION", "");
                deviceCapabilities.setLcaVersion(lcaVersion);
                String fwVersion = jsonObject1.optString("FW_VERSION", "");
                deviceCapabilities.setFirmwareVersion(fwVersion);
                String hnc_status = jsonObject1.optString("HNC_STATUS", "");
                deviceCapabilities.setHncStatus(hnc_status);
                String shi_status = jsonObject1.optString("SHI_STATUS", "");
                deviceCapabilities.setShiStatus(shi_status);
                String wifi_speed_test = jsonObject1.optString("WIFI_SPEED_TEST", "");
                deviceCapabilities.setWifiSpeedTest(wifi_speed_test);
                String wan_speed_test = jsonObject1.optString("WAN_SPEED_TEST", "");
                deviceCapabilities.setWanSpeedTest(wan_speed_test);
                String usp_agent = jsonObject1.optString("USP_AGENT", "");
                deviceCapabilities.setUspAgent(usp_agent);
                String mso_config_file = jsonObject1.optString("MSO_CONFIG_FILE", "");
                deviceCapabilities.setMsoConfigFile(mso_config_file);
                String captcha = jsonObject1.optString("CAPTCHA", "");
                deviceCapabilities.setCaptcha(captcha);
                String band_steering = jsonObject1.optString("BAND_STEERING", "");
                deviceCapabilities.setBandSteering(band_steering);
                String spot_meter = jsonObject1.optString("SPOT_METER", "");
                deviceCapabilities.setSpotMeter(spot_meter);
                String cloud_account = jsonObject1.optString("CLOUD_ACCOUNT", "");
                deviceCapabilities.setCloudAccount(cloud_account);

                capabilitiesList.add(deviceCapabilities);

                // The device list is replaced by a list holding exactly this one capabilities
                // record.
                AppStatusApplication.getInstance().setDeviceList(capabilitiesList);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Stores HNC, client-steering and native band-steering switches, plus the allowed extender
     * types, from HNC_CLIENT_STEERING.
     */
    private void parseClientSteering(JSONObject jsonObjectClientSteering) {

        if (jsonObjectClientSteering.has("HNC_CLIENT_STEERING")) {

            try {

                JSONObject data = jsonObjectClientSteering.getJSONObject("HNC_CLIENT_STEERING");

                String hncStatus = data.optString("HNC_STATUS", "false");
                // Boolean.valueOf is true only for "true" in any case. Missing fields default to
                // "false", and a value such as "1" also gives false.
                deviceInfo.setHncEnabled(Boolean.valueOf(hncStatus));

                String clientSteeringStatus = data.optString("CLIENT_STEERING_STATUS", "false");
                deviceInfo.setHncClientSteeringEnabled(Boolean.valueOf(clientSteeringStatus));

                String bandSteering = data.optString("BAND_STEERING", "false");
                deviceInfo.setNativeBandSteeringEnabled(Boolean.valueOf(bandSteering));

                JSONArray allowedExtenderTypeArray = data.optJSONArray("ALLOWED_EXTENDER_TYPE");

                // The stored set is replaced only when the array is present. The entries are
                // upper-cased, so "hne" and "HNE" end up as one entry.
                if (allowedExtenderTypeArray != null) {
                    Set<String> allowedExtenderSet = new HashSet<>();
                    for (int i = 0; i < allowedExtenderTypeArray.length(); i++) {
                        String type = allowedExtenderTypeArray.getString(i);
                        allowedExtenderSet.add(type.toUpperCase());
                    }
                    deviceInfo.setAllowedExtenderType(allowedExtenderSet);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Reads the iperf summary under "end". The sent and received bits_per_second values are
     * converted to megabits and stored in the singleton's longitude and latitude fields
     * respectively.
     */
    private void parseIperf(JSONObject wifiSpeedTestJsonObject) {

        final double MEGA_BIT = 1000000.0;
        JSONObject end = wifiSpeedTestJsonObject.optJSONObject("end");
        if (end != null) {
            final JSONObject sumSent = end.optJSONObject("sum_sent");
            double bits_per_second = sumSent.optDouble("bits_per_second", 0.0);
            // For example, 94500000 bits per second divided by 1000000.0 gives 94.5. A missing
            // rate gives 0.0.
            double v = bits_per_second / MEGA_BIT;
            AppStatusApplication.getInstance().longitude = v;


            final JSONObject sumRecv = end.optJSONObject("sum_received");
            double bits_per_second2 = sumRecv.optDouble("bits_per_second", 0.0);
            double v2 = bits_per_second2 / MEGA_BIT;
            AppStatusApplication.getInstance().latitude = v2;

        }
    }

    /**
     * Builds a client leaf node from raw map JSON and marks it trusted or blocked by looking up
     * its MAC. The lookup key is the MAC lower-cased and trimmed.
     */
    private NetworkNode parseConnectedDevice(JSONObject node) {
        NetworkNode networkNode = new NetworkNode();
        try {
            String text = node.optString("text");
            JSONObject data = node.getJSONObject("data");
            NetworkDevice v = new NetworkDevice();
            v.setType(data.optString("type"));
            v.setIfType(data.optString("ifType"));
            v.setEnabled(data.optBoolean("enabled"));
            v.setStatus(data.optString("status"));
            // Unlike parseDevice, this reads the band without the "other" default, so a missing
            // band gives "" and then WIRED.
            v.setOperFreqBand(data.optString("operFreqBand"));
            if (v.getOperFreqBand().contains("2.4") || v.getOperFreqBand().contains("5")) {
                v.setConnectionType(com.calbevel.ARRISHomeAssure.model.NetworkDevice.ConnectionType.WIRELESS);
            } else {
                v.setConnectionType(com.calbevel.ARRISHomeAssure.model.NetworkDevice.ConnectionType.WIRED);
            }

            // A missing channel here gives 0, not the -99999 marker used for group nodes.
            v.setChannel(data.optInt("channel", 0));
            v.setChanUtilAvg(data.optInt("chanUtilAvg", 0));
            v.setBssid(data.optString("BSSID"));

            String ssid = data.optString("SSID");

            v.setSsid(ssid);
            v.setDeviceTypeName(data.optString("deviceType", "other"));

            v.setOsType(data.optString("osType", ""));
            v.setManufacturer(data.optString("manufacturer", ""));
            v.setModelName(data.optString("modelName", ""));
            v.setModelNumber(data.optString("modelNumber", ""));
            v.setNumClients(data.optInt("numClients"));

            v.setMacAddress(data.optString("MACAddr"));
            v.setIpAddress(data.optString("IPAddr"));
            v.setRssiAvg(data.optInt("rssiavg", 0));

            v.setParentName(data.optString("parentName", ""));
            // Trusted status comes only from the contents of aliasesByName at this moment. A
            // device is never marked untrusted explicitly, so it keeps the NetworkDevice default.
            if (com.calbevel.ARRISHomeAssure.model.NetworkDevice.aliasesByName.containsKey(v.getMacAddress().toLowerCase().trim())) {
                v.setTrusted(true);
            }
            // A blocked client also receives the matching parental rule. Any other client is set
            // to unblocked explicitly.
            if (com.calbevel.ARRISHomeAssure.model.NetworkDevice.rulesByName.containsKey(v.getMacAddress().toLowerCase().trim())) {
                v.setBlocked(true);
                v.setParentalControl(com.calbevel.ARRISHomeAssure.model.NetworkDevice.rulesByName.get(v.getMacAddress().toLowerCase().trim()));
            } else {
                v.setBlocked(false);
            }

            v.setDeviceType(NetworkDevice.DeviceType.CONNECTED_DEVICE);
            networkNode = new NetworkNode(text, v, null);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return networkNode;
    }

    /**
     * Wraps the four OOKLA_SPEED_TEST values, each defaulting to the string "0.0", in one
     * DetailRow. That row becomes the entire gateway list.
     */
    private void parseOoklaSpeedTest(JSONObject ooklaJsonObject) {


        DetailRow detailRow = new DetailRow();


        ArrayList<DetailRow> detailRowArrayList = new ArrayList<>();

        if (ooklaJsonObject.has("OOKLA_SPEED_TEST")) {

            try {

                JSONObject jsonObject1 = ooklaJsonObject.getJSONObject("OOKLA_SPEED_TEST");
                String upstreamData = jsonObject1.optString("UPSTREAM_DATA", "0.0");
                detailRow.setUpstreamData(upstreamData);

                String upstreamPercent = jsonObject1.optString("UPSTREAMPERCENT", "0.0");
                detailRow.setUpstreamPercent(upstreamPercent);

                String downstreamData = jsonObject1.optString("DOWNSTREAM_DATA", "0.0");
                detailRow.setDownstreamData(downstreamData);

                String downstreamPercent = jsonObject1.optString("DOWNSTREAMPERCENT", "0.0");
                detailRow.setDownstreamPercent(downstreamPercent);

                detailRowArrayList.add(detailRow);

                AppStatusApplication.getInstance().setGatewayList(detailRowArrayList);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Rebuilds the keyword filter list from PARENT_KEYWORD_FILTER. Each entry maps IDX to the
     * ordinal, DATA to the model, the day set to the version, the start time to the hardware field
     * and the end time to the locale.
     */
    private void parseKeywordFilters(JSONObject respondarray) {


        JSONArray data = new JSONArray();
        filters = new ArrayList<>();
        if (respondarray.has("PARENT_KEYWORD_FILTER")) {
            try {
                data = respondarray.getJSONArray("PARENT_KEYWORD_FILTER");
                for (int i = 0; i < data.length(); i++) {
                    currentFilter = new DeviceInfoRecord();
                    JSONObject item = data.getJSONObject(i);
                    String idx = item.optString("IDX", "");
                    String keyword = item.optString("DATA", "");
                    String datetime = item.optString("DATE_TIME", "");//3,1:30,3:30
                    // IDX is parsed outside the inner try. An empty or non-numeric IDX goes to the
                    // outer catch, which ends the loop and skips setPrimaryItems, so the app keeps
                    // its previous keyword list.
                    currentFilter.setOrdinal(Integer.parseInt(idx));
                    // Keyword entries are stored with enabled true, while the URL filter parser
                    // stores its entries with enabled false.
                    currentFilter.setEnabled(true);
                    currentFilter.setModel(keyword);
                    try {
                        // DATE_TIME is "days,start,end", for example "3,1:30,3:30". The first part
                        // goes through HomeUtils.getWeekdayNames. Entries with fewer than three
                        // parts or a non-numeric day are dropped without being added.
                        String[] spltys = datetime.trim().split("\\,");
                        // For "3,1:30,3:30" the split gives "3", "1:30" and "3:30". The 3 goes to
                        // HomeUtils.getWeekdayNames, and the two times are trimmed and stored as
                        // start and end.
                        String datetime1 = HomeUtils.getWeekdayNames(Integer.parseInt(spltys[0].trim().trim()));
                        String start = spltys[1].trim();
                        String end = spltys[2].trim();
                        currentFilter.setVersion(datetime1);
                        currentFilter.setHardware(start);
                        currentFilter.setLocale(end);
                        filters.add(currentFilter);
                    } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                        e.printStackTrace();
                    }

                }
                // This is reached only when the whole array parsed. An empty array stores an empty
                // list.
                AppStatusApplication.getInstance().setPrimaryItems(filters);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reloads the trusted-device aliases from TRUSTED_DEVICE. Aliases are cleared even when the
     * array is empty, but an absent key leaves the current aliases untouched.
     */
    private void parseTrustedDevices(JSONObject response) {
        JSONArray data = new JSONArray();
        if (response.has("TRUSTED_DEVICE")) {

            try {
                data = response.getJSONArray("TRUSTED_DEVICE");
                AppLogger.log(LOG_TAG, "*****from if method "+data.length());
                String aliasName;
                deviceStore = new com.calbevel.ARRISHomeAssure.model.NetworkDevice(0, null);
                com.calbevel.ARRISHomeAssure.model.NetworkDevice.clearAliases();

                if(data.length() > 0)
                {
                    for (int i = 0; i < data.length(); i++) {
                        try {
                            JSONObject item = data.getJSONObject(i);
                            String idx = item.optString("IDX", "");
                            aliasName = item.optString("MAC", "");
                            // The all-zero MAC is treated the same as a missing MAC.
                            if (aliasName.equalsIgnoreCase("00:00:00:00:00:00"))
                                aliasName = "";
                            if (TextUtils.isEmpty(aliasName.trim())) {
                                deviceStore.setDescription(idx);
                                // An entry without a MAC updates only the description. The alias
                                // keeps whatever the previous entry set, or the constructor's
                                // value for the first entry.
                                deviceStore.setAlias(deviceStore.getAlias());
                                com.calbevel.ARRISHomeAssure.model.NetworkDevice.addAlias(deviceStore);
                            } else {
                                deviceStore.setDescription(idx);
                                // The MAC is stored in lower case, which matches the lower-cased
                                // lookup in parseConnectedDevice.
                                deviceStore.setAlias(aliasName.toLowerCase());
                                com.calbevel.ARRISHomeAssure.model.NetworkDevice.addAlias(deviceStore);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the URL filter list from PARENT_URL_FILTER. Each entry maps the URL to mac, the day
     * set to firmware, the start time to serial and the end time to region. The DATE_TIME rules
     * are the same as for keyword filters.
     */
    private void parseUrlFilters(JSONObject respondarray) {


        JSONArray data = new JSONArray();
        filters = new ArrayList<>();
        if (respondarray.has("PARENT_URL_FILTER")) {
            try {
                data = respondarray.getJSONArray("PARENT_URL_FILTER");

                for (int i = 0; i < data.length(); i++) {
                    currentFilter = new DeviceInfoRecord();
                    JSONObject item = data.getJSONObject(i);
                    String idx = item.optString("IDX", "");
                    String url = item.optString("DATA", "");
                    String datetime = item.optString("DATE_TIME", "");//3,1:30,3:30
                    currentFilter.setOrdinal(Integer.parseInt(idx));
                    currentFilter.setEnabled(false);

                    currentFilter.setMac(url);
                    try {
                        String[] spltys = datetime.trim().split("\\,");
                        String datetime1 = HomeUtils.getWeekdayNames(Integer.parseInt(spltys[0].trim().trim()));
                        String start = spltys[1].trim();
                        String end = spltys[2].trim();
                        currentFilter.setFirmware(datetime1);
                        currentFilter.setSerial(start);
                        currentFilter.setRegion(end);
                        filters.add(currentFilter);
                    } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                        e.printStackTrace();
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // setSecondaryItems is outside the try, so it runs even after a parse failure and
            // stores the entries completed before the failure. That list can be empty.
            AppStatusApplication.getInstance().setSecondaryItems(filters);
        }
    }

    /**
     * Replaces AppStatusApplication.pendingStrings with the comma-separated pieces of TIME_ZONE.
     * The pieces are not trimmed.
     */
    private void parseTimeZones(JSONObject tzJsonObject) {

        try {

            String timeZone = tzJsonObject.optString("TIME_ZONE", "");
            // For example, "A,B" gives two entries. A missing TIME_ZONE gives "", and splitting
            // that yields one empty entry rather than none.
            String[] zones = timeZone.split(",");
            AppStatusApplication.pendingStrings = new ArrayList<>();
            if (zones != null) {
                for (int i = 0; i < zones.length; i++) {
                    AppStatusApplication.pendingStrings.add(zones[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers one ProductInfo for the 2.4 GHz guest network and one for 5 GHz, each only if its
     * key is present. IDX maps to id, ENABLE to pin, SSIDNAME to description, PASSPHRASE to url
     * and the parsed SECURITYMODE to securityType.
     */
    private void parseGuestWifi(JSONObject g_wifi_24g) {


        if (g_wifi_24g.has("WIFI_GUEST_24G")) {
            ProductInfo guestDevice24g = new ProductInfo();
            JSONArray data = new JSONArray();
            try {
                data = g_wifi_24g.getJSONArray("WIFI_GUEST_24G");
                // Every array entry writes into the same ProductInfo, so with several entries the
                // last one's values are the ones registered.
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.getJSONObject(i);

                    String idx = item.optString("IDX", "");
                    String enable = item.optString("ENABLE", "");
                    String ssidname = item.optString("SSIDNAME", "");
                    String password = item.optString("PASSPHRASE", "");
                    String mode = item.optString("SECURITYMODE", "");


                    guestDevice24g.setId(Integer.parseInt(idx));
                    guestDevice24g.setName("2.4Ghz");
                    // For IDX "1" this gives the SKU "2.4Ghz -1".
                    guestDevice24g.setSku("2.4Ghz -" + idx);
                    guestDevice24g.setPin(enable);
                    guestDevice24g.setDescription(ssidname);
                    guestDevice24g.setUrl(password);
                    guestDevice24g.setSecurityType(ConfigXmlParser.parseSecurityMode(mode));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Registration happens after the try, so it runs even when parsing failed part way
            // through. An empty array registers an object with no fields set.
            DeviceRegistry.register(guestDevice24g);
        }

        // The 5 GHz block follows the same rules, using its own key and the labels "5Ghz".
        if (g_wifi_24g.has("WIFI_GUEST_5G")) {

            JSONArray data = new JSONArray();

            ProductInfo guestDevice5g = new ProductInfo();


            try {
                data = g_wifi_24g.getJSONArray("WIFI_GUEST_5G");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.getJSONObject(i);

                    String idx = item.optString("IDX", "");
                    String enable = item.optString("ENABLE", "");
                    String ssidname = item.optString("SSIDNAME", "");
                    String password = item.optString("PASSPHRASE", "");
                    String mode = item.optString("SECURITYMODE", " ");


                    guestDevice5g.setId(Integer.parseInt(idx));
                    guestDevice5g.setName("5Ghz");
                    guestDevice5g.setSku("5Ghz -" + idx);
                    guestDevice5g.setPin(enable);
                    guestDevice5g.setDescription(ssidname);
                    guestDevice5g.setUrl(password);
                    guestDevice5g.setSecurityType(ConfigXmlParser.parseSecurityMode(mode));


                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            DeviceRegistry.register(guestDevice5g);
        }
    }


    /**
     * Registers one DeviceRecord each for the 2.4 GHz and 5 GHz main Wi-Fi networks, each when its
     * key is present. As with the guest networks, the last array entry wins, and the record is
     * registered even after a parse failure.
     */
    private void parseWifi(JSONObject wifi_24g) {


        if (wifi_24g.has("WIFI_24G")) {
            DeviceRecord device = new DeviceRecord();
            JSONArray data = new JSONArray();
            try {
                data = wifi_24g.getJSONArray("WIFI_24G");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.getJSONObject(i);
                    String idx = item.optString("IDX", "");
                    String enable = item.optString("ENABLE", "");
                    String ssidname = item.optString("SSIDNAME", "");
                    String password = item.optString("PASSPHRASE", "");
                    String mode = item.optString("SECURITYMODE", "");
                    String wirelessmode = item.optString("MODE", "");
                    String channelwidth = item.optString("BANDWIDTH", "");
                    String sideband = item.optString("SIDEBAND", "");
                    String power = item.optString("POWER", "");
                    String channel = item.optString("CHANNEL", "");
                    String guest_nw_en = item.optString("GUEST_NW_EN", "");
                    device.setProfileName("2.4GHz");
                    device.setRecordKey("2.4GHz -" + idx);
                    device.setPort(Integer.parseInt(idx));
                    device.setUnit(enable);
                    device.setAddress(ssidname);
                    device.setService(password);
                    device.setBand(ConfigXmlParser.parseSecurityMode(mode));
                    device.setDescription(wirelessmode);
                    device.setLabel(channelwidth);
                    device.setPath(sideband);
                    device.setValue(power);
                    // A channel of "0", an empty channel or any value containing "null" is shown
                    // as "Auto". Any other text is kept as it is.
                    if (channel.equals("0") || channel.toLowerCase().contains("null") || channel.equalsIgnoreCase("")) {
                        channel = "Auto";
                    }
                    device.setMethod(channel);
                    // The priority is set only when GUEST_NW_EN is non-empty. A non-numeric value
                    // throws and leaves the rest of the record as already set.
                    if (guest_nw_en.length() > 0) {
                        device.setPriority(Integer.parseInt(guest_nw_en));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            RecordRegistry.register(device);
        }


        if (wifi_24g.has("WIFI_5G")) {

            JSONArray data = new JSONArray();
            DeviceRecord device = new DeviceRecord();
            try {
                data = wifi_24g.getJSONArray("WIFI_5G");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.getJSONObject(i);
                    String idx = item.optString("IDX", "");
                    String enable = item.optString("ENABLE", "");
                    String ssidname = item.optString("SSIDNAME", "");
                    String password = item.optString("PASSPHRASE", "");
                    String mode = item.optString("SECURITYMODE", "");
                    String wirelessmode = item.optString("MODE", "");
                    String channelwidth = item.optString("BANDWIDTH", "");
                    String sideband = item.optString("SIDEBAND", "");
                    String power = item.optString("POWER", "");
                    String channel = item.optString("CHANNEL", "");
                    String guest_nw_en = item.optString("GUEST_NW_EN", "");
                    device.setProfileName("5GHz");
                    device.setRecordKey("5GHz -" + idx);
                    device.setPort(Integer.parseInt(idx));
                    device.setUnit(enable);
                    device.setAddress(ssidname);
                    device.setService(password);
                    device.setBand(ConfigXmlParser.parseSecurityMode(mode));
                    device.setDescription(wirelessmode);
                    device.setLabel(channelwidth);
                    device.setPath(sideband);
                    device.setValue(power);
                    // The same "Auto" rule is applied to the 5 GHz channel.
                    if (channel.equals("0") || channel.toLowerCase().contains("null") || channel.equalsIgnoreCase("")) {
                        channel = "Auto";
                    }
                    device.setMethod(channel);
                    if (guest_nw_en.length() > 0) {
                        device.setPriority(Integer.parseInt(guest_nw_en));
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            RecordRegistry.register(device);
        }

    }

    /**
     * Entry point for every reply. An operation of "IPERF_SPEED_TEST", matched in any case, is
     * parsed as a raw iperf result. Any other reply must carry RESPONSE.STATUS equal to "Ok", in
     * any case, before it is dispatched.
     */
    public void parseResponse(String operation, String responseJson) {

        // A new preferences object is created on every call, before the private parsers that write
        // to it can run.
        deviceInfo = new AppPreferences();


        try {
            final JSONObject response = new JSONObject(responseJson);
            if (operation.equalsIgnoreCase("IPERF_SPEED_TEST")) {
                // This tests for "intervals", but parseIperf reads only "end". A reply without
                // "end" stores nothing.
                if (response.has("intervals")) {
                    parseIperf(response);
                }
            } else if (response.has("RESPONSE")) {
                AppLogger.log(LOG_TAG, "Response received for " + operation);
                JSONObject repsonseJsonObject = response.optJSONObject("RESPONSE");
                if (repsonseJsonObject.has("STATUS")) {
                    AppLogger.log(LOG_TAG, "" + repsonseJsonObject.get("STATUS"));
                    String status = repsonseJsonObject != null ? repsonseJsonObject.optString("STATUS") : "";
                    if (status.toString().equalsIgnoreCase("Ok")) {
                        // The switch is case-sensitive, unlike the iperf check above. An operation
                        // that is not listed, such as a lower-case name, is accepted but changes
                        // nothing.
                        switch (operation) {
                            case "NETWORKMAP":
                                parseNetworkMap(repsonseJsonObject.toString());
                                break;
                            case "TRUSTED_DEVICE":
                                parseTrustedDevices(repsonseJsonObject);
                                break;
                            case "DEVICE_INFO":
                                parseDeviceInfo(repsonseJsonObject);
                                break;
                            case "FIRMWARE":
                                parseFirmware(repsonseJsonObject);
                                break;
                            case "PARENT_URL_FILTER_ALL":
                                parseUrlFilters(repsonseJsonObject);
                                break;
                            case "PARENT_KEYWORD_FILTER_ALL":
                                parseKeywordFilters(repsonseJsonObject);
                                break;
                            // One WIFI_GUEST_24G reply also carries the 5 GHz guest data, and
                            // parseGuestWifi reads both keys. The WIFI_24G case below works the
                            // same way for the main networks.
                            case "WIFI_GUEST_24G":
                                parseGuestWifi(repsonseJsonObject);
                                break;
                            case "WIFI_24G":
                                parseWifi(repsonseJsonObject);
                                break;
                            case "PARENT_BLOCK_DEVICES":
                                parseBlockedDevices(repsonseJsonObject);
                                break;
                            case "TIME_ZONE_ALL":
                                parseTimeZones(repsonseJsonObject);
                                break;
                            case "CURRENT_TIME_ZONE":
                                parseTimeZone(repsonseJsonObject);
                                break;
                            case "GET_CAPABILITIES_ALL":
                                parseCapabilities(repsonseJsonObject);
                                break;
                            case "HNC_CLIENT_STEERING":
                                parseClientSteering(repsonseJsonObject);
                                break;
                            case "OOKLA_SPEED_TEST_ALL":
                                parseOoklaSpeedTest(repsonseJsonObject);
                                break;

                        }

                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    //Get Blocked Devices Status
    public void parseBlockedDevices(JSONObject jo) {
        // Public and also reached through parseResponse. It replaces the static rule list and rule
        // map with the entries from PARENT_BLOCK_DEVICES. IDX maps to createdDate, HOSTNAME to
        // ruleId and DATA to updatedDate. The start time goes to deviceName, the end time to
        // macAddress and the day text to keyword.
        AppLogger.log(LOG_TAG, jo.toString());
        JSONArray ja = jo.optJSONArray("PARENT_BLOCK_DEVICES");
        String status = jo.optString("STATUS");
        // Both collections are cleared before the array is checked, so a reply without the array
        // leaves no rules at all.
        com.calbevel.ARRISHomeAssure.model.NetworkDevice.rules.clear();
        com.calbevel.ARRISHomeAssure.model.NetworkDevice.rulesByName.clear();

        if (ja != null) {
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jsonObject = ja.optJSONObject(i);
                ParentalEntry parentalRule = new ParentalEntry();
                parentalRule.setCreatedDate(jsonObject.optString("IDX"));
                parentalRule.setRuleId(jsonObject.optString("HOSTNAME"));
                parentalRule.setUpdatedDate(jsonObject.optString("DATA"));
                String datetime = jsonObject.optString("DATE_TIME");//3,1:30,3:30
                // Any DATE_TIME containing "AlwaysBlock" gets the full-day range from "00:00" to
                // "23:59" and the localized always-blocked label in place of a day list.
                if (datetime.contains("AlwaysBlock")) {
                    parentalRule.setDeviceName("00:00");
                    parentalRule.setMacAddress("23:59");
                    parentalRule.setKeyword(AppStatusApplication.getInstance().getString(R.string.txt_always_blocked));
                } else {
                    // An empty DATE_TIME leaves the times and days unset, but the rule is still
                    // added. A value with fewer than three parts or a non-numeric day is printed
                    // and likewise leaves them unset.
                    if (!datetime.isEmpty()) {
                        try {
                            String[] spltys = datetime.trim().split("\\,");
                            String datetime1 = HomeUtils.getWeekdayNames(Integer.parseInt(spltys[0].trim().trim()));
                            String start = spltys[1].trim();
                            String end = spltys[2].trim();
                            parentalRule.setDeviceName(start);
                            parentalRule.setMacAddress(end);
                            parentalRule.setKeyword(datetime1);
                        } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                }

                // Every entry is added, including one whose times could not be parsed.
                // addParentalRule receives the same rule object that was just added to the list.
                com.calbevel.ARRISHomeAssure.model.NetworkDevice.rules.add(parentalRule);
                com.calbevel.ARRISHomeAssure.model.NetworkDevice.addParentalRule(parentalRule);
            }
        }


    }

}
