/*
 * Lets each row of a list be dragged sideways. setAdapter wraps the caller's adapter so that every
 * row view sits in a RowLayout, which holds the adapter's view and a strip of buttons built from
 * the SwipeMenuCreator. Touches pass through handleSwipe on both the intercept and the touch
 * paths. It records the down point and the row under it, takes over once a mostly horizontal drag
 * passes the touch slop, scrolls the row, and on release snaps it open or shut. The row left open
 * is kept in openRow, and a press on another row closes it.
 */
package com.calbevel.ARRISHomeAssure.wifi_speedtest_new.SwipeMenuList.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list whose rows slide left under a finger to show a menu made by the SwipeMenuCreator. A tap
 * on a menu item goes to the OnMenuItemClickListener; when it returns false the row closes.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    /**
     * This is the minimum drag in pixels, from the system, before a move counts as a swipe rather
     * than a tap or a list scroll.
     */
    private final int touchSlop;
    /**
     * This is where the current gesture went down; every move is measured from here.
     */
    private float downX, downY;
    /**
     * This is the scroll the touched row had at the down event, so dragging an already open row
     * continues from its open position.
     */
    private int startScroll;
    private boolean swiping;
    /**
     * touchedRow is the row under the current gesture, or null if there is none; openRow is the
     * row left open after the last swipe, or null.
     */
    private RowLayout touchedRow, openRow;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        // Count, items, ids and data observers go straight through to the caller's adapter; only
        // the views are wrapped.
        super.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return adapter.getItemId(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled view is reused only if it is one of these rows, and its inner content
                // view goes back to the caller's adapter for its own recycling.
                RowLayout row = convertView instanceof RowLayout ? (RowLayout) convertView : null;
                View content = adapter.getView(position, row == null ? null : row.content, parent);
                // If the adapter returned a different view than the old content, a new RowLayout
                // is made, which runs the menu creator again.
                if (row == null || row.content != content) row = new RowLayout(content);
                // The position is refreshed on every bind so menu clicks report the row's current
                // position, and the scroll is reset so a reused row shows closed.
                row.position = position;
                row.scrollTo(0, 0);
                return row;
            }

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

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true once a swipe has started takes the gesture away from the row's children,
        // such as its buttons; otherwise the list's usual handling runs.
        return handleSwipe(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The same handler runs here for events that come straight to the list; while a swipe is
        // running, the list's own scrolling is skipped.
        return handleSwipe(ev) || super.onTouchEvent(ev);
    }

    private boolean handleSwipe(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                // pointToPosition gives an adapter position, so the first visible position is
                // subtracted to get the child index.
                int position = pointToPosition((int) downX, (int) downY);
                View child = getChildAt(position - getFirstVisiblePosition());
                touchedRow = child instanceof RowLayout ? (RowLayout) child : null;
                // A press anywhere but on the open row closes that row at once, so its menu does
                // not stay shown.
                if (openRow != null && openRow != touchedRow) {
                    openRow.scrollTo(0, 0);
                    openRow = null;
                }
                startScroll = touchedRow == null ? 0 : touchedRow.getScrollX();
                // The down event is never consumed, so taps and list scrolling still start as
                // usual.
                return false;
            case MotionEvent.ACTION_MOVE:
                // A positive dx means the finger moved left, which is the direction that opens the
                // menu.
                float dx = downX - ev.getX();
                // A swipe starts only over a row, when the horizontal move beats both the slop and
                // the vertical move. With a slop of 16, dx 20 and dy 5 starts it, while dx 20 and
                // dy 25 leaves the gesture to list scrolling. The parent is then told not to
                // intercept.
                if (!swiping && touchedRow != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (swiping) {
                    // The scroll is clamped to 0..menuWidth. With startScroll 0, a 300 px menu and
                    // dx 350, the row stops at 300; dragging right past the start stays at 0.
                    touchedRow.scrollTo((int) Math.max(0, Math.min(startScroll + dx, touchedRow.menuWidth())), 0);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // On release, more than half the menu showing opens it fully, and anything
                    // less closes it. With a 300 px menu, 151 opens and 150 closes.
                    boolean open = touchedRow.getScrollX() > touchedRow.menuWidth() / 2;
                    touchedRow.scrollTo(open ? touchedRow.menuWidth() : 0, 0);
                    openRow = open ? touchedRow : null;
                    return true;
                }
                return false;
        }
        return false;
    }

    /** A row: the adapter's view at the list's width with the menu laid out to its right. */
    private class RowLayout extends ViewGroup implements View.OnClickListener {
        final View content;
        final LinearLayout menuView;
        final SwipeMenu menu;
        /**
         * This is the adapter position last bound to this row; it is set on each getView and
         * passed to the click listener.
         */
        int position;

        RowLayout(View content) {
            super(content.getContext());
            this.content = content;
            // Each row gets its own SwipeMenu. Without a creator the menu is empty, its width is
            // 0, and the clamp keeps the row from opening.
            menu = new SwipeMenu(getContext());
            if (menuCreator != null) menuCreator.create(menu);
            menuView = new LinearLayout(getContext());
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                TextView button = new TextView(getContext());
                // The button's id is its index in the menu, which onClick passes to the listener
                // as the item index.
                button.setId(i);
                button.setText(item.getTitle());
                button.setTextSize(item.getTitleSize());
                button.setTextColor(item.getTitleColor());
                button.setGravity(Gravity.CENTER);
                button.setBackground(item.getBackground());
                button.setOnClickListener(this);
                menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            }
            addView(content);
            addView(menuView);
        }

        /**
         * The value is valid only after a measure pass; before that it is 0.
         */
        int menuWidth() {
            return menuView.getMeasuredWidth();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The content gets exactly the list's width and any height it wants. That height
            // becomes the row's height, and the menu is stretched to it while keeping its natural
            // width.
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = content.getMeasuredHeight();
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // The content fills the row, and the menu sits just past the right edge, off screen
            // until the row is scrolled left by up to the menu's width.
            content.layout(0, 0, r - l, b - t);
            menuView.layout(r - l, 0, r - l + menuView.getMeasuredWidth(), b - t);
        }

        @Override
        public void onClick(View v) {
            // A listener that returns true keeps the row open. A false return, or no listener,
            // closes the row and clears openRow if this row was the open one.
            if (onMenuItemClickListener == null || !onMenuItemClickListener.onMenuItemClick(position, menu, v.getId())) {
                scrollTo(0, 0);
                if (openRow == this) openRow = null;
            }
        }
    }
}
