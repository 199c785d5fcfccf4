/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
 * Own code, written from the calls made by UsageChartFragment, UsageMarkerView and
 * AxisLabelFormatter; not recalled from the library. Only the members they call (and what the
 * drawing needs) exist.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** What axes, legend and description share: on/off, text colour and size, offsets (dp). */
public abstract class ComponentBase {
    protected boolean enabled = true;
    protected int textColor = Color.BLACK;
    protected float xOffset = 5f;
    protected float yOffset = 5f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    /** The callers never change the text size. */
    public float getTextSize() {
        // Fixed at 10 here; MPAndroidChart returns a settable size, already converted to pixels.
        return 10f;
    }

    public void setXOffset(float dp) {
        this.xOffset = dp;
    }

    public float getXOffset() {
        return xOffset;
    }

    public void setYOffset(float dp) {
        this.yOffset = dp;
    }

    public float getYOffset() {
        return yOffset;
    }
}
