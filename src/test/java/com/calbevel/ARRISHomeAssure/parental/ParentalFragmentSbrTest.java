package com.calbevel.ARRISHomeAssure.parental;

import static com.calbevel.ARRISHomeAssure.parental.ParentalTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.links.RouterRequestBuilder;
import com.calbevel.ARRISHomeAssure.model.AccessRule;
import com.calbevel.ARRISHomeAssure.model.RuleRegistry;
import com.calbevel.ARRISHomeAssure.testing.RouterStandIn;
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
public class ParentalFragmentSbrTest {
    /**
     * Started inside the test and stopped in tearDown when it was started.
     */
    private RouterStandIn router;

    @After
    public void tearDown() {
        if (router != null) router.stop();
    }

    /**
     * The registry is cleared first so the re-read does not add to entries left from earlier
     * reads; the result is the first rule, or null when the router returns none.
     */
    private static AccessRule reload(MainActivity host) throws Exception {
        RuleRegistry.clearAll();
        get(host, new RouterRequestBuilder(host).parentalControlListUrl(), "PARENT_CNTRL");
        return RuleRegistry.getAllRules().isEmpty() ? null : RuleRegistry.getAllRules().get(0);
    }

    /** The rule list, a rule renamed, deleted, and a new rule added. */
    @Test
    public void listChangeDeleteAndAddRule() throws Exception {
        router = RouterStandIn.start("SBR");
        MainActivity host = dashboard(router);
        ParentalFragmentSbr fragment = (ParentalFragmentSbr) show(host, "ParentalFragment");
        RecyclerView list = fragment.getView().findViewById(R.id.rcRuleList);
        // The list is filled asynchronously from the router's reply; the seed provides exactly one
        // rule.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Manual measure and layout create the row view holders read below.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("Homework", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvtitle)).getText().toString());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Clicking the row starts the editor, and the Intent it sent is used to build it.
        Intent open = shadowOf(host).getNextStartedActivity();

        EditParentalRuleSBR editor = Robolectric.buildActivity(EditParentalRuleSBR.class, open).setup().get();
        ((EditText) editor.findViewById(R.id.etRuleName)).setText("Homework time");
        ((SwitchCompat) editor.findViewById(R.id.scBrowsingBlock)).setChecked(true);
        tap(editor.findViewById(R.id.saveButton));
        waitForMessage(editor, R.string.changes_success_message);
        assertEquals(1, RuleRegistry.getRulesForScope("02:5e:00:00:00:13").size()); // the renamed rule, once
        // The rename is verified from a fresh router read, and the rule count must stay at one
        // after the edit.
        AccessRule changed = reload(host);
        assertEquals("Homework time", changed.getName());
        assertEquals(1, RuleRegistry.getAllRules().size());
        assertEquals("80", changed.getMacAddress());

        // The editor is opened directly, with the reloaded rule passed as the parentalRulesDevices
        // extra, instead of through the list.
        editor = Robolectric.buildActivity(EditParentalRuleSBR.class,
                new Intent(host, EditParentalRuleSBR.class).putExtra("parentalRulesDevices", changed)).setup().get();
        tap(editor.findViewById(R.id.rlDelete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(confirm.findViewById(R.id.ok_button));
        waitForMessage(editor, R.string.changes_success_message);
        // null means the router's list came back empty after the delete.
        assertNull(reload(host));

        // With no rule extra, the editor opens for a new rule.
        editor = Robolectric.buildActivity(EditParentalRuleSBR.class, new Intent(host, EditParentalRuleSBR.class)).setup().get();
        ((EditText) editor.findViewById(R.id.etRuleName)).setText("Bedtime");
        ((EditText) editor.findViewById(R.id.edMacAddress)).setText("02:5e:00:00:00:13");
        ((SwitchCompat) editor.findViewById(R.id.scBlockInternet)).setChecked(true);
        ((CheckBox) editor.findViewById(R.id.cbSaturday)).setChecked(true);
        tap(editor.findViewById(R.id.saveButton));
        waitForMessage(editor, R.string.changes_success_message);
        AccessRule added = reload(host);
        assertEquals("Bedtime", added.getName());
        // The added rule's getKeyword holds the device address that was entered, compared in lower
        // case.
        assertEquals("02:5e:00:00:00:13", added.getKeyword().toLowerCase());
    }
}
