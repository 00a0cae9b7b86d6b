/*
 * Tests the plan detail page for one plan that runs from two days before today to two days after,
 * at 5400 s a day. Before each test, a new user is logged in and the plan is created, so every
 * test starts from the same server data. open() starts the page by intent and waits until the plan
 * is loaded. The outcomes are checked by asking the server directly: assertUnchanged reads the
 * plan's fields, and listed looks for the plan in one day's list.
 */
package com.mitevan.app.uke.study.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevan.app.uke.ServerTestCase;
import com.mitevan.app.uke.study.R;
import com.mitevan.app.uke.study.ui.main.api.StudyApi;
import com.mitevan.app.uke.study.ui.main.bean.TodayPlansBean;
import com.mitevan.app.uke.study.ui.tomatotime.bean.PlanInfoBean;
import com.mitevan.app.uke.study.ui.tomatotime.model.TomatoTimeModel;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PlanDetailActivityTest extends ServerTestCase {

    /**
     * The confirm button of the library's common dialog; it is used for both the complete and the
     * delete confirmations.
     */
    private static final int OK = com.mitevan.yg_basic_lib.R.id.my_dialog_ok;
    private final LocalDate today = LocalDate.now();
    private String planId;

    @Before
    public void fiveDayPlan() {
        // nanoTime makes the login name unique, so plans made by other tests or runs never appear
        // in this user's lists.
        login("detail-" + System.nanoTime());
        // Arguments are title, start date, end date and daily seconds. Today−2 to today+2 counts
        // as 5 days inclusive, and 5400 s is 1 hour 30 minutes, which is what the text assertions
        // below expect.
        planId = createPlan("背单词", today.minusDays(2).toString(), today.plusDays(2).toString(), 5400);
    }

    @Test
    public void showsThePlanMarksAPastDayDoneAndDeletesToday() {
        ActivityController<PlanDetailActivity> opened = open(today.minusDays(1));
        PlanDetailActivity yesterday = opened.get();
        assertEquals("背单词", text(yesterday, R.id.tv_plan_title));
        assertEquals("学习周期： 5天", text(yesterday, R.id.tv_study_days));
        assertEquals("计划学习： 1小时30分钟", text(yesterday, R.id.tv_plan_study_time));

        // On a past day, this opens the confirmation dialog tagged CommonDialogFragment.
        yesterday.findViewById(R.id.iv_complete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the app goes to the background with the dialog up: its saved state can be written out
        Bundle state = new Bundle();
        // Writing the saved bundle into a Parcel fails if the open dialog put anything
        // unparcelable in it. The page is then started and resumed again before the confirmation
        // is tapped.
        opened.pause().stop().saveInstanceState(state);
        Parcel.obtain().writeBundle(state);
        opened.start().resume();
        // The dialog is looked up by tag after the restart, so this tap reaches the fragment that
        // survived the state round trip.
        yesterday.getSupportFragmentManager().findFragmentByTag("CommonDialogFragment").getView()
                .findViewById(OK).performClick();
        idleUntil(yesterday::isFinishing);
        // The page finishes with result code 200 after the day is marked done.
        assertEquals(200, shadowOf(yesterday).getResultCode());
        // A new page for the same day shows the complete icon in its selected image.
        ImageView done = open(today.minusDays(1)).get().findViewById(R.id.iv_complete);
        assertEquals(R.mipmap.timing_coplete_plan_select, shadowOf(done.getDrawable()).getCreatedFromResId());

        PlanDetailActivity todayPage = open(today).get();
        // Deleting the current plan removes only today: the plan is gone from today's list but
        // stays in tomorrow's.
        todayPage.findViewById(R.id.tv_del_current_plan).performClick();
        ShadowDialog.getLatestDialog().findViewById(OK).performClick();
        idleUntil(todayPage::isFinishing);
        assertFalse(listed(today));
        assertTrue(listed(today.plusDays(1)));
    }

    @Test
    public void editEditDatesAndDeleteTheWholePlan() {
        PlanDetailActivity page = open(today).get();
        page.findViewById(R.id.tv_edit_plan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The edit dialog (tag AP) is sent without any change. The page still finishes, and the
        // server values must stay as created.
        page.getSupportFragmentManager().findFragmentByTag("AP").getView().findViewById(R.id.iv_send).performClick();
        idleUntil(page::isFinishing);
        assertUnchanged();

        page = open(today).get();
        page.findViewById(R.id.tv_look_plans).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing the calendar dialog with its complete button also leaves the plan as it was.
        page.getSupportFragmentManager().findFragmentByTag("CalendarDialog").getView().findViewById(R.id.tv_complete).performClick();
        idleUntil(page::isFinishing);
        assertUnchanged();

        page = open(today).get();
        // Deleting the whole plan takes it off future days too, so tomorrow's list no longer has
        // it.
        page.findViewById(R.id.tv_del_all_plan).performClick();
        ShadowDialog.getLatestDialog().findViewById(OK).performClick();
        idleUntil(page::isFinishing);
        assertFalse(listed(today.plusDays(1)));
    }

    /** Starts the page by its intent, as nothing in the app opens it, and waits for the plan. */
    private ActivityController<PlanDetailActivity> open(LocalDate date) {
        // The date goes in as an ISO yyyy-MM-dd string, the same form the server calls use.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlanDetailActivity.class)
                .putExtra(PlanDetailActivity.EXTRA_TASK_ID, planId)
                .putExtra(PlanDetailActivity.EXTRA_DATE, date.toString());
        ActivityController<PlanDetailActivity> page = Robolectric.buildActivity(PlanDetailActivity.class, intent).setup();
        // The title is empty until the plan info has loaded, so callers can read fields and tap as
        // soon as this returns.
        idleUntil(() -> text(page.get(), R.id.tv_plan_title).length() > 0);
        return page;
    }

    private void assertUnchanged() {
        PlanInfoBean.Data plan = await(cb -> new TomatoTimeModel().getPlanInfo(today.toString(), planId, cb), PlanInfoBean.class).getData();
        assertEquals("背单词", plan.getTitle());
        assertEquals(today.minusDays(2).toString(), plan.getStart_date());
        assertEquals(today.plusDays(2).toString(), plan.getEnd_date());
        assertEquals(5400, plan.getDuration());
    }

    private boolean listed(LocalDate date) {
        // Uses the day-specific plans URL with a date query, then matches this plan's id among the
        // returned tasks.
        TodayPlansBean plans = await(cb -> new TomatoTimeModel().get(StudyApi.getPlansUrl + "?date=" + date, cb), TodayPlansBean.class);
        return plans.getData().getTask().stream().anyMatch(p -> planId.equals(p.getId()));
    }

    private static String text(PlanDetailActivity page, int viewId) {
        return ((TextView) page.findViewById(viewId)).getText().toString();
    }
}
