package com.calbevel.ARRISHomeAssure.chart.touch.tools;

import com.calbevel.ARRISHomeAssure.chart.touch.charts.SeriesRenderer;
import com.calbevel.ARRISHomeAssure.chart.touch.charts.ZoomableRenderer;
import com.calbevel.ARRISHomeAssure.chart.touch.renderer.ChartConfig;

/**
 * Zooms the chart about the centre of the visible ranges: type 0 both axes, 1 the x axis, 2 the y
 * axis. Zooming in by a rate of 2 halves the visible range.
 */
public class ScaleHelper {
    private final ZoomableRenderer chart;
    private final boolean zoomIn;
    private float zoomRate;

    public ScaleHelper(SeriesRenderer chart, boolean zoomIn, float zoomRate) {
        this.chart = (ZoomableRenderer) chart;
        this.zoomIn = zoomIn;
        this.zoomRate = zoomRate;
    }

    public void setZoomRate(float zoomRate) {
        this.zoomRate = zoomRate;
    }

    public void apply(int type) {
        ChartConfig config = chart.getRenderer();
        double[] r = chart.getRange();
        double factor = zoomIn ? 1 / zoomRate : zoomRate;
        if (type != 2 && config.isZoomXEnabled()) {
            double c = (r[0] + r[1]) / 2, half = (r[1] - r[0]) / 2 * factor;
            config.setXAxisMin(c - half);
            config.setXAxisMax(c + half);
        }
        if (type != 1 && config.isZoomYEnabled()) {
            double c = (r[2] + r[3]) / 2, half = (r[3] - r[2]) / 2 * factor;
            config.setYAxisMin(c - half);
            config.setYAxisMax(c + half);
        }
    }
}
