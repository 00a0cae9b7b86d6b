/*
 * Draws a rounded grey track, a coloured rounded bar over it filled in proportion to a percentage
 * clamped to 0 to 100, and the subject name near its left end, centred vertically. setProgress
 * stores the values and invalidates the view. onDraw reads them on every pass and reuses one RectF
 * for both rectangles, all inside the padding.
 */
package com.mitevan.app.uke.study.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 横向进度条,条上写科目名;百分比超过 100 时按 100 画
 */
public class YGCustomHorizontalProgress extends View {

    private int percent;
    private String subject = "";

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Pixels per dp, read once in the constructor and used for the default height and the text
     * inset.
     */
    private final float density;

    public YGCustomHorizontalProgress(Context context) {
        this(context, null);
    }

    public YGCustomHorizontalProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YGCustomHorizontalProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        trackPaint.setColor(Color.parseColor("#F2F2F2"));
        barPaint.setColor(Color.parseColor("#EF904B"));
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    /**
     * @param percent  进度百分比,可大于 100
     * @param subject  画在条上的科目名
     * @param barColor 进度条颜色
     */
    public void setProgress(int percent, String subject, int barColor) {
        this.percent = percent;
        // Null becomes an empty string, so drawText always gets a string.
        this.subject = subject == null ? "" : subject;
        barPaint.setColor(barColor);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Default height is 24dp plus vertical padding, for example 72px plus padding at density
        // 3.
        int height = (int) (24 * density) + getPaddingTop() + getPaddingBottom();
        // getDefaultSize takes the spec size under both AT_MOST and EXACTLY, so wrap_content still
        // fills the available width.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        // Half the inner height, giving pill-shaped ends to both the track and the bar.
        float radius = (bottom - top) / 2;

        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);

        // For example, 150 fills the whole inner width, -20 draws an empty bar, and 45 fills 45
        // percent.
        float fraction = Math.max(0, Math.min(percent, 100)) / 100f;
        rect.set(left, top, left + (right - left) * fraction, bottom);
        canvas.drawRoundRect(rect, radius, radius, barPaint);

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = (top + bottom) / 2 - (fm.ascent + fm.descent) / 2;
        // The name sits 8dp inside the left padding and is drawn over both the track and the bar.
        canvas.drawText(subject, left + 8 * density, baseline, textPaint);
    }
}
