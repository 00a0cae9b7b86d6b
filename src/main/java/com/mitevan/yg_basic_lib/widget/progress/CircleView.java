/*
 * Draws a countdown ring centred in the padded area: first a full light track, then an arc in the
 * progress colour that starts at the top and runs clockwise over the fraction not yet used. The
 * setters only store the value and redraw; range checks happen only when drawing.
 */
package com.mitevan.yg_basic_lib.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形倒计时进度:progressValue 为已用的值,圆环画出剩余部分(0 为满圈,等于最大值时为空)
 */
public class CircleView extends View {

    /**
     * The default range is 0..100, and a maximum of 0 or less draws only the track.
     */
    private int maximumValue = 100;
    private int progressValue = 0;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float strokeWidth;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokeWidth = 8 * getResources().getDisplayMetrics().density;

        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(Color.parseColor("#FFF3C4"));

        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#EF904B"));
    }

    public void setMaximumValue(int maximumValue) {
        this.maximumValue = maximumValue;
        invalidate();
    }

    public int getMaximumValue() {
        return maximumValue;
    }

    public void setProgressValue(int progressValue) {
        this.progressValue = progressValue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // The stroke is centred on the path, so subtracting its width keeps the ring inside the
        // square; for example, a 100 px square with an 8 px stroke gives radius 46.
        float radius = (size - strokeWidth) / 2;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // A view too small for the stroke draws nothing at all.
        if (radius <= 0) {
            return;
        }
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawCircle(cx, cy, radius, trackPaint);

        if (maximumValue <= 0) {
            return;
        }
        // The fraction left, clamped to 0..1; for example, maximum 100 and progress 25 give 0.75,
        // a 270 degree arc, while progress above the maximum gives an empty arc and negative
        // progress a full one.
        float remaining = Math.max(0, Math.min(1f, (maximumValue - progressValue) / (float) maximumValue));
        // 从顶部开始顺时针画剩余部分
        canvas.drawArc(oval, -90, 360 * remaining, false, progressPaint);
    }
}
