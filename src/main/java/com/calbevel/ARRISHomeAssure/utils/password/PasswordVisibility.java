/*
 * Switches password EditTexts between masked and readable text using paired TextView buttons, and
 * tells a subclass whether any registered field is currently readable. Each button's tag holds its
 * VisibilityState. After every change, refresh() scans those tags and calls onAnyShown() or
 * onAllHidden(); the activity and fragment subclasses answer by adding or clearing the secure flag
 * through WindowSecureUtils. addToggle() must run before refresh(), because it creates the list
 * that refresh() walks. reset() masks every field, detaches the listeners and empties the list.
 */
package com.calbevel.ARRISHomeAssure.utils.password;

import android.app.Activity;
import android.app.Fragment;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.calbevel.ARRISHomeAssure.utils.WindowSecureUtils;
import com.calbevel.SURFboardManager.R;

import java.util.ArrayList;
import java.util.List;

public abstract class PasswordVisibility {
    /**
     * Shared singleton transformations: showMethod leaves the text readable and hideMethod masks
     * each character.
     */
    private final HideReturnsTransformationMethod showMethod =
            HideReturnsTransformationMethod.getInstance();
    private final PasswordTransformationMethod hideMethod =
            PasswordTransformationMethod.getInstance();

    /**
     * Created lazily by addToggle(); each pair links a field to the button whose tag records that
     * field's state.
     */
    private List<Pair<? extends EditText, ? extends TextView>> toggles;

    public static PasswordVisibility forActivity(Activity activity) {
        return new ActivityPasswordToggle(activity);
    }

    public static PasswordVisibility forFragment(Fragment fragment) {
        return new FragmentPasswordToggle(fragment);
    }

    /**
     * A new toggle starts masked, so the field is never readable before its first click.
     */
    private void setupToggle(EditText textView, TextView toggleButton) {
        hidePassword(textView, toggleButton);
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a HIDDEN tag leads to showing; a SHOWN tag, or any other value, leads to
                // hiding.
                if (VisibilityState.HIDDEN.equals(toggleButton.getTag())) {
                    showPassword(textView, toggleButton);
                } else {
                    hidePassword(textView, toggleButton);
                }
            }
        });
    }

    private void showPassword(EditText editText, TextView toggleButton) {
        // The cursor position is saved and restored so that swapping the transformation does not
        // move it.
        int selectionStart = editText.getSelectionStart();

        // The tag is set and refresh() runs before the text is unmasked, so onAnyShown() has
        // already run by the time the password is readable.
        toggleButton.setTag(VisibilityState.SHOWN);
        toggleButton.setText(R.string.wifi_details_password_hide);

        refresh();

        editText.setTransformationMethod(showMethod);
        editText.setSelection(selectionStart);
    }

    private void hidePassword(EditText editText, TextView toggleButton) {
        int selectionStart = editText.getSelectionStart();

        // Hiding runs in the reverse order: the text is masked first, and only then does the tag
        // change and refresh() get the chance to call onAllHidden().
        editText.setTransformationMethod(hideMethod);
        editText.setSelection(selectionStart);

        toggleButton.setTag(VisibilityState.HIDDEN);
        toggleButton.setText(R.string.wifi_details_password_show);

        refresh();
    }

    public void addToggle(EditText textView, TextView toggleButton) {
        if (toggles == null) {
            toggles = new ArrayList<>();
        }

        toggles.add(new Pair<>(textView, toggleButton));
        setupToggle(textView, toggleButton);
    }

    public void reset() {
        if (toggles == null) {
            return;
        }
        for (Pair<? extends EditText, ? extends TextView> pair : toggles) {
            EditText editText = pair.first;
            TextView toggleButton = pair.second;

            hidePassword(editText, toggleButton);
            // Clearing the listener stops a button that has been dropped from the list from
            // toggling its field again.
            toggleButton.setOnClickListener(null);
        }

        // This runs even when the list exists but is empty and the loop makes no call.
        onAllHidden();
        toggles.clear();
    }

    /**
     * Stops at the first button whose tag is not HIDDEN. For example, with two fields where one is
     * SHOWN, onAnyShown() runs once and onAllHidden() does not run at all.
     */
    public void refresh() {
        for (Pair<? extends EditText, ? extends TextView> pair : toggles) {
            TextView toggleButton = pair.second;
            if (!VisibilityState.HIDDEN.equals(toggleButton.getTag())) {
                onAnyShown();
                return;
            }
        }
        onAllHidden();
    }

    protected abstract void onAnyShown();

    protected abstract void onAllHidden();

    private static class FragmentPasswordToggle extends PasswordVisibility {
        private final Fragment fragment;

        public FragmentPasswordToggle(Fragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected void onAnyShown() {
            WindowSecureUtils.addSecureFlag(fragment);
        }

        @Override
        protected void onAllHidden() {
            WindowSecureUtils.clearSecureFlag(fragment);
        }
    }

    private static class ActivityPasswordToggle extends PasswordVisibility {
        private final Activity activity;

        public ActivityPasswordToggle(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onAnyShown() {
            WindowSecureUtils.addSecureFlag(activity);
        }

        @Override
        protected void onAllHidden() {
            WindowSecureUtils.clearSecureFlag(activity);
        }
    }

    private enum VisibilityState {
        SHOWN,
        HIDDEN
    }
}
