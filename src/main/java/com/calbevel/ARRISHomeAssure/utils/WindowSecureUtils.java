/*
 * Sets or clears FLAG_SECURE on an activity's window, which keeps its content out of screenshots
 * and non-secure displays. The Fragment overloads go through the host activity, so the fragment
 * must be attached, otherwise getActivity returns null.
 */
package com.calbevel.ARRISHomeAssure.utils;

import android.app.Activity;
import android.app.Fragment;
import android.view.Window;
import android.view.WindowManager;

public final class WindowSecureUtils {
    public static void addSecureFlag(Activity activity) {
        addSecureFlag(activity.getWindow());
    }

    public static void addSecureFlag(Fragment fragment) {
        addSecureFlag(fragment.getActivity());
    }

    public static void addSecureFlag(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    public static void clearSecureFlag(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    public static void clearSecureFlag(Fragment fragment) {
        fragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }
}
