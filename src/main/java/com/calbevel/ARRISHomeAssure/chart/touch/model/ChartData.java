package com.calbevel.ARRISHomeAssure.chart.touch.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The series a chart draws; series i is drawn with the renderer's series style i.
 */
public class ChartData {
    private final List<DataSeries> series = new ArrayList<>();

    public void addSeries(DataSeries s) {
        series.add(s);
    }

    public void clear() {
        series.clear();
    }

    public int getSeriesCount() {
        return series.size();
    }

    public DataSeries getSeriesAt(int index) {
        return series.get(index);
    }
}
