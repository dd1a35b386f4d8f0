package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: the chart's description text; this stand-in has no text to draw.
 */
public class Description {
    public void setEnabled(boolean enabled) {
    }
}
