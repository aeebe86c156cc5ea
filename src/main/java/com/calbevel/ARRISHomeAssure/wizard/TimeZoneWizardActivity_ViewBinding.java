/*
 * Binds the time zone wizard layout to TimeZoneWizardActivity. It fills the label, checkbox and
 * continue-button fields by resource id, and routes clicks on the continue, help, back and
 * select-zone views to their handler methods.
 */
package com.calbevel.ARRISHomeAssure.wizard;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbevel.SURFboardManager.R;

public class TimeZoneWizardActivity_ViewBinding implements Unbinder {
    public TimeZoneWizardActivity_ViewBinding(final TimeZoneWizardActivity target, View source) {
        // The label's layout id is tvTimeZoneSelect, while the field is named tvTimeZone; onResume
        // writes the prompt text into it.
        target.tvTimeZone = Utils.findRequiredViewAsType(source, R.id.tvTimeZoneSelect, "field 'tvTimeZone'", TextView.class);
        // The checkbox is bound even on RDK routers, where onCreate hides it, so its checked state
        // can still be read.
        target.cbDaylightSavingTime = Utils.findRequiredViewAsType(source, R.id.cbDaylightSavingTime, "field 'cbDaylightSavingTime'", CheckBox.class);
        // The continue layout is both stored as rlButton and wired to onContinueClick through one
        // lookup.
        View view = Utils.findRequiredView(source, R.id.ok_continue_layout, "field 'rlButton' and method 'onContinueClick'");
        target.rlButton = Utils.castView(view, R.id.ok_continue_layout, "field 'rlButton'", RelativeLayout.class);
        // Debouncing keeps a double tap from sending two set-time-zone requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
                                    @Override
                                    public void doClick(View view) {
                                        target.onContinueClick(view);
                                    }
                                }
        );
        // The help area has no field; clicking it opens the help link through onClickHelp.
        Utils.findRequiredView(source, R.id.help_layout, "method 'onClickHelp'").setOnClickListener(new DebouncingOnClickListener() {
                                                                                  @Override
                                                                                  public void doClick(View view) {
                                                                                      target.onClickHelp(view);
                                                                                  }
                                                                              }
        );
        // Only this on-screen back view closes the step; the system back key is intercepted in the
        // activity.
        Utils.findRequiredView(source, R.id.backButton, "method 'onClickBack'").setOnClickListener(new DebouncingOnClickListener() {
                                                                                    @Override
                                                                                    public void doClick(View view) {
                                                                                        target.onClickBack(view);
                                                                                    }
                                                                                }
        );
        // The whole select-zone row is the tap target that opens the selector screen.
        Utils.findRequiredView(source, R.id.rlSelectTimeZone, "method 'onChooseTimeZone'").setOnClickListener(new DebouncingOnClickListener() {
                                                                                           @Override
                                                                                           public void doClick(View view) {
                                                                                               target.onChooseTimeZone(view);
                                                                                           }
                                                                                       }
        );
    }

    /**
     * Nothing is released here, so the fields keep their views after unbinding.
     */
    @Override
    public void unbind() {
    }
}
