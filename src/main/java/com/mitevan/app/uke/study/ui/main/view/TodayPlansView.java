/*
 * Callbacks for the today-plans list: show or hide a progress indicator, and a notice after a plan
 * has been deleted.
 */
package com.mitevan.app.uke.study.ui.main.view;

import com.mitevan.yg_basic_lib.mvp.IBaseView;

/**
 * 今日计划列表
 */
public interface TodayPlansView extends IBaseView {

    void showProgress();

    void hideProgress();

    void onPlanDeleted();
}
