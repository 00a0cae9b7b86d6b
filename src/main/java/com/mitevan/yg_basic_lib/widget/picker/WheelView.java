/*
 * Keeps a single scroll position, offset in pixels, from which both drawing and picking are
 * derived: the row at the centre line is offset divided by the row height. While dragging, touch
 * moves offset directly; on release the view either flings or animates through the Scroller to a
 * row boundary. computeScroll copies the Scroller's position into offset each frame and calls
 * settle when the scroll stops. settle snaps to the nearest row and, once aligned, reports it to
 * the listener if it differs from the last pick. In loop mode offset is unbounded and indices wrap
 * modulo the item count.
 */
package com.mitevan.yg_basic_lib.widget.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

/**
 * 竖直滚轮选择器:拖动或快速滑动后停在某一条目上,中间条目高亮,停下后回调选中的条目;
 * 点击上下的条目会滚动到该条目
 */
public class WheelView extends View {

    // 未指定高度时显示的条目数
    private static final int VISIBLE_ITEMS = 5;
    private static final int SELECTED_COLOR = Color.parseColor("#333333");
    private static final int NORMAL_COLOR = Color.parseColor("#AAAAAA");

    private ArrayWheelAdapter adapter;
    private OnItemPickListener listener;
    private boolean canLoop = false;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Row height is 2.4 times the 18 sp text size, fixed at construction, and resting offsets are
     * multiples of it.
     */
    private final int itemHeight;

    // 滚动的距离,offset / itemHeight 即当前条目
    private int offset = 0;
    /**
     * Last index recorded by settle or set directly; settle calls the listener only when the new
     * row differs from it, so setCurrentItem and setAdapter change the row without a callback.
     */
    private int pickedIndex = 0;

    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop, minFlingVelocity, maxFlingVelocity;
    private float downY, lastY;
    private boolean dragging;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        itemHeight = (int) (textSize * 2.4f);

        dividerPaint.setColor(Color.parseColor("#DDDDDD"));
        dividerPaint.setStrokeWidth(getResources().getDisplayMetrics().density);

        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setAdapter(ArrayWheelAdapter adapter) {
        this.adapter = adapter;
        // 保留之前 setCurrentItem 的位置,超出范围时取边界
        int index = clampIndex(Math.round(offset / (float) itemHeight));
        // Stops any scroll in progress so computeScroll cannot move offset away from the newly
        // aligned row.
        scroller.forceFinished(true);
        offset = index * itemHeight;
        pickedIndex = index;
        // requestLayout is needed because the measured width depends on the longest item text.
        requestLayout();
        invalidate();
    }

