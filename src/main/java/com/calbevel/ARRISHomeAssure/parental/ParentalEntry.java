/*
 * A Serializable holder for one parental rule entry: keyword, rule id, device MAC, device name and
 * created/updated dates. All values are Strings stored and returned without parsing or checks, so
 * null or badly formed values pass through unchanged.
 */
package com.calbevel.ARRISHomeAssure.parental;

import java.io.Serializable;

public class ParentalEntry implements Serializable
{
    String keyword;
    String ruleId;
    String deviceMac;
    String createdDate;
    String updatedDate;

    String deviceName;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    /**
     * The MAC accessors read and write the field deviceMac, despite the getter's name.
     */
    public String getMacAddress() {
        return deviceMac;
    }

    public void setMacAddress(String macAddress) {
        this.deviceMac = macAddress;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getUpdatedDate()
    {
        return updatedDate;
    }

    public void setUpdatedDate(String updatedDate)
    {
        this.updatedDate = updatedDate;
    }

    public String getDeviceName()
    {
        return deviceName;
    }

    public void setDeviceName(String deviceName)
    {
        this.deviceName = deviceName;
    }
}
