/*
 * Camera screen used as the capture activity for the QR scan started from DeviceSetUpActivity. A
 * journeyapps CaptureManager wraps the barcode view, reads its options from the launching intent
 * and decodes the code, and each lifecycle callback is forwarded to it. A Handler closes the
 * screen after 45 seconds in the foreground. onResume posts the finish task, and onPause and
 * onDestroy remove it, so every resume restarts the full window.
 */
package com.calbevel.ARRISHomeAssure.wizard;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.SURFboardManager.R;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.CompoundBarcodeView;

public class ScanQRActivity extends Activity implements View.OnClickListener {

    private CompoundBarcodeView barcodeView;
    private CaptureManager captureManager;
    ImageButton closeButton;

    private Handler handler;
    private Runnable finishRunnable;

    /**
     * Asks for the camera permission only when it is not yet granted and the device runs API 23 or
     * later; the request code 12345 is matched again in onRequestPermissionsResult.
     */
    private void requestCameraPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        12345);
            }
        }
    }
    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.scan_qr);
        this.overridePendingTransition(R.anim.slide_in,
                R.anim.nothing);

        requestCameraPermission();

        closeButton = (ImageButton) findViewById(R.id.close_button);
        barcodeView = findViewById(R.id.barcode_scanner);
        captureManager = new CaptureManager(this, barcodeView);
        // Passing the saved bundle lets CaptureManager restore its state after recreation; it
        // needs the barcode view looked up just above.
        captureManager.initializeFromIntent(getIntent(), bundle);
        captureManager.decode();
        closeButton.setOnClickListener(this);
        // Runs after initializeFromIntent, so the status text ends up empty whatever the intent
        // supplied.
        barcodeView.setStatusText("");

        // Created here because onResume and onPause use the handler and task without a null check.
        handler = new Handler();
        finishRunnable = new Runnable() {
            @Override
            public void run() {
                finish();
            }
        };

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacks(finishRunnable);
        }
        captureManager.onDestroy();
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // The barcode view gets the first chance at each key press and consumes the keys it
        // handles; all others go to the default handling.
        if (barcodeView.onKeyDown(i, keyEvent)) {
            return true;
        }
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    protected void onPause() {
        super.onPause();

        handler.removeCallbacks(finishRunnable);

        captureManager.onPause();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every permission result is passed to CaptureManager first, whatever its request code.
        captureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 12345: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {

                    for (int i = 0; i < permissions.length; i++) {
                        String permission = permissions[i];
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            if (Manifest.permission.CAMERA.equals(permission) || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission) || Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {

                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppStatusApplication.getInstance().setCurrentScreen(this, "QR Code Scanning Screen", null);

        //Timeout
        handler.postDelayed(finishRunnable, 45000);
        // The finish task posted above fires after 45000 ms (45 s); posting it again on each
        // resume restarts the timeout, and finishing this way returns to the caller without a
        // scanned result.
        captureManager.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        captureManager.onSaveInstanceState(bundle);
    }

}
