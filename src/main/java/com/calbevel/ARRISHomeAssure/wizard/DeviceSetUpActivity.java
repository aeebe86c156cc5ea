/*
 * First step of device setup: the user scans the router's QR label, skips to manual router
 * selection, opens online help or goes back. A scan tap launches the barcode scanner with
 * ScanQRActivity as its screen, and the result returns through onActivityResult. There the text is
 * parsed by WifiInfoParser, its fields are stored in AppPreferences through applyScanResult, and
 * DeviceConnectionActivity opens. Skipping resets the stored router type and opens
 * SelectRouterActivity for manual activation. helpLayout is assigned by ButterKnife's generated
 * binding rather than findViewById, so binding must happen before its listener is set.
 */
package com.calbevel.ARRISHomeAssure.wizard;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.links.AppConstants;
import com.calbevel.ARRISHomeAssure.logging.AppLogger;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.DeviceModels;
import com.calbevel.ARRISHomeAssure.utils.HomeUtils;
import com.calbevel.ARRISHomeAssure.utils.qr.WifiInfoParser;
import com.calbevel.SURFboardManager.R;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.HashMap;
import java.util.Map;

public class DeviceSetUpActivity extends Activity implements View.OnClickListener {

    ImageButton backButton;
    /**
     * Set to true only after the parser returns a map; it decides whether a scan leads to the
     * connection screen or to an error toast.
     */
    private boolean qrScanned;
    private RelativeLayout scanQrLayout;
    private RelativeLayout skipQrLayout;
    LinearLayout helpLayout;


    /**
     * Removes every '<' and '>' anywhere in the value, not only at the ends: "<SBG8300>" becomes
     * "SBG8300" and "a<b" becomes "ab".
     */
    private String stripAngleBrackets(String value) {
        return value.replace("<", "").replace(">", "");
    }


