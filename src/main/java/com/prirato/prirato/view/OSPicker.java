/*
 * Keeps the wheel's state as a selected index plus a pixel offset. Touches move the offset within
 * clampOffset's bounds; a fast release hands the offset to an OverScroller that flingStep polls
 * each frame, and a slow release, or the end of a fling, calls settle. settle folds the offset
 * into a new index and sets the offset back to zero. onDraw places each item from those two
 * values, shrinking and fading items by their distance from the middle. setData and setDefault
 * change the index silently; only settle calls the listener.
 */
package com.prirato.prirato.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items, visibleNums of them shown at once with the middle one selected.
 * The user drags or flings it; once it settles on an item, the listener hears of that item.
 */
public class OSPicker extends View {
    /**
     * About one frame at 60 frames per second; flingStep reposts itself at this pace while the
     * scroller is running.
     */
    private static final long FRAME_MS = 16;

    public interface OnItemSelectListener {
        void onItemSelect(String item);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final int minFlingVelocity;
    private List<String> data = new ArrayList<>();
    private int visibleNums = 5;
    private int selected;
    /** How far the items are dragged from their rest places, in pixels; down is positive. */
    private float offset;
    private float lastY;
    private VelocityTracker velocityTracker;
    private OnItemSelectListener listener;

    private final Runnable flingStep = new Runnable() {
        @Override
        public void run() {
            // computeScrollOffset advances the fling by the time elapsed; once it reports that the
            // fling has finished, the resting offset is turned into a selection.
            if (scroller.computeScrollOffset()) {
                offset = scroller.getCurrY();
                invalidate();
                postDelayed(this, FRAME_MS);
            } else {
                settle();
            }
        }
    };

    public OSPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> data) {
        this.data = data;
        selected = 0;
        invalidate();
    }

    public void setVisibleNums(int visibleNums) {
        this.visibleNums = visibleNums;
        invalidate();
    }

    public void setSelectedListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Selects the item at index data.size() - n, without telling the listener.
     */
    public void setDefault(int n) {
        // With 10 items, n = 1 selects index 9 and n = 10 selects index 0; n = 0 gives 10 and n =
        // 11 gives -1, and these are clamped to 9 and 0.
        selected = Math.max(0, Math.min(data.size() - 1, data.size() - n));
        invalidate();
    }

    private float itemHeight() {
        // The view's height is split equally among visibleNums rows, so a height of 500 with 5
        // rows gives 100; Math.max keeps the row height positive before layout, while the height
        // is still 0.
        return Math.max(1, getHeight()) / (float) visibleNums;
    }

    /** Keeps the item nearest the middle within the data. */
    private float clampOffset(float value) {
        float ih = itemHeight();
        // With 5 items, selected 1 and a row height of 100, the offset ranges from -300 (dragged
        // up until index 4 is in the middle) to 100 (dragged down until index 0 is).
        return Math.max(-(data.size() - 1 - selected) * ih, Math.min(selected * ih, value));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false with no data lets the touch go elsewhere and keeps settle from calling
        // data.get on an empty list.
        if (data.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any fling part way; the offset stays where the fling left it,
                // and the drag carries on from there.
                scroller.forceFinished(true);
                removeCallbacks(flingStep);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Adds the finger's movement since the last event, so dragging down 100 px raises
                // the offset by 100 and moves an earlier item toward the middle.
                offset = clampOffset(offset + event.getY() - lastY);
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Passing 1000 gives pixels per second, the unit that minFlingVelocity and
                // OverScroller.fling both use.
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(velocity) > minFlingVelocity) {
                    scroller.fling(0, (int) offset, 0, velocity, 0, 0,
                            (int) clampOffset(-Float.MAX_VALUE), (int) clampOffset(Float.MAX_VALUE));
                    post(flingStep);
                } else {
                    settle();
                }
                break;
        }
        return true;
    }

    /** Selects the item nearest the middle and tells the listener. */
    private void settle() {
        // Turns the offset into whole rows: with a row height of 100, an offset of -230 rounds to
        // -2, so selected 1 becomes 3, and the result is clamped to the data.
        selected = Math.max(0, Math.min(data.size() - 1, selected - Math.round(offset / itemHeight())));
        offset = 0;
        invalidate();
        if (listener != null) {
            listener.onItemSelect(data.get(selected));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float ih = itemHeight();
        float middle = getHeight() / 2f;
        int half = visibleNums / 2 + 1;
        // nearest is the item closest to the middle during a drag or fling, and it is the one
        // drawn white.
        int nearest = selected - Math.round(offset / ih);
        // half is one more than the rows shown on each side, so with 5 rows seven items are tried,
        // and the ones only partly visible at the edges are drawn too.
        for (int i = nearest - half; i <= nearest + half; i++) {
            if (i < 0 || i >= data.size()) {
                continue;
            }
            float y = middle + (i - selected) * ih + offset;
            // The distance is 0 at the middle and reaches 1 at half rows away; with a row height
            // of 100 and half 3, an item 150 px off gets 0.5, which gives a text size of 47.5 and
            // an alpha of 165.
            float distance = Math.min(1, Math.abs(y - middle) / (ih * half));
            paint.setTextSize(ih * (0.6f - 0.25f * distance));
            paint.setColor(i == nearest ? Color.WHITE : Color.argb((int) (255 * (1 - 0.7f * distance)), 184, 190, 245));
            // ascent is negative, so subtracting half of descent plus ascent moves the baseline
            // down and centres the text vertically on y.
            canvas.drawText(data.get(i), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
