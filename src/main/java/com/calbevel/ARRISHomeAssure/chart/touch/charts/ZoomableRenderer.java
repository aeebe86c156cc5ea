package com.calbevel.ARRISHomeAssure.chart.touch.charts;

import android.graphics.Rect;

import com.calbevel.ARRISHomeAssure.chart.touch.model.ChartData;
import com.calbevel.ARRISHomeAssure.chart.touch.renderer.ChartConfig;

/**
 * A chart over x/y axes whose ranges the pan and zoom tools change. It remembers where the plot
 * area was last drawn, so that screen distances can be turned into axis units.
 */
public abstract class ZoomableRenderer extends SeriesRenderer {
    protected final ChartData dataset;
    protected final ChartConfig renderer;
    protected final Rect plotArea = new Rect();
    /** The axis ranges used in the last draw: xMin, xMax, yMin, yMax. */
    protected final double[] range = new double[4];

    protected ZoomableRenderer(ChartData dataset, ChartConfig renderer) {
        this.dataset = dataset;
        this.renderer = renderer;
    }

    public ChartConfig getRenderer() {
        return renderer;
    }

    public Rect getPlotArea() {
        return plotArea;
    }

    public double[] getRange() {
        return range;
    }
}
