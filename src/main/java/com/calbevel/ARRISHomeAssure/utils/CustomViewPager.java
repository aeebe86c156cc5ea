/*
 * ViewPager whose touch paging can be switched off and whose animated page changes take a set
 * time. Swiping stays off until setSwipeEnabled(true), and both touch handlers pass events to
 * ViewPager only while it is on. At construction the pager's private scroller is replaced with an
 * inner Scroller subclass that ignores any duration it is given and uses the one from
 * setScrollDuration, 1000 ms by default.
 */
package com.calbevel.ARRISHomeAssure.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class CustomViewPager extends ViewPager {
    /**
     * This defaults to false, so a new pager ignores swipes until it is enabled.
     */
    private boolean swipeEnabled;
    private ScrollerWithDuration scroller = null;

    public CustomViewPager(Context context) {
        super(context);
        initScroller();
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    // Swaps the pager's internal scroller by reflection so the scroll duration can be set.
    private void initScroller() {
        try {
            Field scroller_field = ViewPager.class.getDeclaredField("mScroller");
            scroller_field.setAccessible(true);
            Field interpolatorF = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorF.setAccessible(true);

            scroller = new ScrollerWithDuration(getContext(), new DecelerateInterpolator());
            // Once this is installed, ViewPager's own page-change animations go through
            // ScrollerWithDuration.startScroll; if any step throws, the stock scroller stays.
            scroller_field.set(this, scroller);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false without calling super stops the pager from claiming drags, so the events
        // still reach child views.
        if (this.swipeEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (this.swipeEnabled) {
            return super.onTouchEvent(motionEvent);
        }
        return false;
    }

    public void setScrollDuration(int milliseconds) {
        // This is null when the scroller could not be created, and the call then does nothing.
        if (scroller != null) {
            scroller.setDuration(milliseconds);
        }
    }

    public void setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
    }

    private class ScrollerWithDuration extends Scroller {
        private int duration = 1000;

        public ScrollerWithDuration(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public void setDuration(int milliseconds) {
            duration = milliseconds;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The requested duration is dropped for the stored one, so after
            // setScrollDuration(300) each animated page change takes 300 ms.
            super.startScroll(startX, startY, dx, dy, this.duration);
        }
    }

}
