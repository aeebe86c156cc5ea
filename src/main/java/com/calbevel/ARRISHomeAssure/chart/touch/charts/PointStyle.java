package com.calbevel.ARRISHomeAssure.chart.touch.charts;

/**
 * How the points of a series are marked.
 */
public enum PointStyle {
    POINT
}
