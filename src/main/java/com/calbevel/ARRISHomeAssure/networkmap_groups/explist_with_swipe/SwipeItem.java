/*
 * Holds the settings of one swipe-menu button as plain values that are set before the item is
 * added to a SwipeMenu and read back through its getters.
 */
package com.calbevel.ARRISHomeAssure.networkmap_groups.explist_with_swipe;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's swipe menu: an optional icon and title on a background, of a fixed width
 * in pixels.
 */
public class SwipeItem {
    private final Context context;
    private Drawable icon;
    private Drawable background;
    private String title;
    /**
     * The title size starts at 15 and has no setter in this class, so every item reports 15; the
     * title colour starts as opaque white until setTitleColor changes it.
     */
    private int titleSize = 15;
    private int titleColor = Color.WHITE;
    /**
     * Zero until setWidth is called.
     */
    private int width;
    private int iconMargin;

    public SwipeItem(Context context) {
        this.context = context;
    }

    public Drawable getIcon() {
        return icon;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setIconMargin(int iconMargin) {
        this.iconMargin = iconMargin;
    }
}
