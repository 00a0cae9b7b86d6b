/*
 * Keeps a small draggable overlay window on screen from a foreground service, showing the current
 * study plan's status and timer. onCreate registers with the default EventBus, creates the
 * notification channel on Android O and later, stores a shown flag and prepares the window layout
 * parameters. Each start command reads the plan extras, adds the overlay the first time or
 * refreshes it, and posts the foreground notification. Timer strings posted to the EventBus reach
 * onTimerTick on the main thread, a touch listener drags the window and forwards events to a
 * gesture detector whose single tap opens the tomato-time route, and onDestroy unregisters and
 * removes the window.
 */
package com.mitevan.app.uke.study.server;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevan.app.uke.study.R;
import com.mitevan.app.uke.study.ui.main.StudyPlanFragment;
import com.mitevan.app.uke.study.ui.tomatotime.TomatoTimeActivity;
import com.mitevan.app.uke.study.utils.TomatoRecordCache;
import com.mitevan.yg_basic_lib.route.YGRoute;
import com.mitevan.yg_basic_lib.utils.SharedUtil;
import com.mitevan.yg_basic_lib.utils.Utils;
import com.mitevan.yg_basic_lib.widget.YGCustomDrawableTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *         浮窗服务，在所有界面都显示的浮窗
 *         用windowManager.addView添加浮窗View
 * */
public class FloatingViewService extends Service {

    /**
     * Shared by startForeground and the cancel in removeFloatingView, so both act on the same
     * notification.
     */
    public static final int NOTIFICATION_ID = 8099;
    /**
     * onCreate stores true under this key through SharedUtil each time the service is created.
     */
    public static final String EXTRA_IS_SHOW_FLOATING_VIEW = "IS_SHOW_FLOATING_VIEW";           // 是否显示浮窗的key
    /**
     * Callers put these extras on the start intent; onStartCommand copies them into the fields
     * below on every start, with null for a missing string and false for a missing boolean.
     */
    public static final String EXTRA_PLAN_ID = "PLAN_ID";                                       // 计划ID

    public static final String EXTRA_PLAN_TITLE = "PLAN_TITLE";                                 // 计划名称
    public static final String EXTRA_IS_REST = "IS_REST";                                       // 是否休息中
    public static final String EXTRA_IS_COMPLETE = "IS_COMPLETE";                               // 计划是否完成

    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private View floatingView;

    private LinearLayout timingContainer;
    private TextView titleView;
    private TextView timeView;

    private YGCustomDrawableTextView planStatusView;
    private YGCustomDrawableTextView timingStatusView;

    /**
     * Both come from the latest start intent and choose which status refreshView shows;
     * onTimerTick also reads isRest to decide what a zero time means, without ever changing it.
     */
    private boolean isComplete;                                                     // 计划完成状态
    private boolean isRest;                                                         // 是否休息中
    private String planTitle;
    /**
     * Handed to a new SingleTapListener on each refresh, so a tap always opens the plan from the
     * most recent start command.
     */
    private String planId;

    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;

    /**
     * Recreated by refreshView and read by FloatingOnTouchListener at touch time; addFloatingView
     * calls refreshView right after attaching the listener, so the detector exists before any
     * touch arrives.
     */
    private GestureDetector gestureDetector;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started, not bound: returning null means no client can bind to this service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // The channel id must match the one passed to NotificationCompat.Builder in
        // buildNotification, or the foreground notification has no channel on Android O and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationChannel notificationChannel
                    = new NotificationChannel("default_uke_channel", "Default Channel",
                    NotificationManager.IMPORTANCE_MIN);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        // 记录浮窗显示状态
        SharedUtil.putBoolean(EXTRA_IS_SHOW_FLOATING_VIEW, true);

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // TYPE_APPLICATION_OVERLAY is the overlay window type from Android O on; older versions
        // use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {                           // 改变层级大小
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Not focusable, so key input stays with the app underneath, and not touch-modal, so
        // touches outside the 150 by 45 dp window pass through to other windows.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        layoutParams.width = Utils.dp2px(150.0F);
        layoutParams.height = Utils.dp2px(45.0F);

        // With LEFT|TOP gravity, x and y offset the window's top-left corner; they start at the
        // screen width and half the screen height, and the drag code adds its deltas to these same
        // values.
        layoutParams.x = Utils.getScreenWidth();
        layoutParams.y = Utils.getScreenHeight() / 2;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // With a null intent the fields keep whatever they already held, so the overlay and
        // notification show the previous state.
        if (intent != null) {
            planTitle = intent.getStringExtra(EXTRA_PLAN_TITLE);
            planId = intent.getStringExtra(EXTRA_PLAN_ID);
            isRest = intent.getBooleanExtra(EXTRA_IS_REST, false);
            isComplete = intent.getBooleanExtra(EXTRA_IS_COMPLETE, false);
        }

