/*
 * Drives the Pomodoro focus screen. A one-second main-thread tick moves the view forward and
 * counts down the rest dialog. Looping background sounds follow the timing flag. Leaving the
 * screen submits the focus time to the current plan, or first creates a plan for today when there
 * is none. A foreground floating-view service runs while the timer is on and the app is in the
 * background. taskId, timing and recordSubmitted are the shared state: every sound, exit and
 * submit path reads them. They change only through loadPlanInfo and savePlan, start, pause and
 * release, and submitRecord and endRest.
 */
package com.mitevan.app.uke.study.ui.tomatotime.presenter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mitevan.app.uke.study.R;
import com.mitevan.app.uke.study.dialog.RestAutoDialog;
import com.mitevan.app.uke.study.dialog.TomatoAddPlanDialog;
import com.mitevan.app.uke.study.dialog.TomatoMusicPopupWindow;
import com.mitevan.app.uke.study.server.FloatingViewService;
import com.mitevan.app.uke.study.ui.main.StudyPlanFragment;
import com.mitevan.app.uke.study.ui.main.model.TodayPlansModel;
import com.mitevan.app.uke.study.ui.tomatotime.bean.PlanInfoBean;
import com.mitevan.app.uke.study.ui.tomatotime.model.TomatoTimeModel;
import com.mitevan.app.uke.study.ui.tomatotime.view.TomatoTimeView;
import com.mitevan.app.uke.study.utils.TomatoRecordCache;
import com.mitevan.yg_basic_lib.BaseApplication;
import com.mitevan.yg_basic_lib.dialog.CommonDialog;
import com.mitevan.yg_basic_lib.dialog.PlanCompleteDialog;
import com.mitevan.yg_basic_lib.mvp.BasePresenter;
import com.mitevan.yg_basic_lib.net.RequestParams;
import com.mitevan.yg_basic_lib.net.response.JsonObjCallBack;
import com.mitevan.yg_basic_lib.utils.DateUtils;
import com.mitevan.yg_basic_lib.utils.ToastManager;

import okhttp3.Request;

/**
 * 番茄时间：每秒计时、背景音效、休息与完成弹窗、提交学习时长、退出处理、浮窗
 */
public class TomatoTimePresenter extends BasePresenter<TomatoTimeView, TomatoTimeModel> {

    // 计时间隔 1 秒
    private static final long TICK = 1000L;
    // 休息弹窗自动关闭的秒数
    private static final int REST_DIALOG_SECONDS = 5;
    // 背景音效，顺序同 TomatoMusicPopupWindow：0 静音、1 雷雨、2 海边、3 鸟鸣、4 下雨
    private static final int[] SOUNDS = {0, R.raw.tomato_music_thunderstorm,
            R.raw.tomato_music_seaside, R.raw.tomato_music_bird, R.raw.tomato_music_rain};

