/*
 * Text view that gives press feedback by shrinking to 95% on touch-down and returning to full size
 * on move, release or cancel. Each touch event first has its scale reset in onTouchEvent, then
 * goes to a GestureDetector whose callbacks are this view's own methods; a single tap calls
 * callOnClick, so the click listener runs from the detector.
 */
package com.mitevan.yg_basic_lib.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class YGScaleTextView extends AppCompatTextView implements GestureDetector.OnGestureListener {

    private GestureDetector mGestureDetector;

    public YGScaleTextView(Context context) {

        this(context, null);
    }
    public YGScaleTextView(Context context, @Nullable AttributeSet attrs) {

        this(context, attrs, 0);
    }
    public YGScaleTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        mGestureDetector = new GestureDetector(context, this);
    }

    /**
     * Returns only the detector's answer; super.onTouchEvent is never called, so TextView's own
     * touch handling does not run.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Any move resets the scale, so dragging drops the pressed look while the gesture goes on;
        // so do release and cancel.
        switch (event.getAction()) {

            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setScaleX(1);
                setScaleY(1);
                break;
            default:
                break;
        }

        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Returning true makes the detector keep tracking the gesture so later taps are reported; the
     * detector passes the down event here.
     */
    @Override
    public boolean onDown(MotionEvent motionEvent) {

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setScaleX(.95f);
                setScaleY(.95f);
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    /**
     * Called with the up event, so the scale returns to 1 before the click listener runs.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_UP:
                setScaleX(1);
                setScaleY(1);
                break;
            default:
                break;
        }

        callOnClick();

        return true;
    }

    /**
     * Scroll is not handled; the move events have already reset the scale by then.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

}
