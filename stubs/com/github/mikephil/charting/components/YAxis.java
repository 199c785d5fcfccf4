/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
 * Own code, written from the calls made by UsageChartFragment, UsageMarkerView and
 * AxisLabelFormatter; not recalled from the library. Only the members they call (and what the
 * drawing needs) exist.
 */
package com.github.mikephil.charting.components;

/** A vertical axis (left or right); its labels sit outside the plot. */
public class YAxis extends AxisBase {

    public enum YAxisLabelPosition {
        /**
         * MPAndroidChart also offers INSIDE_CHART.
         */
        OUTSIDE_CHART
    }

    /** The labels always sit outside the plot, the only position there is here. */
    public void setPosition(YAxisLabelPosition position) {
    }
}
