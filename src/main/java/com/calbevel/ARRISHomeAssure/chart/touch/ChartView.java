/*
 * The renderer draws into the padded content rectangle, and touches go first to a
 * MultiTouchZoomHandler built on the same chart, falling back to View's own handling. The zoom
 * methods change the axis bounds in the renderer's config and then ask for a redraw. ScaleHelper
 * casts the chart to ZoomableRenderer, so zoomIn and zoomOut need a chart of that kind.
 */
package com.calbevel.ARRISHomeAssure.chart.touch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.calbevel.ARRISHomeAssure.chart.touch.charts.SeriesRenderer;
import com.calbevel.ARRISHomeAssure.chart.touch.charts.ZoomableRenderer;
import com.calbevel.ARRISHomeAssure.chart.touch.tools.ScaleHelper;

/**
 * The view that shows a chart and passes touches to the pan and pinch-zoom handler.
 */
public class ChartView extends View {
    /**
     * Zooming in by 1.5 about the centre turns a visible x range of 0 to 30 into 5 to 25.
     */
    private static final float ZOOM_RATE = 1.5f;
    private final SeriesRenderer chart;
    private final Paint paint = new Paint();
    private final RectF zoomRect = new RectF();
    private final TouchListener touchHandler;

    public ChartView(Context context, SeriesRenderer chart) {
        super(context);
        this.chart = chart;
        touchHandler = new MultiTouchZoomHandler(this, chart);
    }

    /** Where the zoom buttons are; empty while the renderer hides them. */
    public RectF getZoomRectangle() {
        return zoomRect;
    }

    public void zoomIn() {
        // Type 0 zooms both axes, each only if its own zoom flag is on, starting from the ranges
        // of the last draw.
        new ScaleHelper(chart, true, ZOOM_RATE).apply(0);
        refresh();
    }

    public void zoomOut() {
        new ScaleHelper(chart, false, ZOOM_RATE).apply(0);
        refresh();
    }

    /** Back to the ranges that fit the data. */
    public void zoomReset() {
        // NaN bounds make DatasetRenderer fit the range to the data on the next draw; other
        // renderers are only redrawn.
        if (chart instanceof ZoomableRenderer) {
            ((ZoomableRenderer) chart).getRenderer().setXAxisMin(Double.NaN);
            ((ZoomableRenderer) chart).getRenderer().setXAxisMax(Double.NaN);
            ((ZoomableRenderer) chart).getRenderer().setYAxisMin(Double.NaN);
            ((ZoomableRenderer) chart).getRenderer().setYAxisMax(Double.NaN);
        }
        refresh();
    }

    /** Redraws the chart; safe from any thread. */
    public void refresh() {
        // postInvalidate queues the redraw on the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        chart.draw(canvas, getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the handler consumes the event, View's default handling is skipped.
        return touchHandler.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
