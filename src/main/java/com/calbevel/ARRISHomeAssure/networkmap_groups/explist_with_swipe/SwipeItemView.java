package com.calbevel.ARRISHomeAssure.networkmap_groups.explist_with_swipe;

import android.view.View;

/**
 * A row's content view as the adapter made it, and whether it was the recycled convertView.
 */
public class SwipeItemView {
    public final View view;
    public final boolean reUsed;

    public SwipeItemView(View view, boolean reUsed) {
        this.view = view;
        this.reUsed = reUsed;
    }
}
