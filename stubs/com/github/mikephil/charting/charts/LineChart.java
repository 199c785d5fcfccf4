/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
 * Own code, written from the calls made by UsageChartFragment, UsageMarkerView and
 * AxisLabelFormatter; not recalled from the library. Only the members they call (and what the
 * drawing needs) exist.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * A line chart drawn on the Canvas: axes with labels, grid lines, each data set as a straight or
 * curved line with optional fill and circles, a legend, and a marker over the touched point.
 * Scaling and dragging the view port are not supported (the chart always shows all data).
 */
public class LineChart extends View {
    /**
     * The description object is kept for callers to configure but is never drawn in this stub,
     * unlike MPAndroidChart, which draws the description text in a corner of the chart while it is
     * enabled.
     */
    private final Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private MarkerView marker;
    private Highlight highlight;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean drawGridBackground = false;
    private float maxHighlightDistance = 500f;
    private final float[] extraOffsets = new float[4];
    private float phaseX = 1f;
    private float phaseY = 1f;
    // Plot area and value ranges of the last draw, used to map touches back to entries.
    private final RectF content = new RectF();
    private float minX, maxX, minY, maxY;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    /** Lets a finger moving over the chart move the highlight with it. */
    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    /** Kept for the callers; this chart always shows all data at scale 1. */
    public void setScaleEnabled(boolean enabled) {
    }

    /** Kept for the callers; this chart always shows all data at scale 1. */
    public void setPinchZoom(boolean enabled) {
    }

    /** Fills the plot area light grey behind the lines. */
    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    /** How far (dp) from a point a touch may land and still pick it. */
    public void setMaxHighlightDistance(float distanceDp) {
        this.maxHighlightDistance = distanceDp;
    }

    /** Space (dp) kept free around the plot, besides what labels and legend take. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
        invalidate();
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setData(LineData data) {
        this.data = data;
        this.highlight = null;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    /** Shows the marker for the first highlight given; null or empty clears it. */
    public void highlightValues(Highlight[] highs) {
        this.highlight = highs == null || highs.length == 0 ? null : highs[0];
        invalidate();
    }

