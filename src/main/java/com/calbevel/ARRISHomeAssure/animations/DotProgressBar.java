/*
 * A Runnable that reposts itself every 200 ms moves the highlighted index one dot on and asks for
 * a redraw, and onDraw paints all five dots from that index. Visibility changes cancel the loop
 * and start it again only when the view is actually on screen, and detaching from the window
 * cancels it for good.
 */
package com.calbevel.ARRISHomeAssure.animations;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots along which a larger, brighter dot moves while the view is shown: traffic flowing
 * along a link.
 */
public class DotProgressBar extends View {
    private static final int DOTS = 5;
    private static final long STEP_MS = 200;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Cycles 0 to 4 and wraps: after dot 4 the next step lights dot 0.
     */
    private int active;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            active = (active + 1) % DOTS;
            invalidate();
            // Reposting keeps the loop alive until removeCallbacks takes it off the queue.
            postDelayed(this, STEP_MS);
        }
    };

    public DotProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Removing first means repeated visibility callbacks never queue a second loop, which
        // would double the speed.
        removeCallbacks(step);
        // isShown also checks the ancestors, so a hidden parent stops the animation too.
        if (isShown()) postDelayed(step, STEP_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this the runnable would keep posting itself after the view has left the window.
        removeCallbacks(step);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float gap = getWidth() / (float) DOTS;
        // Width 200 and height 20 give a slot of 40 and a radius of 5, and 7.5 for the highlighted
        // dot.
        float r = Math.min(gap, getHeight()) / 4f;
        for (int i = 0; i < DOTS; i++) {
            paint.setColor(i == active ? Color.rgb(0x00, 0x7a, 0xc2) : Color.rgb(0xb0, 0xc8, 0xe0));
            // Each dot sits in the middle of its slot, so dot 0 is at 20 in that example.
            canvas.drawCircle(gap * (i + 0.5f), getHeight() / 2f, i == active ? r * 1.5f : r, paint);
        }
    }
}
