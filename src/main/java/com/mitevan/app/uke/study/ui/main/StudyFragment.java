/*
 * Hosts a three-page ViewPager (sign-in, study, plan list) and serves as the view for
 * StudyPlanPresenter, which loads, saves and updates today's plans. Loaded plans are cached for
 * the getters and pushed to every page fragment that implements NotifyTodayPlansListener. Plans
 * reload on resume when logged in, after a save or update, on retry and on a 200/200 activity
 * result. AddPlanDialog sends its input back through onSend; addPlanDialog holds the latest
 * dialog, which the success callbacks and showEditPlanDialog act on. Progress and error views are
 * ViewStubs inflated on first use and then only toggled.
 */
package com.mitevan.app.uke.study.ui.main;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.mitevan.app.uke.study.R;
import com.mitevan.app.uke.study.dialog.AddPlanDialog;
import com.mitevan.app.uke.study.server.FloatingViewService;
import com.mitevan.app.uke.study.ui.main.adapter.StudyAdapter;
import com.mitevan.app.uke.study.ui.main.bean.TodayPlansBean;
import com.mitevan.app.uke.study.ui.main.presenter.StudyPlanPresenter;
import com.mitevan.app.uke.study.ui.main.view.SavePlanView;
import com.mitevan.yg_basic_lib.base.BaseActivity;
import com.mitevan.yg_basic_lib.base.BaseMvpFragment;
import com.mitevan.yg_basic_lib.dialog.BaseDialog;
import com.mitevan.yg_basic_lib.dialog.OpenNotificationDialog;
import com.mitevan.yg_basic_lib.mvp.BasePresenter;
import com.mitevan.yg_basic_lib.net.RequestParams;
import com.mitevan.yg_basic_lib.utils.SharedUtil;
import com.mitevan.yg_basic_lib.utils.ToastManager;
import com.mitevan.yg_basic_lib.utils.UserInfoManager;
import com.mitevan.yg_basic_lib.widget.CustomProgressDialog;
import com.mitevan.yg_basic_lib.widget.YGPageView;

import java.util.Calendar;
import java.util.List;

