/*
 * Builds one row of swipe-menu buttons from a SwipeMenu and reports taps on them. Each SwipeItem
 * becomes a vertical LinearLayout holding an optional icon and an optional title. That button's
 * view id is the item's index in the menu. A tap is forwarded to the registered listener with that
 * index, but only while the attached SwipeState reports open. Callers must call setLayout before
 * taps can arrive, and they store the row position through setPosition.
 */
package com.calbevel.ARRISHomeAssure.networkmap_groups.explist_with_swipe;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SwipeGroupView extends LinearLayout implements View.OnClickListener {

    public interface OnSwipeItemClickListener {
        void onSwipeItemClick(SwipeGroupView v, SwipeMenu menu, int index);
    }

    private SwipeState layout;
    private OnSwipeItemClickListener onSwipeItemClickListener;
    private SwipeMenu group;
    private int position;

    /**
     * Items are added in menu order and ids count up from 0, so each button's id equals its item's
     * position in getMenuItems(); onClick hands that id to the listener as the index.
     */
    public SwipeGroupView(SwipeMenu group) {
        super(group.getContext());
        this.group = group;
        int id = 0;
        for (SwipeItem item : group.getMenuItems()) {
            addItemView(item, id++);
        }
    }

    private ImageView createIconView(SwipeItem item) {
        ImageView iv = new ImageView(getContext());
        iv.setImageDrawable(item.getIcon());
        return iv;
    }

    private void addItemView(SwipeItem item, int id) {
        // Each button takes the item's own width and the full height of the row.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT);
        LinearLayout parent = new LinearLayout(getContext());
        parent.setId(id);
        parent.setGravity(Gravity.CENTER);
        parent.setOrientation(VERTICAL);
        parent.setLayoutParams(param);
        parent.setBackgroundDrawable(item.getBackground());
        parent.setOnClickListener(this);
        addView(parent);

        // An item with neither icon nor title still gets an empty, clickable button.
        if (item.getIcon() != null) {
            parent.addView(createIconView(item));
        }
        if (!TextUtils.isEmpty(item.getTitle())) {
            parent.addView(createTextView(item));
        }
    }

    private TextView createTextView(SwipeItem item) {
        TextView tv = new TextView(getContext());
        tv.setText(item.getTitle());
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(item.getTitleSize());
        tv.setTextColor(item.getTitleColor());
        return tv;
    }

    public OnSwipeItemClickListener getOnSwipeItemClickListener() {
        return onSwipeItemClickListener;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while the swipe layout is closed. Once a listener is set, layout is
        // dereferenced here, so setLayout must have been called first.
        if (onSwipeItemClickListener != null && layout.isOpen()) {
            onSwipeItemClickListener.onSwipeItemClick(this, group, v.getId());
        }
    }

    public void setLayout(SwipeState layout) {
        this.layout = layout;
    }

    public void setOnSwipeItemClickListener(
            OnSwipeItemClickListener onSwipeItemClickListener) {
        this.onSwipeItemClickListener = onSwipeItemClickListener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
