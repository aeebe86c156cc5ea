/*
 * Measures exactly as a RelativeLayout would, but gives it the width spec in place of the height
 * spec.
 */
package com.calbevel.ARRISHomeAssure.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout whose height always equals its width.
 */
public class CustomSquareRelativeLayout extends RelativeLayout {

    public CustomSquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an exact 300px width spec, the height is also measured as exactly 300px.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
