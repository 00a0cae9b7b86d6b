/*
 * Runs a focus countdown screen that alternates a 25-minute focus phase with a 5-minute rest phase
 * and can tie the session to a study-plan task. The presenter drives the clock by calling
 * refreshView once per second; the activity owns the elapsed counters, and the presenter reads
 * them back through the getters. Whether the screen is resting is not a field: it is the
 * visibility of restImage, which the tick, stop and reset paths switch. With a task id the
 * countdown starts only after the plan loads; without one it starts at once. Pausing, exiting and
 * leaving the app are passed to the presenter, and leave data is kept in shared preferences.
 */
package com.mitevan.app.uke.study.ui.tomatotime;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevan.app.uke.study.R;
import com.mitevan.app.uke.study.dialog.SelectModelDialog;
import com.mitevan.app.uke.study.dialog.TimeCancelDialog;
import com.mitevan.app.uke.study.ui.main.StudyPlanFragment;
import com.mitevan.app.uke.study.ui.tomatotime.bean.PlanInfoBean;
import com.mitevan.app.uke.study.ui.tomatotime.presenter.TomatoTimePresenter;
import com.mitevan.app.uke.study.ui.tomatotime.view.TomatoTimeView;
import com.mitevan.app.uke.study.utils.TomatoRecordCache;
import com.mitevan.yg_basic_lib.BaseApplication;
import com.mitevan.yg_basic_lib.base.BaseMvpActivity;
import com.mitevan.yg_basic_lib.dialog.OpenNotificationDialog;
import com.mitevan.yg_basic_lib.mvp.BasePresenter;
import com.mitevan.yg_basic_lib.utils.DateUtils;
import com.mitevan.yg_basic_lib.utils.SharedUtil;
import com.mitevan.yg_basic_lib.utils.StatusBarUtil;
import com.mitevan.yg_basic_lib.utils.ToastManager;
import com.mitevan.yg_basic_lib.widget.goodview.GoodView;
import com.mitevan.yg_basic_lib.widget.progress.CircleView;
import com.umeng.socialize.UMShareAPI;

import org.greenrobot.eventbus.EventBus;

/**
 * Gets clicks through onClicks, and the TimeCancelDialog callback through onKnow.
 */
