/*
 * Lists every plan of the user in two sections, unfinished and finished, inside one scrolling
 * container. Tapping the error text reloads the lists. The edit button opens AddPlanDialog, and a
 * long press asks to delete the plan. All requests go through StudyPlanPresenter, which reports
 * back through the view methods here. Note that refresh opens the progress dialog before a delete
 * or update and showLoading closes it, and showEmptyPlans reloads after a delete. The two lists
 * are rebuilt with fresh adapters on every load.
 */
package com.mitevan.app.uke.study.ui.record;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mitevan.app.uke.study.R;
import com.mitevan.app.uke.study.dialog.AddPlanDialog;
import com.mitevan.app.uke.study.ui.main.adapter.TodayPlansAdapter;
import com.mitevan.app.uke.study.ui.main.bean.TodayPlansBean;
import com.mitevan.app.uke.study.ui.main.presenter.StudyPlanPresenter;
import com.mitevan.app.uke.study.ui.record.view.StudyPlanRecordView;
import com.mitevan.yg_basic_lib.adapter.MultiItemTypeAdapter;
import com.mitevan.yg_basic_lib.adapter.base.ViewHolder;
import com.mitevan.yg_basic_lib.base.BaseMvpActivity;
import com.mitevan.yg_basic_lib.dialog.BaseDialog;
import com.mitevan.yg_basic_lib.dialog.CommonDialog;
import com.mitevan.yg_basic_lib.net.RequestParams;
import com.mitevan.yg_basic_lib.widget.CustomProgressDialog;
import com.mitevan.yg_basic_lib.widget.NoScrollLayoutManager;
import com.mitevan.yg_basic_lib.widget.YGListView;

import java.util.List;

/**
 *  页面功能：备考计划，我的全部计划（未完成、已完成），编辑，长按删除
 */
