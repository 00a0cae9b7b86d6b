/*
 * Dialog showing a month calendar from which the user picks one week. Tapping a day selects the
 * dates Utils.getWeekDates returns for it, passes the first day, last day and all dates to
 * OnSelectWeek, then closes. initData marks the range passed in as arguments and shows the current
 * month. onMonthChange keeps the month arrows between the month of the stored first_date and the
 * current month by hiding the arrow that would go past either end.
 */
package com.mitevan.yg_basic_lib.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevan.yg_basic_lib.R;
import com.mitevan.yg_basic_lib.utils.SharedUtil;
import com.mitevan.yg_basic_lib.utils.Utils;
import com.mitevan.yg_basic_lib.widget.calendar.Calendar;
import com.mitevan.yg_basic_lib.widget.calendar.CalendarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 选择周计划框
 */
public class SelectWeekPlansDialog extends BaseDialog implements View.OnClickListener, CalendarView.OnCalendarSelectSingeDayListener, CalendarView.OnMonthChangeListener {

    private CalendarView calendarView;
    private OnSelectWeek selectListener;
    private ImageView preMonthButton;
    private ImageView nextMonthButton;
    private TextView monthText;
    /**
     * Month (1-based) and year of the device clock at initData, the upper bound for paging.
     */
    private int currentYear;
    private int currentMonth;
    private Calendar endDate;
    private Calendar startDate;
    private TextView yearText;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_select_week_plans;
    }

    @Override
    public void initView() {
        calendarView = (CalendarView) findViewById(R.id.calendar_view);
        preMonthButton = (ImageView) findViewById(R.id.iv_pre_month);
        nextMonthButton = (ImageView) findViewById(R.id.iv_next_month);

        monthText = (TextView) findViewById(R.id.tv_current_month);
        yearText = (TextView) findViewById(R.id.tv_current_year);
    }

    @Override
    public void initListener() {

        calendarView.setOnCalendarSelectSingeDayListener(this);
        calendarView.setOnMonthChangeListener(this);

        preMonthButton.setOnClickListener(this);
        nextMonthButton.setOnClickListener(this);

        // Both arrows start hidden; initData and onMonthChange decide when they reappear.
        nextMonthButton.setVisibility(View.GONE);
        preMonthButton.setVisibility(View.GONE);

    }

    @Override
    public void initData() {

        Bundle arguments = getArguments();
        // Both keys must be present in the arguments as library Calendar objects; they become the
        // initially selected range.
        startDate = (Calendar) arguments.getSerializable("startDate");
        endDate = (Calendar) arguments.getSerializable("endDate");

        calendarView.setSelectRange(startDate, endDate, new ArrayList<Calendar>());

        java.util.Calendar calendar = java.util.Calendar.getInstance();
        // java.util.Calendar months are 0-based, so March reads 2 and becomes 3, matching the
        // 1-based months used elsewhere here.
        currentMonth = calendar.get(java.util.Calendar.MONTH) + 1;
        currentYear = calendar.get(java.util.Calendar.YEAR);
        monthText.setText(Utils.monthToChinese(currentMonth));
        yearText.setText("" + currentYear);

        // With no stored first_date, or one that fails to parse (only logged), the previous arrow
        // keeps its current visibility.
        String firstDate = SharedUtil.getString("first_date");
        if (!TextUtils.isEmpty(firstDate)) {

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            java.util.Calendar firstCalendar = java.util.Calendar.getInstance();
            try {
                firstCalendar.setTime(dateFormat.parse(firstDate));

                int firstYear = firstCalendar.get(java.util.Calendar.YEAR);
                int firstMonth = firstCalendar.get(java.util.Calendar.MONTH) + 1;

                // The previous arrow shows only when the current month differs from the first_date
                // month, letting the user page back toward it.
                if (currentYear == firstYear && currentMonth == firstMonth) {
                    preMonthButton.setVisibility(View.GONE);
                } else {
                    preMonthButton.setVisibility(View.VISIBLE);
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void OnCalendarSelectSingeDay(Calendar date) {

        // Fewer than two dates counts as no week: the tap is ignored and the dialog stays open.
        List<Date> weekDates = Utils.getWeekDates(date.toString());
        if (weekDates.size() < 2) {
            return;
        }

        // This local hides the field of the same name; the field keeps the range from the
        // arguments.
        Date startDate = weekDates.get(0);
        java.util.Calendar calendar = java.util.Calendar.getInstance();

        calendar.setTime(startDate);
        // First and last dates are copied into library Calendars with 1-based months, e.g. a first
        // date in January gets month 1.
        Calendar startCalendar = new Calendar();
        startCalendar.setYear(calendar.get(java.util.Calendar.YEAR));
        startCalendar.setMonth(calendar.get(java.util.Calendar.MONTH) + 1);
        startCalendar.setDay(calendar.get(java.util.Calendar.DAY_OF_MONTH));

        calendar.setTime(weekDates.get(weekDates.size() - 1));
        Calendar endCalendar = new Calendar();
        endCalendar.setYear(calendar.get(java.util.Calendar.YEAR));
        endCalendar.setMonth(calendar.get(java.util.Calendar.MONTH) + 1);
        endCalendar.setDay(calendar.get(java.util.Calendar.DAY_OF_MONTH));

        calendarView.setSelectRange(startCalendar, endCalendar, new ArrayList<Calendar>());


        if (selectListener != null) {
            selectListener.onWeekSelected(startCalendar, endCalendar, weekDates);
        }
        // The listener runs before dismissal; dismissAllowingStateLoss lets the close go through
        // even after state has been saved.
        dismissAllowingStateLoss();
    }

    public interface OnSelectWeek {
        void onWeekSelected(Calendar startCalendar, Calendar endCalendar, List<Date> weekDates);
    }

    public void setOnSelectWeekListener(OnSelectWeek listener) {
        this.selectListener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_pre_month) {
            if (calendarView != null) {
                calendarView.scrollToPre(true);
            }

        } else if (id == R.id.iv_next_month) {
            if (calendarView != null) {
                calendarView.scrollToNext(true);
            }
        }
    }

    @Override
    public void onMonthChange(int year, int month) {

        // Reaching the current month hides the next arrow, so paging cannot go past it.
        if (year == currentYear && month == currentMonth) {
            nextMonthButton.setVisibility(View.GONE);
        } else {
            nextMonthButton.setVisibility(View.VISIBLE);
        }
        yearText.setText("" + year);

        // Same first_date check as in initData, now against the month shown, so the previous arrow
        // hides on reaching the first_date month.
        String firstDate = SharedUtil.getString("first_date");
        if (!TextUtils.isEmpty(firstDate)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            java.util.Calendar calendar = java.util.Calendar.getInstance();

            try {
                Date firstDateObj = dateFormat.parse(firstDate);
                calendar.setTime(firstDateObj);

                int firstYear = calendar.get(java.util.Calendar.YEAR);
                int firstMonth = calendar.get(java.util.Calendar.MONTH) + 1;

                if (year == firstYear && month == firstMonth) {
                    preMonthButton.setVisibility(View.GONE);
                } else {
                    preMonthButton.setVisibility(View.VISIBLE);
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }


        monthText.setText(Utils.monthToChinese(month));
    }
}
