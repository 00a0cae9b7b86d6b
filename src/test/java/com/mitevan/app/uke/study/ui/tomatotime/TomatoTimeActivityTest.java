/*
 * Exercises the focus timer against the server. Before each test, a fresh user logs in, STUDY_MODE
 * is set to 2 and a 1800-second plan is seeded; the strict-mode test rewrites the mode to 0.
 * TomatoTimeActivity is opened through its route as the app does. Time moves only through advance,
 * which runs the main looper's clock, so countdowns, rests and dialogs fire without real waiting.
 * studiedToday reads the plan's exec_duration from the server, and that is how each test confirms
 * what the timer submitted.
 */
package com.mitevan.app.uke.study.ui.tomatotime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mitevan.app.uke.MainActivity;
import com.mitevan.app.uke.ServerTestCase;
import com.mitevan.app.uke.study.R;
import com.mitevan.app.uke.study.dialog.RestAutoDialog;
import com.mitevan.app.uke.study.server.FloatingViewService;
import com.mitevan.app.uke.study.ui.record.bean.StudyAllPlansBean;
import com.mitevan.app.uke.study.ui.main.model.TodayPlansModel;
import com.mitevan.app.uke.study.ui.tomatotime.bean.PlanInfoBean;
import com.mitevan.app.uke.study.ui.tomatotime.model.TomatoTimeModel;
import com.mitevan.app.uke.study.utils.TomatoRecordCache;
import com.mitevan.yg_basic_lib.route.YGRoute;
import com.mitevan.yg_basic_lib.utils.DateUtils;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class TomatoTimeActivityTest extends ServerTestCase {

    /**
     * One day string serves both plan creation and the studiedToday lookups.
     */
    private final String today = LocalDate.now().toString();
    private String planId;

    @Before
    public void planOfHalfAnHour() {
        login("tomato-" + System.nanoTime());
        // Written before any timer opens, so every test starts in mode 2 unless it rewrites the
        // value first, as the strict-mode test does.
        TomatoRecordCache.putRecord("STUDY_MODE", 2);
        // 1800 seconds is the plan's goal: a plain 1500-second focus phase falls short of it,
        // while a phase extended by +5 to 1800 seconds reaches it.
        planId = createPlan("数学", today, today, 1800);
    }

    @Test
    public void focusPhaseCountsDownSubmitsAndRests() {
        ActivityController<TomatoTimeActivity> timer = openTimer(planId);
        TomatoTimeActivity activity = timer.get();
        assertEquals("数学", text(activity, R.id.tv_plan_title));
        // A focus phase starts at 25:00, which is 1500 seconds.
        assertEquals("25:00", text(activity, R.id.tv_surplus));

        activity.findViewById(R.id.tv_pause).performClick();
        // Ten seconds pass while paused and the label holds at 25:00; the next click resumes the
        // countdown.
        advance(10);
        assertEquals("25:00", text(activity, R.id.tv_surplus));
        activity.findViewById(R.id.tv_pause).performClick();

        // leaving the app shows the floating window and its notification; coming back closes them
        ShadowSettings.setCanDrawOverlays(true);
        // With overlays allowed, stopping the activity starts FloatingViewService with the plan
        // title as an extra.
        timer.pause().stop();
        Application app = RuntimeEnvironment.getApplication();
        Intent floating = shadowOf(app).getNextStartedService();
        assertEquals("数学", floating.getStringExtra(FloatingViewService.EXTRA_PLAN_TITLE));
        // The service is built from the very intent the activity sent and is started with start id
        // 1.
        ServiceController<FloatingViewService> started = Robolectric.buildService(FloatingViewService.class, floating).create().startCommand(0, 1);
        FloatingViewService service = started.get();
        // The foreground notification's content text begins with the plan title.
        assertEquals("数学 计划", shadowOf(shadowOf(service).getLastForegroundNotification()).getContentText());
        ShadowWindowManagerImpl windowManager = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        List<View> windows = windowManager.getViews();
        // The newest window added is the floating one, and its title view shows only the first
        // character of the plan title.
        assertEquals("数", ((TextView) windows.get(windows.size() - 1).findViewById(R.id.tv_plan_title)).getText().toString());
        int windowCount = windows.size();
        started.startCommand(0, 2); // started again: the same window is refreshed, no second one
        assertEquals(windowCount, windowManager.getViews().size());
        // Returning to the activity stops the service; comparing components ties that stop to the
        // service that was started.
        timer.start().resume();
        assertEquals(floating.getComponent(), shadowOf(app).getNextStoppedService().getComponent());

        // 1500 seconds finishes the 25:00 phase; the submit is asynchronous, so the server total
        // is polled.
        advance(1500);
        idleUntil(() -> studiedToday(planId) == 1500);
        // 1500 is below the plan's 1800, so a rest follows instead of the completion dialog.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_rest).getVisibility());
        // the rest dialog counts 5s..1s, one second apart, then closes; the rest counts on from 05:00
        RestAutoDialog rest = (RestAutoDialog) activity.getSupportFragmentManager().findFragmentByTag("restAutoDialog");
        // Each one-second advance steps the dialog's label down from 5s, and after five steps the
        // dialog is gone.
        for (int second = 5; second > 0; second--) {
            assertEquals(second + "s后自动关闭", ((TextView) rest.findViewById(R.id.tv_close_rest_dialog)).getText().toString());
            advance(1);
        }
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("restAutoDialog"));
        // The rest ran during the dialog's five seconds, so 05:00 already reads 04:55.
        assertEquals("04:55", text(activity, R.id.tv_surplus));
    }

    @Test
    public void reachingTheDailyGoalShowsTheCompletionDialogInsteadOfARest() {
        TomatoTimeActivity activity = openTimer(planId).get();
        // "+5" makes the phase 30:00 (the label follows on the next second)
        activity.findViewById(R.id.tv_add_five_min).performClick();
        advance(1);
        assertEquals("29:59", text(activity, R.id.tv_surplus));

        // 1 + 1799 = 1800 seconds, which equals the plan's goal.
        advance(1799);
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("PlanCompleteDialog") != null);
        // The full 1800 seconds are submitted, matching the plan duration, so no rest is offered.
        assertEquals(1800, studiedToday(planId));
        assertEquals(View.GONE, activity.findViewById(R.id.iv_rest).getVisibility());
    }

    @Test
    public void exitRules() {
        // before 15 minutes: asks, then leaves without submitting
        ActivityController<TomatoTimeActivity> shortOne = openTimer(planId);
        // 600 seconds is under the 15-minute mark of 900 seconds.
        advance(600);
        shortOne.get().findViewById(R.id.tv_finish).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("学习不足15分钟，本次不会记录，确定结束吗？", dialogText(confirm));
        confirm.findViewById(com.mitevan.yg_basic_lib.R.id.my_dialog_ok).performClick();
        assertTrue(shortOne.get().isFinishing());
        // Confirming closes the timer, and the server total stays 0.
        assertEquals(0, studiedToday(planId));
        // Each case destroys its controller before the next opens another timer on the same plan.
        shortOne.pause().stop().destroy();

        // with a task after 15 minutes: submits and leaves with result 200
        ActivityController<TomatoTimeActivity> withTask = openTimer(planId);
        // 960 seconds is past 900, so leaving with back submits without asking.
        advance(960);
        withTask.get().findViewById(R.id.iv_back).performClick();
        idleUntil(withTask.get()::isFinishing);
        assertEquals(200, shadowOf(withTask.get()).getResultCode());
        assertEquals(960, studiedToday(planId));
        withTask.pause().stop().destroy();

        // during a rest: leaves at once, the focus phase was already submitted
        String other = createPlan("英语", today, today, 7200);
        // A second plan is needed because planId already holds 960 seconds, and 960 + 1500 would
        // pass its 1800-second goal and bring the completion dialog instead of a rest.
        ActivityController<TomatoTimeActivity> resting = openTimer(other);
        // 1560 = 1500 seconds of focus plus 60 seconds into the rest.
        advance(1560);
        idleUntil(() -> studiedToday(other) == 1500);
        resting.get().findViewById(R.id.tv_finish).performClick();
        assertTrue(resting.get().isFinishing());
        resting.pause().stop().destroy();
        // Still 1500: leaving mid-rest adds nothing to the total.
        assertEquals(1500, studiedToday(other));

        // without a task after 15 minutes: offers to keep the time as a new plan
        TomatoTimeActivity noTask = openTimer("").get();
        advance(960);
        noTask.findViewById(R.id.tv_finish).performClick();
        // idle runs pending main-looper work so the dialog fragment's commit lands before the
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = noTask.getSupportFragmentManager().findFragmentByTag("TomatoAddPlanDialog").getView();
        ((EditText) dialog.findViewById(R.id.et_edit_plan_title)).setText("物理");
        dialog.findViewById(R.id.tv_add_plan).performClick();
        idleUntil(noTask::isFinishing);
        // The new plan's id is not known, so it is found by title across both lists; get() fails
        // the test if no plan matches.
        StudyAllPlansBean.Data plans = await(cb -> new TodayPlansModel().getMyPlans(cb), StudyAllPlansBean.class).getData();
        String kept = Stream.concat(plans.getFinish().stream(), plans.getUnfinish().stream())
                .filter(p -> "物理".equals(p.getTitle())).findFirst().get().getId();
        // All 960 seconds are recorded on the new plan.
        assertEquals(960, studiedToday(kept));
    }

    @Test
    public void strictModeCancelsAfterTenMinutesAway() {
        TomatoRecordCache.putRecord("STUDY_MODE", 0);
        ActivityController<TomatoTimeActivity> timer = openTimer(planId);
        // The timer goes to the background and 600 seconds pass before it comes back.
        timer.pause().stop();
        advance(600);
        timer.start().resume();
        View dialog = timer.get().getSupportFragmentManager().findFragmentByTag("TimeCancelDialog").getView();
        dialog.findViewById(R.id.tv_know).performClick();
        assertTrue(timer.get().isFinishing());
        // A cancelled session submits nothing.
        assertEquals(0, studiedToday(planId));
    }

    @Test
    public void timeAwayIsSubmittedBackOnTheStudyTab() {
        ActivityController<TomatoTimeActivity> timer = openTimer(planId);
        advance(960);
        // The timer is left in the background after 960 seconds, without finishing.
        timer.pause().stop();

        // A fresh MainActivity submits the time already studied before it asks the question
        // checked below.
        Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("今日计划未完成,是否继续执行", dialogText(dialog));
        int studied = studiedToday(planId);
        // Checked as a range of 960 to 969, because the main screen's startup can run a few more
        // seconds of looper time before the submit.
        assertTrue(studied >= 960 && studied < 970);
        dialog.findViewById(com.mitevan.yg_basic_lib.R.id.my_dialog_ok).performClick();
        // Confirming starts the timer again for the same plan, passed as TaskId.
        assertEquals(planId, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("TaskId"));
    }

    /** Opens the timer through its route with the TaskId extra, as the today page's "开始学习" does. */
    private ActivityController<TomatoTimeActivity> openTimer(String taskId) {
        Application app = RuntimeEnvironment.getApplication();
        // Starting the route only records an intent; it is pulled and built below.
        YGRoute.activityRoute("/study/tomatoTime").withString("TaskId", taskId).start(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(TomatoTimeActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<TomatoTimeActivity> timer = Robolectric.buildActivity(TomatoTimeActivity.class, intent).setup();
        // the page shows "番茄时间" until the plan's title arrives and the count starts
        if (!taskId.isEmpty()) idleUntil(() -> !"番茄时间".equals(text(timer.get(), R.id.tv_plan_title)));
        return timer;
    }

    private static void advance(int seconds) {
        // Runs whole seconds of main-looper time, enough for the timer's per-second work to fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String text(TomatoTimeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String dialogText(Dialog dialog) {
        return ((TextView) dialog.findViewById(com.mitevan.yg_basic_lib.R.id.my_dialog_context)).getText().toString();
    }

    private int studiedToday(String id) {
        // A fresh server read of today's exec_duration for the id, in seconds.
        return await(cb -> new TomatoTimeModel().getPlanInfo(today, id, cb), PlanInfoBean.class).getData().getExec_duration();
    }
}
