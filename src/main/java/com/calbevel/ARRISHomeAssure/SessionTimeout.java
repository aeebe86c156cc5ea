package com.calbevel.ARRISHomeAssure;

/** The session's inactivity timeout. */
public class SessionTimeout {
    /** Told of the inactivity timer; AppStatusApplication keeps the list. */
    public interface InactivityTimer {
    }
}
