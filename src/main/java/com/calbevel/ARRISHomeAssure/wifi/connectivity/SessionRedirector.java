package com.calbevel.ARRISHomeAssure.wifi.connectivity;

import android.content.Context;

import com.calbevel.ARRISHomeAssure.utils.AppPreferences;

/**
 * Lets gateway monitoring start only while the user is logged in to the router.
 */
public class SessionRedirector {
    private final AppPreferences storage;

    public SessionRedirector(AppPreferences storage, Context context) {
        this.storage = storage;
    }

    public void requireLoggedIn() throws NotLoggedInException {
        if (!"1".equals(storage.getUserLogin())) {
            throw new NotLoggedInException();
        }
    }

    public static class NotLoggedInException extends Exception {
    }
}