    /** Grows the lines in from the left over durationX ms and up from zero over durationY ms. */
    public void animateXY(int durationX, int durationY) {
        phaseX = 0f;
        phaseY = 0f;
        ValueAnimator animX = ValueAnimator.ofFloat(0f, 1f);
        animX.setDuration(durationX);
        animX.addUpdateListener(a -> {
            phaseX = (float) a.getAnimatedValue();
            invalidate();
        });
        ValueAnimator animY = ValueAnimator.ofFloat(0f, 1f);
        animY.setDuration(durationY);
        animY.addUpdateListener(a -> {
            phaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        animX.start();
        animY.start();
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private void useText(int color, float sizeDp) {
        textPaint.setColor(color);
        textPaint.setTextSize(dp(sizeDp));
    }

    private List<LineDataSet> visibleSets() {
        List<LineDataSet> sets = new ArrayList<>();
        if (data != null) {
            for (int i = 0; i < data.getDataSetCount(); i++) {
                sets.add(data.getDataSetByIndex(i));
            }
        }
        return sets;
    }

    private boolean computeRanges(List<LineDataSet> sets) {
        minX = Float.MAX_VALUE;
        maxX = -Float.MAX_VALUE;
        minY = Float.MAX_VALUE;
        maxY = -Float.MAX_VALUE;
        boolean any = false;
        for (LineDataSet set : sets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
                any = true;
            }
        }
        if (!any) {
            return false;
        }
        if (!Float.isNaN(axisLeft.getAxisMinimum())) {
            minY = axisLeft.getAxisMinimum();
        }
        if (!Float.isNaN(xAxis.getAxisMinimum())) {
            minX = xAxis.getAxisMinimum();
        }
        if (maxX <= minX) {
            maxX = minX + 1f;
        }
        if (maxY <= minY) {
            maxY = minY + 1f;
        }
        // Headroom above the highest point
        maxY += (maxY - minY) * 0.1f;
        return true;
    }

    private float toPixelX(float x) {
        return content.left + (x - minX) / (maxX - minX) * content.width();
    }

    private float toPixelY(float y) {
        return content.bottom - (y - minY) / (maxY - minY) * content.height();
    }

    private String axisLabel(AxisBase axis, float value) {
        if (axis.getValueFormatter() != null) {
            return axis.getValueFormatter().getFormattedValue(value);
        }
        // Without a formatter, this stub prints a label as a whole number or with one decimal,
        // unlike MPAndroidChart, whose default axis formatter picks the number of decimals from
        // the label interval.
        return value == Math.round(value) ? String.valueOf(Math.round(value)) : String.format(Locale.ROOT, "%.1f", value);
    }

    /** Label values for an axis from min to max, honouring label count and granularity. */
    private List<Float> labelValues(AxisBase axis, float min, float max) {
        List<Float> values = new ArrayList<>();
        int count = axis.getLabelCount();
        float interval = (max - min) / (count - 1);
        if (!axis.isForceLabelsEnabled() && axis.getGranularity() > 0f) {
            float g = axis.getGranularity();
            interval = Math.max(g, (float) Math.ceil(interval / g) * g);
            float first = (float) Math.ceil(min / g) * g;
            for (float v = first; v <= max + 1e-4f; v += interval) {
                values.add(v);
            }
        } else {
            for (int i = 0; i < count; i++) {
                values.add(min + i * interval);
            }
        }
        return values;
    }

    /** Splits text into lines no wider than maxWidth, breaking between words. */
    private List<String> wrap(String text, float maxWidth) {
        List<String> lines = new ArrayList<>();
        String line = "";
        for (String word : text.split(" ")) {
            String candidate = line.isEmpty() ? word : line + " " + word;
            if (!line.isEmpty() && textPaint.measureText(candidate) > maxWidth) {
                lines.add(line);
                line = word;
            } else {
                line = candidate;
            }
        }
        lines.add(line);
        return lines;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<LineDataSet> sets = visibleSets();
        if (!computeRanges(sets)) {
            // With null data, or sets that hold no entries, this stub draws nothing at all, unlike
            // MPAndroidChart, which writes its no-data text in the middle of the view when data is
            // null.
            return;
        }
        float width = getWidth();
        float height = getHeight();
        Paint.FontMetrics fm;

        // Legend lines (at the bottom of the view)
        float formSize = dp(8f);
        List<String> legendLines = new ArrayList<>();
        List<Integer> legendColors = new ArrayList<>();
        useText(legend.getTextColor(), legend.getTextSize());
        fm = textPaint.getFontMetrics();
        float legendLineHeight = fm.descent - fm.ascent;
        if (legend.isEnabled()) {
            for (LineDataSet set : sets) {
                if (set.getLabel() == null || set.getLabel().isEmpty()) {
                    continue;
                }
                float maxWidth = width - formSize * 2 - dp(legend.getXOffset()) * 2;
                List<String> lines = legend.isWordWrapEnabled() ? wrap(set.getLabel(), maxWidth) : Collections.singletonList(set.getLabel());
                for (int i = 0; i < lines.size(); i++) {
                    legendLines.add(lines.get(i));
                    legendColors.add(i == 0 ? set.getColor() : Color.TRANSPARENT);
                }
            }
        }
        float legendHeight = legendLines.isEmpty() ? 0f : legendLines.size() * legendLineHeight + dp(legend.getYOffset());

        // Axis label sizes
        useText(axisLeft.getTextColor(), axisLeft.getTextSize());
        float maxLeftLabel = 0f;
        for (float v : labelValues(axisLeft, minY, maxY)) {
            maxLeftLabel = Math.max(maxLeftLabel, textPaint.measureText(axisLabel(axisLeft, v)));
        }
        useText(xAxis.getTextColor(), xAxis.getTextSize());
        fm = textPaint.getFontMetrics();
        float xLabelHeight = fm.descent - fm.ascent;

        float left = getPaddingLeft() + dp(extraOffsets[0]) + dp(10f);
        float top = getPaddingTop() + dp(extraOffsets[1]) + dp(10f);
        float right = width - getPaddingRight() - dp(extraOffsets[2]) - dp(10f);
        float bottom = height - getPaddingBottom() - dp(extraOffsets[3]) - dp(5f);
        if (axisLeft.isEnabled()) {
            left += maxLeftLabel + dp(axisLeft.getXOffset());
        }
        if (axisRight.isEnabled()) {
            right -= maxLeftLabel + dp(axisRight.getXOffset());
        }
        bottom -= legendHeight;
        if (xAxis.isEnabled()) {
            if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                bottom -= xLabelHeight + dp(xAxis.getYOffset());
            } else {
                top += xLabelHeight + dp(xAxis.getYOffset());
            }
        }
        if (right <= left || bottom <= top) {
            return;
        }
        content.set(left, top, right, bottom);

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }

        // Y axes: grid lines, labels, axis line
        drawYAxis(canvas, axisLeft, true);
        drawYAxis(canvas, axisRight, false);

        // X axis: labels (skipping some when they would overlap), grid lines, axis line
        if (xAxis.isEnabled()) {
            useText(xAxis.getTextColor(), xAxis.getTextSize());
            textPaint.setTextAlign(Paint.Align.CENTER);
            List<Float> values = labelValues(xAxis, minX, maxX);
            float widest = 0f;
            for (float v : values) {
                widest = Math.max(widest, textPaint.measureText(axisLabel(xAxis, v)));
            }
            float spacing = values.size() > 1 ? Math.abs(toPixelX(values.get(1)) - toPixelX(values.get(0))) : content.width();
            int stride = Math.max(1, (int) Math.ceil((widest + dp(4f)) / Math.max(1f, spacing)));
            boolean atBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
            float baseline = atBottom ? content.bottom + dp(xAxis.getYOffset()) - fm.ascent : content.top - dp(xAxis.getYOffset()) - fm.descent;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(0.5f));
            for (int i = 0; i < values.size(); i++) {
                float px = toPixelX(values.get(i));
                if (xAxis.isDrawGridLinesEnabled()) {
                    paint.setColor(Color.LTGRAY);
                    canvas.drawLine(px, content.top, px, content.bottom, paint);
                }
                if (i % stride == 0) {
                    String label = axisLabel(xAxis, values.get(i));
                    float half = textPaint.measureText(label) / 2f;
                    float cx = Math.max(half, Math.min(width - half, px));
                    canvas.drawText(label, cx, baseline, textPaint);
                }
            }
            paint.setColor(xAxis.getAxisLineColor());
            paint.setStrokeWidth(dp(1f));
            float ay = atBottom ? content.bottom : content.top;
            canvas.drawLine(content.left, ay, content.right, ay, paint);
        }