public class StudyFragment extends BaseMvpFragment implements
        ViewPager.OnPageChangeListener, AddPlanDialog.OnSendCallback, SavePlanView, YGPageView.OnRetryListener {

    /**
     * 签到页面
     */
    public static final int PAGE_SIGN_IN = 0;
    /**
     * 学习页面
     */
    public static final int PAGE_STUDY = 1;
    /**
     * 计划列表页面
     */
    public static final int PAGE_PLAN_LIST = 2;

    /**
     * True until the first showTodayPlans, so handleTomatoState runs at most once per fragment
     * instance.
     */
    private boolean isFirstLoad = true;
    private ViewPager viewPager;
    private StudyAdapter adapter;
    private CustomProgressDialog saveProgressDialog;
    /**
     * Null until the first showTodayPlans; getTodayPlans returns this same list.
     */
    private List<TodayPlansBean.TodayPlanDataBean> todayPlans;
    /**
     * Built as "completed/total", e.g. 2 of 5 done gives "2/5".
     */
    private String planProgress;
    private View progressView;
    private View errorView;

    /**
     * Declares no values and no retention, so it only labels setCurrentPage's parameter; any int
     * is accepted.
     */
    public @interface Page {

    }

    @Override
    protected BasePresenter createPresenter() {
        // Every cast of presenter to StudyPlanPresenter below relies on this returning a
        // StudyPlanPresenter, which the declared return type of createStudyPlanPresenter ensures.
        return createStudyPlanPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_study;
    }

    protected String from;

    @Override
    protected void initView(View contentView) {
        viewPager = (ViewPager) findViewById(R.id.vp_study);
        // With three pages, a limit of 3 keeps every page's fragment alive, so none is destroyed
        // while swiping.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClicks(View v) {

    }

    @Override
    protected void initListener() {
        // getArguments() must be non-null here. A null or empty "from" opens the study page.
        from = getArguments().getString("from");
        adapter = new StudyAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        if (TextUtils.isEmpty(from)) {
            setCurrentPage(PAGE_STUDY);
        } else {
            // 首页添加第一个计划跳转至此
            switch (from) {
                // Coming from the first-plan entry on the home page opens the add dialog and
                // switches to PAGE_PLAN_LIST.
                case "add_first_plan":
                    showAddPlanDialog();
                    setCurrentPage(PAGE_PLAN_LIST);
                    break;
                // Any other "from" value opens the study page without the dialog.
                default:
                    setCurrentPage(PAGE_STUDY);
                    break;
            }
        }
    }

    /**
     * 设置默认展示的页面
     */
    public void setCurrentPage(@Page int page) {
        viewPager.setCurrentItem(page);
    }

    /**
     * 点击添加编辑计划
     */
    public void showAddPlanDialog() {
        // Replaces addPlanDialog on each call, so the success callbacks dismiss only the most
        // recently opened dialog.
        addPlanDialog = AddPlanDialog.show(getChildFragmentManager(), StudyFragment.this);
    }

    /**
     * 新手引导
     */
    public void showGuideIfNeeded() {
        // The flag is stored before launching, so the guide is tried once ever, even if the
        // delayed launch never starts. The host must be a BaseActivity for the cast to work.
        if (!SharedUtil.getBoolean("showGuideDialog")) {
            SharedUtil.putBoolean("showGuideDialog", true);
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(context, GuideActivity.class);
                    ((BaseActivity) context).startActivityForResult(intent, 100);
                }
            }, 400);
        }
    }

    public void refreshPlans() {
        if (presenter != null) {
            ((StudyPlanPresenter) presenter).loadTodayPlans();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, but only for a logged-in user.
        if (UserInfoManager.isLoggedIn()) {
            refreshPlans();
        }
    }

    @Override
    public void onSend(RequestParams params, String planId) {
        // An empty planId means a new plan. Otherwise the id is sent as "task_id" with an update,
        // and a null params on that path sends nothing.
        if (TextUtils.isEmpty(planId)) {
            ((StudyPlanPresenter) presenter).savePlan(params);
        } else {
            if (params != null) {
                params.put("task_id", planId);
                ((StudyPlanPresenter) presenter).updatePlan(params);
            }
        }
    }

    @Override
    public void refresh() {
        // Each call makes a new "保存中" dialog; showLoading and the success callbacks dismiss the
        // latest one.
        saveProgressDialog = new CustomProgressDialog(getActivity(), "保存中");
        saveProgressDialog.show();
    }

    @Override
    public void showLoading() {
        if (saveProgressDialog != null) saveProgressDialog.dismiss();
    }

    protected StudyPlanPresenter createStudyPlanPresenter() {
        return new StudyPlanPresenter(this, context);
    }

    @Override
    public void onSaveSuccess() {
        if (saveProgressDialog != null) saveProgressDialog.dismiss();
        // Shown after every successful save, but not after an update.
        OpenNotificationDialog.showDialog(context, "为了学习计划的顺利进行，请先在系统设置中打开棠果的消息提醒");
        refreshPlans();
        // The toast and dismiss happen only if a dialog was opened from this fragment.
        if (addPlanDialog != null) {
            ToastManager.showToast("保存成功");
            addPlanDialog.dismiss();
        }
    }

    @Override
    public void onUpdateSuccess() {
        if (saveProgressDialog != null) saveProgressDialog.dismiss();
        refreshPlans();
        if (addPlanDialog != null) {
            ToastManager.showToast("更新成功");
            addPlanDialog.dismiss();
        }
    }

    @Override
    public void showProgressView() {
        // After the first inflate the stub leaves the hierarchy and this lookup returns null, but
        // by then progressView is set and the stub is not used.
        ViewStub progressStub = (ViewStub) findViewById(R.id.vs_progress);
        viewPager.setVisibility(View.GONE);
        if (progressView == null) {
            progressView = progressStub.inflate();
        } else {
            progressView.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void showContent() {
        viewPager.setVisibility(View.VISIBLE);
        if (progressView != null) progressView.setVisibility(View.GONE);
        if (errorView != null) errorView.setVisibility(View.GONE);
    }

    @Override
    public void showErrorView() {
        // Same inflate-once pattern; the retry on network_error_tv reloads plans.
        ViewStub errorStub = (ViewStub) findViewById(R.id.vs_error);
        if (errorView == null) {
            errorView = errorStub.inflate();
            findViewById(R.id.network_error_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshPlans();
                }
            });
        } else {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void checkNotificationReminder(boolean isEnable) {
        // When the presenter passes false, nothing is stored or shown.
        if (!isEnable) return;
        //检查用户是否关闭通知权限，每隔3天提醒一次
        long preDisplay = SharedUtil.getLong("openApp");
        long nowDisplay = Calendar.getInstance().getTimeInMillis();
        // A stored 0 means no visit yet, so the first call only records the time. After that the
        // dialog shows once 3 days (259,200,000 ms) have passed and the interval restarts: at 2
        // days after nothing happens, at 3 days after it shows.
        if (preDisplay == 0) {
            SharedUtil.putLong("openApp", nowDisplay);
        } else if (nowDisplay - preDisplay >= 3 * 24 * 60 * 60 * 1000) {
            SharedUtil.putLong("openApp", nowDisplay);
            OpenNotificationDialog.showDialog(context, " 打开棠果的消息提醒，学习之旅，在此启航 ");
        }
    }

    @Override
    public void showTodayPlans(List<TodayPlansBean.TodayPlanDataBean> todayPlans, int completed, int total) {
        this.todayPlans = todayPlans;
        planProgress = completed + "/" + total;
        Fragment[] fragments = adapter.getFragments();
        // Each page implementing the listener gets the same list and counts; other pages are
        // skipped.
        for (Fragment fragment : fragments) {
            if (fragment instanceof NotifyTodayPlansListener) {
                ((NotifyTodayPlansListener) fragment).onTodayPlansChanged(todayPlans, completed, total);
            }
        }
        // 主动触发番茄钟显示
        if (isFirstLoad) {
            // Cleared before handing off, so reloads from onResume or saves never trigger
            // handleTomatoState again.
            isFirstLoad = false;
            ((StudyPlanPresenter) presenter).handleTomatoState(todayPlans, this);
        }
        // 隐藏悬浮窗口
        if (SharedUtil.getBoolean("IS_SHOW_FLOATING_VIEW")) {
            // Stops the floating-view service whenever plans arrive while the flag is set; the
            // flag itself stays as is.
            Intent intent = new Intent(context, FloatingViewService.class);
            context.stopService(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 200 with result 200 reloads; the guide's request 100 is not handled here.
        if (requestCode == 200 && resultCode == 200) {
            refreshPlans();
        }
    }

    public List<TodayPlansBean.TodayPlanDataBean> getTodayPlans() {
        return todayPlans;
    }

    /**
     * Null before the first load, like getTodayPlans.
     */
    public String getProgressText() {
        return planProgress;
    }

    private AddPlanDialog addPlanDialog;

    /**
     * fillFromPlan waits for the dialog's showing callback instead of running right after show.
     */
    public void showEditPlanDialog(final TodayPlansBean.TodayPlanDataBean plan) {
        showAddPlanDialog();
        addPlanDialog.setOnShowingListener(new BaseDialog.OnShowingListener() {
            @Override
            public void onShowing() {
                addPlanDialog.fillFromPlan(plan);
            }
        });
    }

    @Override
    public void retry(View view) {
        refreshPlans();
    }

    /**
     * Implemented by pager pages that need each loaded plan list with its completed and total
     * counts.
     */
    public interface NotifyTodayPlansListener {

        void onTodayPlansChanged(List<TodayPlansBean.TodayPlanDataBean> planDataBeanList,
                                 int completedCount, int totalCount);

    }

    public interface NotifyWeekPlansListener {

        void onPlanClick(String planId, int dayColumn);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Checked every time the study page is selected; the stored flag keeps the guide to a
        // single launch.
        if (PAGE_STUDY == position) {
            showGuideIfNeeded();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
