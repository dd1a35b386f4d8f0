package me.itangqi.waveloadingview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Stand-in for WaveLoadingView (me.itangqi.waveloadingview), which no registry serves: a circle
 * filled up to the progress value in the wave colour, with a wavy water line, and the centre title
 * drawn over it. The water level rises to a new progress value over the animation duration.
 */
public class WaveLoadingView extends View {
    private static final float WAVE_AMPLITUDE_RATIO = 0.05f;
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private float waterLevelRatio;
    private float waveShiftRatio;
    private long animDuration = 1000;
    private String centerTitle;
    private ValueAnimator levelAnimator;

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4);
        borderPaint.setColor(Color.WHITE);
        titlePaint.setColor(Color.WHITE);
        titlePaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setWaveColor(int color) {
        wavePaint.setColor(color);
        invalidate();
    }

    public float getWaterLevelRatio() {
        return waterLevelRatio;
    }

    public float getWaveShiftRatio() {
        return waveShiftRatio;
    }

    public void setAnimDuration(long duration) {
        animDuration = duration;
    }

    public void setCenterTitleSize(float sizeSp) {
        titlePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp,
                getResources().getDisplayMetrics()));
        invalidate();
    }

    public void setCenterTitle(String title) {
        centerTitle = title;
        invalidate();
    }

    /**
     * Progress from 0 to 100; the water line moves there over the animation duration, shifting the
     * wave as it goes.
     */
    public void setProgressValue(int progress) {
        if (levelAnimator != null) {
            levelAnimator.cancel();
        }
        levelAnimator = ValueAnimator.ofFloat(waterLevelRatio, Math.max(0, Math.min(100, progress)) / 100f);
        levelAnimator.setDuration(animDuration);
        levelAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                waterLevelRatio = (Float) animation.getAnimatedValue();
                // The wave shifts only while the level is moving and then stands still, while
                // WaveLoadingView runs its wave shift in an endless loop.
                waveShiftRatio = animation.getAnimatedFraction();
                invalidate();
            }
        });
        levelAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f - borderPaint.getStrokeWidth();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        if (radius <= 0) {
            return;
        }
        float top = cy + radius - 2 * radius * waterLevelRatio;
        float amplitude = 2 * radius * WAVE_AMPLITUDE_RATIO;
        wavePath.reset();
        wavePath.moveTo(cx - radius, cy + radius);
        for (float x = cx - radius; x <= cx + radius; x += 2) {
            double phase = 2 * Math.PI * ((x - cx + radius) / (2 * radius) + waveShiftRatio);
            wavePath.lineTo(x, top + amplitude * (float) Math.sin(phase));
        }
        wavePath.lineTo(cx + radius, cy + radius);
        wavePath.close();
        canvas.save();
        Path circle = new Path();
        circle.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.clipPath(circle);
        if (waterLevelRatio > 0) {
            canvas.drawPath(wavePath, wavePaint);
        }
        canvas.restore();
        canvas.drawCircle(cx, cy, radius, borderPaint);
        if (centerTitle != null) {
            canvas.drawText(centerTitle, cx, cy - (titlePaint.descent() + titlePaint.ascent()) / 2, titlePaint);
        }
    }
}
