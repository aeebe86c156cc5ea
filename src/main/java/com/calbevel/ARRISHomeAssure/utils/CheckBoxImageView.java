/*
 * Keeps a boolean check state and shows one of two drawables for it. setChecked stores the state
 * and swaps the image. onClick, while the view is enabled, flips the state through setChecked and
 * then reports the new value to the listener, if one is set.
 */
package com.calbevel.ARRISHomeAssure.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.calbevel.SURFboardManager.R;

/**
 * An image that works as a check box: a click toggles it and tells the listener; setChecked
 * changes the state without telling it.
 */
public class CheckBoxImageView extends ImageView implements View.OnClickListener {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(View view, boolean checked);
    }

    private boolean checked;
    private OnCheckedChangeListener listener;

    public CheckBoxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // Shows the unchecked image from construction on, replacing any image given in the layout.
        setChecked(false);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        setImageResource(checked ? R.drawable.check_checked : R.drawable.nonselected_item_dot);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled view is drawn at 40% opacity, and onClick ignores it.
        setAlpha(enabled ? 1f : 0.4f);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (!isEnabled())
            return;
        setChecked(!checked);
        if (listener != null)
            listener.onCheckedChanged(this, checked);
    }
}
