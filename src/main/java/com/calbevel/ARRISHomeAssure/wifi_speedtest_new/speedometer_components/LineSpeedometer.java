/*
 * Draws a speed gauge and animates it. speedTo runs a ValueAnimator from the current speed to the
 * clamped target and redraws on each frame, and onDraw turns the speed into an angle. Marks are
 * drawn every degreeBetweenMark degrees over the arc; those up to the speed's angle are blue,
 * optionally fading in. Tick labels sit at their angles just inside the marks, and the speed and
 * its unit sit in the centre. Most setters store their value and redraw.
 */
package com.calbevel.ARRISHomeAssure.wifi_speedtest_new.speedometer_components;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A gauge of radial marks over a 270 degree arc, from 0 to the maximum speed. The marks up to the
 * current speed are lit, the tick values are written beside the arc and the speed in the middle.
 */
public class LineSpeedometer extends View {
    /**
     * Angles are canvas degrees, with 0 at three o'clock and growing clockwise, so the arc runs
     * from the lower left over the top to the lower right (135 to 405).
     */
    private static final float START_DEGREE = 135, SWEEP = 270;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This is the value being drawn; during an animation it holds the in-between value, not the
     * target.
     */
    private float speed;
    private float maxSpeed = 100;
    /**
     * With the default 5, the 270 degree arc gets 55 marks, both ends included.
     */
    private int degreeBetweenMark = 5;
    private float markWidth;
    private boolean withEffects;
    private boolean withTremble;
    private int tickNumber;
    private List<Float> ticks = new ArrayList<>();
    private int textColor = Color.DKGRAY;
    private ValueAnimator animator;

    public LineSpeedometer(Context context) {
        this(context, null);
    }

    public LineSpeedometer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Marks default to 2 dp wide, converted to pixels with the screen density.
        markWidth = dpToPx(2);
    }

    public float dpToPx(float dp) {
        return dp * getContext().getResources().getDisplayMetrics().density;
    }

    /** Moves the needle to the speed (clamped to 0..max) over the given milliseconds. */
    public void speedTo(float target, long duration) {
        target = Math.max(0, Math.min(target, maxSpeed));
        // A running animation is cancelled, so the new one starts from wherever the needle is now.
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(speed, target);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                speed = (Float) a.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void setDegreeBetweenMark(int degree) {
        // The spacing is kept at least 1 so the drawing loop always advances.
        degreeBetweenMark = Math.max(1, degree);
        invalidate();
    }

    public void setMarkWidth(float width) {
        markWidth = width;
        invalidate();
    }

    public void setWithEffects(boolean withEffects) {
        this.withEffects = withEffects;
        invalidate();
    }

    public void setWithTremble(boolean withTremble) {
        this.withTremble = withTremble;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
        // Lowering the maximum pulls the shown speed down with it, so the lit part stays within
        // the arc.
        speed = Math.min(speed, maxSpeed);
        invalidate();
    }

    public void setTickNumber(int tickNumber) {
        this.tickNumber = tickNumber;
        invalidate();
    }

    public void setTicks(List<Float> ticks) {
        // The list is copied, so later changes to the caller's list do not alter the labels.
        this.ticks = new ArrayList<>(ticks);
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The radius is the smaller half-dimension minus an 8 dp margin; a view too small for that
        // draws nothing.
        float radius = Math.min(cx, cy) - dpToPx(8);
        if (radius <= 0) return;
        float markLength = radius * 0.15f;
        // This is the angle the speed reaches. With maxSpeed 100 and speed 50, it is 135 + 270 *
        // 0.5 = 270 degrees, the top of the arc.
        float litTo = START_DEGREE + SWEEP * speed / maxSpeed;
        paint.setStrokeWidth(markWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (float d = START_DEGREE; d <= START_DEGREE + SWEEP; d += degreeBetweenMark) {
            // At speed 0 nothing is lit, even though the first mark's angle equals litTo.
            boolean lit = d <= litTo && speed > 0;
            paint.setColor(lit ? Color.rgb(0x00, 0x7a, 0xc2) : Color.LTGRAY);
            // With effects on, lit marks go from alpha 120 at the start of the arc to 255 at its
            // end; setColor has reset the alpha to full for each mark.
            if (lit && withEffects) paint.setAlpha(120 + (int) (135 * (d - START_DEGREE) / SWEEP));
            double rad = Math.toRadians(d);
            // Each mark is a radial line from radius minus markLength out to the radius, along the
            // mark's angle.
            canvas.drawLine(cx + (float) Math.cos(rad) * (radius - markLength), cy + (float) Math.sin(rad) * (radius - markLength),
                    cx + (float) Math.cos(rad) * radius, cy + (float) Math.sin(rad) * radius, paint);
        }
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(radius * 0.12f);
        for (Float tick : ticks) {
            double rad = Math.toRadians(START_DEGREE + SWEEP * tick / maxSpeed);
            // Labels sit 2.2 mark lengths in from the rim, inside the marks.
            float r = radius - markLength * 2.2f;
            // Labels are rounded to whole numbers with a fixed US locale, so the digits do not
            // change with the device language.
            canvas.drawText(String.format(Locale.US, "%.0f", tick), cx + (float) Math.cos(rad) * r, cy + (float) Math.sin(rad) * r, textPaint);
        }
        textPaint.setTextSize(radius * 0.3f);
        // The speed is drawn a little below the centre at 2.5 times the label size, with the unit
        // further down.
        canvas.drawText(String.format(Locale.US, "%.0f", speed), cx, cy + radius * 0.1f, textPaint);
        textPaint.setTextSize(radius * 0.12f);
        canvas.drawText("Mbps", cx, cy + radius * 0.35f, textPaint);
    }
}
