/*
 * Adds four axis bounds to the base settings, starting as NaN so DatasetRenderer fits them to the
 * data, and per-axis pan and zoom flags that the two-argument setters fold into the base class's
 * single flags.
 */
package com.calbevel.ARRISHomeAssure.chart.touch.renderer;

/**
 * Settings of an x/y chart: the visible axis ranges (NaN = fit the data), label counts, point size
 * and per-axis pan and zoom.
 */
public class ChartConfig extends ChartRenderer {
    /**
     * The pan and zoom tools write concrete values here; setting a bound back to NaN makes it fit
     * the data again.
     */
    private double xMin = Double.NaN, xMax = Double.NaN, yMin = Double.NaN, yMax = Double.NaN;
    private int xLabels = 5;
    private int yLabels = 5;
    /**
     * DatasetRenderer uses this as the smallest radius of point marks, raised to half the line
     * width when that is larger.
     */
    private float pointSize = 3;
    private boolean panX = true, panY = true, zoomX = true, zoomY = true;

    public double getXAxisMin() {
        return xMin;
    }

    public void setXAxisMin(double min) {
        xMin = min;
    }

    public double getXAxisMax() {
        return xMax;
    }

    public void setXAxisMax(double max) {
        xMax = max;
    }

    public double getYAxisMin() {
        return yMin;
    }

    public void setYAxisMin(double min) {
        yMin = min;
    }

    public double getYAxisMax() {
        return yMax;
    }

    public void setYAxisMax(double max) {
        yMax = max;
    }

    public void setXLabels(int xLabels) {
        this.xLabels = xLabels;
    }

    public void setYLabels(int yLabels) {
        this.yLabels = yLabels;
    }

    public float getPointSize() {
        return pointSize;
    }

    public void setPointSize(float pointSize) {
        this.pointSize = pointSize;
    }

    /** The touch handlers read only isPanEnabled(), so it follows the two axes. */
    public void setPanEnabled(boolean x, boolean y) {
        panX = x;
        panY = y;
        // setPanEnabled(false, true) leaves the general flag on while ZoomHelper moves only the y
        // range.
        setPanEnabled(x || y);
    }

    public boolean isPanXEnabled() {
        return panX;
    }

    public boolean isPanYEnabled() {
        return panY;
    }

    public void setZoomEnabled(boolean x, boolean y) {
        zoomX = x;
        zoomY = y;
        // ScaleHelper checks the per-axis flags, so a disabled axis keeps its range even while the
        // general flag is on.
        setZoomEnabled(x || y);
    }

    public boolean isZoomXEnabled() {
        return zoomX;
    }

    public boolean isZoomYEnabled() {
        return zoomY;
    }
}
