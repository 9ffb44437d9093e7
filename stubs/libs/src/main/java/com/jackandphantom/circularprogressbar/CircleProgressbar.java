// Stand-in for jackandphantom circularprogressbar (CircleProgressbar): a View drawing a background ring and a progress arc from the top.
package com.jackandphantom.circularprogressbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressbar extends View {

    private float progress = 0f;
    private final float maxProgress = 100f;
    private int foregroundProgressColor = Color.BLACK;
    private final int backgroundProgressColor = Color.GRAY;
    private final float foregroundProgressWidth = 10f;
    private final float backgroundProgressWidth = 10f;

    private final Paint foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private ValueAnimator animator;

    public CircleProgressbar(Context context) {
        this(context, null);
    }

    public CircleProgressbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        foregroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = Math.max(foregroundProgressWidth, backgroundProgressWidth);
        float left = getPaddingLeft() + stroke / 2f;
        float top = getPaddingTop() + stroke / 2f;
        float right = getWidth() - getPaddingRight() - stroke / 2f;
        float bottom = getHeight() - getPaddingBottom() - stroke / 2f;
        float size = Math.min(right - left, bottom - top);
        if (size <= 0f) return;
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;
        arcBounds.set(cx - size / 2f, cy - size / 2f, cx + size / 2f, cy + size / 2f);

        backgroundPaint.setColor(backgroundProgressColor);
        backgroundPaint.setStrokeWidth(backgroundProgressWidth);
        canvas.drawOval(arcBounds, backgroundPaint);

        float sweep = 360f * Math.max(0f, Math.min(progress, maxProgress)) / maxProgress;
        foregroundPaint.setColor(foregroundProgressColor);
        foregroundPaint.setStrokeWidth(foregroundProgressWidth);
        canvas.drawArc(arcBounds, -90f, sweep, false, foregroundPaint);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        if (animator != null) animator.cancel();
        this.progress = Math.min(progress, maxProgress);
        invalidate();
    }

    /** Moves the progress from its current value to the given one over duration milliseconds. */
    public void setProgressWithAnimation(float progress, int duration) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(this.progress, Math.min(progress, maxProgress));
        animator.setDuration(duration);
        animator.addUpdateListener(a -> {
            this.progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public int getForegroundProgressColor() {
        return foregroundProgressColor;
    }

    public void setForegroundProgressColor(int color) {
        this.foregroundProgressColor = color;
        invalidate();
    }
}