    /**
     * Writes each recognised scanned field into a new AppPreferences; key matching is exact and
     * case-sensitive, and unknown keys fall to default and are ignored. The bracket-stripped value
     * is also written back into the caller's map, so the map is changed in place.
     */
    public void applyScanResult(HashMap<String, String> data) {
        AppPreferences app = new AppPreferences(DeviceSetUpActivity.this);

        for (Map.Entry<String, String> entry : data.entrySet()) {
            entry.setValue(stripAngleBrackets(entry.getValue()));
            switch (entry.getKey()) {
                case "WiFi 5G SSID":
                    app.setWifi5Ssid(entry.getValue());
                    break;

                case "WiFi 2.4G SSID":
                    app.setWifi24Ssid(entry.getValue());
                    break;

                case "WiFi Password":
                    app.setWifiKey(entry.getValue());
                    break;

                // These keys, like HFC MAC below, are accepted but nothing is stored for them.
                case "WiFi Security Mode":
                    break;

                case "GUI Password":
                    app.setDefLoginPasswd((entry.getValue()));
                    break;

                case "GUI Username":
                    app.setDefLoginUsername((entry.getValue()));
                    break;

                // Checks run in order and match substrings, so "SBR" or "SBX" wins over the later
                // patterns. For "SBG8300" the stored model is the DeviceModels constant, not the
                // scanned text; for SBR/SBX and the listed models (for example "SBG7580", or
                // anything containing "SBG10") the scanned text itself is stored. An unmatched
                // model leaves router type and model unchanged but is still logged.
                case "Device Model":
                    if (entry.getValue().contains("SBR") || entry.getValue().contains("SBX")) {
                        app.setRouterType(DeviceModels.DeviceType.SBR_DEVICE);
                        app.setModel(entry.getValue());
                    } else if (entry.getValue().contains("SBG8300")) {
                        app.setRouterType(DeviceModels.DeviceType.RDK_DEVICE);
                        app.setModel(DeviceModels.MODEL_SBG8300_AC);
                    } else if (entry.getValue().contains("SBG7580") || entry.getValue().contains("SBG6950") || entry.getValue().contains("SBG7400") || entry.getValue().contains("SBG7600") || entry.getValue().contains("SBG10")) {
                        app.setRouterType(DeviceModels.DeviceType.INTEL_DEVICE);
                        app.setModel(entry.getValue());
                    }
                    AppLogger.log("SURFboardManager", "Model set: ************  " + entry.getValue());
                    break;

                case "Product Name":
                    app.setProductName(entry.getValue());
                    break;

                case "WAN MAC":
                    // The MAC is reformatted by HomeUtils before it is stored.
                    String formatedMac = HomeUtils.formatMacAddress(entry.getValue());
                    app.setMacAddress(formatedMac);
                    break;
                case "HFC MAC":
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A null result means the request code is not the scanner's, so it goes to the superclass;
        // a result with null contents means no text was decoded and shows the cancel toast.
        final IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        String contents = null;
        if (scanResult != null) {
            if (scanResult.getContents() == null) {
                Toast.makeText(getApplicationContext(), R.string.qr_cancel, Toast.LENGTH_LONG)
                        .show();
                return;
            }
            // Only a RESULT_OK reply is read for the SCAN_RESULT text; any other code returns
            // without parsing, and RESULT_CANCELED also shows the malformed-QR toast.
            if (resultCode == RESULT_OK) {

                contents = intent.getStringExtra("SCAN_RESULT");
                intent.getStringExtra("SCAN_RESULT_FORMAT");

            } else {
                if (resultCode == RESULT_CANCELED) {

                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.not_a_proper_qr_error), Toast.LENGTH_SHORT).show();

                }
                return;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
            return;
        }


        qrScanned = false;
        // Whitespace around the scanned text is trimmed before parsing; a null map from the parser
        // leaves qrScanned false, which leads to the error toast below.
        String formattedQRMessage = contents.trim();


        HashMap<String, String> data = WifiInfoParser.parse(formattedQRMessage);

        if (data != null){
            applyScanResult(data);
            qrScanned =true;
        }

        if (qrScanned) {
            // A scanned setup is not manual activation, so isManualActivation is false here;
            // findRouterPlatform is true on both this path and the skip path.
            Intent intent2 = new Intent(DeviceSetUpActivity.this, DeviceConnectionActivity.class);
            intent2.putExtra("isManualActivation", false);
            intent2.putExtra("findRouterPlatform", true);
            startActivity(intent2);
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.not_a_proper_qr_error), Toast.LENGTH_LONG)
                    .show();
        }

    }

    @Override
    public void onClick(View v) {

        if (v == backButton) {
            finish();
        } else if (v == scanQrLayout) {
            // Configures the scanner with ScanQRActivity as the capture screen, no beep, locked
            // orientation and a localized prompt; the outcome arrives in onActivityResult.
            IntentIntegrator intentIntegrator = new IntentIntegrator(DeviceSetUpActivity.this);
            intentIntegrator.setCaptureActivity(ScanQRActivity.class);
            intentIntegrator.setBeepEnabled(false);
            intentIntegrator.setOrientationLocked(true);
            intentIntegrator.setPrompt(getResources().getString(R.string.qr_message));
            intentIntegrator.initiateScan();
        } else if (v == skipQrLayout) {
            // Setting the router type to NONE discards any type stored by an earlier scan before
            // the manual selection starts.
            AppPreferences app = new AppPreferences(DeviceSetUpActivity.this);
            app.setRouterType(DeviceModels.DeviceType.NONE);
            // The router cards come first; "not listed" there goes on to the Wi-Fi step.
            Intent intent = new Intent(DeviceSetUpActivity.this, SelectRouterActivity.class);
            intent.putExtra("isManualActivation", true);
            intent.putExtra("findRouterPlatform", true);
            startActivity(intent);
        } else if (v == helpLayout) {
            // Opens the self-help page in an external viewer; FLAG_ACTIVITY_NEW_TASK starts it in
            // its own task.
            Intent viewIntent =
                    new Intent("android.intent.action.VIEW",
                            Uri.parse(AppConstants.selfHelpUrl));
            viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(viewIntent);
        }

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.device_setup);
        this.overridePendingTransition(R.anim.slide_in,
                R.anim.nothing);
        // Must run before helpLayout.setOnClickListener below, since helpLayout is only assigned
        // by the binding.
        ButterKnife.bind(this);
        qrScanned = false;

        backButton = (ImageButton) findViewById(R.id.backButton);

        scanQrLayout = (RelativeLayout) findViewById(R.id.scan_qr_layout);

        skipQrLayout = (RelativeLayout) findViewById(R.id.skip_qr_layout);

        backButton.setOnClickListener(this);

        scanQrLayout.setOnClickListener(this);
        skipQrLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);

    }

}
