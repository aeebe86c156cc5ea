package com.calbevel.ARRISHomeAssure.chart.touch.charts;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws a chart into a rectangle of a canvas.
 */
public abstract class SeriesRenderer {
    public abstract void draw(Canvas canvas, int x, int y, int width, int height, Paint paint);
}
