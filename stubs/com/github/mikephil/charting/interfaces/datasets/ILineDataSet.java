package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.github.mikephil.charting.data.Entry;

/**
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: a data set that LineChart can draw.
 */
public interface ILineDataSet {
    int getEntryCount();

    Entry getEntryForIndex(int index);

    /**
     * Draws the set into content, where x runs from xMin to xMax and y from yMin to yMax.
     */
    void draw(Canvas canvas, RectF content, float xMin, float xMax, float yMin, float yMax);
}
