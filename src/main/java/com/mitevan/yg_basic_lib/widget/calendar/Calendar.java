/*
 * Value type for one calendar day, used across the calendar widget and converted to and from
 * java.util.Calendar in the default time zone. Ordering, equality and hash all come from one
 * packed number, so the three always agree.
 */
package com.mitevan.yg_basic_lib.widget.calendar;

import java.io.Serializable;
import java.util.Locale;

/**
 * One day of the calendar widget: year, month (1-12) and day of month. Equal by date; toString()
 * gives the server's date form "yyyy-MM-dd".
 */
public class Calendar implements Serializable, Comparable<Calendar> {

    private int year;
    private int month;
    private int day;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    /**
     * 星期：0 = 周日, 1 = 周一 … 6 = 周六. The month grid starts on Monday, so 1 is the first column
     * and 0 the last.
     */
    public int getWeek() {
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so subtracting 1 gives 0-6.
        return toJavaCalendar().get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * 是否是今天
     */
    public boolean isCurrentDay() {
        return equals(today());
    }

    @Override
    public int compareTo(Calendar other) {
        // Packs a date as (year*12 + month)*32 + day; months stay at most 12 and days at most 31,
        // so the order matches date order. Example: 2024-03-05 → 777317 and 2024-02-29 → 777309,
        // so March 5 compares as later.
        return (year * 12 + month) * 32 + day - ((other.year * 12 + other.month) * 32 + other.day);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Calendar && compareTo((Calendar) o) == 0;
    }

    @Override
    public int hashCode() {
        return (year * 12 + month) * 32 + day;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }

    java.util.Calendar toJavaCalendar() {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        // clear() drops the current time of day, so every instance for a date is midnight and no
        // stray fields leak in.
        calendar.clear();
        // month is 1-12 here and 0-11 in java.util.Calendar.
        calendar.set(year, month - 1, day);
        return calendar;
    }

    static Calendar from(java.util.Calendar calendar) {
        Calendar day = new Calendar();
        day.setYear(calendar.get(java.util.Calendar.YEAR));
        day.setMonth(calendar.get(java.util.Calendar.MONTH) + 1);
        day.setDay(calendar.get(java.util.Calendar.DAY_OF_MONTH));
        return day;
    }

    static Calendar today() {
        return from(java.util.Calendar.getInstance());
    }
}
