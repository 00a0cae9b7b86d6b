/*
 * Keeps a process-wide stack of activities that callers push on creation and take out through
 * finishActivity.
 */
package com.mitevan.yg_basic_lib.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * 打开中的 Activity 栈
 */
public class ActivityManager {

    private static final ActivityManager instance = new ActivityManager();

    private final Stack<Activity> activities = new Stack<>();

    private ActivityManager() {}

    public static ActivityManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * 移出栈，未在结束中的 Activity 同时 finish
     */
    public void finishActivity(Activity activity) {
        // Removes only the first match, so an activity added twice stays once. The isFinishing
        // check avoids calling finish again on an activity already closing.
        activities.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
