package com.calbevel.ARRISHomeAssure.parental;

import static com.calbevel.ARRISHomeAssure.parental.ParentalTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.links.RouterRequestBuilder;
import com.calbevel.ARRISHomeAssure.model.NetworkDevice;
import com.calbevel.ARRISHomeAssure.testing.RouterStandIn;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.SURFboardManager.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ParentalFragmentTest {
    /**
     * Each test starts this itself; tearDown stops it only when it was started.
     */
    private RouterStandIn router;

    @After
    public void tearDown() {
        if (router != null) router.stop();
    }

    /** On RDK: the blocked device is listed; turning the switch off reaches the router. */
    @Test
    public void rdkSwitchOffIsSentAndBlockedDeviceListed() throws Exception {
        router = RouterStandIn.start("RDK");
        MainActivity host = dashboard(router);
        ParentalFragment fragment = (ParentalFragment) show(host, "ParentalFragment");
        RecyclerView list = fragment.getView().findViewById(R.id.rcParentalList);
        SwitchCompat sw = fragment.getView().findViewById(R.id.cbParentalEnable);
        // Both the list and the switch state come from router replies, so the test waits for both
        // before acting.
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
        // The fresh DEVICE_INFO read stores the router's flag in preferences, so this checks what
        // the router holds, not the switch on screen.
        assertFalse("router still has parental control on", new AppPreferences(host).getBoolean("PARM_DEVICE_INFO_PARENT_ENABLE"));
    }

    /** RDK: a switch change the router does not answer is not reported as saved, and the switch goes back. */
    @Test
    public void rdkSwitchChangeWithoutAnswerIsUndone() throws Exception {
        router = RouterStandIn.start("RDK");
        MainActivity host = dashboard(router);
        ParentalFragment fragment = (ParentalFragment) show(host, "ParentalFragment");
        RecyclerView list = fragment.getView().findViewById(R.id.rcParentalList);
        SwitchCompat sw = fragment.getView().findViewById(R.id.cbParentalEnable);
        waitFor(() -> list.getAdapter().getItemCount() == 2 && sw.isChecked());
        router.stop();

        sw.performClick();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok_button));
        // The test waits for any message to appear, then requires that it be the fetch error and
        // not the success message.
        waitFor(() -> !shownMessage().isEmpty());
        assertEquals(host.getString(R.string.unable_to_fetch_information), shownMessage());
        assertTrue("switch put back", sw.isChecked());
    }

    /** INTEL replies are XML, whose parser appends: a second visit must not list each rule twice. */
    @Test
    public void intelReloadListsEachRuleOnce() throws Exception {
        router = RouterStandIn.start("INTEL");
        MainActivity host = dashboard(router);
        ParentalFragment fragment = (ParentalFragment) show(host, "ParentalFragment");
        RecyclerView list = fragment.getView().findViewById(R.id.rcParentalList);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Calling onResume directly makes the fragment request the list again, as a second visit
        // would.
        fragment.onResume();
        // served counts log lines that name the key, so 2 means the second list request has been
        // answered.
        waitFor(() -> served(router, "PARENT_BLOCK_DEVICES_ALL") == 2);
        // The log line can appear before the reply has been parsed in the app, so real time passes
        // and the looper is idled once more; the size check then sees the second read.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, NetworkDevice.rules.size());
    }
}
