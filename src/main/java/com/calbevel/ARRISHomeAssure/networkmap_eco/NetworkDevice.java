/*
 * Serializable record of one device on the network map, read by DeviceListAdapter and passed on to
 * the detail screens inside a NetworkNode. Several setters for the router's JSON write into fields
 * that older setters also use, so one getter returns whichever value was set last. Because of
 * this, the list code works unchanged for both sources.
 */
package com.calbevel.ARRISHomeAssure.networkmap_eco;

import com.calbevel.ARRISHomeAssure.model.NetworkDevice.ConnectionType;
import com.calbevel.ARRISHomeAssure.parental.ParentalEntry;

import java.io.Serializable;

public class NetworkDevice implements Serializable {

    /**
     * Shared by setRssi and setNumClients. getRssi and getNumClients return the same value, which
     * the group row shows as its connected-device count.
     */
    int rssi;
    String ssid;
    /**
     * Shared by setBand and setOperFreqBand. The adapter recognises "2.4GHz", "2.4 GHz", "5GHz"
     * and "5 GHz", ignoring case.
     */
    String band;
    String vendor;
    int channel;
    /**
     * Also set by setDeviceTypeName. The adapter calls equalsIgnoreCase on a group device's model,
     * so that model must not be null.
     */
    String model;
    String hostName;
    /**
     * Public, and the key for the friendly-name map, for rule scopes and for the saved expanded
     * states.
     */
    public String macAddress;
    String friendlyName;
    String alias;
    int type;
    /**
     * On SBR routers this flag drives the parental-control label.
     */
    boolean blocked = false;
    /**
     * Public and read directly by the adapter for the default and RDK labels.
     */
    public boolean trusted = false;
    /**
     * Read without a null check by the adapter on RDK routers when the parent-enable flag is on
     * and the device is trusted.
     */
    ParentalEntry parentalControl;

    /**
     * On INTEL routers this flag drives the trusted-device label.
     */
    boolean parentalEnabled;
    public enum DeviceType {ROUTER, EXTENDER, CONNECTED_DEVICE}

    /**
     * Must be set for child devices, because the adapter calls equals on it.
     */
    ConnectionType connectionType;
    /**
     * Shared by setBandwidth and setRssiAvg. The adapter turns it into a signal level from 0 to 4.
     */
    int bandwidth;
    int speed;

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setConnectionType(ConnectionType connectionType) {
        this.connectionType = connectionType;
    }

    public void setDeviceType(DeviceType deviceType) {

    }

    public void setParentalControl(ParentalEntry parentalControl) {
        this.parentalControl = parentalControl;
    }

    public void setDescription(String description) {

    }

    public void setOnline(boolean online) {

    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setTrusted(boolean trusted) {
        this.trusted = trusted;
    }

    public int getType() {
        return type;
    }

    public void setLabel(String label) {
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public void setSortOrder(int index) {
    }

    public ConnectionType getConnectionType() {
        return connectionType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setParentalEnabled(boolean parentalEnabled) {
        this.parentalEnabled = parentalEnabled;
    }

    public String getModel() {
        return model;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getAlias() {
        return alias;
    }

    public void setBandwidth(int bandwidth) {
        this.bandwidth = bandwidth;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public String getSsid() {
        return ssid;
    }

    public void setComment(String comment) {
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public void setBand(String band) {
        this.band = band;
    }

    public int getRssi() {
        return rssi;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getBand() {
        return band;
    }

    public void setOwner(String owner) {
    }

    public String getVendor() {
        return vendor;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public ParentalEntry getParentalControl() {
        return parentalControl;
    }

    public void setNote(String note) {
    }

    public int getBandwidth() {
        return bandwidth;
    }

    public void setTag(String tag) {

    }

    public String getHostName() {
        return hostName;
    }

    public boolean isTrusted() {
        return trusted;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public boolean isParentalEnabled() {
        return parentalEnabled;
    }

    // Fields of the router's JSON network map (ResponseParser). The values the list and detail
    // screens show go into the fields they already read: device type into model, band into band,
    // IP into alias, OS type into vendor, client count into rssi, signal into bandwidth, and the
    // parent's model name into friendlyName; the rest keep fields of their own.
    String manufacturer;
    /**
     * Per-band channels are kept apart from channel, which has its own setter.
     */
    int channel24;
    int channel5;
    String typeName;
    String ifType;
    boolean enabled;
    String status;
    int chanUtilAvg;
    String bssid;
    String modelNumber;

    /**
     * An overload of setType(int): a String argument goes to typeName, while an int argument goes
     * to type.
     */
    public void setType(String type) {
        this.typeName = type;
    }

    public void setIfType(String ifType) {
        this.ifType = ifType;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setChanUtilAvg(int chanUtilAvg) {
        this.chanUtilAvg = chanUtilAvg;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    /** What the device is connected to: the details show it as the host name. */
    public void setParentName(String parentName) {
        this.hostName = parentName;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.model = deviceTypeName;
    }

    public void setOperFreqBand(String operFreqBand) {
        this.band = operFreqBand;
    }

    /**
     * Returns the same field as getBand.
     */
    public String getOperFreqBand() {
        return band;
    }

    public void setIpAddress(String ipAddress) {
        this.alias = ipAddress;
    }

    public void setOsType(String osType) {
        this.vendor = osType;
    }

    public void setNumClients(int numClients) {
        this.rssi = numClients;
    }

    public int getNumClients() {
        return rssi;
    }

    public void setRssiAvg(int rssiAvg) {
        this.bandwidth = rssiAvg;
    }

    public void setModelName(String modelName) {
        this.friendlyName = modelName;
    }

    /**
     * Returns the same field as getFriendlyName.
     */
    public String getModelName() {
        return friendlyName;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public int getChannel24() {
        return channel24;
    }

    public void setChannel24(int channel24) {
        this.channel24 = channel24;
    }

    public int getChannel5() {
        return channel5;
    }

    public void setChannel5(int channel5) {
        this.channel5 = channel5;
    }
}
