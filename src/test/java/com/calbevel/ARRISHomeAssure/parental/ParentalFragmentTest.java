package com.calbevel.ARRISHomeAssure.parental;

import static com.calbevel.ARRISHomeAssure.parental.ParentalTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.links.RouterRequestBuilder;
import com.calbevel.ARRISHomeAssure.model.NetworkDevice;
import com.calbevel.ARRISHomeAssure.testing.RouterStandIn;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.DeviceModels.DeviceType;
import com.calbevel.SURFboardManager.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ParentalFragmentTest {
    private RouterStandIn router;

    @After
    public void tearDown() {
        if (router != null) router.stop();
    }

    /** P1/P2 on RDK: the blocked device is listed; turning the switch off reaches the router. */
    @Test
    public void rdkSwitchOffIsSentAndBlockedDeviceListed() throws Exception {
        router = RouterStandIn.start("RDK");
        MainActivity host = dashboard();
        login(host, DeviceType.RDK_DEVICE);
        ParentalFragment fragment = (ParentalFragment) show(host, "ParentalFragment");
        RecyclerView list = fragment.getView().findViewById(R.id.rcParentalList);
        SwitchCompat sw = fragment.getView().findViewById(R.id.cbParentalEnable);
        waitFor(() -> list.getAdapter().getItemCount() == 2 && sw.isChecked());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("Work-Laptop", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvtitle)).getText().toString());

        sw.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(confirm.findViewById(R.id.ok_button));
        waitForMessage(host, R.string.changes_success_message);
        assertFalse(sw.isChecked());
        get(host, new RouterRequestBuilder(host).deviceInfoUrl(), "DEVICE_INFO");
        assertFalse("router still has parental control on", new AppPreferences(host).getBoolean("PARM_DEVICE_INFO_PARENT_ENABLE"));
    }

    /** INTEL replies are XML, whose parser appends: a second visit must not list each rule twice. */
    @Test
    public void intelReloadListsEachRuleOnce() throws Exception {
        router = RouterStandIn.start("INTEL");
        MainActivity host = dashboard();
        login(host, DeviceType.INTEL_DEVICE);
        ParentalFragment fragment = (ParentalFragment) show(host, "ParentalFragment");
        RecyclerView list = fragment.getView().findViewById(R.id.rcParentalList);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        fragment.onResume();
        waitFor(() -> served(router, "PARENT_BLOCK_DEVICES_ALL") == 2);
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, NetworkDevice.rules.size());
    }

    /**
     * SBG routers get this fragment too (the dashboard gives SBR its own); with no block list there, the
     * list holds only the add row, which opens the rule editor for a new rule. The app's SBG login
     * cannot work (protocol notes), so the test opens the stand-in's session itself, on the fixed SBG port.
     */
    @Test
    public void addRowOpensRuleEditorOnSbg() throws Exception {
        Process sbg = new ProcessBuilder("python3", "stubs/router/router.py", "--type", "SBG", "--host", "127.0.0.1")
                .redirectErrorStream(true).redirectOutput(new java.io.File("target/router-SBG-50010.log")).start();
        try {
            java.net.HttpURLConnection login = null;
            for (long end = System.currentTimeMillis() + 15000; ; Thread.sleep(100)) {
                try {
                    login = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:50010/?LoginAction=Login").openConnection();
                    login.setDoOutput(true);
                    login.getOutputStream().write("loginUsername=admin&loginPassword=password".getBytes());
                    break;
                } catch (java.io.IOException e) {
                    if (System.currentTimeMillis() > end) throw e;
                }
            }
            assertEquals(200, login.getResponseCode());
            com.calbevel.ARRISHomeAssure.links.RouterRequestBuilder.intelHost = "127.0.0.1";
            RouterStandIn.connectWifi(org.robolectric.RuntimeEnvironment.getApplication(), "HomeNet", "02:a1:b2:00:00:01");
            MainActivity host = dashboard();
            new AppPreferences(host).setRouterType(DeviceType.SBG_DEVICE);
            ParentalFragment fragment = (ParentalFragment) show(host, "ParentalFragment");
            RecyclerView list = fragment.getView().findViewById(R.id.rcParentalList);
            waitFor(() -> list.getAdapter().getItemCount() == 1);
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            tap(list.findViewHolderForAdapterPosition(0).itemView);
            Intent next = shadowOf(host).getNextStartedActivity();
            assertEquals(EditParentalRuleSBR.class.getName(), next.getComponent().getClassName());
            assertNull(next.getSerializableExtra("parentalRulesDevices"));
        } finally {
            sbg.destroy();
            sbg.waitFor();
        }
    }
}
