/*
 * Draws each day cell of a range-selecting month calendar: selected days, the band joining a
 * range, and the day numbers. onPreviewHook sizes the circle radius from the cell size before
 * drawing. onDrawSelected lays the range band with rounded caps at row edges, onCancelDrawSelected
 * and onDrawScheme add circles, and onDrawText picks the number's paint from the selection state
 * and the delegate's click mode. The paints are configured once in the constructor and reused on
 * every draw.
 */
package com.mitevan.yg_basic_lib.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.mitevan.yg_basic_lib.utils.YGLog;

public class CustomWeekPlansMonthView extends RangeMonthView {

    private int mRadius;
    /**
     * Pixel shift that moves the rounded cap circle away from the cell centre, toward the outer
     * edge, on days at either end of a row.
     */
    private int mSelectWeekDiff = 20;
    /**
     * Pixels taken off mRadius for the band's half-height and the inner circles, and added for the
     * outer ring in onDrawText.
     */
    private int mHeightDiff = 5;
    private Paint mCurrentDayPaint = new Paint();
    private Paint mStartOrEndSelectDayBg = new Paint();
    private Paint mStartOrEndSelectDayTextPaint = new Paint();
    private Paint mCancelDayTextPaint = new Paint();
    private Paint mSelectCancelDayBg = new Paint();
    protected Paint mCurDayTextPaint = new Paint();
    protected Paint mCurMonthTextPaint = new Paint();

    public CustomWeekPlansMonthView(Context context) {
        super(context);

        mCurrentDayPaint.setAntiAlias(true);
        mCurrentDayPaint.setStyle(Paint.Style.FILL);
        mCurrentDayPaint.setColor(Color.RED);
        mCurrentDayPaint.setFakeBoldText(true);
        mCurrentDayPaint.setTextAlign(Paint.Align.CENTER);
        mCurrentDayPaint.setTextSize(CalendarUtil.dipToPx(context, 15));

        mStartOrEndSelectDayBg.setAntiAlias(true);
        mStartOrEndSelectDayBg.setStyle(Paint.Style.FILL);
        mStartOrEndSelectDayBg.setColor(0xFFF8D359);

        mSelectCancelDayBg.setAntiAlias(true);
        mSelectCancelDayBg.setStyle(Paint.Style.FILL);
        mSelectCancelDayBg.setColor(0xFFE4E3E4);

        mStartOrEndSelectDayTextPaint.setAntiAlias(true);
        mStartOrEndSelectDayTextPaint.setStyle(Paint.Style.FILL);
        mStartOrEndSelectDayTextPaint.setTextAlign(Paint.Align.CENTER);
        mStartOrEndSelectDayTextPaint.setColor(Color.WHITE);
        mStartOrEndSelectDayTextPaint.setFakeBoldText(true);
        mStartOrEndSelectDayTextPaint.setTextSize(CalendarUtil.dipToPx(context, 15));

        mCancelDayTextPaint.setAntiAlias(true);
        mCancelDayTextPaint.setStyle(Paint.Style.FILL);
        mCancelDayTextPaint.setTextAlign(Paint.Align.CENTER);
        mCancelDayTextPaint.setColor(0xFFC7C6C7);
        mCancelDayTextPaint.setFakeBoldText(true);
        mCancelDayTextPaint.setTextSize(CalendarUtil.dipToPx(context, 15));

        mCurMonthTextPaint.setAntiAlias(true);
        mCurMonthTextPaint.setStyle(Paint.Style.FILL);
        mCurMonthTextPaint.setColor(0xFF777777);
        mCurMonthTextPaint.setFakeBoldText(true);
        mCurMonthTextPaint.setTextAlign(Paint.Align.CENTER);
        mCurMonthTextPaint.setTextSize(CalendarUtil.dipToPx(context, 15));
    }


