/*
 * Mutable record of one device entry: address, service, port, priority, a band of type
 * WifiNetwork.SecurityType, and text fields such as label, path, method, value and unit.
 * RecordRegistry stores records under their record key. Two notions of sameness exist:
 * matchesIdentity compares only address, service and band, while equals and hashCode use every
 * field.
 */
package com.calbevel.ARRISHomeAssure.model;

import java.util.Objects;

public class DeviceRecord {
    private int port;
    private int priority;

    private String profileName;
    private String recordKey;
    private String address;
    private String service;
    private WifiNetwork.SecurityType band;
    private String description;
    private String label;
    private String path;
    private String method;
    private String value;
    private String unit;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
    public void setPort(int port) {
        this.port = port;
    }

    public void setBand(WifiNetwork.SecurityType band) {
        this.band = band;
    }

    /**
     * Returns true when address and service are equal by value and band is the same enum constant;
     * port, priority and the text fields are ignored, so records that differ only in port still
     * match. This record's address and service must be non-null because equals is called on them,
     * while null values on the argument simply give false.
     */
    public boolean matchesIdentity(DeviceRecord record) {
        return (this.address.equals(record.address)
                && this.service.equals(record.service))
                && this.band == record.band;
    }

    public String getMethod() {
        return method;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public int getPort() {
        return this.port;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getPriority() {
        return this.priority;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUnit() {
        return unit;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public String getValue() {
        return value;
    }
    public void setRecordKey(String recordKey) {
        this.recordKey = recordKey;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes instead of using instanceof, so an instance of a subclass never
        // equals a plain DeviceRecord.
        if (o == null || DeviceRecord.class != o.getClass()) return false;
        DeviceRecord that = (DeviceRecord) o;
        // Reference fields are compared with the null-safe Objects.equals, so two records with
        // both addresses null count as equal here even though matchesIdentity would throw on them.
        return port == that.port && priority == that.priority && Objects.equals(profileName, that.profileName) && Objects.equals(recordKey, that.recordKey) && Objects.equals(address, that.address) && Objects.equals(service, that.service) && band == that.band && Objects.equals(description, that.description) && Objects.equals(label, that.label) && Objects.equals(path, that.path) && Objects.equals(method, that.method) && Objects.equals(value, that.value) && Objects.equals(unit, that.unit);
    }

    public String getDescription() {
        return description;
    }

    public String getService() {
        return service;
    }

    @Override
    public int hashCode() {
        // Hashes the same thirteen fields that equals compares, so equal records get equal hashes.
        // Changing any field of a record held in a hash-based collection changes its hash.
        return Objects.hash(port, priority, profileName, recordKey, address, service, band, description, label, path, method, value, unit);
    }

    public String getProfileName() {
        return profileName;
    }
    public void setPath(String path) {
        this.path = path;
    }

    public String getRecordKey() {
        return recordKey;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public WifiNetwork.SecurityType getBand() {
        return band;
    }

    public String getPath() {
        return path;
    }

    public String getAddress() {
        return address;
    }
}
