/*
 * Lays out one row with its content view at full width and its menu just past the right edge, then
 * opens and closes by scrolling itself horizontally by the menu's measured width. dragTo jumps
 * straight to a finger position, and smoothTo moves there over 250 ms. Until setMenuView gives it
 * a menu, the menu width is 0 and the row can't open.
 */
package com.calbevel.ARRISHomeAssure.networkmap_groups.explist_with_swipe;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

/**
 * One row of the swipe list: the adapter's content view at the list's width, with the menu laid
 * out to its right. Swiping scrolls the row left to uncover the menu.
 */
public class SwipeState extends ViewGroup {
    final View content;
    private SwipeGroupView menuView;
    private final Interpolator openInterpolator;
    private final Interpolator closeInterpolator;
    private ValueAnimator animator;

    public SwipeState(View content, Interpolator openInterpolator, Interpolator closeInterpolator) {
        super(content.getContext());
        this.content = content;
        this.openInterpolator = openInterpolator;
        this.closeInterpolator = closeInterpolator;
        addView(content);
    }

    /** Puts in the menu built for the latest bind and shows the row closed. */
    void setMenuView(SwipeGroupView menu) {
        // Removing the old menu first keeps a single menu child, and cancelling any animation
        // before scrolling to 0 makes a recycled row start closed.
        if (menuView != null) {
            removeView(menuView);
        }
        menuView = menu;
        menu.setLayout(this);
        addView(menu);
        if (animator != null) {
            animator.cancel();
        }
        scrollTo(0, 0);
    }

    int getMenuWidth() {
        return menuView == null ? 0 : menuView.getMeasuredWidth();
    }

    public boolean isOpen() {
        return getMenuWidth() > 0 && getScrollX() >= getMenuWidth();
    }

    void dragTo(float x) {
        // Clamps to the range 0 to menu width: with a 300 px menu, x = 450 scrolls to 300 and x =
        // -20 scrolls to 0.
        scrollTo((int) Math.max(0, Math.min(x, getMenuWidth())), 0);
    }

    void smoothTo(boolean open) {
        // Cancelling first stops a running animation from fighting the new one over scrollX.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(getScrollX(), open ? getMenuWidth() : 0);
        animator.setInterpolator(open ? openInterpolator : closeInterpolator);
        animator.addUpdateListener(a -> scrollTo((Integer) a.getAnimatedValue(), 0));
        animator.setDuration(250).start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = content.getMeasuredHeight();
        if (menuView != null) {
            // The menu picks its own width but is forced to the content's height, and onLayout
            // then uses that measured width to place it.
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        content.layout(0, 0, r - l, b - t);
        if (menuView != null) {
            // Starts at the row's width, so the menu stays off screen until scrollX grows.
            menuView.layout(r - l, 0, r - l + menuView.getMeasuredWidth(), b - t);
        }
    }
}
