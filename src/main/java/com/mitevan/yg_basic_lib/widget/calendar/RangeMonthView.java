/*
 * Lays out one month of the delegate's curYear and curMonth as a seven-column grid that starts on
 * Monday. Its height is sized to the rows needed and each cell is a seventh of the width. Each
 * draw walks days 1..n, works out the cell position and range flags from the delegate's selection,
 * and calls the abstract hooks in a fixed order: selection, cancelled overlay, today's mark, then
 * text. On ACTION_UP a tap is mapped back to a day number with the same offset, reported to the
 * delegate, and the view redraws.
 */
package com.mitevan.yg_basic_lib.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws the month of mDelegate as a grid (Monday first) and passes taps to the delegate.
 * Subclasses draw each day through the hooks below.
 */
public abstract class RangeMonthView extends View {

    protected CalendarViewDelegate mDelegate;
    /**
     * mItemHeight is fixed at 44 dp in the constructor, but mItemWidth is only known after layout
     * and is recomputed at the start of each draw, so it stays 0 until the first draw.
     */
    protected int mItemWidth, mItemHeight;
    /**
     * Offset from a cell's top to the text baseline that centres the text vertically in the cell.
     */
    protected float mTextBaseLine;
    /** 标记 */
    protected Paint mSchemePaint = new Paint();
    /** 选中范围的背景 */
    protected Paint mSelectedPaint = new Paint();
    /** 选中范围内的文字 */
    protected Paint mSelectTextPaint = new Paint();

    public RangeMonthView(Context context) {
        super(context);
        mSchemePaint.setAntiAlias(true);
        mSchemePaint.setColor(0xFFF8D359);
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(0xFFFCE9AC);
        mSelectTextPaint.setAntiAlias(true);
        mSelectTextPaint.setTextAlign(Paint.Align.CENTER);
        mSelectTextPaint.setColor(0xFF333333);
        mSelectTextPaint.setFakeBoldText(true);
        mSelectTextPaint.setTextSize(CalendarUtil.dipToPx(context, 15));
        mItemHeight = CalendarUtil.dipToPx(context, 44);
    }

    /** Blank cells before the 1st: Monday is the first column. */
    private int getMonthOffset() {
        java.util.Calendar first = java.util.Calendar.getInstance();
        // clear() drops the current time fields so that only the year, month and day set next are
        // used.
        first.clear();
        // curMonth is 1-based while java.util.Calendar months are 0-based, hence the minus one.
        first.set(mDelegate.curYear, mDelegate.curMonth - 1, 1);
        // java.util.Calendar numbers Sunday 1 through Saturday 7, so adding 5 modulo 7 maps Monday
        // to 0 and Sunday to 6; a month starting on Wednesday (4) gets (4 + 5) % 7 = 2 blank
        // cells.
        return (first.get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    private int getDaysInMonth() {
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(mDelegate.curYear, mDelegate.curMonth - 1, 1);
        return first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    private Calendar getDay(int dayOfMonth) {
        Calendar day = new Calendar();
        day.setYear(mDelegate.curYear);
        day.setMonth(mDelegate.curMonth);
        day.setDay(dayOfMonth);
        return day;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rounds the cells used up to whole rows; for example, offset 5 plus 31 days gives (36 +
        // 6) / 7 = 6 rows.
        int rows = (getMonthOffset() + getDaysInMonth() + 6) / 7;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), rows * mItemHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mItemWidth = getWidth() / 7;
        Paint.FontMetrics metrics = mSelectTextPaint.getFontMetrics();
        // ascent is negative and descent positive, so subtracting their mean from the cell middle
        // puts the glyphs' vertical centre at the cell centre.
        mTextBaseLine = mItemHeight / 2f - (metrics.ascent + metrics.descent) / 2;
        // Runs after the sizes above are set so subclasses can derive their own sizes from them.
        onPreviewHook();

        Calendar curDay = mDelegate.getCurrentDay();
        boolean rangeDone = mDelegate.endDay != null;
        int offset = getMonthOffset();
        for (int d = 1, days = getDaysInMonth(); d <= days; d++) {
            Calendar day = getDay(d);
            // The cell index is offset + d - 1; for example, offset 2 and day 10 give index 11,
            // which is column 4 of row 1.
            int x = (offset + d - 1) % 7 * mItemWidth;
            int y = (offset + d - 1) / 7 * mItemHeight;
            boolean selected = mDelegate.isInSelectRange(day);
            // Only days already in the range can be drawn as cancelled.
            boolean cancelled = selected && mDelegate.cancelDays.contains(day);
            // 与前一天、后一天连成一条
            boolean joinPre = selected && rangeDone && day.compareTo(mDelegate.startDay) > 0;
            boolean joinNext = selected && rangeDone && day.compareTo(mDelegate.endDay) < 0;
            if (selected) {
                if (onDrawSelected(canvas, day, x, y, false, joinPre, joinNext)) {
                    onDrawScheme(canvas, day, x, y, false);
                }
                // The cancelled hook runs after onDrawSelected so that it paints over the range
                // background.
                if (cancelled && onCancelDrawSelected(canvas, day, x, y, false, joinPre, joinNext)) {
                    onDrawScheme(canvas, day, x, y, false);
                }
            }
            if (day.equals(curDay)) {
                onDrawCurrentDayBg(canvas, day, x, y, false, selected);
            }
            onDrawText(canvas, day, curDay, x, y, false, selected, joinPre && joinNext, rangeDone, cancelled);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Taps are handled only once a draw has set mItemWidth, which also keeps the division
        // below from dividing by zero.
        if (event.getAction() == MotionEvent.ACTION_UP && mItemWidth > 0) {
            // Clamping the column to 6 keeps a touch at the far right edge, where the width may
            // not divide evenly by seven, in the last column.
            int col = Math.min((int) event.getX() / mItemWidth, 6);
            // Reverses the index arithmetic of onDraw: row times seven plus column minus the blank
            // cells gives the zero-based day, and negative or past-the-end values are blank cells
            // that are ignored.
            int index = (int) event.getY() / mItemHeight * 7 + col - getMonthOffset();
            if (index >= 0 && index < getDaysInMonth()) {
                mDelegate.onDayClick(getDay(index + 1));
                invalidate();
            }
        }
        // Always consumes the event so the view keeps receiving the gesture through to ACTION_UP.
        return true;
    }

    /** Called before each draw, once mItemWidth and mItemHeight are known. */
    protected abstract void onPreviewHook();

    /**
     * Background of a day in the selected range. isSelected: it joins the day before (not the
     * start); isInRange: it joins the day after (not the end). Return true to draw the scheme too.
     */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected, boolean isInRange);

    /** Drawn over onDrawSelected for a cancelled day of the range; flags as there. */
    protected abstract boolean onCancelDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected, boolean isInRange);

    /** Mark of a day; days carry no scheme here, so only drawn when a selection hook asks. */
    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    /**
     * The day's number. isSelected: in the range (start..end); isInRange: strictly between start
     * and end; isSelectedRange: the end has been chosen; isCancelDrawSelected: a cancelled day.
     */
    protected abstract void onDrawText(Canvas canvas, Calendar calendar, Calendar curDayCalendar, int x, int y, boolean hasScheme, boolean isSelected, boolean isInRange, boolean isSelectedRange, boolean isCancelDrawSelected);

    /** Today's mark, drawn after the selection and before the text. */
    protected abstract void onDrawCurrentDayBg(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);
}
