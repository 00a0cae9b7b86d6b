package com.mitevan.app.uke.study.ui.main.view;

import com.mitevan.app.uke.study.ui.tomatotime.bean.PlanInfoBean;
import com.mitevan.yg_basic_lib.mvp.IBaseView;

/**
 * Screen contract for plan details; the title and date are read back from the view.
 */
public interface PlanDetailView extends IBaseView {
    void setDurationMinutes(int value);

    void showPlanInfo(PlanInfoBean.Data planData);

    String getTitle();

    String getDate();
}
