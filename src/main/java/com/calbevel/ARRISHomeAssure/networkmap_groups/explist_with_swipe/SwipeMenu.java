/*
 * Collects the SwipeItem buttons for one row in the order they are added, together with the
 * Context they were made with.
 */
package com.calbevel.ARRISHomeAssure.networkmap_groups.explist_with_swipe;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The items shown behind one row, left to right.
 */
public class SwipeMenu {
    private final Context context;
    private final List<SwipeItem> menuItems = new ArrayList<>();

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns the live list, not a copy, so callers that change it change the menu.
     */
    public List<SwipeItem> getMenuItems() {
        return menuItems;
    }

    public void addMenuItem(SwipeItem item) {
        menuItems.add(item);
    }
}
