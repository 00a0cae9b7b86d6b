/*
 * Shows today's study plans on a cursor wheel, with the current plan in the centre, a
 * completed/total progress count, a calendar and an operating-slot icon, all inside a parent
 * StudyFragment that supplies the plans and takes add-plan requests. initView and initListener
 * bind the views, create the presenter and pick a first current plan from the parent's plans.
 * onTodayPlansChanged then refreshes the progress, the current plan and the wheel adapter. The
 * wheel calls back onLayoutFinish, which hides the current plan's item and puts its first
 * character in the centre title. currentPlan is shared by the click handlers, the tomato-timer
 * launch and that callback, and every plan with status 0 met on these paths gets a daily push
 * reminder.
 */
package com.mitevan.app.uke.study.ui.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevan.app.uke.study.R;
import com.mitevan.app.uke.study.base.BaseLazyStudyFragment;
import com.mitevan.app.uke.study.dialog.AdvertDialog;
import com.mitevan.app.uke.study.dialog.SelfEvaluateDialog;
import com.mitevan.app.uke.study.ui.main.adapter.MainCursorWheelAdapter;
import com.mitevan.app.uke.study.ui.main.bean.TodayPlansBean;
import com.mitevan.app.uke.study.ui.main.presenter.ImplementPlanPresenter;
import com.mitevan.app.uke.study.ui.main.view.ImplementPlanView;
import com.mitevan.app.uke.study.ui.tomatotime.TomatoTimeActivity;
import com.mitevan.app.uke.study.widget.CursorWheelLayout;
import com.mitevan.yg_basic_lib.base.BaseActivity;
import com.mitevan.yg_basic_lib.bean.GlobalSettingBean;
import com.mitevan.yg_basic_lib.dialog.LoginDialog;
import com.mitevan.yg_basic_lib.manager.JPushManager;
import com.mitevan.yg_basic_lib.route.YGRoute;
import com.mitevan.yg_basic_lib.ui.CommonWebViewActivity;
import com.mitevan.yg_basic_lib.utils.ClickManager;
import com.mitevan.yg_basic_lib.utils.DateUtils;
import com.mitevan.yg_basic_lib.utils.GlobalSettingManager;
import com.mitevan.yg_basic_lib.utils.SharedUtil;
import com.mitevan.yg_basic_lib.utils.UserInfoManager;
import com.mitevan.yg_basic_lib.utils.Utils;
import com.mitevan.yg_basic_lib.utils.image.ImageManager;
import com.mitevan.yg_basic_lib.utils.json.JsonUtil;
import com.mitevan.yg_basic_lib.widget.calendar.CalendarView;
import com.mitevan.yg_basic_lib.widget.mainload.YGPullExtendLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 计划执行的界面
 */
