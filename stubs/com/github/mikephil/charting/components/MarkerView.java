/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
 * Own code, written from the calls made by UsageChartFragment, UsageMarkerView and
 * AxisLabelFormatter; not recalled from the library. Only the members they call (and what the
 * drawing needs) exist.
 */
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * A small view drawn by the chart over the touched point. Subclasses fill in their content in
 * refreshContent and may shift it with getOffset.
 */
public class MarkerView extends RelativeLayout {
    private LineChart chartView;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        // Subclasses draw their own background in onDraw.
        setWillNotDraw(false);
        LayoutInflater.from(context).inflate(layoutResource, this, true);
    }

    public void setChartView(LineChart chart) {
        this.chartView = chart;
    }

    /** Called before each draw with the touched entry; sizes the view to its new content. */
    public void refreshContent(Entry e, Highlight highlight) {
        measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    /** Where the view's top-left corner goes, relative to the point. */
    public MPPointF getOffset() {
        return new MPPointF(0f, 0f);
    }

    /** Draws the view at the point plus its offset, moved back inside the chart if it sticks out. */
    public void draw(Canvas canvas, float posX, float posY) {
        MPPointF offset = getOffset();
        float x = posX + offset.x;
        float y = posY + offset.y;
        if (chartView != null) {
            x = Math.min(x, chartView.getWidth() - getWidth());
        }
        x = Math.max(0f, x);
        // Only the top edge is bounded here; MPAndroidChart also moves the marker up when it
        // passes the chart's bottom.
        y = Math.max(0f, y);
        int saved = canvas.save();
        canvas.translate(x, y);
        draw(canvas);
        canvas.restoreToCount(saved);
    }
}
