package com.calbevel.ARRISHomeAssure.networkmap_groups.explist_with_swipe;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

/**
 * An expandable adapter for ExpandableListViewWithSwipeMenu. Rows come from the two getSwipe*View
 * methods; the list wraps each in a SwipeState. isGroupSelectable and isChildFocusable say which
 * rows may be swiped open.
 */
public abstract class SwipeExpandableAdapter extends BaseExpandableListAdapter {

    public abstract SwipeItemView getSwipeGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent);

    public abstract SwipeItemView getSwipeChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

    public boolean isGroupSelectable(int groupPosition) {
        return true;
    }

    public boolean isChildFocusable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return getSwipeGroupView(groupPosition, isExpanded, convertView, parent).view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return getSwipeChildView(groupPosition, childPosition, isLastChild, convertView, parent).view;
    }
}