public class TomatoTimeActivity extends BaseMvpActivity implements TimeCancelDialog.OnKnowListener,
        TomatoTimeView {

    // 25 分钟
    public static final int FOCUS_TIME = 1500;
    // 15 分钟
    public static final int MIN_FOCUS_TIME = 900;
    // 10 分钟
    public static final int TEN_MINUTES = 600;
    // 5 分钟
    public static final int REST_TIME = 300;
    // 1 分钟
    public static final int ONE_MINUTE = 60;
    /**
     * TASK_ID is the intent extra that carries the plan task; the LEAVE_ keys are written in
     * onStop and cleared in onResume.
     */
    public static final String TASK_ID = "TaskId";
    public static final String LEAVE_TIME = "LEAVE_TIME";
    public static final String LEAVE_PLANT_TITLE = "LEAVE_PLANT_TITLE";
    public static final String LEAVE_DATE = "LEAVE_DATE";
    public static final String LEAVE_PAST_TIME = "LEAVE_PAST_TIME";
    public static final String LEAVE_TASK_ID = "LEAVE_TASK_ID";
    // 时间
    private int elapsedTime = 0;
    /**
     * Seconds counted in the current rest phase; only the tick's rest branch advances it.
     */
    private int restElapsed = 0;
    /**
     * Number of rest phases run to the end; handleExit uses it to let a task-less session exit
     * normally after at least one full cycle.
     */
    private int completedRests = 0;
    private int studyMode;
    /**
     * Consecutive ticks counted while the app is in the background in strict mode; it goes back to
     * zero as soon as a tick runs in the foreground.
     */
    private int backgroundSeconds = 0;
    private String taskId;
    private String date;
    private PlanInfoBean.Data planInfo;
    /**
     * Changes only through the pause button; the add-time buttons read it to refresh the remaining
     * time at once.
     */
    private boolean paused = false;
    // 控件
    private CircleView progressView;
    private TextView surplusText;
    private TextView planTitleText;
    private TextView addFiveMinText;
    private TextView addTenMinText;
    private TextView pauseText;
    private TextView finishText;
    private ImageView modelImage;
    private ImageView soundImage;
    private ImageView restImage;
    private ImageView backImage;
    // 赞
    private GoodView goodView;

    /**
     * Length in seconds of the current phase, taken from the progress view's maximum at the start
     * of every tick.
     */
    private int totalTime;

    @Override
    protected BasePresenter createPresenter() {
        return createTomatoTimePresenter();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        progressView = (CircleView) findViewById(R.id.pg_study_time);
        surplusText = (TextView) findViewById(R.id.tv_surplus);
        planTitleText = (TextView) findViewById(R.id.tv_plan_title);
        addFiveMinText = (TextView) findViewById(R.id.tv_add_five_min);
        addTenMinText = (TextView) findViewById(R.id.tv_add_ten_min);
        pauseText = (TextView) findViewById(R.id.tv_pause);
        finishText = (TextView) findViewById(R.id.tv_finish);
        modelImage = (ImageView) findViewById(R.id.iv_model_show);
        soundImage = (ImageView) findViewById(R.id.iv_notify_sound);
        restImage = (ImageView) findViewById(R.id.iv_rest);
        backImage = (ImageView) findViewById(R.id.iv_back);
    }

    @Override
    public void initView() {
        StatusBarUtil.setColor(this, Color.parseColor("#F7D667"), 0);

        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        addFiveMinText.setOnClickListener(this);
        addTenMinText.setOnClickListener(this);
        pauseText.setOnClickListener(this);
        finishText.setOnClickListener(this);
        soundImage.setOnClickListener(this);
        modelImage.setOnClickListener(this);
        backImage.setOnClickListener(this);

        OpenNotificationDialog.showDialog(this, "请先在设置中打开棠果的消息提醒，否则将收不到结束消息提示");
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public void initListener() {
        // The mode is read from the record cache, so a choice made in SelectModelDialog outlives
        // this screen.
        studyMode = TomatoRecordCache.getRecordInt("STUDY_MODE");
        taskId = getIntent().getStringExtra(TASK_ID);

        // With a task, the countdown waits for renderPlanData; a missing or empty extra means a
        // free session that starts now.
        if (hasTaskId()) {
            date = DateUtils.getCurrentDate(DateUtils.DATE_FORMAT);
            ((TomatoTimePresenter) presenter).loadPlanInfo(taskId, date);
        } else {
            ((TomatoTimePresenter) presenter).startCountdown();
        }

        // Stores the mode and task id of the running session; finish overwrites the id with an
        // empty string.
        TomatoRecordCache.saveExecRecord(studyMode, taskId);

        totalTime = FOCUS_TIME;
        progressView.setMaximumValue(totalTime);
        surplusText.setText(DateUtils.formatClockDuration(totalTime));

        updateModeImage();
    }

    protected TomatoTimePresenter createTomatoTimePresenter() {
        return new TomatoTimePresenter(this, this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tomato_time;
    }

    @Override
    public void onClicks(View v) {
        int id = v.getId();
        if (id == R.id.tv_add_five_min) {
            if (goodView == null) goodView = new GoodView(this);
            goodView.setText("+5");
            goodView.show(addFiveMinText);

            // The new length is the current maximum plus 300 seconds. For example, a paused focus
            // phase of 1500 with 1000 elapsed becomes 1800 and shows 800 seconds left.
            totalTime = progressView.getMaximumValue() + REST_TIME;
            // While paused no tick refreshes the label, so it is updated here; while running, the
            // next tick shows the new value.
            if (paused) surplusText.setText(DateUtils.formatClockDuration(
                    totalTime - (isResting() ? restElapsed : elapsedTime)));

            progressView.setMaximumValue(totalTime);
        } else if (id == R.id.tv_add_ten_min) {
            if (goodView == null) goodView = new GoodView(this);
            goodView.setText("+10");
            goodView.show(addTenMinText);

            totalTime = progressView.getMaximumValue() + TEN_MINUTES;
            if (paused) surplusText.setText(DateUtils.formatClockDuration(
                    totalTime - (isResting() ? restElapsed : elapsedTime)));

            progressView.setMaximumValue(totalTime);
        } else if (id == R.id.tv_pause) { // 暂停or开始
            // The flag flips before the presenter call, so paused tells whether the clock has just
            // been stopped.
            paused = !paused;
            if (paused) {
                pauseText.setSelected(true);
                pauseText.setText("继续");

                ((TomatoTimePresenter) presenter).pauseCountdown();
            } else {
                pauseText.setSelected(false);
                pauseText.setText("暂停");

                ((TomatoTimePresenter) presenter).startCountdown();
            }
            // In super scholar mode the presenter is not told about the pause change.
            if (studyMode != StudyPlanFragment.MODE_SUPER_SCHOLAR) ((TomatoTimePresenter) presenter).onPauseChanged();
        } else if (id == R.id.tv_finish || id == R.id.iv_back) { // 结束、返回
            handleExit();
        } else if (id == R.id.iv_notify_sound) { // 铃声个人选择
            ((TomatoTimePresenter) presenter).showSoundPicker(soundImage);
        } else if (id == R.id.iv_model_show) { // 学习模式选择
            SelectModelDialog.show(getSupportFragmentManager(), new SelectModelDialog.OnChangeModelListener() {
                @Override
                public void onModelSelected() {
                    // Reads the mode back from the cache after the dialog closes and updates the
                    // mode icon.
                    studyMode = TomatoRecordCache.getRecordInt("STUDY_MODE");
                    updateModeImage();
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;

        // The back key goes to handleExit and super is not called, so the exit is handled the same
        // way as the finish and back buttons.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleExit();
            result = false;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * Picks the presenter's exit path. Rest comes first; a task session under 900 seconds of
     * focus, e.g. 600, gets exitBeforeMinimum. A free session at 600 seconds with completedRests 1
     * gets exitWithoutTask.
     */
    private void handleExit() {
        if (isResting()) {
            ((TomatoTimePresenter) presenter).exitDuringRest();
        } else if (hasTaskId()) {
            if (MIN_FOCUS_TIME > elapsedTime) {
                ((TomatoTimePresenter) presenter).exitBeforeMinimum();
            } else {
                ((TomatoTimePresenter) presenter).exitWithTask();
            }
        } else if (elapsedTime < MIN_FOCUS_TIME && completedRests == 0) {
            ((TomatoTimePresenter) presenter).exitBeforeMinimum();
        } else {
            ((TomatoTimePresenter) presenter).exitWithoutTask();
        }
    }

    /**
     * One call is one second. It counts up the active phase, updates the label, progress and
     * EventBus, and at zero moves from focus to rest or from rest to focus.
     */
    @Override
    public void refreshView() {
        // Reading the maximum back picks up any time added by the +5 and +10 buttons since the
        // last tick.
        totalTime = progressView.getMaximumValue();

        if (!isResting()) {
            elapsedTime += 1;

            // Clears whatever is left from the rest phase that just ended, so getRestSeconds reads
            // zero during focus.
            if (restElapsed > 0) restElapsed = 0;

            int surplus = totalTime - elapsedTime;
            String time = DateUtils.formatClockDuration(surplus);

            surplusText.setText(time);
            progressView.setProgressValue(elapsedTime);

            // The remaining-time string goes to any EventBus subscriber on every tick.
            EventBus.getDefault().post(time);

            // Since surplus is checked for exactly zero, the switch happens on the tick that
            // reaches the phase length.
            if (surplus == 0) {
                // With auto submit on and the goal reached, the record is sent, "complete" is
                // posted, and the phase length goes back to 1500.
                if (((TomatoTimePresenter) presenter).isAutoSubmit() && ((TomatoTimePresenter) presenter).isGoalReached()) {
                    EventBus.getDefault().post("complete");

                    restElapsed = 0;
                    ((TomatoTimePresenter) presenter).submitRecord(true);

                    totalTime = FOCUS_TIME;
                    progressView.setMaximumValue(totalTime);
                } else {
                    // Otherwise a rest of 300 seconds begins. Showing restImage is what makes
                    // isResting true from the next tick on.
                    totalTime = REST_TIME;
                    progressView.setMaximumValue(totalTime);

                    // A task session sends its record at the end of focus unless the presenter
                    // says it is already sent.
                    if (!((TomatoTimePresenter) presenter).isRecordSubmitted() && hasTaskId()) ((TomatoTimePresenter) presenter).submitRecord(true);

                    ((TomatoTimePresenter) presenter).startRest();
                    restImage.setVisibility(View.VISIBLE);
                }
            }
        } else {
            restElapsed += 1;

            int surplus = totalTime - restElapsed;
            String time = DateUtils.formatClockDuration(surplus);

            surplusText.setText(time);
            progressView.setProgressValue(restElapsed);

            EventBus.getDefault().post(time);

            // When the rest ends, focus restarts from zero at 1500 seconds, and the cycle is
            // counted for handleExit.
            if (surplus == 0) {
                ((TomatoTimePresenter) presenter).endRest();

                ++completedRests;
                restImage.setVisibility(View.GONE);
                elapsedTime = 0;

                totalTime = FOCUS_TIME;
                progressView.setMaximumValue(totalTime);
            }
        }

        // In strict mode, 600 consecutive background ticks end the session through
        // showTomatoComplete. The check is for equality, so it fires once for each background run.
        if (((TomatoTimePresenter) presenter).isStrictMode()) {
            if (BaseApplication.instance.isInBackground()) {
                ++backgroundSeconds;

                if (TEN_MINUTES == backgroundSeconds) showTomatoComplete();
            } else {
                backgroundSeconds = 0;
            }
        }
    }

    /**
     * Puts the screen back to a fresh 1500-second focus phase with no progress, stops the
     * countdown, posts "cancel", then shows TimeCancelDialog with the plan title. Its onKnow
     * closes the screen.
     */
    @Override
    public void showTomatoComplete() {
        restElapsed = 0;
        elapsedTime = 0;

        restImage.setVisibility(View.GONE);
        progressView.setProgressValue(0);

        // focus_time
        totalTime = FOCUS_TIME;
        progressView.setMaximumValue(totalTime);

        surplusText.setText("25:00");

        ((TomatoTimePresenter) presenter).pauseCountdown();
        EventBus.getDefault().post("cancel");

        // The plan title comes from the label, which is whatever renderPlanData set, or the
        // layout's text when there is no task.
        TimeCancelDialog.show(getSupportFragmentManager(), planTitleText.getText().toString(), TomatoTimeActivity.this);
    }

    @Override
    public void renderPlanData(PlanInfoBean.Data data) {
        planInfo = data;
        planTitleText.setText(data.getTitle());

        ((TomatoTimePresenter) presenter).startCountdown();
    }

    /**
     * Handles the reply to a record submission; elapsedTime is cleared whether or not it
     * succeeded.
     */
    @Override
    public void renderPlanInfo(PlanInfoBean planInfoBean, boolean isBack) {
        elapsedTime = 0;

        if (planInfoBean.isSuccess()) {
            // For isBack, the returned duration, exec duration and status are copied into the plan
            // that renderPlanData stored, so planInfo must already be set.
            if (isBack) {
                PlanInfoBean.Data data = planInfoBean.getData();
                planInfo.setExec_duration(data.getExec_duration());
                planInfo.setDuration(data.getDuration());
                planInfo.setStatus(data.getStatus());

                if (((TomatoTimePresenter) presenter).isAutoSubmit() && ((TomatoTimePresenter) presenter).isGoalReached()) ((TomatoTimePresenter) presenter).showCompleteDialog("返回首页", isBack);
            } else {
                // Result code 200 goes to the caller before the screen closes; onKnow does the
                // same.
                setResult(200);
                finish();
            }
        } else {
            // On failure the screen stays open and the server code is shown.
            ToastManager.showToast("计划提交失败 code: " + planInfoBean.getCode());
        }
    }

    /**
     * Runs for every finish call, including onKnow, closeScreen and a successful submit. It clears
     * the exit code and stores an empty task id.
     */
    @Override
    public void finish() {
        // Once super.finish has run, the exit code and the stored task id are cleared in the
        // record cache.
        super.finish();

        TomatoRecordCache.saveExitCode(0);
        TomatoRecordCache.saveExecRecord(studyMode, "");
    }

    @Override
    public int getFocusSeconds() {
        return elapsedTime;
    }

    @Override
    public int getRestSeconds() {
        return restElapsed;
    }

    /**
     * Returns the current phase length, 1500 or 300 plus any added time, not the time left.
     */
    @Override
    public int getPhaseSeconds() {
        return totalTime;
    }

    @Override
    public void setCountdownVisible(boolean visible) {
    }

    @Override
    public PlanInfoBean.Data getCurrentPlan() {
        return planInfo;
    }

    @Override
    public String getDate() {
        return date;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * The leave data is saved only while the presenter is timing and the record is not yet sent,
     * so a later screen can work out the time spent away from the saved timestamp and focus
     * seconds.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (null != presenter && ((TomatoTimePresenter) presenter).isTiming()) {
            if (!((TomatoTimePresenter) presenter).isRecordSubmitted()) {
                SharedUtil.putLong(LEAVE_TIME, System.currentTimeMillis());
                SharedUtil.putInt(LEAVE_PAST_TIME, elapsedTime);
                SharedUtil.putString(LEAVE_PLANT_TITLE, planTitleText.getText().toString());
                SharedUtil.putString(LEAVE_DATE, date);
                SharedUtil.putString(LEAVE_TASK_ID, taskId);
            }
            ((TomatoTimePresenter) presenter).updateNotification();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Coming back to the foreground clears the leave data saved by onStop, except the date;
        // the notification is refreshed in both callbacks.
        if (null != presenter) {
            if (!((TomatoTimePresenter) presenter).isRecordSubmitted()) {
                SharedUtil.putLong(LEAVE_TIME, 0L);
                SharedUtil.putInt(LEAVE_PAST_TIME, 0);
                SharedUtil.putString(LEAVE_PLANT_TITLE, "");
                SharedUtil.putString(LEAVE_TASK_ID, "");
            }
            ((TomatoTimePresenter) presenter).updateNotification();
        }
    }

    /**
     * The presenter is released before the base class tears down.
     */
    @Override
    protected void onDestroy() {
        ((TomatoTimePresenter) presenter).release();

        super.onDestroy();
    }

    /**
     * Any mode value other than these three leaves the icon as it was.
     */
    private void updateModeImage() {
        switch (studyMode) {
            case StudyPlanFragment.MODE_SUPER_SCHOLAR: // 超级学霸模式
                modelImage.setImageResource(R.mipmap.tomato_super_scholar);
                break;
            case StudyPlanFragment.MODE_PRISON_LEARNING: // 监狱修习模式
                modelImage.setImageResource(R.mipmap.tomato_prison_learning);
                break;
            case StudyPlanFragment.MODE_RECORD: // 记录模式
                modelImage.setImageResource(R.mipmap.tomato_record);
                break;
        }
    }

    /**
     * A null or empty task id both mean a free session with no plan.
     */
    private boolean hasTaskId() {
        return !TextUtils.isEmpty(taskId);
    }

    /**
     * Types 1 to 4 select a sound icon; any other value, zero included, shows the mute icon.
     */
    @Override
    public void showSoundIcon(int type) {
        int tomatoResId = R.mipmap.tomato_mute;

        if (1 == type) {
            tomatoResId = R.mipmap.tomato_music_thunderstorm;
        } else if (2 == type) {
            tomatoResId = R.mipmap.tomato_music_seaside;
        } else if (3 == type) {
            tomatoResId = R.mipmap.tomato_music_bird;
        } else if (4 == type) {
            tomatoResId = R.mipmap.tomato_music_rain;
        }

        soundImage.setImageResource(tomatoResId);
    }

    /**
     * The rest state lives in restImage's visibility, so anything that shows or hides that view
     * also changes which branch refreshView takes.
     */
    @Override
    public boolean isResting() {
        return restImage.getVisibility() == View.VISIBLE;
    }

    @Override
    public void closeScreen() {
        finish();
    }

    /**
     * Resets only when focus has reached exactly 1500 seconds; at any other count it does nothing.
     */
    @Override
    public void stopTimer() {
        if (elapsedTime == FOCUS_TIME) {
            elapsedTime = 0;
            restElapsed = 0;

            restImage.setVisibility(View.GONE);

            totalTime = FOCUS_TIME;
            progressView.setMaximumValue(totalTime);

            progressView.setProgressValue(0);
        }
    }

    /**
     * Called from TimeCancelDialog; it closes with result 200, so finish also clears the cached
     * record.
     */
    @Override
    public void onKnow() {
        setResult(200);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the Umeng share API so that its share callbacks can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
