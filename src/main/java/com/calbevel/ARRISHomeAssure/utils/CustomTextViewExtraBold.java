/*
 * Text view shown in the extra-bold typeface from AppStatusApplication; each of its three
 * constructors applies it once the base view is built.
 */
package com.calbevel.ARRISHomeAssure.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;

public class CustomTextViewExtraBold extends TextView {
    public CustomTextViewExtraBold(Context context) {
        super(context);
        // Calling this after super means it overrides any font or style set through the XML
        // attributes or the default style.
        setTypeface(AppStatusApplication.getExtraBoldFont(context));
    }

    public CustomTextViewExtraBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(AppStatusApplication.getExtraBoldFont(context));
    }

    public CustomTextViewExtraBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(AppStatusApplication.getExtraBoldFont(context));
    }
}
