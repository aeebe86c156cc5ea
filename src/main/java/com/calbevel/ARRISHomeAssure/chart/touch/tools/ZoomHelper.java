/*
 * A drag from the old to the new screen point becomes a shift in axis units, worked out from the
 * plot area and ranges of the last draw and written into the config as new bounds that the next
 * draw uses.
 */
package com.calbevel.ARRISHomeAssure.chart.touch.tools;

import android.graphics.Rect;

import com.calbevel.ARRISHomeAssure.chart.touch.charts.SeriesRenderer;
import com.calbevel.ARRISHomeAssure.chart.touch.charts.ZoomableRenderer;
import com.calbevel.ARRISHomeAssure.chart.touch.renderer.ChartConfig;

/**
 * Pans the chart: a finger drag moves the visible axis ranges by the same distance in axis units.
 */
public class ZoomHelper {
    private final ZoomableRenderer chart;

    public ZoomHelper(SeriesRenderer chart) {
        this.chart = (ZoomableRenderer) chart;
    }

    public void apply(float oldX, float oldY, float newX, float newY) {
        ChartConfig config = chart.getRenderer();
        Rect area = chart.getPlotArea();
        double[] r = chart.getRange();
        // Before the first draw the plot area is empty, and its width would be a zero divisor.
        if (area.width() <= 0 || area.height() <= 0) return;
        if (config.isPanXEnabled()) {
            // Dragging left moves the range right: a range of 0 to 10 over 200 pixels, dragged 40
            // pixels left, becomes 2 to 12.
            double dx = (oldX - newX) * (r[1] - r[0]) / area.width();
            config.setXAxisMin(r[0] + dx);
            config.setXAxisMax(r[1] + dx);
        }
        if (config.isPanYEnabled()) {
            // Screen y grows downward, hence newY minus oldY.
            double dy = (newY - oldY) * (r[3] - r[2]) / area.height();
            config.setYAxisMin(r[2] + dy);
            config.setYAxisMax(r[3] + dy);
        }
    }
}
