/*
 * Wraps each row the adapter makes in a SwipeState that carries a fresh menu, then drives those
 * rows from the list's touch events. A down picks the row under the finger, a mostly horizontal
 * move past the touch slop drags it, and the lift settles it open or closed; openRow keeps at most
 * one row open.
 */
package com.calbevel.ARRISHomeAssure.networkmap_groups.explist_with_swipe;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An expandable list whose rows slide left under a finger to show a menu made by the
 * SwipeMenuCreator. A tap on a menu item goes to the OnMenuItemClickListener with the row's group
 * and child (-1991 for a group row); when it returns false the row closes.
 */
public class ExpandableListViewWithSwipeMenu extends ExpandableListView implements SwipeGroupView.OnSwipeItemClickListener {

    /**
     * Return true to keep the row open after the tap; false, or no listener at all, slides it
     * shut.
     */
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int groupPosition, int childPosition, SwipeMenu menu, int index);
    }

    /**
     * May be null, in which case every row gets an empty menu.
     */
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    /**
     * Handed only to newly made SwipeStates, so set these before rows are built; reused rows keep
     * the ones they were made with.
     */
    private Interpolator openInterpolator;
    private Interpolator closeInterpolator;
    /**
     * Distance in pixels, scaled for the screen, that a finger must move before a move can become
     * a drag.
     */
    private final int touchSlop;
    private float downX, downY;
    /**
     * The touched row's scroll at the down, so dragging an already open row continues from its
     * open offset.
     */
    private int startScroll;
    private boolean swiping;
    /**
     * touchedRow is the row under the current gesture, if it has a menu; openRow is the row left
     * open after the last drag.
     */
    private SwipeState touchedRow, openRow;

    public ExpandableListViewWithSwipeMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    public void setOpenInterpolator(Interpolator interpolator) {
        this.openInterpolator = interpolator;
    }

    public void setCloseInterpolator(Interpolator interpolator) {
        this.closeInterpolator = interpolator;
    }

    /**
     * Data calls pass straight to the given adapter; only the row views are changed, by wrapping
     * them.
     */
    public void setAdapter(final SwipeExpandableAdapter adapter) {
        super.setAdapter(new BaseExpandableListAdapter() {
            @Override
            public int getGroupCount() {
                return adapter.getGroupCount();
            }

            @Override
            public int getChildrenCount(int groupPosition) {
                return adapter.getChildrenCount(groupPosition);
            }

            @Override
            public Object getGroup(int groupPosition) {
                return adapter.getGroup(groupPosition);
            }

            @Override
            public Object getChild(int groupPosition, int childPosition) {
                return adapter.getChild(groupPosition, childPosition);
            }

            @Override
            public long getGroupId(int groupPosition) {
                return adapter.getGroupId(groupPosition);
            }

            @Override
            public long getChildId(int groupPosition, int childPosition) {
                return adapter.getChildId(groupPosition, childPosition);
            }

            @Override
            public boolean hasStableIds() {
                return adapter.hasStableIds();
            }

            @Override
            public boolean isChildSelectable(int groupPosition, int childPosition) {
                return adapter.isChildSelectable(groupPosition, childPosition);
            }

            @Override
            public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
                // The adapter gets back the bare content of a recycled row, not the wrapper, so it
                // can reuse its own view.
                SwipeItemView item = adapter.getSwipeGroupView(groupPosition, isExpanded, content(convertView), ExpandableListViewWithSwipeMenu.this);
                return wrap(item, convertView, adapter.isGroupSelectable(groupPosition));
            }

            @Override
            public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
                SwipeItemView item = adapter.getSwipeChildView(groupPosition, childPosition, isLastChild, content(convertView), ExpandableListViewWithSwipeMenu.this);
                return wrap(item, convertView, adapter.isChildFocusable(groupPosition, childPosition));
            }

            // Observers go to the given adapter, so its notifyDataSetChanged reaches this list.
            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
                adapter.registerDataSetObserver(observer);
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
                adapter.unregisterDataSetObserver(observer);
            }
        });
    }

    private static View content(View convertView) {
        return convertView instanceof SwipeState ? ((SwipeState) convertView).content : null;
    }

    /** The menu is built after the row is bound, because binding may replace the creator. */
    private View wrap(SwipeItemView item, View convertView, boolean swipable) {
        // The wrapper is reused only when the adapter returned the same content view; a new
        // content view gets a new SwipeState.
        SwipeState row = convertView instanceof SwipeState && ((SwipeState) convertView).content == item.view
                ? (SwipeState) convertView : new SwipeState(item.view, openInterpolator, closeInterpolator);
        SwipeMenu menu = new SwipeMenu(getContext());
        // Rows that may not be swiped keep an empty menu, and handleSwipe never drags a row whose
        // menu width is not positive.
        if (swipable && menuCreator != null) {
            menuCreator.create(menu);
        }
        SwipeGroupView menuView = new SwipeGroupView(menu);
        menuView.setOnSwipeItemClickListener(this);
        row.setMenuView(menuView);
        // A rebound row has a new menu, so it is no longer tracked as the open row.
        if (openRow == row) {
            openRow = null;
        }
        return row;
    }

    @Override
    public void onSwipeItemClick(SwipeGroupView v, SwipeMenu menu, int index) {
        // The menu view sits inside the row's SwipeState, so the row's list position is looked up
        // from that wrapper.
        SwipeState row = (SwipeState) v.getParent();
        long packed = getExpandableListPosition(getPositionForView(row));
        int group = getPackedPositionGroup(packed);
        // Group rows have no child index, so they get the -1991 marker.
        int child = getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD ? getPackedPositionChild(packed) : -1991;
        if (onMenuItemClickListener == null || !onMenuItemClickListener.onMenuItemClick(group, child, menu, index)) {
            row.smoothTo(false);
            if (openRow == row) {
                openRow = null;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting lets the list take a horizontal drag away from views inside the row.
        return handleSwipe(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return handleSwipe(ev) || super.onTouchEvent(ev);
    }

    /**
     * Returns true only for events a drag uses, so taps and vertical scrolls still reach the list.
     */
    private boolean handleSwipe(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                // Outside any row pointToPosition gives -1, getChildAt then returns null, and
                // touchedRow stays null.
                View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
                touchedRow = child instanceof SwipeState && ((SwipeState) child).getMenuWidth() > 0 ? (SwipeState) child : null;
                // Touching elsewhere closes the open row; touching that same row keeps it, so the
                // finger can drag it further.
                if (openRow != null && openRow != touchedRow) {
                    openRow.smoothTo(false);
                    openRow = null;
                }
                startScroll = touchedRow == null ? 0 : touchedRow.getScrollX();
                return false;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves left, which opens the menu.
                float dx = downX - ev.getX();
                // With a slop of 16, moving 20 left and 5 down starts a drag; 20 left and 30 down
                // stays a scroll.
                if (!swiping && touchedRow != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    // Keeps scrolling parents from taking the rest of the gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (swiping) {
                    touchedRow.dragTo(startScroll + dx);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // Settles at half the menu width: with a width of 200, a scroll of 120 opens
                    // the row and 90 closes it.
                    boolean open = touchedRow.getScrollX() > touchedRow.getMenuWidth() / 2;
                    touchedRow.smoothTo(open);
                    openRow = open ? touchedRow : null;
                    return true;
                }
                return false;
        }
        return false;
    }
}
