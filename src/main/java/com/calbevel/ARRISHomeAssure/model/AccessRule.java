package com.calbevel.ARRISHomeAssure.model;

import com.calbevel.ARRISHomeAssure.links.AppConstants.ParentalProtocol;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccessRule implements Serializable {


    private String keyword;
    private String websiteUrl;
    private String macAddress;
    private String name;
    private int ruleId;
    private String deviceName;
    private ParentalProtocol protocol;
    private boolean enabled;
    private boolean internetBlocked;
    private int sortOrder;
    /**
     * Marked transient, so Java serialization skips this map and a deserialized rule has schedules
     * set to null; getSchedule and getScheduleList then throw until setSchedules is called.
     */
    private transient Map<Schedule.ScheduleType, Schedule> schedules = new HashMap<>();


    /*
        create an default access rule with default schedule.
     */
    public AccessRule() {
        // Every new rule starts on TCP with the default TIME schedule, so a rule is never without
        // a protocol or its time window unless a setter replaces them.
        this.protocol = ParentalProtocol.TCP;

        schedules.put(Schedule.ScheduleType.TIME, Schedule.ScheduleType.TIME.createSchedule());
    }


    /*
        make a copy of one accessRule to another.
     */
    public static AccessRule copyOf(AccessRule other) {
        // Builds on the no-arg constructor, so the copy starts with a default TIME schedule that
        // the loop below replaces.
        AccessRule rule = new AccessRule();
        rule.name = other.name;
        rule.enabled = other.enabled;
        rule.internetBlocked = other.internetBlocked;
        rule.sortOrder = other.sortOrder;
        rule.keyword = other.keyword;
        rule.deviceName = other.deviceName;
        rule.macAddress = other.macAddress;
        rule.websiteUrl = other.websiteUrl;
        rule.protocol = other.protocol;
        rule.ruleId = other.ruleId;

        // A fresh map keeps the copy's schedules apart from the source's, so editing one rule's
        // times leaves the other unchanged.
        rule.schedules = new HashMap<>();

        // getScheduleList returns only the TIME entry, so other schedule types in the source are
        // not copied; if the source has no TIME entry the list holds null and the getters below
        // throw.
        for (Schedule schedule : other.getScheduleList()) {
            Schedule scheduleCopy = new Schedule();
            scheduleCopy.setEndHour(schedule.getEndHour());
            scheduleCopy.setEndMinute(schedule.getEndMinute());
            scheduleCopy.setStartHour(schedule.getStartHour());
            scheduleCopy.setStartMinute(schedule.getStartMinute());
            scheduleCopy.setType(schedule.getType());

            // Keyed by the copied type, so a schedule whose type is null is stored under a null
            // key.
            rule.schedules.put(scheduleCopy.getType(), scheduleCopy);
        }

        return rule;
    }

    /*
    get the rule id.
     */
    public int getRuleId() {
        return ruleId;
    }

    /*
        set rule id of the accessrule.
     */
    public void setRuleId(int ruleId) {
        this.ruleId = ruleId;
    }


    /*
    get the schdule object if its currently exists, some times it was null.
    */
    public Schedule getSchedule(Schedule.ScheduleType type) {
        // Returns null when no schedule of that type is stored, for example after setSchedules
        // with a map lacking it.
        return this.schedules.get(type);
    }

    /*
        get all schedules for a rule, only the time type schedule is returned.
     */
    public List<Schedule> getScheduleList() {
        // Always a one-element list; the element is null when the map has no TIME entry.
        List<Schedule> scheduleList = new ArrayList<>();

        scheduleList.add(this.schedules.get(Schedule.ScheduleType.TIME));
        return scheduleList;
    }


    /*
        getEnableStatus of rule
     */
    public boolean isEnabled() {
        return enabled;
    }

    /*
        set enable status of rule.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    /*
        set device name which rule owns to.
     */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /*
    get Restricted key word set by rule object.
    */
    public String getKeyword() {
        return keyword;
    }

    /*
    get Restricted protocol on which rule is applied.
    */
    public ParentalProtocol getProtocol() {
        return this.protocol;
    }

    /*
    set the protocol on which rule need to be applied , by default TCP always.
    */
    public void setProtocol(ParentalProtocol parentalProtocol)
    {
        this.protocol = parentalProtocol;
    }
    /*
        get sorting order.
     */
    public int getSortOrder() {
        return this.sortOrder;
    }

    /*
        get the mac address on which rule is applied.
     */
    public String getMacAddress() {
        return this.macAddress;
    }



    public Map<Schedule.ScheduleType, Schedule> getSchedules() {
        // Returns the live map, not a copy; changes made through it alter this rule.
        return schedules;
    }

    public void setSchedules(Map<Schedule.ScheduleType, Schedule> schedules) {
        this.schedules = schedules;
    }

    public boolean isInternetBlocked() {
        return internetBlocked;
    }

    /*
    set if internet need to be blocked or not by rule.
   */
    public void setInternetBlocked(boolean internetBlocked) {
        this.internetBlocked = internetBlocked;
    }

    /*
      get the name of rule.
   */
    public String getName() {
        return name;
    }

    /*
    set the name of rule.
 */
    public void setName(String name) {
        this.name = name;
    }


    /*
        get the device name to which rule applied.
     */
    public String getDeviceName() {
        return deviceName;
    }


    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public void setWebsiteUrl(String websiteUrl) {
        this.websiteUrl = websiteUrl;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /*
        set the sort order of rule.
     */
    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }
}
