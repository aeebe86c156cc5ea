/*
 * Text view shown in the semi-bold typeface from AppStatusApplication; each constructor sets it
 * right after the base TextView has read its attributes.
 */
package com.calbevel.ARRISHomeAssure.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;

public class CustomTextViewSemiBold extends TextView {
    public CustomTextViewSemiBold(Context context) {
        super(context);
        // Because this follows super, it overrides any typeface or text style from the XML
        // attributes or the default style.
        setTypeface(AppStatusApplication.getSemiBoldFont(context));
    }

    public CustomTextViewSemiBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(AppStatusApplication.getSemiBoldFont(context));
    }

    public CustomTextViewSemiBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(AppStatusApplication.getSemiBoldFont(context));
    }
}
