/*
 * Lets the user pick a range of plan dates on a CalendarView, where single days inside the range
 * can be cancelled. On completion it reports the start, end, selected and cancelled dates to an
 * OnSelectPlanDates listener. The caller passes startDate, endDate and cancelDates in the
 * arguments, and initListener shows them on the calendar. After that, the view's
 * OnCalendarRealSelect callback keeps the four fields and the day counter up to date. The arrows
 * scroll the calendar by one month, and onMonthChange keeps the year, the month and the
 * previous-month arrow in step.
 */
package com.mitevan.app.uke.study.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevan.app.uke.study.R;
import com.mitevan.yg_basic_lib.dialog.BaseDialog;
import com.mitevan.yg_basic_lib.utils.Utils;
import com.mitevan.yg_basic_lib.widget.calendar.Calendar;
import com.mitevan.yg_basic_lib.widget.calendar.CalendarView;

import java.util.List;

public class CalendarDialog extends BaseDialog implements View.OnClickListener,
        CalendarView.OnCalendarRealSelectListener, CalendarView.OnCalendarSelectSingeDayListener,
        CalendarView.OnMonthChangeListener {

    private CalendarView calendarView;
    private TextView selectDayCountView, cancelView, completeView, currentMonthView, yearView;
    private ImageView preMonthView, nextMonthView;
    /**
     * These start as the argument values and are replaced on every OnCalendarRealSelect. They are
     * null when the caller passed none and nothing has been selected.
     */
    private Calendar startDate,endDate;
    private int currentMonth,currentYear;
    private OnSelectPlanDates planDatesListener;
    /**
     * selectedDates is the range minus the cancelled days; it is the list that is counted on
     * screen and reported on completion.
     */
    private List<Calendar> cancelDates,selectedDates;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_add_plan_calendar;
    }

    @Override
    public void initView() {
        selectDayCountView = (TextView) findViewById(R.id.tv_select_day_count);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        completeView = (TextView) findViewById(R.id.tv_complete);
        currentMonthView = (TextView) findViewById(R.id.tv_current_month);
        preMonthView = (ImageView) findViewById(R.id.iv_pre_month);
        nextMonthView = (ImageView) findViewById(R.id.iv_next_month);
        calendarView = (CalendarView) findViewById(R.id.calendar_view);
        yearView = (TextView) findViewById(R.id.tv_year);
    }

    @Override
    public void initData() {
        nextMonthView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        completeView.setOnClickListener(this);
        preMonthView.setOnClickListener(this);
        calendarView.setOnCalendarRealSelectListener(this);
        calendarView.setOnMonthChangeListener(this);
        calendarView.setOnCalendarSelectSingeDayListener(this);
        calendarView.setClickMode(2);
    }

    @Override
    public void initListener() {

        // 初始化年月
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        // Calendar.MONTH counts from 0, so 1 is added to get a month from 1 to 12; March gives 2
        // and is stored as 3. This is the value compared with the calendar view's current month
        // and with onMonthChange.
        currentMonth = calendar.get(java.util.Calendar.MONTH) + 1;
        currentYear = calendar.get(java.util.Calendar.YEAR);

        // 日历显示当前年月时不显示上月按钮
        if (currentYear == calendarView.getCurYear() &&
                calendarView.getCurMonth() == currentMonth){
            // When the calendar opens on the current month, the previous-month arrow starts
            // hidden.
            preMonthView.setVisibility(View.GONE);
        }

        // 显示当前年月
        yearView.setText(String.valueOf(currentYear));
        currentMonthView.setText(Utils.monthToChinese(currentMonth));

        // 接收参数
        Bundle bundle = getArguments();
        startDate = (Calendar) bundle.getSerializable("startDate");
        endDate = (Calendar) bundle.getSerializable("endDate");
        cancelDates = (List<Calendar>) bundle.getSerializable("cancelDates");

        // 展示参数
        calendarView.setSelectRange(startDate,endDate,cancelDates);
        // The cancelled days are removed from the range so the counter shows only active days. For
        // example, a five-day range with one cancelled day shows 4. removeAll matches by Calendar
        // equality.
        selectedDates = calendarView.getSelectCalendarRange();
        if (selectedDates != null){
            if (cancelDates != null){
                selectedDates.removeAll(cancelDates);
            }
            selectDayCountView.setText("" + selectedDates.size());
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_pre_month) {
            calendarView.scrollToPre(true);
        } else if (id == R.id.iv_next_month) {
            calendarView.scrollToNext(true);
        } else if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.tv_complete) {
            List<Calendar> rangeDates = calendarView.getSelectCalendarRange();
            List<Calendar> cancelledDates = calendarView.getCancelSelectCalendar();
            // If every day in the range is cancelled, the view's start and end are reset. The
            // listener still receives the fields as the last OnCalendarRealSelect left them.
            if (rangeDates.size() == cancelledDates.size()) {
                calendarView.restStartAndEndDate();
            }
            if (planDatesListener != null) {
                // The fields are reported, not the two lists just read from the view.
                planDatesListener.onPlanDatesSelected(startDate, endDate,selectedDates, cancelDates);
            }
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * 设置选择计划日期的监听器
     * @param listener OnSelectPlanDates监听器
     */
    public void setPlanDatesListener(OnSelectPlanDates listener) {
        planDatesListener = listener;
    }

    public interface OnSelectPlanDates{
        void onPlanDatesSelected(Calendar startCalendar,Calendar endCalendar,
                                 List<Calendar> selectedCalendars,List<Calendar> cancelledCalendars);
    }


    /**
     * 设置为单选模式
     */
    public void selectSingleMode() {
        // The null check lets this be called before initView without effect. resetSelection has no
        // such check, so it needs the view to exist first.
        if (calendarView != null){
            calendarView.setSelectSingleMode();
        }
    }

    /**
     * 设置为范围选择模式
     */
    public void selectRangeMode() {
        if (calendarView != null){
            calendarView.setSelectRangeMode();
        }
    }

    /**
     * 重置起止日期
     */
    public void resetSelection() {
        calendarView.restStartAndEndDate();
    }

    @Override
    public void OnCalendarRealSelect(Calendar startCalendar, Calendar endCalendar, List<Calendar> cancelCalendars, List<Calendar> selectedCalendars) {
        // Each callback overwrites all four fields, so completion always reports the latest
        // selection.
        selectDayCountView.setText("" + selectedCalendars.size());
        startDate = startCalendar;
        endDate = endCalendar;
        cancelDates = cancelCalendars;
        selectedDates = selectedCalendars;
    }

    @Override
    public void onMonthChange(int year, int month) {
        // A known start date takes priority: the arrow is hidden on the start date's month.
        // Without a start date it is hidden on the current month, and it is shown on every other
        // month.
        if (startDate != null){
            if (year == startDate.getYear() && month == startDate.getMonth()) {
                preMonthView.setVisibility(View.GONE);
            }else {
                preMonthView.setVisibility(View.VISIBLE);
            }
        }else {
            if (year == currentYear && month == currentMonth) {
                preMonthView.setVisibility(View.GONE);
            }else {
                preMonthView.setVisibility(View.VISIBLE);
            }
        }
        yearView.setText(String.valueOf(year));
        currentMonthView.setText(Utils.monthToChinese(month));
    }

    /**
     * Single-day picks change nothing here; only range callbacks update the dialog's state.
     */
    @Override
    public void OnCalendarSelectSingeDay(Calendar calendar) {

    }
}