public class ImplementPlanFragment extends BaseLazyStudyFragment
        implements
        StudyFragment.NotifyTodayPlansListener,
        ImplementPlanView,
        CursorWheelLayout.OnLayoutFinishListener,
        CursorWheelLayout.OnMenuItemClickListener,
        CalendarView.OnCalendarSelectSingeDayListener, CalendarView.OnMonthChangeListener {

    /**
     * Bound to R.id.tv_calendar, the same view as calendarHintText. It shows the progress text,
     * and a click on it opens the self-evaluation dialog.
     */
    private TextView calendarText;
    /**
     * Visible only while there are plans. A click starts the tomato timer for currentPlan, or
     * opens the add-plan dialog when there is no current plan.
     */
    private FrameLayout addPlanLayout;

    private CursorWheelLayout startPlanWheel;
    private ImageView preMonthIcon, nextMonthIcon;
    private TextView currentMonthText, selectDayCountText;
    private CalendarView calendarView;
    private ImageView studyMineIcon;
    /**
     * Both hold today's date, with a 1-based month, and are set once in initListener.
     * onMonthChange compares the shown month against them.
     */
    private int currentMonth, currentYear;
    private TextView calendarHintText;
    private StudyFragment parentFragment;
    private TextView startStudyText;
    private TextView addPlanText;
    private TextView planTitleText;
    private ImageView completeIcon;
    private ImageView mainOperateIcon;
    /**
     * Set only from the operating slot's target content, and only when that slot has an image url.
     */
    private String targetUrl;

    // 计划Wheel的适配器
    private MainCursorWheelAdapter wheelAdapter;
    // 当前的任务
    private TodayPlansBean.TodayPlanDataBean currentPlan;
    /**
     * Holds the same parent as parentFragment, but it is set in initView, while parentFragment is
     * set in initListener or lazily by getStudyFragment.
     */
    private StudyFragment studyFragment;
    private ImplementPlanPresenter presenter;

    private YGPullExtendLayout pullLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_implement;
    }

    @Override
    protected void initView(View view) {
        // The cast requires the parent to be a StudyFragment; any other parent throws
        // ClassCastException here.
        studyFragment = (StudyFragment) getParentFragment();

        calendarText = (TextView) findViewById(R.id.tv_calendar);
        addPlanLayout = (FrameLayout) findViewById(R.id.fl_add_plan);
        startPlanWheel = (CursorWheelLayout) findViewById(R.id.v_start_plan);

        initViews();

        setupCalendarIcon();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        pullLayout = (YGPullExtendLayout) findViewById(R.id.pull_layout);
        selectDayCountText = (TextView) findViewById(R.id.tv_select_day_count);
        currentMonthText = (TextView) findViewById(R.id.tv_current_month);
        preMonthIcon = (ImageView) findViewById(R.id.iv_pre_month);
        nextMonthIcon = (ImageView) findViewById(R.id.iv_next_month);
        calendarView = (CalendarView) findViewById(R.id.calendar_view);
        studyMineIcon = (ImageView) findViewById(R.id.iv_study_mine);
        calendarHintText = (TextView) findViewById(R.id.tv_calendar);
        startStudyText = (TextView) findViewById(R.id.tv_start_study);
        planTitleText = (TextView) findViewById(R.id.tv_plan_title);
        completeIcon = (ImageView) findViewById(R.id.iv_complete);
        mainOperateIcon = (ImageView) findViewById(R.id.iv_main_operate);
        addPlanText = (TextView) findViewById(R.id.tv_add_plan);
    }

    @Override
    public void initData() {

        // Hides the calendar tip row, the left calendar icon and the selected-day count, so those
        // parts of the layout are never shown here.
        findViewById(R.id.ll_calendar_tip).setVisibility(View.GONE);
        findViewById(R.id.iv_left_calendar).setVisibility(View.GONE);
        findViewById(R.id.tv_select_day_count).setVisibility(View.GONE);

        // Every one of these views is dispatched through onClick, which lets the base class handle
        // the click first.
        calendarText.setOnClickListener(this);
        addPlanLayout.setOnClickListener(this);
        preMonthIcon.setOnClickListener(this);
        nextMonthIcon.setOnClickListener(this);
        startStudyText.setOnClickListener(this);
        studyMineIcon.setOnClickListener(this);
        mainOperateIcon.setOnClickListener(this);
        addPlanText.setOnClickListener(this);

        calendarView.setSelectSingleMode();
        calendarView.setOnMonthChangeListener(this);
        calendarView.setOnCalendarSelectSingeDayListener(this);
        startPlanWheel.setOnMenuItemClickListener(this);
        startPlanWheel.setOnLayoutFinishListener(this);

        calendarView.setClickMode(1);
        // Both month arrows start hidden. onMonthChange and onTodayPlansChanged decide later
        // whether each one is shown.
        nextMonthIcon.setVisibility(View.GONE);
        preMonthIcon.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        // With a current plan the timer starts at once. Without one the parent shows the add-plan
        // dialog and switches to its plan list page.
        if (viewId == R.id.fl_add_plan) {
            if (currentPlan != null) {
                startTomatoTime();
            } else {
                studyFragment.showAddPlanDialog();
                studyFragment.setCurrentPage(StudyFragment.PAGE_PLAN_LIST);
            }
        } else if (viewId == R.id.iv_pre_month) {
            if (calendarView != null) {
                calendarView.scrollToPre(true);
            }
        } else if (viewId == R.id.iv_next_month) {
            if (calendarView != null) {
                calendarView.scrollToNext(true);
            }
        } else if (viewId == R.id.tv_start_study) {
            startTomatoTime();
        } else if (viewId == R.id.tv_calendar) {
            // When the user is not logged in, the dialog opens only from the login success
            // callback, so a cancelled login shows nothing.
            if (!UserInfoManager.isLoggedIn()) {
                UserInfoManager.showLoginDialog((BaseActivity) context, new LoginDialog.OnLoginListener() {
                    @Override
                    public void onLoginSuccess() {
                        showEvaluateDialog();
                    }
                });
            } else {
                showEvaluateDialog();
            }

        } else if (viewId == R.id.iv_study_mine) {
            //跳转到我的界面
            YGRoute.activityRoute("/mine/mine").start(context);
        } else if (viewId == R.id.iv_main_operate) {
            // The click is ignored until onGlobalSettingsLoaded has stored a target url from the
            // operating slot.
            if (!TextUtils.isEmpty(targetUrl)) {
                CommonWebViewActivity.start(context, targetUrl);
            }
        } else if (viewId == R.id.tv_add_plan) {
            studyFragment.showAddPlanDialog();
            studyFragment.setCurrentPage(StudyFragment.PAGE_PLAN_LIST);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 200 is the one startTomatoTime uses. Only a result code of 200 as well
        // makes the parent reload its plans.
        if (requestCode == 200
                && resultCode == 200) {
            StudyFragment fragment = getStudyFragment();
            if (fragment != null) {
                fragment.refreshPlans();
            }
        }
    }

    /**
     * Left empty because the plans come from the parent fragment in initListener.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected void initListener() {

        // Calendar.MONTH is 0-based, so adding 1 gives 1 to 12; in March, for example, it gives 2
        // + 1 = 3.
        Calendar calendar = Calendar.getInstance();
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentYear = calendar.get(Calendar.YEAR);
        // Only the month number is compared, not the year.
        if (calendarView.getCurMonth() == currentMonth) {
            nextMonthIcon.setVisibility(View.GONE);
        }
        currentMonthText.setText(Utils.monthToChinese(currentMonth));

        // The presenter is created here rather than in initView, and onItemClick and onDestroy
        // depend on it existing.
        presenter = new ImplementPlanPresenter(this);

        parentFragment = (StudyFragment) getParentFragment();

        List<TodayPlansBean.TodayPlanDataBean> list = parentFragment.getTodayPlans();
        if (list != null && list.size() != 0) {
            // Each plan with status 0 gets a reminder, and the loop keeps overwriting currentPlan,
            // so the last unfinished plan wins. For statuses [1, 0, 0] the plan at index 2 becomes
            // current. When none has status 0, the first plan is used.
            for (TodayPlansBean.TodayPlanDataBean bean : list) {
                if (bean.getStatus() == 0) {
                    scheduleDailyNotification(bean);
                    currentPlan = bean;
                }
            }
            if (currentPlan == null) {
                currentPlan = list.get(0);
            }

            // The adapter is created here only for a non-empty list. Otherwise it stays null until
            // onTodayPlansChanged gets plans.
            wheelAdapter = new MainCursorWheelAdapter(list);
            startPlanWheel.setAdapter(wheelAdapter);

            addPlanLayout.setVisibility(View.VISIBLE);
            addPlanText.setVisibility(View.GONE);
        }

        // When the parent has progress text, it replaces the calendar text.
        String title = parentFragment.getProgressText();
        if (!TextUtils.isEmpty(title)) {
            calendarText.setText(title);
        }
    }

    /**
     * 设置日历图标
     */
    private void setupCalendarIcon() {
        // The bounds are set to 18dp square because setCompoundDrawables draws with the bounds as
        // given. The icon goes in the top slot, above the text.
        Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.study_calendar);
        drawable.setBounds(0, 0, Utils.dp2px(18.0f), Utils.dp2px(18.0f));
        calendarText.setCompoundDrawables(null, drawable, null, null);
    }

    @Override
    public void onMonthChange(int year, int month) {

        // The next-month arrow is hidden when the calendar shows this month and shown for any
        // other month.
        if (year == currentYear && month == currentMonth) {
            nextMonthIcon.setVisibility(View.GONE);
        } else {
            nextMonthIcon.setVisibility(View.VISIBLE);
        }

        // first_date is stored as yyyy-MM-dd. When the shown month is the month of that date, the
        // previous arrow is hidden. An empty value or a parse failure leaves the arrow as it was.
        String firstDate = SharedUtil.getString("first_date");
        if (!TextUtils.isEmpty(firstDate)) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date parsedFirstDate = simpleDateFormat.parse(firstDate);
                Calendar firstCalendar = Calendar.getInstance();
                firstCalendar.setTime(parsedFirstDate);
                int firstYear = firstCalendar.get(Calendar.YEAR);
                int firstMonth = firstCalendar.get(Calendar.MONTH) + 1;
                if (year == firstYear && month == firstMonth) {
                    preMonthIcon.setVisibility(View.GONE);
                } else {
                    preMonthIcon.setVisibility(View.VISIBLE);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // The month label follows the month the calendar reports, not the month saved in the
        // fields.
        currentMonthText.setText(Utils.monthToChinese(month));
    }

    /**
     * 获取StudyFragment
     *
     * @return StudyFragment
     */
    private StudyFragment getStudyFragment() {
        // Resolves the parent lazily, in case initListener has not run yet.
        if (parentFragment == null) {
            parentFragment = (StudyFragment) getParentFragment();
        }
        return parentFragment;
    }

    @Override
    public void onGlobalSettingsLoaded(String result) {

        // Nothing is done until the views are bound, because mainOperateIcon is null before
        // initViews.
        if (mainOperateIcon != null) {
            GlobalSettingBean.DataBean bean = null;
            // An empty response, or one that is not successful, falls back to the settings kept by
            // GlobalSettingManager.
            if (TextUtils.isEmpty(result)) {
                bean = GlobalSettingManager.getGlobalSetting();
            } else {
                GlobalSettingBean globalSettingBean =
                        JsonUtil.fromJson(result, GlobalSettingBean.class);
                if (globalSettingBean.isSuccess()) {
                    bean = globalSettingBean.getData();
                } else {
                    bean = GlobalSettingManager.getGlobalSetting();
                }
            }

            if (bean != null) {
                // 设置首页运营位图标
                GlobalSettingBean.DataBean.ContentBean operateBitBean =
                        bean.getHomepage_operating_bit();
                // When there is no slot, the icon keeps its current visibility. When the slot has
                // no image, the icon is hidden and targetUrl stays as it was.
                if (operateBitBean != null) {
                    String imgUrl = operateBitBean.getImg_url();
                    if (!TextUtils.isEmpty(imgUrl)) {
                        targetUrl = operateBitBean.getTarget_content();
                        mainOperateIcon.setVisibility(View.VISIBLE);
                        ImageManager.getInstance().loadImage(context, imgUrl, mainOperateIcon);
                    } else {
                        mainOperateIcon.setVisibility(View.GONE);
                    }
                }

                // 设置首页弹窗
                GlobalSettingBean.DataBean.ContentBean adBean = bean.getInterstitial();
                // An interstitial with an image url leads to showAdvertDialog, which limits the
                // advert itself.
                if (adBean != null && !TextUtils.isEmpty(adBean.getImg_url())) {
                    showAdvertDialog();
                }
            }
        }
    }

    @Override
    public void onTodayPlansChanged(List<TodayPlansBean.TodayPlanDataBean> list,
                                    int completedCount, int totalCount) {

        // The same first_date check as in onMonthChange, but made against today's month instead of
        // the shown month.
        String firstDate = SharedUtil.getString("first_date");
        if (!TextUtils.isEmpty(firstDate)) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date parsedFirstDate = simpleDateFormat.parse(firstDate);
                Calendar current = Calendar.getInstance();
                // These locals shadow the fields of the same names, so the fields keep the values
                // set in initListener.
                int currentYear = current.get(Calendar.YEAR);
                int currentMonth = current.get(Calendar.MONTH) + 1;

                Calendar firstCalendar = Calendar.getInstance();
                firstCalendar.setTime(parsedFirstDate);
                int firstYear = firstCalendar.get(Calendar.YEAR);
                int firstMonth = firstCalendar.get(Calendar.MONTH) + 1;
                if (currentYear == firstYear && currentMonth == firstMonth) {
                    preMonthIcon.setVisibility(View.GONE);
                } else {
                    preMonthIcon.setVisibility(View.VISIBLE);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Shows completed over total, for example 2 of 3 plans completed give "2/3".
        StringBuilder progressBuilder = new StringBuilder();
        progressBuilder.append(completedCount).append("/").append(totalCount);
        calendarText.setText(progressBuilder.toString());

        // An empty list resets the screen to its add-plan state: currentPlan is cleared, the
        // centre title is cleared and every wheel item view is removed.
        if (list == null || list.size() == 0) {
            addPlanLayout.setVisibility(View.GONE);
            addPlanText.setVisibility(View.VISIBLE);

            currentPlan = null;
            planTitleText.setBackgroundResource(R.drawable.select_add_plan);
            planTitleText.setText("");
            completeIcon.setVisibility(View.GONE);
            startPlanWheel.removeAllViews();
        } else {
            addPlanLayout.setVisibility(View.VISIBLE);
            addPlanText.setVisibility(View.GONE);

            // 列表中是否包含当前完成的计划
            if (list.contains(currentPlan)) {
                // The match relies on the bean's equals. The current plan's item fades from alpha
                // 1 to 0 over 500 ms and is disabled when the fade ends. When its view is not
                // found, the rest of the refresh is skipped, adapter update included.
                final View itemView = startPlanWheel.findItemView(currentPlan.getId());

                if (itemView == null) {
                    return;
                }

                itemView.clearAnimation();
                ObjectAnimator animator =
                        ObjectAnimator.ofFloat(itemView, "alpha", 1.0f, 0.0f);
                animator.setDuration(500);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        itemView.setEnabled(false);
                    }
                });
                animator.start();

                // currentPlan is swapped for the equal element of the new list, so the status
                // checked below is the updated one.
                int index = list.indexOf(currentPlan);
                if (index > list.size() || index == -1) {
                    return;
                }
                currentPlan = list.get(index);

                // 设置完成按钮可见或者不可见
                if (currentPlan.getStatus() == 1) {
                    completeIcon.setVisibility(View.VISIBLE);
                } else {
                    completeIcon.setVisibility(View.GONE);
                }

                // Every unfinished plan gets its reminder scheduled again from the fresh data.
                for (TodayPlansBean.TodayPlanDataBean bean : list) {
                    if (bean.getStatus() == 0) {
                        scheduleDailyNotification(bean);
                    }
                }
            } else {
                if (list == null || list.size() == 0) {
                    currentPlan = null;
                    planTitleText.setBackgroundResource(R.drawable.select_add_plan);
                    planTitleText.setText("");
                    completeIcon.setVisibility(View.GONE);
                } else {
                    for (TodayPlansBean.TodayPlanDataBean bean : list) {
                        // 取最后一个未完成的计划
                        if (bean.getStatus() == 0) {
                            // Each unfinished plan also gets its daily reminder in this pass.
                            scheduleDailyNotification(bean);
                            currentPlan = bean;
                        }
                    }

                    // 仍没有当前计划时，使用第一个计划
                    if (currentPlan == null) {
                        currentPlan = list.get(0);
                    }
                }
            }
            startPlanWheel.setLayoutCount(1);

            // The adapter is created on the first non-empty list and reused after that, with the
            // new plans and a data-change notice.
            if (wheelAdapter == null) {
                wheelAdapter = new MainCursorWheelAdapter(list);
                startPlanWheel.setAdapter(wheelAdapter);
            } else {
                wheelAdapter.setPlans(list);
                wheelAdapter.notifyDataSetChanged();
            }
        }
    }

    @SuppressLint("ObjectAnimatorBinding")
    @Override
    public void onItemClick(View view, int position) {

        if (startPlanWheel != null) {

            // The click is dropped unless ClickManager accepts it as valid for a 600 ms interval,
            // which guards against double taps that would start the animations twice.
            if (!ClickManager.getInstance().isValidClick(600)) {
                return;
            }

            // The completion animation runs before currentPlan changes, so it works on the item
            // and title as they stand.
            presenter.animateCompletion(startPlanWheel, view, planTitleText);

            if (getParentFragment() != null) {
                List<TodayPlansBean.TodayPlanDataBean> list =
                        getStudyFragment().getTodayPlans();
                // When position is past the end of the parent's list, the previous currentPlan is
                // kept.
                if (list != null && list.size() > position) {
                    currentPlan = list.get(position);
                }
            }

            if (currentPlan != null) {
                presenter.animatePlanItem(planTitleText, currentPlan, completeIcon);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The presenter is null when initListener never ran, so there is nothing to detach.
        if (presenter != null) {
            presenter.detachView();
        }
    }

    /**
     * 进入番茄时钟页面
     */
    private void startTomatoTime() {
        Intent intent = new Intent(context, TomatoTimeActivity.class);
        // TaskId is an empty string when there is no current plan.
        intent.putExtra("TaskId", currentPlan == null ? "" : currentPlan.getId());
        startActivityForResult(intent, 200);
    }

    /**
     * 弹出自我评估弹窗
     */
    private void showEvaluateDialog() {
        // SelfEvaluateDialog is added under the tag "Evaluate" only when no fragment with that tag
        // exists. If one exists, the back stack is popped instead. commitAllowingStateLoss avoids
        // the exception a plain commit throws after the state is saved.
        FragmentManager fm = getChildFragmentManager();
        Fragment fragment = fm.findFragmentByTag("Evaluate");
        if (fragment == null) {
            SelfEvaluateDialog dialog = new SelfEvaluateDialog();
            fm.beginTransaction().add(dialog, "Evaluate").commitAllowingStateLoss();
        } else {
            fm.popBackStack();
        }
    }

    @Override
    public void onLayoutFinish() {
        // 布局完成后隐藏当前计划对应的条目
        if (currentPlan != null) {
            // The item is looked up by plan id. When the wheel has no item for it, currentPlan is
            // cleared and the centre is left unchanged.
            View itemView = startPlanWheel.findItemView(currentPlan.getId());
            if (itemView == null) {
                currentPlan = null;
                return;
            }

            // The current plan's item is hidden and disabled because the centre title stands in
            // for it.
            itemView.setEnabled(false);
            itemView.setAlpha(0.0f);

            // 设置中间选中的计划
            planTitleText.setEnabled(true);
            planTitleText.setBackgroundResource(R.mipmap.main_impl_plan_bg);

            // Only the first character of the title is shown; for example, "Reading" gives "R".
            String title = currentPlan.getTitle();
            if (!TextUtils.isEmpty(title) && title.length() >= 1) {
                String firstWord = title.substring(0, 1);
                planTitleText.setText(firstWord);
            }

            // Status 1 shows the complete mark. Status 0 is what the rest of the class treats as
            // unfinished.
            if (currentPlan.getStatus() == 1) {
                completeIcon.setVisibility(View.VISIBLE);
            } else {
                completeIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void OnCalendarSelectSingeDay(final com.mitevan.yg_basic_lib.widget.calendar.Calendar calendar) {

        // This uses the same 600 ms click filter as onItemClick.
        if (!ClickManager.getInstance().isValidClick(600)) {
            return;
        }

        if (UserInfoManager.isLoggedIn()) {
            // The calendar's toString() value is passed as the day for the study record screen.
            StudyRecordActivity.start(context, calendar.toString());
        } else {
            UserInfoManager.showLoginDialog((BaseActivity) context, new LoginDialog.OnLoginListener() {
                @Override
                public void onLoginSuccess() {
                    StudyRecordActivity.start(context, calendar.toString());
                }
            });
        }
    }

    /**
     * 设置计划提醒时间前一分钟的每日通知
     *
     * @param plan 计划
     */
    private void scheduleDailyNotification(TodayPlansBean.TodayPlanDataBean plan) {

        // A null plan, or one without a notify time, gets no reminder.
        if (plan == null) {
            return;
        }

        // 获取提醒时间
        String todayPlanNotifyTime = plan.getNotify_time();
        if (TextUtils.isEmpty(todayPlanNotifyTime)) {
            return;
        }

        // Only the hour and minute of the HH:mm time are used; the parsed date part is ignored.
        SimpleDateFormat simpleDateFormatHHMM = new SimpleDateFormat("HH:mm");
        try {
            Date date = simpleDateFormatHHMM.parse(todayPlanNotifyTime);
            Calendar notifyCalendar = Calendar.getInstance();
            notifyCalendar.setTime(date);
            int targetHour = notifyCalendar.get(Calendar.HOUR_OF_DAY);
            int targetMinute = notifyCalendar.get(Calendar.MINUTE);

            Calendar curCalendar = Calendar.getInstance();
            int curHour = curCalendar.get(Calendar.HOUR_OF_DAY);
            int curMinute = curCalendar.get(Calendar.MINUTE);

            // Times earlier than now today are skipped. For example, at 14:30 a time of 14:20 is
            // skipped, while 14:45 is kept.
            if (targetHour < curHour || targetHour == curHour && targetMinute < curMinute) {
                return;
            }

            // The hour is borrowed so that minute minus one stays in range. A time of 09:00
            // becomes hour 8, minute 60, and is scheduled at 8:59, while 09:15 is scheduled at
            // 9:14.
            if (targetMinute == 0) {
                targetHour--;
                targetMinute = 60;
            }

            StringBuilder notifyContentBuilder = new StringBuilder("再有1分钟,");
            notifyContentBuilder.append(plan.getTitle())
                    .append("的时间就到啦，快来开启你的学习之旅吧>");

            // The extras mark the notification as a tomatoTiming action for this plan's id.
            final HashMap<String, String> customDict = new HashMap<String, String>();
            customDict.put("action", "tomatoTiming");
            customDict.put("task_id", plan.getId());
            // The plan id is parsed as a long to serve as the notification id, so it must be
            // numeric. A NumberFormatException is not caught by the ParseException handler.
            JPushManager.addDailyNotification(Long.parseLong(plan.getId()),
                    100011, "",
                    notifyContentBuilder.toString(), customDict,
                    targetHour, targetMinute - 1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示广告弹窗
     */
    private void showAdvertDialog() {
        // The key holds the date on which the advert was last shown.
        String date = SharedUtil.getString("showAdvertDialog");
        String currentDate = DateUtils.getCurrentDate(DateUtils.DEFAULT_PATTERN);

        // The stored value is written before the dialog is added. The advert therefore shows at
        // most once a day.
        if (currentDate.equals(date)) {
            return;
        } else {
            SharedUtil.putString("showAdvertDialog", currentDate);
        }

        // This uses the same find-or-pop pattern by tag as showEvaluateDialog, here with the tag
        // "AdvertDialog".
        FragmentManager fm = getChildFragmentManager();
        Fragment fragment = fm.findFragmentByTag("AdvertDialog");
        if (fragment == null) {
            AdvertDialog dialog = new AdvertDialog();
            fm.beginTransaction().add(dialog, "AdvertDialog").commitAllowingStateLoss();
        } else {
            fm.popBackStack();
        }
    }
}