    @Override
    protected void onPreviewHook() {
        // Two fifths of the smaller cell side, dividing first: a 100x80 cell gives 80 / 5 * 2 =
        // 32.
        mRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        mSchemePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected, boolean isInRange) {

        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;

        if (isSelected) {
            if (isInRange) {
                int week = calendar.getWeek();
                // Week 0 is the row's last column: the band runs from the left edge to
                // mSelectWeekDiff past the centre and ends in a circle there, rounding off the
                // row's right end.
                if (week == 0) {
                    YGLog.e(calendar.toString());
                    canvas.drawRect(x,cy-mRadius+mHeightDiff,x+mItemWidth/2+mSelectWeekDiff,cy+mRadius-mHeightDiff,mSelectedPaint);
                    canvas.drawCircle(cx+mSelectWeekDiff,cy,mRadius-mHeightDiff,mSelectedPaint);
                } else if (week == 1) {
                    // Week 1, the first column, mirrors this: the band starts mSelectWeekDiff left
                    // of centre with the rounded cap there and runs to the right edge.
                    canvas.drawRect(x+mItemWidth/2-mSelectWeekDiff,cy-mRadius+mHeightDiff,x+mItemWidth,cy+mRadius-mHeightDiff,mSelectedPaint);
                    canvas.drawCircle(cx-mSelectWeekDiff,cy,mRadius-mHeightDiff,mSelectedPaint);
                } else {
                    // Middle columns get a full-width band so neighbouring cells join into one
                    // strip.
                    canvas.drawRect(x, cy-mRadius+mHeightDiff, x+mItemWidth, cy+mRadius-mHeightDiff, mSelectedPaint);
                }
            } else {
                // A selected day outside the range gets only the left half of the band, from the
                // cell's left edge to its centre.
                canvas.drawRect(x, cy-mRadius+mHeightDiff,cx,cy+mRadius-mHeightDiff, mSelectedPaint);
            }
        } else {
            // In-range days paint their right half to join the next cell. Week 0 (Sunday, the last
            // column) has no cell to its right.
            if (isInRange && calendar.getWeek()!=0) {
                canvas.drawRect(cx,cy-mRadius+mHeightDiff,x+mItemWidth,cy+mRadius-mHeightDiff,mSelectedPaint);
            }
        }
        return false;
    }

    @Override
    protected boolean onCancelDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected, boolean isInRange) {
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        canvas.drawCircle(cx, cy, mRadius-mHeightDiff, mSelectCancelDayBg);
        return false;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // The scheme marker is an outline at the full mRadius, stroked because onPreviewHook set
        // this paint to STROKE.
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, mRadius, mSchemePaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar,Calendar curDayCalendar, int x, int y, boolean hasScheme, boolean isSelected, boolean isInRange,boolean isSelectedRange,boolean isCancelDrawSelected) {
        float baselineY = y + mTextBaseLine;
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        int clickMode = mDelegate.getClickMode();
        Paint childTextPaint = null;

        if (isSelected) {
            // Days inside a selected range keep the band drawn behind them and only choose a text
            // paint: red for today, mSelectTextPaint otherwise.
            if(isInRange && isSelectedRange) {
                if (calendar.isCurrentDay()) {
                    childTextPaint = mCurrentDayPaint;
                } else {
                    childTextPaint = mSelectTextPaint;
                }
            }else{
                // Other selected days get a ring: an outer circle of mRadius + mHeightDiff,
                // overdrawn by an inner one of mRadius - mHeightDiff, grey when cancelled and
                // yellow otherwise. With mRadius 32 the radii are 37 and 27, leaving a 10-pixel
                // ring.
                canvas.drawCircle(cx,cy,mRadius+mHeightDiff,mSelectedPaint);
                if (isCancelDrawSelected) {
                    canvas.drawCircle(cx, cy, mRadius - mHeightDiff, mSelectCancelDayBg);
                }else{
                    canvas.drawCircle(cx, cy, mRadius - mHeightDiff, mStartOrEndSelectDayBg);
                }
                // In click mode 2, days that compare below the delegate's current day get the grey
                // text; every other case gets the white bold text.
                if (clickMode == 2 && calendar.compareTo(mDelegate.getCurrentDay()) < 0) {
                    childTextPaint = mCancelDayTextPaint;
                } else {
                    childTextPaint = mStartOrEndSelectDayTextPaint;
                }
            }
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, childTextPaint);
        } else {
            // Every unselected day uses the same grey text, whether or not it is today or lies in
            // a range.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, mCurMonthTextPaint);
        }
    }

    @Override
    protected void onDrawCurrentDayBg(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {

    }
}
