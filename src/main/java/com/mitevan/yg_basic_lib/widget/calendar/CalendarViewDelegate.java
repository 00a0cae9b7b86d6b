/*
 * Holds the selection state behind the calendar widget. onDayClick is the single entry for taps:
 * it filters by click mode, updates start, end and cancelled days according to the select mode,
 * and then reports to the listeners. The range helpers derive the inclusive day list from start
 * and end and treat a missing end as a one-day range.
 */
package com.mitevan.yg_basic_lib.widget.calendar;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared state of a CalendarView and its month view: the month shown, the select mode, the click
 * mode, the selected range with its cancelled days, and the listeners.
 */
public class CalendarViewDelegate {

    static final int SELECT_MODE_RANGE = 0;
    static final int SELECT_MODE_SINGLE = 1;

    /**
     * 0: every day can be tapped; 1: only today and earlier days (day records);
     * 2: only today and later days (plan dates).
     */
    private int clickMode;
    int selectMode = SELECT_MODE_RANGE;
    /**
     * Fixed at construction, so click-mode checks and the starting month use the day the delegate
     * was made.
     */
    private final Calendar currentDay = Calendar.today();
    int curYear = currentDay.getYear();
    int curMonth = currentDay.getMonth();

    /** Range start and end; end is null while the second tap is awaited. */
    Calendar startDay, endDay;
    final List<Calendar> cancelDays = new ArrayList<>();

    CalendarView.OnCalendarSelectSingeDayListener singeDayListener;
    CalendarView.OnCalendarRealSelectListener realSelectListener;
    CalendarView.OnMonthChangeListener monthChangeListener;

    public int getClickMode() {
        return clickMode;
    }

    void setClickMode(int clickMode) {
        this.clickMode = clickMode;
    }

    public Calendar getCurrentDay() {
        return currentDay;
    }

    boolean isClickable(Calendar day) {
        int diff = day.compareTo(currentDay);
        // The sign of compareTo decides. Mode 1 refuses days after today and mode 2 days before
        // today. Today itself is always allowed, and any other mode value allows every day.
        return !(clickMode == 1 && diff > 0) && !(clickMode == 2 && diff < 0);
    }

    /** start..end inclusive; only the start while the end is awaited. */
    boolean isInSelectRange(Calendar day) {
        if (startDay == null) {
            return false;
        }
        Calendar end = endDay == null ? startDay : endDay;
        return day.compareTo(startDay) >= 0 && day.compareTo(end) <= 0;
    }

    List<Calendar> getSelectRange() {
        List<Calendar> days = new ArrayList<>();
        if (startDay == null) {
            return days;
        }
        Calendar end = endDay == null ? startDay : endDay;
        java.util.Calendar day = startDay.toJavaCalendar();
        // Steps a java.util.Calendar one day at a time so month and year boundaries roll over:
        // start 2024-02-28 and end 2024-03-01 give Feb 28, Feb 29 and Mar 1.
        for (Calendar c = Calendar.from(day); c.compareTo(end) <= 0; c = Calendar.from(day)) {
            days.add(c);
            day.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /**
     * A tap on a day. Range mode: the first tap sets the start, the second the end (a day before
     * the start becomes the new start); once a range exists, a tap inside it cancels or restores
     * that day and a tap outside starts a new range.
     */
    void onDayClick(Calendar day) {
        if (!isClickable(day)) {
            return;
        }
        if (selectMode == SELECT_MODE_SINGLE) {
            startDay = day;
            endDay = day;
        } else {
            if (startDay != null && endDay == null && day.compareTo(startDay) >= 0) {
                endDay = day;
            } else if (endDay != null && isInSelectRange(day)) {
                // remove returns false when the day was not cancelled, so each tap toggles; the
                // match uses Calendar.equals by date.
                if (!cancelDays.remove(day)) {
                    cancelDays.add(day);
                }
            } else {
                startDay = day;
                endDay = null;
                cancelDays.clear();
            }
            if (realSelectListener != null) {
                List<Calendar> selected = getSelectRange();
                // removeAll matches by date through equals, leaving only the days still selected.
                selected.removeAll(cancelDays);
                // The listener gets a copy of the cancelled list, so it cannot change the
                // delegate's state.
                realSelectListener.OnCalendarRealSelect(startDay, endDay == null ? startDay : endDay,
                        new ArrayList<>(cancelDays), selected);
            }
        }
        // Called in both modes, after any range update, with the tapped day itself.
        if (singeDayListener != null) {
            singeDayListener.OnCalendarSelectSingeDay(day);
        }
    }
}
