/*
 * Sends JPush notification-opened broadcasts to the app and checks which screen each action extra
 * starts. todayTask reopens MainActivity and switches the study pager to the plan list.
 * tomatoTiming starts the timer with task_id as its TASK_ID extra, and studyRecord opens the
 * record for today. openNotification broadcasts on the application and returns the next activity
 * start. The second test also opens a uke link through UriSchemeProcessActivity, which starts the
 * splash screen and finishes itself.
 */
package com.mitevan.yg_basic_lib.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.mitevan.app.uke.MainActivity;
import com.mitevan.app.uke.ServerTestCase;
import com.mitevan.app.uke.study.ui.main.StudyFragment;
import com.mitevan.app.uke.study.ui.main.StudyRecordActivity;
import com.mitevan.app.uke.study.ui.tomatotime.TomatoTimeActivity;
import com.mitevan.app.uke.ui.SplashActivity;
import com.mitevan.yg_basic_lib.ui.UriSchemeProcessActivity;
import com.mitevan.yg_basic_lib.utils.DateUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest extends ServerTestCase {

    @Test
    public void anOpenedTodayTaskNotificationSelectsThePlanPage() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager pager = main.get().findViewById(com.mitevan.app.uke.study.R.id.vp_study);
        // A fresh MainActivity opens on the study page.
        assertEquals(StudyFragment.PAGE_STUDY, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the first-run guide opens
        // Drops the guide's start so the start read after the broadcast belongs to the
        // notification.
        shadowOf(main.get()).clearNextStartedActivities();

        Intent started = openNotification("{\"action\":\"todayTask\"}");
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        main.newIntent(started); // MainActivity is singleTask: the running one gets the intent
        // The new intent alone moves the pager from PAGE_STUDY to PAGE_PLAN_LIST.
        assertEquals(StudyFragment.PAGE_PLAN_LIST, pager.getCurrentItem());
    }

    @Test
    public void otherActionsOpenTheirScreensAndADeepLinkStartsTheApp() {
        // The JSON extra carries the action and, for the timer, the task id as a string.
        Intent tomato = openNotification("{\"action\":\"tomatoTiming\",\"task_id\":\"7\"}");
        assertEquals(TomatoTimeActivity.class.getName(), tomato.getComponent().getClassName());
        assertEquals("7", tomato.getStringExtra(TomatoTimeActivity.TASK_ID));
        Intent record = openNotification("{\"action\":\"studyRecord\"}");
        assertEquals(StudyRecordActivity.class.getName(), record.getComponent().getClassName());
        // The record page receives today's date formatted with DateUtils.DATE_PATTERN.
        assertEquals(DateUtils.getCurrentDate(DateUtils.DATE_PATTERN), record.getStringExtra("date"));

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("uke://open?channel=test"));
        UriSchemeProcessActivity scheme = Robolectric.buildActivity(UriSchemeProcessActivity.class, link).setup().get();
        assertEquals(SplashActivity.class.getName(),
                shadowOf(scheme).getNextStartedActivity().getComponent().getClassName());
        assertTrue(scheme.isFinishing()); // a pass-through: back does not return to it
    }

    private static Intent openNotification(String extra) {
        Application app = RuntimeEnvironment.getApplication();
        // Uses the broadcast action and extra key that JPush uses for an opened notification, so
        // the app's receiver handles it as a tapped notification.
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
        opened.putExtra("cn.jpush.android.EXTRA", extra);
        app.sendBroadcast(opened);
        // Waits for the receiver's start, then consumes it so the next call sees only its own
        // start.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }
}
