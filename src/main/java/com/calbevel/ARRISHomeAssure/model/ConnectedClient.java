/*
 * Serializable holder for one client's IP address, MAC address and host name. All three start as
 * empty strings rather than null, so each getter returns "" until its setter is called.
 */
package com.calbevel.ARRISHomeAssure.model;

import java.io.Serializable;

public class  ConnectedClient implements Serializable {
    private String ipAddress = "";
    private String macAddress = "";
    private String hostName = "";

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }
}