public class StudyPlanRecordActivity extends BaseMvpActivity implements StudyPlanRecordView,
        MultiItemTypeAdapter.OnItemClickListener, TodayPlansAdapter.OnEditPlanListener,
        AddPlanDialog.OnSendCallback {

    private View backView;
    private View plansContainer;
    private View progressView;
    private TextView emptyView;
    private TextView errorView;
    private TextView unfinishTitle;
    private TextView finishTitle;
    private YGListView unfinishListView;
    private YGListView finishListView;
    /**
     * At most one progress dialog exists at a time; refresh dismisses the old one before it
     * replaces it.
     */
    private CustomProgressDialog progressDialog;
    /**
     * Holds the most recent edit dialog. Whether it is still added decides the progress label and
     * which dialog onUpdateSuccess closes.
     */
    private AddPlanDialog addPlanDialog;

    @Override
    protected StudyPlanPresenter createPresenter() {
        // The activity serves as both the view and the context for the presenter.
        return new StudyPlanPresenter(this, this);
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_study_plan_record;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void initView() {
        backView = findViewById(R.id.iv_back);
        plansContainer = findViewById(R.id.sl_plans);
        progressView = findViewById(R.id.v_progress);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        errorView = (TextView) findViewById(R.id.tv_error);
        unfinishTitle = (TextView) findViewById(R.id.tv_unfinish_title);
        finishTitle = (TextView) findViewById(R.id.tv_finish_title);
        unfinishListView = (YGListView) findViewById(R.id.lv_unfinish_plans);
        finishListView = (YGListView) findViewById(R.id.lv_finish_plans);
        // Both lists get the same setup, because each sits inside the outer scroll container.
        initListView(unfinishListView);
        initListView(finishListView);
    }

    // 列表放在ScrollView中，自身不滚动
    private void initListView(YGListView listView) {
        NoScrollLayoutManager layoutManager = new NoScrollLayoutManager(this);
        // Scrolling is turned off so the outer container does all the scrolling and the list shows
        // every row.
        layoutManager.setScrollEnabled(false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        // Paging and pull-to-refresh are off; a reload always fetches the full list through the
        // presenter.
        listView.setLoadingMoreEnabled(false);
        listView.setPullRefreshEnabled(false);
    }

    @Override
    public void initListener() {
        // Both views use the activity's own onClicks, where they are told apart by id.
        backView.setOnClickListener(this);
        errorView.setOnClickListener(this);
        ((StudyPlanPresenter) presenter).loadAllPlans();
    }

    @Override
    public void onClicks(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_error) {
            ((StudyPlanPresenter) presenter).loadAllPlans();
        }
    }

    /**
     * StudyPlanRecordView实现方法
     */
    // finishedPlans 已完成的计划，unfinishedPlans 未完成的计划
    @Override
    public void showAllPlans(List<TodayPlansBean.TodayPlanDataBean> finishedPlans, List<TodayPlansBean.TodayPlanDataBean> unfinishedPlans) {
        // Both sections are always updated, so a section that became empty gets hidden. The empty
        // text shows only when both are empty. Example: 0 unfinished and 3 finished plans hide the
        // unfinished section and the empty text, and show the finished section.
        boolean hasUnfinish = showPlans(unfinishTitle, unfinishListView, unfinishedPlans);
        boolean hasFinish = showPlans(finishTitle, finishListView, finishedPlans);
        emptyView.setVisibility(hasUnfinish || hasFinish ? View.GONE : View.VISIBLE);
    }

    private boolean showPlans(TextView titleView, YGListView listView, List<TodayPlansBean.TodayPlanDataBean> plans) {
        // null and an empty list are handled the same way, so a reply missing either key just
        // hides that section.
        if (plans == null || plans.isEmpty()) {
            titleView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            return false;
        }
        titleView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        // A new adapter is created on every load instead of updating the old one, so the lists
        // always show exactly the latest reply.
        TodayPlansAdapter adapter = new TodayPlansAdapter(this, R.layout.empty_view_today_plans, plans);
        adapter.setOnItemClickListener(this);
        adapter.setOnEditPlanListener(this);
        listView.setAdapter(adapter);
        return true;
    }

    // 删除成功后重新加载（进度已在请求结束时由 showLoading 关闭）
    @Override
    public void showEmptyPlans() {
        ((StudyPlanPresenter) presenter).loadAllPlans();
    }

    // 删除、更新请求前，显示进度
    @Override
    public void refresh() {
        // Dismiss first, so a second request started before the first finished doesn't leave an
        // orphan dialog on screen.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // The label depends only on whether the edit dialog is still attached: attached means a
        // save is running, otherwise a delete is.
        progressDialog = new CustomProgressDialog(this, addPlanDialog != null && addPlanDialog.isAdded() ? "保存中" : "删除中");
        progressDialog.show();
    }

    // 请求结束，关闭进度
    @Override
    public void showLoading() {
        // Only dismisses; the dialog object is kept and dismissed again by the next refresh.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showProgressView() {
        // All three state views are hidden, so only the progress indicator is visible while
        // loading.
        plansContainer.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showContent() {
        // emptyView and errorView are not touched here: showProgressView has already hidden both,
        // and showAllPlans decides the empty text.
        plansContainer.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void showErrorView() {
        // The error text doubles as a retry button, as wired in initListener.
        plansContainer.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    // 本页不新建计划，也不显示今日计划
    @Override
    public void onSaveSuccess() {
    }

    @Override
    public void onUpdateSuccess() {
        // Only reached after onSend, which needs addPlanDialog to exist. The dialog is closed
        // before the reload so its attached state no longer affects the progress label.
        addPlanDialog.dismiss();
        ((StudyPlanPresenter) presenter).loadAllPlans();
    }

    @Override
    public void onEditPlan(final TodayPlansBean.TodayPlanDataBean plan) {
        // A new dialog is created for each edit, which replaces the reference used by refresh and
        // onUpdateSuccess.
        addPlanDialog = AddPlanDialog.show(getSupportFragmentManager(), this);
        addPlanDialog.setOnShowingListener(new BaseDialog.OnShowingListener() {
            @Override
            public void onShowing() {
                // The fields are filled when the dialog reports it is showing, not right after
                // show(). A fragment dialog's views are not yet created when show() returns.
                addPlanDialog.fillFromPlan(plan);
            }
        });
    }

    @Override
    public void onSend(RequestParams params, String planId) {
        // The id of the plan being edited is added to the dialog's other fields, so the presenter
        // updates that plan rather than creating a new one.
        params.put("task_id", planId);
        ((StudyPlanPresenter) presenter).updatePlan(params);
    }

    @Override
    public void checkNotificationReminder(boolean isEnable) {
    }

    @Override
    public void showTodayPlans(List<TodayPlansBean.TodayPlanDataBean> todayPlans, int completed, int total) {
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public boolean onItemLongClick(View view, final RecyclerView.ViewHolder holder, int position) {
        // The confirmation runs before anything is deleted; cancelling does nothing.
        new CommonDialog.Builder(this)
                .setContent("确定删除吗?")
                .setOnClicksListener(new CommonDialog.OnClicks() {
                    @Override
                    public void onOkClicks(View v) {
                        // 计划id保存在条目根View的tag中
                        String planId = (String) ((ViewHolder) holder).getConvertView().getTag();
                        ((StudyPlanPresenter) presenter).deletePlan(planId);
                    }

                    @Override
                    public void onCancelClicks(View v) {
                    }
                }).show();
        // Returning true reports the long press as handled.
        return true;
    }
}
