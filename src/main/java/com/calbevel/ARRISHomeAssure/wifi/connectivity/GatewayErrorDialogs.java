/*
 * Shows and dismisses two kinds of blocking dialog over a given foreground Activity: a progress
 * dialog while awaiting reconnection, and an error dialog with OK and optional Settings buttons.
 * At most one of each is tracked, and showing a new one dismisses the previous one. The
 * application context is kept for strings and fonts, while each dialog is built on the Activity
 * passed in. An optional ErrorDialogListener hears when the error dialog is shown or dismissed and
 * which button was pressed.
 */
package com.calbevel.ARRISHomeAssure.wifi.connectivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.SURFboardManager.R;

public final class GatewayErrorDialogs
{
    private final Context context;
    private AlertDialog errorDialog;
    private ProgressDialog progressDialog;
    private ErrorDialogListener listener;

    GatewayErrorDialogs( Context context )
    {
        this.context = context.getApplicationContext();
    }

    void dismissProgress()
    {
        // Dismissing a dialog whose window is no longer attached can throw
        // IllegalArgumentException; it is printed instead of crashing.
        try
        {
            if( progressDialog != null )
            {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
        catch( IllegalArgumentException e )
        {
            e.printStackTrace();
        }
    }

    void showProgress( Activity foregroundActivity )
    {
        // A missing or finishing Activity has no window to host the dialog, so the call is
        // skipped.
        if( foregroundActivity != null && !foregroundActivity.isFinishing() )
        {
            dismissProgress();

            progressDialog = new ProgressDialog( foregroundActivity );
            // Not cancelable, so only dismissProgress closes it.
            progressDialog.setCancelable( false );
            progressDialog.setMessage( context.getResources().getString( R.string.gateway_disconnected_awaiting_reconnection ) );
            progressDialog.show();
        }
    }

    void dismissErrorDialog()
    {
        try
        {
            if( errorDialog != null )
            {
                errorDialog.dismiss();
                errorDialog = null;

                // onDismiss fires only when a tracked dialog was actually closed, and only after
                // the field has been cleared.
                ErrorDialogListener listener = this.listener;

                if( listener != null )
                {
                    listener.onDismiss();
                }
            }
        }
        catch( Exception e )
        {
            /* no - op */
        }
    }

    /**
     * Location-disabled and connectivity-lost errors hide the Settings button; only the network
     * error shows it.
     */
    void showLocationDisabled( Activity foregroundActivity )
    {
        showErrorDialog( context.getString( R.string.location_disabled_logout ), foregroundActivity, false );
    }

    void showConnectivityLost( Activity foregroundActivity )
    {
        showErrorDialog( context.getString( R.string.network_connectivity_lost_error_message ), foregroundActivity, false );
    }

    void showNetworkError( Activity foregroundActivity )
    {
        showErrorDialog( context.getString( R.string.network_error_message ), foregroundActivity, true );
    }

    void setListener( ErrorDialogListener listener )
    {
        this.listener = listener;
    }

    private void showErrorDialog(String message, Activity foregroundActivity, boolean showSettingsButton)
    {
        // As with the progress dialog, nothing is shown without a live Activity, and any previous
        // error dialog is closed first.
        if( foregroundActivity != null && !foregroundActivity.isFinishing() )
        {
            dismissErrorDialog();

            View errorDialogContent = LayoutInflater.from( foregroundActivity ).inflate( R.layout.connectivity_error, null );
            TextView message_tv = errorDialogContent.findViewById( R.id.tvConnectionMessage );
            Button okBtn = errorDialogContent.findViewById( R.id.okBtn );
            Button settingsBtn = errorDialogContent.findViewById( R.id.settingsBtn );

            message_tv.setText( message );

            okBtn.setTypeface( AppStatusApplication.getRegularFont( context ) );

            okBtn.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    // The listener is captured before dismissing, and dismissErrorDialog fires
                    // onDismiss first, so an OK click yields onDismiss and then onRetry.
                    final ErrorDialogListener listener = GatewayErrorDialogs.this.listener;

                    dismissErrorDialog();

                    if( listener != null )
                    {
                        listener.onRetry();
                    }
                }
            } );

            if( showSettingsButton )
            {
                settingsBtn.setTypeface( AppStatusApplication.getRegularFont( context ) );

                settingsBtn.setOnClickListener( new View.OnClickListener()
                {
                    @Override
                    public void onClick( View v )
                    {
                        // Same order as OK: onDismiss first, then onSettings.
                        final ErrorDialogListener listener = GatewayErrorDialogs.this.listener;

                        dismissErrorDialog();

                        if( listener != null )
                        {
                            listener.onSettings();
                        }
                    }
                } );
            }
            else
            {
                settingsBtn.setVisibility( View.GONE );
            }

            errorDialog = new AlertDialog.Builder( foregroundActivity ).create();
            // Transparent window background, so only the inflated layout's own appearance shows.
            errorDialog.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
            errorDialog.setView( errorDialogContent );
            // Back presses and outside taps do not close it, so the user must choose a button.
            errorDialog.setCancelable( false );

            try
            {
                if( !errorDialog.isShowing() )
                {
                    errorDialog.show();

                    // onShown fires only when show returned without throwing.
                    final ErrorDialogListener listener = this.listener;

                    if( listener != null )
                    {
                        listener.onShown();
                    }
                }
            }
            catch( Exception e )
            {
                /* no - op */
            }
        }
    }

    public interface ErrorDialogListener
    {
        void onDismiss();

        void onSettings();

        void onShown();

        void onRetry();
    }
}
