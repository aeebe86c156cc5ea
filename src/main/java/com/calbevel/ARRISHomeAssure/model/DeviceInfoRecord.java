/*
 * Serializable bean of a device's identifying strings (MAC, firmware, serial, region, model,
 * version, hardware, locale) and an ordinal. String fields start empty rather than null, and the
 * ordinal starts at zero. Each setter stores its argument as given, whatever the parameter is
 * named.
 */
package com.calbevel.ARRISHomeAssure.model;

import com.calbevel.ARRISHomeAssure.callbacks.Marker;

import java.io.Serializable;

@SuppressWarnings("unused")
public class DeviceInfoRecord implements Marker, Serializable
{
    private String mac = "";
    private String firmware = "";
    private String serial = "";
    private String region = "";
    private String model = "";
    private String version = "";
    private String hardware = "";
    private String locale = "";
    private int ordinal;


    public int getOrdinal() {
        return ordinal;
    }

    public void setVersion(String softwareVersion) {
        version = softwareVersion;
    }

    public void setEnabled(boolean idModel) {

    }


    public void setOrdinal(int ordinal) {
        this.ordinal = ordinal;
    }


    public String getVersion() {
        return version;
    }

    /**
     * The parameter named model is stored as the locale, not the model.
     */
    public void setLocale(String model) {
        locale = model;
    }


    public String getLocale() {
        return locale;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getModel() {
        return model;
    }

    public void setHardware(String hardwareVersion) {
        hardware = hardwareVersion;
    }

    public String getHardware() {
        return hardware;
    }

    public void setFirmware(String firmwareVersion) {
        firmware = firmwareVersion;
    }

    public String getFirmware() {
        return firmware;
    }

    /**
     * The parameter ic is stored as the region.
     */
    public void setRegion(String ic) {
        region = ic;
    }

    public String getRegion() {
        return region;
    }

    /**
     * The parameter idVersion is stored as the serial.
     */
    public void setSerial(String idVersion) {
        serial = idVersion;
    }

    public String getSerial() {
        return serial;
    }

    /**
     * The parameter aCableMac is stored as the MAC.
     */
    public void setMac(String aCableMac) {
        mac = aCableMac;
    }

    public String getMac() {
        return mac;
    }

}
