/*
 * DatasetRenderer reads the colour, line width, point style, point fill and fill list from this
 * holder. A new style draws a blue line one pixel wide with no point marks, since the point style
 * starts as null, and no fills.
 */
package com.calbevel.ARRISHomeAssure.chart.touch.renderer;

import android.graphics.Color;

import com.calbevel.ARRISHomeAssure.chart.touch.charts.PointStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Colour, width, point marks and fills of one series' line.
 */
public class SeriesStyle {
    private int color = Color.BLUE;
    private float lineWidth = 1;
    private boolean fillPoints;
    /**
     * Left null, DatasetRenderer draws no point marks.
     */
    private PointStyle pointStyle;
    private boolean displayChartValues;
    private boolean showLegendItem = true;
    /**
     * getFillOutsideLines returns this list itself, so callers see and can change it.
     */
    private final List<FillOutsideLine> fills = new ArrayList<>();

    /**
     * A fill between the line and the chart's bounds.
     */
    public static class FillOutsideLine {
        public enum Type {
            /**
             * DatasetRenderer does not look at the type: every fill covers the area between the
             * line and the plot's bottom edge.
             */
            BOUNDS_ALL
        }

        private final Type type;
        /**
         * Alpha 125 of 255 lets what is behind the fill show through.
         */
        private int color = Color.argb(125, 0, 0, 200);

        public FillOutsideLine(Type type) {
            this.type = type;
        }

        public Type getType() {
            return type;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        // Also sets a minimum point radius: width 8 with point size 3 gives marks of radius 4.
        this.lineWidth = lineWidth;
    }

    public boolean isFillPoints() {
        return fillPoints;
    }

    public void setFillPoints(boolean fillPoints) {
        // True draws filled circles for points; false draws their outlines with the line's stroke.
        this.fillPoints = fillPoints;
    }

    public PointStyle getPointStyle() {
        return pointStyle;
    }

    public void setPointStyle(PointStyle pointStyle) {
        this.pointStyle = pointStyle;
    }

    public void setDisplayChartValues(boolean displayChartValues) {
        this.displayChartValues = displayChartValues;
    }

    public void setShowLegendItem(boolean showLegendItem) {
        this.showLegendItem = showLegendItem;
    }

    public void addFillOutsideLine(FillOutsideLine fill) {
        // Each fill added paints the same area again, so two translucent fills stack and look
        // darker.
        fills.add(fill);
    }

    public List<FillOutsideLine> getFillOutsideLines() {
        return fills;
    }
}