        // Data sets
        for (LineDataSet set : sets) {
            drawDataSet(canvas, set);
        }

        // Highlight lines and marker
        if (highlight != null && highlight.getDataSetIndex() < sets.size()) {
            LineDataSet set = sets.get(highlight.getDataSetIndex());
            Entry entry = null;
            for (int i = 0; i < set.getEntryCount(); i++) {
                if (set.getEntryForIndex(i).getX() == highlight.getX()) {
                    entry = set.getEntryForIndex(i);
                }
            }
            if (entry != null) {
                float px = toPixelX(entry.getX());
                float py = toPixelY(entry.getY() * phaseY);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(dp(0.5f));
                paint.setColor(set.getColor());
                canvas.drawLine(px, content.top, px, content.bottom, paint);
                if (set.isHorizontalHighlightIndicatorEnabled()) {
                    canvas.drawLine(content.left, py, content.right, py, paint);
                }
                if (marker != null) {
                    marker.refreshContent(entry, highlight);
                    marker.draw(canvas, px, py);
                }
            }
        }

        // Legend
        if (!legendLines.isEmpty()) {
            useText(legend.getTextColor(), legend.getTextSize());
            textPaint.setTextAlign(Paint.Align.LEFT);
            fm = textPaint.getFontMetrics();
            float y = height - getPaddingBottom() - legendHeight + dp(legend.getYOffset());
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < legendLines.size(); i++) {
                String line = legendLines.get(i);
                float lineWidth = formSize * 1.5f + textPaint.measureText(line);
                float x = legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.CENTER
                        ? (width - lineWidth) / 2f
                        : getPaddingLeft() + dp(legend.getXOffset());
                if (legendColors.get(i) != Color.TRANSPARENT) {
                    paint.setColor(legendColors.get(i));
                    float formTop = y + (legendLineHeight - formSize) / 2f;
                    canvas.drawRect(x, formTop, x + formSize, formTop + formSize, paint);
                }
                canvas.drawText(line, x + formSize * 1.5f, y - fm.ascent, textPaint);
                y += legendLineHeight;
            }
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean isLeft) {
        if (!axis.isEnabled()) {
            return;
        }
        useText(axis.getTextColor(), axis.getTextSize());
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float axisX = isLeft ? content.left : content.right;
        float gap = dp(axis.getXOffset());
        // Labels sit outside the plot: left of the left axis, right of the right one.
        textPaint.setTextAlign(isLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float textX = isLeft ? axisX - gap : axisX + gap;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(0.5f));
        for (float v : labelValues(axis, minY, maxY)) {
            float py = toPixelY(v);
            if (axis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(content.left, py, content.right, py, paint);
            }
            canvas.drawText(axisLabel(axis, v), textX, py - (fm.ascent + fm.descent) / 2f, textPaint);
        }
        paint.setColor(axis.getAxisLineColor());
        paint.setStrokeWidth(dp(1f));
        canvas.drawLine(axisX, content.top, axisX, content.bottom, paint);
    }

    private void drawDataSet(Canvas canvas, LineDataSet set) {
        int count = set.getEntryCount();
        if (count == 0) {
            return;
        }
        // During the animation only the first part of the line is drawn, at part of its height.
        int shown = Math.max(1, (int) Math.ceil(count * phaseX));
        float[] xs = new float[shown];
        float[] ys = new float[shown];
        for (int i = 0; i < shown; i++) {
            Entry e = set.getEntryForIndex(i);
            xs[i] = toPixelX(e.getX());
            ys[i] = toPixelY(minY + (e.getY() - minY) * phaseY);
        }
        Path line = new Path();
        line.moveTo(xs[0], ys[0]);
        for (int i = 1; i < shown; i++) {
            if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                // Control points follow the slope through the neighbouring points.
                int before = Math.max(0, i - 2);
                int after = Math.min(shown - 1, i + 1);
                float k = set.getCubicIntensity();
                float c1x = xs[i - 1] + (xs[i] - xs[before]) * k;
                float c1y = ys[i - 1] + (ys[i] - ys[before]) * k;
                float c2x = xs[i] - (xs[after] - xs[i - 1]) * k;
                float c2y = ys[i] - (ys[after] - ys[i - 1]) * k;
                line.cubicTo(c1x, c1y, c2x, c2y, xs[i], ys[i]);
            } else {
                line.lineTo(xs[i], ys[i]);
            }
        }
        if (set.isDrawFilledEnabled() && shown > 1) {
            Path fill = new Path(line);
            fill.lineTo(xs[shown - 1], content.bottom);
            fill.lineTo(xs[0], content.bottom);
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getFillColor());
            paint.setAlpha(set.getFillAlpha());
            canvas.drawPath(fill, paint);
            paint.setAlpha(255);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(set.getLineWidth()));
        paint.setColor(set.getColor());
        canvas.drawPath(line, paint);
        if (set.isDrawCirclesEnabled()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getCircleColor());
            for (int i = 0; i < shown; i++) {
                canvas.drawCircle(xs[i], ys[i], dp(set.getCircleRadius()), paint);
            }
        }
        if (set.isDrawValuesEnabled()) {
            textPaint.setColor(set.getColor());
            textPaint.setTextSize(dp(set.getValueTextSize()));
            textPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < shown; i++) {
                // This stub always prints values with one decimal in the root locale, unlike
                // MPAndroidChart, which formats each drawn value through the data set's value
                // formatter.
                String value = String.format(Locale.ROOT, "%.1f", set.getEntryForIndex(i).getY());
                canvas.drawText(value, xs[i], ys[i] - dp(set.getCircleRadius() + 2f), textPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null || content.isEmpty()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || (action == MotionEvent.ACTION_MOVE && dragEnabled)) {
            if (action == MotionEvent.ACTION_DOWN && getParent() != null && dragEnabled) {
                // Keeps a surrounding pager from taking the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            Highlight nearest = null;
            float best = dp(maxHighlightDistance);
            for (int s = 0; s < data.getDataSetCount(); s++) {
                LineDataSet set = data.getDataSetByIndex(s);
                for (int i = 0; i < set.getEntryCount(); i++) {
                    Entry e = set.getEntryForIndex(i);
                    float d = (float) Math.hypot(toPixelX(e.getX()) - event.getX(), toPixelY(e.getY()) - event.getY());
                    if (d <= best) {
                        best = d;
                        nearest = new Highlight(e.getX(), s);
                    }
                }
            }
            // Touching the point that is already highlighted keeps it highlighted in this stub,
            // unlike MPAndroidChart, whose tap on the same value clears the highlight; here only a
            // touch farther than the maximum distance from every point clears it.
            highlight = nearest;
            invalidate();
            return true;
        }
        return action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
    }
}
