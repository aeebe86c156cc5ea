package com.calbevel.ARRISHomeAssure.settings;

import android.app.Fragment;

public class SupportFragment extends Fragment {

    /**
     * Always throws a NullPointerException when called.
     */
    public void onCall() {
        throw null;
    }

    public void onEmail() {
        throw null;
    }

    public void onOpenUrl() {
        throw null;
    }
}
