/*
 * Text view shown in the bold typeface supplied by AppStatusApplication, whichever of its three
 * constructors inflation or code uses.
 */
package com.calbevel.ARRISHomeAssure.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;

public class CustomTextViewBold extends TextView {
    public CustomTextViewBold(Context context) {
        super(context);
        // This is set after super so that it replaces any typeface or text style that the XML
        // attributes applied.
        setTypeface(AppStatusApplication.getBoldFont(context));
    }

    public CustomTextViewBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(AppStatusApplication.getBoldFont(context));
    }

    public CustomTextViewBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(AppStatusApplication.getBoldFont(context));
    }
}
