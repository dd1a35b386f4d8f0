package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: a vertical axis with evenly spaced labels; its range is the data's unless set.
 */
public class YAxis extends AxisBase {
    private int labelCount = 6;
    private Float axisMinimum;
    private Float axisMaximum;

    public void setLabelCount(int count, boolean force) {
        // force is ignored: labels are always spaced evenly, which MPAndroidChart does only when
        // force is true, and the count is not capped at 25.
        labelCount = Math.max(2, count);
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    public float getAxisMinimum(float dataMin) {
        return axisMinimum != null ? axisMinimum : dataMin;
    }

    public float getAxisMaximum(float dataMax) {
        return axisMaximum != null ? axisMaximum : dataMax;
    }

    public void draw(Canvas canvas, RectF content, float yMin, float yMax, boolean left) {
        float x = left ? content.left : content.right;
        if (drawAxisLine) {
            canvas.drawLine(x, content.top, x, content.bottom, linePaint);
        }
        labelPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        for (int i = 0; i < labelCount; i++) {
            float value = yMin + (yMax - yMin) * i / (labelCount - 1);
            float py = content.bottom - content.height() * i / (labelCount - 1);
            if (drawGridLines) {
                canvas.drawLine(content.left, py, content.right, py, gridPaint);
            }
            if (drawLabels) {
                canvas.drawText(label(value), left ? x - xOffset : x + xOffset, py + yOffset, labelPaint);
            }
        }
    }
}
