/*
 * Each draw lays out the plot area from the margins, may paint the margin strips, works out the
 * axis ranges, draws the two axis lines and then each series that has a style. The plot area and
 * ranges are kept in the fields inherited from ZoomableRenderer, and the pan and zoom tools read
 * them to turn screen distances into axis units, so they always describe the last draw.
 */
package com.calbevel.ARRISHomeAssure.chart.touch.charts;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.calbevel.ARRISHomeAssure.chart.touch.model.ChartData;
import com.calbevel.ARRISHomeAssure.chart.touch.model.DataSeries;
import com.calbevel.ARRISHomeAssure.chart.touch.renderer.ChartConfig;
import com.calbevel.ARRISHomeAssure.chart.touch.renderer.SeriesStyle;

/**
 * Line chart: one polyline per series inside the margins, scaled to the axis ranges, with its
 * fills down to the x axis and its point marks.
 */
public class DatasetRenderer extends ZoomableRenderer {

    public DatasetRenderer(ChartData dataset, ChartConfig renderer) {
        super(dataset, renderer);
    }

    @Override
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        int[] m = renderer.getMargins();
        // Margins are top, left, bottom, right: at 0,0 with size 400 by 300 and the default
        // margins 20, 30, 10, 20, the plot area is 30,20 to 380,290.
        plotArea.set(x + m[1], y + m[0], x + width - m[3], y + height - m[2]);
        paint.setAntiAlias(renderer.isAntialiasing());
        if (renderer.isApplyBackgroundColor()) {
            // The margins colour paints the strips around the plot area.
            canvas.save();
            // Clipping out the plot area leaves it unpainted, so only the strips around it take
            // the margins colour.
            canvas.clipOutRect(plotArea);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(renderer.getMarginsColor());
            canvas.drawRect(x, y, x + width, y + height, paint);
            canvas.restore();
        }
        // Must run before the axes and series, because toScreenX and toScreenY read range.
        computeRange();
        if (renderer.isShowAxes()) {
            paint.setColor(Color.LTGRAY);
            paint.setStrokeWidth(1);
            canvas.drawLine(plotArea.left, plotArea.bottom, plotArea.right, plotArea.bottom, paint);
            canvas.drawLine(plotArea.left, plotArea.top, plotArea.left, plotArea.bottom, paint);
        }
        // A series without a matching style is skipped, and extra styles are ignored.
        for (int i = 0; i < dataset.getSeriesCount() && i < renderer.getSeriesRendererCount(); i++) {
            drawSeries(canvas, paint, dataset.getSeriesAt(i), renderer.getSeriesRendererAt(i));
        }
    }

    private void computeRange() {
        // Starting at the extremes lets the first point replace each value.
        double[] fit = {Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE};
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            DataSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                fit[0] = Math.min(fit[0], series.getX(i));
                fit[1] = Math.max(fit[1], series.getX(i));
                fit[2] = Math.min(fit[2], series.getY(i));
                fit[3] = Math.max(fit[3], series.getY(i));
            }
        }
        double[] set = {renderer.getXAxisMin(), renderer.getXAxisMax(), renderer.getYAxisMin(), renderer.getYAxisMax()};
        for (int i = 0; i < 4; i++) {
            // A bound that was set wins; a NaN bound takes the fitted value, or 0 when there are
            // no points. With xMax set to 10 and points from x 2 to 8, the x range is 2 to 10.
            range[i] = Double.isNaN(set[i]) ? (fit[0] > fit[1] ? 0 : fit[i]) : set[i];
        }
        // An empty range (one point, or max == min) still needs a width to scale by.
        if (range[1] <= range[0]) range[1] = range[0] + 1;
        // A single point at (3, 7) gives x 3 to 4 and y 7 to 8; no data at all gives 0 to 1 on
        // both axes.
        if (range[3] <= range[2]) range[3] = range[2] + 1;
    }

    private float toScreenX(double v) {
        // With range 0 to 10, a plot left of 30 and a width of 350, x 4 maps to 170.
        return (float) (plotArea.left + (v - range[0]) * plotArea.width() / (range[1] - range[0]));
    }

    private float toScreenY(double v) {
        // Subtracting from the bottom makes larger values appear higher on screen.
        return (float) (plotArea.bottom - (v - range[2]) * plotArea.height() / (range[3] - range[2]));
    }

    private void drawSeries(Canvas canvas, Paint paint, DataSeries series, SeriesStyle style) {
        int n = series.getItemCount();
        if (n == 0) return;
        Path line = new Path();
        for (int i = 0; i < n; i++) {
            float px = toScreenX(series.getX(i)), py = toScreenY(series.getY(i));
            if (i == 0) line.moveTo(px, py);
            else line.lineTo(px, py);
        }
        canvas.save();
        // Clipping keeps lines that were panned or zoomed beyond the plot area inside it.
        canvas.clipRect(plotArea);
        for (SeriesStyle.FillOutsideLine fill : style.getFillOutsideLines()) {
            // The copy is closed down to the plot's bottom edge under the last and first points,
            // so the filled area reaches the bottom of the plot, not y 0.
            Path area = new Path(line);
            area.lineTo(toScreenX(series.getX(n - 1)), plotArea.bottom);
            area.lineTo(toScreenX(series.getX(0)), plotArea.bottom);
            area.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fill.getColor());
            canvas.drawPath(area, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(style.getColor());
        paint.setStrokeWidth(style.getLineWidth());
        canvas.drawPath(line, paint);
        // A null point style draws no marks.
        if (style.getPointStyle() == PointStyle.POINT) {
            paint.setStyle(style.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
            for (int i = 0; i < n; i++) {
                // The radius is at least half the line width, so the line never hides the marks.
                canvas.drawCircle(toScreenX(series.getX(i)), toScreenY(series.getY(i)),
                        Math.max(renderer.getPointSize(), style.getLineWidth() / 2), paint);
            }
        }
        canvas.restore();
    }
}
