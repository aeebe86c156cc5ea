package com.calbevel.ARRISHomeAssure.utils;

/**
 * The interface Flag callback.
 */
public interface FlagCallback {
    /**
     * On flags changed.
     *
     * @param showWarningDialog                     the show warning dialog
     * @param showConfirmPasswordDialogAndLaunchHome the show confirm password dialog and launch home
     */
    void onFlagsChanged(boolean showWarningDialog, boolean showConfirmPasswordDialogAndLaunchHome);
}
