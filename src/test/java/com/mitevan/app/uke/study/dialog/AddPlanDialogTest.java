/*
 * Exercises the study tab's add-plan dialog. Typed tags become image spans and fill the plan's
 * fields, and the calendar and pickers edit them. Sending asks a logged-out user to log in, and
 * the created plan then shows in the tab and can be edited. openAddPlan sets controller, main and
 * study, which todayPlan, recreate and the lookups read, so it runs first in each test. Child
 * dialogs are fetched by tag from their parent's child fragment manager after idling the looper.
 */
package com.mitevan.app.uke.study.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mitevan.app.uke.MainActivity;
import com.mitevan.app.uke.ServerTestCase;
import com.mitevan.app.uke.study.R;
import com.mitevan.app.uke.study.ui.main.StudyFragment;
import com.mitevan.app.uke.study.ui.main.bean.StudyRecordBean;
import com.mitevan.app.uke.study.ui.main.bean.TodayPlansBean.TodayPlanDataBean;
import com.mitevan.app.uke.study.ui.main.model.StudyRecordModel;
import com.mitevan.app.uke.study.utils.DataAnalysisUtil;
import com.mitevan.app.uke.study.widget.RichEditor;
import com.mitevan.yg_basic_lib.dialog.BaseDialog;
import com.mitevan.yg_basic_lib.widget.calendar.CalendarView;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AddPlanDialogTest extends ServerTestCase {

    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private StudyFragment study;

    @Test
    public void newUserAddsAPlanWithACancelledDayThenEditsItsTitle() {
        AddPlanDialog dialog = openAddPlan(StudyFragment.PAGE_PLAN_LIST, R.id.iv_add_plan); // the plan list's add
        RichEditor editor = dialog.findViewById(R.id.et_input_plan);
        // Appending one character at a time lets the editor match tags on every change, as it
        // would during typing.
        for (char c : "背单词 每天1.5小时 5天 08:30 !!".toCharArray()) editor.append(String.valueOf(c));
        Editable text = editor.getText();
        // "每天1.5小时", "5天", "08:30" and "!!" each become a span. That makes four, and "背单词" is left
        // as the title.
        assertEquals(4, text.getSpans(0, text.length(), RichEditor.CenterImageSpan.class).length);
        dialog.findViewById(R.id.tv_notify_second).performClick(); // "!!" opened the priority picker

        // the calendar opens on the five days of "5天"; tapping tomorrow cancels it
        dialog.findViewById(R.id.iv_calendar).performClick();
        CalendarDialog calendar = child(dialog, "CD");
        LocalDate today = LocalDate.now(), cancelled = today.plusDays(1);
        // The five days of "5天" run from today to today plus 4. Cancelling tomorrow leaves 4,
        // which the count below shows.
        tapDay(calendar, cancelled);
        assertEquals("4", ((TextView) calendar.findViewById(R.id.tv_select_day_count)).getText().toString());
        calendar.findViewById(R.id.tv_complete).performClick();

        // send asks a logged-out user to log in first, then creates the plan; the tab reloads
        dialog.findViewById(R.id.iv_send).performClick();
        idle();
        // Sending with no user opens the login dialog at activity level, under the tag "LOGIN".
        BaseDialog login = (BaseDialog) main.getSupportFragmentManager().findFragmentByTag("LOGIN");
        login.findViewById(R.id.tv_wechat_login).performClick();
        // todayPlan stays null until the reloaded list has a titled first row.
        idleUntil(() -> todayPlan() != null);
        TodayPlanDataBean plan = todayPlan();
        assertEquals("背单词", plan.getTitle());
        // 1.5 hours × 3600 gives 5400 seconds, which comes back as a string.
        assertEquals("5400", plan.getDuration());
        assertEquals("08:30", plan.getNotify_time());
        assertEquals(2, plan.getPriority());
        assertEquals(today.toString(), plan.getStart_date());
        // The end date stays today plus 4: the cancelled day goes into excludes and does not
        // shorten the range.
        assertEquals(today.plusDays(4).toString(), plan.getEnd_date());
        assertEquals(Collections.singletonList(cancelled.toString()), plan.getExcludes());
        // Asks the server for the cancelled day's records to confirm that no task falls on it.
        StudyRecordBean cancelledDay = await(cb -> new StudyRecordModel().getRecords(cancelled.toString(), cb),
                StudyRecordBean.class);
        assertTrue(cancelledDay.getData().getTask().isEmpty());

        // the plan list's edit button fills the dialog; a longer title is sent as edit_plan
        RecyclerView list = main.findViewById(R.id.rv_today_study_plan);
        list.getChildAt(1).findViewById(R.id.iv_edit).performClick(); // row 0 is the refresh header
        idle();
        // The edit dialog reuses the "AP" tag in the study fragment's child manager.
        AddPlanDialog edit = child(study, "AP");
        ((RichEditor) edit.findViewById(R.id.et_input_plan)).append("和短语");
        edit.findViewById(R.id.iv_send).performClick();
        idleUntil(() -> "背单词和短语".equals(todayPlan().getTitle()));
        assertEquals("更新成功", lastToast());
        // The same id and a single plan show that the send edited the plan and did not create a
        // second one.
        assertEquals(plan.getId(), todayPlan().getId());
        assertEquals(1, study.getTodayPlans().size());
    }

    @Test
    public void tagRulesAndATitleOfTagsOnly() {
        // Logged in before the screen is built, so sending is checked without the login dialog.
        login("wx-tags");
        AddPlanDialog dialog = openAddPlan(StudyFragment.PAGE_STUDY, R.id.tv_add_plan); // the today page's add
        RichEditor editor = dialog.findViewById(R.id.et_input_plan);

        // "N天": at most three digits
        editor.setText("复习 12天");
        assertEquals("12天", editor.getMatchDay());
        editor.setText("复习 1234天");
        // 1234 has four digits, so no day tag matches.
        assertNull(editor.getMatchDay());

        // daily time, in seconds: "每天X小时" or "X.5小时", at most 24 hours
        editor.setText("看书 每天2小时");
        // 2 hours × 3600 gives 7200 seconds, and 0.5 hours below gives 1800.
        assertEquals(7200, DataAnalysisUtil.parseDuration(editor.getMatchTime()));
        editor.setText("看书 0.5小时");
        assertEquals(1800, DataAnalysisUtil.parseDuration(editor.getMatchTime()));
        dialog.findViewById(R.id.iv_time).performClick(); // the wheels open on 0小时 and 30分钟
        child(dialog, "TD").findViewById(R.id.tv_complete).performClick();
        // Completing the time picker writes its value back into the text in the "每天" form.
        assertEquals("看书 每天0.5小时", editor.getText().toString());
        editor.setText("看书 30小时");
        // 30 exceeds the 24-hour limit, so no time tag matches.
        assertNull(editor.getMatchTime());

        // reminders go out as HH:mm; the wheels open on the tag's time
        assertEquals("21:05", DataAnalysisUtil.formatClockTime("21:05"));
        assertEquals("20:00", DataAnalysisUtil.formatClockTime("晚上八点"));
        editor.setText("下午3点半 背书");
        // In "下午3点半", the afternoon 3 becomes 15 and "半" adds 30 minutes, giving 15:30.
        assertEquals("15:30", DataAnalysisUtil.formatClockTime(editor.getMatchNotify()));
        dialog.findViewById(R.id.iv_notify).performClick();
        child(dialog, "ND").findViewById(R.id.tv_complete).performClick();
        assertEquals("15:30", editor.getMatchNotify());
        // The colon form must give the same time as the "点半" form and must open the wheels on it
        // as well.
        editor.setText("下午3:30 背书");
        assertEquals("15:30", DataAnalysisUtil.formatClockTime(editor.getMatchNotify()));
        dialog.findViewById(R.id.iv_notify).performClick();
        child(dialog, "ND").findViewById(R.id.tv_complete).performClick();
        assertEquals("15:30", editor.getMatchNotify());

        // "!!" or "！！" is the priority and opens the picker
        editor.setText("背书 ！！");
        assertTrue(editor.containsTagSpan("PRIORITY"));
        // A visible ll_notify is the open priority picker.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_notify).getVisibility());

        // nothing is sent when only tags are left as the title
        editor.setText("5天 08:30 !!");
        dialog.findViewById(R.id.iv_send).performClick();
        assertEquals("给你的任务起个名字吧！！！", lastToast());
        // The dialog stays added, so the typed text is not lost.
        assertTrue(dialog.isAdded());

        // the time picker comes back when the screen is recreated, as on rotation
        dialog.findViewById(R.id.iv_time).performClick();
        idle();
        // recreate destroys the activity and rebuilds it from saved state, so the fields main and
        // study still point to the old instances.
        controller.recreate();
        idle();
        android.support.v4.app.Fragment restoredAdd = null;
        // The restored study fragment is a new object, so every top-level fragment's child manager
        // is searched for "AP".
        for (android.support.v4.app.Fragment restored : controller.get().getSupportFragmentManager().getFragments()) {
            if (restored.getChildFragmentManager().findFragmentByTag("AP") != null) {
                restoredAdd = restored.getChildFragmentManager().findFragmentByTag("AP");
            }
        }
        // The time picker is nested under the restored add dialog, one level deeper.
        assertTrue(restoredAdd.getChildFragmentManager().findFragmentByTag("TD") instanceof SelectTimeDialog);
    }

    /** Starts the main screen, goes to a page of the study tab and taps its add button. */
    private AddPlanDialog openAddPlan(int page, int addButton) {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        study = (StudyFragment) main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_STUDY_FRAGMENT);
        // The page is chosen before the add button is looked up, because each page has its own
        // button.
        study.setCurrentPage(page);
        idleUntil(() -> main.findViewById(addButton) != null); // not behind a loading page
        assertEquals(View.VISIBLE, main.findViewById(addButton).getVisibility());
        main.findViewById(addButton).performClick();
        return child(study, "AP");
    }

    @SuppressWarnings("unchecked")
    private static <T extends BaseDialog> T child(android.support.v4.app.Fragment parent, String tag) {
        idle();
        // Returns null if no fragment has the tag. The caller's variable type decides the cast.
        return (T) parent.getChildFragmentManager().findFragmentByTag(tag);
    }

    private TodayPlanDataBean todayPlan() {
        List<TodayPlanDataBean> plans = study.getTodayPlans();
        // A first row without a title is the empty-state row, so null means no plan has loaded
        // yet.
        return plans == null || plans.get(0).getTitle() == null ? null : plans.get(0); // else the empty row
    }

    /** Taps a day of the calendar's month grid (Monday first), paging forward to its month. */
    private static void tapDay(CalendarDialog dialog, LocalDate day) {
        CalendarView calendarView = dialog.findViewById(R.id.calendar_view);
        // Only the month number is compared, and each click moves one month forward.
        while (calendarView.getCurMonth() != day.getMonthValue()) {
            dialog.findViewById(R.id.iv_next_month).performClick();
        }
        idle();
        // Child 1 of the calendar view is taken as the month grid.
        View month = calendarView.getChildAt(1);
        // drawn as on screen first: the grid takes its cell size from drawing
        month.draw(new Canvas(Bitmap.createBitmap(month.getWidth(), month.getHeight(), Bitmap.Config.ARGB_8888)));
        // The offset is how many cells come before the 1st when Monday is 0. A month starting on
        // Wednesday gives offset 2, so day 10 is cell 11: column 4, row 1. A 31-day month then
        // needs (2+31+6)/7 = 5 rows.
        int offset = day.withDayOfMonth(1).getDayOfWeek().getValue() - 1;
        int cell = offset + day.getDayOfMonth() - 1, rows = (offset + day.lengthOfMonth() + 6) / 7;
        // Aims at the centre of the cell, each cell being a seventh of the width and a rows-th of
        // the height.
        float x = (cell % 7 + 0.5f) * month.getWidth() / 7, y = (cell / 7 + 0.5f) * month.getHeight() / rows;
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void idle() {
        // Runs the tasks that are due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
