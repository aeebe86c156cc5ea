/*
 * Points are kept as {x, y} arrays in the order they were added, with no sorting, and any index
 * passed to getX or getY must be below getItemCount.
 */
package com.calbevel.ARRISHomeAssure.chart.touch.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One named line of x/y points, in the order they were added.
 */
public class DataSeries {
    private final String title;
    private final List<double[]> points = new ArrayList<>();

    public DataSeries(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void add(double x, double y) {
        // Each point gets its own array.
        points.add(new double[]{x, y});
    }

    public void clear() {
        points.clear();
    }

    public int getItemCount() {
        return points.size();
    }

    public double getX(int index) {
        return points.get(index)[0];
    }

    public double getY(int index) {
        return points.get(index)[1];
    }
}
