package com.calbevel.ARRISHomeAssure.chart.touch;

import android.content.Context;

import com.calbevel.ARRISHomeAssure.chart.touch.charts.ChartOptions;
import com.calbevel.ARRISHomeAssure.chart.touch.charts.DatasetRenderer;
import com.calbevel.ARRISHomeAssure.chart.touch.model.ChartData;
import com.calbevel.ARRISHomeAssure.chart.touch.renderer.ChartConfig;

/**
 * Factory that creates ChartView instances.
 */
public class ChartFactory {
  /**
   * Creates a ChartView for a chart given a series dataset and a renderer.
   * The ChartView can be used in activities and fragments.
   *
   * @param context the context
   * @param dataset the dataset
   * @param renderer the series renderer
   * @return the graphical view
   */
  public static final ChartView createView(Context context, ChartData dataset,
                                         ChartConfig renderer) {
    // Validates before building anything. A null argument or a mismatched series count throws
    // IllegalArgumentException here.
    checkDataset(dataset, renderer);
    DatasetRenderer graphical = new DatasetRenderer(dataset, renderer);
    ChartView view = new ChartView(context, graphical);
    return view;
  }

  /**
   * Creates a ChartView for a chart given a dataset, a renderer and a listener.
   * The ChartView can be used in activities and fragments.
   *
   * @param context the context
   * @param dataset the dataset
   * @param renderer the series renderer
   * @param listener the chart view listener
   * @return the graphical view
   */
  public static final ChartView createView(Context context, ChartData dataset,
                                         ChartConfig renderer, ChartOptions.ChartViewListener listener) {
    checkDataset(dataset, renderer);
    // Same checks as the other overload. It differs only in building a ChartOptions that carries
    // the listener.
    ChartOptions graphical = new ChartOptions(dataset, renderer, listener);
    ChartView view = new ChartView(context, graphical);
    return view;
  }

  /**
   * Both arguments must be non-null with equal series counts. For example, a dataset with 3 series
   * needs exactly 3 series renderers.
   */
  private static void checkDataset(ChartData dataset, ChartConfig renderer) {
    if (dataset == null || renderer == null
        || dataset.getSeriesCount() != renderer.getSeriesRendererCount()) {
      throw new IllegalArgumentException(
          "Dataset and renderer should be not null and should have the same number of series");
    }
  }
}
