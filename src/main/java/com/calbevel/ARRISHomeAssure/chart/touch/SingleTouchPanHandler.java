/*
 * Turns one-finger touch on a chart into panning and zoom-button taps. ACTION_DOWN records the
 * point in lastX/lastY. Each ACTION_MOVE pans from that point to the new one, stores the new point
 * and refreshes the chart. ACTION_UP resets the point to 0.
 */
package com.calbevel.ARRISHomeAssure.chart.touch;

import android.graphics.RectF;
import android.view.MotionEvent;

import com.calbevel.ARRISHomeAssure.chart.touch.charts.SeriesRenderer;
import com.calbevel.ARRISHomeAssure.chart.touch.charts.ZoomableRenderer;
import com.calbevel.ARRISHomeAssure.chart.touch.renderer.ChartRenderer;
import com.calbevel.ARRISHomeAssure.chart.touch.tools.ZoomHelper;

public class SingleTouchPanHandler implements TouchListener{
    private ChartView chart;
    private ZoomHelper panHelper;
    private ChartRenderer renderer;

    private float lastX, lastY;
    private RectF zoomRect = new RectF();

    public SingleTouchPanHandler(ChartView chart, SeriesRenderer seriesRenderer) {
        this.chart = chart;
        zoomRect = this.chart.getZoomRectangle();
        // The cast requires a ZoomableRenderer; any other renderer type throws ClassCastException
        // here.
        renderer = ((ZoomableRenderer) seriesRenderer).getRenderer();

        if(renderer.isPanEnabled()) {
            panHelper = new ZoomHelper(seriesRenderer);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        if(renderer != null && action == MotionEvent.ACTION_MOVE) {
            if (lastX >= 0 || lastY >= 0) {
                float currentX = event.getX();
                float currentY = event.getY();

                if(renderer.isPanEnabled()) {
                    panHelper.apply(lastX, lastY, currentX, currentY);
                }

                lastX = currentX;
                lastY = currentY;

                chart.refresh();
                return true;
            }
        } else if(action == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();

            if (renderer != null && renderer.isZoomEnabled()) {
                if (zoomRect.contains(lastX, lastY)) {
                    // The zoom rectangle is split into thirds. With left 0 and width 90, x below
                    // 30 zooms in, x below 60 zooms out, and the rest resets.
                    if (lastX < zoomRect.left + (zoomRect.width() / 3f)) {
                        chart.zoomIn();
                    } else if (lastX < zoomRect.left + (zoomRect.width() * 2f / 3f)) {
                        chart.zoomOut();
                    } else {
                        chart.zoomReset();
                    }
                    return true;
                }
            }
        } else if(action == MotionEvent.ACTION_UP) {
            lastX = 0;
            lastY = 0;
        }

        // Other events are consumed only when clicks are disabled.
        return (!renderer.isClickEnabled());
    }
}
