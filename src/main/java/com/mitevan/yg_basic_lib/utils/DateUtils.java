/*
 * Parsing helpers turn failure into 0, null or an empty string instead of throwing, except
 * parseCalendar. Formatting helpers build their pattern per call, including Chinese-labelled date,
 * date-range and duration text. Day arithmetic goes through startOfDay, so the time of day never
 * affects a day count.
 */
package com.mitevan.yg_basic_lib.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Static helpers for converting between date strings, millis, Date and Calendar. Each call builds
 * its own SimpleDateFormat, which is not thread-safe, so no instance is shared. All of them use
 * the default locale and time zone.
 */
public class DateUtils {

  /**
   * DATE_FORMAT, DATE_PATTERN and DEFAULT_PATTERN hold the same pattern, so any of them works the
   * same in every helper here.
   */
  public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
  public static final String DATE_FORMAT = "yyyy-MM-dd";
  /** 服务器的日期格式 */
  public static final String DATE_PATTERN = "yyyy-MM-dd";
  /** 只含日期，按天比较用 */
  public static final String DEFAULT_PATTERN = "yyyy-MM-dd";
  public static final String MONTH_FORMAT = "yyyy-MM";
  public static final String DOT_DATE_FORMAT = "yyyy.MM.dd";
  public static final String DOT_MINUTE_FORMAT = "yyyy.MM.dd HH:mm";
  public static final String TIME_FORMAT = "HH:mm";

  /**
   * Returns 0 on any failure, such as null text, a bad pattern or unparsable input, so 0 stands
   * for both failure and the epoch.
   */
  public static long parseMillis(String dateStr, String format) {
    long millis = 0;
    try {
      SimpleDateFormat sdf = new SimpleDateFormat(format);
      millis = sdf.parse(dateStr).getTime();
    } catch (Exception e) {
      millis = 0;
    }

    return millis;
  }

  /**
   * Returns null on any failure. SimpleDateFormat is lenient by default, so month 13 rolls into
   * the next year instead of failing, and text after a matching prefix is ignored.
   */
  public static Date parseDate(String dateStr, String format) {
    Date date = null;
    try {
      SimpleDateFormat sdf = new SimpleDateFormat(format);
      date = sdf.parse(dateStr);
    } catch (Exception e) {
      date = null;
    }

    return date;
  }

  /**
   * millis is read as epoch milliseconds in the default time zone. Only a null or invalid pattern
   * reaches the catch and yields an empty string.
   */
  public static String formatMillis(long millis, String format) {
    String dateStr = "";
    try {
      SimpleDateFormat sdf = new SimpleDateFormat(format);
      Date date = new Date(millis);
      dateStr = sdf.format(date);
    } catch (Exception e) {
      dateStr = "";
    }

    return dateStr;
  }

  /**
   * A null calendar or a bad pattern yields "" rather than null.
   */
  public static String formatCalendar(Calendar calendar, String format) {
    String dateStr = null;
    try {
      SimpleDateFormat sdf = new SimpleDateFormat(format);
      dateStr = sdf.format(calendar.getTime());
    } catch (Exception e) {
      dateStr = null;
    }

    return dateStr == null ? "" : dateStr;
  }

  /**
   * Formats seconds as minutes:seconds without wrapping into hours, so 125 gives "02:05" and 3725
   * gives "62:05".
   */
  public static String formatClockDuration(long duration) {
    String seconds = String.valueOf((int) (duration % 60));
    String minutes = String.valueOf((int) (duration / 60));
    if (seconds.length() == 1) {
      seconds = "0" + seconds;
    }
    // Minutes beyond two digits print in full: 6000 seconds gives 100:00.
    if (minutes.length() == 1) {
      minutes = "0" + minutes;
    }
    return minutes + ":" + seconds;
  }

  @SuppressLint("SimpleDateFormat")
  public static String formatChineseDateTime(Date date) {
    String dateStr;
    if (date == null) {
      dateStr = "";
    } else {
      // Year, month and day carry Chinese unit characters, followed by 24-hour HH:mm.
      String format = "yyyy年MM月dd日 HH:mm";
      SimpleDateFormat sdf = new SimpleDateFormat(format);
      dateStr = sdf.format(date);
    }

    return dateStr;
  }

