package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: draws its data sets inside the axes' ranges, the axes with their labels, and the no-data
 * text when there is no data. It neither zooms nor reacts to touch.
 */
public class LineChart extends View {
    private static final float AXIS_ROOM = 80f;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint noDataPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();
    private LineData data;
    private String noDataText = "No chart data available.";
    private float extraLeftOffset;
    private float extraTopOffset;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        noDataPaint.setColor(Color.rgb(247, 189, 51));
        noDataPaint.setTextSize(36f);
        noDataPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    /**
     * Takes the offset as raw pixels, where MPAndroidChart reads it in dp and converts it by
     * screen density.
     */
    public void setExtraLeftOffset(float offset) {
        extraLeftOffset = offset;
    }

    public void setExtraTopOffset(float offset) {
        extraTopOffset = offset;
    }

    /**
     * This stand-in takes no touch input, so there is nothing to switch.
     */
    public void setTouchEnabled(boolean enabled) {
    }

    /**
     * Does nothing; in MPAndroidChart this switches zooming on double tap, and this chart never
     * zooms.
     */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    /**
     * Shows the whole data range; this stand-in never zooms, so it only redraws.
     */
    public void fitScreen() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null || data.getEntryCount() == 0) {
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, noDataPaint);
            return;
        }
        float[] r = data.getRanges();
        // Uses the data's exact y extremes, while MPAndroidChart adds 10% room above and below
        // unless a limit is set.
        float yMin = axisLeft.getAxisMinimum(r[2]);
        float yMax = axisLeft.getAxisMaximum(r[3]);
        content.set(AXIS_ROOM + extraLeftOffset, AXIS_ROOM / 2 + extraTopOffset, getWidth() - AXIS_ROOM / 2, getHeight() - AXIS_ROOM);
        axisLeft.draw(canvas, content, yMin, yMax, true);
        axisRight.draw(canvas, content, yMin, yMax, false);
        xAxis.draw(canvas, content, r[0], r[1]);
        for (ILineDataSet set : data.getDataSets()) {
            set.draw(canvas, content, r[0], r[1], yMin, yMax);
        }
    }
}
