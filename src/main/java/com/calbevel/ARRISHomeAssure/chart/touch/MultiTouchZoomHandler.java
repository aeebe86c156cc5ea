/*
 * Turns touch on a chart into panning, pinch-scaling and zoom-button taps. One finger drags
 * through a ZoomHelper. Two fingers scale through a ScaleHelper along x, y or both, depending on
 * which way they moved. A press inside the chart's zoom rectangle zooms in, zooms out or resets.
 * The last positions of both pointers persist in lastX/lastY and lastX2/lastY2 between events, and
 * each handled move ends with a chart refresh.
 */
package com.calbevel.ARRISHomeAssure.chart.touch;

import android.graphics.RectF;
import android.view.MotionEvent;

import com.calbevel.ARRISHomeAssure.chart.touch.charts.SeriesRenderer;
import com.calbevel.ARRISHomeAssure.chart.touch.charts.ZoomableRenderer;
import com.calbevel.ARRISHomeAssure.chart.touch.renderer.ChartRenderer;
import com.calbevel.ARRISHomeAssure.chart.touch.tools.ScaleHelper;
import com.calbevel.ARRISHomeAssure.chart.touch.tools.ZoomHelper;

public class MultiTouchZoomHandler implements TouchListener {
    private ChartView chart;
    private ZoomHelper zoomHelper;
    private ScaleHelper scaleHelper;
    private ChartRenderer renderer;

    private float lastX, lastY;
    private float lastX2, lastY2;

    private RectF zoomRect = new RectF();

    public MultiTouchZoomHandler(ChartView chart, SeriesRenderer seriesRenderer) {
        this.chart = chart;
        zoomRect = this.chart.getZoomRectangle();

        // renderer stays null for other renderer types, and then moves and taps are ignored and
        // false is returned. Each helper is built only if its feature was on at construction.
        if(seriesRenderer instanceof ZoomableRenderer) {
            renderer = ((ZoomableRenderer) seriesRenderer).getRenderer();
        }

        if(renderer != null && renderer.isPanEnabled()) {
            zoomHelper = new ZoomHelper(seriesRenderer);
        }

        if(renderer != null && renderer.isZoomEnabled()) {
            scaleHelper = new ScaleHelper(seriesRenderer, true, 1);
        }
    }

    private void scaleZoom(float zoomRatio, int scaleType) {
        // Clamps to 0.9–1.1, then applies only values strictly inside that range, so clamped
        // values are dropped. Fingers going from 100 to 105 px apart give 1.05 and scale. Going
        // from 100 to 150 px gives 1.5, which is clamped to 1.1 and does nothing.
        float ratio = Math.min(Math.max(zoomRatio, 0.9f), 1.1f);
        if(scaleHelper != null) {
            if(ratio > 0.9 && ratio < 1.1) {
                scaleHelper.setZoomRate(ratio);
                scaleHelper.apply(scaleType);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        if(renderer != null && action == MotionEvent.ACTION_MOVE) {
            // A pointer lift sets these to -1, which blocks moves until the next ACTION_DOWN.
            if (lastX >= 0 || lastY >= 0) {
                float currentX = event.getX(0);
                float currentY = event.getY(0);

                if(event.getPointerCount() > 1 && (lastX2 >= 0 || lastY2 >= 0) && renderer.isZoomEnabled()) {
                    float currentX2 = event.getX(1);
                    float currentY2 = event.getY(1);

                    float deltaX1 = Math.abs(currentX-currentX2);
                    float deltaY1 = Math.abs(currentY-currentY2);

                    float deltaX2 = Math.abs(lastX-lastX2);
                    float deltaY2 = Math.abs(lastY-lastY2);

                    // Each slope is vertical over horizontal travel since the last event. A value
                    // of 0.25 or less means x travel is at least four times y travel. A purely
                    // vertical move divides by zero and gives Infinity, which counts as steep.
                    float fgSlope1 = Math.abs(currentY-lastY)/Math.abs(currentX-lastX);
                    float fgSlope2 = Math.abs(currentY2-lastY2)/Math.abs(currentX2-lastX2);

                    if(fgSlope1 <= 0.25 && fgSlope2 <= 0.25) {
                        //x-axis
                        scaleZoom(deltaX1/deltaX2, 1);
                    } else if(fgSlope1 >= 3.73 && fgSlope2 >= 3.73) {
                        //y-axis
                        scaleZoom(deltaY1/deltaY2, 2);
                    } else {
                        // For mixed directions, both axes are scaled using the axis along which
                        // the first finger moved more.
                        if(Math.abs(currentX-lastX) >= Math.abs(currentY-lastY)) {
                            scaleZoom(deltaX1 / deltaX2, 0);
                        } else {
                            scaleZoom(deltaY1 / deltaY2, 0);
                        }
                    }

                    lastX2 = currentX2;
                    lastY2 = currentY2;
                } else {
                    if(renderer.isPanEnabled()) {
                        zoomHelper.apply(lastX, lastY, currentX, currentY);
                        lastX2 = 0;
                        lastY2 = 0;
                    }
                }

                lastX = currentX;
                lastY = currentY;

                chart.refresh();
                return true;
            }
        } else if(action == MotionEvent.ACTION_DOWN) {
            lastX = event.getX(0);
            lastY = event.getY(0);

            if (renderer != null && renderer.isZoomEnabled()) {
                if (zoomRect.contains(lastX, lastY)) {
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
        } else if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
            lastX = 0;
            lastY = 0;
            lastX2 = 0;
            lastY2 = 0;

            if(action == MotionEvent.ACTION_POINTER_UP) {
                lastX = -1;
                lastY = -1;
            }
        }

        // Events not handled above are consumed only when clicks are disabled.
        return (renderer != null && !renderer.isClickEnabled());
    }
}
