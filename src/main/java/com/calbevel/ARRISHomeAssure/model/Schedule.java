/*
 * Time window with start and end hours and minutes plus a ScheduleType; the setters accept any
 * int, with no range check. ScheduleType.TIME is the only type, and its createSchedule builds a
 * Schedule filled with that type's window. AccessRule's constructor uses it to give each new rule
 * a default schedule.
 */
package com.calbevel.ARRISHomeAssure.model;

import com.calbevel.SURFboardManager.R;

public class Schedule {

    private ScheduleType type;

    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;


    public int getEndHour() {
        return endHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }


    public void setType(ScheduleType type) {
        this.type = type;
    }

    public int getEndMinute() {
        return endMinute;
    }

    public void setEndMinute(int endMinute) {
        this.endMinute = endMinute;
    }

    public int getStartHour() {
        return startHour;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public void setStartMinute(int startMinute) {
        this.startMinute = startMinute;
    }

    public ScheduleType getType() {
        return this.type;
    }

    /*
        create time schedule fixed from 7am to 9pm everday.
     */
    public enum ScheduleType {
        /**
         * The window runs from 7:00 to 21:00; the first argument is a string resource id.
         */
        TIME(R.string.parentalcontrols_addedit_restrict_timeoftheday,
                7, 0, 21, 0);

        private final int startHour;
        private final int startMinute;
        private final int endHour;
        private final int endMinute;

        ScheduleType(int labelResourceId,
                     int startHour, int startMinute, int endHour, int endMinute) {
            this.startHour = startHour;
            this.startMinute = startMinute;
            this.endHour = endHour;
            this.endMinute = endMinute;
        }

        /**
         * Each call returns a new object, so a caller can edit its hours and minutes without
         * touching other schedules or the enum's values. For example, TIME yields startHour 7,
         * startMinute 0, endHour 21 and endMinute 0, with type set to TIME.
         */
        public Schedule createSchedule() {
            Schedule schedule = new Schedule();
            schedule.setType(this);
            schedule.setStartHour(this.startHour);
            schedule.setStartMinute(this.startMinute);
            schedule.setEndHour(this.endHour);
            schedule.setEndMinute(this.endMinute);

            return schedule;
        }
    }
}
