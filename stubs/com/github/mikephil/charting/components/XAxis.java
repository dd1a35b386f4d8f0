package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: the horizontal axis, with a label at each whole x value.
 */
public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM }

    private XAxisPosition position = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void draw(Canvas canvas, RectF content, float xMin, float xMax) {
        float y = position == XAxisPosition.BOTTOM ? content.bottom : content.top;
        if (drawAxisLine) {
            canvas.drawLine(content.left, y, content.right, y, linePaint);
        }
        labelPaint.setTextAlign(Paint.Align.CENTER);
        // Puts a label and grid line at every whole x, where MPAndroidChart spaces about its label
        // count by granularity.
        for (int x = (int) Math.ceil(xMin); x <= xMax; x++) {
            float px = content.left + (xMax == xMin ? 0.5f : (x - xMin) / (xMax - xMin)) * content.width() + xOffset;
            if (drawGridLines) {
                canvas.drawLine(px, content.top, px, content.bottom, gridPaint);
            }
            if (drawLabels) {
                float ly = position == XAxisPosition.BOTTOM ? y + yOffset - labelPaint.ascent() : y - yOffset;
                canvas.drawText(label(x), px, ly, labelPaint);
            }
        }
    }
}
