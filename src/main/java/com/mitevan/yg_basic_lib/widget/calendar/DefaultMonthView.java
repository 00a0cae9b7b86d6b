/*
 * Paints each day cell for RangeMonthView. onPreviewHook sizes the circle radius from the cell
 * once per draw. The base view then calls onDrawSelected for range days, onCancelDrawSelected on
 * top of cancelled ones, onDrawCurrentDayBg for today, and onDrawText last. The range band is
 * built from two half-cell rectangles, so neighbouring days join into one strip, and the text
 * paint is chosen from the same joining flags.
 */
package com.mitevan.yg_basic_lib.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The plain month view: the range is a light band with filled circles at its ends, cancelled days
 * are grey outlined circles with struck-through numbers, today has a red outline, and days that
 * cannot be tapped are grey.
 */
public class DefaultMonthView extends RangeMonthView {

    /**
     * Set in onPreviewHook to two fifths of the smaller cell side, using integer division; for
     * example, a 50 by 44 px cell gives 44 * 2 / 5 = 17 px.
     */
    private int mRadius;
    private Paint mEndPaint = new Paint();
    private Paint mCancelBgPaint = new Paint();
    private Paint mCancelPaint = new Paint();
    private Paint mCurrentDayPaint = new Paint();
    private Paint mTextPaint = new Paint();
    private Paint mEndTextPaint = new Paint();

    public DefaultMonthView(Context context) {
        super(context);
        mEndPaint.setAntiAlias(true);
        mEndPaint.setColor(0xFFF5B400);
        mCancelPaint.setAntiAlias(true);
        mCancelPaint.setStyle(Paint.Style.STROKE);
        mCancelPaint.setStrokeWidth(CalendarUtil.dipToPx(context, 1));
        mCancelPaint.setColor(0xFF9E9E9E);
        mCancelBgPaint.setAntiAlias(true);
        mCancelBgPaint.setColor(0xFFFFFFFF);
        // Copies the 1 dp grey stroke so today's outline matches the cancelled-day circle; only
        // the colour differs.
        mCurrentDayPaint.set(mCancelPaint);
        mCurrentDayPaint.setColor(0xFFE53935);
        // Starts from the base view's centred, sized range text paint but drops the bold, and is
        // used for ordinary and cancelled days.
        mTextPaint.set(mSelectTextPaint);
        mTextPaint.setFakeBoldText(false);
        mEndTextPaint.set(mSelectTextPaint);
        mEndTextPaint.setColor(0xFFFFFFFF);
    }

    @Override
    protected void onPreviewHook() {
        mRadius = Math.min(mItemWidth, mItemHeight) * 2 / 5;
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected, boolean isInRange) {
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        if (isSelected) {
            // Here isSelected means the day joins the previous one, so the band fills the left
            // half from the cell edge to the centre.
            canvas.drawRect(x, cy - mRadius, cx, cy + mRadius, mSelectedPaint);
        }
        if (isInRange) {
            canvas.drawRect(cx, cy - mRadius, x + mItemWidth, cy + mRadius, mSelectedPaint);
        }
        // Only a day that does not join on both sides (the start, the end, or a one-day range)
        // gets the filled end circle over its half band.
        if (!isSelected || !isInRange) {
            canvas.drawCircle(cx, cy, mRadius, mEndPaint);
        }
        // Returning false keeps the base view from drawing the scheme.
        return false;
    }

    @Override
    protected boolean onCancelDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected, boolean isInRange) {
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        // Filling white first hides the range band under the cancelled day before the grey outline
        // is stroked.
        canvas.drawCircle(cx, cy, mRadius, mCancelBgPaint);
        canvas.drawCircle(cx, cy, mRadius, mCancelPaint);
        return false;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, Calendar curDayCalendar, int x, int y, boolean hasScheme, boolean isSelected, boolean isInRange, boolean isSelectedRange, boolean isCancelDrawSelected) {
        Paint paint = mTextPaint;
        // mTextPaint is shared between cells, so the strike-through and colour are set on every
        // call rather than carried over from the previous day.
        paint.setStrikeThruText(isCancelDrawSelected);
        if (isCancelDrawSelected) {
            paint.setColor(0xFF9E9E9E);
        } else if (isSelected) {
            // A day strictly inside the range uses the bold dark range paint, while a start or end
            // day sits on the filled circle and uses white text.
            paint = isInRange ? mSelectTextPaint : mEndTextPaint;
        } else {
            // Days outside the range are dark when the delegate reports them clickable and light
            // grey otherwise.
            paint.setColor(mDelegate.isClickable(calendar) ? 0xFF333333 : 0xFFBDBDBD);
        }
        canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2, y + mTextBaseLine, paint);
    }

    @Override
    protected void onDrawCurrentDayBg(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, mRadius, mCurrentDayPaint);
    }
}
