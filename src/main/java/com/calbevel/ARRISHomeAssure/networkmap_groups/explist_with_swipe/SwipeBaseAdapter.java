package com.calbevel.ARRISHomeAssure.networkmap_groups.explist_with_swipe;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list adapter whose rows a swipe list wraps with a menu; it hands out the bare row.
 */
public abstract class SwipeBaseAdapter extends BaseAdapter {

    public abstract SwipeItemView getSwipeItemView(int position, View convertView, ViewGroup parent);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getSwipeItemView(position, convertView, parent).view;
    }
}
