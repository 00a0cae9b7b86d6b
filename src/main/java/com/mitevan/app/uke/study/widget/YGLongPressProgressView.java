/*
 * Text view drawn on a rounded pill fill, with an outline stroke that shrinks while the user holds
 * it, calling OnLongFinish if the hold lasts the whole animation. Touch drives the state. A down
 * event starts a ValueAnimator from the outline's length to zero, and each frame stores the value
 * in progress and redraws. Lifting or cancelling the touch cancels the run and resets progress.
 * onDraw builds the outline path and its PathMeasure on the first draw, then draws the fill, the
 * text, and an outline segment of length progress.
 */
package com.mitevan.app.uke.study.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.mitevan.app.uke.study.R;
import com.mitevan.yg_basic_lib.utils.Utils;

/**
 * 带按压进度的 view
 */
public class YGLongPressProgressView extends AppCompatTextView {

    private int backgroundColor;
    private int progressColor;
    private int duration;
    private Paint fillPaint;
    private Path roundRectPath;
    private RectF rect;
    private Paint progressPaint;
    /**
     * Created on the first press and kept once finished, but dropped by a reset that cancels it
     * mid-run.
     */
    private ValueAnimator animator;
    private PathMeasure pathMeasure;
    /**
     * Length in pixels of the outline segment drawn in the progress color: the full outline length
     * when the animation starts, 0 when it ends.
     */
    private float progress = 0;
    private Path segmentPath;
    private OnLongFinish onLongFinish;

    public YGLongPressProgressView(Context context) {
        this(context, null);
    }

    public YGLongPressProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YGLongPressProgressView(Context context, @Nullable AttributeSet attrs,
                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read first because initPaints takes its colors from them.
        readAttributes(attrs);
        initPaints();
    }

    /**
     * 读取配置参数
     *
     * @param attrs 配置
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs,
                R.styleable.YGLongPressProgressView);

        backgroundColor = ta.getColor(R.styleable.YGLongPressProgressView_view_background, Color.GRAY);
        progressColor = ta.getColor(R.styleable.YGLongPressProgressView_progress_color, Color.GRAY);
        // This value goes straight to setDuration, which counts in milliseconds: 3 s by default.
        duration = ta.getInt(R.styleable.YGLongPressProgressView_duration, 3000);
        ta.recycle();
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {

        fillPaint = new Paint();
        fillPaint.setColor(backgroundColor);
        fillPaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(Utils.dp2px(2));
        progressPaint.setAntiAlias(true);

        clearPaint = new Paint();
        clearPaint.setColor(Color.TRANSPARENT);
        clearPaint.setStyle(Paint.Style.STROKE);
        clearPaint.setStrokeWidth(Utils.dp2px(2));
        clearPaint.setAntiAlias(true);

        segmentPath = new Path();
    }

    /**
     * Set by a reset that interrupted the animation and consumed by the next draw.
     */
    private boolean drawFull = false;
    private Paint clearPaint;

    @Override
    protected void onDraw(Canvas canvas) {

        // The path is built once from the measured size at the first draw, so pathMeasure exists
        // only after the view has drawn.
        if (rect == null) {
            rect = new RectF();
            // The rectangle is inset 10 px from every edge, e.g. a 200 x 60 view gives left 10,
            // top 10, right 190, bottom 50.
            int h = getMeasuredHeight() - 10;
            int w = getMeasuredWidth() - 10;
            rect.left = 10;
            rect.right = w;
            rect.top = 10;
            rect.bottom = h;

            roundRectPath = new Path();
            int radius = Utils.dp2px(50);
            // Eight values, an x and a y radius for each of the four corners, all 50 dp.
            float[] radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
            roundRectPath.addRoundRect(rect, radii, Path.Direction.CCW);

            pathMeasure = new PathMeasure(roundRectPath, true);
        }

        // Fill first, then the text from super, then the stroke, so the text sits over the fill
        // and the stroke over both.
        canvas.drawPath(roundRectPath, fillPaint);

        super.onDraw(canvas);

        if (drawFull) {
            segmentPath.reset();
            // Draws the whole outline once with clearPaint, whose color is transparent, and clears
            // the flag so the next frame returns to the progress branch.
            pathMeasure.getSegment(0, pathMeasure.getLength(), segmentPath, true);
            canvas.drawPath(segmentPath, clearPaint);
            drawFull = false;

        } else {
            segmentPath.reset();
            // Draws the first progress pixels of the closed outline, starting where the path
            // begins.
            pathMeasure.getSegment(0, progress, segmentPath, true);
            canvas.drawPath(segmentPath, progressPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startProgress();
                //startProgress
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                //reset
                resetProgress();
                break;
        }
        // Consuming every event keeps the up and cancel events coming to this view, so a press is
        // paired with a reset.
        return true;
    }

    /**
     * 复位
     */
    private void resetProgress() {
        // Only a run still in progress is cancelled and discarded; after a finished run the
        // animator stays for reuse and drawFull is left unset.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator = null;
            // 重置的时候需要把路径给绘制完整
            drawFull = true;
        }
        progress = 0;
        invalidate();
    }

    /**
     * 开始进度条
     */
    private void startProgress() {
        if (animator == null) {
            // Runs from the outline length down to 0, so the drawn stroke shrinks as the hold goes
            // on; pathMeasure must already exist, which holds once the view has drawn.
            animator = ObjectAnimator.ofFloat(pathMeasure.getLength(), 0);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progress = (float) animation.getAnimatedValue();
                    // The finish callback fires on the frame where the value reaches 0; a
                    // cancelled run stops short of that frame.
                    if (progress == 0) {
                        if (onLongFinish != null) {
                            onLongFinish.onFinish();
                        }
                    }
                    invalidate();
                }
            });
            animator.setDuration(duration);
        }
        // A second down during a run leaves the animation alone; a finished animator restarts from
        // the outline length.
        if (!animator.isRunning()) {
            animator.start();
        }
    }

    public void setOnLongFinish(OnLongFinish onLongFinish) {
        this.onLongFinish = onLongFinish;
    }

    public interface OnLongFinish {
        void onFinish();
    }
}
