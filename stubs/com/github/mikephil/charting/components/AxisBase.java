/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
 * Own code, written from the calls made by UsageChartFragment, UsageMarkerView and
 * AxisLabelFormatter; not recalled from the library. Only the members they call (and what the
 * drawing needs) exist.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

/** Axis settings the chart reads when it draws labels, grid lines and the axis line. */
public abstract class AxisBase extends ComponentBase {
    protected int axisLineColor = Color.GRAY;
    protected float axisMinimum = Float.NaN;
    protected boolean drawGridLines = true;
    protected float granularity = 0f;
    protected int labelCount = 6;
    protected boolean forceLabels = false;
    protected ValueFormatter valueFormatter;

    public void setAxisLineColor(int color) {
        this.axisLineColor = color;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    /** A fixed lower end of the axis; NaN (the default) takes the data's minimum. */
    public void setAxisMinimum(float min) {
        this.axisMinimum = min;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public void setDrawGridLines(boolean enabled) {
        this.drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    /** Smallest step between two labels (0: any step). */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public float getGranularity() {
        return granularity;
    }

    /** How many labels to aim for; with force, exactly that many, evenly spread. */
    public void setLabelCount(int count, boolean force) {
        // Clamped only to at least 2 here; MPAndroidChart also caps the label count at 25.
        this.labelCount = Math.max(2, count);
        this.forceLabels = force;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public boolean isForceLabelsEnabled() {
        return forceLabels;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
