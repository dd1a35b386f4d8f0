package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: what the x and y axes share, their look and the formatter of their labels.
 */
public abstract class AxisBase {
    protected final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected IAxisValueFormatter valueFormatter;
    protected boolean drawGridLines = true;
    protected boolean drawAxisLine = true;
    protected boolean drawLabels = true;
    protected float xOffset = 5f;
    protected float yOffset = 5f;

    protected AxisBase() {
        labelPaint.setColor(Color.BLACK);
        labelPaint.setTextSize(30f);
        linePaint.setColor(Color.GRAY);
        gridPaint.setColor(Color.GRAY);
        gridPaint.setStyle(Paint.Style.STROKE);
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public void setTextColor(int color) {
        labelPaint.setColor(color);
    }

    /**
     * Scales by a fixed 2.5, where MPAndroidChart clamps the size to 6–24 and converts it from dp
     * by screen density.
     */
    public void setTextSize(float size) {
        labelPaint.setTextSize(size * 2.5f);
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public void setGridColor(int color) {
        gridPaint.setColor(color);
    }

    public void setAxisLineColor(int color) {
        linePaint.setColor(color);
    }

    public void setAxisLineWidth(float width) {
        linePaint.setStrokeWidth(width);
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        gridPaint.setPathEffect(new DashPathEffect(new float[]{lineLength, spaceLength}, phase));
    }

    public void setXOffset(float offset) {
        xOffset = offset;
    }

    public void setYOffset(float offset) {
        yOffset = offset;
    }

    /**
     * The label of value: the formatter's, or the value itself without a formatter.
     */
    protected String label(float value) {
        // Without a formatter the value is truncated, so 72.9 gives "72", while MPAndroidChart's
        // default formatter picks its decimals from the label spacing.
        return valueFormatter != null ? valueFormatter.getFormattedValue(value, this) : String.valueOf((int) value);
    }
}
