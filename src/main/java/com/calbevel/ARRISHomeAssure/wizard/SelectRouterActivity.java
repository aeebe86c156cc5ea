/*
 * Builds three router cards, each a RouterInfo with a title, a model, a device type, two images
 * and a description. The cards are shown in a ViewPager, and a CardScaleListener is made with the
 * pager and the adapter. A tap on a card opens DeviceDetailsActivity with that RouterInfo as the
 * CardItems extra, the not-listed button moves on to DeviceConnectionActivity, and back closes the
 * screen.
 */
package com.calbevel.ARRISHomeAssure.wizard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.calbevel.ARRISHomeAssure.adapter.CardScaleListener;
import com.calbevel.ARRISHomeAssure.adapter.RouterCardAdapter;
import com.calbevel.ARRISHomeAssure.adapter.RouterInfo;
import com.calbevel.ARRISHomeAssure.utils.DeviceModels;
import com.calbevel.ARRISHomeAssure.utils.DeviceModels.DeviceType;
import com.calbevel.SURFboardManager.R;

/**
 * Setup without a QR code: the user picks the router from cards (DeviceDetailsActivity confirms
 * it), or lets the app detect it when the router is not listed.
 */
public class SelectRouterActivity extends Activity implements RouterCardAdapter.RouterClickListener, View.OnClickListener {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.select_router);
        // The adapter reports card taps back to this activity through onRouterClick.
        RouterCardAdapter adapter = new RouterCardAdapter(this, this);
        adapter.addRouter(new RouterInfo(getString(R.string.router_card_rdk), DeviceModels.MODEL_SBG8300_AC, DeviceType.RDK_DEVICE,
                new int[]{R.drawable.ic_sbg_8300, R.drawable.cm_rdk_device}, getString(R.string.router_card_rdk_text)));
        adapter.addRouter(new RouterInfo(getString(R.string.router_card_intel), DeviceModels.MODEL_SBG7580_AC, DeviceType.INTEL_DEVICE,
                new int[]{R.drawable.ic_device_sbg, R.drawable.sbg_10}, getString(R.string.router_card_intel_text)));
        adapter.addRouter(new RouterInfo(getString(R.string.router_card_sbr), DeviceModels.MODEL_SBR_AC_1900P, DeviceType.SBR_DEVICE,
                new int[]{R.drawable.ic_device_sbr, R.drawable.sbx_1200}, getString(R.string.router_card_sbr_text)));
        ViewPager viewPager = findViewById(R.id.routerViewPager);
        viewPager.setAdapter(adapter);
        new CardScaleListener(viewPager, adapter);
        findViewById(R.id.router_not_listed).setOnClickListener(this);
        findViewById(R.id.backButton).setOnClickListener(this);
    }

    @Override
    public void onRouterClick(View view, RouterInfo router) {
        // RouterInfo travels as an intent extra, so it has to be Parcelable or Serializable.
        startActivity(new Intent(this, DeviceDetailsActivity.class).putExtra("CardItems", router));
    }

    /** "Not listed": on to the Wi-Fi step in manual mode, and the login detects the router. */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backButton) {
            finish();
            return;
        }
        // The extras this screen was started with are passed on unchanged to the next step.
        startActivity(new Intent(this, DeviceConnectionActivity.class).putExtras(getIntent()));
    }
}
