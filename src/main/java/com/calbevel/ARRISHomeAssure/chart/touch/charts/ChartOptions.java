/*
 * The listener is called after the parent's draw has finished, so the plot area and ranges it
 * reads belong to that draw.
 */
package com.calbevel.ARRISHomeAssure.chart.touch.charts;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.calbevel.ARRISHomeAssure.chart.touch.model.ChartData;
import com.calbevel.ARRISHomeAssure.chart.touch.renderer.ChartConfig;

/**
 * A line chart that tells a listener each time it has been drawn.
 */
public class ChartOptions extends DatasetRenderer {

    public interface ChartViewListener {
        void onChartDrawn(ChartOptions chart);
    }

    private final ChartViewListener listener;

    public ChartOptions(ChartData dataset, ChartConfig renderer, ChartViewListener listener) {
        super(dataset, renderer);
        this.listener = listener;
    }

    @Override
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        super.draw(canvas, x, y, width, height, paint);
        // A null listener leaves it drawing exactly like DatasetRenderer.
        if (listener != null) listener.onChartDrawn(this);
    }
}