  /**
   * Up to and including 60 seconds prints plain seconds, so 60 gives "60秒". Above that, 125 gives
   * "02分05秒" and 120 gives "02分0秒".
   */
  public static String formatChineseDuration(long duration) {
    String durationStr;
    if (duration > 60) {
      String seconds = String.valueOf((int) (duration % 60));
      String minutes = String.valueOf((int) (duration / 60));
      if (seconds.length() == 1) {
        seconds = "0" + seconds;
      }
      if (minutes.length() == 1) {
        minutes = "0" + minutes;
      }
      // The padding is undone only for zero seconds; 61 still gives 01分01秒.
      if ("00".equals(seconds)) {
        seconds = "0";
      }
      durationStr = minutes + "分" + seconds + "秒";
    } else {
      // Values are printed unpadded, so 7 gives 7秒.
      durationStr = (int) duration + "秒";
    }

    return durationStr;
  }

  /**
   * Only ParseException is caught, so a null or malformed pattern still throws.
   */
  public static Calendar parseCalendar(String strCal, String strPat) {
    Calendar cal = null;
    try {
      SimpleDateFormat sdf = new SimpleDateFormat(strPat);
      Date date = sdf.parse(strCal);
      cal = Calendar.getInstance();
      cal.setTime(date);
    } catch (ParseException e) {
      cal = null;
    }
    return cal;
  }

  @SuppressLint("SimpleDateFormat")
  public static String formatDateRange(Date startDate, Date endDate) {
    String result;
    if (startDate == null || endDate == null) {
      result = "";
    } else if (isSameYear(startDate, endDate)) {
      String startDateStr = new SimpleDateFormat("yyyy年MM月dd日").format(startDate);
      String endDateStr = new SimpleDateFormat("MM月dd日").format(endDate);
      result = startDateStr + "-" + endDateStr;
    } else {
      String startDateStr = new SimpleDateFormat("yyyy年MM月dd日").format(startDate);
      String endDateStr = new SimpleDateFormat("yyyy年MM月dd日").format(endDate);
      result = startDateStr + "-" + endDateStr;
    }

    return result;
  }

  /**
   * Years are compared in the default time zone, so two instants near a year boundary can compare
   * differently under another zone.
   */
  private static boolean isSameYear(Date startDate, Date endDate) {
    Calendar startCalendar = Calendar.getInstance();
    startCalendar.setTime(startDate);
    Calendar endCalendar = Calendar.getInstance();
    endCalendar.setTime(endDate);

    return startCalendar.get(Calendar.YEAR) == endCalendar.get(Calendar.YEAR);
  }

  public static Date parseDateTime(String dateTimeStr) {
    Date date;

    try {
      SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT);
      // Only the full date-and-time form parses; a date-only string fails and gives null.
      date = sdf.parse(dateTimeStr);
    } catch (Exception e) {
      date = null;
    }

    return date;
  }

  /**
   * A deadline equal to the current instant is not yet past. A null deadline returns isNullExpire.
   */
  public static boolean isPast(Date deadline, boolean isNullExpire) {
    boolean isPast;
    if (deadline == null) {
      isPast = isNullExpire;
    } else {
      Date currentDateTime = new Date();
      // Both comparisons together amount to now being at or before the deadline.
      if (currentDateTime.compareTo(deadline) < 0 || currentDateTime.compareTo(deadline) == 0) {
        isPast = false;
      } else {
        isPast = true;
      }
    }

    return isPast;
  }

  /**
   * 今天按 pattern 格式化
   */
  public static String getCurrentDate(String pattern) {
    // Any pattern works, not only date ones, and a bad pattern gives an empty string through
    // formatMillis.
    return formatMillis(System.currentTimeMillis(), pattern);
  }

  public static String getCurrentTime() {
    return getCurrentDate(DATE_TIME_FORMAT);
  }

  /**
   * Whole calendar days from first to second (negative when second is earlier). Rounding absorbs
   * a daylight-saving hour between the two midnights.
   */
  public static int daysBetween(Date first, Date second) {
    // Dividing by a double keeps the fraction, so a 23- or 25-hour gap between midnights rounds to
    // 1 instead of truncating. A time late on one day and one early the next give 1.
    return (int) Math.round((startOfDay(second) - startOfDay(first)) / (24 * 60 * 60 * 1000.0));
  }

  private static long startOfDay(Date date) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    // Setting HOUR_OF_DAY rather than HOUR also clears the AM/PM half, so 15:30 becomes 00:00 of
    // the same day.
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    return calendar.getTimeInMillis();
  }

}
