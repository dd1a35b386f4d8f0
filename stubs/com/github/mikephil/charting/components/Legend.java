package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: the chart's legend; this stand-in draws none, whatever its form.
 */
public class Legend {
    public enum LegendForm { NONE, SQUARE }

    public void setForm(LegendForm form) {
    }
}
