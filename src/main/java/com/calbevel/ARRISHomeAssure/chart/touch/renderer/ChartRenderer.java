/*
 * Chart-wide settings are plain fields with setters that store values without checking them, plus
 * an ordered list of series styles. DatasetRenderer reads the margins, margins colour, background
 * flag, antialiasing, the axes flag and the styles, pairing style i with series i of the
 * ChartData.
 */
package com.calbevel.ARRISHomeAssure.chart.touch.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Chart-wide display settings and the style of each series.
 */
public class ChartRenderer {
    /**
     * Order matters: the index of a style is the index of the series it draws, so adding styles
     * out of order swaps the look of the lines.
     */
    private final List<SeriesStyle> seriesStyles = new ArrayList<>();
    /**
     * Top 20, left 30, bottom 10, right 20 pixels.
     */
    private int[] margins = new int[]{20, 30, 10, 20};
    /**
     * Transparent by default, so turning the background on shows nothing until a colour is set.
     */
    private int marginsColor = Color.TRANSPARENT;
    /**
     * Off by default: the margins colour is painted only when this is turned on.
     */
    private boolean applyBackgroundColor;
    private boolean antialiasing = true;
    private boolean showAxes = true;
    private boolean showLabels = true;
    private boolean showLegend = true;
    private boolean showGridX;
    private boolean showGridY;
    private boolean showCustomTextGrid;
    private boolean fitLegend;
    private boolean zoomButtonsVisible;
    private boolean externalZoomEnabled;
    private boolean inScroll;
    private boolean xRoundedLabels;
    private float labelsTextSize = 10;
    /**
     * Both default to on; ChartConfig's two-axis setters overwrite them with x or y.
     */
    protected boolean panEnabled = true;
    protected boolean zoomEnabled = true;
    private boolean clickEnabled;

    public void addSeriesRenderer(SeriesStyle style) {
        // There is no duplicate check, so adding the same style twice styles two series alike.
        seriesStyles.add(style);
    }

    public int getSeriesRendererCount() {
        return seriesStyles.size();
    }

    public SeriesStyle getSeriesRendererAt(int index) {
        // An index at or above getSeriesRendererCount throws; DatasetRenderer's loop bound keeps
        // it below.
        return seriesStyles.get(index);
    }

    /** Margins in pixels: top, left, bottom, right. */
    public int[] getMargins() {
        return margins;
    }

    /**
     * The array itself is kept, so later changes to the caller's array move the plot area on the
     * next draw; DatasetRenderer reads indexes 0 to 3, so it needs at least four entries.
     */
    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public int getMarginsColor() {
        return marginsColor;
    }

    public void setMarginsColor(int color) {
        this.marginsColor = color;
    }

    public boolean isApplyBackgroundColor() {
        return applyBackgroundColor;
    }

    public void setApplyBackgroundColor(boolean apply) {
        this.applyBackgroundColor = apply;
    }

    public boolean isAntialiasing() {
        return antialiasing;
    }

    public void setAntialiasing(boolean antialiasing) {
        this.antialiasing = antialiasing;
    }

    public boolean isShowAxes() {
        return showAxes;
    }

    public void setShowAxes(boolean showAxes) {
        this.showAxes = showAxes;
    }

    public void setShowLabels(boolean showLabels) {
        this.showLabels = showLabels;
    }

    public void setShowLegend(boolean showLegend) {
        this.showLegend = showLegend;
    }

    public void setShowGridX(boolean showGridX) {
        this.showGridX = showGridX;
    }

    public void setShowGridY(boolean showGridY) {
        this.showGridY = showGridY;
    }

    public void setShowCustomTextGrid(boolean show) {
        this.showCustomTextGrid = show;
    }

    public void setFitLegend(boolean fitLegend) {
        this.fitLegend = fitLegend;
    }

    public void setZoomButtonsVisible(boolean visible) {
        this.zoomButtonsVisible = visible;
    }

    public void setExternalZoomEnabled(boolean enabled) {
        this.externalZoomEnabled = enabled;
    }

    public void setInScroll(boolean inScroll) {
        this.inScroll = inScroll;
    }

    public void setXRoundedLabels(boolean rounded) {
        this.xRoundedLabels = rounded;
    }

    public void setLabelsTextSize(float size) {
        this.labelsTextSize = size;
    }

    public boolean isPanEnabled() {
        return panEnabled;
    }

    public void setPanEnabled(boolean enabled) {
        this.panEnabled = enabled;
    }

    public boolean isZoomEnabled() {
        return zoomEnabled;
    }

    public void setZoomEnabled(boolean enabled) {
        this.zoomEnabled = enabled;
    }

    public boolean isClickEnabled() {
        return clickEnabled;
    }

    public void setClickEnabled(boolean enabled) {
        this.clickEnabled = enabled;
    }
}
