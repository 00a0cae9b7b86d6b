/*
 * Backs the today's plans screen. deletePlan asks TodayPlansModel to remove a plan, shows the
 * view's progress indicator for the length of the request, and on success cancels the plan's local
 * notification and tells the view. getDayDiff turns two date strings into a day count.
 */
package com.mitevan.app.uke.study.ui.main.presenter;

import android.text.TextUtils;

import com.mitevan.app.uke.study.ui.main.model.TodayPlansModel;
import com.mitevan.app.uke.study.ui.main.view.TodayPlansView;
import com.mitevan.yg_basic_lib.manager.JPushManager;
import com.mitevan.yg_basic_lib.mvp.BaseModel;
import com.mitevan.yg_basic_lib.mvp.BasePresenter;
import com.mitevan.yg_basic_lib.net.response.JsonObjCallBack;
import com.mitevan.yg_basic_lib.net.response.ResponseBaseBean;
import com.mitevan.yg_basic_lib.utils.DateUtils;
import com.mitevan.yg_basic_lib.utils.ToastManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import okhttp3.Request;

public class TodayPlansPresenter extends BasePresenter {
    public BaseModel initModel() {
        return createModel();
    }

    public TodayPlansPresenter(TodayPlansView view) {
        super(view);
    }

    public TodayPlansModel createModel() {
        return new TodayPlansModel();
    }

    /**
     * planId must be numeric: the success path parses it with Long.parseLong to find the local
     * notification, so a non-numeric id throws after the server has already deleted the plan.
     */
    public void deletePlan(final String planId) {

        ((TodayPlansModel) model).deletePlan(planId, new JsonObjCallBack<ResponseBaseBean>() {
            @Override
            public void onSuccess(ResponseBaseBean result, Request request) {
                handleResult(result, request);
            }

            @Override
            public void before(Request request) {
                super.before(request);
                ((TodayPlansView) view).showProgress();
            }

            @Override
            public void after(Request request) {
                ((TodayPlansView) view).hideProgress();
            }

            @Override
            public void onFail(Exception e, Request request) {
                ToastManager.showToast("计划删除失败");
            }

            // The local notification is removed before the view is told, so the view's handler
            // runs with the reminder already cancelled.
            public void handleResult(ResponseBaseBean response, Request request) {
                if (response.isSuccess()) {
                    JPushManager.removeLocalNotification(Long.parseLong(planId));
                    ((TodayPlansView) view).onPlanDeleted();
                    ToastManager.showToast("计划删除成功");
                } else {
                    ToastManager.showToast("计划删除失败 code: " + response.getCode());
                }
            }
        });
    }

    /**
     * 获取2个时间点的间隔天数
     *
     * @param first  date string
     * @param second date string
     * @return diff days
     */
    public int getDayDiff(String first, String second) {

        int days = 0;
        if (TextUtils.isEmpty(first) || TextUtils.isEmpty(second)) {
            return days;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat(DateUtils.DATE_PATTERN);
        try {
            days = DateUtils.daysBetween(dateFormat.parse(first), dateFormat.parse(second));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return days;
    }
}
