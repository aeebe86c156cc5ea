package com.calbevel.ARRISHomeAssure.utils;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The type List view utils.
 */
public class ListViewUtils {

    /**
     * Sets the list's height to fit all rows, for lists that sit inside another scrolling
     * container.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {

        ListAdapter listAdapter = listView.getAdapter();
        // With no adapter, the layout is left unchanged.
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i<listAdapter.getCount(); i++) {
            // Builds every row eagerly, so the cost grows with the item count.
            View listItem = listAdapter.getView(i, null, listView);
            // Unspecified measure specs give each row its natural size.
            listItem.measure(0, 0);
            totalHeight = totalHeight+listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();

        // Dividers sit only between rows. For example, 3 rows of 50 px with 2 px dividers give 150
        // + 2*2 = 154. With zero items there are no dividers, so no divider height is
        // counted.
        params.height = totalHeight+(listView.getDividerHeight() * Math.max(0, listAdapter.getCount()-1));
        listView.setLayoutParams(params);
        Log.i("height of listItem:", String.valueOf(totalHeight));
    }

}