    /**
     * Used to create sounds and dialogs and to start services. It must be a FragmentActivity,
     * because getFragmentManager casts it.
     */
    private Context context;
    /**
     * Bound to the main looper, so the ticks and the view updates run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Empty until loadPlanInfo or savePlan sets it. While it is empty, exiting during rest offers
     * to create a plan.
     */
    private String taskId;
    /**
     * True between startCountdown and pauseCountdown or release. playSound and updateNotification
     * both depend on it.
     */
    private boolean timing;
    // 当前这段专注时间是否已提交
    private boolean recordSubmitted;
    /**
     * An index into SOUNDS; 0, the initial value, means silence.
     */
    private int soundType;
    /**
     * At most one player exists; playSound releases it before creating another.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Non-null only while the rest dialog is counting down; countdownRestDialog clears it once the
     * count reaches 0.
     */
    private RestAutoDialog restDialog;
    private int restDialogSeconds;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // 先排下一次，refreshView 里暂停时会把它移除
            handler.postDelayed(this, TICK);
            // 先倒数已显示的休息弹窗，本次 refreshView 新开的弹窗从下一秒开始倒数
            countdownRestDialog();
            // Runs every second while timing. The view uses it to advance its own counters.
            view.refreshView();
        }
    };

    public TomatoTimePresenter(TomatoTimeView view, Context context) {
        super(view);

        this.context = context;
    }

    @Override
    public TomatoTimeModel createModel() {
        return new TomatoTimeModel();
    }

    /**
     * 加载计划当天的信息，成功后由 renderPlanData 开始计时
     */
    public void loadPlanInfo(String taskId, String date) {
        // Stored before the request, so later submits use this plan even if the fetch fails.
        this.taskId = taskId;
        model.getPlanInfo(date, taskId, new JsonObjCallBack<PlanInfoBean>() {
            @Override
            public void onSuccess(PlanInfoBean bean, Request request) {
                // Only a successful reply with data reaches the view; otherwise the code is shown
                // in a toast.
                if (bean.isSuccess() && bean.getData() != null) {
                    view.renderPlanData(bean.getData());
                } else {
                    ToastManager.showToast("计划获取失败 code: " + bean.getCode());
                }
            }

            @Override
            public void onFail(Exception e, Request request) {
                ToastManager.showToast("计划获取失败: " + e.getMessage());
            }
        });
    }

    /**
     * 开始（继续）计时
     */
    public void startCountdown() {
        // Any pending tick is removed first, so repeated starts never run two chains that would
        // tick twice a second. The first tick comes one second after start.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, TICK);
        // timing must be set before playSound, because playSound only starts a player while timing
        // is true.
        timing = true;
        playSound();
    }

    /**
     * 暂停计时
     */
    public void pauseCountdown() {
        handler.removeCallbacks(tick);
        // timing is cleared first, so the following playSound only releases the current player.
        timing = false;
        playSound();
    }

    /**
     * 暂停/继续后刷新浮窗（超级学霸模式的浮窗只显示失效，不调用）
     */
    public void onPauseChanged() {
        updateNotification();
    }

    /**
     * 背景音效选择
     */
    public void showSoundPicker(ImageView anchor) {
        TomatoMusicPopupWindow popupWindow = new TomatoMusicPopupWindow(context);
        popupWindow.setListener(new TomatoMusicPopupWindow.OnItemSelectListener() {
            @Override
            public void onItemSelect(int position) {
                // A new choice takes effect at once while timing; while paused it is only stored
                // and plays on the next start.
                soundType = position;
                view.showSoundIcon(position);
                playSound();
            }
        });
        popupWindow.showAsDropDown(anchor);
    }

    /**
     * 休息中退出：专注时间已提交，直接离开；没有计划时询问是否记录
     */
    public void exitDuringRest() {
        // TextUtils.isEmpty covers both a null and an empty taskId.
        if (TextUtils.isEmpty(taskId)) {
            exitWithoutTask();
        } else {
            view.closeScreen();
        }
    }

    /**
     * 专注不足 15 分钟退出：不记录
     */
    public void exitBeforeMinimum() {
        new CommonDialog.Builder(context)
                .setContent("学习不足15分钟，本次不会记录，确定结束吗？")
                .setOnClicksListener(new CommonDialog.OnClicks() {
                    @Override
                    public void onOkClicks(View v) {
                        view.closeScreen();
                    }

                    @Override
                    public void onCancelClicks(View v) {

                    }
                }).show();
    }

    /**
     * 有计划时退出：提交时长后离开
     */
    public void exitWithTask() {
        // Submits and then leaves once the reply arrives, through renderPlanInfo with isBack
        // false.
        submitRecord(false);
    }

    /**
     * 没有计划时退出：记录为新计划或不记录
     */
    public void exitWithoutTask() {
        TomatoAddPlanDialog dialog = new TomatoAddPlanDialog();
        dialog.setListener(new TomatoAddPlanDialog.OnTomatoAddPlanListener() {
            @Override
            public void onNoRecordClick() {
                view.closeScreen();
            }

            @Override
            public void onPlanConfirmed(String title) {
                savePlan(title);
            }
        });
        // commitAllowingStateLoss avoids an exception if the activity's state has already been
        // saved, at the risk of losing the dialog.
        getFragmentManager().beginTransaction().add(dialog, "TomatoAddPlanDialog").commitAllowingStateLoss();
    }

    /**
     * 以今天为期新建计划，再把这次的时长提交给它
     */
    private void savePlan(String title) {
        // The new plan covers only today: its start and end dates are both today.
        String today = DateUtils.getCurrentDate(DateUtils.DATE_PATTERN);
        RequestParams params = new RequestParams();
        params.put("title", title);
        params.put("start_date", today);
        params.put("end_date", today);
        // create_plan 返回新计划，只读它的 id
        new TodayPlansModel().createPlan(params, new JsonObjCallBack<PlanInfoBean>() {
            @Override
            public void onSuccess(PlanInfoBean bean, Request request) {
                if (bean.isSuccess() && bean.getData() != null) {
                    // The new id replaces taskId before submitting, so the time is recorded
                    // against the plan just created.
                    taskId = bean.getData().getId();
                    submitRecord(false);
                } else {
                    ToastManager.showToast("计划保存失败 code: " + bean.getCode());
                }
            }

            @Override
            public void onFail(Exception e, Request request) {
                ToastManager.showToast("计划保存失败: " + e.getMessage());
            }
        });
    }

    /**
     * 有计划就自动提交
     */
    public boolean isAutoSubmit() {
        // Having a loaded plan is the only condition checked.
        return view.getCurrentPlan() != null;
    }

    /**
     * 已学时长加上这段专注时间达到每天的计划时长
     */
    public boolean isGoalReached() {
        PlanInfoBean.Data plan = view.getCurrentPlan();
        // Example: 1200 already done plus 600 in this session against a duration of 1800 gives
        // 1800 >= 1800, so the goal is reached. Without a plan the result is always false.
        return plan != null && plan.getExec_duration() + view.getFocusSeconds() >= plan.getDuration();
    }

    /**
     * 提交这段专注时间，结果交给 renderPlanInfo
     * @param isBack true 留在本页继续，false 提交后离开
     */
    public void submitRecord(final boolean isBack) {
        String date = view.getDate();
        // Falls back to today when the view has no date. Note that this uses DATE_FORMAT, while
        // savePlan uses DATE_PATTERN.
        if (TextUtils.isEmpty(date)) date = DateUtils.getCurrentDate(DateUtils.DATE_FORMAT);
        new TodayPlansModel().submitTask(taskId, view.getFocusSeconds(), date, new JsonObjCallBack<PlanInfoBean>() {
            @Override
            public void onSuccess(PlanInfoBean bean, Request request) {
                // The flag is set only for a successful reply, but renderPlanInfo runs either way,
                // so the view decides what to do with a rejected one. A network failure only shows
                // a toast and leaves the flag unchanged.
                if (bean.isSuccess()) recordSubmitted = true;
                view.renderPlanInfo(bean, isBack);
            }

            @Override
            public void onFail(Exception e, Request request) {
                ToastManager.showToast("计划提交失败: " + e.getMessage());
            }
        });
    }

    public boolean isRecordSubmitted() {
        return recordSubmitted;
    }

    /**
     * 专注结束，开始休息：提示弹窗几秒后自动关闭
     */
    public void startRest() {
        // No button callback is given. The dialog closes through countdownRestDialog, which only
        // runs while ticks do, so a paused timer freezes the countdown.
        restDialog = RestAutoDialog.show(getFragmentManager(), (RestAutoDialog.OnNowRest) null);
        // Example: with 5, the next four ticks show 4, 3, 2 and 1, and the fifth reaches 0 and
        // dismisses the dialog, about five seconds later.
        restDialogSeconds = REST_DIALOG_SECONDS;
    }

    /**
     * 休息结束，新的专注时间还未提交
     */
    public void endRest() {
        // Must be called when a new focus period begins, or isRecordSubmitted would still report
        // the previous period as submitted.
        recordSubmitted = false;
    }

    /**
     * 超级学霸模式
     */
    public boolean isStrictMode() {
        // Compares the cached study mode with the super-scholar mode constant; a different cached
        // value means not strict.
        return TomatoRecordCache.getRecordInt("STUDY_MODE") == StudyPlanFragment.MODE_SUPER_SCHOLAR;
    }

    /**
     * 计划完成弹窗：确定回首页，取消继续学习
     */
    public void showCompleteDialog(String okText, boolean isBack) {
        PlanCompleteDialog dialog = new PlanCompleteDialog();
        Bundle bundle = new Bundle();
        // The dialog is always told that the plan is for the current day; okText sets its confirm
        // label.
        bundle.putBoolean("isCurrentDay", true);
        bundle.putString("OkContent", okText);
        dialog.setArguments(bundle);
        dialog.setOnClicks(new PlanCompleteDialog.OnClicks() {
            @Override
            public void onConfirm(View v) {
                view.closeScreen();
            }

            @Override
            public void onCancel(View v) {

            }
        });
        getFragmentManager().beginTransaction().add(dialog, "PlanCompleteDialog").commitAllowingStateLoss();
    }

    public boolean isTiming() {
        return timing;
    }

    /**
     * 计时中且应用退到后台时显示浮窗和通知，否则关闭
     */
    public void updateNotification() {
        Intent intent = new Intent(context, FloatingViewService.class);
        // All three must hold: timing, app in background, and overlay permission, which is only
        // checked from API 23. Example: pausing while in the background stops the service.
        if (timing && BaseApplication.instance.isInBackground()
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context))) {
            PlanInfoBean.Data plan = view.getCurrentPlan();
            intent.putExtra(FloatingViewService.EXTRA_PLAN_ID, taskId);
            intent.putExtra(FloatingViewService.EXTRA_PLAN_TITLE, plan == null ? null : plan.getTitle());
            intent.putExtra(FloatingViewService.EXTRA_IS_REST, view.isResting());
            // Only status 1 counts as complete; no plan sends false.
            intent.putExtra(FloatingViewService.EXTRA_IS_COMPLETE, plan != null && plan.getStatus() == 1);
            // On Android O and later this starts the service in the foreground, which the service
            // must confirm in time.
            ContextCompat.startForegroundService(context, intent);
        } else {
            // The same explicit intent stops the service when any condition fails, so every call
            // either starts or stops it.
            context.stopService(intent);
        }
    }

    /**
     * 页面销毁：停止计时、音效和浮窗
     */
    public void release() {
        // Tick, timing flag, sound and service are all shut down, so nothing keeps running after
        // the screen is gone.
        handler.removeCallbacks(tick);
        timing = false;
        playSound();
        context.stopService(new Intent(context, FloatingViewService.class));
    }

    /**
     * 计时中播放所选音效，否则停止
     */
    private void playSound() {
        // Always release first. Both switching sounds and stopping go through this method, and it
        // never leaks a player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Index 0 and any out-of-range value give silence. Example: soundType 2 while timing loops
        // the sound at SOUNDS[2].
        if (timing && soundType > 0 && soundType < SOUNDS.length) {
            mediaPlayer = MediaPlayer.create(context, SOUNDS[soundType]);
            // MediaPlayer.create returns null when the resource can't be prepared; in that case
            // the sound is skipped quietly.
            if (mediaPlayer != null) {
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
            }
        }
    }

    private void countdownRestDialog() {
        if (restDialog != null) {
            // Decrements before checking, so the value shown is always one less than the value at
            // the previous tick.
            restDialogSeconds--;
            if (restDialogSeconds > 0) {
                restDialog.setCountdown(restDialogSeconds);
            } else {
                restDialog.dismissAllowingStateLoss();
                restDialog = null;
            }
        }
    }

    private FragmentManager getFragmentManager() {
        // Throws ClassCastException unless the context given to the constructor is a
        // FragmentActivity.
        return ((FragmentActivity) context).getSupportFragmentManager();
    }
}
