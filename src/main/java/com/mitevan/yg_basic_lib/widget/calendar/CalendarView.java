/*
 * Builds a vertical layout of a seven-column weekday header above one month view. It shares a
 * single CalendarViewDelegate with that view, and the delegate holds all selection and paging
 * state. Public setters write into the delegate and then invalidate the month view so it redraws
 * from it. Month paging changes the delegate's year and month, asks the month view to lay out and
 * redraw, then notifies the month listener.
 */
package com.mitevan.yg_basic_lib.widget.calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevan.yg_basic_lib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Month calendar: a week header (Monday first) above one month. Months change only through
 * scrollToPre/scrollToNext. The month view class can be set in XML with app:calendar_month_view
 * (a RangeMonthView subclass with a (Context) constructor); DefaultMonthView otherwise.
 */
public class CalendarView extends LinearLayout {

    /**
     * Handed to the month view in the constructor; both read and write this one object.
     */
    private final CalendarViewDelegate mDelegate = new CalendarViewDelegate();
    private final RangeMonthView mMonthView;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The class name is read only here, so the month view cannot change after construction.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
        String monthViewClass = typedArray.getString(R.styleable.CalendarView_calendar_month_view);
        typedArray.recycle();

        LinearLayout weekBar = new LinearLayout(context);
        // The Monday-to-Sunday column order must match the month grid, which puts Monday first.
        for (String week : new String[]{"一", "二", "三", "四", "五", "六", "日"}) {
            TextView weekText = new TextView(context);
            weekText.setText(week);
            weekText.setTextColor(0xFF999999);
            weekText.setGravity(Gravity.CENTER);
            weekText.setPadding(0, CalendarUtil.dipToPx(context, 8), 0, CalendarUtil.dipToPx(context, 8));
            // Width 0 with weight 1 gives each label an equal seventh of the row.
            weekBar.addView(weekText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(weekBar);

        RangeMonthView monthView;
        try {
            // A custom class must be a RangeMonthView with a public (Context) constructor. Any
            // failure, including a wrong type, is rethrown as IllegalArgumentException naming the
            // attribute value, so a bad value fails at inflation.
            monthView = TextUtils.isEmpty(monthViewClass) ? new DefaultMonthView(context)
                    : (RangeMonthView) Class.forName(monthViewClass).getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            throw new IllegalArgumentException("calendar_month_view: " + monthViewClass, e);
        }
        mMonthView = monthView;
        // Assigned before addView, so the month view holds the delegate by the time it is
        // attached.
        mMonthView.mDelegate = mDelegate;
        addView(mMonthView);
    }

    public interface OnCalendarSelectSingeDayListener {
        void OnCalendarSelectSingeDay(Calendar calendar);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    /**
     * Range mode: called whenever the range or its cancelled days change. end is the start while
     * the second tap is awaited; selectedCalendars is every day of the range except the cancelled.
     */
    public interface OnCalendarRealSelectListener {
        void OnCalendarRealSelect(Calendar startCalendar, Calendar endCalendar,
                                  List<Calendar> cancelCalendars, List<Calendar> selectedCalendars);
    }

    public void setOnCalendarSelectSingeDayListener(OnCalendarSelectSingeDayListener listener) {
        mDelegate.singeDayListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mDelegate.monthChangeListener = listener;
    }

    public void setOnCalendarRealSelectListener(OnCalendarRealSelectListener listener) {
        mDelegate.realSelectListener = listener;
    }

    /**
     * 1: only today and earlier days can be tapped; 2: only today and later days; 0 (default): all.
     */
    public void setClickMode(int clickMode) {
        mDelegate.setClickMode(clickMode);
        mMonthView.invalidate();
    }

    /** A tap selects that one day. */
    public void setSelectSingleMode() {
        mDelegate.selectMode = CalendarViewDelegate.SELECT_MODE_SINGLE;
        // Changing mode always clears start, end and cancelled days, so a range never carries over
        // between modes.
        restStartAndEndDate();
    }

    /** Default: taps pick start and end, then cancel or restore days of the range. */
    public void setSelectRangeMode() {
        mDelegate.selectMode = CalendarViewDelegate.SELECT_MODE_RANGE;
        restStartAndEndDate();
    }

    /** Presets the range; any argument may be null. Listeners are not called. */
    public void setSelectRange(Calendar startCalendar, Calendar endCalendar, List<Calendar> cancelCalendars) {
        mDelegate.startDay = startCalendar;
        // An end without a start is dropped; a start with a null end leaves the range waiting for
        // its second tap.
        mDelegate.endDay = startCalendar == null ? null : endCalendar;
        // The final list is cleared and refilled rather than replaced; the caller's days are
        // copied into it.
        mDelegate.cancelDays.clear();
        if (cancelCalendars != null) {
            mDelegate.cancelDays.addAll(cancelCalendars);
        }
        mMonthView.invalidate();
    }

    /** Every day from start to end (a new list; empty without a start). */
    public List<Calendar> getSelectCalendarRange() {
        return mDelegate.getSelectRange();
    }

    public List<Calendar> getCancelSelectCalendar() {
        // Copied, so callers cannot change the delegate's list.
        return new ArrayList<>(mDelegate.cancelDays);
    }

    /** 清除起止日期 */
    public void restStartAndEndDate() {
        setSelectRange(null, null, null);
    }

    /** Year of the month shown. */
    public int getCurYear() {
        return mDelegate.curYear;
    }

    /** Month shown, 1-12. */
    public int getCurMonth() {
        return mDelegate.curMonth;
    }

    /** Shows the previous month (without animation, whatever smoothScroll says). */
    public void scrollToPre(boolean smoothScroll) {
        showMonth(-1);
    }

    public void scrollToNext(boolean smoothScroll) {
        showMonth(1);
    }

    private void showMonth(int diff) {
        // Counts months from year 0 so paging wraps across years: December 2024 with diff 1 gives
        // 2024*12 + 11 + 1 = 24300, which is year 2025, month 1.
        int months = mDelegate.curYear * 12 + mDelegate.curMonth - 1 + diff;
        mDelegate.curYear = months / 12;
        mDelegate.curMonth = months % 12 + 1;
        // Laid out again as well as redrawn, so the month view can re-measure for the new month.
        mMonthView.requestLayout();
        mMonthView.invalidate();
        if (mDelegate.monthChangeListener != null) {
            mDelegate.monthChangeListener.onMonthChange(mDelegate.curYear, mDelegate.curMonth);
        }
    }
}
