/*
 * Drives the week-plan screen: it loads a week of plans through the WeekPlansModel that
 * createModel returns, and saves plans through a separate TodayPlansModel, reporting back through
 * WeekPlansView. Both requests use JsonObjCallBack hooks. For saves, before and after show and
 * dismiss a progress dialog; for loads, they drive the view's loading state. The result handlers
 * then choose between view callbacks and toasts. The adapter is built on the first successful load
 * and refilled on later loads, so the view is handed the same instance each time.
 */
package com.mitevan.app.uke.study.ui.main.presenter;

import android.content.Context;

import com.mitevan.app.uke.study.ui.main.StudyFragment;
import com.mitevan.app.uke.study.ui.main.adapter.WeekPlansAdapter;
import com.mitevan.app.uke.study.ui.main.bean.TodayPlansBean;
import com.mitevan.app.uke.study.ui.main.bean.WeekPlansBean;
import com.mitevan.app.uke.study.ui.main.model.TodayPlansModel;
import com.mitevan.app.uke.study.ui.main.model.WeekPlansModel;
import com.mitevan.app.uke.study.ui.main.view.WeekPlansView;
import com.mitevan.yg_basic_lib.manager.JPushManager;
import com.mitevan.yg_basic_lib.mvp.BaseModel;
import com.mitevan.yg_basic_lib.mvp.BasePresenter;
import com.mitevan.yg_basic_lib.net.RequestParams;
import com.mitevan.yg_basic_lib.net.response.JsonObjCallBack;
import com.mitevan.yg_basic_lib.net.response.ResponseBaseBean;
import com.mitevan.yg_basic_lib.utils.DateUtils;
import com.mitevan.yg_basic_lib.utils.SharedUtil;
import com.mitevan.yg_basic_lib.utils.ToastManager;
import com.mitevan.yg_basic_lib.widget.CustomProgressDialog;

import java.util.List;

import okhttp3.Request;

/**
 * 周计划页面 Presenter
 */
public class WeekPlansPresenter extends BasePresenter {

    /**
     * Created on the first successful load and reused afterwards; the listener passed in at
     * construction goes only to this adapter.
     */
    private WeekPlansAdapter adapter;
    private Context context;
    /**
     * Built lazily by the first save and kept for later saves.
     */
    private CustomProgressDialog progressDialog;
    private StudyFragment.NotifyWeekPlansListener listener;
    /**
     * Saving goes through this model, while loading casts the inherited model to the
     * WeekPlansModel type.
     */
    private TodayPlansModel todayPlansModel;

    public WeekPlansPresenter(Context context, StudyFragment.NotifyWeekPlansListener listener, WeekPlansView mvpView) {
        super(mvpView);
        this.context = context;
        this.listener = listener;
        todayPlansModel = new TodayPlansModel();
    }

    /**
     * Returns the WeekPlansModel from createModel; loadWeekPlans casts the inherited model to that
     * type.
     */
    public BaseModel initModel() {
        return createModel();
    }

    public WeekPlansModel createModel() {
        return new WeekPlansModel();
    }

    /**
     * 保存本周计划
     *
     * @param params 参数
     */
    public void savePlans(RequestParams params) {
        todayPlansModel.savePlans(params, new JsonObjCallBack<ResponseBaseBean>() {
            @Override
            public void onSuccess(ResponseBaseBean result, Request request) {
                handleSaveResult(result, request);
            }

            @Override
            public void before(Request request) {
                if (progressDialog == null) {
                    progressDialog = new CustomProgressDialog(context, "保存中");
                }
                progressDialog.show();
            }

            @Override
            public void after(Request request) {
                progressDialog.dismiss();
            }

            public void handleSaveResult(ResponseBaseBean bean, Request request) {
                // A code of 1 counts as saved; any other code is shown in the toast.
                if (bean.getCode() == 1) {
                    // The push tag is set only while the stored isCreatePlan flag reads false; the
                    // tag is T_ followed by today's year, month and day joined by underscores.
                    if (!SharedUtil.getBoolean("isCreatePlan")) {
                        JPushManager.setTag("T_" + DateUtils.getCurrentDate("yyyy_MM_dd"));
                    }
                    ((WeekPlansView) WeekPlansPresenter.this.view).onPlansSaved();
                } else {
                    ToastManager.showToast("计划保存失败: " + bean.getCode());
                }
            }

            @Override
            public void onFail(Exception e, Request request) {
                ToastManager.showToast("计划保存失败");
            }
        });
    }

    /**
     * 加载本周计划
     *
     * @param firstDate 起始日期
     */
    public void loadWeekPlans(String firstDate) {
        ((WeekPlansModel) model).loadWeekPlans(firstDate, new JsonObjCallBack<WeekPlansBean>() {
            @Override
            public void onSuccess(WeekPlansBean result, Request request) {
                handleWeekPlans(result, request);
            }

            @Override
            public void before(Request request) {
                super.before(request);
                ((WeekPlansView) WeekPlansPresenter.this.view).showLoading();
            }

            @Override
            public void after(Request request) {
                super.after(request);
                ((WeekPlansView) WeekPlansPresenter.this.view).hideLoading();
            }

            public void handleWeekPlans(WeekPlansBean bean, Request request) {
                if (bean.isSuccess()) {
                    // Each inner list is one group of TodayPlanDataBean entries; the nested list
                    // goes to the adapter as received.
                    List<List<TodayPlansBean.TodayPlanDataBean>> dataBean = bean.getData();
                    // The first load builds the adapter with the listener, later loads only
                    // replace its plans, and the same instance is handed to the view each time.
                    if (adapter == null) {
                        adapter = new WeekPlansAdapter(context, listener, dataBean);
                    } else {
                        adapter.setPlans(bean.getData());
                    }
                    ((WeekPlansView) WeekPlansPresenter.this.view).setAdapter(adapter);
                } else {
                    // The server code goes into the toast and the view switches to its failure
                    // state.
                    ToastManager.showToast("获取失败 code: " + bean.getCode());
                    ((WeekPlansView) WeekPlansPresenter.this.view).showLoadFailed();
                }
            }

            @Override
            public void onFail(Exception e, Request request) {
                // A network failure shows the exception message after the same code label.
                ToastManager.showToast("获取失败 code: " + e.getMessage());
                ((WeekPlansView) WeekPlansPresenter.this.view).showLoadFailed();
            }
        });
    }
}
