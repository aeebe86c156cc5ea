/*
 * Tracks one alert dialog at a time, built by HomeUtils. Each show call dismisses the previous
 * dialog and replaces it. hide cancels a dialog that is showing and marks it pending, and
 * resumePendingDialog shows that same dialog again. The click wrappers run the caller's listener
 * first and then dismiss the dialog.
 */
package com.calbevel.ARRISHomeAssure.utils;

import android.content.Context;
import android.view.View;

public class AlertDialogHolder {
    private androidx.appcompat.app.AlertDialog dialog;
    private Boolean pendingShow = false;

    public void hide() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.cancel();
                // Only a dialog that was actually showing gets marked, so resume never brings back
                // one that a click already dismissed.
                pendingShow = true;
            }
        }
    }

    public void showDialog(Context context, int message, View.OnClickListener listener) {
        pendingShow = false;
        if (dialog != null) {
            dialog.dismiss();
        }

        dialog = HomeUtils.showAlertDialog(context, message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                AlertDialogHolder.this.dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void resumePendingDialog() {
        if (dialog != null) {
            if (pendingShow) {
                dialog.show();
                pendingShow = false;
            }
        }
    }

    public void showAlternateDialog(Context context, int message, View.OnClickListener listener) {
        pendingShow = false;
        if (dialog != null) {
            dialog.dismiss();
        }

        dialog = HomeUtils.showConnectivityErrorDialog(context, message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                AlertDialogHolder.this.dialog.dismiss();
            }
        });
        dialog.show();
    }
}
