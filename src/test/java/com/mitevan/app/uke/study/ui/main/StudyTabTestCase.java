/*
 * Gives study-tab tests a shared way to seed today's plans on the server, open MainActivity with
 * its StudyFragment, and read views and JPush reminders. openStudyTab must run before view(),
 * because view() reads the study field that openStudyTab fills. todayPlan only talks to the server
 * through TodayPlansModel and await, so it can run before or after the tab is opened. pass drives
 * the main looper's clock so that posted work and animations complete. reminder looks up what
 * JPush holds under a plan id returned by todayPlan.
 */
package com.mitevan.app.uke.study.ui.main;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.alibaba.fastjson.JSONObject;
import com.mitevan.app.uke.MainActivity;
import com.mitevan.app.uke.ServerTestCase;
import com.mitevan.app.uke.study.ui.main.model.TodayPlansModel;
import com.mitevan.yg_basic_lib.net.RequestParams;
import com.mitevan.yg_basic_lib.utils.DateUtils;
import com.mitevan.yg_basic_lib.utils.GlobalSettingManager;
import com.mitevan.yg_basic_lib.utils.UserInfoManager;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Opens the study tab as the app does: MainActivity hosting StudyFragment, against the server. */
abstract class StudyTabTestCase extends ServerTestCase {

    /**
     * Set by openStudyTab and null until it runs, so subclasses must open the tab before touching
     * either field.
     */
    protected MainActivity activity;
    protected StudyFragment study;

    /**
     * Formats the current date with DateUtils.DATE_PATTERN, and todayPlan uses this same string
     * for both the start and end dates.
     */
    protected static String today() {
        return DateUtils.getCurrentDate(DateUtils.DATE_PATTERN);
    }

    /**
     * Creates a plan for today only, with the fields the add-plan dialog sends, and returns its id.
     * JPush's stand-in outlives a test: a reminder an earlier test left under the same id is dropped.
     */
    protected static long todayPlan(String title, long seconds, String notifyTime, int priority) {
        RequestParams params = new RequestParams();
        params.put("title", title);
        params.put("start_date", today());
        params.put("end_date", today());
        params.put("duration", seconds);
        params.put("notify_time", notifyTime);
        params.put("priority", priority);
        // await blocks until createPlan's callback delivers the response parsed as a JSONObject,
        // and the new id is then read from data.id.
        long id = await(callBack -> new TodayPlansModel().createPlan(params, callBack), JSONObject.class)
                .getJSONObject("data").getLongValue("id");
        JPushInterface.removeLocalNotification(null, id);
        return id;
    }

    /** Starts MainActivity and waits for the global settings and, for a logged-in user, today's plans. */
    protected ActivityController<MainActivity> openStudyTab() {
        // setup() drives the activity through create, start, resume and visible, so the fragment
        // is attached by the time it is looked up.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The fragment is found by MainActivity's tag; if it were missing, the idle checks below
        // would fail on a null study.
        study = (StudyFragment) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_STUDY_FRAGMENT);
        // Today's plans are awaited only for a logged-in user; a logged-out tab is not expected to
        // load them.
        if (UserInfoManager.isLoggedIn()) idleUntil(() -> study.getTodayPlans() != null);
        idleUntil(() -> GlobalSettingManager.getGlobalSetting() != null);
        return controller;
    }

    protected <T extends View> T view(int id) {
        // Searches the fragment's view rather than the activity's, so ids are resolved within the
        // study tab; the cast to T is unchecked.
        return study.getView().findViewById(id);
    }

    protected static String text(View parent, int id) {
        // Casts whatever view has the id to TextView, so the id must name a TextView under parent.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Runs the main looper's clock forward (animations, posted delays). */
    protected static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The local notification JPush keeps for a plan, or null. */
    protected static JPushLocalNotification reminder(long planId) {
        // Matches on the notification id, which is the plan id todayPlan returns; if several
        // match, the first in JPush's list wins.
        return JPushInterface.getLocalNotifications().stream()
                .filter(n -> n.getNotificationId() == planId).findFirst().orElse(null);
    }
}
