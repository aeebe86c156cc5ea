/*
 * Text view that takes the regular typeface from AppStatusApplication in every constructor,
 * whether it is inflated from layout XML or created in code.
 */
package com.calbevel.ARRISHomeAssure.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;

public class CustomTextViewRegular extends TextView {
    public CustomTextViewRegular(Context context) {
        super(context);
        // This runs after super, so it replaces whatever typeface the attributes or the theme
        // applied during base construction.
        setTypeface(AppStatusApplication.getRegularFont(context));
    }

    public CustomTextViewRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(AppStatusApplication.getRegularFont(context));
    }

    public CustomTextViewRegular(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(AppStatusApplication.getRegularFont(context));
    }
}