        // Both steps run on every start command, so a new plan's extras update the window and the
        // notification text together.
        showOverlay();
        startForeground(NOTIFICATION_ID, buildNotification(this));
        return super.onStartCommand(intent, flags, startId);
    }

    private void showOverlay() {

        // 无论是否有浮窗权限都添加浮窗
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
            addFloatingView();
        } else {
            addFloatingView();
        }
    }

    /**
     * 添加浮窗
     * */
    private void addFloatingView() {

        // The window is added once; a later start command refreshes it with the new extras.
        if (floatingView == null) {
            // 获取浮动窗口视图所在布局
            floatingView = LayoutInflater.from(this).inflate(R.layout.floating_view, null);
            // 添加浮动窗口
            windowManager.addView(floatingView, layoutParams);
            // Attached once with the view; because it reads the gestureDetector field on each
            // touch, later refreshes change the tap target without reattaching.
            floatingView.setOnTouchListener(new FloatingOnTouchListener());

            // findViews needs the inflated view, so it runs only in this first-time branch;
            // refreshView below depends on the fields it sets.
            findViews();
        }
        refreshView();
    }

    /**
     * findViews
     * */
    private void findViews() {
        timingContainer = floatingView.findViewById(R.id.ll_timing_container);
        timeView = floatingView.findViewById(R.id.tv_time);
        titleView = floatingView.findViewById(R.id.tv_plan_title);
        timingStatusView = floatingView.findViewById(R.id.tv_timing_status);
        planStatusView = floatingView.findViewById(R.id.tv_plan_status);
    }

    /**
     * 刷新浮窗View
     * */
    private void refreshView() {
        // The mode is read from TomatoRecordCache on every refresh rather than kept in the
        // service, and it decides which of the three branches below applies.
        int studyMode = TomatoRecordCache.getRecordInt("STUDY_MODE");

        // In super-scholar mode the cancelled status is shown whatever isComplete and isRest say.
        if (studyMode == StudyPlanFragment.MODE_SUPER_SCHOLAR) {                                                                   // 计时已失效
            timingContainer.setVisibility(View.GONE);
            planStatusView.setVisibility(View.VISIBLE);
            planStatusView.setYGDrawableLeft(R.mipmap.floating_cancel);
            planStatusView.setText("计时已失效");
        } else if (studyMode == StudyPlanFragment.MODE_PRISON_LEARNING) {

            if (isComplete) {
                timingContainer.setVisibility(View.GONE);
                planStatusView.setVisibility(View.VISIBLE);
                planStatusView.setYGDrawableLeft(R.mipmap.floating_complete);
                planStatusView.setText("计划已完成");
            } else {
                // In prison-learning mode an unfinished plan keeps the timer visible, but its
                // status is a fixed prompt with the icon cleared, regardless of isRest.
                timingContainer.setVisibility(View.VISIBLE);
                planStatusView.setVisibility(View.GONE);
                timingStatusView.setText("快回来学习啦");
                timingStatusView.clearDrawable();
            }
        } else {
            if (isComplete) {
                timingContainer.setVisibility(View.GONE);
                planStatusView.setVisibility(View.VISIBLE);
                planStatusView.setYGDrawableLeft(R.mipmap.floating_complete);
                planStatusView.setText("计划已完成");
            } else {
                timingContainer.setVisibility(View.VISIBLE);
                planStatusView.setVisibility(View.GONE);

                // isRest picks the rest or timing label and icon; onTimerTick can flip the label
                // later when the time reaches zero.
                if (isRest) {
                    timingStatusView.setText("休息中");
                    timingStatusView.setYGDrawableLeft(R.mipmap.floating_rest);
                } else {
                    timingStatusView.setText("计时中");
                    timingStatusView.setYGDrawableLeft(R.mipmap.floating_time);
                }
            }
        }

        // Only the first character of the title is shown, e.g. a title "Math" shows "M"; a null or
        // empty title leaves the previous text in place.
        if (!TextUtils.isEmpty(planTitle) && planTitle.length() >= 1) {
            String title = planTitle.substring(0, 1);
            titleView.setText(title);
        }

        // 点击事件监听
        gestureDetector = new GestureDetector(this, new SingleTapListener(planId, FloatingViewService.this));
    }

    /**
     * 计时更新
     *
     * @param time 时间
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimerTick(String time) {
        // EventBus delivers every String event posted to the default bus here, on the main thread,
        // from the register call in onCreate until the unregister in onDestroy.
        titleView.setVisibility(View.VISIBLE);
        // A zero time, "00:00" or "00:00:00", flips the label: to timing when isRest is set, to
        // rest otherwise. Since isRest is not updated, every later zero picks the same label.
        if (isRest && ("00:00".equals(time) || "00:00:00".equals(time))) {
            timingContainer.setVisibility(View.VISIBLE);
            planStatusView.setVisibility(View.GONE);
            timingStatusView.setText("计时中");
            timingStatusView.setYGDrawableLeft(R.mipmap.floating_time);
        } else if ("00:00".equals(time) || "00:00:00".equals(time)) {
            timingContainer.setVisibility(View.VISIBLE);
            planStatusView.setVisibility(View.GONE);
            timingStatusView.setText("休息中");
            timingStatusView.setYGDrawableLeft(R.mipmap.floating_rest);
        }

        // The string doubles as a command: "complete" and "cancel" switch to a final status, and
        // any other string with a colon is shown as the time. Example: with isRest false, "00:00"
        // first sets the rest label above, then passes the colon check and is written to the time
        // view.
        if ("complete".equals(time)) {
            timingContainer.setVisibility(View.GONE);
            planStatusView.setVisibility(View.VISIBLE);
            planStatusView.setYGDrawableLeft(R.mipmap.floating_complete);
            planStatusView.setText("计划已完成");
        } else if ("cancel".equals(time)) {
            timingContainer.setVisibility(View.GONE);
            planStatusView.setVisibility(View.VISIBLE);
            planStatusView.setYGDrawableLeft(R.mipmap.floating_cancel);
            planStatusView.setText("计时已失效");
        } else if (time.contains(":")) {
            timeView.setText(time);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering first stops onTimerTick from updating views that are about to be removed.
        EventBus.getDefault().unregister(this);
        removeFloatingView(floatingView);
    }

    /**
     * 移除浮窗
     * @param viewGroup 浮窗View
     * */
    private void removeFloatingView(View viewGroup) {
        // Only an attached view is removed, since removing a view the window manager does not hold
        // throws; the notification is cancelled in that same case only.
        if (ViewCompat.isAttachedToWindow(viewGroup)) {

            notificationManager.cancel(NOTIFICATION_ID);
            if (viewGroup instanceof ViewGroup) {
                ((ViewGroup) viewGroup).removeAllViews();
            }
            // 立即移除视图
            windowManager.removeViewImmediate(viewGroup);
        }
    }

    /**
     * 手势监听
     * */
    public static class SingleTapListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * The task id is fixed at construction, which is why refreshView builds a new listener to
         * pick up a new plan id; the service itself is passed in as the context.
         */
        private Context context;
        private String taskId;

        public SingleTapListener(String taskId, Context context) {
            this.taskId = taskId;
            this.context = context;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A single tap opens the /study/tomatoTime route with the plan id under "TaskId";
            // returning true reports the tap as handled to the detector.
            YGRoute.activityRoute("/study/tomatoTime")
                    .withString("TaskId", taskId)
                    .start(context);
            return true;
        }
    }

    /**
     * 浮窗触摸
     */
    private class FloatingOnTouchListener implements View.OnTouchListener {
        /**
         * Last raw screen position, reset on each DOWN so a drag starts from where the finger
         * lands.
         */
        private int lastRawX;
        private int lastRawY;

        @Override
        public boolean onTouch(View view, MotionEvent event) {

            // Every event goes to the gesture detector first, so a tap can be recognised on the
            // same stream that drives dragging.
            gestureDetector.onTouchEvent(event);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_MOVE:
                    int rawX = (int) event.getRawX();
                    int rawY = (int) event.getRawY();
                    // Deltas are measured from the previous MOVE, not from DOWN: a finger going
                    // from rawX 300 to 310 moves the window 10 px right, and 310 becomes the new
                    // base.
                    int dx = rawX - lastRawX;
                    int dy = rawY - lastRawY;

                    lastRawX = rawX;
                    lastRawY = rawY;

                    layoutParams.x = layoutParams.x + dx;
                    layoutParams.y = layoutParams.y + dy;

                    // 更新位置
                    try {
                        windowManager.updateViewLayout(floatingView, layoutParams);
                    } catch (Exception e) {
                    }
                    break;
            }
            return false;
        }
    }

    /**
     * 返回一个前台服务通知
     * */
    private Notification buildNotification(Context context) {
        // Uses the channel id created in onCreate.
        notificationBuilder = new NotificationCompat.Builder(context, "default_uke_channel");

        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        // The default is written back into planTitle; the next start command overwrites it from
        // its intent, but a null intent keeps it for later refreshes.
        if (TextUtils.isEmpty(planTitle)) {
            planTitle = "番茄计时";
        }
        notificationBuilder.setContentText(planTitle + " 计划");//设置标题
        notificationBuilder.setOngoing(true);
        notificationBuilder.setPriority(Notification.PRIORITY_MIN);
        notificationBuilder.setCategory(Notification.CATEGORY_SERVICE);

        Intent intent = new Intent(context, TomatoTimeActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent across starts; tapping
        // the notification opens TomatoTimeActivity directly, with no plan id attached.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(pendingIntent);

        return notificationBuilder.build();
    }

}