    public void setCurrentItem(int index) {
        // With no items yet the index is kept unclamped, so a later setAdapter can clamp it
        // against the real count.
        if (getCount() > 0) {
            index = clampIndex(index);
        }
        scroller.forceFinished(true);
        offset = index * itemHeight;
        pickedIndex = index;
        invalidate();
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    public void setOnItemPickListener(OnItemPickListener listener) {
        this.listener = listener;
    }

    private int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    private int clampIndex(int index) {
        int count = getCount();
        if (count == 0) {
            return 0;
        }
        if (canLoop) {
            // Also wraps negative indices; with 5 items, index -1 gives ((-1 % 5) + 5) % 5 = 4 and
            // index 7 gives 2.
            return ((index % count) + count) % count;
        }
        return Math.max(0, Math.min(index, count - 1));
    }

    private int clampOffset(int value) {
        if (canLoop) {
            return value;
        }
        // Without looping, offset stays between the first and last row; with no items the upper
        // bound is negative and the result is 0.
        return Math.max(0, Math.min(value, (getCount() - 1) * itemHeight));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxTextWidth = 0;
        for (int i = 0; i < getCount(); i++) {
            maxTextWidth = Math.max(maxTextWidth, textPaint.measureText(String.valueOf(adapter.getItem(i))));
        }
        // Allows the widest text plus one row height of spare width.
        int width = (int) maxTextWidth + itemHeight + getPaddingLeft() + getPaddingRight();
        int height = VISIBLE_ITEMS * itemHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // The two dividers bound the centre row, one row height apart.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, dividerPaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, dividerPaint);

        int count = getCount();
        if (count == 0) {
            return;
        }
        // floor rather than truncation keeps rest in 0..itemHeight-1 when offset is negative in
        // loop mode; for example, offset -30 with rows of 100 gives base -1 and rest 70.
        int base = (int) Math.floor(offset / (float) itemHeight);
        int rest = offset - base * itemHeight;
        // Enough rows to cover half the height, with one more drawn below for the partly
        // scrolled-in row.
        int halfRows = getHeight() / 2 / itemHeight + 1;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        for (int k = -halfRows; k <= halfRows + 1; k++) {
            int index = base + k;
            if (canLoop) {
                index = clampIndex(index);
            } else if (index < 0 || index >= count) {
                continue;
            }
            // Row k sits k rows from the centre, shifted up by rest, and is drawn as selected
            // while its centre is within half a row of the centre line.
            float rowCenter = centerY + k * itemHeight - rest;
            boolean selected = Math.abs(rowCenter - centerY) < itemHeight / 2f;
            textPaint.setColor(selected ? SELECTED_COLOR : NORMAL_COLOR);
            textPaint.setFakeBoldText(selected);
            float baseline = rowCenter - (fm.ascent + fm.descent) / 2;
            canvas.drawText(String.valueOf(adapter.getItem(index)), centerX, baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items, touch falls back to the default View handling.
        if (getCount() == 0) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                downY = lastY = y;
                dragging = false;
                if (getParent() != null) {
                    // Keeps scrolling parents from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Only the rounded distance is applied and lastY advances by that same amount,
                    // so fractional movement carries over to the next event.
                    int dy = Math.round(y - lastY);
                    // Moving the finger down (positive dy) lowers offset and brings earlier rows
                    // to the centre.
                    offset = clampOffset(offset - dy);
                    lastY += dy;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        // The velocity sign is reversed because offset grows as the finger moves
                        // up.
                        fling(-velocity);
                    } else {
                        settle();
                    }
                } else {
                    // 点击:滚动到被点的条目
                    int rows = Math.round((y - getHeight() / 2f) / itemHeight);
                    // rows counts how far the tap is from the centre; with a height of 500, rows
                    // of 100 and a tap at y 430, round(1.8) = 2, so the target is two rows below
                    // the current one.
                    int target = clampOffset((Math.round(offset / (float) itemHeight) + rows) * itemHeight);
                    scrollToOffset(target);
                }
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture still snaps to a row, so the wheel does not rest between
                // items.
                settle();
                recycleVelocityTracker();
                break;
        }
        return true;
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void fling(int velocity) {
        // In loop mode the bounds are half the int range, which leaves the fling effectively
        // unbounded; otherwise it stays between the first and last row.
        int min = canLoop ? Integer.MIN_VALUE / 2 : 0;
        int max = canLoop ? Integer.MAX_VALUE / 2 : (getCount() - 1) * itemHeight;
        scroller.fling(0, offset, 0, velocity, 0, 0, min, max);
        // 终点对齐到条目
        scroller.setFinalY(clampOffset(Math.round(scroller.getFinalY() / (float) itemHeight) * itemHeight));
        invalidate();
    }

    private void scrollToOffset(int target) {
        // There is nothing to animate, but settle still runs so the pick is checked.
        if (target == offset) {
            settle();
            return;
        }
        // A 250 ms scroll; computeScroll drives offset from it and calls settle when it ends.
        scroller.startScroll(0, offset, 0, target - offset, 250);
        invalidate();
    }

    /**
     * 停在条目上;已对齐时回调选中的条目
     */
    private void settle() {
        // Rounds to the nearest row; for example, offset 260 with rows of 100 animates to 300, and
        // the report waits until that scroll finishes.
        int target = clampOffset(Math.round(offset / (float) itemHeight) * itemHeight);
        if (target != offset) {
            scrollToOffset(target);
            return;
        }
        // offset is aligned at this point, so integer division gives the exact row; in loop mode
        // the wrapped index also pulls offset back into the first cycle of rows so it does not
        // grow without bound.
        int index = clampIndex(offset / itemHeight);
        if (canLoop) {
            offset = index * itemHeight;
        }
        if (index != pickedIndex) {
            pickedIndex = index;
            if (listener != null) {
                listener.onItemPicked(index, adapter.getItem(index));
            }
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Each frame copies the Scroller position into offset and requests another frame.
            offset = scroller.getCurrY();
            invalidate();
            // Calling settle after the last frame aligns the result and fires the pick.
            if (scroller.isFinished()) {
                settle();
            }
        }
    }
}
