/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
 * Own code, written from the calls made by UsageChartFragment, UsageMarkerView and
 * AxisLabelFormatter; not recalled from the library. Only the members they call (and what the
 * drawing needs) exist.
 */
package com.github.mikephil.charting.components;

/** The horizontal axis; its labels go above or below the plot. */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        /**
         * MPAndroidChart adds BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE.
         */
        TOP, BOTTOM
    }

    private XAxisPosition position = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }
}
