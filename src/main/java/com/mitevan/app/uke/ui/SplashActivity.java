/*
 * Shows a splash screen driven by a one-second timer whose ticks are handed to a handler. The
 * Timer thread posts an empty message each second, first tick immediately, and SplashHandler
 * counts them and acts on the second. On a first launch (flag unset) it opens
 * FirstAddPlanActivity. Otherwise, with no global setting, no ad content or an empty image URL, it
 * routes to the main screen. With an ad image it shows the image, a clickable skip label and a
 * countdown from 3, then routes on when the countdown reaches 0. onDestroy cancels the timer.
 */
package com.mitevan.app.uke.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevan.app.uke.R;
import com.mitevan.yg_basic_lib.base.BaseActivity;
import com.mitevan.yg_basic_lib.bean.GlobalSettingBean;
import com.mitevan.yg_basic_lib.route.YGRoute;
import com.mitevan.yg_basic_lib.route.YGRouteParam;
import com.mitevan.yg_basic_lib.ui.CommonWebViewActivity;
import com.mitevan.yg_basic_lib.utils.GlobalSettingManager;
import com.mitevan.yg_basic_lib.utils.SharedUtil;
import com.mitevan.yg_basic_lib.utils.image.ImageManager;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 开机页
 */
public class SplashActivity extends BaseActivity {

    private TextView skipText;
    private SplashHandler handler;
    private ImageView adImage;
    private Timer timer;

    @Override
    public void initData(Bundle savedInstanceState) {

        // 应用在后台重新启动 ,主activity已经在运行中
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0)
            finish();
        else {
            // These views are bound only when the activity was not brought to front, and the
            // handler dereferences both.
            adImage = (ImageView) findViewById(R.id.iv);
            skipText = (TextView) findViewById(R.id.tv_time);
        }
    }

    @Override
    public void initView() {}

    @Override
    public void initListener() {

        // The handler must exist before startCountdown starts the timer, because the first tick is
        // posted with no delay.
        handler = new SplashHandler(this);
        startCountdown();
    }

    @Override
    public int getLayoutId() {

        return R.layout.activity_splash;
    }

    @Override
    public void onClicks(View v) {

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        stopCountdown();
    }

    /**
     * 开始倒计时
     */
    public void startCountdown() {

        // Cancelling first means a repeated call replaces the running timer instead of adding a
        // second tick stream.
        stopCountdown();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's own thread, and sending the message moves the work to
                // the handler's looper, where the views are touched.
                handler.sendEmptyMessage(0);
            }
        }, 0, 1000);
    }

    public void stopCountdown() {

        if (timer != null) {
            timer.cancel();
            // Clearing the reference makes a later stopCountdown a no-op.
            timer = null;
        }
    }

    /**
     * 跳转到首页
     */
    public void navigateToMain() {

        // The splash is finished only when the route arrives; a lost route leaves it open.
        YGRoute.activityRoute("/main/main").start(this, new YGRoute.NavigateCallback() {
            @Override
            public void onArrival(YGRouteParam param) {
                finish();
            }

            @Override
            public void onLost() { }
        });
    }

    /**
     * Static and holding the activity through a WeakReference, so queued messages do not keep a
     * strong reference to the activity.
     */
    public static class SplashHandler extends Handler {

        private WeakReference<Activity> activityRef;
        /**
         * Counts every tick received; only the value 2 triggers the launch decision.
         */
        private int messageCount;
        /**
         * Seconds shown on the skip label; it is shown and then decremented on each tick once the
         * ad is visible.
         */
        private int countdown = 3;
        private boolean isAdShown = false;

        SplashHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @SuppressLint("CommitPrefEdits")
        @Override
        public void handleMessage(Message msg) {

            final SplashActivity activity = (SplashActivity) activityRef.get();
            messageCount++;

            // 第 2 次消息时开始执行
            if (messageCount == 2) {
                // 非首次启动
                if (SharedUtil.getBoolean(FirstAddPlanActivity.ADD_PLAN_FLAG_KEY)) {
                    // Missing global settings, missing ad content or an empty image URL all lead
                    // straight to the main screen without an ad.
                    final GlobalSettingBean.DataBean bean = GlobalSettingManager.getGlobalSetting();
                    if (bean != null) {
                        final GlobalSettingBean.DataBean.ContentBean content = bean.getOpen_screen_advertising();
                        if (content != null) {
                            String img_url = content.getImg_url();
                            if (TextUtils.isEmpty(img_url)) {
                                activity.navigateToMain();
                            } else {
                                // Set before the countdown block below, so the ad's first tick
                                // already shows "3 | 跳过". Ticks 3 and 4 show 2 and 1, and tick 5,
                                // about four seconds after start, finds countdown at 0 and routes
                                // on.
                                isAdShown = true;
                                activity.skipText.setVisibility(View.VISIBLE);
                                activity.adImage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // A tap on the ad first routes to the main screen, then on
                                        // arrival opens the web view for the ad's target content
                                        // above it and finishes the splash.
                                        YGRoute.activityRoute("/main/main").start(activity, new YGRoute.NavigateCallback() {
                                            @Override
                                            public void onArrival(YGRouteParam param) {
                                                CommonWebViewActivity.start(activity, content.getTarget_content());
                                                activity.finish();
                                            }

                                            @Override
                                            public void onLost() { }
                                        });
                                    }
                                });
                                activity.skipText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        activity.navigateToMain();
                                    }
                                });
                                ImageManager.getInstance().loadImage(activity, img_url, activity.adImage);
                            }
                        } else {
                            activity.navigateToMain();
                        }
                    } else {
                        activity.navigateToMain();
                    }
                } else {
                    activity.startActivity(new Intent(activity, FirstAddPlanActivity.class));
                    activity.finish();
                }
            }

            // 广告区数字显示
            if (isAdShown) {
                // The check comes before the text update, so on the routing tick the label still
                // shows "0 | 跳过" before countdown drops to -1.
                if (countdown == 0)
                    activity.navigateToMain();
                activity.skipText.setText(String.format("%s | 跳过", countdown));
                countdown--;
            }
        }
    }
}
