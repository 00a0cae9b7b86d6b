package com.mitevan.app.uke.study.ui.main.view;

import com.mitevan.app.uke.study.ui.tomatotime.bean.PlanInfoBean;
import com.mitevan.yg_basic_lib.mvp.IBaseView;

/**
 * Screen contract for plan details; the plan id and date are read back from the view.
 */
public interface PlanDetailView extends IBaseView {
    void onPlanUpdated(int value);

    void showPlanInfo(PlanInfoBean.Data planData);

    String getPlanTaskId();

    String getDate();

    void showError();

    void showContent();
}
