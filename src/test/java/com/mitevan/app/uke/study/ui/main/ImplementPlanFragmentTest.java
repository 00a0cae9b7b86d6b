/*
 * Drives the study tab's today page against the test server that StudyTabTestCase talks to. Each
 * test logs in as its own user and creates plans with todayPlan (title, seconds per day, notify
 * time, priority), then opens the tab. It checks the plan wheel, the progress text, the activities
 * that taps start, and the local reminders scheduled for the plans. The advert test also changes
 * the server's interstitial and operating-icon settings, and sets them back before it returns.
 */
package com.mitevan.app.uke.study.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jpush.android.data.JPushLocalNotification;

import com.mitevan.app.mine.MineActivity;
import com.mitevan.app.uke.study.R;
import com.mitevan.app.uke.study.ui.main.model.TodayPlansModel;
import com.mitevan.app.uke.study.widget.CursorWheelLayout;
import com.mitevan.yg_basic_lib.net.response.ResponseBaseBean;
import com.mitevan.yg_basic_lib.ui.CommonWebViewActivity;

import java.time.LocalDate;
import java.time.ZoneId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImplementPlanFragmentTest extends StudyTabTestCase {

    @Test
    public void todayPageShowsTheWheelProgressCalendarAndReminders() throws Exception {
        login("wx-today");
        // Only this plan has a notify time (23:59), so it is the only one that should get a
        // reminder further down.
        long maths = todayPlan("数学", 3600, "23:59", 2);
        long english = todayPlan("英语", 1800, "", 0);
        openStudyTab();
        pass(100);
        CursorWheelLayout wheel = view(R.id.v_start_plan);
        // Taps on the wheel are judged by the first letter of the title shown in this view.
        TextView current = (TextView) ((ViewGroup) wheel.getParent()).getChildAt(1); // the centre, beside the wheel
        // One wheel item per plan, in creation order: maths is child 0 and English is child 1.
        assertEquals(2, wheel.getChildCount());
        // The format is finished/total: two plans today, neither done yet.
        assertEquals("0/2", text(study.getView(), R.id.tv_calendar));
        // The last unfinished plan starts as current: shown in the centre, hidden on the wheel.
        assertEquals("英", current.getText().toString());
        // Alpha 0 is how the wheel hides the item that is currently in the centre.
        assertEquals(0f, wheel.getChildAt(1).getAlpha(), 0f);

        // Tapping the other item makes it current, and its first letter replaces the centre text.
        wheel.getChildAt(0).performClick();
        pass(2000);
        assertEquals("数", current.getText().toString());
        Thread.sleep(600); // taps closer than 600 ms are dropped
        wheel.getChildAt(1).performClick();
        pass(2000);
        assertEquals("英", current.getText().toString());
        // After switching back, maths shows on the wheel again at full alpha, while English is
        // hidden.
        assertEquals(1f, wheel.getChildAt(0).getAlpha(), 0f);
        assertEquals(0f, wheel.getChildAt(1).getAlpha(), 0f);

        shadowOf(activity).clearNextStartedActivities(); // the first-run guide
        view(R.id.tv_start_study).performClick();
        // The start button passes the current plan's id, as a string, in the TaskId extra of the
        // timer intent.
        Intent timer = shadowOf(activity).getNextStartedActivity();
        assertEquals(String.valueOf(english), timer.getStringExtra("TaskId"));
        view(R.id.iv_study_mine).performClick();
        assertEquals(MineActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A tap on the 1st of the month (Monday is the first column) opens that day's record.
        View month = ((ViewGroup) view(R.id.calendar_view)).getChildAt(1);
        // The month is drawn once into an offscreen bitmap before any touch is sent to it.
        month.draw(new Canvas(Bitmap.createBitmap(month.getWidth(), month.getHeight(), Bitmap.Config.ARGB_8888)));
        // DayOfWeek runs 1 (Monday) to 7, so this gives a column from 0 to 6. If the 1st is a
        // Wednesday, the column is 2, and x = 2.5 × width / 7 lands in the middle of the third
        // column; y = 10 is in the first week row.
        int column = LocalDate.now().withDayOfMonth(1).getDayOfWeek().getValue() - 1;
        // The same 600 ms pause as between the wheel taps, before the calendar tap.
        Thread.sleep(600);
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, (column + 0.5f) * month.getWidth() / 7, 10, 0));
        Intent record = shadowOf(activity).getNextStartedActivity();
        assertEquals(StudyRecordActivity.class.getName(), record.getComponent().getClassName());
        assertEquals(LocalDate.now().withDayOfMonth(1).toString(), record.getStringExtra("date"));

        // A daily reminder one minute before the notify time, only for the plan that has one.
        JPushLocalNotification reminder = reminder(maths);
        // Notify time 23:59 gives a broadcast at 23:58 today, in local time, as epoch
        // milliseconds.
        assertEquals(LocalDate.now().atTime(23, 58).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                reminder.getBroadcastTime());
        assertTrue(reminder.getExtras().contains("\"action\":\"tomatoTiming\""));
        // English was created with no notify time, so no reminder is found for it.
        assertNull(reminder(english));
    }

    @Test
    public void finishedPlansGetNoReminder() {
        login("wx-finished");
        long id = todayPlan("化学", 1800, "23:59", 0);
        await(callBack -> new TodayPlansModel().submitTask(String.valueOf(id), 1800, today(), callBack), ResponseBaseBean.class);
        openStudyTab();
        assertEquals("1/1", text(study.getView(), R.id.tv_calendar));
        assertNull(reminder(id));
    }

    /**
     * Returns null when the advert is not showing. It throws instead if the study fragment has no
     * ImplementPlanFragment child, because of get() on the stream result.
     */
    private DialogFragment advert() {
        return (DialogFragment) study.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ImplementPlanFragment).findFirst().get()
                .getChildFragmentManager().findFragmentByTag("AdvertDialog");
    }

    /**
     * Each call takes the next started intent off the queue, so it must follow exactly one tap
     * that opens a web page.
     */
    private String webPage() {
        return shadowOf(activity).getNextStartedActivity().getStringExtra(CommonWebViewActivity.EXTRA_URL);
    }

    @Test
    public void settingsShowTheOperatingIconAndTheAdvertOnceADay() {
        login("wx-advert");
        server.setInterstitial("/images/ad.png", "/pages/ad.html");
        server.setHomepageOperatingBit("/images/op.png", "/pages/op.html");
        openStudyTab();
        // The operating icon turns visible only once the settings have loaded, so the advert
        // dialog can be looked up after this point.
        idleUntil(() -> view(R.id.iv_main_operate).getVisibility() == View.VISIBLE);
        advert().getDialog().findViewById(R.id.iv_advert).performClick();
        assertTrue(webPage().endsWith("/pages/ad.html"));
        view(R.id.iv_main_operate).performClick();
        assertTrue(webPage().endsWith("/pages/op.html"));

        // A second opening on the same day shows the icon again, but not the advert.
        openStudyTab(); // the same day again
        idleUntil(() -> view(R.id.iv_main_operate).getVisibility() == View.VISIBLE);
        assertNull(advert());
        server.setInterstitial("", "");
        server.setHomepageOperatingBit("", "");
    }
}
