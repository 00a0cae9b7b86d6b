/*
 * Sets up the application on start: it publishes itself in a static field, initialises the
 * context, crash-handler and network helpers, and registers lifecycle callbacks. The callbacks
 * count activities that are started but not stopped, and isInBackground reads that count.
 */
package com.mitevan.yg_basic_lib;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.mitevan.yg_basic_lib.net.YGNetConfig;
import com.mitevan.yg_basic_lib.utils.CatchHandler;
import com.mitevan.yg_basic_lib.utils.ContextUtil;

public class BaseApplication extends Application {

    public static BaseApplication instance;

    /**
     * Incremented in onActivityStarted and decremented in onActivityStopped, so it equals the
     * number of activities currently between those two calls.
     */
    private int startedActivityCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before the helpers are initialised, so code they run during onCreate can
        // already reach instance.
        instance = this;

        ContextUtil.init(this);
        CatchHandler.getInstance().init(getApplicationContext());

        // 初始化 NetSDK
        YGNetConfig config = new YGNetConfig.Builder().context(this).build();
        YGNetConfig.getInstance().init(this, config);

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksImpl());
    }

    /**
     * Zero means no activity is started. This includes the moment before the first activity starts
     * and the moment after the last one stops.
     */
    public boolean isInBackground() {
        return this.startedActivityCount == 0;
    }

    private class ActivityLifecycleCallbacksImpl implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivityCount += 1;
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivityCount -= 1;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
