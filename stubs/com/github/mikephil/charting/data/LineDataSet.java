package com.github.mikephil.charting.data;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: entries drawn as a line with a circle, and optionally the value, at each point.
 */
public class LineDataSet implements ILineDataSet {
    private final List<Entry> entries;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = Color.BLUE;
    private int circleColor = Color.BLUE;
    private int circleHoleColor = Color.WHITE;
    private float circleRadius = 8f;
    private float circleHoleRadius = 4f;
    private float lineWidth = 1f;
    private int valueTextColor = Color.BLACK;
    private float valueTextSize = 17f;
    private boolean drawValues = true;

    /**
     * The label is dropped, while MPAndroidChart keeps it for the legend.
     */
    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public void setCircleColorHole(int color) {
        circleHoleColor = color;
    }

    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    public void setCircleHoleRadius(float radius) {
        circleHoleRadius = radius;
    }

    /**
     * Widths and radii here are raw pixels, where MPAndroidChart converts them from dp and clamps
     * the line width to 0.2–10.
     */
    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    /**
     * The stand-in chart takes no touch, so nothing is ever highlighted.
     */
    public void setHighlightEnabled(boolean enabled) {
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override
    public void draw(Canvas canvas, RectF content, float xMin, float xMax, float yMin, float yMax) {
        float[] points = new float[entries.size() * 2];
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            points[2 * i] = content.left + (xMax == xMin ? 0.5f : (e.getX() - xMin) / (xMax - xMin)) * content.width();
            points[2 * i + 1] = content.bottom - (yMax == yMin ? 0.5f : (e.getY() - yMin) / (yMax - yMin)) * content.height();
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);
        paint.setColor(color);
        for (int i = 2; i < points.length; i += 2) {
            canvas.drawLine(points[i - 2], points[i - 1], points[i], points[i + 1], paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(valueTextSize);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < points.length; i += 2) {
            paint.setColor(circleColor);
            canvas.drawCircle(points[i], points[i + 1], circleRadius, paint);
            paint.setColor(circleHoleColor);
            canvas.drawCircle(points[i], points[i + 1], circleHoleRadius, paint);
            if (drawValues) {
                paint.setColor(valueTextColor);
                canvas.drawText(String.valueOf((int) entries.get(i / 2).getY()), points[i], points[i + 1] - circleRadius - 4, paint);
            }
        }
    }
}
